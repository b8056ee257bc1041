/*
 * Serializable bean carrying every field of one browser picture as a String, stored exactly as set
 * with no parsing or checks. The picture browser reads the status and the two urls to pick what
 * each page shows.
 */
package com.huawei.it.xinsheng.lib.publics.widget.picturebrowser.bean;

import java.io.Serializable;

/**
 * One picture for the large-picture browser: HD and LD urls, id, name, status ("1" = viewable), time, size, download url.
 */
public class PhotoResult implements Serializable {

    /**
     * Fixed stream id; it lets lists of these beans pass through an Intent extra and be read back
     * while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String photoId;
    private String photoName;
    /**
     * Preferred by the browser when non-empty; the LD url is used otherwise.
     */
    private String hdPhotoUrl;
    private String ldPhotoUrl;
    /**
     * The browser shows the notice page for any non-null value other than "1"; null counts as
     * viewable.
     */
    private String status;
    /**
     * Time, size and download are kept as raw strings; nothing here reads or converts them.
     */
    private String time;
    private String size;
    private String download;

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public String getPhotoName() {
        return photoName;
    }

    public void setPhotoName(String photoName) {
        this.photoName = photoName;
    }

    public String getHdPhotoUrl() {
        return hdPhotoUrl;
    }

    public void setHdPhotoUrl(String hdPhotoUrl) {
        this.hdPhotoUrl = hdPhotoUrl;
    }

    public String getLdPhotoUrl() {
        return ldPhotoUrl;
    }

    public void setLdPhotoUrl(String ldPhotoUrl) {
        this.ldPhotoUrl = ldPhotoUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }
}
