package com.huawei.it.xinsheng.app.mine.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A picture attached to a suggestion or to a reply of it.
 */
public class SugAttachInfo implements Serializable {

    private String attachId;
    private String name;
    /** bytes */
    private String size;
    private String url;
    private String thumb_url;
    private String download;

    public String getAttachId() {
        return attachId;
    }

    public void setAttachId(String attachId) {
        this.attachId = attachId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    /** a null object leaves every field null */
    public void initData(JSONObject obj) {
        if (obj == null) {
            return;
        }
        setAttachId(obj.optString("attachId", obj.optString("id")));
        setName(obj.optString("name"));
        setSize(obj.optString("size"));
        setUrl(obj.optString("url"));
        setThumb_url(obj.optString("thumb_url", obj.optString("thumb", obj.optString("url"))));
        setDownload(obj.optString("download", obj.optString("url")));
    }
}
