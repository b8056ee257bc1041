/*
 * Confirmation dialog built on BaseDialog: initViews picks a day or night layout from
 * ModeInfo.isDay(), binds the title, description and two buttons, and fills the texts from
 * getTitleStr and getDesStr, while initListener sends both buttons to the final onClick.
 * Subclasses customise it by overriding the text getters and onClickOk or onClickCancel, whose
 * defaults just dismiss. onShow centres the window each time it is shown.
 */
package com.huawei.it.xinsheng.app.mine.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo;

import z.td.component.utils.ResourceUtil;

/**
 * @描述： 确认提示对话框<br/>
 */
public class PromptDialog extends BaseDialog implements android.view.View.OnClickListener {

    /**
     * 提示标题对象
     */
    private TextView mTitle;
    /**
     * 提示描述对象
     */
    private TextView mDes;
    /**
     * 确认按钮对象
     */
    private Button mOk;
    /**
     * 取消按钮对象
     */
    private Button mCancel;

    public PromptDialog(Context context) {
        super(context, R.style.MyDialogThemeStyle);
    }

    @Override
    protected void initViews() {
        setContentView(ModeInfo.isDay()?R.layout.my_news_dialog_prompt:R.layout.my_news_dialog_prompt_night);
        mTitle = (TextView) findViewById(R.id.tv_news_propdialog_title);
        mDes = (TextView) findViewById(R.id.tv_news_propdialog_des);
        mOk = (Button) findViewById(R.id.bt_news_propdialog_ok);
        mCancel = (Button) findViewById(R.id.bt_news_propdialog_cancel);

        // The texts are read once, when the views are built; changing what the getters return
        // later does not update the dialog.
        mTitle.setText(getTitleStr());
        mDes.setText(getDesStr());
    }

    @Override
    protected void initListener() {
        mOk.setOnClickListener(this);
        mCancel.setOnClickListener(this);

    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_news_propdialog_ok) {
            onClickOk();
        } else if (id == R.id.bt_news_propdialog_cancel) {
            onClickCancel();
        }

    }

    /***
     * @功能描述 提示标题<br/>
     * @return CharSequence
     */
    protected CharSequence getTitleStr() {
        return ResourceUtil.getString(R.string.news_confirmation_prompt);
    }

    /**
     * @功能描述 提示描述<br/>
     * @return CharSequence
     */
    protected CharSequence getDesStr() {
        // The default description is empty; subclasses override this to supply one.
        return "";
    }

    /**
     * @功能描述 点击取消按钮响应函数<br/>
     */
    protected void onClickCancel() {
        dismiss();
    }

    /**
     * @功能描述 点击确定按钮响应函数<br/>
     */
    protected void onClickOk() {

        // Overrides that do not call super or dismiss() themselves leave the dialog open.
        dismiss();
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Only gravity is changed; the other window attributes are written back as read.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        this.getWindow().setAttributes(lp);
    }
}
