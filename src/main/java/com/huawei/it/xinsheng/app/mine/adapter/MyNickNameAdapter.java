/*
 * Lists the user's nick names with avatar, credit score and in-use mark, under section headers for
 * the real-name account, public accounts and nick names. getView fills each row from the Nick at
 * that position. When it binds row 0 with a true-name flag, it also records the switch state in
 * status, maskId, switchingBar and trueNickName. One shared click listener either opens a
 * PicPickDialog for an avatar tap, remembering the tapped image, or sends a set-true-name request
 * from the switch button. The request callback posts a Message to handler, which on success
 * updates nick 0, its row text and its database record, then redraws the list.
 */
package com.huawei.it.xinsheng.app.mine.adapter;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.holder.NickNameHolder;
import com.huawei.it.xinsheng.app.mine.http.MineRequest;
import com.huawei.it.xinsheng.app.mine.interfaces.PicPickListener;
import com.huawei.it.xinsheng.app.mine.listener.HwaCallBack;
import com.huawei.it.xinsheng.app.mine.ui.PicPickDialog;
import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.DBService;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.bean.Nick;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.dao.NickDao;
import com.huawei.it.xinsheng.lib.publics.publics.manager.hwa.HwaManager;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.XsViewUtil;
import com.huawei.it.xinsheng.lib.publics.widget.roundview.RoundView;

import java.util.ArrayList;

import org.json.JSONObject;

import z.td.component.manager.image.engine.ImageEngine;
import z.td.component.manager.toast.ToastEngine;
import z.td.component.protocol.publics.callback.impl.ZBaseCallImpl;
import z.td.component.utils.ResourceUtil;

public class MyNickNameAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private ArrayList<Nick> nicks = new ArrayList<Nick>();
    private String disMode;
    /**
     * Set when an avatar is tapped, just after the picker dialog opens; getPicIsClicked hands it
     * back after the dialog.
     */
    private RoundView picIsClicked;// 当前点击的image
    /**
     * Number of public-account rows; the nick-name header goes at position publishUserNum + 1, for
     * example position 3 when there are 2 public accounts.
     */
    private int publishUserNum;
    private PicPickDialog picPickDialog;
    private View convertView;
    /**
     * Mask id of nick 0, captured in getView and sent with the switch request; the success handler
     * uses it to pick the database row.
     */
    private String maskId; //昵称id（添加、切换）
    /**
     * 1 when nick 0 has no true name and 0 when it has one; it is sent with the request, and the
     * success branch uses it to choose between clearing and setting the true name.
     */
    private int status;

    public MyNickNameAdapter(Context context, ArrayList<Nick> nicks, final PicPickListener listener,
                             String disMode, int publishUser) {
        this.context = context;
        this.nicks = nicks;
        this.disMode = disMode;
        this.inflater = LayoutInflater.from(this.context);
        this.publishUserNum = publishUser;
        // The dialog is built once per adapter; its camera and album callbacks report the same
        // HwaManager event, with "0" for camera and "1" for album.
        picPickDialog = new PicPickDialog(this.context, listener);
        picPickDialog.setHwaCallBcak(new HwaCallBack() {

            @Override
            public void camera() {
                HwaManager.get().performEvent(2047475889, "Head", "0");
            }

            @Override
            public void album() {
                HwaManager.get().performEvent(2047475889, "Head", "1");
            }
        });
    }

    /**
     * These views belong to whichever view was last bound at position 0, or to the last tapped
     * button, and the handler updates them after the request returns.
     */
    private ProgressBar switchingBar;// 当前点击的switch
    private TextView trueNickName;// 被切换的真名
    private TextView switchTrueName;

    /**
     * publishUserNum must be replaced together with the list because the header positions in
     * getView are derived from it.
     */
    public void changeData(ArrayList<Nick> nicks, int publishUserNum) {
        this.nicks = nicks;
        this.publishUserNum = publishUserNum;
        MyNickNameAdapter.this.notifyDataSetChanged();
    }

    public RoundView getPicIsClicked() {
        return picIsClicked;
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
        // Nicks with equal hashCode share an id.
        return nicks.get(position).hashCode();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final NickNameHolder viewHolder;
        // New rows are inflated and their children looked up once; recycled rows reuse the
        // NickNameHolder from their tag.
        if (convertView == null) {
            viewHolder = new NickNameHolder();

            convertView = inflater.inflate(R.layout.en_my_nick_name_collection_item, null);
            viewHolder.nickNamePic = (RoundView) convertView.findViewById(R.id.item_imageView);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.item_nickname);
            viewHolder.trueNameMark = (ImageView) convertView.findViewById(R.id.nick_item_truename_mark);
            viewHolder.tvSorcer = (TextView) convertView.findViewById(R.id.item_sorcer);
            viewHolder.selectedMark = (CheckBox) convertView.findViewById(R.id.item_is_selected);
            viewHolder.nickClassHead = (LinearLayout) convertView.findViewById(R.id.nick_class_head);
            viewHolder.nickClassName = (TextView) convertView.findViewById(R.id.nick_class_name);
            viewHolder.switchTrueNameWrapper = (FrameLayout) convertView.findViewById(R.id.switch_true_name_wrapper);
            viewHolder.btnSwitchTrueName = (TextView) convertView.findViewById(R.id.switch_true_name);
            viewHolder.switching = (ProgressBar) convertView.findViewById(R.id.switch_true_name_pro);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (NickNameHolder) convertView.getTag();
        }

        //夜间模式
        if (disMode.equals("1")) {
            convertView.setBackgroundResource(R.drawable.me_selector_night);
            viewHolder.nickClassHead.setBackgroundResource(com.huawei.it.xinsheng.lib.publics.R.drawable.new_list_department_bg_night);

            viewHolder.nickClassName.setTextColor(context.getResources().getColor(R.color.listitem_title_night));
            viewHolder.tvName.setTextColor(context.getResources().getColor(R.color.listitem_title_night));
            viewHolder.tvSorcer.setTextColor(context.getResources().getColor(R.color.listitem_describe_night));

            convertView.findViewById(R.id.Dividing_top).setBackgroundResource(R.drawable.day_line);
            convertView.findViewById(R.id.Dividing_bottom).setBackgroundResource(R.drawable.day_line);
            convertView.findViewById(R.id.top_line).setBackgroundResource(R.drawable.day_line);
        }

        final Nick map = nicks.get(position);

        // Header choice example with publishUserNum 1: row 0 with isTrueName "1" shows the
        // real-name header, row 1 with isPubUser "1" the public header, and row 2 the nick-name
        // header. With publishUserNum 0 and no public user, row 1 falls through to the nick-name
        // header.
        if ("1".equals(map.getIsTrueName()) && position == 0) { // 显示真名帐号
            viewHolder.nickClassHead.setVisibility(View.VISIBLE);
            viewHolder.nickClassName.setText(R.string.news_real_name_account);
        } else if (position == 1 && "1".equals(map.getIsPubUser())) { //公众号
            viewHolder.nickClassHead.setVisibility(View.VISIBLE);
            viewHolder.nickClassName.setText(R.string.news_public_account);
        } else if (position == publishUserNum + 1) { // 展示昵称
            viewHolder.nickClassHead.setVisibility(View.VISIBLE);
            viewHolder.nickClassName.setText(R.string.news_nick_name);
        } else {
            viewHolder.nickClassHead.setVisibility(View.GONE);
        }

        // Every bind of row 0 with a non-empty isTrueName overwrites the shared switch state; if
        // nick 0 has no true name, status becomes 1.
        if (position == 0 && !TextUtils.isEmpty(map.getIsTrueName())) {
            //真名，设置按钮
            status = TextUtils.isEmpty(map.getTrueName()) ? 1 : 0;
            maskId = map.getMaskId();
            switchingBar = viewHolder.switching;
            trueNickName = viewHolder.tvName;

            //调整按钮文字
            if (status == 1) {
                viewHolder.btnSwitchTrueName.setText(R.string.news_real_name_show);
            } else {
                viewHolder.btnSwitchTrueName.setText(R.string.news_account_show);
            }
            viewHolder.btnSwitchTrueName.setOnClickListener(listener);
            viewHolder.switchTrueNameWrapper.setVisibility(View.GONE);
        } else {
            //不显示按钮
            viewHolder.switchTrueNameWrapper.setVisibility(View.GONE);
            // Removing the listener stops a recycled row 0 view from sending the switch request
            // while it shows another nick.
            viewHolder.btnSwitchTrueName.setOnClickListener(null);
        }
        //储存当前position
        viewHolder.nickNamePic.setTag(-6324, position);
        //会员信息、头像链接
        String bigAvatar = map.getBigAvatarBoxUrl();
        String smallAvatar = map.getSmallAvatarBoxUrl();
        // A frame URL counts only if it is longer than 10 characters, and the big frame wins over
        // the small one. With neither, the plain face image loads with pic_bg as both placeholder
        // and error image.
        if (null != bigAvatar && bigAvatar.length() > 10) {
            viewHolder.nickNamePic.setType(1);
            XsViewUtil.displayMergeBitmap2(context, bigAvatar, map.getFaceUrl(), viewHolder.nickNamePic);
        } else if (null != smallAvatar && smallAvatar.length() > 10) {
            viewHolder.nickNamePic.setType(1);
            XsViewUtil.displayMergeBitmap2(context, smallAvatar, map.getFaceUrl(), viewHolder.nickNamePic);
        } else {//常规图标
            viewHolder.nickNamePic.setType(0);
            ImageEngine.get().displayImage(context, viewHolder.nickNamePic, map.getFaceUrl(), R.drawable.pic_bg, R.drawable.pic_bg);
        }
        // 显示昵称的上标
        if (!TextUtils.isEmpty(map.getTrueName())) {
            viewHolder.tvName.setText(map.getTrueName() + " " + map.getMaskName());
            viewHolder.trueNameMark.setVisibility(View.VISIBLE);
            viewHolder.trueNameMark.setImageResource(ModeInfo.isDay() ? R.drawable.true_name_is_open : R.drawable.true_name_is_open_night);
        } else {
            viewHolder.tvName.setText(map.getMaskName().trim().concat("1".equals(map.getUsed()) ? ResourceUtil.getString(R.string.mine_using) : ""));
            // getIsPubUser() is dereferenced here, so nicks without a true name must carry a
            // non-null isPubUser.
            if (map.getIsPubUser().equals("1")) {
                viewHolder.trueNameMark.setVisibility(View.VISIBLE);
                viewHolder.trueNameMark.setImageResource(R.drawable.icon_public_nickname);
            } else {
                viewHolder.trueNameMark.setVisibility(View.GONE);
            }
        }
        // 显示信用分数
        viewHolder.tvSorcer.setText(context.getResources().getString(R.string.nickname_sorcers)
                + map.getCreditScore().toString().trim());

        //1:昵称使用中
        if (Integer.parseInt(map.getStatus()) == 1) {
            viewHolder.selectedMark.setChecked(true);
        } else {
            viewHolder.selectedMark.setChecked(false);
        }


        viewHolder.nickNamePic.setOnClickListener(listener);
        return convertView;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.arg1) {
                case 0://failure
                    // On failure the button comes back, the spinner hides and a failure toast is
                    // shown; nick data and the database are left unchanged.
                    switchingBar.setVisibility(View.GONE);
                    switchTrueName.setVisibility(View.VISIBLE);
                    ToastEngine.$(ResourceUtil.getString(R.string.news_switch_failure));
                    break;
                case 1:
                    final Nick nick = nicks.get(0);
                    switchingBar.setVisibility(View.GONE);
                    switchTrueName.setVisibility(View.VISIBLE);

                    // status 0 means nick 0 had a true name, so success clears it in memory and
                    // writes "" to IS_TRUE_NAME for the row matching maskId. Otherwise the true
                    // name is set from nameCn and the nick's isTrueName is written.
                    if (status == 0) {
                        //变成普通模式
                        nick.setTrueName("");
                        trueNickName.setText(nicks.get(0).getMaskName());
                        trueNickName.setCompoundDrawables(null, null, null, null);
                        ContentValues cv = new ContentValues();
                        cv.put("IS_TRUE_NAME", "");
                        DBService.get().updateRaw(Nick.class, cv, NickDao.Properties.MaskId.columnName + " = ? ", new String[]{maskId});
                    } else {
                        //变成实名制
                        nick.setTrueName(nick.getNameCn());
                        trueNickName.setText(nicks.get(0).getNameCn());
                        Drawable drawable = context.getResources().getDrawable(R.drawable.new_list_police_mask);
                        trueNickName.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                        ContentValues cv = new ContentValues();
                        cv.put("IS_TRUE_NAME", nick.getIsTrueName());
                        DBService.get().updateRaw(Nick.class, cv, NickDao.Properties.MaskId.columnName + " = ? ", new String[]{maskId});
                    }


                    // Redrawing makes getView recompute status from the updated nick; after a
                    // successful status 0 switch trueName is "", so the next bind of row 0 sets
                    // status to 1.
                    MyNickNameAdapter.this.notifyDataSetChanged();
                    break;
            }
        }

        ;
    };

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Both row controls share this listener, so the view id decides between the avatar
            // picker and the real-name switch.
            int id = v.getId();
            if (id == R.id.item_imageView) {
                picPickDialog.show();
                picIsClicked = (RoundView) v;

            } else if (id == R.id.switch_true_name) {  //注意，切换是切换maskid和状态
                // switchingBar is taken from the last bind of row 0, so this path expects row 0 to
                // have been bound with a true-name flag.
                switchTrueName = (TextView) v;
                switchTrueName.setVisibility(View.INVISIBLE);
                switchingBar.setVisibility(View.VISIBLE);
                // status and maskId are read when the request is sent; the callbacks only post a
                // Message, and the handler applies the result on its own thread.
                MineRequest.reqSetTrueName(context, status, maskId, new ZBaseCallImpl<JSONObject>() {

                    @Override
                    public void onResponseClass(@NonNull JSONObject object) {
                        super.onResponseClass(object);
                        Message msg = Message.obtain();
                        msg.arg1 = 1;
                        msg.arg2 = status;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onErrorResponse(int code, @NonNull String desc) {
                        super.onErrorResponse(code, desc);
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
