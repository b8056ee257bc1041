/*
 * Shows the user's Nick entries as rows grouped into real-name, public-account and nickname
 * sections, with each section head chosen from the row position and publishUserNum rather than by
 * scanning the list. The constructor falls back to NickInfo.getMaskId() when no current id is
 * given, and the row whose mask id matches is coloured differently and ticked. changeData replaces
 * both the list and the public-account count before refreshing, so the two stay in step. Each bind
 * also decides the row's bottom line from the next row's section and picks an avatar with or
 * without a box frame.
 */
package com.huawei.it.xinsheng.app.mine.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.holder.NickNameHolder;
import com.huawei.it.xinsheng.lib.publics.publics.config.NickInfo;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.bean.Nick;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.XsViewUtil;
import com.huawei.it.xinsheng.lib.publics.widget.roundview.RoundView;

import java.util.ArrayList;

import z.td.component.manager.image.engine.ImageEngine;
import z.td.component.utils.ResourceUtil;

public class NickAdapter extends BaseAdapter {
    private ArrayList<Nick> nicks;
    private Context context;
    private String curNickId;
    /**
     * Number of public-account rows; the nickname section head goes at position publishUserNum +
     * 1, so with 2 public accounts it lands on position 3.
     */
    private int publishUserNum;

    public NickAdapter(Context context, ArrayList<Nick> data, String curNickId, boolean isNightMode, int publishUserNum) {
        this.context = context;
        this.nicks = data;
        this.curNickId = curNickId;
        this.publishUserNum = publishUserNum;
        // Both null and empty ids fall back to the stored mask id, so the equals call in getView
        // has a non-null receiver whenever getMaskId returns one.
        if (TextUtils.isEmpty(curNickId)) {
            this.curNickId = NickInfo.getMaskId();
        }
    }

    public void changeData(ArrayList<Nick> data, int publishUserNum) {
        this.nicks = data;
        this.publishUserNum = publishUserNum;
        this.notifyDataSetChanged();
    }

    public RoundView getPicIsClicked() {
        return null;
    }

    @Override
    public int getCount() {
        return nicks.size();
    }

    @Override
    public long getItemId(int position) {
        return nicks.get(position).hashCode();
    }

    @Override
    public Object getItem(int position) {
        return nicks.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NickNameHolder viewHolder;
        if (convertView == null) {
            viewHolder = new NickNameHolder();
            convertView = ResourceUtil.inflate(context, R.layout.en_my_nick_name_collection_item);
            viewHolder.nickNamePic = (RoundView) (convertView.findViewById(R.id.item_imageView));
            viewHolder.tvName = (TextView) (convertView.findViewById(R.id.item_nickname));
            viewHolder.trueNameMark = (ImageView) (convertView.findViewById(R.id.nick_item_truename_mark));
            viewHolder.tvSorcer = (TextView) (convertView.findViewById(R.id.item_sorcer));
            viewHolder.selectedMark = (CheckBox) (convertView.findViewById(R.id.nick_item_selected));
            viewHolder.dividingStrip = (View) (convertView.findViewById(R.id.dividing_strip));
            viewHolder.dividingLine = (View) (convertView.findViewById(R.id.dividing_line));
            viewHolder.bottomLine = (View) (convertView.findViewById(R.id.line_bottom));
            viewHolder.nickClassHead = (LinearLayout) (convertView.findViewById(R.id.nick_class_head));
            viewHolder.nickClassName = (TextView) (convertView.findViewById(R.id.nick_class_name));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (NickNameHolder) convertView.getTag();
        }
        Nick nick = nicks.get(position);
        // Branches are tried in order: a real-name head only at position 0, a public head only at
        // position 1, then the nickname head at publishUserNum + 1. With publishUserNum 0 and a
        // non-public row at position 1, the third branch puts the nickname head there.
        if (("1").equals(nick.getIsTrueName()) && position == 0) {
            viewHolder.dividingStrip.setVisibility(View.GONE);
            viewHolder.nickClassHead.setVisibility(View.VISIBLE);
            viewHolder.nickClassName.setText(R.string.news_real_name_account);
        } else if (position == 1 && "1".equals(nick.getIsPubUser())) {
            viewHolder.dividingStrip.setVisibility(View.VISIBLE);
            viewHolder.nickClassHead.setVisibility(View.VISIBLE);
            viewHolder.nickClassName.setText(R.string.news_public_account);
        } else if (position == publishUserNum + 1) {
            viewHolder.dividingStrip.setVisibility(View.VISIBLE);
            viewHolder.nickClassHead.setVisibility(View.VISIBLE);
            viewHolder.nickClassName.setText(R.string.news_nick_name);
        } else {
            // Rows that start no section hide both the strip and the head, clearing what a
            // recycled row may still show.
            viewHolder.dividingStrip.setVisibility(View.GONE);
            viewHolder.nickClassHead.setVisibility(View.GONE);
        }


        // hide the bottom line when the next item starts a new section
        if (position < nicks.size() - 1) {
            int nextPos = position + 1;
            Nick nextNick = nicks.get(nextPos);
            // These are the same head conditions as above, applied to the next position. With
            // publishUserNum 2, row 2 drops its bottom line because row 3 opens the nickname
            // section. The real-name head is at 0, so it is never a next row.
            if (nextPos == 1 && "1".equals(nextNick.getIsPubUser()) || nextPos == publishUserNum + 1) {
                viewHolder.bottomLine.setVisibility(View.GONE);
            } else {
                viewHolder.bottomLine.setVisibility(View.VISIBLE);
            }
        } else {
            // The last row has no next row and keeps its bottom line.
            viewHolder.bottomLine.setVisibility(View.VISIBLE);
        }

        // The row position is written onto the avatar view on every bind because the view is
        // reused for other positions.
        viewHolder.nickNamePic.setTag(-6324, position);


        String smallAvatarBoxUrl = nick.getSmallAvatarBoxUrl();
        String bigAvatarBoxUrl = nick.getBigAvatarBoxUrl();
        // The big box URL wins over the small one, and a URL of 10 characters or fewer counts as
        // absent. Type 1 draws the face merged with the box; type 0 loads the plain face with the
        // same image as placeholder and error fallback.
        if (bigAvatarBoxUrl != null && bigAvatarBoxUrl.length() > 10) {
            viewHolder.nickNamePic.setType(1);
            XsViewUtil.displayMergeBitmap2(context, bigAvatarBoxUrl, nick.getFaceUrl(), viewHolder.nickNamePic);
        } else if (smallAvatarBoxUrl != null && smallAvatarBoxUrl.length() > 10) {
            viewHolder.nickNamePic.setType(1);
            XsViewUtil.displayMergeBitmap2(context, smallAvatarBoxUrl, nick.getFaceUrl(), viewHolder.nickNamePic);
        } else {

            viewHolder.nickNamePic.setType(0);
            ImageEngine.get().displayImage(context, viewHolder.nickNamePic, nick.getFaceUrl(),
                    2046952103, 2046952103);
        }
        // A real name gives "trueName maskName" with the real-name mark. Otherwise the trimmed
        // mask name gets a suffix string when getUsed() is "1", and public accounts show a
        // different mark.
        if (!TextUtils.isEmpty(nick.getTrueName())) {
            viewHolder.tvName.setText(nick.getTrueName() + " " + nick.getMaskName());
            viewHolder.trueNameMark.setImageResource(2046952857);
            viewHolder.trueNameMark.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvName.setText(nick.getMaskName().trim().concat(("1".equals(nick.getUsed()) ? ResourceUtil.getString(2047148554) : "")));
            if (nick.getIsPubUser().equals("1")) {
                viewHolder.trueNameMark.setVisibility(View.VISIBLE);
                viewHolder.trueNameMark.setImageResource(2046951469);
            } else {
                viewHolder.trueNameMark.setVisibility(View.GONE);
            }
        }

        // Public accounts show only the credit score; other nicks show credit and friendly scores
        // through the two-argument format.
        if (nick.getIsPubUser().equals("1")) {
            viewHolder.tvSorcer.setText(context.getResources().getString(R.string.score, nick.getCreditScore()));
        } else {
            viewHolder.tvSorcer.setText(context.getResources().getString(R.string.nickname_sorcers,
                    nick.getCreditScore(), nick.getFriendly_score()));
        }

        // Only the row matching curNickId gets the highlighted colour and a ticked checkbox; every
        // other row is reset, which undoes any highlight left by recycling.
        if (curNickId.equals(nick.getMaskId())) {
            viewHolder.tvName.setTextColor(context.getResources().getColor(2047344712));
            viewHolder.selectedMark.setChecked(true);
        } else {
            viewHolder.tvName.setTextColor(context.getResources().getColor(2047344705));
            viewHolder.selectedMark.setChecked(false);
        }
        return convertView;
    }


}
