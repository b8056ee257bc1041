package com.huawei.it.xinsheng.app.mine.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.VOUtil;

import z.td.component.bean.base.BaseBean;

/**
 * Upload reply for a chat picture. code and desc are read from the reply; only download, url
 * and size are written into the JSON a chat message keeps.
 * Every field starts as "" and every accessor passes through VOUtil.get.
 */
public class ChatUploadPicInfoBean extends BaseBean {

    /**
     * {
     * "code": "1",
     * "desc": "ok",
     * "download": "...", "uuid": "xxxxxxxxx"
     * }
     */
    @JSONField(serialize = false)
    private String code = "";

    /**
     * Read from the reply like code, but not written out.
     */
    @JSONField(serialize = false)
    private String desc = "";

    private String download = "";

    private String url = "";

    private String size = "";

    public String getCode() {
        return VOUtil.get(code);
    }

    public void setCode(String code) {
        this.code = VOUtil.get(code);
    }

    public String getDesc() {
        return VOUtil.get(desc);
    }

    public void setDesc(String desc) {
        this.desc = VOUtil.get(desc);
    }

    public String getDownload() {
        return VOUtil.get(download);
    }

    public void setDownload(String download) {
        this.download = VOUtil.get(download);
    }

    public String getUrl() {
        return VOUtil.get(url);
    }

    public void setUrl(String url) {
        this.url = VOUtil.get(url);
    }

    public String getSize() {
        return VOUtil.get(size);
    }

    public void setSize(String size) {
        this.size = VOUtil.get(size);
    }
}
