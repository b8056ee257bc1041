package com.huawei.it.xinsheng.app.mine.bean;

import java.util.ArrayList;

/**
 * A page of my paper collections (paper getCollection).
 */
public class CollectResult {

    private String count = "0";
    private String currentPage = "1";
    private final ArrayList<SingleCollectResult> singleCollectResults = new ArrayList<SingleCollectResult>();

    public CollectResult() {
    }

    public CollectResult(String count, String currentPage) {
        this.count = count;
        this.currentPage = currentPage;
    }

    public String getCount() {
        return count;
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public ArrayList<SingleCollectResult> getSingleCollectResults() {
        return singleCollectResults;
    }

    public void addSingleCollectResults(SingleCollectResult result) {
        singleCollectResults.add(result);
    }
}
