/*
 * Shows short toasts on ContextManager's application context, moving to the main thread first when
 * called from another thread. The previous toast is canceled before the next one shows, so rapid
 * messages replace each other instead of queueing up.
 */
package z.td.component.manager.toast;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import z.td.component.manager.ContextManager;

/**
 * Short toasts on the application context, callable from any thread.
 */
public final class ToastEngine {

    private static Toast lastToast;

    private ToastEngine() {
    }

    public static void $(int resId) {
        Context context = ContextManager.getAppContext();
        // Without a context the string resource cannot be resolved, so nothing is shown.
        if (context != null) {
            $(context.getString(resId));
        }
    }

    public static void $(final String text) {
        if (TextUtils.isEmpty(text)) {
            // Null or empty text is dropped before any thread switch.
            return;
        }
        ContextManager.doInMainThread(new Runnable() {
            @Override
            public void run() {
                Context context = ContextManager.getAppContext();
                if (context == null) {
                    return;
                }
                // lastToast is read and written only inside this runnable, which always runs on
                // the main thread.
                if (lastToast != null) {
                    lastToast.cancel();
                }
                lastToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
                lastToast.show();
            }
        });
    }
}
