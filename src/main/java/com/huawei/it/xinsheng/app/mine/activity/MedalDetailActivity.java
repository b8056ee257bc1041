/*
 * Shows one medal's details: a large image, name, description and, when present, the date it was
 * conferred. The standard action bar is hidden, and the layout's own back icon finishes the
 * screen. initViewData reads the medal id from the "id" intent extra and requests the medalDetail
 * endpoint through the protocol engine. The callback either fills the views through
 * processSuccessData or shows the server's error message as a toast.
 */
package com.huawei.it.xinsheng.app.mine.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.lib.publics.bbs.bean.MedalDetailResult;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseActivity;
import com.huawei.it.xinsheng.lib.publics.publics.config.UrlManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import z.td.component.manager.image.engine.ImageEngine;
import z.td.component.manager.toast.ToastEngine;
import z.td.component.protocol.ProtocolEngine;
import z.td.component.protocol.publics.callback.impl.ZBaseCallImpl;
import z.td.component.protocol.publics.protocol.IProtNetAble;
import z.td.component.utils.ResourceUtil;

public class MedalDetailActivity extends AppBaseActivity {

    private ImageView rv_medal_big;
    private TextView tvMedalName;
    private TextView tvMedalDesc;
    /**
     * Created in initViewData and passed to the request as its listener; the field keeps it for
     * the life of the activity.
     */
    private ZBaseCallImpl<MedalDetailResult> zBaseCall;
    private TextView tvMedalConferTime;


    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_medal_detail;
    }

    @Override
    protected boolean isShowActionBar() {
        // Hides the base action bar; the back icon set up in initContentView takes its place.
        return false;
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        super.initContentView(savedInstanceState);

        rv_medal_big = findViewById(R.id.rv_medal_big);
        tvMedalName = findViewById(R.id.tv_medal_name);
        tvMedalDesc = findViewById(R.id.tv_medal_desc);
        tvMedalConferTime = findViewById(R.id.tv_medal_confertime);

        ImageView ivBack = findViewById(R.id.iv_back);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                finish();
            }
        });

    }

    @Override
    protected void initViewData() {
        super.initViewData();
        // The caller must supply the medal id under the "id" extra; it goes straight into the
        // request URL.
        String id = getIntent().getStringExtra("id");
        IProtNetAble<MedalDetailResult> protocol = ProtocolEngine.get().getNetProtocol(this);
        zBaseCall = new ZBaseCallImpl<MedalDetailResult>(MedalDetailResult.class) {
            @Override
            public void onResponseClass(@NonNull MedalDetailResult response) {
                super.onResponseClass(response);
                processSuccessData(response);
            }

            @Override
            public void onErrorResponse(int code, @NonNull String msg) {
                super.onErrorResponse(code, msg);
                ToastEngine.$(msg);
            }
        };

        // The request carries the medal id as its "id" parameter and reports back through
        // zBaseCall.
        protocol.setReqUrl(UrlManager.phpUrlMobile("Notify", "medalDetail","id",id))
                .setListener(zBaseCall)
                .loadData();
    }

    private void processSuccessData(MedalDetailResult response) {
        ImageEngine.get().displayImage(this, rv_medal_big, response.result.getBigAttach());
        tvMedalName.setText(response.result.getMedal_name());
        tvMedalDesc.setText(response.result.getMedal_desc());

        // The conferral-time view becomes visible only when the server sends a non-empty time;
        // otherwise it keeps the visibility set in the layout.
        if (!TextUtils.isEmpty(response.result.getConferTime())) {
            tvMedalConferTime.setVisibility(View.VISIBLE);
            tvMedalConferTime.setText(ResourceUtil.getString(2047148976, response.result.getConferTime()));
        }


    }


}
