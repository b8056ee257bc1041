/*
 * Wraps a response whose payload is a single result object carrying code, desc, status and
 * attachId strings, each accessed through VOUtil.get.
 */
package com.huawei.it.xinsheng.app.mine.bean;

import com.huawei.it.xinsheng.lib.publics.publics.xsutils.VOUtil;

import z.td.component.bean.base.BaseBean;

/**
 * 只返回了code string
 */
public class SimpleBean extends BaseBean {
    /**
     * Public and not initialized here, so it stays null until assigned; check it before calling
     * its getters.
     */
    public SimpleResultBean result;

    /**
     * Static nested class, so it can be created without a SimpleBean; all four values are strings,
     * including the result code.
     */
    public static class SimpleResultBean extends BaseBean {
        /** 结果代码 */
        private String code;
        /** 描述 */
        private String desc;
        /** 状态 */
        private String status;
        /** 附件id */
        private String attachId;

        public String getCode() {
            return VOUtil.get(code);
        }

        public String getDesc() {
            return VOUtil.get(desc);
        }

        public void setCode(String code) {
            this.code = VOUtil.get(code);
        }

        public void setDesc(String desc) {
            this.desc = VOUtil.get(desc);
        }

        public String getStatus() {
            return VOUtil.get(status);
        }

        public void setStatus(String status) {
            this.status = VOUtil.get(status);
        }

        public String getAttachId() {
            return VOUtil.get(attachId);
        }

        public void setAttachId(String attachId) {
            this.attachId = VOUtil.get(attachId);
        }
    }
}
