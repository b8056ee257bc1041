/*
 * Entry with name, url, image and a count kept as text.
 */
package com.huawei.it.xinsheng.app.mine.bean;

public class ExamineEntryBean {


    public String name;
    public String url;
    public String count;
    public String img;

    /**
     * Parses count; null or non-numeric text such as "abc" gives 0.
     */
    public int getCount() {
        try {

            return Integer.valueOf(count);

        } catch (Exception e) {

        }
        return 0;
    }
}
