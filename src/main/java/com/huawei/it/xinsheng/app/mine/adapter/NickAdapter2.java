/*
 * Shows the user's Nick entries grouped into real-name, public-account and nickname sections, but
 * finds the section heads by scanning the list rather than from positions. Each getView walks the
 * whole list and flags the first real-name, the first public and the first plain nick through
 * isNickClassHead. The counters keep those flags from being set twice until changeData clears both
 * the counters and the flags. Rows then show a head only when flagged, load the face directly, and
 * hide the selection checkbox.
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
import com.huawei.it.xinsheng.lib.publics.widget.roundview.RoundView;

import java.util.List;

import z.td.component.manager.image.engine.ImageEngine;
import z.td.component.utils.ResourceUtil;

public class NickAdapter2 extends BaseAdapter {
    private Context context;
    private List<Nick> data;
    // counters marking whether the real-name, public-account and nickname section heads were assigned
    private int trueName;
    private int publicName;
    private int nickName;
    /**
     * Mask id of the nick to highlight; an empty argument falls back to NickInfo.getMaskId().
     */
    private String curNickId;

    public NickAdapter2(Context context, List<Nick> data, String curNickId, String dis_mode) {
        this.context = context;
        this.data = data;
        this.curNickId = curNickId;
        if (TextUtils.isEmpty(curNickId)) {
            this.curNickId = NickInfo.getMaskId();
        }
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return data.get(position).hashCode();
    }

    /**
     * Counters and flags must be cleared together for the new list. If the counters stayed at 1,
     * the next scan would flag nothing and no section heads would appear.
     */
    public void changeData(List<Nick> data) {
        this.data = data;
        trueName = 0;
        publicName = 0;
        nickName = 0;
        for (Nick map : data) {
            map.isNickClassHead = 0;
        }
        notifyDataSetChanged();
    }

    public ImageView getPicIsClicked() {
        return null;
    }

    @Override
    public int getCount() {
        return data.size();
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

            viewHolder.nickClassHead = (LinearLayout) convertView.findViewById(R.id.nick_class_head);
            viewHolder.selectedMark = (CheckBox) (convertView.findViewById(R.id.nick_item_selected));
            viewHolder.dividingStrip = (View) (convertView.findViewById(R.id.dividing_strip));
            viewHolder.dividingLine = (View) (convertView.findViewById(R.id.dividing_line));
            viewHolder.nickClassName = (TextView) convertView.findViewById(R.id.nick_class_name);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (NickNameHolder) convertView.getTag();
        }
        // The checkbox is always hidden here, although its checked state is still set further
        // down.
        viewHolder.selectedMark.setVisibility(View.GONE);
        // After the first bind all found counters are non-zero, so later scans only repeat checks.
        // For a list [real, public, public, nick, nick], indexes 0, 1 and 3 are flagged. A nick
        // that is both real-name and public is taken as the real-name head first.
        for (Nick map : data) {
            if (("1").equals(map.getIsTrueName()) && trueName == 0) {
                map.isNickClassHead = 1;
                trueName += 1;
            } else if (("1").equals(map.getIsPubUser()) && publicName == 0) {
                map.isNickClassHead = 1;
                publicName += 1;
            } else if (!("1").equals(map.getIsTrueName()) && !("1").equals(map.getIsPubUser()) && nickName == 0) {
                map.isNickClassHead = 1;
                nickName += 1;
            }
        }

        final Nick nick = data.get(position);

        // The head is hidden by default so a recycled row that was a head earlier does not keep
        // it.
        viewHolder.nickClassHead.setVisibility(View.GONE);

        // The flag says this row opens a section, and its own fields choose which title. Only the
        // real-name head hides the strip, since it sits at the top.
        if (nick.isNickClassHead == 1) {
            if (("1").equals(nick.getIsTrueName())) {

                viewHolder.dividingStrip.setVisibility(View.GONE);
                viewHolder.dividingLine.setVisibility(View.VISIBLE);
                viewHolder.nickClassHead.setVisibility(View.VISIBLE);
                viewHolder.nickClassName.setText(R.string.news_real_name_account);
            } else if (("1").equals(nick.getIsPubUser())) {
                viewHolder.dividingStrip.setVisibility(View.VISIBLE);
                viewHolder.dividingLine.setVisibility(View.VISIBLE);
                viewHolder.nickClassHead.setVisibility(View.VISIBLE);
                viewHolder.nickClassName.setText(R.string.news_public_account);
            } else if (!("1").equals(nick.getIsTrueName()) && !("1").equals(nick.getIsPubUser())) {
                viewHolder.dividingStrip.setVisibility(View.VISIBLE);
                viewHolder.dividingLine.setVisibility(View.VISIBLE);
                viewHolder.nickClassHead.setVisibility(View.VISIBLE);
                viewHolder.nickClassName.setText(R.string.news_nick_name);
            }

        }


        // The position is stored under the tag_default_setting_imageview key and is rewritten on
        // each bind because the view is reused.
        viewHolder.nickNamePic.setTag(R.id.tag_default_setting_imageview, position);

        ImageEngine.get().displayImage(context, viewHolder.nickNamePic, nick.getFaceUrl());

        // Any true name other than the empty string gives "trueName maskName" with the real-name
        // mark. Otherwise the trimmed mask name gets a suffix when getUsed() is "1", and public
        // accounts show their own mark.
        if (!"".equals(nick.getTrueName())) {
            viewHolder.tvName.setText(nick.getTrueName() + " " + nick.getMaskName());
            viewHolder.trueNameMark.setImageResource(2046952857);
            viewHolder.trueNameMark.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvName.setText(nick.getMaskName().trim().concat(("1".equals(nick.getUsed()) ? ResourceUtil.getString(2047148554) : "")));
            if (nick.getIsPubUser().equals("1")) {
                viewHolder.trueNameMark.setImageResource(2046951469);
                viewHolder.trueNameMark.setVisibility(View.VISIBLE);
            } else {
                viewHolder.trueNameMark.setVisibility(View.GONE);
            }
        }


        // Public accounts show only the credit score; the rest show credit and friendly scores.
        if ("1".equals(nick.getIsPubUser())) {
            viewHolder.tvSorcer.setText(context.getResources().getString(R.string.score, nick.getCreditScore()));
        } else {
            viewHolder.tvSorcer.setText(context.getResources().getString(R.string.nickname_sorcers,
                    nick.getCreditScore(), nick.getFriendly_score()));
        }

        // The current nick gets the highlight colour and a ticked state; all others are reset so
        // recycled rows lose a stale highlight.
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
