/*
 * Opens and closes the soft keyboard through the InputMethodManager of the given context,
 * returning quietly when the context is null. With an Activity context, the one-argument show and
 * the hide method fall back to the focused view when no view is given.
 */
package z.td.component.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard.
 */
public final class SoftInputUtil {

    private SoftInputUtil() {
    }

    private static InputMethodManager imm(Context context) {
        return context == null ? null : (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /** Focuses the view and opens the keyboard for it. */
    public static void showSoftInput(Context context, View view) {
        InputMethodManager imm = imm(context);
        if (imm == null || view == null) {
            return;
        }
        // Focus comes first so the keyboard has a target; SHOW_IMPLICIT marks the request as not
        // explicitly asked for by the user.
        view.requestFocus();
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Opens the keyboard for whatever has the focus. */
    @SuppressWarnings("deprecation")
    public static void showSoftInput(Context context) {
        InputMethodManager imm = imm(context);
        if (imm == null) {
            return;
        }
        View focus = context instanceof Activity ? ((Activity) context).getCurrentFocus() : null;
        if (focus != null) {
            imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // Without a focused view the keyboard is toggled, which shows it when hidden but hides
            // it when already shown.
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }

    public static void hiddenSoftInput(Context context, View view) {
        InputMethodManager imm = imm(context);
        if (imm == null) {
            return;
        }
        if (view == null && context instanceof Activity) {
            // Any view's window token serves to hide the keyboard, so the focused view stands in
            // for a missing one.
            view = ((Activity) context).getCurrentFocus();
        }
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
