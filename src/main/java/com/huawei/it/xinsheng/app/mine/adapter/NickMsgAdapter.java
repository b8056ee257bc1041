/*
 * Binds a list of Nick accounts to rows of an account-switch list, each row showing an avatar, a
 * name with an optional mark, scores and a message count. Two stored positions, set in the
 * constructor or through changeData, mark where the public-account group and the nick-name group
 * begin. getView combines those positions with each Nick's string flags to decide whether a row
 * gets a group header, a divider strip and a bottom line. Inflated rows keep a ViewHolder in their
 * tag, so recycled rows skip the view lookups.
 */
package com.huawei.it.xinsheng.app.mine.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.bean.Nick;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.XsViewUtil;
import com.huawei.it.xinsheng.lib.publics.widget.roundview.RoundView;

import java.util.List;

import z.td.component.manager.image.engine.ImageEngine;
import z.td.component.utils.ResourceUtil;

/**
 * 匿名页面消息数量点击跳转 切换账户的Adapter
 *
 */
public class NickMsgAdapter extends BaseAdapter {
    /**
     * The caller's list is stored as given, so later changes to it appear on the next redraw.
     */
    private List<Nick> nicks;
    private Context context;
    /**
     * Index of the first nick-name row. The nick header is drawn there, and the row just above it
     * hides its bottom line.
     */
    private int nickUserPos;
    /**
     * Index of the public-account row. It only gets a header when the Nick at that index also has
     * isPubUser "1".
     */
    private int organizeUserPos;

    public NickMsgAdapter(Context context, List<Nick> nickLists, int nickUserPos, int organizeUserPos) {
        this.context = context;
        this.nicks = nickLists;
        this.nickUserPos = nickUserPos;
        this.organizeUserPos = organizeUserPos;
    }

    /**
     * Replaces the list and both group positions together before notifying, so headers are never
     * computed from a new list with old positions.
     */
    public void changeData(List<Nick> datas, int nickUserPos, int organizeUserPos) {
        this.nicks = datas;
        this.nickUserPos = nickUserPos;
        this.organizeUserPos = organizeUserPos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return nicks.size();
    }

    @Override
    public Object getItem(int position) {
        return nicks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from each Nick's hashCode rather than from its position.
        return nicks.get(position).hashCode();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its child views are looked up once. Recycled rows take the
        // same holder back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = ResourceUtil.inflate(context, R.layout.nick_item);
            viewHolder.nickNamePic = convertView.findViewById(R.id.item_imageView);
            viewHolder.tvName = convertView.findViewById(R.id.item_nickname);
            viewHolder.trueNameMark = convertView.findViewById(R.id.nick_item_truename_mark);
            viewHolder.tvSorcer = convertView.findViewById(R.id.item_sorcer);
            viewHolder.dividingStrip = convertView.findViewById(R.id.dividing_strip);
            viewHolder.dividingLine = convertView.findViewById(R.id.dividing_line);
            viewHolder.bottomLine = convertView.findViewById(R.id.nick_platform_bottom_line);
            viewHolder.nickClassHead = (LinearLayout) convertView.findViewById(R.id.nick_class_head);
            viewHolder.nickClassName = (TextView) convertView.findViewById(R.id.nick_class_name);
            viewHolder.msgCount = (TextView) convertView.findViewById(R.id.msg_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The header is chosen in this order: real-name flag first, then the public account at
        // organizeUserPos, then nickUserPos, otherwise no header. For example, with nickUserPos 3,
        // a non-real-name row 3 shows the nick header with the divider strip.
        final Nick nick = nicks.get(position);
        if("1".equals(nick.getIsTrueName())){
            viewHolder.dividingStrip.setVisibility(View.GONE);
            viewHolder.nickClassHead.setVisibility(View.VISIBLE);
            viewHolder.nickClassName.setText(R.string.news_real_name_account);
        } else if (position == organizeUserPos && "1".equals(nick.getIsPubUser())) {
            viewHolder.dividingStrip.setVisibility(View.VISIBLE);
            viewHolder.nickClassHead.setVisibility(View.VISIBLE);
            viewHolder.nickClassName.setText(R.string.news_public_account);
        } else if(position == nickUserPos){
            viewHolder.dividingStrip.setVisibility(View.VISIBLE);
            viewHolder.nickClassHead.setVisibility(View.VISIBLE);
            viewHolder.nickClassName.setText(R.string.news_nick_name);
        }else{
            viewHolder.dividingStrip.setVisibility(View.GONE);
            viewHolder.nickClassHead.setVisibility(View.GONE);
        }
        // A row hides its bottom line when the next row opens a group, which is when the next row
        // is index 1 and a public account, or is nickUserPos. For example, with nickUserPos 4, row
        // 3 hides its line because row 4 draws its own header. The last row always keeps its line.
        if(position < nicks.size() -1){
            Nick nextNick = nicks.get(position+1);
            if(((position+1) == 1 && "1".equals(nextNick.getIsPubUser())) || (position+1== nickUserPos)){
                viewHolder.bottomLine.setVisibility(View.GONE);
            }else{
                viewHolder.bottomLine.setVisibility(View.VISIBLE);
            }
        }else{
            viewHolder.bottomLine.setVisibility(View.VISIBLE);
        }
        // Stores the row position on the avatar view under a fixed key.
        viewHolder.nickNamePic.setTag(-6324, position);
        String big_avatar_box_url = nick.getBigAvatarBoxUrl();
        String avatar_box_url = nick.getSmallAvatarBoxUrl();
        // A frame URL counts as present only if it is non-null and longer than 10 characters. The
        // big frame wins over the small one. Type 1 draws the face merged with the frame; type 0
        // draws the plain face, using the default drawable while loading and on error.
        if (big_avatar_box_url != null && big_avatar_box_url.length() > 10) {
            viewHolder.nickNamePic.setType(1);
            XsViewUtil.displayMergeBitmap2(context, big_avatar_box_url, nick.getFaceUrl(),viewHolder.nickNamePic);
        } else  if (avatar_box_url != null && avatar_box_url.length() > 10) {
            viewHolder.nickNamePic.setType(1);
            XsViewUtil.displayMergeBitmap2(context, avatar_box_url, nick.getFaceUrl(),viewHolder.nickNamePic);
        } else {
            viewHolder.nickNamePic.setType(0);
            ImageEngine.get().displayImage(context, viewHolder.nickNamePic, nick.getFaceUrl(), R.drawable.face_default, R.drawable.face_default);
        }

        // Real-name accounts show the true name followed by the mask name, with a mark that
        // follows day or night mode. Other accounts show the trimmed mask name, with the
        // "currently used" suffix when used is "1".
        if (!TextUtils.isEmpty(nick.getTrueName())) {
            viewHolder.tvName.setText(nick.getTrueName() + " " + nick.getMaskName());
            viewHolder.trueNameMark.setVisibility(View.VISIBLE);
            viewHolder.trueNameMark.setImageResource(ModeInfo.isDay() ? R.drawable.nick_truename_mark_small_day_iv: R.drawable.nick_truename_mark_small_night_iv);
        } else {
            viewHolder.tvName.setText(nick.getMaskName().trim().concat("1".equals(nick.getUsed()) ? ResourceUtil.getString(R.string.news_current_used) : ""));
            if(nick.getIsPubUser().equals("1")){
                viewHolder.trueNameMark.setVisibility(View.VISIBLE);
                viewHolder.trueNameMark.setImageResource(R.drawable.nick_truename_mark_official_account_ic);
            }else{
                viewHolder.trueNameMark.setVisibility(View.GONE);
            }


        }
        // Public accounts show only the credit score. Other accounts show both the credit score
        // and the friendly score.
        if ("1".equals(nick.getIsPubUser())) {
            viewHolder.tvSorcer.setText(context.getResources().getString(R.string.score, nick.getCreditScore()));
        } else {
            viewHolder.tvSorcer.setText(context.getResources().getString(R.string.nickname_sorcers, nick.getCreditScore(), nick.getFriendly_score()));
        }
        viewHolder.msgCount.setText(String.valueOf(nick.getMessageCount()));

        return convertView;
    }


    /**
     * Caches a row's child views so getView can rebind without calling findViewById again.
     */
    public class ViewHolder {
        public RoundView nickNamePic;
        public TextView tvName;
        public ImageView trueNameMark;
        public TextView tvSorcer,nickClassName, msgCount;
        public View dividingStrip ,dividingLine,bottomLine;
        public LinearLayout nickClassHead;
    }

}
