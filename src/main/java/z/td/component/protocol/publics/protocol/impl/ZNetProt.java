/*
 * Sends one HTTP request per loadData through the shared OkhttpReqManager and reports it to the
 * callback as onRequestPre, then onResponse or onErrorResponse, then onRequestAfter. Method,
 * headers and body set beforehand are reused by every load until they are changed. A counter
 * bumped by each load and stop tags every request, so a reply that arrives after a newer loadData
 * or a stopLoad is dropped, together with its onRequestAfter.
 */
package z.td.component.protocol.publics.protocol.impl;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import z.td.component.protocol.publics.callback.IBaseCall;
import z.td.component.protocol.publics.protocol.IProtNetAble;
import z.td.component.protocol.publics.protocol.impl.okhttp.OkhttpReqManager;
import z.td.component.protocol.publics.widget.RequestBody;
import z.td.component.utils.LogUtil;

/**
 * Network protocol sending through OkhttpReqManager. Each loadData sends one request with the
 * current address, method, headers and body; a new loadData cancels the previous request of this
 * protocol.
 */
public class ZNetProt<T> extends ZBaseProt<T> implements IProtNetAble<T> {

    private static final String TAG = "ZNetProt";

    private int reqMethod = METHOD_GET;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private RequestBody postBody;
    private Map<String, String> formParams;
    private Call call;
    /** Bumped by every load and stop, so replies of an older request are dropped. */
    private int generation;

    public ZNetProt(Context context) {
        super(context);
    }

    @Override
    public IProtNetAble<T> setReqUrl(String url) {
        super.setReqUrl(url);
        return this;
    }

    @Override
    public IProtNetAble<T> setListener(IBaseCall<?> listener) {
        super.setListener(listener);
        return this;
    }

    @Override
    public IProtNetAble<T> setReqMethod(int method) {
        this.reqMethod = method;
        return this;
    }

    @Override
    public int getReqMethod() {
        return reqMethod;
    }

    @Override
    public IProtNetAble<T> addReqHeader(String name, String value) {
        if (name != null) {
            // A header with a null name is ignored, and a repeated name replaces the earlier
            // value. A null value is kept here but skipped when the request is built.
            headers.put(name, value);
        }
        return this;
    }

    @Override
    public IProtNetAble<T> setReqPostParams(RequestBody body) {
        this.postBody = body;
        return this;
    }

    @Override
    public IProtNetAble<T> setReqPostParams(Map<String, String> formParams) {
        // The form map is copied, so later changes to the caller's map do not reach the request,
        // while the body is kept by reference. If both are set, the body is sent.
        this.formParams = formParams == null ? null : new LinkedHashMap<>(formParams);
        return this;
    }

    @Override
    public void loadData() {
        // Cancelling first means a request still running for this protocol cannot deliver into the
        // new load.
        cancelCall();
        final int myGeneration = ++generation;
        final IBaseCall<T> listener = getListener();
        String url = getReqUrl();
        if (listener != null) {
            listener.onRequestPre();
        }
        // With no address nothing is sent, but the callback still gets the full pre, error and
        // after sequence, synchronously inside loadData.
        if (url == null || url.length() == 0) {
            LogUtil.e(TAG, "empty request url");
            if (listener != null) {
                listener.onErrorResponse(IBaseCall.ERROR_NET, "empty request url");
                listener.onRequestAfter();
            }
            return;
        }
        LogUtil.d(TAG, (reqMethod == METHOD_POST ? "POST " : "GET ") + url);
        call = OkhttpReqManager.getInstance().request(reqMethod, url, headers, postBody, formParams,
                new OkhttpReqManager.ReqCallback() {
                    @Override
                    public void onSuccess(String body) {
                        if (myGeneration != generation || listener == null) {
                            return;
                        }
                        // Clearing call here keeps a later cancelCall from cancelling a request
                        // that has already finished.
                        call = null;
                        try {
                            // The finally block runs onRequestAfter even when onResponse throws.
                            listener.onResponse(body);
                        } finally {
                            listener.onRequestAfter();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (myGeneration != generation || listener == null) {
                            return;
                        }
                        call = null;
                        try {
                            listener.onErrorResponse(code, msg == null ? "" : msg);
                        } finally {
                            listener.onRequestAfter();
                        }
                    }
                });
    }

    @Override
    public void stopLoad() {
        // Bumping the counter also drops a reply that was already posted to the main thread, which
        // cancelling the call alone would not stop.
        generation++;
        cancelCall();
    }

    private void cancelCall() {
        if (call != null) {
            call.cancel();
            call = null;
        }
    }
}
