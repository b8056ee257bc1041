/*
 * Shows one suggestion followed by its replies and lets the user add a reply. onCreate turns the
 * suggestion passed as "data" into a SugReplyResult placed at index 0 of the reply list, so the
 * adapter renders it as the first entry. finish removes that entry again and returns the
 * suggestion as "result" with RESULT_OK. The send control opens FeedBackNewActivity; a reply it
 * returns under "response" is appended to the list and the adapter is refreshed.
 */
package com.huawei.it.xinsheng.app.mine.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.adapter.SugDetailAdapter;
import com.huawei.it.xinsheng.app.mine.bean.SugReplyResult;
import com.huawei.it.xinsheng.app.mine.bean.SugResult;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseActivity;
import com.huawei.it.xinsheng.lib.publics.widget.progressedittext.CopyNoSpaceEditText;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * 描述：意见详情，回复意见
 */
public class SugDetailActivity extends AppBaseActivity implements View.OnClickListener {
    private ListView sugDetailLv;
    private ArrayList<SugReplyResult> datas;
    private Button sendIv;
    private CopyNoSpaceEditText repleyEt;
    private LinearLayout root;
    private SugDetailAdapter sda;
    private String sugId;
    private SugResult result;
    /**
     * Never assigned, so it holds the int default 0, both when FeedBackNewActivity is started and
     * when its result is matched.
     */
    private int REQUEST_CODE_WRITE_SUG;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The "data" extra must be present, because result is dereferenced on the next line with
        // no null check.
        result = (SugResult) getIntent().getSerializableExtra("data");
        sugId = result.getSugId();
        // The entry for the suggestion itself copies its content, time and attachment and is
        // marked isadmin "0".
        SugReplyResult srr = new SugReplyResult();
        srr.setContent(result.getContent());
        srr.setcTime(result.getcTime());
        srr.setIsadmin("0");
        srr.setAttachInfo(result.getAttachInfo());
        datas = result.getReplyResults();
        datas.add(0, srr);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.sug_detail_layout;
    }

    @Override
    public void finish() {
        // Removes the suggestion entry added in onCreate; the size check avoids an exception on an
        // empty list. The back button also ends here, so the caller receives RESULT_OK with result
        // on that path too.
        if (datas.size() > 0) datas.remove(0);
        Intent i = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("result", result);
        i.putExtras(bundle);
        setResult(RESULT_OK, i);
        super.finish();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        int id = view.getId();
        if (id == R.id.button_back) {
            finish();
        } else if (id == R.id.sug_details_iv) {
            /*
             回复我的意见
             */
            FeedBackNewActivity.startForResult(this, sugId,REQUEST_CODE_WRITE_SUG);
        }
    }

    private void estimateDayOrNight() {
        if (!getDayOrNight()) {
            root.setBackgroundResource(R.color.bg_mine);
            repleyEt.setBackgroundResource(R.drawable.dialog_button_background_night);
            // Converts 10 dp to pixels; for example, density 3.0 gives 30 px of padding on every
            // side.
            int p = (int) (getResources().getDisplayMetrics().density * 10);
            repleyEt.setPadding(p, p, p, p);
            repleyEt.setTextColor(getResources().getColor(R.color.commontext_night_color));
            sugDetailLv.setDivider(getResources().getDrawable(R.color.transparent));
        } else {
            sugDetailLv.setDivider(getResources().getDrawable(R.color.common_line_divider_day));
        }
    }

    @Override
    protected void initActionBarView(boolean isDay) {
        super.initActionBarView(isDay);
        setTitle(getString(R.string.module_setting_suggest_feedback));
        listenBackBtn(null);
    }

    @Override
    protected void initViewData() {
        estimateDayOrNight();
        // The third argument is true in night mode.
        sda = new SugDetailAdapter(this, datas, !getDayOrNight());
        sugDetailLv.setAdapter(sda);
    }

    @Override
    protected void initViewListener() {
        sendIv.setOnClickListener(this);
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        sugDetailLv = findViewById(R.id.sug_detail_lv);
        root = findViewById(R.id.sug_detail_root);
        repleyEt = findViewById(R.id.sug_details_et);
        sendIv = findViewById(R.id.sug_details_iv);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from FeedBackNewActivity is handled. data is read without a
        // null check, so that activity must send back an intent carrying "response".
        if (requestCode == REQUEST_CODE_WRITE_SUG && resultCode == RESULT_OK)
        {
            SugReplyResult srr = (SugReplyResult) data.getSerializableExtra("response");
           datas.add(srr);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sda.notifyDataSetChanged();
                }
            });
        }

    }
    @Override
    protected void performPv() {
        super.performPv();
        performPv(R.string.string_suggestion_replyDetial);
    }
}
