/*
 * Bottom dialog for choosing how pictures load, backed by the stored pic mode in ModeInfo. When
 * created, it picks a day or night layout from dis_mode, wires the three option views and the
 * cancel button, and colors the option that matches the current mode. Tapping an option stores its
 * mode number, passes that option's text to the OnSetDialogCheckChange callback, and then closes
 * the dialog. Cancel only closes it.
 */
package com.huawei.it.xinsheng.app.mine.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.lib.publics.publics.base.dialog.BottomDialog;
import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo;
import com.huawei.it.xinsheng.lib.publics.widget.dialog.OnSetDialogCheckChange;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import z.td.component.utils.ResourceUtil;

public class MineSetPicSetDialog extends BottomDialog implements View.OnClickListener {

    private TextView smallTV,middleTV,largeTV;
    private Button cancel;
    private OnSetDialogCheckChange onSetDialogCheckChange;
    private Context context;
    private String dis_mode;
    public MineSetPicSetDialog(Context context,
                               OnSetDialogCheckChange onSetDialogCheckChange, String dis_mode) {
        super(context, 2047279232);
        this.context=context;
        this.onSetDialogCheckChange=onSetDialogCheckChange;
        this.dis_mode=dis_mode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the exact string "1" selects the night layout; null or any other value falls
        // through to the day layout.
        if ("1".equals(dis_mode)){
            setContentView(R.layout.setting_pic_dialog_layout_night);
        }else{
            setContentView(R.layout.setting_pic_dialog_layout);
        }
        setCanceledOnTouchOutside(true);
        // The order matters: views can only be looked up after setContentView, and both the
        // listeners and the colors need those views.
        initView();
        setListener();
        setViews();
    }
    private void initView() {
        smallTV = (TextView) findViewById(R.id.tv_set_pic_small);
        middleTV = (TextView) findViewById(R.id.tv_set_pic_middle);
        largeTV = (TextView) findViewById(R.id.tv_set_pic_large);
        cancel = (Button) findViewById(R.id.btn_set_pic_cancel);
    }
    private void setListener() {
        smallTV.setOnClickListener(this);
        middleTV.setOnClickListener(this);
        largeTV.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }
    private void setViews() {
        int buffSize = Integer.valueOf(ModeInfo.getPicMode());
        // Each mode number maps to one option view: 1 to small, 0 to middle, 2 to large. Any other
        // value leaves all three in their layout color.
        if(buffSize ==1){
            smallTV.setTextColor(context.getResources().getColorStateList(2047344871));
        }else if(buffSize == 0){
            middleTV.setTextColor(context.getResources().getColorStateList(2047344871));
        }else if(buffSize == 2){
            largeTV.setTextColor(context.getResources().getColorStateList(2047344871));
        }
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // The ids map back to the same mode numbers setViews reads, so tapping the small option
        // stores 1 and reports the always_load text. The listener receives text, not the number.
        int i=v.getId();
        if(i== R.id.tv_set_pic_small){
            ModeInfo.setPicMode(1);
            // The callback is called without a null check, so a null listener passed to the
            // constructor fails on the first option tap.
            onSetDialogCheckChange.onChange(ResourceUtil.getString(R.string.always_load));
            dismiss();
        }else if(i== R.id.tv_set_pic_middle){
            ModeInfo.setPicMode(0);
            onSetDialogCheckChange.onChange(ResourceUtil.getString(R.string.never_load));
            dismiss();
        }else if(i== R.id.tv_set_pic_large){
            ModeInfo.setPicMode(2);
            onSetDialogCheckChange.onChange(ResourceUtil.getString(R.string.only_wifi_load));
            dismiss();
        }else if(i== R.id.btn_set_pic_cancel){
            dismiss();
        }
    }

}
