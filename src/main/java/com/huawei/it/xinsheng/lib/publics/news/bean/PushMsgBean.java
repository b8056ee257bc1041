/*
 * Holds one pushed notice as a serializable bean of eight string fields, each with a plain getter
 * and setter. Nothing is validated or converted, so url, category, type and version keep whatever
 * text they were given.
 */
package com.huawei.it.xinsheng.lib.publics.news.bean;

import java.io.Serializable;

/**
 * One pushed notice of notify/notifyList.
 */
public class PushMsgBean implements Serializable {

    private String id;
    private String title;
    private String content;
    private String url;
    private String category;
    private String type;
    private String version;
    private String cTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * The accessor names keep the lowercase c of cTime, matching the property name that bean
     * introspection derives from getcTime. Renaming only one side would change that property.
     */
    public String getcTime() {
        return cTime;
    }

    public void setcTime(String cTime) {
        this.cTime = cTime;
    }
}
