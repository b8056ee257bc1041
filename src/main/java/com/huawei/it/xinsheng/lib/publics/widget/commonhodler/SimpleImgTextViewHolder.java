/*
 * initView builds an icon, a weighted label and a tip badge in one horizontal row; initListener
 * puts the click handler on that row; refreshView copies a bean into them. The count badge from
 * refreshView and the text from refreshMessageTip share the same tip view, so whichever call runs
 * last decides what it shows. Clicks reach the listener only for a bound, visible bean, and
 * refreshView also makes placeholder rows unclickable.
 */
package com.huawei.it.xinsheng.lib.publics.widget.commonhodler;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo;

import z.td.component.holder.base.BaseHolder;
import z.td.component.manager.image.engine.ImageEngine;

/**
 * Menu row: icon (a drawable or an image url), label, and on the right a count badge or a
 * message tip. Tapping the row reports its bean to the OnItemClickListener; placeholder beans
 * (isShow false) draw an empty row that ignores taps.
 */
public class SimpleImgTextViewHolder extends BaseHolder<SimpleImgTextViewHolder.ISimpleImgTextViewItemBean> {

    public interface OnItemClickListener {
        void onItemClick(ISimpleImgTextViewItemBean bean);
    }

    /**
     * Data of one row; index identifies the entry (e.g. the label's string id), lineType styles
     * the separator drawn under it.
     */
    public static class ISimpleImgTextViewItemBean {
        /**
         * false marks a placeholder row: no tap is reported and, with no icon, the icon space
         * collapses.
         */
        public boolean isShow;
        /**
         * 0 means no drawable; imgUrl, when not empty, takes precedence over it.
         */
        public int imgRes;
        public String imgUrl;
        public String text;
        public int index;
        public int lineType;
        /**
         * Above 0 shows the badge; above 99 it reads "99+".
         */
        public int count;

        /**
         * Leaves imgUrl null and count 0, so the icon comes from imgRes and no badge is shown.
         */
        public ISimpleImgTextViewItemBean(boolean isShow, int imgRes, String text, int index, int lineType) {
            this.isShow = isShow;
            this.imgRes = imgRes;
            this.text = text;
            this.index = index;
            this.lineType = lineType;
        }

        /**
         * Always a visible row with imgRes 0, so the icon comes from the url or is left blank.
         */
        public ISimpleImgTextViewItemBean(String imgUrl, String text, int index, int lineType, int count) {
            this.isShow = true;
            this.imgUrl = imgUrl;
            this.text = text;
            this.index = index;
            this.lineType = lineType;
            this.count = count;
        }
    }

    private ImageView mIcon;
    private TextView mText;
    private TextView mTip;
    private OnItemClickListener mListener;

    public SimpleImgTextViewHolder(Context context) {
        super(context);
    }

    @Override
    protected View initView() {
        float density = mContext.getResources().getDisplayMetrics().density;
        int pad = (int) (14 * density);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        mIcon = new ImageView(mContext);
        int icon = (int) (24 * density);
        LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(icon, icon);
        ilp.rightMargin = pad;
        root.addView(mIcon, ilp);
        mText = new TextView(mContext);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Weight 1 lets the label take the spare width and pushes the tip to the right edge.
        root.addView(mText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        mTip = new TextView(mContext);
        mTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTip.setTextColor(Color.WHITE);
        mTip.setGravity(Gravity.CENTER);
        mTip.setPadding(pad / 2, 0, pad / 2, 0);
        // A red rounded badge with a 10 dp corner radius.
        GradientDrawable badge = new GradientDrawable();
        badge.setColor(0xFFF04848);
        badge.setCornerRadius(10 * density);
        mTip.setBackground(badge);
        // Hidden until a count above 0 or a non-empty message is given.
        mTip.setVisibility(View.GONE);
        root.addView(mTip);
        return root;
    }

    @Override
    protected void initListener() {
        getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ISimpleImgTextViewItemBean bean = getData();
                // Ignored without a listener, before any bean is bound, or for a placeholder.
                if (mListener != null && bean != null && bean.isShow) {
                    mListener.onItemClick(bean);
                }
            }
        });
    }

    @Override
    protected void refreshView() {
        ISimpleImgTextViewItemBean bean = getData();
        if (bean == null) {
            return;
        }
        mText.setText(bean.text);
        mText.setTextColor(ModeInfo.isDay() ? 0xFF333333 : 0xFF999999);
        // The icon source is chosen in order: url, then drawable, then none.
        if (!TextUtils.isEmpty(bean.imgUrl)) {
            mIcon.setVisibility(View.VISIBLE);
            ImageEngine.get().displayImage(mContext, mIcon, bean.imgUrl);
        } else if (bean.imgRes != 0) {
            mIcon.setVisibility(View.VISIBLE);
            mIcon.setImageResource(bean.imgRes);
        } else {
            // A visible row without an icon keeps the icon's space as INVISIBLE so its label lines
            // up with the others; a placeholder collapses it.
            mIcon.setVisibility(bean.isShow ? View.INVISIBLE : View.GONE);
        }
        if (bean.count > 0) {
            // For example, 150 shows "99+" and 5 shows "5".
            mTip.setText(bean.count > 99 ? "99+" : String.valueOf(bean.count));
            mTip.setVisibility(View.VISIBLE);
        } else {
            // A count of 0 also hides any tip set earlier by refreshMessageTip.
            mTip.setVisibility(View.GONE);
        }
        // setOnClickListener makes the row clickable, so this line runs after it and takes
        // placeholders out of click handling.
        getRootView().setClickable(bean.isShow);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Shows (or hides) a tip such as a new-message count on the right of the row.
     */
    public void refreshMessageTip(boolean isShow, String message) {
        getRootView();
        // An empty message hides the tip even when isShow is true, and a later refreshView may
        // replace or hide it.
        if (isShow && !TextUtils.isEmpty(message)) {
            mTip.setText(message);
            mTip.setVisibility(View.VISIBLE);
        } else {
            mTip.setVisibility(View.GONE);
        }
    }
}
