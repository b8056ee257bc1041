/*
 * Vertical index bar that draws a list of labels, by default a search icon entry followed by A to
 * Z and #, and reports the label under the finger while it is touched. Its intended height is the
 * label count times 19 dp, and onMeasure caps the layout height at five sixths of the parent. Rows
 * are spaced by that intended height, whereas touch handling maps y against the actual view
 * height. The chosen index links touch and drawing: touching highlights a row, lifting clears it.
 */
package com.huawei.it.xinsheng.app.mine.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.utils.BitmapUtil;

import java.util.Arrays;
import java.util.List;

import z.td.component.utils.ResourceUtil;

/**
 * IndexSlipBar　这里自定义字母索引控件
 */
public class IndexSlipBar extends View {
///////////////////////////////////////////////////////////////////////////////////////////////////
//  字母展示
///////////////////////////////////////////////////////////////////////////////////////////////////

    //首项为服务号,其后为26个字母,末项为#
    public static final String xinshengservice = "服务号";
    /**
     * onDraw draws an icon instead of text for the entry equal to xinshengservice; a list passed
     * to setHeadLetters replaces this one.
     */
    private List<String> headLetters = Arrays.asList(new String[]{xinshengservice, "A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P",
            "Q", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z", "#"});

    /**
     * Intended content height, label count times 19 dp, recomputed by setAllHeight.
     */
    private int all_height;

    /**
     * Index of the highlighted label, or -1 when none; written by dispatchTouchEvent and read by
     * onDraw.
     */
    private int choose = -1;

    private Paint paint = new Paint();

    private Bitmap serach_press;
    private Bitmap serach_normal;

    private int serach_width = ResourceUtil.dip2px(10);
    private int serach_height = ResourceUtil.dip2px(10);

///////////////////////////////////////////////////////////////////////////////////////////////////
//  构造
///////////////////////////////////////////////////////////////////////////////////////////////////

    public IndexSlipBar(Context context) {
        super(context);
        serach_press = BitmapFactory.decodeResource(getResources(), R.drawable.xinsheng_news_friend_search_pressed);
        serach_normal = BitmapFactory.decodeResource(getResources(), R.drawable.xinsheng_news_friend_search_normal);
        setAllHeight();
    }

    public IndexSlipBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        serach_press = BitmapFactory.decodeResource(getResources(), R.drawable.xinsheng_news_friend_search_pressed);
        serach_normal = BitmapFactory.decodeResource(getResources(), R.drawable.xinsheng_news_friend_search_normal);
        setAllHeight();
    }

    public IndexSlipBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void setAllHeight() {//设置总高度
        this.all_height = headLetters.size() * ResourceUtil.dip2px(19);
    }

///////////////////////////////////////////////////////////////////////////////////////////////////
//  绘制
///////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        _setHeight();
    }

    public void _setHeight() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Adds 5 dp, then caps at five sixths of the parent's current height; with 1 dp = 2 px, 28
        // labels give 28 * 38 + 10 = 1074 px, which a 1200 px parent caps at 1000.
        int h = all_height + ResourceUtil.dip2px(5);
        if (getParent() != null && h > ((ViewGroup) getParent()).getHeight() * 5 / 6) {
            h = ((ViewGroup) getParent()).getHeight() * 5 / 6;
        }
        lp.height = h;

        setLayoutParams(lp);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (headLetters.size() != 0) {
            int width = getWidth();
            int height = this.all_height;

            // Integer division into equal rows; yPos below is the row's bottom and serves as the
            // text baseline.
            int singleHeight = height / headLetters.size();

            for (int i = 0; i < headLetters.size(); i++) {
                paint.setColor(Color.rgb(99, 99, 99));
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                paint.setAntiAlias(true);//抗锯齿
                paint.setTextSize(ResourceUtil.dip2px(11));

                float xPos = width / 2 - paint.measureText(headLetters.get(i)) / 2;
                float yPos = singleHeight * i + singleHeight;

                if (headLetters.get(i).equals(xinshengservice)) {
                    if (i == choose) {
                        // The icon's top edge is half the row's bottom coordinate, so for row 0 it
                        // starts halfway down that row.
                        BitmapUtil.drawImage(canvas, serach_press, width / 2 - serach_width / 2, (int) (yPos / 2), serach_width, serach_height, 0, 0);
                    } else {
                        BitmapUtil.drawImage(canvas, serach_normal, width / 2 - serach_width / 2, (int) (yPos / 2), serach_width, serach_height, 0, 0);
                    }
                } else {
                    if (i == choose) {
                        paint.setColor(Color.parseColor("#909090"));
                        paint.setFakeBoldText(true);
                    }
                    canvas.drawText(headLetters.get(i), xPos, yPos, paint);
                    // Clears the highlight colour and fake bold; colour, typeface and size are set
                    // again at the top of each pass.
                    paint.reset();
                }
            }
        }
    }
///////////////////////////////////////////////////////////////////////////////////////////////////
// 触摸监听
///////////////////////////////////////////////////////////////////////////////////////////////////

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        int action = event.getAction();

        final float y = event.getY();

        final int oldChoose = choose;

        final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;

        // Maps y over the actual view height to an index: y = 500 on a 1000 px bar with 28 labels
        // gives (int)(0.5 * 28) = 14, which is N; indexes outside 0..size-1 are ignored below.
        final int c = (int) (y / getHeight() * headLetters.size());

        switch (action) {
            case MotionEvent.ACTION_UP:
                // Only ACTION_UP clears the selection and background; every other action takes the
                // default branch.
                setBackgroundColor(0);//设置背景为透明
                choose = -1;
                invalidate();
                break;

            default:
                setBackgroundResource(R.drawable.contact_sidebar_background);//设置字母背景
                // The listener fires only when the index changes, so moving within one row reports
                // once.
                if (oldChoose != c) {
                    if (c >= 0 && c < headLetters.size()) {
                        if (listener != null) {
                            listener.onTouchingLetterChanged(headLetters.get(c));
                        }
                        choose = c;
                        invalidate();
                    }
                }
                break;
        }
        // Consuming every event keeps the following move and up events coming to this view.
        return true;
    }

    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    /**
     * The new labels change the intended height at once; the layout height follows on the next
     * measure pass.
     */
    public void setHeadLetters(List<String> headLetters) {
        this.headLetters = headLetters;
        setAllHeight();//重设置高度
        setVisibility(VISIBLE);
        invalidate();
    }
}
