/*
 * Lets the user enter text and returns it to the calling activity. The caller fills a bundle with
 * the BundleParameter keys and starts this screen for a result. initViewData reads the title,
 * hint, previous value and length limit from that bundle. Pressing the confirm button in the
 * action bar checks the trimmed input and, if it is accepted, returns it under RESULT_KEY_NAME
 * with RESULT_OK.
 */
package com.huawei.it.xinsheng.app.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseActivity;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.EditUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import z.td.component.manager.toast.ToastEngine;

/**
 * 输入文字界面。
 */
public class InputTextActivity extends AppBaseActivity implements View.OnClickListener {

    private TextView tipMsgTv;

    private EditText inputEt;

    private Button confirm;

    /**
     * Previous value from INPUT_OLD_MM; if the trimmed input equals it, a toast is shown and
     * nothing is returned.
     */
    private String oldMM;

    /**
     * 跳转到当前页面。
     * @param from activity.
     * @param bundle 通过 BundleParameter定义的标签传入页面数据。
     * @param requestCode 请求返回的code。
     */
    public static void startActivity(Activity from, Bundle bundle, int requestCode) {
        Intent intent = new Intent(from, InputTextActivity.class);
        intent.putExtras(bundle);
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initActionBarView(boolean isDay) {
        super.initActionBarView(isDay);
        listenBackBtn(null);
        // The confirm button is part of the action bar, not the content layout, so it is looked up
        // here and made visible. Its listener is attached in initViewListener.
        confirm = (Button) getActionBarView().findViewById(R.id.action_bar_share_view);
        confirm.setVisibility(View.VISIBLE);
        confirm.setBackgroundResource(R.drawable.skin13_title_button_ok_selector);
    }

    @Override
    protected void initViewData() {
        if (getIntent() == null) {
            throw new IllegalAccessError("parameter must setting");
        }
        Bundle bundle = getIntent().getExtras();
        String title  = bundle.getString(BundleParameter.ACTIVITY_TITLE);
        setTitle(title);
        String tipMsg = bundle.getString(BundleParameter.INPUT_TIP_MSG);
        oldMM = bundle.getString(BundleParameter.INPUT_OLD_MM);
        tipMsgTv.setText(tipMsg);
        // Without INPUT_MAX_LENGTH in the bundle, the limit defaults to 8.
        int maxLength = bundle.getInt(BundleParameter.INPUT_MAX_LENGTH, 8);
        // 输入限制。
        EditUtils.setMaxLength(inputEt, maxLength);
    }

    @Override
    protected void initViewListener() {
        confirm.setOnClickListener(this);
    }

    @Override
    protected void performPv() {

    }

    @Override
    protected int getContentLayoutId() {
        // Sets the day theme before returning the day layout, so this screen looks the same in
        // night mode.
        setTheme(R.style.DayTheme);
        return R.layout.input_text_activity_layout_day;
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        tipMsgTv = findViewById(R.id.input_tip_tv);
        inputEt = findViewById(R.id.input_et);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        if (v.getId() == R.id.action_bar_share_view) {
            // The input is trimmed first. Whitespace-only text counts as empty, and " abc " is
            // compared with oldMM and returned as "abc".
            String resultStr = inputEt.getText().toString().trim();
            if (TextUtils.isEmpty(resultStr)) {
                ToastEngine.$(2047148320);
            } else {
                if (resultStr.equals(oldMM)) {
                    ToastEngine.$(getString(R.string.news_same_content));
                } else {
                    Intent data = new Intent();
                    data.putExtra(BundleParameter.RESULT_KEY_NAME, resultStr);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        }
    }

    /**
     * Keys shared with callers: the first four go into the launch bundle, and RESULT_KEY_NAME is
     * read from the result intent.
     */
    public static class BundleParameter {
        public static final String ACTIVITY_TITLE = "activity_title";

        public static final String INPUT_TIP_MSG = "input_tip_msg";

        public static final String INPUT_OLD_MM = "input_old_mm";

        public static final String INPUT_MAX_LENGTH = "input_max_length";

        public static final String RESULT_KEY_NAME = "result_data";

    }
}
