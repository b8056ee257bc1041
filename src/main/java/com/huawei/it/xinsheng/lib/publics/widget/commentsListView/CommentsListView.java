/*
 * setData discards all lines and adds one SelectableTextView per comment, each followed by one per
 * reply, all built by addLine. Colours are chosen from ModeInfo.isDay when a line is built, so a
 * day/night switch shows only after another setData. The action type is stored for callers and
 * otherwise unused here.
 */
package com.huawei.it.xinsheng.lib.publics.widget.commentsListView;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import com.huawei.it.xinsheng.app.mine.bean.ActionResult;
import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo;
import com.huawei.it.xinsheng.lib.publics.widget.cardview.SelectableTextView;

import java.util.List;

/**
 * Comments under a feed entry: one line "name: text" per comment, followed by its replies as
 * "name reply: text". Hidden when there is none.
 */
public class CommentsListView extends LinearLayout {

    private String mActionType;

    public CommentsListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public CommentsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public String getActionType() {
        return mActionType;
    }

    /**
     * The action type is stored even when the list is empty and the view is hidden.
     */
    public void setData(List<ActionResult.ActionComment> comments, String actionType) {
        mActionType = actionType;
        removeAllViews();
        if (comments == null || comments.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        for (ActionResult.ActionComment c : comments) {
            addLine(c.maskName, null, c.content);
            if (c.commentReplys != null) {
                for (ActionResult.CommentReply r : c.commentReplys) {
                    // Each reply points at its parent comment's author, not at the author of an
                    // earlier reply.
                    addLine(r.maskName, c.maskName, r.content);
                }
            }
        }
    }

    private void addLine(String name, String replyTo, String content) {
        boolean day = ModeInfo.isDay();
        int nameColor = day ? 0xFF3F7FBF : 0xFF5B86B0;
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(name == null ? "" : name);
        sb.setSpan(new ForegroundColorSpan(nameColor), 0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A reply reads "Ann @Bob: hi"; the colour span starts at start - 1 so the "@" is coloured
        // with the name while the space before it is not.
        if (replyTo != null) {
            sb.append(" @");
            int start = sb.length();
            sb.append(replyTo);
            sb.setSpan(new ForegroundColorSpan(nameColor), start - 1, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        sb.append(": ");
        SelectableTextView tv = new SelectableTextView(getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setTextColor(day ? 0xFF333333 : 0xFF999999);
        int pad = (int) (2 * getResources().getDisplayMetrics().density);
        tv.setPadding(0, pad, 0, pad);
        // setTextFaceUrl builds the faces and links first; appending that spanned text keeps them,
        // and the link movement it may set stays on this view after setText.
        tv.setTextFaceUrl(content == null ? "" : content);
        sb.append(tv.getText());
        tv.setText(sb);
        addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
