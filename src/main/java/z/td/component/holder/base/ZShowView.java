/*
 * Builds a FrameLayout that holds the content view under four state views (loading, empty, error,
 * no network) and shows at most one of them through showState. While a state view covers the
 * content, showState keeps the content laid out but invisible. The frame starts in the success
 * state with day colours. Subclasses change the state views' size through createStateLayoutParams
 * and react to taps by overriding onErrorRetry and onEmptyRetry; the default error retry switches
 * to loading.
 */
package z.td.component.holder.base;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Frame around a content view that switches between the content and a loading, empty, error or
 * no-network view. It starts with the content shown. Tapping the error or no-network view calls
 * onErrorRetry, tapping the empty view onEmptyRetry.
 */
public class ZShowView implements IZShowable {

    /**
     * These are the values stored in state and returned by getState; success means the content is
     * shown with no state view over it.
     */
    public static final int STATE_SUCCESS = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_EMPTY = 2;
    public static final int STATE_ERROR = 3;
    public static final int STATE_NO_NETWORK = 4;

    /**
     * Default texts; the error and no-network views double as tap targets for retry.
     */
    private static final String TEXT_LOADING = "正在加载...";
    private static final String TEXT_EMPTY = "暂无数据";
    private static final String TEXT_ERROR = "加载失败，点击重试";
    private static final String TEXT_NO_NETWORK = "网络不可用，点击重试";

    protected Context mContext;
    private final FrameLayout rootView;
    private final View contentView;
    private final LinearLayout loadingView;
    private final TextView loadingText;
    private final TextView emptyView;
    private final TextView errorView;
    private final TextView noNetworkView;
    /**
     * The current empty text, kept here so setStateEmpty can apply it again.
     */
    private String emptyDes = TEXT_EMPTY;
    private int state = STATE_SUCCESS;
    private boolean isDay = true;

    public ZShowView(Context context, View contentView) {
        this.mContext = context;
        this.contentView = contentView;
        rootView = new FrameLayout(context);
        if (contentView != null) {
            // A content view that already has a parent is moved, because addView fails for a view
            // that has one.
            if (contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            rootView.addView(contentView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        loadingView = new LinearLayout(context);
        loadingView.setOrientation(LinearLayout.VERTICAL);
        loadingView.setGravity(Gravity.CENTER);
        // The loading cover is clickable, so taps on it are consumed instead of reaching the
        // content beneath.
        loadingView.setClickable(true);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        loadingView.addView(progressBar);
        loadingText = createText(context, TEXT_LOADING);
        loadingView.addView(loadingText);

        emptyView = createText(context, emptyDes);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEmptyRetry();
            }
        });
        errorView = createText(context, TEXT_ERROR);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onErrorRetry();
            }
        });
        noNetworkView = createText(context, TEXT_NO_NETWORK);
        noNetworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onErrorRetry();
            }
        });
        // These are added after the content, so they draw on top of it in the FrameLayout.
        View[] stateViews = {loadingView, emptyView, errorView, noNetworkView};
        for (View v : stateViews) {
            // createStateLayoutParams is called once per view, so each view gets its own params,
            // and overriding it changes all four.
            rootView.addView(v, createStateLayoutParams());
        }
        // Colours need the four text views to exist and are set before the first showState.
        onDisModeChangeZ(true);
        showState(STATE_SUCCESS, true);
    }

    private TextView createText(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Converts 16 dp to pixels, for example 32 px at density 2.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(padding, padding, padding, padding);
        tv.setText(text);
        return tv;
    }

    /**
     * Size of the state views inside the frame; they cover the whole frame here.
     */
    protected FrameLayout.LayoutParams createStateLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
    }

    private void showState(int newState, boolean showContent) {
        state = newState;
        if (contentView != null) {
            // INVISIBLE rather than GONE keeps the content's space, so the frame's size does not
            // change as states switch.
            contentView.setVisibility(showContent ? View.VISIBLE : View.INVISIBLE);
        }
        // Every state view other than the requested one goes GONE, and success hides all four.
        loadingView.setVisibility(newState == STATE_LOADING ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(newState == STATE_EMPTY ? View.VISIBLE : View.GONE);
        errorView.setVisibility(newState == STATE_ERROR ? View.VISIBLE : View.GONE);
        noNetworkView.setVisibility(newState == STATE_NO_NETWORK ? View.VISIBLE : View.GONE);
    }

    public int getState() {
        return state;
    }

    @Override
    public View getRootViewZshow() {
        return rootView;
    }

    public View getRootView() {
        return rootView;
    }

    public View getContentView() {
        return contentView;
    }

    @Override
    public void setStateLoading(boolean isHideContent) {
        if (isHideContent) {
            showState(STATE_LOADING, false);
        } else {
            // Loading without hiding the content just returns to the success state, so existing
            // rows stay visible during a refresh.
            showState(STATE_SUCCESS, true);
        }
    }

    @Override
    public void setStateSuccess() {
        showState(STATE_SUCCESS, true);
    }

    @Override
    public void setStateEmpty() {
        // The empty text is applied again on each call, so a description set while another state
        // was showing takes effect.
        emptyView.setText(emptyDes);
        showState(STATE_EMPTY, false);
    }

    @Override
    public void setStateError(String msg) {
        // For example, msg "timeout" shows on one line with the retry text below it; a null or
        // empty msg shows only the retry text.
        errorView.setText(TextUtils.isEmpty(msg) ? TEXT_ERROR : msg + "\n" + TEXT_ERROR);
        showState(STATE_ERROR, false);
    }

    @Override
    public void setStateNoNetwork() {
        showState(STATE_NO_NETWORK, false);
    }

    public void setEmptyDesString(String des) {
        // A null or empty description restores the default text.
        emptyDes = TextUtils.isEmpty(des) ? TEXT_EMPTY : des;
        emptyView.setText(emptyDes);
    }

    @Override
    public void onErrorRetry() {
        // Taps on both the error and the no-network view end here and cover the content with the
        // loading view; an override, as in BaseViewHolder, then runs its own retry.
        setStateLoading(true);
    }

    /**
     * There is no default action, so the empty state stays unless a subclass reacts.
     */
    @Override
    public void onEmptyRetry() {
    }

    @Override
    public void onDisModeChangeZ(boolean isDay) {
        this.isDay = isDay;
        // A lighter grey for day and a darker grey for night, applied to all four texts.
        int color = isDay ? Color.rgb(0x99, 0x99, 0x99) : Color.rgb(0x77, 0x77, 0x77);
        loadingText.setTextColor(color);
        emptyView.setTextColor(color);
        errorView.setTextColor(color);
        noNetworkView.setTextColor(color);
    }

    public boolean isDay() {
        return isDay;
    }
}
