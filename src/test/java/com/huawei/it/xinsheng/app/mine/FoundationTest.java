/*
 * Checks the shared library pieces the screens build on, with the local server started and alice
 * signed in before each test. It covers a request built by UrlManager and sent through Requester,
 * the session values that sign-in and sign-out leave in UserInfo and NickInfo, the Nick table
 * through DBService, and a module activity that inflates its layout. Replies arrive on a callback,
 * so the request test keeps the reply in a one-element array and waits for it with
 * TestSupport.waitUntil.
 */
package com.huawei.it.xinsheng.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.huawei.it.xinsheng.app.mine.setting.AddNickNameActivity;
import com.huawei.it.xinsheng.lib.publics.publics.config.NickInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.UrlManager;
import com.huawei.it.xinsheng.lib.publics.publics.config.UserInfo;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.DBService;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.bean.Nick;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.dao.NickDao;
import com.huawei.it.xinsheng.lib.publics.request.Requester;
import com.huawei.it.xinsheng.stub.login.SignInStandIn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import z.td.component.protocol.publics.callback.impl.ZBaseCallImpl;

/** The shared modules' foundation against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.signIn("alice");
    }

    @Test
    public void urlBuiltByTheLibReachesItsRouteThroughRequester() throws Exception {
        // A one-element array lets the anonymous callback pass the reply back through a final
        // local.
        final JSONObject[] reply = new JSONObject[1];
        Requester.reqJson(RuntimeEnvironment.getApplication(), UrlManager.phpUrlMobile("space", "maskList"),
                new ZBaseCallImpl<JSONObject>() {
                    @Override
                    public void onResponseClass(JSONObject response) {
                        reply[0] = response;
                    }
                });
        TestSupport.waitUntil(() -> reply[0] != null);
        // The reply must carry code 1 and list two masks, with the current nick's mask first.
        assertEquals(1, reply[0].getInt("code"));
        assertEquals(NickInfo.getMaskId(), reply[0].getJSONArray("result").getJSONObject(0).getString("maskId"));
        assertEquals(2, reply[0].getJSONArray("result").length());
    }

    @Test
    public void sessionAfterSignInAndSignOut() {
        // The signIn in setUp leaves a logged-in, non-visitor session on mask 2001 named Alice.
        assertTrue(UserInfo.isLogin());
        assertFalse(UserInfo.isVisitor());
        assertEquals("alice", UserInfo.getUserName());
        assertEquals("2001", NickInfo.getMaskId());
        assertEquals("Alice", NickInfo.getMaskName());

        // signOut clears the login, marks the session a visitor and leaves the session id empty.
        SignInStandIn.signOut(RuntimeEnvironment.getApplication());
        assertFalse(UserInfo.isLogin());
        assertTrue(UserInfo.isVisitor());
        assertEquals("", UserInfo.getSid());
    }

    @Test
    public void nickDaoStoresAndQueriesRows() {
        Nick first = new Nick();
        first.setMaskId("2001");
        first.setMaskName("Alice");
        Nick second = new Nick();
        second.setMaskId("2002");
        second.setMaskName("Night Owl");
        // Clearing the table first keeps the final count of 2 free of rows left by earlier tests.
        DBService.get().deleteAll(Nick.class);
        DBService.get().insertInTx(Nick.class, Arrays.asList(first, second));

        // The column name comes from NickDao's properties, and the mask id is bound to the ?
        // parameter.
        List<Nick> found = DBService.get().queryRaw(Nick.class,
                " where " + NickDao.Properties.MaskId.columnName + " = ? ", "2002");
        assertEquals(1, found.size());
        assertEquals("Night Owl", found.get(0).getMaskName());
        found.get(0).setMaskName("Owl");
        // Writes back the entity the query returned, now renamed.
        DBService.get().updateInTx(Nick.class, found);
        assertEquals("Owl", DBService.get().queryRaw(Nick.class,
                " where " + NickDao.Properties.MaskId.columnName + " = ? ", "2002").get(0).getMaskName());
        // Still two rows, so the update changed the existing row rather than adding one.
        assertEquals(2, DBService.get().loadAll(Nick.class).size());
    }

    @Test
    public void moduleActivityOpensWithItsViewsFound() {
        AddNickNameActivity activity = TestSupport.launch(AddNickNameActivity.class, null);
        EditText input = activity.findViewById(R.id.input);
        assertNotNull(input);
        // The add-nickname button's label must appear among the window's texts.
        assertTrue(TestSupport.texts(activity.getWindow().getDecorView()).contains(activity.getString(R.string.addnickname_btn)));
    }
}
