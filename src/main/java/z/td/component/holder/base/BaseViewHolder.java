package z.td.component.holder.base;

import android.content.Context;
import android.view.View;

import java.util.List;

import com.huawei.it.xinsheng.lib.widget.pulltorefresh.PullToRefreshBase;

/**
 * Holder of a list of data shown in one view, optionally framed by a ZShowView (setIsZShow)
 * for the loading, empty and error states. List holders that can be pulled return their
 * pull-to-refresh view from getPullRefreshView; ZPageCallImpl drives it.
 */
public abstract class BaseViewHolder<Data> extends BaseHolder<List<Data>> {

    private boolean isZShow;
    private ZShowView mZShowView;
    private String mEmptyDes;
    private Runnable mRetryAction;

    public BaseViewHolder(Context context) {
        super(context);
    }

    /**
     * The view holding the data, without the state frame.
     */
    protected abstract View getContentView();

    /**
     * Must be called before the root view is first used.
     */
    public void setIsZShow(boolean isZShow) {
        this.isZShow = isZShow;
    }

    public boolean isZShow() {
        return isZShow;
    }

    @Override
    protected View initView() {
        View content = getContentView();
        if (!isZShow) {
            return content;
        }
        mZShowView = new ZShowView(mContext, content) {
            @Override
            public void onErrorRetry() {
                super.onErrorRetry();
                onErrorRefresh(true);
            }

            @Override
            public void onEmptyRetry() {
                super.onEmptyRetry();
                onErrorRefresh(false);
            }
        };
        if (mEmptyDes != null) {
            mZShowView.setEmptyDesString(mEmptyDes);
        }
        return mZShowView.getRootViewZshow();
    }

    /**
     * Tap on the error (true) or empty (false) state; runs the retry action set by the loader.
     */
    protected void onErrorRefresh(boolean isErrorRefresh) {
        if (mRetryAction != null) {
            mRetryAction.run();
        }
    }

    public void setRetryAction(Runnable retryAction) {
        this.mRetryAction = retryAction;
    }

    public boolean isDataEmpty() {
        return getData() == null || getData().isEmpty();
    }

    /**
     * Covers the list with the loading view while it has no data yet.
     */
    public void setStateLoading() {
        getRootView();
        if (mZShowView != null) {
            mZShowView.setStateLoading(isDataEmpty());
        }
    }

    public void setStateSuccess() {
        getRootView();
        if (mZShowView != null) {
            mZShowView.setStateSuccess();
        }
    }

    public void setStateEmpty() {
        getRootView();
        if (mZShowView != null) {
            mZShowView.setStateEmpty();
        }
    }

    public void setStateError(String msg) {
        getRootView();
        if (mZShowView != null) {
            mZShowView.setStateError(msg);
        }
    }

    public void setStateNoNetwork() {
        getRootView();
        if (mZShowView != null) {
            mZShowView.setStateNoNetwork();
        }
    }

    public void setEmptyDesString(String des) {
        mEmptyDes = des;
        if (mZShowView != null) {
            mZShowView.setEmptyDesString(des);
        }
    }

    /**
     * The pull-to-refresh view of this list, or null when it cannot be pulled.
     */
    public PullToRefreshBase<?> getPullRefreshView() {
        return null;
    }

    /**
     * true starts a refresh as a pull-down would (the loader reloads from the first page); false
     * ends the refreshing indicator.
     */
    public void setRefresh(boolean refresh) {
        PullToRefreshBase<?> pull = getPullRefreshView();
        if (pull == null) {
            return;
        }
        if (refresh) {
            pull.setRefreshing(false);
        } else {
            pull.onRefreshComplete();
        }
    }
}
