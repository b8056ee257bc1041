package z.td.component.holder.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * ZShowView for a content embedded in a larger page (a card): the state views only take the
 * height they need instead of covering the whole frame.
 */
public class XShowView extends ZShowView {

    public XShowView(Context context, View contentView) {
        super(context, contentView);
    }

    @Override
    protected FrameLayout.LayoutParams createStateLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }
}
