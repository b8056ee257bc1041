/*
 * Shows the current user's nicknames that have messages, fetched from the maskList endpoint each
 * time the screen resumes. initAdapter binds an adapter to the initially empty nickList. Each
 * successful response filters the parsed nicknames, counts two kinds of entry, and pushes the list
 * and both counts into that adapter through changeData. The first successful response records in
 * nickSet which masks had messages, and later responses keep those masks even after their count
 * drops to zero. Tapping a row opens the news screen for that row's mask id by indexing nickList,
 * so nickList has to match the list the adapter shows.
 */
package com.huawei.it.xinsheng.app.mine.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.adapter.NickMsgAdapter;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseActivity;
import com.huawei.it.xinsheng.lib.publics.publics.bean.TNickListResultObject;
import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.UrlManager;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.bean.Nick;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.ActivitySkipUtils;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.Parsers;
import com.huawei.it.xinsheng.lib.publics.request.Requester;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import z.td.component.manager.toast.ToastEngine;
import z.td.component.protocol.publics.callback.impl.ZBaseCallImpl;
import z.td.component.utils.AppUtil;

/**
 * 昵称消息
 */
public class NickMsgActivity extends AppBaseActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = "NickMsgActivity";
    private ListView listView;
    private LinearLayout root;
    private LinearLayout progressWrapper;
    private TextView footer;
    private ProgressBar proBar;
    /**
     * Backs both the adapter and onItemClick. A response replaces it when filtering leaves at
     * least one nick, and an empty result puts back the list already on screen.
     */
    private List<Nick> nickList = new ArrayList<>();
    private NickMsgAdapter adapter;
    /**
     * Totals from the latest response, both reset to 0 each time. nickUserPos counts true-name and
     * public-user nicks, while organizeUserPos counts only true-name ones.
     */
    private int organizeUserPos = 0;
    private int nickUserPos = 0;

    @Override
    protected int getContentLayoutId() {
        return R.layout.my_nickname_layout;
    }

    private void requestNickMsg() {

            // When offline, no request is made and the progress wrapper is hidden, leaving
            // whatever list is already shown.
            if (!AppUtil.isNetworkConnected(this)) {
                ToastEngine.$(R.string.string_NetworkDisconnected);
                progressWrapper.setVisibility(View.GONE);
                return;
            }

            String URL = UrlManager.phpUrlMobile("space", "maskList");
            Requester.reqJson(this, URL, new ZBaseCallImpl<JSONObject>() {
                @Override
                public void onResponseClass(JSONObject response) {
                    super.onResponseClass(response);
                    TNickListResultObject m_obj = Parsers.getAllTNickListObj(response.optJSONArray("result"));
                    // Holds on to the list the adapter currently displays, so it can be restored
                    // if filtering removes every entry.
                    List<Nick> shownList = nickList;
                    nickList = m_obj.getResultList();
                    int size = nickList.size();
                    organizeUserPos = 0;
                    nickUserPos = 0;

                    // Walks backwards so that remove(i) only shifts entries already visited. A
                    // nick with an empty or "0" message count is always dropped on the first
                    // response; on later ones it is dropped only if its mask is not in nickSet.
                    // For example, a mask that had 3 messages at first load and has 0 now stays
                    // listed.
                    for (int i = size - 1; i >= 0; i--) {
                        Nick list_obj = nickList.get(i);
                        if ((TextUtils.isEmpty(list_obj.getMessageCount())
                                || "0".equals(list_obj.getMessageCount()))) {

                            if (isFirstRequest || !nickSet.contains(list_obj.getMaskId())) {
                                nickList.remove(i);
                            }
                        }
                    }
                    for (Nick list_obj : nickList) {

                        // Only the first response fills nickSet. Zero-count nicks are already
                        // removed by then, so the set holds just the masks that had messages at
                        // that moment.
                        if (isFirstRequest) {
                            nickSet.add(list_obj.getMaskId());
                        }

                        // A true-name nick adds to both totals, and a public user (getIsPubUser
                        // "1") adds only to nickUserPos. For example, one true-name, one public
                        // and one other nick give nickUserPos 2 and organizeUserPos 1.
                        if (list_obj.isTrueName()) {
                            nickUserPos++;
                            organizeUserPos++;
                        } else if ("1".equals(list_obj.getIsPubUser())) {
                            nickUserPos++;
                        }
                    }

                    // When nothing remains, the progress wrapper stays visible and the adapter
                    // keeps its previous data, so nickList goes back to the list it shows.
                    if (!nickList.isEmpty()) {
                        progressWrapper.setVisibility(View.GONE);
                        adapter.changeData(nickList, nickUserPos, organizeUserPos);
                    } else {
                        nickList = shownList;
                    }
                    // Cleared only on a successful response. After an error or an offline return,
                    // the next resume still applies the first-request filter and fills nickSet.
                    isFirstRequest = false;
                }

                @Override
                public void onErrorResponse(int errcode, String errmsg) {
                    super.onErrorResponse(errcode, errmsg);
                    // Connectivity is checked again so that a lost connection shows the offline
                    // message instead of the server error. An empty errmsg falls back to a generic
                    // string.
                    if (!AppUtil.isNetworkConnected(NickMsgActivity.this)) {
                        ToastEngine.$(R.string.string_NetworkDisconnected);
                    } else {
                        ToastEngine.$(TextUtils.isEmpty(errmsg) ? getString(R.string.news_hotnewsAct_string_one) : errmsg);
                    }
                }
            });

    }
    /**
     * Stays true until the first successful response has been processed; nickSet holds the mask
     * ids recorded in that response.
     */
    private boolean isFirstRequest = true;
    private Set<String> nickSet = new HashSet<>();

    private void initAdapter() {
        // Built over the empty list with zero counts; real contents arrive later through
        // changeData in the response handler.
        adapter = new NickMsgAdapter(this, nickList, nickUserPos, organizeUserPos);
        listView.setAdapter(adapter);
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);

            // position indexes nickList, which mirrors the adapter data because nickList is only
            // replaced together with a changeData call or restored to the list already shown.
            Nick nick = nickList.get(position);
            ActivitySkipUtils.openNews(this, nick.getMaskId());

    }

    @Override
    protected void initActionBarView(boolean isDay) {
        super.initActionBarView(isDay);
        setTitle(getString(R.string.string_MyInfoNickMessage));
        listenBackBtn(null);
    }

    @Override
    protected void initViewData() {
        initAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestNickMsg();
    }

    @Override
    protected void initViewListener() {
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        root = findViewById(R.id.my_nickname_root);
        listView = findViewById(R.id.nickNameCollection);
        progressWrapper = findViewById(R.id.progress_wrapper);
        footer = findViewById(R.id.listview_foot_more);
        proBar = findViewById(R.id.listview_foot_progress);
        // Night mode recolors the root, progress wrapper, footer text and footer progress bar; day
        // mode only sets the root background.
        if(!ModeInfo.isDay()){
            root.setBackgroundResource(R.color.bg_mine);
            progressWrapper.setBackgroundResource(R.color.bg_mine);
            footer.setTextColor(getResources().getColor(R.color.commontext_night_color));
            proBar.setBackgroundColor(getResources().getColor(R.color.bg_mine));
        }else{
            root.setBackgroundResource(R.color.color_cccccc);
        }
    }

    @Override
    protected void performPv() {
        super.performPv();
        performPv(R.string.string_personal_nick_message);
    }
}
