/*
 * Shows the about screen. It has a company text whose first number is replaced with the current
 * year, a version line built from the app and plug-in versions, and links to the service agreement
 * and privacy policy. getData fetches the about text from the server. Its callback posts a Message
 * to the handler field, which sets the text or shows a failure toast on the thread that created
 * the activity. Ten taps within two seconds on the about text toggle developer logging. The same
 * taps on the version line open the plug-in list, and both views share one timestamp window.
 */
package com.huawei.it.xinsheng.app.mine.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.http.MineRequest;
import com.huawei.it.xinsheng.lib.publics.app.appupdate.AppPlugListFragment;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseActivity;
import com.huawei.it.xinsheng.lib.publics.publics.config.DiskLogUtils;
import com.huawei.it.xinsheng.lib.publics.publics.config.SettingInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.VersionInfo;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.ActivitySkipUtils;
import com.huawei.it.xinsheng.stub.AppConfigs;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import z.td.component.manager.toast.ToastEngine;
import z.td.component.protocol.publics.callback.impl.ZBaseCallImpl;
import z.td.component.protocol.publics.protocol.impl.okhttp.OkhttpReqManager;
import z.td.component.utils.AppConfigPlugTmp;
import z.td.component.utils.AppUtil;

public class AboutUsActivity extends AppBaseActivity {
    private TextView tv_about_info, tv_version_code;

    /**
     * Message codes for the handler's switch: 0 carries the server text in obj, 1 has no payload.
     */
    private final int requestSuccessed = 0;
    private final int requestFailed = 1;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case requestSuccessed:
                    tv_about_info.setText((String) msg.obj);
                    break;
                case requestFailed:
                    ToastEngine.$(R.string.xsmine_request_failed);
                    break;
            }
        }
    };

    /**
     * Each call builds one Message and fills it only on success. The error path sends an empty
     * message with requestFailed instead.
     */
    public void getData() {
        final Message msg = new Message();
        MineRequest.reqAboutMe(this, new ZBaseCallImpl<JSONObject>() {
            @Override
            public void onResponseClass(@NonNull JSONObject response) {
                super.onResponseClass(response);
                msg.what = requestSuccessed;
                // optString yields an empty string when result is missing, so the about text is
                // then cleared rather than left as the local text.
                msg.obj = response.optString("result");
                handler.sendMessage(msg);
            }

            @Override
            public void onErrorResponse(int code, @NonNull String msg) {
                super.onErrorResponse(code, msg);
                handler.sendEmptyMessage(requestFailed);
            }
        });
    }

    @Override
    protected void initActionBarView(final boolean isDay) {
        super.initActionBarView(isDay);
        listenBackBtn(null);
        setTitle(R.string.about_out);
    }


    @Override
    protected int getContentLayoutId() {
        return R.layout.about_us_layout;
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        tv_about_info = (TextView) findViewById(R.id.tv_about_signatrue);
        tv_about_info.setText(getAboutCompanyInfoText());

        //版本号
        tv_version_code = (TextView) findViewById(R.id.tv_version_code);
        tv_version_code.setText(getVersionCodeText());
        // The server's text replaces the local one when it arrives.
        getData();
    }

    /**
     * Empty override: the base performPv is not called for this screen.
     */
    @Override
    protected void performPv() {
    }

    private String getAboutCompanyInfoText() {
        String aboutInfo = getResources().getString(R.string.about_company_txt);

        try {
            final String regex = "[^0-9]+([0-9]*).*";
            final Pattern pattern = Pattern.compile(regex);
            final Matcher matcher = pattern.matcher(aboutInfo);
            String findNum;
            if (matcher.find()) {
                findNum = matcher.group(1);
                // Date.getYear counts years since 1900, so adding 1900 gives the full current
                // year.
                aboutInfo = aboutInfo.replace(findNum, String.valueOf(1900 + new Date().getYear()));
            }
        } catch (Exception e) {
            // On any failure the exception goes to the disk log, and the text is returned as it
            // stood.
            DiskLogUtils.write(e);
        }


        return aboutInfo;
    }

    private String getVersionCodeText() {
        String ver = AppUtil.getVersionName(this);
        int plugTmp = VersionInfo.getXsPlugVersionTmp(this);
        // Yields V and the version name, then the plug-in version in full-width brackets, adding "
        // tmp:" and the temp version only when that is non-zero. For name 3.2.1, plug-in 105 and
        // temp 0 the result is V3.2.1（105）; with temp 7 it is V3.2.1（105 tmp:7）.
        return new StringBuilder()
                .append("V")
                .append(ver)
                .append("（").append(VersionInfo.getXsPlugVersion(this)).append(plugTmp != 0 ? " tmp:" + plugTmp : "").append("）")
                .toString();
    }

    @Override
    protected void initViewListener() {
        super.initViewListener();

        //服务协议
        findViewById(R.id.ll_protocol).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                ActivitySkipUtils.IsAgreeActivitySkip(AboutUsActivity.this, 0, false, false);
            }
        });

        //隐私权政策
        findViewById(R.id.ll_privary).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                ActivitySkipUtils.IsAgreeActivitySkip(AboutUsActivity.this, 0, false);
            }
        });

        // One ten-slot timestamp window captured by both tap listeners below, so taps on either
        // view count toward the same ten.
        final long[] mHits = new long[10];

        //切换开发者模式
        tv_about_info.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                //debug内使用
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);

                //实现左移，然后最后一个位置更新距离开机的时间，如果最开始时间在2秒内，即2秒内连续10次点击
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                // Each tap shifts the times left and stores the newest. mHits[0] is the
                // tenth-latest tap: with taps from 1000 to 2800 ms uptime, a check at 2850 tests
                // 1000 >= 850, which is true.
                if (mHits[0] >= (SystemClock.uptimeMillis() - 2 * 1000)) {
                    //变换
                    AppConfigs.isSysLog = !AppConfigs.isSysLog;
                    // Each flag is inverted. Then the HTTP request manager is refreshed, and the
                    // new logging state is saved through SettingInfo and shown in a toast.
                    AppConfigPlugTmp.Companion.setDeveloper(!AppConfigPlugTmp.Companion.getDeveloper());

                    OkhttpReqManager.getInstance().refresh();

                    SettingInfo.setIsDevMode(AppConfigs.isSysLog);

                    ToastEngine.$("dev mode : " + AppConfigs.isSysLog);
                    // Taps are blocked for 1233 ms because mHits still holds the ten recent times.
                    // Without the pause, an eleventh quick tap would pass the test again and flip
                    // the mode back.
                    tv_about_info.setClickable(false);
                    tv_about_info.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tv_about_info.setClickable(true);
                        }
                    }, 1233);
                }

            }
        });

        //开启插件功能
        tv_version_code.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                //debug内使用
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);

                //实现左移，然后最后一个位置更新距离开机的时间，如果最开始时间在2秒内，即2秒内连续10次点击
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                // Same ten-taps-in-two-seconds test; it opens AppPlugListFragment inside a
                // fragment host activity with a fixed title.
                if (mHits[0] >= (SystemClock.uptimeMillis() - 2 * 1000)) {
                    ActivitySkipUtils.appFragmentActivitySkip(AboutUsActivity.this, "____oOoOooo_td___不要乱点", AppPlugListFragment.class.getName(), null);
                }
            }
        });
    }
}
