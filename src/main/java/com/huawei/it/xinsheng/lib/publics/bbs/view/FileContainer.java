package com.huawei.it.xinsheng.lib.publics.bbs.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;

import com.huawei.it.xinsheng.lib.publics.widget.cardview.MediaContainer;

/**
 * The attachment strip of a reply form: the picked pictures and the add tile; tells a listener
 * when they change.
 */
public class FileContainer extends MediaContainer {

    public interface OnAttachChangeListener {
        void onAttachChange();
    }

    private Fragment fragment;
    private OnAttachChangeListener onAttachChangeListener;

    public FileContainer(Context context) {
        super(context);
    }

    public FileContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** the form the strip belongs to */
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setOnAttachChangeListener(OnAttachChangeListener listener) {
        this.onAttachChangeListener = listener;
    }

    /**
     * How many pictures may be attached in all when at most max attachments are allowed; the
     * strip holds pictures only, so all of them.
     */
    public int getAllPictureNum(int max) {
        return Math.max(max, 0);
    }

    @Override
    protected void onImagesChanged() {
        if (onAttachChangeListener != null) {
            onAttachChangeListener.onAttachChange();
        }
    }
}
