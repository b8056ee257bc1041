/*
 * Builds, in code, a bottom sheet of option rows plus a Cancel row when the dialog is created.
 * Callers chain setOptions, setSelect and setOnSelectListener before show, because onCreate reads
 * those fields once to build the rows. Setter calls made afterwards do not rebuild a dialog that
 * already exists. Tapping a row closes the dialog and then reports the row's index and text;
 * Cancel and a tap outside only close it. The BottomDialog set-up runs last, after the content
 * exists.
 */
package com.huawei.it.xinsheng.lib.publics.publics.base.dialog.simple;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.it.xinsheng.lib.publics.publics.base.dialog.BottomDialog;

/**
 * A bottom list of options; tapping one reports its position and text and closes the dialog.
 * The selected option (setSelect) is shown highlighted.
 */
public class SingleDialog extends BottomDialog {

    public interface OnSelectListener {
        void onSelect(int position, String option);
    }

    /**
     * Starts empty, and a null array is replaced by an empty one, so onCreate shows only the
     * Cancel row when no options were set.
     */
    private String[] options = new String[0];
    /**
     * -1 means nothing is selected; any index outside the options also highlights nothing, because
     * no row number equals it.
     */
    private int selected = -1;
    private OnSelectListener listener;

    public SingleDialog(Context context) {
        super(context);
    }

    public SingleDialog setOptions(int[] optionResIds) {
        String[] texts = new String[optionResIds.length];
        for (int i = 0; i < optionResIds.length; i++) {
            // Texts are read from the dialog's context at call time, in the same order as the ids.
            texts[i] = getContext().getString(optionResIds[i]);
        }
        return setOptions(texts);
    }

    public SingleDialog setOptions(String[] options) {
        this.options = options == null ? new String[0] : options;
        return this;
    }

    public SingleDialog setSelect(int position) {
        this.selected = position;
        return this;
    }

    public SingleDialog setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = dp(16);
        for (int i = 0; i < options.length; i++) {
            // Copied to a final local so each click listener keeps its own row index.
            final int position = i;
            TextView item = new TextView(getContext());
            item.setText(options[i]);
            item.setGravity(Gravity.CENTER);
            item.setPadding(pad, pad, pad, pad);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // The selected row gets the accent colour and every other row gets the normal text
            // colour.
            item.setTextColor(i == selected ? Color.parseColor("#f26f22") : Color.parseColor("#333333"));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the listener runs, so code in onSelect finds it
                    // already dismissed.
                    dismiss();
                    if (listener != null) {
                        listener.onSelect(position, options[position]);
                    }
                }
            });
            root.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        TextView cancel = new TextView(getContext());
        cancel.setText(android.R.string.cancel);
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(pad, pad, pad, pad);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        cancel.setTextColor(Color.parseColor("#999999"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        setCanceledOnTouchOutside(true);
        // Called after setContentView so that BottomDialog's gravity and full-width layout apply
        // to the window holding these rows.
        super.onCreate(savedInstanceState);
    }

    private int dp(int value) {
        // Converts dp to px and truncates the result: 16 dp at density 2.75 is 44 px, and at
        // density 1.5 it is 24 px.
        return (int) (getContext().getResources().getDisplayMetrics().density * value);
    }
}
