/*
 * Lists the user's submitted suggestions and leads either to writing a new one or to opening one
 * in SugDetailActivity. getDatas requests the suggestions for the current mask, or for "-1" when
 * the user type is not 1. chooseData rewrites log-type entries into formatted text, and setData
 * installs a fresh SugAdapter over the result. Coming back from a new suggestion refetches the
 * list. Coming back from a detail screen replaces the remembered row with the suggestion that
 * screen sends back.
 */
package com.huawei.it.xinsheng.app.mine.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.adapter.SugAdapter;
import com.huawei.it.xinsheng.app.mine.bean.Parsers;
import com.huawei.it.xinsheng.app.mine.bean.SugResult;
import com.huawei.it.xinsheng.app.mine.http.MineRequest;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseActivity;
import com.huawei.it.xinsheng.lib.publics.publics.config.NickInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.UserInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import org.json.JSONObject;

import z.td.component.manager.toast.ToastEngine;
import z.td.component.protocol.publics.callback.impl.ZBaseCallImpl;
import z.td.component.utils.AppUtil;
import z.td.component.utils.ResourceUtil;

/**
 * 描述：意见反馈界面
 */
public class SuggestionListActivity extends AppBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView sugLv;
    private LinearLayout noDataimg;
    /**
     * These request codes tell onActivityResult which of the two child screens has returned.
     */
    public static final int REQUEST_CODE_WRITE_SUG = 0;
    public static final int REQUEST_CODE_REPLY_SUG = 1;
    /**
     * Stays null until the first successful response. After that, chooseData reuses the same list
     * and clears it on each load.
     */
    private ArrayList<SugResult> datas;
    private LinearLayout sugLinLay;
    private TextView text_desc;
    private RelativeLayout root;
    private String maskId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fetch runs only when online; otherwise the list gets no adapter and no data.
        if (AppUtil.isNetworkConnected(this)) {
            getDatas();
        } else {
            ToastEngine.$(R.string.string_NetworkDisconnected);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.suggestion_layout;
    }

    @SuppressLint("NewApi")
    @Override
    protected void initDayOrNight(boolean isDay) {
        if (!isDay) {
            root.setBackgroundResource(R.color.bg_mine);
            sugLv.setDivider(getResources().getDrawable(R.color.transparent));
            sugLv.setDividerHeight((int) getResources().getDimension(R.dimen.common_line_divider_height));
            sugLinLay.setBackgroundResource(R.drawable.tb_btn_night_background);
            text_desc.setTextColor(getResources().getColor(R.color.commontext_night_color));
        } else {
            sugLv.setDivider(getResources().getDrawable(R.color.common_line_divider_day));
            sugLv.setDividerHeight((int) getResources().getDimension(R.dimen.common_line_divider_height));
        }
    }

    private void getDatas() {
        // Users whose type is not 1 query with mask "-1"; type 1 users query with their current
        // nick mask id.
        if (UserInfo.getUserType() != 1) {
            maskId = "-1";
        } else {
            maskId = NickInfo.getMaskId();
        }
        // A loading indicator is shown in onRequestPre and closed in onRequestAfter. An error runs
        // only the base handling and leaves the previous list in place.
        MineRequest.reqSugResult(this, maskId, new ZBaseCallImpl<JSONObject>() {
            @Override
            public void onResponseClass(@NonNull JSONObject jo) {
                super.onResponseClass(jo);
                ArrayList<SugResult> resultDatas = Parsers.getSugResults(jo);
                chooseData(resultDatas);
                setData();
            }

            @Override
            public void onErrorResponse(int errcode, @NonNull String errmsg) {
                super.onErrorResponse(errcode, errmsg);
            }

            @Override
            public void onRequestPre() {
                super.onRequestPre();
                startLoading(R.string.news_data_read);
            }

            @Override
            public void onRequestAfter() {
                super.onRequestAfter();
                endLoading();
            }
        });
    }
    public void setData() {
        // The empty placeholder appears only when a response arrived with no items; while datas is
        // still null it stays hidden.
        noDataimg.setVisibility(datas != null && datas.isEmpty() ? View.VISIBLE : View.GONE);
        // A new adapter is created on every load instead of updating the old one; its third
        // argument is true in night mode.
        sugLv.setAdapter(new SugAdapter(this, datas, !getDayOrNight()));
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        int id = view.getId();
        if (id == R.id.button_back) {
            finish();
        } else if (id == R.id.write_new_sug) {
            //去写新意见
            FeedBackNewActivity.startForResult(this, REQUEST_CODE_WRITE_SUG);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        // Saved so the suggestion returned by the detail screen can be written back into the same
        // row.
        this.position = position;
        Intent i = new Intent(this, SugDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", datas.get(position));
        i.putExtras(bundle);
        startActivityForResult(i, REQUEST_CODE_REPLY_SUG);
    }
    private int position = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //写意见返回
        if (requestCode == REQUEST_CODE_WRITE_SUG && resultCode == RESULT_OK) {
            if (AppUtil.isNetworkConnected(this)) {
                getDatas();
            } else {
                ToastEngine.$(R.string.string_NetworkDisconnected);
            }
        }
        //看意见详情返回回复
        if (requestCode == REQUEST_CODE_REPLY_SUG && resultCode == RESULT_OK) {
           SugResult result= (SugResult) data.getSerializableExtra("result");
            // Replaces the row at the position saved in onItemClick with the suggestion returned
            // under "result". For example, opening row 2 and returning swaps datas[2] for the
            // returned object, and the adapter is then notified.
            datas.remove(position);
            datas.add(position,result);
            ((SugAdapter) sugLv.getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    protected void initActionBarView(boolean isDay) {
        super.initActionBarView(isDay);
        setTitle(getString(R.string.module_setting_suggest_feedback));
        listenBackBtn(null);
    }

    @SuppressLint("NewApi")
    @Override
    protected void initViewData() {
        // Views are looked up here, while initContentView stays empty. The write button and its
        // description always get the night-style background and text color here; only night mode
        // restyles them in initDayOrNight.
        sugLv = findViewById(R.id.sug_lv);
        sugLinLay = findViewById(R.id.write_new_sug);
        root =findViewById(R.id.layout_bg);
        text_desc = findViewById(R.id.text_desc);
        text_desc.setTextColor(getResources().getColor(R.color.color_cccccc));
        sugLinLay.setBackgroundResource(R.drawable.tb_btn_night_background);
        noDataimg = findViewById(R.id.suggestion_no_data_layout);
    }

    @Override
    protected void initViewListener() {
        sugLinLay.setOnClickListener(this);
        sugLv.setOnItemClickListener(this);
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
    }


    private void chooseData(ArrayList<SugResult> resultDatas) {
        // Creates the list on first use and otherwise clears it, so each load replaces the entries
        // instead of appending to them.
        if (datas == null) {
            datas = new ArrayList<>();
        } else {
            datas.clear();
        }
        // Each parsed item goes into datas in order. Content starting with the first log prefix is
        // replaced by a formatted string built from cTime and loses its attachment. Content
        // starting with the second prefix is replaced the same way with a different string but
        // keeps its attachment. All other content is left unchanged.
        for (SugResult result : resultDatas) {
            String content;
            if (result.getContent().startsWith("《异常日志附件》")) {
                content = ResourceUtil.getString(R.string.news_string_six, result.getcTime());
                result.setContent(content);
                result.setAttachInfo(null);
            } else if (result.getContent().startsWith("[异常日志]")) {
                content = ResourceUtil.getString(R.string.news_string_seven, result.getcTime());
                result.setContent(content);
            }
            datas.add(result);
        }
    }

    @Override
    protected void performPv() {
        super.performPv();
        performPv(R.string.string_suggestion_feedback);
    }
}
