/*
 * Shows the description of one forbid record, passed in as a serialized argument. newInstance
 * stores the record under a key that onCreate reads back. initContentView wraps the layout in a
 * ZShowView with loading, success and error states, and initViewData fills in the description
 * straight away. loadNetData instead fetches the reason text from the forum endpoint.
 */
package com.huawei.it.xinsheng.app.mine.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.bean.ForbidRecordBean;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseFragment;
import com.huawei.it.xinsheng.lib.publics.publics.config.UrlManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import z.td.component.holder.base.ZShowView;
import z.td.component.manager.toast.ToastEngine;
import z.td.component.protocol.ProtocolEngine;
import z.td.component.protocol.publics.callback.impl.ZBaseCallImpl;
import z.td.component.protocol.publics.protocol.IProtNetAble;
import z.td.component.utils.LogUtil;
import z.td.component.utils.ResourceUtil;

public class ForbidedDetailFragment extends AppBaseFragment {

    TextView detailText;
    ZShowView zShowView;
    ForbidRecordBean mForbidRecordBean;
    private View mRootView;

    /**
     * The "ForbidRecordBean" key used here must match the key read in onCreate.
     */
    public static ForbidedDetailFragment newInstance(ForbidRecordBean forbidRecordBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("ForbidRecordBean",forbidRecordBean);
        ForbidedDetailFragment forbidedDetailFragment = new ForbidedDetailFragment();
        forbidedDetailFragment.setArguments(bundle);
        return forbidedDetailFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default is null, and initViewData calls getDesc on this bean, so the fragment needs
        // its arguments from newInstance.
        mForbidRecordBean = (ForbidRecordBean) getArgumentValues("ForbidRecordBean",null);
    }

    @Override
    protected void initDayOrNight(boolean dayMode, boolean isInitCurrent) {

    }

    @Override
    protected View initContentView(Bundle savedInstanceState) {
        mRootView = inflate(R.layout.forbid_detail_holder_layout);
        detailText = mRootView.findViewById(R.id.tv_forbid_detail);
        // Retry runs the base handling first, then puts the view back into its loading state.
        zShowView = new ZShowView(getContext(), mRootView){
            @Override
            public void onErrorRetry() {
                super.onErrorRetry();
                zShowView.setStateLoading(true);
            }
        };
        return zShowView.getRootView();
    }

    @Override
    protected void initViewData() {
        // The data is already local, so the loading state is replaced by success right away.
        zShowView.setStateLoading(true);
        detailText.setText(mForbidRecordBean.getDesc());
        zShowView.setStateSuccess();
    }

    /**
     * Joins every string in the response's "result" array with no separator, so ["a","b"] shows as
     * "ab" and an empty array shows empty text. A JSON parse error is only logged and leaves the
     * view in its current state; a request error shows a toast and the error state.
     */
    private void loadNetData(){
        IProtNetAble<String> iProtNetAble = ProtocolEngine.get().getNetProtocol(getContext());
        iProtNetAble.setReqUrl(UrlManager.phpUrlMobile("Forum", "getDeleteReason"))
                .setListener(new ZBaseCallImpl<String>() {
                    @Override
                    public void onResponseClass(@NonNull String response) {
                        super.onResponseClass(response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray =  jsonObject.getJSONArray("result");
                            String reason = "";
                            if (jsonArray.length()>0){
                                for (int i = 0;i<jsonArray.length();i++){
                                    reason += jsonArray.getString(i);
                                }
                            }
                            zShowView.setStateSuccess();
                            detailText.setText(reason);
                        } catch (JSONException e) {
                            LogUtil.$_sys("---Exception---"+e.getMessage());
                        }
                    }

                    @Override
                    public void onErrorResponse(int code, @NonNull String msg) {
                        super.onErrorResponse(code, msg);
                        ToastEngine.$("获取数据失败,请稍后再试!");
                        zShowView.setStateError(ResourceUtil.getString(2047148833));
                    }
                }).loadData();
    }
}
