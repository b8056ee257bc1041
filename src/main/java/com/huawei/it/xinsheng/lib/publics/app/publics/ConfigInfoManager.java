package com.huawei.it.xinsheng.lib.publics.app.publics;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.it.xinsheng.lib.publics.publics.config.UrlManager;

import org.json.JSONObject;

import z.td.component.manager.ContextManager;
import z.td.component.protocol.ProtocolEngine;
import z.td.component.protocol.publics.callback.impl.ZBaseCallImpl;
import z.td.component.protocol.publics.protocol.IProtNetAble;

/**
 * The app's switches sent by the server (Public/config): whether the home page and the circle
 * square are the H5 versions. Kept in preferences between runs.
 */
public class ConfigInfoManager {

    public static final Companion Companion = new Companion();

    private static final String SP_NAME = "xs_config_info";
    private static final String KEY_HOME_PAGE_H5 = "openHomePageH5";
    private static final String KEY_CIRCLE_SQUARE_H5 = "openCircleSquareH5";

    public static class Companion {

        public boolean isOpenHomePageH5() {
            return getSp().getBoolean(KEY_HOME_PAGE_H5, false);
        }

        public boolean isOpenCircleSquareH5() {
            return getSp().getBoolean(KEY_CIRCLE_SQUARE_H5, false);
        }

        /**
         * A request for the switches that stores them when it succeeds; call loadData() on it.
         */
        public IProtNetAble<JSONObject> reqConfigInfo(Context context) {
            IProtNetAble<JSONObject> protocol = ProtocolEngine.get().getNetProtocol(context);
            protocol.setReqUrl(UrlManager.phpUrlMobile("Public", "config"));
            protocol.setListener(new ZBaseCallImpl<JSONObject>() {
                @Override
                public void onResponseClass(JSONObject response) {
                    super.onResponseClass(response);
                    JSONObject result = response == null ? null : response.optJSONObject("result");
                    if (result != null) {
                        getSp().edit()
                                .putBoolean(KEY_HOME_PAGE_H5, "1".equals(result.optString(KEY_HOME_PAGE_H5, "0")))
                                .putBoolean(KEY_CIRCLE_SQUARE_H5, "1".equals(result.optString(KEY_CIRCLE_SQUARE_H5, "0")))
                                .apply();
                    }
                }
            });
            return protocol;
        }

        private SharedPreferences getSp() {
            return ContextManager.getAppContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
    }
}
