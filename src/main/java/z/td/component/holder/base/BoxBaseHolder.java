package z.td.component.holder.base;

import android.content.Context;

/**
 * A holder that is only a box of views: it carries no typed data of its own.
 */
public abstract class BoxBaseHolder extends BaseHolder<Object> {

    public BoxBaseHolder(Context context) {
        super(context);
    }

    public BoxBaseHolder(Context context, boolean full) {
        super(context, full);
    }
}
