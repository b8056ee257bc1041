/*
 * Turns each enum constant into one intent action string, and wraps sending and registering under
 * that action through the application context from ContextManager. Without a context, every send
 * and register call returns quietly. Actions are compared as plain strings, so parse maps an
 * incoming intent's action back to its constant.
 */
package z.td.component.constant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;

import java.util.Locale;

import z.td.component.manager.ContextManager;
import z.td.component.utils.LogUtil;

/**
 * App-wide broadcasts between the plug-ins. Each constant is one action, "action_" + its name in
 * lower case (NOTIFY_NICK is "action_notify_nick"); NICK_CHANGED and SEND_COLLECTION_REFRESH keep
 * the actions that the older screens still send and register by hand. Sending reaches both the
 * receivers registered here (application context, inside the app's package) and
 * LocalBroadcastManager receivers of the same action.
 */
public enum Broadcast {
    NICK_CHANGED("com.huawei.it.xinsheng.bbs.activity.personal.MyNickName"),
    NOTIFY_NICK,
    MSG_REFRESH,
    NEW_MSG,
    IN_OUT_CIRCLE,
    JOIN_QUIT_GROUP,
    TOGGLE_ADMIN_SWITCH,
    CLOSE_MENU,
    INVITE_FRIEND_SUCCESS,
    CLEAR_H5_CACHE,
    DAY_NIGHT,
    H5_RESULT_DATA,
    SEND_COLLECTION_REFRESH("com.huawei.it.xinsheng.main.mine.MineCollectionActivity"),
    SEND_TIE_REFRESH;

    private static final String TAG = "Broadcast";
    private static final String ACTION_PREFIX = "action_";

    private final String action;

    /**
     * A null action means getAction derives the action from the constant's name.
     */
    Broadcast() {
        this.action = null;
    }

    Broadcast(String action) {
        this.action = action;
    }

    public String getAction() {
        return action != null ? action : ACTION_PREFIX + name().toLowerCase(Locale.US);
    }

    /** The constant whose action this is, or null. */
    public static Broadcast parse(String action) {
        if (action == null) {
            return null;
        }
        // Linear search over all constants; an unknown or null action gives null.
        for (Broadcast b : values()) {
            if (b.getAction().equals(action)) {
                return b;
            }
        }
        return null;
    }

    public void send() {
        send(new Intent());
    }

    public void send(String key, String value) {
        Intent intent = new Intent();
        intent.putExtra(key, value);
        send(intent);
    }

    public void send(String key, long value) {
        Intent intent = new Intent();
        intent.putExtra(key, value);
        send(intent);
    }

    /** Sends the intent (its extras kept) with this action. */
    public void send(Intent intent) {
        Context context = ContextManager.getAppContext();
        if (context == null) {
            return;
        }
        // The action and package are set on a copy, so the caller's intent is left unchanged, and
        // a null intent sends one without extras.
        Intent toSend = intent == null ? new Intent() : new Intent(intent);
        toSend.setAction(getAction());
        // Restricting delivery to this package keeps the system broadcast inside the app.
        toSend.setPackage(context.getPackageName());
        context.sendBroadcast(toSend);
        // A further copy without the package goes to LocalBroadcastManager, so a receiver
        // registered both ways gets the broadcast twice.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(toSend).setPackage(null));
    }

    public void registerReceiver(BroadcastReceiver receiver) {
        registerReceiver(receiver, this);
    }

    public static void registerReceiver(BroadcastReceiver receiver, Broadcast... broadcasts) {
        Context context = ContextManager.getAppContext();
        if (context == null || receiver == null || broadcasts == null || broadcasts.length == 0) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        // One filter holds every requested action, so one receiver serves several broadcasts and
        // can tell them apart with parse.
        for (Broadcast b : broadcasts) {
            filter.addAction(b.getAction());
        }
        // From API 33 the receiver is registered as not exported, so only broadcasts from inside
        // the app reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public static void unregisterReceiver(BroadcastReceiver receiver) {
        Context context = ContextManager.getAppContext();
        if (context == null || receiver == null) {
            return;
        }
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException; it
            // is logged at debug level, so repeat calls are harmless.
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            LogUtil.d(TAG, "receiver not registered: " + e.getMessage());
        }
    }
}
