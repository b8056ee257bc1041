package z.td.component.protocol.publics.callback;

/**
 * Callback of a protocol request. A request calls onRequestPre, then onResponse with the raw reply
 * (which turns it into onResponseClass or onErrorResponse), then onRequestAfter, all on the main
 * thread. Local protocols that produce objects call onResponseClass directly.
 */
public interface IBaseCall<T> {

    /** No HTTP reply at all (no connection, time-out, bad URL). */
    int ERROR_NET = -1;
    /** The reply could not be read as the expected class. */
    int ERROR_PARSE = -2;
    /** A local protocol failed. */
    int ERROR_LOCAL = -3;

    void setResponseClazz(Class<T> clazz);

    Class<T> getResponseClazz();

    void onRequestPre();

    /**
     * The raw reply text of a successful HTTP exchange.
     */
    void onResponse(String response);

    void onResponseClass(T response);

    /**
     * code is the server's "code" when it is not 1, the HTTP status for a failed exchange, or one
     * of the ERROR_ constants; msg is the server's "desc" or the failure message.
     */
    void onErrorResponse(int code, String msg);

    void onRequestAfter();
}
