/*
 * Lets the signed-in user choose which device label appears on their posts for the active mask,
 * and lets them set a custom label through the server. initViewData defers work to the decor
 * view's queue. There, initBaseInfo first loads the active Nick row and sets maskId, and initData
 * then uses maskId as the SharedPreferences key to restore the current choice and build the list.
 * Tapping row 0 opens InputTextActivity; its result is sent through DeviceOriginModel, and
 * onMessageResponse puts the returned label at index 1 and saves it. Every choice ends in
 * updateDeviceName, which stores the label under maskId in "xinsheng_bbs_sp", plus a maskId +
 * "self_defin" flag that is "1" only for the custom label.
 */
package com.huawei.it.xinsheng.app.mine.setting;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.Constant;
import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.activity.InputTextActivity;
import com.huawei.it.xinsheng.app.mine.http.model.DeviceOriginModel;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseActivity;
import com.huawei.it.xinsheng.lib.publics.publics.config.NickInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.UserInfo;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.DBService;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.bean.Nick;
import com.huawei.it.xinsheng.lib.publics.publics.manager.db.dao.NickDao;
import com.huawei.it.xinsheng.lib.publics.video.model.BussMessageResponse;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import z.td.component.manager.commonadapter.AbsListView.CommonAdapter;
import z.td.component.manager.commonadapter.AbsListView.ViewHolder;
import z.td.component.manager.image.engine.ImageEngine;
import z.td.component.manager.toast.ToastEngine;
import z.td.component.utils.AppUtil;
import z.td.component.utils.LogUtil;
import z.td.component.utils.SPUtils;

public class DeviceOriginActivity extends AppBaseActivity
    implements BussMessageResponse {

  /**
   * Request code passed to InputTextActivity and matched in onActivityResult to pick up the typed
   * custom label.
   */
  public static final int REQUEST_CODE_FOR_GET_TEXT = 0x00000100;
  public static final String PF_SELF_DEFINE = "self_defin";
  /**
   * Padding appended to every built-in label. currentDeviceName is compared with list items by
   * equals, so stored and displayed labels must carry the same padding, while the custom label has
   * none.
   */
  private static final String SPACE_STRING = "        ";
  /**
   * Saved in place of a label when the last row is picked; initData turns it back into the padded
   * no-show label so that row gets the check mark.
   */
  public static final String NO_SHOW_SAVE_VALUE = "[*no_show*]";
  private DeviceOriginModel dataModel;
  private ImageView faceIv;
  private TextView nickTv, deviceTv;
  private ListView deviceListView;
  private String currentDeviceName;// 当前设备名称
  private String defineConstantStr;// 自定义设备名称常量
  private String defineConstantValue;// 自定义设备名称常量值
  private String noShowConstantStr;// 不显示设备名称常量
  private String androidConstantStr;// android 设备名称常量
  private List<String> deviceNameList;
  private CommonAdapter<String> mAdapter;
  private String resultStr;
  private String maskId;
  private Nick nicklists;

  @Override
  protected void initActionBarView(boolean isDay) {
    super.initActionBarView(isDay);
    setTitle(getString(R.string.device_origin_title));
    listenBackBtn(null);
  }

  @Override
  protected void initContentView(Bundle savedInstanceState) {
    faceIv = (ImageView) findViewById(R.id.device_origin_face);
    nickTv = (TextView) findViewById(R.id.device_origin_nickname);
    deviceTv = (TextView) findViewById(R.id.device_origin_devicename);
    deviceListView = (ListView) findViewById(R.id.device_origin_lv);
  }

  @Override
  protected void initViewData() {
    // Posting to the decor view runs both steps later on the UI thread; initBaseInfo must come
    // first because it sets maskId, which initData uses for every preferences key.
    getWindow()
        .getDecorView()
        .post(
            new Runnable() {
              @Override
              public void run() {
                initBaseInfo();
                initData();
              }
            });
  }

  private void initData() {
    dataModel = new DeviceOriginModel(this);
    dataModel.addMessageResponse(this);
    defineConstantStr = getString(R.string.device_origin_define_str) + SPACE_STRING;
    noShowConstantStr = getString(R.string.device_origin_noshow_str) + SPACE_STRING;
    androidConstantStr = getString(R.string.module_setting_device_android) + SPACE_STRING;
    if (!TextUtils.isEmpty(maskId)) {
      defineConstantValue = NickInfo.getMModel(maskId);
    }
    String selfDefine = SPUtils.getString("xinsheng_bbs_sp", maskId + PF_SELF_DEFINE, "");
    // A flag of "1" means the custom label was chosen, so the label is read from NickInfo for this
    // mask instead of from the value saved under maskId.
    if (!TextUtils.isEmpty(selfDefine) && selfDefine.equals("1")) {
      currentDeviceName = NickInfo.getMModel(maskId);
    } else {
      currentDeviceName = SPUtils.getString("xinsheng_bbs_sp", maskId, "");
    }
    if (TextUtils.isEmpty(currentDeviceName)) {// 没有数据默认选中android
      currentDeviceName = androidConstantStr;
    } else if (currentDeviceName.equals(NO_SHOW_SAVE_VALUE)) {
      currentDeviceName = noShowConstantStr;
    }

    // Row order is fixed: custom-entry row, optional custom label at index 1, "Android",
    // Constant.DEVICE_NAME, the Android label, and no-show last. For example, with no custom label
    // there are 5 rows and no-show sits at index 4; with one there are 6 and it sits at index 5,
    // which is what updateDeviceName relies on.
    deviceNameList = new ArrayList<>();
    deviceNameList.add(defineConstantStr);
    deviceNameList.add("Android" + SPACE_STRING);
    deviceNameList.add(Constant.DEVICE_NAME + SPACE_STRING);
    if (!TextUtils.isEmpty(defineConstantValue)) {
      deviceNameList.add(1, defineConstantValue);
    }
    deviceNameList.add(androidConstantStr);
    deviceNameList.add(noShowConstantStr);
    mAdapter =
        new CommonAdapter<String>(this, deviceNameList, R.layout.mine_device_origin_lv_item) {
          @Override
          public void convert(ViewHolder helper, String item, int position) {
            bindItemData(helper, item, position);
          }
        };
    deviceListView.setAdapter(mAdapter);
  }

  /**
   * 绑定数据
   *
   * @param helper
   * @param item
   * @param position
   */
  private void bindItemData(ViewHolder helper, String item, int position) {
    // Row 0 always gets the arrow since it opens the input screen; any other row gets the check
    // icon only when its text equals currentDeviceName.
    helper.setText(R.id.device_origin_item_tv, item);
    TextView itemTv = (TextView) helper.getView(R.id.device_origin_item_tv);
    if (position == 0) {// 那此条目的消息框为输入框
      Drawable drawable = getResources().getDrawable(R.drawable.xinsheng_list_right_item_arrow);
      // setCompoundDrawables draws with the drawable's own bounds, so they are set first; both
      // sides use the intrinsic height, giving a square icon.
      drawable.setBounds(0, 0, drawable.getIntrinsicHeight(), drawable.getIntrinsicHeight());
      itemTv.setCompoundDrawables(null, null, drawable, null);
    } else {
      if (currentDeviceName.equals(item)) {
        Drawable drawable = getResources().getDrawable(R.drawable.xinsheng_icon_success);
        drawable.setBounds(0, 0, drawable.getIntrinsicHeight(), drawable.getIntrinsicHeight());
        itemTv.setCompoundDrawables(null, null, drawable, null);
      } else {
        // Cleared explicitly because list rows are reused, and a recycled row could otherwise keep
        // an old check mark.
        itemTv.setCompoundDrawables(null, null, null, null);
      }
    }
  }

  @Override
  protected void initViewListener() {
    deviceListView.setOnItemClickListener(
        new AdapterView.OnItemClickListener() {
          @Override
          @SensorsDataInstrumented
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            String itemStr = deviceNameList.get(position);
            // Row 0 is an action rather than a label, so it opens the input screen and never
            // becomes the selection.
            if (position == 0) {
              actionToInput();
            } else {
              updateDeviceName(itemStr, position);
            }
          }
        });
  }

  // 显示输入框
  private void actionToInput() {
    Bundle bundle = new Bundle();
    bundle.putString("activity_title", getString(R.string.device_origin_define_str));
    // The input screen gets a limit of 8 characters and the current custom label as its starting
    // text.
    bundle.putInt("input_max_length", 8);
    bundle.putString("input_tip_msg", getString(R.string.input_text_tip_msg));
    bundle.putString("input_old_mm", defineConstantValue);
    InputTextActivity.startActivity(this, bundle, REQUEST_CODE_FOR_GET_TEXT);
  }

  /**
   * 更新设备名称
   *
   * @param itemStr
   * @param position
   */
  private void updateDeviceName(String itemStr, int position) {
    // Set before notifyDataSetChanged so the rebind moves the check mark to the tapped row.
    currentDeviceName = itemStr;
    mAdapter.notifyDataSetChanged();
    int index = deviceNameList.size() - 1;
    // The last row is the no-show option; it saves the sentinel and shows the no-show label
    // without the prefix.
    if (position == index) {
      itemStr = NO_SHOW_SAVE_VALUE;
      deviceTv.setText(noShowConstantStr);
    } else {
      // Other choices show the prefix text with the chosen label colored after it.
      String comeStr = getString(R.string.device_origin_come_str);
      String tipStr = comeStr + itemStr;
      deviceTv.setText(changeToSpannable(comeStr.length(), tipStr));
    }
    SPUtils.putString("xinsheng_bbs_sp", maskId, itemStr);
    // Compared after the sentinel swap, so the no-show row writes "0"; the custom label from
    // onMessageResponse matches because defineConstantValue is updated before this call.
    if (itemStr.equals(defineConstantValue)) {
      SPUtils.putString("xinsheng_bbs_sp", maskId + PF_SELF_DEFINE, "1");
    } else {
      SPUtils.putString("xinsheng_bbs_sp", maskId + PF_SELF_DEFINE, "0");
    }
  }

  private void initBaseInfo() {
    // Only Nick rows whose Status column is "1" are loaded; the first one is treated as the active
    // mask.
    List<Nick> nicks =
        DBService.get()
            .queryRaw(
                Nick.class,
                " where " + NickDao.Properties.Status.columnName + " = ? ",
                new String[] { "1" });
    int userType = UserInfo.getUserType();
    // For user type 1 the active mask's face, name and id are shown; with no such row a default
    // face and empty name are used and maskId stays unset. Other user types get the visitor face
    // and text.
    if (userType == 1) {
      nicklists = (nicks != null && !nicks.isEmpty()) ? nicks.get(0) : null;
      if (nicklists != null) {
        String face_url = nicklists.getFaceUrl();
        String maskName = nicklists.getMaskName();
        nicklists.getStatus();
        maskId = nicklists.getMaskId();
        ImageEngine.get().displayImageFace(this, faceIv, face_url);
        nickTv.setText(maskName);
      } else {
        faceIv.setImageResource(R.drawable.def_face);
        nickTv.setText("");
      }
    } else {
      faceIv.setImageResource(R.drawable.face_visitor);
      nickTv.setText(getResources().getString(R.string.xinsheng_weibo_visitor_desc));
    }
    // The header shows the prefix followed by the label Constant.getDeviceName returns for this
    // mask, with the label part colored.
    String comeStr = getString(R.string.device_origin_come_str);
    Spannable deviceSpannable =
        changeToSpannable(comeStr.length(), comeStr + Constant.getDeviceName(this, maskId));
    deviceTv.setText(deviceSpannable);
  }

  /**
   * 改变文字
   *
   * @param index
   * @return
   */
  private Spannable changeToSpannable(int index, String str) {
    // Colors from index to the end of str; e.g. index 4 on a 12-character string colors characters
    // 4 to 11, leaving the prefix in the default color.
    Spannable deviceSpannable = new SpannableString(str);
    deviceSpannable.setSpan(
        new ForegroundColorSpan(getResources().getColor(R.color.xinsheng_background_color_dark)),
        index,
        deviceSpannable.length(),
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return deviceSpannable;
  }

  @Override
  protected int getContentLayoutId() {
    // The theme is picked by day or night mode; both modes use the same layout.
    if (getDayOrNight()) {// 日间模式
      setTheme(R.style.DayTheme);
    } else {// 夜间模式
      setTheme(R.style.NightTheme);
    }
    return R.layout.mine_device_origin_activity_day;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        case REQUEST_CODE_FOR_GET_TEXT:

          // Read only after RESULT_OK, so a cancelled input screen sends nothing.
          resultStr = data.getStringExtra("result_data");
          // The label is sent with the app version code and the mask id from NickInfo; the loading
          // indicator stays until onMessageResponse calls endLoading.
          dataModel.commitDeviceName(
              AppUtil.getVersionCode() + "", NickInfo.getMaskId(), resultStr);
          startLoading(R.string.device_origin_operation_doing);
          break;
        default:
          break;
      }
    }
  }

  @Override
  public void onMessageResponse(String url, String response, int reqType) {
    // Loading ends first so it closes on success, failure and unparsable responses alike.
    endLoading();
    try {
      JSONObject dataObject = new JSONObject(response);
      // A missing code defaults to "-1", so only an explicit "1" counts as success; the server's
      // "data" replaces the typed label when present.
      if (dataObject.optString("code", "-1").equals("1")) {

        resultStr = dataObject.optString("data", resultStr);
        // If the old custom label is in the list it is replaced at index 1; otherwise inserting at
        // 1 shifts the other rows down, keeping no-show last.
        if (deviceNameList.contains(defineConstantValue)) {
          deviceNameList.set(1, resultStr);
        } else {
          deviceNameList.add(1, resultStr);
        }

        List<Nick> nicks =
            DBService.get()
                .queryRaw(
                    Nick.class,
                    " where " + NickDao.Properties.MaskId.columnName + " = ? ",
                    new String[] { maskId });
        // The Nick row for this mask, if one exists, is updated with the new label as its model.
        if (nicks.size() > 0) {
          Nick nick = nicks.get(0);
          nick.setMModel(resultStr);
          DBService.get().update(nick);
        }

        // Must be assigned before updateDeviceName so its equality check saves the custom flag as
        // "1"; index 1 is never the last row, so it is not treated as no-show.
        defineConstantValue = resultStr;
        updateDeviceName(resultStr, 1);
        ToastEngine.$(R.string.device_origin_operation_success);
      } else {
        ToastEngine.$(dataObject.optString("desc", getString(R.string.device_origin_operation_fail)));
      }
    } catch (JSONException e) {
      // Parse errors are only logged; no toast is shown.
      LogUtil.$_sys("---Exception---" + e.getMessage());
    }
  }
}
