/*
 * Handles replies to one-off ZJSONObjectProtocol requests that have no list holder. Code 1 goes to
 * saveDataToLocal and then doAfaterRequestSuccessed, and code 0 goes to doAfaterRequestFailed with
 * the desc text. Parse and network errors are shown as toasts, and onNetRequestAfter runs after
 * each reply or error.
 */
package com.huawei.it.xinsheng.app.mine.interfaces;

import android.content.Context;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.http.ZJSONObjectProtocol;
import com.huawei.it.xinsheng.app.mine.listener.ZNetRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import z.td.component.manager.toast.ToastEngine;
import z.td.component.utils.AppUtil;
import z.td.component.utils.LogUtil;
import z.td.component.utils.ResourceUtil;

public abstract class ZJSONObjectNetRequestListenerImpl implements ZNetRequestListener<JSONObject> {
	public static String TAG = ZJSONObjectNetRequestListenerImpl.class.getSimpleName(); 

	private Context mContext;
	private ZJSONObjectProtocol request;

	public ZJSONObjectNetRequestListenerImpl(Context context, ZJSONObjectProtocol request) {
		this.mContext = context;
		this.request = request;
	}

	public void doAfaterRequestSuccessed(JSONObject response){
		
	}

	public void doAfaterRequestFailed(String desc){
	}
	
	@Override
	public void saveDataToLocal(JSONObject data) {

	}

	public void setZJSONObjectProtocol(ZJSONObjectProtocol request){
		this.request = request;
	}

	/**
	 * A missing code counts as success, and codes other than 0 and 1 reach no hook. A code-0 reply
	 * without desc throws, is caught, and shows the parse-error toast instead of calling
	 * doAfaterRequestFailed.
	 */
	@Override
	public final void onResponse(JSONObject response) {
		if (request == null) {
			throw new RuntimeException("lack JsonObjectRequest");
		}
		
		try {
			int code = response.optInt("code", 1);
			switch (code) {
			case 1:// success
				saveDataToLocal(response);
				doAfaterRequestSuccessed(response);
				break;
			case 0:// failure
				String desc = response.getString("desc");
				doAfaterRequestFailed(desc);
				break;
			
			}
		} catch (JSONException e) {
			ToastEngine.$(mContext.getResources().getString(2047148779));
			LogUtil.$_sys("---Exception---" + e.getMessage());
		} finally {
			onNetRequestAfter();
		}

	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// When offline, nothing is shown here. A timeout gets its own message, and only other
		// errors are logged.
		if (AppUtil.isNetworkConnected(mContext)) {
			if (error instanceof TimeoutError) {
				ToastEngine.$(ResourceUtil.getString(R.string.news_connection_timed_out));
			} else {
				ToastEngine.$(ResourceUtil.getString(R.string.news_connection_failed));
				LogUtil.$_sys(TAG , "VolleyError --------: "+error.toString());
			}
		}
		onNetRequestAfter();
	}

	@Override
	public void onNetRequestPre() {

	}

	@Override
	public void onNetRequestAfter() {

	}

	@Override
	public void onLocalRequestAfter() {

	}

	@Override
	public void onLocalRequestPre() {

	}

}
