/*
 * Builds a paged picker of face images with a row of page dots underneath, and writes picked faces
 * into an EditText. Each page from ExpressionManager becomes one GridView and one dot, and
 * MyOnPageChangeListener recolors the dots as the pager turns. A grid click goes to onFaceClick,
 * which edits whatever EditText bindEditText last set; before that call, clicks do nothing. A
 * negative drawable id other than -2 acts as the delete key, and -2 is ignored.
 */
package com.huawei.it.xinsheng.lib.publics.widget.face;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.it.xinsheng.app.mine.ExpressionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Paged face grid with page dots. A face is inserted at the cursor of the bound EditText; the
 * delete key removes a whole face code, or else one character, before the cursor.
 */
class FacePanel extends LinearLayout {

    /**
     * The trailing $ means only a face code that ends exactly at the cursor matches, and the
     * number may be 1 to 99: "[face:12]" matches, "[face:0]" and "[face:100]" do not.
     */
    private static final Pattern FACE_CODE = Pattern.compile("\\[face:[1-9][0-9]?\\]$");

    private EditText mEditText;

    FacePanel(Context context, boolean isNight) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(isNight ? 0xFF252525 : 0xFFF5F5F5);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (8 * density);

        ViewPager pager = new ViewPager(context);
        LinearLayout dots = new LinearLayout(context);
        dots.setOrientation(HORIZONTAL);
        dots.setGravity(Gravity.CENTER);
        dots.setPadding(0, pad / 2, 0, pad);

        // Each inner list becomes one page and one dot; an empty outer list leaves the pager with
        // no pages and no dots.
        List<List<Expression>> pages = ExpressionManager.initGridViewData(ExpressionManager.getExpressionList());
        ArrayList<GridView> grids = new ArrayList<GridView>();
        int dot = (int) (6 * density);
        for (int i = 0; i < pages.size(); i++) {
            final GridView gv = new GridView(context);
            gv.setNumColumns(ExpressionManager.columns);
            gv.setGravity(Gravity.CENTER);
            gv.setPadding(pad, pad, pad, 0);
            gv.setVerticalSpacing(pad);
            gv.setAdapter(new ExpressionImageAdapter(context, pages.get(i), isNight, (int) (30 * density)));
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The item is read from this page's own grid through the captured final gv,
                    // not from the parent, so each page resolves its own expressions.
                    onFaceClick((Expression) gv.getItemAtPosition(position));
                }
            });
            grids.add(gv);

            ImageView iv = new ImageView(context);
            LayoutParams lp = new LayoutParams(dot, dot);
            lp.leftMargin = dot / 2;
            lp.rightMargin = dot / 2;
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            // Only the first dot starts dark, which matches the listener's starting index 0; the
            // listener swaps backgrounds rather than recoloring, so this initial state must stay
            // in step with it.
            d.setColor(i == 0 ? 0xFF888888 : 0xFFCCCCCC);
            iv.setBackground(d);
            dots.addView(iv, lp);
        }
        pager.setAdapter(new MyPagerAdapter(grids));
        pager.addOnPageChangeListener(new MyOnPageChangeListener(dots));
        // Pager height is rows × 40dp plus top and bottom padding; for example 3 rows at density 2
        // give 3·40·2 + 16·2 = 272 px.
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (ExpressionManager.rows * 40 * density + pad * 2)));
        addView(dots, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    void bindEditText(EditText editText) {
        mEditText = editText;
    }

    private void onFaceClick(Expression e) {
        if (mEditText == null || e == null || e.getDrawableId() == -2) {
            return;
        }
        Editable editable = mEditText.getEditableText();
        // getSelectionStart is -1 when there is no cursor; clamping to 0 makes a face insert at
        // the start and makes delete do nothing.
        int index = Math.max(0, mEditText.getSelectionStart());
        if (e.getDrawableId() < 0) {
            if (index > 0) {
                // Only the text before the cursor is searched: "hi[face:3]" with the cursor at 10
                // deletes from 2 to 10, the whole code, while "hi" with the cursor at 2 deletes
                // just "i".
                Matcher m = FACE_CODE.matcher(editable.subSequence(0, index));
                if (m.find()) {
                    editable.delete(m.start(), index);
                } else {
                    editable.delete(index - 1, index);
                }
            }
        } else if (index >= editable.length()) {
            editable.append(e.getSpannableString(getContext()));
        } else {
            editable.insert(index, e.getSpannableString(getContext()));
        }
    }
}
