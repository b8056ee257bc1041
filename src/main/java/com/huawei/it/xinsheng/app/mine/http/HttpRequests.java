package com.huawei.it.xinsheng.app.mine.http;

/**
 * Has no state or methods, and its constructor does nothing.
 */
public class HttpRequests {

    public HttpRequests() {
    }
}
