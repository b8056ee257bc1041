package com.huawei.it.xinsheng.lib.publics.widget.web;

import java.io.Serializable;

/**
 * Draft handed to a web editor page opened by ShowWebActivity (extra "draftBean").
 */
public class DraftBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public int draftId;
    public int fromWhere;

    public String toJson() {
        return "{\"draftId\":" + draftId + ",\"fromWhere\":" + fromWhere + "}";
    }
}
