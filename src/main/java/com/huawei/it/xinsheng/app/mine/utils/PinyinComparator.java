/*
 * Orders searchable items by their sort letters: the "服务号" group comes first, "#" comes last, and
 * everything else follows plain String order.
 */
package com.huawei.it.xinsheng.app.mine.utils;

import com.huawei.it.xinsheng.lib.publics.mine.listener.ZSerachable;

import java.util.Comparator;

public class PinyinComparator implements Comparator<ZSerachable> {

    @Override
    public int compare(ZSerachable o1, ZSerachable o2) {
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            return 0;
        } else if (o1.getSortLetters().equals("服务号") || o2.getSortLetters().equals("#")) {
            return -1;
        } else if (o2.getSortLetters().equals("服务号") || o1.getSortLetters().equals("#")) {
            return 1;
        } else {
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }

}
