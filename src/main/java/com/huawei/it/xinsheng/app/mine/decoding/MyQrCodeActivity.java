/*
 * Shows the current mask identity's avatar and name, plus a QR code that encodes a download link
 * carrying the mask id. initViewData builds the QR bitmap first, then loads the mask icon. The
 * bitmap is shown once that load finishes or fails, and on success the loaded portrait is handed
 * to BitmapUtil. The bitmap lives in qrCodeBitmap, is replaced on each initViewData call and is
 * recycled in onDestroy. A display mode change rebuilds the whole screen through onDisModeChange.
 */
package com.huawei.it.xinsheng.app.mine.decoding;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.utils.BitmapUtil;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseActivity;
import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.NickInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.UrlSet;
import com.huawei.it.xinsheng.lib.publics.widget.roundview.RoundView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import z.td.component.manager.image.engine.ImageEngine;
import z.td.component.manager.image.interfaces.OnImageLoadListener;
import z.td.component.utils.ResourceUtil;

public class MyQrCodeActivity extends AppBaseActivity implements View.OnClickListener {

    public static final String QR_PROTOCOL_OLD = "openxinsheng://myQRCodeMarkId=";
    public static final String QR_PROTOCOL = UrlSet.HTTP_XINSHENG_DOWNLOAD_URL + "?" + "protocol="
            + QR_PROTOCOL_OLD;

    private RoundView icon;
    private TextView name;
    private ImageView myqrcode;

    private Bitmap qrCodeBitmap;

    protected boolean isPaddingLR() {
        return false;
    }

    /**
     * Day and night modes use separate layouts, so switching mode needs the content view reloaded,
     * not just restyled.
     */
    protected int getContentLayoutId() {
        return (ModeInfo.isDay()) ? R.layout.my_news_addfriend_myqrcode
                : R.layout.my_news_addfriend_myqrcode_night;
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        icon = (RoundView) findViewById(R.id.upView_me);
        name = (TextView) findViewById(R.id.tv_news_title_name);
        myqrcode = (ImageView) findViewById(R.id.iv_myqrcode);
    }

    @Override
    protected void performPv() {
        super.performPv();
        performPv(2047475954, new String[0]);
    }

    @Override
    protected void initActionBarView(boolean isDay) {
        super.initActionBarView(isDay);
        setTitle(R.string.news_qr_code);
    }

    /**
     * The order matters: the layout for the new mode is loaded before initContentView looks up the
     * views again, and those fresh references must exist before initViewData and initViewListener
     * use them.
     */
    public void onDisModeChange(boolean isDay) {
        reloadContentView();
        initContentView(null);
        initActionBar();
        initViewData();
        initViewListener();
        initDayOrNight(getDayOrNight());
    }

    @Override
    protected void initViewData() {
        ImageEngine.get().displayImageFace(this, icon, NickInfo.getMaskIcon());
        name.setText(NickInfo.getMaskName());

        final int size = (int) getResources().getDimension(R.dimen.news_myqrcode_size);
        final String content = QR_PROTOCOL + NickInfo.getMaskId();
        qrCodeBitmap = BitmapUtil.createQRCodeBitmap(content, size);

        String url = NickInfo.getMaskIcon();
        ImageEngine.get().displayImage(MyQrCodeActivity.this, url,
                new OnImageLoadListener() {

                    @Override
                    public void onLoadStart(String url, Drawable dra) {
                    }

                    // A failed avatar load still shows the plain QR code, so the image view is
                    // filled in both the error and the complete callback.
                    @Override
                    public void onLoadError(String url, Drawable dra, Throwable throwable) {
                        myqrcode.setImageBitmap(qrCodeBitmap);
                    }

                    @Override
                    public void onLoadComplete(String url, Drawable dra, Bitmap bitmap) {
                        // Only a non-null portrait is passed to createQRCodeBitmapWithPortrait,
                        // together with a 45 dp size; either way qrCodeBitmap is displayed
                        // afterwards.
                        if (null != bitmap) {
                            BitmapUtil.createQRCodeBitmapWithPortrait(
                                    qrCodeBitmap, ResourceUtil.dip2px(45), bitmap);
                        }

                        myqrcode.setImageBitmap(qrCodeBitmap);
                    }

                    @Override
                    public void onLoadCancel(String uri, Drawable dra) {
                    }
                });

    }

    @Override
    protected void initViewListener() {
        listenBackBtn(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        if (v.getId() == R.id.common_id_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // qrCodeBitmap is still null if initViewData never ran, hence the check before recycling.
        if (null != qrCodeBitmap) {
            qrCodeBitmap.recycle();
        }
    }
}
