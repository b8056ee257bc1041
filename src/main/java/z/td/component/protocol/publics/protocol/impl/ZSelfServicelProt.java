/*
 * Runs the subclass's loadSelfService on a new background thread for every loadData and posts the
 * outcome back through a main-looper Handler. The callback sees onRequestPre before the thread
 * starts, then onResponseClass or onErrorResponse, then onRequestAfter. A counter bumped by each
 * load and stop tags every run, so only the result of the latest load is delivered.
 */
package z.td.component.protocol.publics.protocol.impl;

import android.os.Handler;
import android.os.Looper;

import z.td.component.protocol.publics.callback.IBaseCall;
import z.td.component.utils.LogUtil;

/**
 * Protocol whose data comes from the caller's own code (a local database, a file) instead of the
 * network. loadSelfService runs on a background thread and may read getReqUrl() (a paging layer
 * puts the page into it); its result goes to onResponseClass on the main thread.
 */
public abstract class ZSelfServicelProt<T> extends ZBaseProt<T> {

    private static final String TAG = "ZSelfServicelProt";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int generation;

    public ZSelfServicelProt() {
        // There is no context, so mContext stays null for this layer.
        super(null);
    }

    public abstract T loadSelfService();

    @Override
    public void loadData() {
        final int myGeneration = ++generation;
        final IBaseCall<T> listener = getListener();
        if (listener != null) {
            listener.onRequestPre();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                T result = null;
                String error = null;
                try {
                    result = loadSelfService();
                } catch (RuntimeException e) {
                    LogUtil.e(TAG, "loadSelfService: " + e);
                    error = String.valueOf(e.getMessage());
                }
                final T finalResult = result;
                final String finalError = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A stopLoad or a newer load does not halt the thread; its result is
                        // simply dropped here, together with onRequestAfter.
                        if (myGeneration != generation || listener == null) {
                            return;
                        }
                        try {
                            // A null result counts as a failure and is reported with ERROR_LOCAL
                            // and the message "no data".
                            if (finalError == null && finalResult != null) {
                                listener.onResponseClass(finalResult);
                            } else {
                                listener.onErrorResponse(IBaseCall.ERROR_LOCAL,
                                        finalError == null ? "no data" : finalError);
                            }
                        } finally {
                            listener.onRequestAfter();
                        }
                    }
                });
            }
        }, TAG).start();
    }

    @Override
    public void stopLoad() {
        generation++;
    }
}
