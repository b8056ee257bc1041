/*
 * Turns a Volley string response into callbacks for subclasses. onResponse parses the body as a
 * JSON object and reads its integer "code". A 0 sends the "desc" text to doAfaterRequestFailed,
 * and a 1 runs saveDataToLocal and then doAfaterRequestSuccessed with the raw string. All other
 * hooks are empty, so a subclass overrides only the steps it needs.
 */
package com.huawei.it.xinsheng.app.mine.interfaces;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.listener.ZNetRequestListener;

import z.td.component.manager.toast.ToastEngine;
import z.td.component.utils.LogUtil;
import z.td.component.utils.TdZ;

/**
 * 用于StringNewRequest解析结果的接口实现类
 */
public class ZStringNewRequestListenerImpl implements ZNetRequestListener<String> {
	private Context mContext;

	public ZStringNewRequestListenerImpl(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public void onNetRequestPre() {

	}

	/**
	 * Marked final so subclasses cannot change the parse-then-dispatch order. The finally block
	 * runs onNetRequestAfter once per response, even when parsing fails or a hook throws.
	 */
	@Override
	public final void onResponse(String response) {
		JSONObject jobj = null;
		try {
			jobj = JSON.parseObject(response);
			// A null parse result is raised as a JSONException, so it gets the same toast and log
			// as malformed text.
			if (jobj == null) {
				throw new JSONException("empty response");
			}
			int code = jobj.getIntValue("code");
			switch (code) {//0:失败 1:成功
				case 0:
					String desc = jobj.getString("desc");
					doAfaterRequestFailed(desc);
					break;
				case 1:
					// Saving runs before the success hook, so a body such as {"code":1} calls
					// saveDataToLocal and then doAfaterRequestSuccessed.
					saveDataToLocal(response);
					doAfaterRequestSuccessed(response);
					break;
				// Codes other than 0 and 1 reach neither hook, and only onNetRequestAfter runs.
				default:
					break;
			}
		} catch (JSONException e) {
			ToastEngine.$(TdZ._Str(R.string.news_data_error) + e.toString());
			LogUtil.$_sys("---Exception---" + e.getMessage());
		} finally {
			onNetRequestAfter();
		}
	}

	public void doAfaterRequestSuccessed(String response) {

	}

	public void doAfaterRequestFailed(String desc) {

	}

	@Override
	public void onErrorResponse(VolleyError error) {

	}

	@Override
	public void onLocalRequestPre() {

	}

	@Override
	public void saveDataToLocal(String data) {

	}

	@Override
	public void onNetRequestAfter() {

	}

	@Override
	public void onLocalRequestAfter() {
	}
}
