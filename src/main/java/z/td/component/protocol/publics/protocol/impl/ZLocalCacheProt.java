/*
 * Stands between an outer layer and the protocol it wraps, and stores the raw reply text per
 * address. Each loadData gives the wrapped protocol this layer's address and a forwarding
 * callback, then starts it. Every callback step passes on unchanged except two: text replies are
 * stored first, and a network error is answered with the stored text when there is one.
 */
package z.td.component.protocol.publics.protocol.impl;

import android.content.Context;

import z.td.component.holder.adapter.cache.ILruReqDataCache;
import z.td.component.protocol.publics.callback.IBaseCall;
import z.td.component.protocol.publics.protocol.IProtAble;

/**
 * Keeps the last good reply of every address (in ILruReqDataCache) and answers from it when the
 * wrapped protocol fails, e.g. offline. It is not generic so that getWappedProt(ZLocalCacheProt.class)
 * can be searched further.
 */
public class ZLocalCacheProt extends ZBaseProt<Object> {

    private final IProtAble<Object> wrapped;

    @SuppressWarnings("unchecked")
    public ZLocalCacheProt(Context context, IProtAble<?> wrapped) {
        super(context);
        // Unchecked cast so that the Object-typed callback below can be set on it.
        this.wrapped = (IProtAble<Object>) wrapped;
    }

    @Override
    protected IProtAble<?> getWrapped() {
        return wrapped;
    }

    @Override
    public void loadData() {
        final String url = getReqUrl();
        final IBaseCall<Object> listener = getListener();
        wrapped.setReqUrl(url);
        // The forwarding callback is built anew on every load and captures that moment's listener
        // and address; with no listener the wrapped protocol gets none and nothing is cached.
        wrapped.setListener(listener == null ? null : new IBaseCall<Object>() {
            @Override
            public void setResponseClazz(Class<Object> clazz) {
                listener.setResponseClazz(clazz);
            }

            @Override
            public Class<Object> getResponseClazz() {
                return listener.getResponseClazz();
            }

            @Override
            public void onRequestPre() {
                listener.onRequestPre();
            }

            @Override
            public void onResponse(String response) {
                // Only raw text is cached: onResponseClass replies pass through uncached, and a
                // null address or body stores nothing.
                if (url != null && response != null) {
                    ILruReqDataCache.get().put(url, response);
                }
                listener.onResponse(response);
            }

            @Override
            public void onResponseClass(Object response) {
                listener.onResponseClass(response);
            }

            @Override
            public void onErrorResponse(int code, String msg) {
                String cached = url == null ? null : ILruReqDataCache.get().get(url);
                // A cache hit is handed on as a fresh text reply; any other code, or a miss, stays
                // an error.
                if (code == IBaseCall.ERROR_NET && cached != null) {
                    listener.onResponse(cached);
                } else {
                    listener.onErrorResponse(code, msg);
                }
            }

            @Override
            public void onRequestAfter() {
                listener.onRequestAfter();
            }
        });
        wrapped.loadData();
    }

    @Override
    public void stopLoad() {
        wrapped.stopLoad();
    }
}
