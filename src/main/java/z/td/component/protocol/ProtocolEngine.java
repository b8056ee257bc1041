package z.td.component.protocol;

import android.content.Context;

import z.td.component.protocol.publics.protocol.IProtAble;
import z.td.component.protocol.publics.protocol.IProtNetAble;
import z.td.component.protocol.publics.protocol.IProtPageAble;
import z.td.component.protocol.publics.protocol.impl.ZLocalCacheProt;
import z.td.component.protocol.publics.protocol.impl.ZNetProt;
import z.td.component.protocol.publics.protocol.impl.ZPageProt;

/**
 * Entry point of the protocol layer: hands out network protocols and paging layers over them.
 * Every call returns a new protocol.
 */
public final class ProtocolEngine {

    private static final ProtocolEngine INSTANCE = new ProtocolEngine();

    private ProtocolEngine() {
    }

    public static ProtocolEngine get() {
        return INSTANCE;
    }

    public <T> IProtNetAble<T> getNetProtocol(Context context) {
        return new ZNetProt<T>(context);
    }

    /**
     * Paging over the given protocol (a network protocol or a ZSelfServicelProt).
     */
    public <T> IProtPageAble<T> getPageProtocol(Context context, IProtAble<T> protocol) {
        return new ZPageProt<T>(context, protocol);
    }

    /**
     * Paging over a new network protocol.
     */
    public <T> IProtPageAble<T> getUnionPageNetProtocol(Context context) {
        return new ZPageProt<T>(context, new ZNetProt<T>(context));
    }

    /**
     * Paging over a local cache over a new network protocol: a page that cannot be fetched is
     * answered from the last good reply of the same address.
     */
    @SuppressWarnings("unchecked")
    public <T> IProtPageAble<T> getUnionPageCacheNetProtocol(Context context) {
        IProtAble<T> cache = (IProtAble<T>) (IProtAble<?>) new ZLocalCacheProt(context, new ZNetProt<T>(context));
        return new ZPageProt<T>(context, cache);
    }
}
