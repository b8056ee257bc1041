/*
 * Plain holder for a search hit: an int id, a name and a display name, as public fields.
 */
package com.huawei.it.xinsheng.app.mine.bean;

public final class SearchResult {
    public int id;
    public String name;
    public String showName;
}
