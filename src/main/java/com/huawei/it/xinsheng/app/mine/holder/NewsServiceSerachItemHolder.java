/*
 * Renders one subscription-account row in a letter-grouped search list and lets the user follow or
 * unfollow the account. refreshView copies the account's isSubscribe flag into state and draws the
 * follow button from it. A tap on that button first checks the network, then either sends the
 * request at once or, for an account already followed, asks for confirmation.
 * requestServiceNumData shows the progress dialog and calls NewsServiceFollowProtocolHelper; on
 * success it flips state, writes it back into the bound bean and redraws the button.
 */
package com.huawei.it.xinsheng.app.mine.holder;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.protocol.NewsServiceFollowProtocolHelper;
import com.huawei.it.xinsheng.lib.publics.news.im.bean.ServiceNumBean;
import com.huawei.it.xinsheng.lib.publics.news.im.engine.ServiceMsgEngineAble;
import com.huawei.it.xinsheng.lib.publics.news.im.engine.impl.ServiceMsgEngineImpl;
import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo;
import com.huawei.it.xinsheng.lib.publics.widget.cardview.SelectableTextView;
import com.huawei.it.xinsheng.lib.publics.widget.dialog.DialogUtil;
import com.huawei.it.xinsheng.lib.publics.widget.dialog.SureDialog;
import com.huawei.it.xinsheng.lib.publics.widget.dialog.UploadProgressDialog;
import com.huawei.it.xinsheng.lib.publics.widget.roundview.RoundView;

import java.net.URLDecoder;

import org.json.JSONObject;

import z.td.component.holder.base.BaseHolder;
import z.td.component.manager.image.engine.ImageEngine;
import z.td.component.manager.toast.ToastEngine;
import z.td.component.protocol.publics.callback.impl.ZBaseCallImpl;
import z.td.component.utils.AppUtil;
import z.td.component.utils.ResourceUtil;

/**
 *     订阅号搜索条况的展开item
 */

public class NewsServiceSerachItemHolder extends BaseHolder<ServiceNumBean.ServiceNumResult> implements View.OnClickListener {

    private TextView mTitle;
    private SelectableTextView detailed;
    private RoundView mIcon;
    private View ll_follow;
    private TextView mFollow;
    private TextView catalog;
    /**
     * Created once in the constructor and reused for every request; onRequestAfter closes it.
     */
    private UploadProgressDialog upd;//自定义的等待对话框


    /**
     * Follow flag: "1" is treated as followed and anything else as not followed. It must be
     * non-null before a tap, since selectFollowOrUnFollow calls state.equals.
     */
    private String state;

    private String isRequired;

    /**
     * 当前数据
     */
    private ServiceNumBean.ServiceNumResult data;
    private View line;
    private View line2;


    public NewsServiceSerachItemHolder(Context mContext) {
        super(mContext);
        upd = DialogUtil.createProgressDialog(mContext, DialogUtil.TYPE_CANCELABLE);
    }

    @Override
    protected void refreshView() {
        data = getData();

        // Only the first row of each letter group shows the catalog header and its divider. Other
        // rows hide both, so a reused row does not keep a stale header.
        if (data.isFirst) {
            catalog.setVisibility(View.VISIBLE);
            catalog.setText(data.sortLetters);
            line.setVisibility(View.VISIBLE);
        } else {
            catalog.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }

        mTitle.setText(data.nodeName);

        detailed.setTextAtFaceUrl(data.description);

        state = data.isSubscribe;
        isRequired = data.isRequired;
        setFollowStatus();

        // nodeIcon is URL-decoded before it is handed to the image loader.
        String url = URLDecoder.decode(data.nodeIcon);
        ImageEngine.get().displayImage(mContext, mIcon, url);
    }

    @Override
    protected View initView() {
        View view = View.inflate(mContext, ModeInfo.isDay() ? R.layout.my_news_main_list_item2 : R.layout.my_news_main_list_item2_night, null);
        detailed = (SelectableTextView) view.findViewById(R.id.tv_news_list_view_item_detailed);
        mIcon = (RoundView) view.findViewById(R.id.iv_news_list_view_item_image);
        mTitle = (TextView) view.findViewById(R.id.tv_news_list_view_item_title);
        ll_follow = view.findViewById(R.id.rl_news_list_view_item_follow);
        mFollow = (TextView) view.findViewById(R.id.bt_news_list_view_item_follow);
        catalog = (TextView) view.findViewById(R.id.tv_news_service_item_catalog);
        line2 = view.findViewById(R.id.view_news_list_view_item_line_v);
        line = view.findViewById(R.id.view_news_list_view_item_line);

        // isShowAssistZ is read once here. A subclass that returns false hides the follow area and
        // its divider for the life of the holder.
        ll_follow.setVisibility(isShowAssistZ() ? View.VISIBLE : View.GONE);
        line2.setVisibility(isShowAssistZ() ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    protected void initListener() {
        super.initListener();
        mFollow.setOnClickListener(this);
    }


    /**
     * 判断是否显示 进入助理
     */
    protected boolean isShowAssistZ() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // With no connection, only a toast is shown and no request or dialog starts.
        if (!AppUtil.isNetworkConnected(mContext)) {
            ToastEngine.$(2047148636);
        } else {
            selectFollowOrUnFollow();
        }
    }

    /**
     * 选择
     */
    private void selectFollowOrUnFollow() {
        // An account that is not followed is requested at once with false; a followed account
        // first goes through the confirmation dialog.
        if (!state.equals("1")) {
            requestServiceNumData(false);
        } else {
            showSelectDialog();
        }
    }


    /**
     * 此方法用于显示dialog
     */
    private void showSelectDialog() {
        SureDialog.Builder builder = new SureDialog.Builder((Activity)mContext);
        builder.setTitle(ResourceUtil.getString(2047148631))
                .setMessage(ResourceUtil.getString(R.string.news_unfollow_tips))
                .setButton1(ResourceUtil.getString(2047148104))
                .setButton2(ResourceUtil.getString(2047148106))
                .setButtonClickListener(getButtonClickListener())
                .build();
    }


    private DialogInterface.OnClickListener getButtonClickListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // BUTTON_POSITIVE only closes the dialog, and BUTTON_NEGATIVE closes it and then
                // sends the request with true. Any other button is ignored.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        requestServiceNumData(true);
                        break;
                }
            }
        };
    }


    private void requestServiceNumData(boolean isSubscribe) {
        // The dialog is shown before the call and closed in onRequestAfter, not in the success or
        // error branch.
        upd.show();
        NewsServiceFollowProtocolHelper.request(mContext,
                isSubscribe,
                getData().nodeID, new ZBaseCallImpl<JSONObject>() {
                    @Override
                    public void onResponseClass(@NonNull JSONObject response) {
                        super.onResponseClass(response);
                        String status = response.optString("status");
                        if ("success".equals(status)) {
                            // The toast is picked from the old state, before the flip below. For
                            // example, state "1" selects the first message and then becomes "0".
                            ToastEngine.$(ResourceUtil.getString("1".equals(state) ?  2047148622 : 2047148618));
                            state = state.equals("1") ? "0" : "1";
                            // Writing back to the bean and setting isStateChange keeps the change
                            // when the row is rebound, since refreshView reads isSubscribe again.
                            data.isSubscribe = state;
                            data.isStateChange = true;
                            // After the flip to "0", the stored service messages for this nodeID
                            // are deleted through ServiceMsgEngineImpl.
                            if (state.equals("0")) {
                                ServiceMsgEngineAble engine = new ServiceMsgEngineImpl(mContext);
                                engine.delMsg(getData().nodeID);
                            }
                            setFollowStatus();

                        } else if ("fail".equals(status)) {
                            // On "fail", the message comes from result.statusDesCn; any other
                            // status shows the whole response JSON.
                            String statusDesCn = response.optJSONObject("result").optString("statusDesCn");
                            ToastEngine.$(statusDesCn);
                        } else {
                            ToastEngine.$(response.toString());
                        }
                    }

                    @Override
                    public void onErrorResponse(int errCode, @NonNull String error) {
                        super.onErrorResponse(errCode, error);
                    }

                    @Override
                    public void onRequestAfter() {
                        super.onRequestAfter();
                        DialogUtil.closeDialogSafe(mContext,upd);
                    }
                });
    }


    private void setFollowStatus(){
        // Only "1" draws the unfollow icon; null or any other value draws the follow icon.
        if ("1".equals(state)) {
            mFollow.setBackgroundResource(R.drawable.icon_people_unfollow_normal);
        }else {
            mFollow.setBackgroundResource(R.drawable.icon_people_follow_normal);
        }
    }

}
