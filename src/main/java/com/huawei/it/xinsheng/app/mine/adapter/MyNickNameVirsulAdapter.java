/*
 * Shows a user's nickname records (Nick) as list rows split into real-name, public-account and
 * plain-nickname sections, with a header on the first row of each section. getView marks section
 * heads and, for row 0, captures status, maskId, the progress bar and the name view into fields. A
 * tap on that row's switch button reads those fields to call MineRequest.reqSetTrueName. The
 * response is posted as a Message to handler, which restores the button and, on success, updates
 * row 0, its database row and the list. The section counters stay set until changeData clears them
 * and the head flags.
 */
package com.huawei.it.xinsheng.app.mine.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.holder.NickNameHolder;
import com.huawei.it.xinsheng.app.mine.http.MineRequest;
import com.huawei.it.xinsheng.app.mine.interfaces.PicPickListener;
import com.huawei.it.xinsheng.app.mine.ui.PicPickDialog;
import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.DBService;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.bean.Nick;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.dao.NickDao;
import com.huawei.it.xinsheng.lib.publics.widget.roundview.RoundView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import z.td.component.manager.image.engine.ImageEngine;
import z.td.component.manager.toast.ToastEngine;
import z.td.component.protocol.publics.callback.impl.ZBaseCallImpl;
import z.td.component.utils.ResourceUtil;

/**
 * function  : 马甲管理
 * class name: MyNickNameVirsulAdapter
 */
public class MyNickNameVirsulAdapter extends BaseAdapter {

    private Context context;
    private PicPickDialog dialog;
    private List<Nick> data = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Set by the avatar branch of the click listener so the picker's caller can fetch, through
     * getPicIsClicked, the ImageView the chosen picture belongs to.
     */
    private ImageView picIsClicked;
    /**
     * Display mode string; only the value "1" selects the alternate backgrounds and text colours
     * in getView.
     */
    private String dis_mode;
    /**
     * trueName, publicName and nickName count section heads already marked, so each section gets
     * exactly one head until changeData resets them to 0.
     */
    private int trueName, publicName,nickName,publishUserNum;

    /**
     * 头像点击事件
     */
    private View.OnClickListener listener;
    /**
     * 1 when row 0 currently has an empty true name (the request turns it on), 0 otherwise;
     * written in getView and read by the request callbacks and by handler.
     */
    private int status;
    private TextView switchTrueName;
    private ProgressBar switchingBar;
    /**
     * Mask id of row 0, sent with the switch request and used as the key of the database update
     * after success.
     */
    private String maskId;
    private TextView trueNickName;

    public MyNickNameVirsulAdapter(Context context, List<Nick> data,
                                   PicPickListener picPick, String dis_mode, int publishUserNum) {
        this.context = context;
        this.data = data;
        this.dis_mode = dis_mode;
        this.inflater = LayoutInflater.from(this.context);
        this.publishUserNum = publishUserNum;
        dialog = new PicPickDialog(this.context, picPick);

        // One listener is shared by every row and branches on the clicked view's id.
        listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = v.getId();

                if (id == R.id.item_imageView) {
                    dialog.show();
                    // Remembered after the dialog opens so the later picture result can be applied
                    // to this exact view.
                    picIsClicked = (ImageView) v;
                } else if (id == R.id.switch_true_name) {
                    switchTrueName = (TextView) v;
                    // The button is hidden and the progress bar shown while the request runs; both
                    // branches of handler swap them back.
                    v.setVisibility(View.INVISIBLE);
                    switchingBar.setVisibility(View.VISIBLE);
                    // Uses the status and maskId captured by the last getView of row 0, so that
                    // row must have been bound before this click.
                    MineRequest.reqSetTrueName(MyNickNameVirsulAdapter.this.context,
                            status, maskId, new ZBaseCallImpl<JSONObject>() {
                                @Override
                                public void onResponseClass(@NonNull JSONObject response) {
                                    super.onResponseClass(response);
                                    // Callbacks do not touch views directly: they post a Message
                                    // whose arg1 is 1 for success and 0 for failure to handler,
                                    // which runs on the looper of the thread that built the
                                    // adapter.
                                    Message message = Message.obtain();
                                    message.arg1 = 1;
                                    message.arg2 = status;
                                    handler.sendMessage(message);
                                }

                                @Override
                                public void onErrorResponse(int errorCode, @NonNull String resultDesc) {
                                    super.onErrorResponse(errorCode, resultDesc);
                                    Message msg = Message.obtain();
                                    msg.arg1 = 0;
                                    msg.arg2 = status;
                                    handler.sendMessage(msg);
                                }
                            });
                }
            }
        };

    }

    /**
     * Replaces the list and clears the section counters and every head flag, so the next getView
     * recomputes section heads for the new data.
     */
    public void changeData(List<Nick> data, int publishUserNum ) {
        this.data = data;
        this.publishUserNum = publishUserNum;
        trueName = 0;
        publicName = 0;
        nickName = 0;
        for(Nick map: data){
            map.isNickClassHead = 0;
        }
        this.notifyDataSetChanged();
    }

    public ImageView getPicIsClicked() {
        return picIsClicked;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from Nick.hashCode, so they are only as stable as that hash.
        return data.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 加载每一个item，绑定item布局，绑定item布局
        NickNameHolder viewHolder;
        // Views are recycled: the holder is built once per inflated layout and stored as its tag,
        // and every later bind reuses it.
        if (convertView == null) {
            viewHolder = new NickNameHolder();
            convertView = inflater.inflate(R.layout.en_my_nick_name_collection_item, null);

            viewHolder.nickNamePic = (RoundView) convertView.findViewById(R.id.item_imageView);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.item_nickname);
            viewHolder.trueNameMark = (ImageView) convertView.findViewById(R.id.nick_item_truename_mark);
            viewHolder.tvSorcer = (TextView) convertView.findViewById(R.id.item_sorcer);

            viewHolder.nickClassHead = (LinearLayout) convertView.findViewById(R.id.nick_class_head);
            viewHolder.selectedMark = (CheckBox) convertView.findViewById(R.id.item_status);
            viewHolder.nickClassName = (TextView) convertView.findViewById(R.id.nick_class_name);

            viewHolder.btnSwitchTrueName = (TextView) convertView.findViewById(R.id.switch_true_name);
            viewHolder.switching = (ProgressBar) convertView.findViewById(R.id.switch_true_name_pro);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (NickNameHolder) convertView.getTag();
        }
        // The check box is hidden on every bind, though its checked state is still set below.
        viewHolder.selectedMark.setVisibility(View.GONE);

        // Mode "1" sets row, header and text colours plus divider backgrounds; other modes set
        // only the three divider backgrounds.
        if (dis_mode.equals("1")) {
            convertView.setBackgroundResource(2046952510);
            viewHolder.nickClassHead.setBackgroundResource(1057488907);

            viewHolder.nickClassName.setTextColor(context.getResources().getColor(2047344799));
            viewHolder.tvName.setTextColor(context.getResources().getColor(2047344799));
            viewHolder.tvSorcer.setTextColor(context.getResources().getColor(2047344801));

            convertView.findViewById(R.id.top_line).setBackgroundResource(2047344902);
            convertView.findViewById(R.id.Dividing_top).setBackgroundResource(2047344902);
            convertView.findViewById(R.id.Dividing_bottom).setBackgroundResource(2047344902);
        } else {
            convertView.findViewById(R.id.top_line).setBackgroundResource(2047344689);
            convertView.findViewById(R.id.Dividing_top).setBackgroundResource(2047344689);
            convertView.findViewById(R.id.Dividing_bottom).setBackgroundResource(2047344689);
        }

        // Marks the first real-name, public and plain-nickname record as section heads; the
        // counters make later calls no-ops. Example: records [real, public, nick A, nick B] flag
        // real, public and nick A, leaving nick B without a header.
        for(Nick map : data){
            if("1".equals(map.getIsTrueName()) && trueName==0){ //实名制
                map.isNickClassHead = 1;
                trueName++;
            }else if("1".equals(map.getIsPubUser()) && publicName==0){ //公众账号
                map.isNickClassHead = 1;
                publicName++;
            }else if(!"1".equals(map.getIsTrueName()) && !"1".equals(map.getIsPubUser()) && nickName==0){ //昵称
                map.isNickClassHead = 1;
                nickName++;
            }
        }

        // The header is shown only when the row's flag is set and its type matches; otherwise it
        // is hidden, so recycled views drop stale headers.
        Nick map = data.get(position);
        if("1".equals(map.getIsTrueName()) && map.isNickClassHead == 1){ //实名制
            viewHolder.nickClassHead.setVisibility(View.VISIBLE);
            viewHolder.nickClassName.setText(R.string.news_real_name_account);
        }else if("1".equals(map.getIsPubUser()) && map.isNickClassHead == 1){ //公众账号
            viewHolder.nickClassHead.setVisibility(View.VISIBLE);
            viewHolder.nickClassName.setText(R.string.news_public_account);
        }else if(!"1".equals(map.getIsTrueName()) && !"1".equals(map.getIsPubUser()) && map.isNickClassHead == 1){ //昵称
            viewHolder.nickClassHead.setVisibility(View.VISIBLE);
            viewHolder.nickClassName.setText(R.string.news_nick_name);
        }else{
            viewHolder.nickClassHead.setVisibility(View.GONE);
        }

        // Only row 0 with a non-empty IsTrueName gets the switch action; its status, maskId and
        // views are stored for the listener and handler.
        if (position == 0 && !"".equals(map.getIsTrueName())) {
            // first is true name virsul
            status = "".equals(map.getTrueName()) ? 1 : 0;
            maskId = map.getMaskId();
            switchingBar = viewHolder.switching;
            trueNickName = viewHolder.tvName;
            // Label reflects what a tap will do: status 1 offers showing the real name, status 0
            // offers showing the account.
            if (status == 1)
                viewHolder.btnSwitchTrueName.setText(R.string.news_real_name_show);
            else
                viewHolder.btnSwitchTrueName.setText(R.string.news_account_show);
            viewHolder.btnSwitchTrueName.setOnClickListener(listener);
        } else {
            // Clears any listener a recycled view kept from row 0, so other rows do nothing when
            // tapped.
            viewHolder.btnSwitchTrueName.setOnClickListener(null);
        }

        // 网络图片加载
        viewHolder.nickNamePic.setTag(2047475878, position);
        // The avatar is tagged with its position and loaded from the record's face URL.
        ImageEngine.get().displayImage(context, viewHolder.nickNamePic, map.getFaceUrl());
        // A non-empty true name is shown before the mask name with a day or night mark icon.
        if (!"".equals(map.getTrueName())) { // show true name
            viewHolder.tvName.setText(map.getTrueName() + " " + map.getMaskName());
            viewHolder.trueNameMark.setImageResource(ModeInfo.isDay() ? 2046952709 : 2046952710);
            viewHolder.trueNameMark.setVisibility(View.VISIBLE);
        } else { // show nick
            // Without a true name the trimmed mask name is shown, with a resource string appended
            // when getUsed is "1"; public accounts get their own mark.
            viewHolder.tvName.setText(map.getMaskName().trim().concat("1".equals(map.getUsed()) ? ResourceUtil.getString(2047148527) : ""));

            if (map.getIsPubUser().equals("1")) {
                viewHolder.trueNameMark.setImageResource(2046951468);
                viewHolder.trueNameMark.setVisibility(View.VISIBLE);
            } else {
                viewHolder.trueNameMark.setVisibility(View.GONE);
            }

        }

        // Credit score follows the localised label, trimmed of surrounding spaces.
        viewHolder.tvSorcer.setText(context.getResources().getString(R.string.nickname_sorcers) + map.getCreditScore().toString().trim());

        // parseInt needs a numeric status string; anything else throws NumberFormatException out
        // of getView.
        if (Integer.parseInt(map.getStatus()) == 1) {
            viewHolder.selectedMark.setChecked(true);
        } else {
            viewHolder.selectedMark.setChecked(false);
        }
        return convertView;
    }

    /**
     * Branches on msg.arg1 but reads the status field rather than msg.arg2 to choose the direction
     * of the switch.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.arg1) {
                case 0:
                    // Failure only restores the button and shows a toast; row 0 and the database
                    // are left unchanged.
                    switchingBar.setVisibility(View.GONE);
                    switchTrueName.setVisibility(View.VISIBLE);
                    ToastEngine.$(R.string.news_switch_failure);
                    break;
                case 1:
                    switchingBar.setVisibility(View.GONE);
                    switchTrueName.setVisibility(View.VISIBLE);
                    // Status 0 turned the real name off: row 0 loses its true name, shows the mask
                    // name without an icon, and its IsTrueName column is set to an empty string.
                    if (status == 0) {
                        data.get(0).setTrueName("");
                        trueNickName.setText(data.get(0).getMaskName());
                        trueNickName.setCompoundDrawables(null, null, null, null);
                        ContentValues cv = new ContentValues();
                        cv.put(NickDao.Properties.IsTrueName.columnName, "");
                        DBService.get().updateRaw(Nick.class, cv, NickDao.Properties.MaskId.columnName + " = ? ",
                                new String[]{maskId});
                    } else {
                        // Status 1 turned it on: the IsTrueName value is copied into the true
                        // name, shown with a right-side icon, and written back to the IsTrueName
                        // column for maskId.
                        data.get(0).setTrueName(data.get(0).getIsTrueName());
                        trueNickName.setText(data.get(0).getIsTrueName());
                        trueNickName.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(2046951467), null);
                        ContentValues cv = new ContentValues();
                        cv.put(NickDao.Properties.IsTrueName.columnName, data.get(0).getIsTrueName());
                        DBService.get().updateRaw(Nick.class, cv, NickDao.Properties.MaskId.columnName + " = ? ",
                                new String[]{maskId});
                    }

                    // Rebinds all rows, so getView recomputes status and the switch label from the
                    // updated row 0.
                    notifyDataSetChanged();
                    break;
            }
        }
    };
}
