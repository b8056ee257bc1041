package z.td.component.holder.listener;

import android.view.View;

import z.td.component.holder.base.BaseHolder;

/**
 * Receives the view events a holder forwards through performHolderViewHandle.
 */
public interface IHolderViewHandler<Data> {
    /**
     * @param tag what happened, as the holder names it (e.g. "click")
     * @return true when the event was handled
     */
    boolean onHolderViewHandle(String tag, BaseHolder<Data> holder, Data data, View contextView);
}
