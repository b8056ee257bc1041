package com.huawei.it.xinsheng.app.mine.draft;

import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseFragment;
import com.huawei.it.xinsheng.lib.publics.publics.manager.hwa.HwaManager;

/**
 * Base of the draft tabs of MineDraftActivity: the browse (0) / select (1) mode of the list.
 */
public abstract class MineDraftFragment extends AppBaseFragment {

    private int mode = 0;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** records a page view of this tab */
    protected void performPv(int pageId, String... extras) {
        HwaManager.get().performPv(pageId, extras);
    }
}
