/*
 * Volley success and error listener with hooks around local and network loading, plus a step to
 * save a result locally.
 */
package com.huawei.it.xinsheng.app.mine.listener;

import com.android.volley.Response;

public interface ZNetRequestListener<T> extends Response.Listener<T>, Response.ErrorListener {
	void onLocalRequestPre();
	void onNetRequestPre();
	void saveDataToLocal(T result);
	void onLocalRequestAfter();
	void onNetRequestAfter();
}
