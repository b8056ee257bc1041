package com.huawei.it.xinsheng.lib.publics.widget.web;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One call from the page through the JS bridge, sent as JSON:
 * {"opType": 35, "int_value": 2, "data": "...", "callback": "fnName"}.
 */
public class CallData implements Serializable {

    private static final long serialVersionUID = 1L;

    private int opType;
    private int int_value;
    private String data;
    private String callback;

    public static CallData parse(String json) {
        CallData cd = new CallData();
        try {
            JSONObject obj = new JSONObject(json);
            cd.opType = obj.optInt("opType", -1);
            cd.int_value = obj.optInt("int_value", 0);
            Object d = obj.opt("data");
            cd.data = d == null || d == JSONObject.NULL ? null : d.toString();
            cd.callback = obj.optString("callback", null);
        } catch (Exception e) {
            cd.opType = -1;
        }
        return cd;
    }

    public int getOpType() {
        return opType;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }

    public int getInt_value() {
        return int_value;
    }

    public void setInt_value(int int_value) {
        this.int_value = int_value;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }
}
