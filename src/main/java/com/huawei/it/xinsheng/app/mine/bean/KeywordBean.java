/*
 * Wraps one keyword record parsed from a JSON object: initData copies fourteen string values
 * through the setters, and every getter and setter reads or writes a private Inner instance
 * instead of fields on KeywordBean itself. The isCheck flag is not read from JSON; it stays false
 * until setCheck is called, so it holds state kept only locally.
 */
package com.huawei.it.xinsheng.app.mine.bean;

import org.json.JSONObject;

import z.td.component.bean.base.BaseBean;

public class KeywordBean extends BaseBean {
    /**
     * Non-static inner class, so each Inner keeps a reference to its enclosing KeywordBean; its
     * private fields are still reachable from the outer class's accessors.
     */
    class Inner extends BaseBean{
        private String count;
        private String mask_name;
        private String context;
        private String reason;
        private String status;
        private String ctime;
        private String id;
        private String parent_id;
        private String child_id;
        private String is_parent;
        private String mask_id;
        private String uid;
        private String title;
        private String type;
        private boolean isCheck;
    }

    /**
     * Created once per KeywordBean and never reassigned here, so all accessors share this single
     * holder.
     */
    Inner inner = new Inner();


    /**
     * Each key is read with optString, which yields an empty string when the key is absent, so
     * this call never leaves a string field null; obj itself must not be null. Calling it again
     * overwrites every string field but leaves isCheck unchanged.
     */
    public void initData(JSONObject obj){
        setCount(obj.optString("count"));
        setMask_name(obj.optString("mask_name"));
        setContext(obj.optString("context"));
        setReason(obj.optString("reason"));
        setStatus(obj.optString("status"));
        setCtime(obj.optString("ctime"));
        setId(obj.optString("id"));
        setParent_id(obj.optString("parent_id"));
        setChild_id(obj.optString("child_id"));
        setIs_parent(obj.optString("is_parent"));
        setMask_id(obj.optString("mask_id"));
        setUid(obj.optString("uid"));
        setTitle(obj.optString("title"));
        setType(obj.optString("type"));
    }

    public String getCount() {
        return inner.count;
    }

    public void setCount(String count) {
        inner.count = count;
    }

    public String getMask_name() {
        return inner.mask_name;
    }

    public void setMask_name(String mask_name) {
        inner.mask_name = mask_name;
    }

    public String getContext() {
        return inner.context;
    }

    public void setContext(String context) {
        inner.context = context;
    }

    public String getReason() {
        return inner.reason;
    }

    public void setReason(String reason) {
        inner.reason = reason;
    }

    public String getStatus() {
        return inner.status;
    }

    public void setStatus(String status) {
        inner.status = status;
    }

    public String getCtime() {
        return inner.ctime;
    }

    public void setCtime(String ctime) {
        inner.ctime = ctime;
    }

    public String getId() {
        return inner.id;
    }

    public void setId(String id) {
        inner.id = id;
    }

    public String getParent_id() {
        return inner.parent_id;
    }

    public void setParent_id(String parent_id) {
        inner.parent_id = parent_id;
    }

    public String getChild_id() {
        return inner.child_id;
    }

    public void setChild_id(String child_id) {
        inner.child_id = child_id;
    }

    public String getIs_parent() {
        return inner.is_parent;
    }

    public void setIs_parent(String is_parent) {
        inner.is_parent = is_parent;
    }

    public String getMask_id() {
        return inner.mask_id;
    }

    public void setMask_id(String mask_id) {
        inner.mask_id = mask_id;
    }

    public String getUid() {
        return inner.uid;
    }

    public void setUid(String uid) {
        inner.uid = uid;
    }

    public String getTitle() {
        return inner.title;
    }

    public void setTitle(String title) {
        inner.title = title;
    }

    public String getType() {
        return inner.type;
    }

    public void setType(String type) {
        inner.type = type;
    }

    /**
     * Only setCheck changes this value, so a new bean reports false.
     */
    public boolean isCheck() {
        return inner.isCheck;
    }

    public void setCheck(boolean check) {
        inner.isCheck = check;
    }
}
