package z.td.component.protocol.publics.protocol;

import z.td.component.protocol.publics.callback.IBaseCall;

/**
 * What every protocol offers: a request address, a callback, loading and stopping. Protocols may
 * wrap one another (paging over a cache over the network); getWappedProt finds a layer by class.
 */
public interface IProtAble<T> {

    IProtAble<T> setReqUrl(String url);

    String getReqUrl();

    IProtAble<T> setListener(IBaseCall<?> listener);

    IBaseCall<T> getListener();

    void loadData();

    /**
     * Cancels the running request; its callback is not called any more.
     */
    void stopLoad();

    /**
     * This protocol or the first wrapped layer that is an instance of clazz, else null.
     */
    <P> P getWappedProt(Class<P> clazz);
}
