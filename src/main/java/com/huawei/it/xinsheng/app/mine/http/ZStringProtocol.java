/*
 * Builds a Volley POST StringRequest to the subclass's URL, with form fields from the subclass's
 * getParams. Before sending, it passes the URL to ToastEngine. It uses a ten-second timeout with
 * no retries.
 */
package com.huawei.it.xinsheng.app.mine.http;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

import z.td.component.manager.toast.ToastEngine;

public abstract class ZStringProtocol extends BaseProtocol<String> {

    public ZStringProtocol(Context context) {
        super(context);
    }

    /**
     * Volley calls the overriding getParams below while encoding the request body, so these values
     * are read at send time, not when getRequest runs.
     */
    protected abstract Map<String, String> getParams();

    @Override
    protected abstract String getUrl();

    private StringRequest stringRequest;

    @Override
    public Request<String> getRequest() {

        String url = getUrl();

        ToastEngine.$(url);
        stringRequest = new StringRequest(Request.Method.POST, url, super.mListener, super.mListener) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return ZStringProtocol.this.getParams();
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000,
                0, 1f));
        return stringRequest;
    }

    @Override
    public boolean isLoadLocal() {
        return false;
    }
}
