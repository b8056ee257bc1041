/*
 * Renders the "my circles" card: a clickable header that opens the user's circle list, and below
 * it a grid of at most five joined circles wrapped in a loading, empty and error state view.
 * initView builds the card and immediately calls initViewData. That method requests the
 * recommended-apps feed, takes its my-circle list and stores it with setData, and refreshView then
 * fills the grid from the held data. The same fetch runs again on reload, on either retry action
 * of the state view, and on each join or quit group broadcast received between onCreate and
 * onDestroy. Tapping a cell opens that circle's home, or the circle recommendation page for a
 * placeholder bean.
 */
package com.huawei.it.xinsheng.app.mine.holder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.activity.MyCircleActivity;
import com.huawei.it.xinsheng.lib.publics.app.publics.ConfigInfoManager;
import com.huawei.it.xinsheng.lib.publics.publics.bean.AppInfoBean;
import com.huawei.it.xinsheng.lib.publics.publics.bean.MoreMainResultObject;
import com.huawei.it.xinsheng.lib.publics.publics.config.UrlManager;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.ActivitySkipUtils;
import com.huawei.it.xinsheng.lib.publics.widget.roundview.RoundView;
import com.huawei.it.xinsheng.lib.publics.widget.web.ShowWebActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import z.td.component.constant.Broadcast;
import z.td.component.holder.base.BaseHolder;
import z.td.component.holder.base.IZShowable;
import z.td.component.holder.base.XShowView;
import z.td.component.manager.image.engine.ImageEngine;
import z.td.component.protocol.ProtocolEngine;
import z.td.component.protocol.publics.callback.impl.ZBaseCallImpl;
import z.td.component.protocol.publics.protocol.IProtNetAble;

public class MyCircleHolder extends BaseHolder<List<AppInfoBean>> {
    private GridView grid_view;
    private View big_line;
    private TextView subject_mark_title;
    private IZShowable xShowView;
    public View ll_root;
    private View mRightArrow;

    /**
     * Registered in onCreate and unregistered in onDestroy. Each join or quit group broadcast
     * refetches the list, so the grid follows membership changes.
     */
    private BroadcastReceiver mCircleInfoChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            initViewData();
        }
    };

    public MyCircleHolder(Context context) {
        super(context);


    }

    @Override
    protected void refreshView() {
        big_line.setBackgroundColor(Color.parseColor("#e8e8e8"));
        subject_mark_title.setTextColor(Color.parseColor("#333333"));
        List<AppInfoBean> result = getData();
        // Null data leaves the grid untouched and an empty list hides it. Otherwise a new adapter
        // is built and bound on every refresh.
        if (null != result) {
            if (result.size() == 0) {
                grid_view.setVisibility(View.GONE);
            } else {
                grid_view.setVisibility(View.VISIBLE);
                GridAdapter gridAdapter = new GridAdapter(mContext);
                // Only the first five circles are shown. For example, twelve results become a
                // subList of indices 0 to 4, which is a view over the held list, not a copy.
                if (result.size() > 5) {
                    result = result.subList(0, 5);
                }
                gridAdapter.setData(result);
                grid_view.setAdapter(gridAdapter);
            }

        }
    }

    @Override
    protected View initView() {
        View view = inflate(R.layout.my_circle_holder);
        ll_root = view.findViewById(R.id.ll_root);
        mRightArrow = view.findViewById(R.id.more_circle);
        // The arrow starts hidden and is shown only after a fetch returns at least one circle.
        mRightArrow.setVisibility(View.GONE);
        big_line = view.findViewById(R.id.big_line);
        subject_mark_title = (TextView) view.findViewById(R.id.subject_mark_title);
        // The whole card is the click target. A config flag chooses between the H5 my-circle page
        // and the native MyCircleActivity.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if(ConfigInfoManager.Companion.isOpenCircleSquareH5()){
                    String url = UrlManager.getMAPPUrl("myCircle");
                    ShowWebActivity.start(mContext, url);
                } else {

                    Intent intent = new Intent(mContext, MyCircleActivity.class);
                    mContext.startActivity(intent);

                }
            }
        });
        View gridView = inflate(R.layout.my_circle_holder_grid_view_layout);
        // The state view wraps the separately inflated grid layout, so its loading, empty and
        // error screens take the grid's place. Both retry actions rerun the same fetch.
        xShowView = new XShowView(mContext, gridView) {
            @Override
            public void onErrorRetry() {
                super.onErrorRetry();
                initViewData();
            }

            @Override
            public void onEmptyRetry() {
                initViewData();
            }
        };
        ViewGroup view_grroup = view.findViewById(R.id.grid_view_wrapper);
        View root = xShowView.getRootViewZshow();
        view_grroup.addView(root);
        // The grid is looked up under the state view's root, because the grid layout was handed to
        // XShowView instead of being inflated into the card layout.
        grid_view = root.findViewById(R.id.grid_view);
        // The first load starts as soon as the view is built, without waiting for onCreate.
        initViewData();
        return view;
    }

    private void initViewData() {
        IProtNetAble<MoreMainResultObject> protocol = ProtocolEngine.get().getNetProtocol(mContext);
        ZBaseCallImpl<MoreMainResultObject> zPageCall = new ZBaseCallImpl<MoreMainResultObject>(MoreMainResultObject.class) {

            @Override
            public void onResponseClass(@NonNull MoreMainResultObject moreMainResultObject) {
                super.onResponseClass(moreMainResultObject);
                // reset
                setData(new ArrayList<AppInfoBean>());
                // Clearing to an empty list first means an empty response leaves no stale circles
                // behind, so a later error finds no data and shows the error screen.
                xShowView.setStateSuccess();
                //for my circle
                ArrayList<AppInfoBean> data = moreMainResultObject.result.getMyCircle();
                // A non-empty list replaces the cleared one and shows the arrow. An empty one
                // switches the state view to its empty screen and hides the arrow.
                if (data.size() > 0) {
                    setData(data);
                    xShowView.setStateSuccess();
                    mRightArrow.setVisibility(View.VISIBLE);
                } else {
                    xShowView.setStateEmpty();
                    mRightArrow.setVisibility(View.GONE);
                }

            }

            @Override
            public void onRequestPre() {
                super.onRequestPre();
                xShowView.setStateLoading(true);
            }

            @Override
            public void onErrorResponse(int errorCode, @NonNull String error) {
                super.onErrorResponse(errorCode, error);
                // An error replaces the screen only when nothing is held yet, so a failed refresh
                // keeps a grid that loaded earlier.
                if (getData() == null || getData().isEmpty()) {
                    xShowView.setStateError(error);
                }
            }
        };

        // Page 1 with limit 9999 asks for the whole list in one request, and zPageCall receives
        // the result.
        protocol.setReqUrl(UrlManager.phpUrlMobile("AppCommend", "apps",
                "p", "1",
                "limit", "9999")).setListener(zPageCall).loadData();
    }

    /**
     * Public way for callers to refetch, following the same path as the retry actions and the
     * broadcast.
     */
    public void reload() {
        initViewData();
    }

    /**
     * Pair each call with onDestroy so the receiver does not stay registered after the holder is
     * gone.
     */
    public void onCreate() {
        Broadcast.JOIN_QUIT_GROUP.registerReceiver(mCircleInfoChangeReceiver);
    }

    public void onDestroy() {
        Broadcast.unregisterReceiver(mCircleInfoChangeReceiver);

    }

    /**
     * Adapter over the at most five beans handed in by refreshView. setData has to run before the
     * GridView asks for a count, because getCount reads data.size().
     */
    private class GridAdapter extends BaseAdapter {
        private Context context;
        private List<AppInfoBean> data;

        public void setData(List<AppInfoBean> data) {
            this.data = data;
        }

        private GridAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled: a new view stores its ViewHolder in the tag and a reused view
            // reads it back, so the findViewById lookups run once per row view.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflate(R.layout.circle_item);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.iv_header = (RoundView) convertView.findViewById(R.id.iv_header);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (GridAdapter.ViewHolder) convertView.getTag();
            }
            //全平台圆形头像
            viewHolder.iv_header.setType(1);
            final AppInfoBean bean = data.get(position);
            viewHolder.tv_name.setText(bean.getTitle());
            ImageEngine.get().displayImage(context, viewHolder.iv_header, bean.getIcon());
            // A fresh listener is set on every bind, so a recycled view opens the bean now at this
            // position. Placeholder beans go to the recommendation page and the rest go to that
            // circle's home.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    if (bean.isEmptyData()) {
                        ActivitySkipUtils.CircleRecommendFragmentSkip(context);
                    } else {
                        ActivitySkipUtils.circleHomeSkip(context, bean.getParam().data, bean.getTitle(), "");
                    }
                }
            });
            return convertView;
        }


        class ViewHolder {
            TextView tv_name;
            RoundView iv_header;
        }
    }
}
