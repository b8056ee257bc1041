package z.td.component.protocol.publics.callback.impl;

import android.content.Context;

import com.huawei.it.xinsheng.lib.widget.pulltorefresh.PullToRefreshBase;

import z.td.component.holder.base.BaseViewHolder;
import z.td.component.protocol.publics.callback.IPerformPull;
import z.td.component.protocol.publics.protocol.IProtPageAble;
import z.td.component.utils.TimeUtils;

/**
 * Paging callback binding a page protocol to a list holder. It listens to the holder's pulls and
 * loads the pages, tells the subclass each page through onResponse(response, rspType, page,
 * limit) and then asks curDataSize how many items the page held: fewer than the page size means
 * there is nothing more to load.
 *
 * pullMode 0: pull-down reloads the first page, pull-up loads the next one; an empty first page
 * shows the holder's empty state. pullMode 2: the same, but the empty state is left to the
 * caller. pullMode 1 (chat-like lists, newest at the bottom): pull-down loads the next (older)
 * page, pull-up reloads the first page.
 *
 * isFirstPage() is true for the first load and for the direction that starts again in mode 0 and
 * 2 (pull-down), and for pull-down in mode 1, i.e. whenever the page goes in front of what is
 * shown or replaces it.
 */
public class ZPageCallImpl<T> extends ZBaseCallImpl<T> {

    public static final int PULL_MODE_NORMAL = 0;
    public static final int PULL_MODE_REVERSE = 1;
    public static final int PULL_MODE_NORMAL_NO_EMPTY = 2;

    /** rspType of the first load and of pull-downs. */
    public static final int RSP_TYPE_PULL_DOWN = 1;
    /** rspType of pull-ups. */
    public static final int RSP_TYPE_PULL_UP = 2;

    protected Context mContext;
    private final IProtPageAble<T> protocol;
    private final BaseViewHolder<?> holder;
    private final int pullMode;
    private int rspType = RSP_TYPE_PULL_DOWN;
    private IPerformPull iPerformPull;

    public ZPageCallImpl(Context context, IProtPageAble<T> protocol, Class<T> clazz, BaseViewHolder<?> holder, int pullMode) {
        super(clazz);
        this.mContext = context;
        this.protocol = protocol;
        this.holder = holder;
        this.pullMode = pullMode;
        bindHolder();
    }

    public ZPageCallImpl(Context context, IProtPageAble<T> protocol, BaseViewHolder<?> holder, int pullMode) {
        this(context, protocol, null, holder, pullMode);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void bindHolder() {
        if (holder == null) {
            return;
        }
        holder.setRetryAction(new Runnable() {
            @Override
            public void run() {
                rspType = RSP_TYPE_PULL_DOWN;
                protocol.initPage();
                protocol.loadData();
            }
        });
        PullToRefreshBase pull = holder.getPullRefreshView();
        if (pull != null) {
            pull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                    onPull(IPerformPull.MODE_DOWN);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                    onPull(IPerformPull.MODE_UP);
                }
            });
        }
    }

    private void onPull(int mode) {
        if (iPerformPull != null && iPerformPull.onPull(mode)) {
            return;
        }
        boolean down = mode == IPerformPull.MODE_DOWN;
        if (pullMode == PULL_MODE_REVERSE ? !down : down) {
            protocol.initPage();
        } else {
            protocol.nextPage();
        }
        rspType = down ? RSP_TYPE_PULL_DOWN : RSP_TYPE_PULL_UP;
        protocol.loadData();
    }

    public ZPageCallImpl<T> setIPerformPull(IPerformPull iPerformPull) {
        this.iPerformPull = iPerformPull;
        return this;
    }

    public boolean isFirstPage() {
        return rspType == RSP_TYPE_PULL_DOWN;
    }

    public IProtPageAble<T> getProtocol() {
        return protocol;
    }

    @Override
    public void onRequestPre() {
        super.onRequestPre();
        if (holder != null && holder.isDataEmpty()) {
            holder.setStateLoading();
        }
    }

    @Override
    public void onResponseClass(T response) {
        super.onResponseClass(response);
        int page = protocol.getCurrentPage();
        int limit = protocol.getPageLimitNum();
        int type = rspType;
        onResponse(response, type, page, limit);
        int size = curDataSize(response, type, page, limit);
        if (holder != null) {
            if (size < 0) {
                holder.setStateError(null);
            } else if (size == 0 && type == RSP_TYPE_PULL_DOWN && holder.isDataEmpty()
                    && pullMode != PULL_MODE_NORMAL_NO_EMPTY) {
                holder.setStateEmpty();
            } else {
                holder.setStateSuccess();
            }
            setPullModeFor(size >= limit);
        }
        rspType = RSP_TYPE_PULL_DOWN;
    }

    private void setPullModeFor(boolean hasMore) {
        PullToRefreshBase<?> pull = holder.getPullRefreshView();
        if (pull == null || pull.getMode() == PullToRefreshBase.Mode.DISABLED) {
            return;
        }
        if (pullMode == PULL_MODE_REVERSE) {
            pull.setMode(hasMore ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_END);
        } else {
            pull.setMode(hasMore ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    /**
     * One page arrived.
     *
     * @param rspType RSP_TYPE_PULL_DOWN or RSP_TYPE_PULL_UP
     * @param p       the page number that was loaded
     * @param limit   the page size
     */
    public void onResponse(T response, int rspType, int p, int limit) {
    }

    /**
     * Items in this page; -1 shows the error state. Called after onResponse.
     */
    protected int curDataSize(T response, int rspType, int p, int limit) {
        return 0;
    }

    @Override
    public void onErrorResponse(int code, String msg) {
        super.onErrorResponse(code, msg);
        // A failed pull-up stays on the page that was shown.
        if (rspType == RSP_TYPE_PULL_UP && pullMode != PULL_MODE_REVERSE
                || rspType == RSP_TYPE_PULL_DOWN && pullMode == PULL_MODE_REVERSE && !protocol.isFirstPage()) {
            protocol.upPage();
        }
        rspType = RSP_TYPE_PULL_DOWN;
        onErrorResponse(msg);
    }

    /**
     * Error with the message only; shows the error state while the list is empty.
     */
    public void onErrorResponse(String msg) {
        if (holder != null && holder.isDataEmpty()) {
            holder.setStateError(msg);
        }
    }

    @Override
    public void onRequestAfter() {
        super.onRequestAfter();
        if (holder != null) {
            PullToRefreshBase<?> pull = holder.getPullRefreshView();
            if (pull != null) {
                pull.onRefreshComplete();
                pull.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(TimeUtils.getUpdateTime());
            }
        }
    }
}
