package com.huawei.it.xinsheng.lib.publics.widget.carddetail;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Hands out the "Me" module's reply list fragments by class name, so this lib needs no compile
 * link to the module. The mask id and the source are put into the fragment's arguments.
 */
public class ProviderFragmentUtil {

    private static final String FORUM_REPLY = "com.huawei.it.xinsheng.app.mine.fragment.MineForumReplyFragment";
    private static final String CIRCLE_REPLY = "com.huawei.it.xinsheng.app.mine.fragment.MineCircleReplyFragment";

    public static Fragment providerForumReplyFragment(Context context, String maskId, String from) {
        return create(context, FORUM_REPLY, maskId, from);
    }

    public static Fragment providerCircleReplyFragment(Context context, String maskId, String from) {
        return create(context, CIRCLE_REPLY, maskId, from);
    }

    private static Fragment create(Context context, String className, String maskId, String from) {
        Fragment fragment;
        try {
            ClassLoader loader = context != null ? context.getClassLoader() : ProviderFragmentUtil.class.getClassLoader();
            fragment = (Fragment) Class.forName(className, true, loader).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + className, e);
        }
        Bundle args = new Bundle();
        args.putString("maskId", maskId);
        args.putString("from", from);
        fragment.setArguments(args);
        return fragment;
    }
}
