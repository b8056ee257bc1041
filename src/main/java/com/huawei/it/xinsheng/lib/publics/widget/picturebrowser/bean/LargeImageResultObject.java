package com.huawei.it.xinsheng.lib.publics.widget.picturebrowser.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of a topic's pictures: the total count, the index the server gives for this page, and the pictures.
 */
public class LargeImageResultObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private int sum;
    private int currentIndex;
    private ArrayList<LargeImageObject> largeImageInfos = new ArrayList<LargeImageObject>();

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public ArrayList<LargeImageObject> getLargeImageInfos() {
        return largeImageInfos;
    }

    public void setLargeImageInfos(ArrayList<LargeImageObject> largeImageInfos) {
        this.largeImageInfos = largeImageInfos;
    }
}
