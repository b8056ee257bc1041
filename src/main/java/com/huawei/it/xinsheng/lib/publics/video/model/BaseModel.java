/*
 * Base for request models. It creates a network protocol preset with a URL and fans each raw reply
 * out to the registered BussMessageResponse listeners through onMessageResponse.
 */
package com.huawei.it.xinsheng.lib.publics.video.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import z.td.component.protocol.ProtocolEngine;
import z.td.component.protocol.publics.protocol.IProtNetAble;

/**
 * Base of the request models: builds the network protocol and hands every reply to the
 * registered {@link BussMessageResponse} listeners.
 */
public class BaseModel {

    protected Context mContext;

    /**
     * Listeners are kept in registration order. addMessageResponse skips null and duplicates, so
     * each listener is called once per reply.
     */
    private final List<BussMessageResponse> responses = new ArrayList<BussMessageResponse>();

    public BaseModel(Context context) {
        this.mContext = context;
    }

    public void addMessageResponse(BussMessageResponse response) {
        if (response != null && !responses.contains(response)) {
            responses.add(response);
        }
    }

    public void removeMessageResponse(BussMessageResponse response) {
        responses.remove(response);
    }

    /**
     * Fetches a protocol from ProtocolEngine and sets its request URL before returning it.
     */
    protected IProtNetAble<String> getProtocol(Context context, String url) {
        IProtNetAble<String> protocol = ProtocolEngine.get().getNetProtocol(context);
        protocol.setReqUrl(url);
        return protocol;
    }

    public void onMessageResponse(String url, String response, int reqType) {
        // Iterates over a copy, so a listener may add or remove listeners during the callback
        // without breaking the loop.
        for (BussMessageResponse r : new ArrayList<BussMessageResponse>(responses)) {
            r.onMessageResponse(url, response, reqType);
        }
    }

    /**
     * An error reply in the server's own shape: {"code":"0","msg":...}.
     */
    protected JSONObject buildErrorJSON(String msg) throws JSONException {
        JSONObject error = new JSONObject();
        // code is the string "0", and a null msg becomes empty, so the msg key is always present.
        error.put("code", "0");
        error.put("msg", msg == null ? "" : msg);
        return error;
    }
}
