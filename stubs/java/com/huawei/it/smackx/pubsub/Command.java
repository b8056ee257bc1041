// Stand-in for the IM library's pub-sub command, which cannot be had here: the node (service account),
// the command code and its text, as ServiceMsgActivity fills them.
package com.huawei.it.smackx.pubsub;

public class Command {

    private String node;
    private String code;
    private String text;

    public String getNode() {
        return node;
    }

    public void setNode(String node) {
        this.node = node;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
