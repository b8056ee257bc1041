/*
 * Plain bag of public view references for one nickname row, from the header and divider views to
 * the avatar, the selection checkbox and the real-name switch controls. It has no logic of its
 * own. Code that inflates the row assigns these fields and reads them back later.
 */
package com.huawei.it.xinsheng.app.mine.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.it.xinsheng.lib.publics.widget.roundview.RoundView;

//昵称holder
public class NickNameHolder {

    public View dividingStrip;
    public LinearLayout nickClassHead;
    public View bottomLine;
    public TextView nickClassName;
    public View dividingLine;
    public ImageView trueNameMark;
    public TextView tvSorcer;
    public CheckBox selectedMark;
    public TextView tvName;
    public RoundView nickNamePic;
    public FrameLayout switchTrueNameWrapper;
    public TextView btnSwitchTrueName;
    public ProgressBar switching;
}
