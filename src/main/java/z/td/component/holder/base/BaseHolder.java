package z.td.component.holder.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import z.td.component.holder.listener.IHolderViewHandler;

/**
 * A piece of UI bound to one data object. The view is built on first use by initView (then
 * initListener); setData stores the data and calls refreshView.
 */
public abstract class BaseHolder<Data> implements View.OnAttachStateChangeListener {

    protected Context mContext;
    private View mRootView;
    private boolean mCreatingView;
    private Data mData;
    private final boolean mFull;
    private IHolderViewHandler<Data> mHolderViewHandler;

    public BaseHolder(Context context) {
        this(context, false);
    }

    /**
     * @param full the root view fills its parent when added by addSelf2View
     */
    public BaseHolder(Context context, boolean full) {
        this.mContext = context;
        this.mFull = full;
    }

    protected abstract View initView();

    /**
     * Shows getData() in the views; called by setData and performRefresh.
     */
    protected void refreshView() {
    }

    protected void initListener() {
    }

    public View getRootView() {
        if (mRootView == null && !mCreatingView) {
            mCreatingView = true;
            try {
                mRootView = initView();
            } finally {
                mCreatingView = false;
            }
            if (mRootView != null) {
                mRootView.addOnAttachStateChangeListener(this);
                initListener();
            }
        }
        return mRootView;
    }

    public void setData(Data data) {
        mData = data;
        if (getRootView() != null) {
            refreshView();
        }
    }

    public Data getData() {
        return mData;
    }

    public void performRefresh() {
        if (getRootView() != null) {
            refreshView();
        }
    }

    /**
     * Moves the root view into parent (out of any former parent).
     */
    public void addSelf2View(ViewGroup parent) {
        View root = getRootView();
        if (root == null || parent == null) {
            return;
        }
        if (root.getParent() instanceof ViewGroup) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        if (mFull) {
            parent.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            parent.addView(root);
        }
    }

    protected View inflate(int layoutId) {
        return LayoutInflater.from(mContext).inflate(layoutId, null);
    }

    protected View inflateByLayoutId(int layoutId) {
        return inflate(layoutId);
    }

    public void setHolderViewHandler(IHolderViewHandler<Data> handler) {
        this.mHolderViewHandler = handler;
    }

    public IHolderViewHandler<Data> getHolderViewHandler() {
        return mHolderViewHandler;
    }

    /**
     * Hands an event of this holder's views to the handler; false when there is none.
     */
    protected boolean performHolderViewHandle(String tag, View contextView) {
        return mHolderViewHandler != null
                && mHolderViewHandler.onHolderViewHandle(tag, this, getData(), contextView);
    }

    /**
     * Called when a list takes the row view back for reuse.
     */
    public void onRecycle() {
    }

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
    }
}
