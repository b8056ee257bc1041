/*
 * Sends a new mModel value for a maskId to the server's Space/setMaskModel endpoint and reports
 * the outcome through BaseModel's onMessageResponse. commitDeviceName builds the URL, gets a
 * protocol object for it, attaches a callback and then starts loading. Success and error both end
 * in onMessageResponse, with an empty first argument and 0.
 */
package com.huawei.it.xinsheng.app.mine.http.model;

import android.content.Context;
import android.support.annotation.NonNull;

import com.huawei.it.xinsheng.lib.publics.publics.config.UrlManager;
import com.huawei.it.xinsheng.lib.publics.video.model.BaseModel;

import org.json.JSONException;

import z.td.component.protocol.publics.callback.impl.ZBaseCallImpl;
import z.td.component.protocol.publics.protocol.IProtNetAble;
import z.td.component.utils.LogUtil;

public class DeviceOriginModel extends BaseModel {

    /**
     * Kept next to the base class's copy so that commitDeviceName can pass it to getProtocol.
     */
    private Context mContext;

    public DeviceOriginModel(Context mContext) {
        super(mContext);
        this.mContext = mContext;

    }

    /**
     * 修改设备昵称
     *
     * @param version
     * @param maskId
     * @param mModel
     */
    public void commitDeviceName(String version, String maskId, String mModel) {
        // The URL builder encodes every value, mModel too.
        String url = UrlManager.phpUrlMobile("Space", "setMaskModel", new String[]{"maskId", maskId, "mModel", mModel});
        IProtNetAble<String> netAble = getProtocol(mContext, url);
        netAble.setListener(new ZBaseCallImpl<String>() {

            @Override
            public void onResponseClass(@NonNull String response) {
                super.onResponseClass(response);
                DeviceOriginModel.this.onMessageResponse("", response, 0);
            }

            @Override
            public void onErrorResponse(int code, @NonNull String msg) {
                super.onErrorResponse(code, msg);

                try {
                    // Errors are wrapped by buildErrorJSON into a JSON string, so callers parse
                    // one format on both paths. If wrapping throws JSONException, the error is
                    // only logged and nothing is delivered.
                    DeviceOriginModel.this.onMessageResponse("", DeviceOriginModel.this.buildErrorJSON(msg).toString(), 0);
                } catch (JSONException e) {
                    LogUtil.$_sys("---Exception---" + e.getMessage());
                }

            }
        });
        // The listener is attached before loadData so that the request's callbacks reach it.
        netAble.loadData();

    }


}
