/*
 * Builds form POSTs for the feedback endpoints. A Companion method returns a Request bound to its
 * URL, and callers add fields with put or putAll. execute then sends them through
 * Requester.reqJson with the application context, so the listener gets a JSONObject reply.
 */
package com.huawei.it.xinsheng.lib.publics.request.module;

import android.content.Context;

import com.huawei.it.xinsheng.lib.publics.publics.base.AppPublicsManager;
import com.huawei.it.xinsheng.lib.publics.publics.config.UrlManager;
import com.huawei.it.xinsheng.lib.publics.request.Requester;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import z.td.component.protocol.publics.callback.IBaseCall;

/**
 * Ready-made form posts shared by the modules.
 */
public class CommonRequestHelper {

    public static final Companion Companion = new Companion();

    /** A form post: fill it with putAll, then execute. */
    public static class Request {
        private final String url;
        /**
         * Fields are keyed by name, and putting a key again replaces its earlier value.
         */
        private final Map<String, String> params = new HashMap<>();

        Request(String url) {
            this.url = url;
        }

        public Request put(String key, String value) {
            params.put(key, value);
            return this;
        }

        public Request putAll(Map<String, String> values) {
            // A null map is ignored, so callers may pass optional field sets directly.
            if (values != null) {
                params.putAll(values);
            }
            return this;
        }

        public void execute(IBaseCall<JSONObject> listener) {
            Context context = AppPublicsManager.getContext();
            Requester.reqJson(context, url, params, listener);
        }
    }

    public static class Companion {

        /** New feedback: POST common/suggest. */
        public Request feedBackRequest() {
            // Each call builds a fresh Request, so fields never carry over between posts.
            return new Request(UrlManager.phpUrlMobile("common", "suggest"));
        }

        /** Reply to a feedback thread: POST common/suggestReply. */
        public Request suggestReplyRequest() {
            return new Request(UrlManager.phpUrlMobile("common", "suggestReply"));
        }
    }
}
