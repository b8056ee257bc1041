package com.huawei.it.xinsheng.lib.publics.mine.listener;

/**
 * An item of a list indexed by pinyin letters and searchable by text.
 */
public interface ZSerachable {

    /** the text that searching and indexing use */
    String getSerachStr();

    String getSortLetters();

    void setSortLetters(String letters);

    /** true for the first item of its letter section */
    boolean isFirst();

    void setFirst(boolean isFirst);
}
