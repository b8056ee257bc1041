/*
 * Checks rules of the module's beans and utilities with no screen involved. It covers how
 * PinyinComparator orders contacts, how Parsers reads collection and suggestion replies depending
 * on their code, and how DynamicEngine keeps one cached feed string per mask. Each test builds its
 * own input. Only the feed test depends on shared state: the NickInfo mask saved before each
 * engine is created.
 */
package com.huawei.it.xinsheng.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.it.xinsheng.app.mine.bean.CollectResult;
import com.huawei.it.xinsheng.app.mine.bean.FriendBean;
import com.huawei.it.xinsheng.app.mine.bean.Parsers;
import com.huawei.it.xinsheng.app.mine.db.DynamicEngine;
import com.huawei.it.xinsheng.app.mine.utils.PinyinComparator;
import com.huawei.it.xinsheng.lib.publics.publics.config.NickInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Rules of the module's beans and utils that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Only the sort letters are set, since they are the one field these tests compare.
     */
    private static FriendBean friend(String letters) {
        FriendBean bean = new FriendBean();
        bean.setSortLetters(letters);
        return bean;
    }

    @Test
    public void contactsSortServiceAccountsFirstAndHashLast() {
        List<FriendBean> list = new ArrayList<FriendBean>();
        // The input is deliberately out of order, with "#" first and the service-account label
        // third, so the sort has to move both to their ends.
        for (String letters : new String[]{"#", "C", "服务号", "A"}) {
            list.add(friend(letters));
        }
        Collections.sort(list, new PinyinComparator());
        assertEquals("服务号", list.get(0).getSortLetters());
        assertEquals("A", list.get(1).getSortLetters());
        assertEquals("C", list.get(2).getSortLetters());
        assertEquals("#", list.get(3).getSortLetters());
    }

    /** Contacts with the same sort letter keep their order in the list, and the sort never fails. */
    @Test
    public void contactsWithTheSameLetterKeepTheirOrder() {
        FriendBean first = friend("#");
        FriendBean second = friend("#");
        // Collections.sort is stable. If compare returns 0 for the two "#" entries they keep their
        // insertion order, which the identity check with == below proves.
        List<FriendBean> list = new ArrayList<FriendBean>(Arrays.asList(first, second, friend("A")));
        Collections.sort(list, new PinyinComparator());
        assertEquals("A", list.get(0).getSortLetters());
        assertTrue(list.get(1) == first && list.get(2) == second);
        // Equal labels must compare as 0 on both sides; otherwise the comparator breaks its
        // contract, and Collections.sort may throw on larger lists.
        assertEquals(0, new PinyinComparator().compare(friend("服务号"), friend("服务号")));
        assertEquals(0, new PinyinComparator().compare(friend("B"), friend("B")));
    }

    @Test
    public void collectionsParseOnlyASuccessfulReply() throws Exception {
        // Code 1 marks a successful reply. Count and page come as strings, and an item's title is
        // read back through getArticleTitle.
        JSONObject ok = new JSONObject("{code:1,count:'7',currentPage:'2',result:[{collectionId:'5',title:'T'}]}");
        CollectResult result = Parsers.getCollectResult(ok);
        assertEquals("7", result.getCount());
        assertEquals("5", result.getSingleCollectResults().get(0).getCollectionId());
        assertEquals("T", result.getSingleCollectResults().get(0).getArticleTitle());

        // With code 0 the result array is ignored even though it holds an entry, so the parser
        // checks the code before reading any items.
        CollectResult refused = Parsers.getCollectResult(new JSONObject("{code:0,result:[{collectionId:'5'}]}"));
        assertTrue(refused.getSingleCollectResults().isEmpty());
        assertTrue(Parsers.getSugResults(new JSONObject("{code:0,result:[{}]}")).isEmpty());
    }

    @Test
    public void feedCacheKeepsOneRowPerMask() {
        // The saved mask decides which row DynamicEngine reads and writes, so the mask must be set
        // before the engine is built.
        NickInfo.saveNick("2001", "Alice", "");
        DynamicEngine engine = new DynamicEngine(RuntimeEnvironment.getApplication());
        // A mask with no stored row reads as an empty string, not null.
        assertEquals("", engine.getData());
        engine.setData("first");
        // The second write replaces the first rather than adding a row, so only the latest value
        // is read back.
        engine.setData("second");
        assertEquals("second", engine.getData());

        // A different mask gets a fresh engine that sees nothing of the first mask's row.
        NickInfo.saveNick("2002", "Night Owl", "");
        assertEquals("", new DynamicEngine(RuntimeEnvironment.getApplication()).getData());
    }
}
