package com.huawei.it.xinsheng.lib.publics.publics.bean;

import java.io.Serializable;

/**
 * A downloaded or downloading attachment, as kept in the local attachment table (TAttachAdapter).
 */
public class TAttachResult implements Serializable {

    /** row id in the local attachment table */
    private String id;
    private String name;
    /** file extension without the dot */
    private String extension;
    /** total size in bytes */
    private String size;
    /** bytes downloaded so far */
    private String downloadsize;
    /** local file path */
    private String path;
    /** local or remote preview picture */
    private String pic;
    /** where the file is downloaded from */
    private String url;
    /** id of the topic or video the file belongs to */
    private String infoID;
    private int videoType;
    /** 0 a file, 1 a video */
    private int type;
    /** 0 downloading, 1 finished, 2 paused */
    private int state;
    private String nickID;
    private String uid;
    private String cTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDownloadsize() {
        return downloadsize;
    }

    public void setDownloadsize(String downloadsize) {
        this.downloadsize = downloadsize;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getInfoID() {
        return infoID;
    }

    public void setInfoID(String infoID) {
        this.infoID = infoID;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getNickID() {
        return nickID;
    }

    public void setNickID(String nickID) {
        this.nickID = nickID;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCTime() {
        return cTime;
    }

    public void setCTime(String cTime) {
        this.cTime = cTime;
    }
}
