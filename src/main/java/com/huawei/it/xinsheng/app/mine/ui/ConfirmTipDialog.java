/*
 * Confirmation dialog showing a title with cancel and OK buttons. It sizes itself to 85% of the
 * display width inside onCreateView, and turns off the base class's full-width step so that size
 * stays. Cancel only dismisses; OK first forwards the click to the caller's listener, when one was
 * given, then dismisses.
 */
package com.huawei.it.xinsheng.app.mine.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;

public class ConfirmTipDialog extends BaseDialog_confirm {

    private String title;
    private View.OnClickListener clickListener;
    private TextView titleTv;

    public ConfirmTipDialog(Context context, String title, View.OnClickListener clickListener) {
        super(context);
        this.title = title;
        this.clickListener = clickListener;
    }

    @Override
    protected void onCreateView() {

        setContentView(R.layout.dialog_confirm_tip_layout);
        setDialogWidth(0.85f);
        titleTv = (TextView) findViewById(R.id.confirm_tip_title_tv);

        // The title is kept from the constructor and applied here, because the views exist only
        // after setContentView runs during onCreate.
        titleTv.setText(title);
    }

    @Override
    protected void initValue() {

    }

    @Override
    protected void initListener() {
        findViewById(R.id.confirm_tip_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.confirm_tip_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }

                dismiss();
            }
        });
    }

    @Override
    protected boolean isAllScreen() {
        // Returning false stops the base onCreate from resetting the width to 100% after
        // onCreateView.
        return false;
    }


}
