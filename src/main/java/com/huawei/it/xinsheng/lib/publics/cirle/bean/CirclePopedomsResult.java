package com.huawei.it.xinsheng.lib.publics.cirle.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One permission of the current mask in a circle (Group/getPopedoms "popedoms"):
 * {"name": "post" | "reply" | "upload", "value": "1"}; value "1" grants it.
 */
public class CirclePopedomsResult implements Serializable {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isAllowed() {
        return "1".equals(value);
    }

    public void initData(JSONObject obj) {
        if (obj == null) {
            return;
        }
        setName(obj.optString("name", obj.optString("popedom")));
        setValue(obj.optString("value", "0"));
    }
}
