/*
 * Callback interface whose single method receives a nickname string.
 */
package com.huawei.it.xinsheng.app.mine.listener;

public interface ForbidUserListener {
    void onForbidUser(String nickName);
}
