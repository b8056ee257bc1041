package com.huawei.it.xinsheng.app.mine.bean;

import java.util.ArrayList;

/**
 * A page of my video collections (video doSelectCollectionList).
 */
public class VideoCollectResult {

    private String totalCount = "0";
    private final ArrayList<VideoCollectItemResult> videoItemCollectResults = new ArrayList<VideoCollectItemResult>();

    public VideoCollectResult() {
    }

    public VideoCollectResult(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public ArrayList<VideoCollectItemResult> getVideoItemCollectResults() {
        return videoItemCollectResults;
    }

    public void addVideoCollectItemResult(VideoCollectItemResult result) {
        videoItemCollectResults.add(result);
    }
}
