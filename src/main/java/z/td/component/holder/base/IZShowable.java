package z.td.component.holder.base;

import android.view.View;

/**
 * A content view with loading, empty, error (with retry) and no-network states around it.
 */
public interface IZShowable {

    /** The frame holding the content and the state views; add this one to the screen. */
    View getRootViewZshow();

    /**
     * @param isHideContent true covers the content with the loading view; false keeps the content
     *                      shown and only clears the other states
     */
    void setStateLoading(boolean isHideContent);

    void setStateSuccess();

    void setStateEmpty();

    void setStateError(String msg);

    void setStateNoNetwork();

    void onErrorRetry();

    void onEmptyRetry();

    void onDisModeChangeZ(boolean isDay);
}
