/*
 * Builds an intent carrying a post type code and an optional draft id, and starts this screen with
 * it. On create, the screen shows the class name and then every intent extra as a "key = value"
 * line in a scrollable text view. Each static post helper passes its own type code to start, which
 * builds and fires the intent.
 */
package com.huawei.it.xinsheng.lib.publics.bbs.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * The forum's post editor belongs to another module of the app; this screen stands in for it and
 * shows what it was opened with. The static helpers open it for each kind of post.
 */
public class ThreadActivity extends Activity {

    /**
     * Each post type code travels as an int extra under this key, and each draft id as a string
     * extra under EXTRA_DRAFT_ID.
     */
    public static final String EXTRA_POST_TYPE = "post_type";
    public static final String EXTRA_DRAFT_ID = "draftId";

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_POLL = 5;
    public static final int TYPE_DEBATE = 6;
    public static final int TYPE_VIDEO = 12;
    public static final int TYPE_POST = 4;

    public static void postNormal(Context context) {
        start(context, TYPE_NORMAL, null);
    }

    public static void postNormal(Context context, String draftId) {
        start(context, TYPE_NORMAL, draftId);
    }

    public static void postPoll(Context context, String draftId) {
        start(context, TYPE_POLL, draftId);
    }

    public static void postDebate(Context context, String draftId) {
        start(context, TYPE_DEBATE, draftId);
    }

    public static void postVideo(Context context, String draftId) {
        start(context, TYPE_VIDEO, draftId);
    }

    public static void post(Context context, String draftId) {
        start(context, TYPE_POST, draftId);
    }

    private static void start(Context context, int type, String draftId) {
        Intent intent = new Intent(context, ThreadActivity.class);
        intent.putExtra(EXTRA_POST_TYPE, type);
        // Only a non-null draft adds the from_draft_box flag and the id, so postNormal(context)
        // sends the type alone.
        if (draftId != null) {
            intent.putExtra("from_draft_box", true);
            intent.putExtra(EXTRA_DRAFT_ID, draftId);
        }
        // Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that is
        // not an Activity, such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        // Converts 16 dp to pixels. At density 2.0 this gives a 32 px padding.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        StringBuilder sb = new StringBuilder(getClass().getSimpleName());
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Lists every extra. For example, postPoll(ctx, "42") yields post_type = 5,
            // from_draft_box = true and draftId = 42, in the bundle's key order.
            for (String key : extras.keySet()) {
                sb.append('\n').append(key).append(" = ").append(extras.get(key));
            }
        }
        text.setText(sb);
        // The scroll view keeps a long list of extras reachable.
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}
