/*
 * Drives a pull-to-refresh list from ZJSONObjectProtocol replies. A pull moves the protocol's page
 * and calls LoadNet. onResponse turns each reply into a holder state (loading, success, empty or
 * error) and a pull mode that allows only the directions that still have data. The paging rule
 * comes from limitPullMode, and getNowDataNum, minPullPage and maxPullPage are hooks for
 * subclasses. currentDataType records which pull started the last request so the reply can be
 * judged against it, and requestConut caps the re-login retries at three.
 */
package com.huawei.it.xinsheng.app.mine.interfaces;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.http.ZJSONObjectProtocol;
import com.huawei.it.xinsheng.app.mine.listener.ZNetRequestListener;
import com.huawei.it.xinsheng.lib.widget.pulltorefresh.PullToRefreshBase;
import com.huawei.it.xinsheng.lib.widget.pulltorefresh.PullToRefreshListView;

import org.json.JSONException;
import org.json.JSONObject;

import z.td.component.holder.PullListViewHolder;
import z.td.component.manager.toast.ToastEngine;
import z.td.component.utils.LogUtil;
import z.td.component.utils.ResourceUtil;
import z.td.component.utils.TimeUtils;

public abstract class ZJSONObjectHolderListenerImpl implements ZNetRequestListener<JSONObject> {
    public static final int LIMIT_PULL_MODE_DESC = 1; // 下拉加载数据 按降序获取数据
    public static final int LIMIT_PULL_MODE_ASC = 2; // 上拉加载数据 按升序获取数据
    public static final int LIMIT_PULL_MODE_NUM = 3; // 获取指定页数的数据
    public static final int DATATYPE_NONE = 0;
    public static final int DATATYPE_PULLDOWN = 1;
    public static final int DATATYPE_PULLUP = 2;

    /**
     * Starts as a pull-down, so the first load, which is made without a pull, is judged like one:
     * a zero count shows the empty state.
     */
    private int currentDataType = DATATYPE_PULLDOWN;

    private ZJSONObjectProtocol mProtocol;
    private Context mContext;
    private PullListViewHolder<?> holder;

    private int requestConut;// 内部处理重新登录次数

    public ZJSONObjectHolderListenerImpl(Context context, ZJSONObjectProtocol request, PullListViewHolder<?> holder) {
        this.mContext = context;
        this.holder = holder;
        this.mProtocol = request;
        if (holder != null) {
            holder.getViewHolderIntance().getPullTorefreshListView().setOnRefreshListener(new OnRefreshListener2Impl());
        }
    }

    private class OnRefreshListener2Impl implements PullToRefreshBase.OnRefreshListener2 {

        /**
         * DESC resets to the first page and ASC advances one. The mode is recorded before LoadNet
         * so that onResponse knows this request came from a pull-down.
         */
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            if (limitPullMode() == LIMIT_PULL_MODE_DESC) {
                mProtocol.initPage();
            } else if (limitPullMode() == LIMIT_PULL_MODE_NUM) {
                /* 往下拉，减页数重新加载数据 */
                mProtocol.upPage();
            } else {
                mProtocol.nextPage();
            }
            currentDataType = DATATYPE_PULLDOWN;
            mProtocol.LoadNet();

            if (iPerformPull != null) {
                iPerformPull.onPull(IPerformPull.MODE_DOWN);
            }
        }

        /**
         * DESC and NUM advance a page while ASC resets to the first. After the load starts, the
         * list scrolls to its last row (index count - 1, top offset 0).
         */
        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {

            if (limitPullMode() == LIMIT_PULL_MODE_DESC || limitPullMode() == LIMIT_PULL_MODE_NUM) {
                mProtocol.nextPage();
            } else {
                mProtocol.initPage();
            }

            currentDataType = DATATYPE_PULLUP;
            mProtocol.LoadNet();
            PullToRefreshListView pullTorefreshListView = holder.getViewHolderIntance().getPullTorefreshListView();
            if (pullTorefreshListView instanceof PullToRefreshListView) {
                PullToRefreshListView rListView = (PullToRefreshListView) pullTorefreshListView;
                ListView lv = (ListView) rListView.getRefreshableView();
                int scrool = lv.getCount() - 1;
                lv.setSelectionFromTop(scrool, 0);
            }
            if (iPerformPull != null) {
                iPerformPull.onPull(IPerformPull.MODE_UP);
            }
        }

    }

    /**
     * This is the only place on the success path that ends the refresh, so an override must call
     * super or call onRefreshComplete itself, or the pull indicator keeps spinning.
     */
    public void doAfaterRequestSuccessed(JSONObject response, int dataTyp) {
        holder.getViewHolderIntance().getPullTorefreshListView().onRefreshComplete();
    }

    public void doAfaterRequestFailed(String desc) {
        holder.setStateError(desc);
        holder.getViewHolderIntance().getPullTorefreshListView().onRefreshComplete();
    }

    @Override
    public void saveDataToLocal(JSONObject data) {

    }

    /**
     * Hook for the limit logic: 0 on a pull-down means empty, -1 means error, and any value below
     * limitNum means the last page was reached. The base value 0 makes every limited pull-down
     * show as empty.
     */
    public int getNowDataNum() {
        return 0;
    }

    public void setZJSONObjectProtocol(ZJSONObjectProtocol request) {
        this.mProtocol = request;
    }

    /**
     * Subclasses can't override this; they hook in through saveDataToLocal and the doAfaterRequest
     * methods.
     */
    @Override
    public final void onResponse(JSONObject response) {
        if (mProtocol == null) {
            throw new RuntimeException("lack JsonObjectRequest");
        }

        try {
            // A reply without a code counts as success (default 1). An errorInfo containing "1000"
            // takes precedence over the code and goes to the retry path, and the finally block
            // still runs on that early return.
            int code = response.optInt("code", 1);
            String errormsg = response.optString("errorInfo");
            if (!TextUtils.isEmpty(errormsg) && errormsg.contains("1000")) {
                aginLoginSubThread();
                return;
            }
            switch (code) {
                case 1: // success
                    requestConut = 0;
                    saveDataToLocal(response);
                    doAfaterRequestSuccessed(response, currentDataType);
                    boolean isOpenLimitRequest = mProtocol.isOpenLimitRequest();
                    if (isOpenLimitRequest) {
                        int nowDataNum = getNowDataNum();

                        // For example, a pull-down with 0 items shows the empty state, a pull-up
                        // with 0 items shows success, and -1 shows the error text.
                        if (nowDataNum == 0 && currentDataType == DATATYPE_PULLDOWN) {
                            holder.setStateEmpty();
                        } else {
                            if (getNowDataNum() == -1) {
                                holder.setStateError(ResourceUtil.getString(2047148779));
                            } else {
                                holder.setStateSuccess();
                            }
                        }

                        // For example, with limitNum 20, a reply of 8 items sets the no-data mode,
                        // so in DESC mode only pull-down stays enabled, while 20 or more items
                        // keeps both directions. A count of -1 is also below the limit.
                        int limitNum = mProtocol.limitNum();
                        if (nowDataNum < limitNum) {
                            setHolderModeWhenNoData();
                        } else {
                            setHolderModeWhenHasData();
                        }
                    } else {
                        holder.setStateSuccess();
                    }
                    break;
                case 0: // failure
                    // getString throws when desc is missing; the catch only logs it, so
                    // doAfaterRequestFailed is not called and the holder stays in its loading
                    // state. Codes other than 0, 1 and 1000 match no case and only update the time
                    // label in the finally block.
                    String desc = response.getString("desc");
                    doAfaterRequestFailed(desc);
                    break;
                case 1000:
                    aginLoginSubThread();
                    break;
            }
        } catch (JSONException e) {
            LogUtil.$_sys("---Exception---" + e.getMessage());
        } finally {
            onNetRequestAfter();
        }

    }

    private void aginLoginSubThread() {
    	// Calls one to three load again; the fourth shows the error and starts the count anew, as a
    	// success does.
    	requestConut++ ;
    	if (requestConut >3) {
    		requestConut = 0;
    		ToastEngine.$(ResourceUtil.getString(R.string.news_unknown_problem));
    		doAfaterRequestFailed(ResourceUtil.getString(R.string.news_unknown_problem));
    	} else {
    		mProtocol.LoadNet();
    	}
    }

    /**
     * Ends the refresh and updates the time label; requestConut keeps its value, so a later
     * re-login loop continues counting from it.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        holder.setStateError(error.getMessage());
        holder.getViewHolderIntance().getPullTorefreshListView().onRefreshComplete();
        onNetRequestAfter();
    }

    @Override
    public void onNetRequestPre() {
        holder.setStateLoading();
    }

    @Override
    public void onNetRequestAfter() {
        setUpdateTime();
    }

    @Override
    public void onLocalRequestAfter() {

    }

    @Override
    public void onLocalRequestPre() {

    }

    /***
     * 分页策略模式，默认为下拉有限制，上拉无限制
     */
    public int limitPullMode() {
        return  LIMIT_PULL_MODE_DESC;
    }

    /**
     * For example, in NUM mode with pages 1 to 5, page 3 is at most 5 and gives PULL_FROM_START;
     * only a page past 5 gives BOTH. With the default range of 1 to 1, page 1 disables pulling.
     */
    private void setHolderModeWhenNoData() {
        if (limitPullMode() == LIMIT_PULL_MODE_DESC) {
            holder.getViewHolderIntance().getPullTorefreshListView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else if (limitPullMode() == LIMIT_PULL_MODE_NUM) {
            if (mProtocol.getCurrentPage() == minPullPage() && mProtocol.getCurrentPage() == maxPullPage()) {
                holder.getViewHolderIntance().getPullTorefreshListView().setMode(PullToRefreshBase.Mode.DISABLED);
            } else if (mProtocol.getCurrentPage() <= maxPullPage()) {
                holder.getViewHolderIntance().getPullTorefreshListView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                holder.getViewHolderIntance().getPullTorefreshListView().setMode(PullToRefreshBase.Mode.BOTH);
            }
        } else {
            holder.getViewHolderIntance().getPullTorefreshListView().setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        }
    }

    /**
     * For example, in NUM mode with pages 1 to 5, page 1 allows only pull-up, page 5 only
     * pull-down, and page 3 both.
     */
    private void setHolderModeWhenHasData() {
        if (limitPullMode() == LIMIT_PULL_MODE_DESC) {
            holder.getViewHolderIntance().getPullTorefreshListView().setMode(PullToRefreshBase.Mode.BOTH);
        } else if (limitPullMode() == LIMIT_PULL_MODE_NUM) {
            if (mProtocol.getCurrentPage() == minPullPage() && mProtocol.getCurrentPage() == maxPullPage()) {
                holder.getViewHolderIntance().getPullTorefreshListView().setMode(PullToRefreshBase.Mode.DISABLED);
            } else if (mProtocol.getCurrentPage() == minPullPage()) {
                holder.getViewHolderIntance().getPullTorefreshListView().setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            } else if (mProtocol.getCurrentPage() == maxPullPage()) {
                holder.getViewHolderIntance().getPullTorefreshListView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                holder.getViewHolderIntance().getPullTorefreshListView().setMode(PullToRefreshBase.Mode.BOTH);
            }
        } else {
            holder.getViewHolderIntance().getPullTorefreshListView().setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    /***
     * 分页最小页
     */
    public int minPullPage() {
        return 1;
    }

    /***
     * 分页最大页
     */
    public int maxPullPage() {
        return 1;
    }

    /**
     * getLoadingLayoutProxy(true, false) takes only the header layout, so the time label is shown
     * on pull-down and not in the footer.
     */
    private void setUpdateTime() {

        String label = TimeUtils.getUpdateTime();
        holder.getViewHolderIntance().getPullTorefreshListView().getLoadingLayoutProxy(true, false)
                .setLastUpdatedLabel(ResourceUtil.getString(2047148537) + label);
    }

    /***
     * 执行下拉 上拉监听回调
     */
    public interface IPerformPull {
        static final int MODE_DOWN = 0x01;
        static final int MODE_UP = 0x02;

        public void onPull(int mode);
    }

    private IPerformPull iPerformPull;

    /**
     * Returns this, so the call can be chained after the constructor.
     */
    public ZJSONObjectHolderListenerImpl setIPerformPull(IPerformPull iD) {
        this.iPerformPull = iD;
        return this;
    }
}
