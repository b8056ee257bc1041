/*
 * Shows a dialog that previews a share item (image, title and content) before it is sent to a
 * chosen contact along with an optional typed message. initViews picks the day or night layout,
 * binds the views, links the expression view to the input field and fills in the preview from the
 * share bean. initListener relies on the fields that initViews sets. onClick either toggles the
 * expression view, dismisses the dialog, or passes the bean, contact, current input text and the
 * constant 1 to ActivitySkipUtils.chatMsgSkipIntent.
 */
package com.huawei.it.xinsheng.app.mine.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.lib.publics.news.bean.ContactBean;
import com.huawei.it.xinsheng.lib.publics.news.im.bean.ChatMsgBean;
import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.ActivitySkipUtils;

import z.td.component.manager.image.engine.ImageEngine;

public class XsShareDialog extends BaseDialog implements View.OnClickListener {
    private ChatMsgBean.XsShare xsShareBean;
    private ContactBean.ContactData contactData;
    private ImageView img;
    private TextView title;
    private TextView content;
    private EditText input;
    private ImageView expressionBt;
    private ExpressionView expression;
    private View confim;
    private View cancel;

    public XsShareDialog(Activity context,ChatMsgBean.XsShare xsShareBean,ContactBean.ContactData contactData) {
        // A fixed theme value is passed to BaseDialog along with the activity.
        super(context, 2047279223);
        this.xsShareBean = xsShareBean;
        this.contactData = contactData;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
    }

    @Override
    protected void initViews() {
        // ModeInfo.isDay picks the layout, so both layouts need every view id that is looked up
        // below.
        setContentView(ModeInfo.isDay()?R.layout.my_news_xsshare_dialog:R.layout.my_news_xsshare_dialog_night);
        img = (ImageView) findViewById(R.id.iv_share_img);
        title = (TextView) findViewById(R.id.tv_share_title);
        content = (TextView) findViewById(R.id.tv_share_content);
        input = (EditText) findViewById(R.id.et_input);
        expressionBt = (ImageView) findViewById(R.id.iv_expression);
        expression = (ExpressionView) findViewById(R.id.epv_expression);
        confim = findViewById(R.id.bt_confim);
        cancel = findViewById(R.id.bt_cancel);
        // Binding the input lets the expression view work on the same field whose text is sent on
        // confirm.
        expression.bindEditText(input);
        // The share bean must be non-null, since its image URL, title and content are read here.
        ImageEngine.get().displayImage(mContext,img,xsShareBean.getImageUrl());
        title.setText(xsShareBean.getTitle());
        content.setText(xsShareBean.getContent());
    }

    @Override
    protected void initListener() {
        expressionBt.setOnClickListener(this);
        confim.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_expression) {
            expression.toggleExpressionView();
        } else if (id == R.id.bt_cancel) {
            dismiss();
        } else if (id == R.id.bt_confim) {
            // The input text is sent even when empty, and in this code confirm does not dismiss
            // the dialog.
            ActivitySkipUtils.chatMsgSkipIntent(mContext, xsShareBean,contactData,input.getText().toString(),1);
        }
    }
}
