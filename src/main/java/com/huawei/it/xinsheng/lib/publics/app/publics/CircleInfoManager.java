package com.huawei.it.xinsheng.lib.publics.app.publics;

import android.text.TextUtils;

import com.huawei.it.xinsheng.lib.publics.cirle.bean.CircleInfoBean;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory cache of the circles' details, filled by the screens that load a circle.
 */
public class CircleInfoManager {

    private static CircleInfoManager instance;

    private final Map<String, CircleInfoBean.CircleInfoWarpperBean> infos =
            new HashMap<String, CircleInfoBean.CircleInfoWarpperBean>();

    public static synchronized CircleInfoManager get() {
        if (instance == null) {
            instance = new CircleInfoManager();
        }
        return instance;
    }

    /** the cached circle, or null */
    public synchronized CircleInfoBean.CircleInfoWarpperBean getCircleInfo(String circleId) {
        return TextUtils.isEmpty(circleId) ? null : infos.get(circleId);
    }

    public synchronized void putCircleInfo(String circleId, CircleInfoBean.CircleInfoWarpperBean info) {
        if (TextUtils.isEmpty(circleId)) {
            return;
        }
        if (info == null || info.getResult() == null) {
            infos.remove(circleId);
        } else {
            infos.put(circleId, info);
        }
    }

    public synchronized void clear() {
        infos.clear();
    }
}
