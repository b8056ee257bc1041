/*
 * Holds the address and callback that every protocol layer shares, and finds a layer by class by
 * walking inward from this object through getWrapped. Layers that wrap another override
 * getWrapped; the innermost returns null.
 */
package z.td.component.protocol.publics.protocol.impl;

import android.content.Context;

import z.td.component.protocol.publics.callback.IBaseCall;
import z.td.component.protocol.publics.protocol.IProtAble;

/**
 * Address, callback and layer lookup shared by the protocol implementations.
 */
public abstract class ZBaseProt<T> implements IProtAble<T> {

    protected Context mContext;
    private String reqUrl;
    private IBaseCall<T> listener;

    protected ZBaseProt(Context context) {
        this.mContext = context;
    }

    @Override
    public IProtAble<T> setReqUrl(String url) {
        this.reqUrl = url;
        return this;
    }

    @Override
    public String getReqUrl() {
        return reqUrl;
    }

    @SuppressWarnings("unchecked")
    @Override
    public IProtAble<T> setListener(IBaseCall<?> listener) {
        // The cast is unchecked, so the callback's type argument is not verified at runtime.
        this.listener = (IBaseCall<T>) listener;
        return this;
    }

    @Override
    public IBaseCall<T> getListener() {
        return listener;
    }

    /**
     * The layer this one wraps, or null for the innermost one.
     */
    protected IProtAble<?> getWrapped() {
        return null;
    }

    @Override
    public <P> P getWappedProt(Class<P> clazz) {
        // E.g. asking a page layer over a cache layer over a network layer for ZNetProt.class
        // tests the page layer, then the cache layer, then returns the network layer.
        if (clazz.isInstance(this)) {
            return clazz.cast(this);
        }
        IProtAble<?> wrapped = getWrapped();
        return wrapped == null ? null : wrapped.getWappedProt(clazz);
    }
}
