/*
 * Compound LinearLayout that inflates a layout with two texts and a small icon and forwards text
 * clicks to a NewsViewClickListener. setImageviewVisible toggles the icon and the left text's
 * gravity, and that visibility also gates left clicks: onClick calls leftviewClick only while the
 * icon is GONE. newsId is stored with the left text by setLeftViewText(String, int) and read back
 * through getNewsId.
 */
package com.huawei.it.xinsheng.app.mine.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;

public class NewsNotifyView extends LinearLayout implements View.OnClickListener {

    public interface VideoViewClickListener {
        public void leftviewClick();

        public void rightviewClick();
    }

    public interface NewsViewClickListener {
        public void leftviewClick();

        public void rightviewClick();
    }

    // 根视图
    private View rootview;
    // 左边文本
    private TextView tv1;
    // 右边文本
    private TextView tv2;
    // 小图标
    private ImageView iv1;
    // 监听事件
    private NewsViewClickListener listener;

    /**
     * Starts at 0 and changes only through the two-argument setLeftViewText; the one-argument form
     * keeps the previous id.
     */
    private int newsId = 0;

    public int getNewsId() {
        return newsId;
    }

    public NewsNotifyView(Context context) {
        super(context);
        initUI(context);
    }

    public NewsNotifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    public NewsNotifyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI(context);
    }

    private void initUI(Context context) {
        // With attachToRoot true, the inflated children are added to this layout and the returned
        // view is this view, so the lookups below search its own children.
        rootview = LayoutInflater.from(context).inflate(
                R.layout.my_news_view_inform, this, true);
        tv1 = (TextView) rootview.findViewById(R.id.tv1);
        tv2 = (TextView) rootview.findViewById(R.id.tv2);
        iv1 = (ImageView) rootview.findViewById(R.id.iv1);
        // Only the two texts get click handlers; the icon has none.
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
    }

    public void setNewsViewClickListener(NewsViewClickListener listener) {
        this.listener = listener;
    }

    public void setImageviewVisible(boolean visible) {
        if (visible) {
            iv1.setVisibility(VISIBLE);
            // Left-aligned text sits next to the visible icon; with the icon hidden, the text is
            // centred instead.
            tv1.setGravity(Gravity.LEFT);
        } else {
            iv1.setVisibility(GONE);
            tv1.setGravity(Gravity.CENTER);
        }
    }

    public void setLeftViewText(String str) {
        tv1.setText(str);
    }

    public void setLeftViewText(String str, int newId) {
        tv1.setText(str);
        newsId = newId;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv1) {
            // 左边文本只在小图标隐藏时响应点击
            if(listener != null && iv1.getVisibility() == View.GONE)
                listener.leftviewClick();
        } else if (id == R.id.tv2) {
            // Right clicks reach the listener whatever the icon's visibility; with no listener
            // set, clicks are dropped.
            if(listener != null)
                listener.rightviewClick();
        }
    }
}
