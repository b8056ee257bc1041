/*
 * Creates a FacePanel as its view, in night style when the "isNight" argument is true, and binds
 * it to the EditText given by setmEditText. The EditText may be set before or after the view
 * exists; either way the panel ends up bound to it.
 */
package com.huawei.it.xinsheng.lib.publics.widget.face;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

/**
 * Face panel as a fragment (argument "isNight"); faces go into the EditText given to
 * setmEditText.
 */
public class FaceFragment extends Fragment {

    private EditText mEditText;
    private FacePanel mPanel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boolean night = getArguments() != null && getArguments().getBoolean("isNight", false);
        mPanel = new FacePanel(getActivity(), night);
        // Binds null if setmEditText has not been called yet; a later call rebinds.
        mPanel.bindEditText(mEditText);
        return mPanel;
    }

    public void setmEditText(EditText editText) {
        mEditText = editText;
        // Before onCreateView there is no panel, so the field is only stored here and bound when
        // the view is created.
        if (mPanel != null) {
            mPanel.bindEditText(editText);
        }
    }

    public EditText getmEditText() {
        return mEditText;
    }
}
