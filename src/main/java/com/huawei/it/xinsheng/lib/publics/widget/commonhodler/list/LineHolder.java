/*
 * Draws the separator below a list row from the bound LineBean's lineType. initView builds a
 * full-width container holding one line view. refreshView then resets that line's height, left
 * margin and colour for the type and for day or night mode. A type that gets no height hides the
 * whole container, so it takes up no space.
 */
package com.huawei.it.xinsheng.lib.publics.widget.commonhodler.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.huawei.it.xinsheng.lib.publics.publics.bean.LineBean;
import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo;

/**
 * Separator under a row. lineType: 0 none, 1 thin full-width line, 2 thick gap (end of a group),
 * 3 thin line indented like the row's text; -1 (placeholder rows) none.
 */
public class LineHolder extends z.td.component.holder.base.BaseHolder<LineBean> {

    private View mLine;

    public LineHolder(Context context) {
        super(context);
    }

    @Override
    protected View initView() {
        LinearLayout root = new LinearLayout(mContext);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mLine = new View(mContext);
        // Starts 1px tall; refreshView sets the real height on every bind.
        root.addView(mLine, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        return root;
    }

    @Override
    protected void refreshView() {
        LineBean bean = getData();
        // A null bean counts as type 0 and so hides the separator.
        int type = bean == null ? 0 : bean.lineType;
        float density = mContext.getResources().getDisplayMetrics().density;
        boolean day = ModeInfo.isDay();
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mLine.getLayoutParams();
        // Reset on every bind because a reused holder may still carry the type 3 indent.
        lp.leftMargin = 0;
        switch (type) {
            case 1:
                // Half a dp, but never under 1px: at density 1.5, 0.75 truncates to 0, and max
                // raises it to 1.
                lp.height = Math.max(1, (int) (0.5f * density));
                mLine.setBackgroundColor(day ? 0xFFE5E5E5 : 0xFF333333);
                break;
            case 2:
                lp.height = (int) (10 * density);
                mLine.setBackgroundColor(day ? 0xFFF2F2F2 : 0xFF1E1E1E);
                break;
            case 3:
                lp.height = Math.max(1, (int) (0.5f * density));
                // At density 3.0 the line starts 156px in from the left.
                lp.leftMargin = (int) (52 * density);
                mLine.setBackgroundColor(day ? 0xFFE5E5E5 : 0xFF333333);
                break;
            default:
                // Types 0, -1 and any unknown value land here and end up GONE.
                lp.height = 0;
                break;
        }
        mLine.setLayoutParams(lp);
        getRootView().setVisibility(lp.height == 0 ? View.GONE : View.VISIBLE);
    }
}
