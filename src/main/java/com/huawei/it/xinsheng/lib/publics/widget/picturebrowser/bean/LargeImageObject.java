/*
 * Serializable value holder for one picture's id, url and name, set and read only through plain
 * getters and setters.
 */
package com.huawei.it.xinsheng.lib.publics.widget.picturebrowser.bean;

import java.io.Serializable;

/**
 * One picture of a topic's picture list: attachment id and url.
 */
public class LargeImageObject implements Serializable {

    /**
     * Fixed stream id, so serialized objects stay readable while the field set stays compatible.
     */
    private static final long serialVersionUID = 1L;

    private String imageId;
    private String imageUrl;
    private String imageName;

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }
}
