/*
 * Shows a contact's profile from a ContactBean.ContactData passed in the intent. No fetch is made:
 * the name, avatar and follow state come straight from that object. Following or unfollowing sends
 * a dofollow request, flips the local state on success and updates the button, with a progress
 * dialog shown around the call when one is set. The top-right popup offers the same follow toggle
 * as its third item. Leaving through back returns maskId and the current state, joined by
 * SPLITLETTER, to the caller.
 */
package com.huawei.it.xinsheng.app.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.bean.FriendSearchBean;
import com.huawei.it.xinsheng.app.mine.http.MineRequest;
import com.huawei.it.xinsheng.app.mine.popup.FriendDetailPopu;
import com.huawei.it.xinsheng.app.mine.protocol.saitest.NewsFriendFollowProtocolHelper;
import com.huawei.it.xinsheng.lib.publics.news.bean.ContactBean;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseActivity;
import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.TextUtils;
import com.huawei.it.xinsheng.lib.publics.publics.config.UrlController;
import com.huawei.it.xinsheng.lib.publics.publics.config.UserInfo;
import com.huawei.it.xinsheng.lib.publics.publics.manager.hwa.HwaManager;
import com.huawei.it.xinsheng.lib.publics.publics.manager.share.interfacez.OnPopuItemClickListener;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.ActivitySkipUtils;
import com.huawei.it.xinsheng.lib.publics.widget.dialog.DialogUtil;
import com.huawei.it.xinsheng.lib.publics.widget.dialog.UploadProgressDialog;
import com.huawei.it.xinsheng.lib.publics.widget.roundview.RoundView;

import org.json.JSONObject;

import z.td.component.manager.image.engine.ImageEngine;
import z.td.component.manager.toast.ToastEngine;
import z.td.component.protocol.publics.callback.impl.ZBaseCallImpl;
import z.td.component.utils.LogUtil;
import z.td.component.utils.ResourceUtil;

public class FriendDetailActivity extends AppBaseActivity implements View.OnClickListener {

	/**
	 * Separator between maskId and the follow state in the "info" result, e.g. maskId "m1" and
	 * state s give "m1_____s".
	 */
	public static final String SPLITLETTER = "_____";
	private TextView titleName;
	private TextView remarkName;
	private RoundView icon;
	private Button follow;
	private View watchspace;
	private Button sendmsg;
	private View remark;
	private ContactBean.ContactData contactData;
	private String maskName;
	private String maskId;
	private String faceurl;
	/**
	 * Follow state, compared with ContactBean.STATUS_FOLLOW. It starts as contactData.status and
	 * is flipped after each successful follow request.
	 */
	private String state;
	private UploadProgressDialog upd;

	@Override
	protected void initActionBarView(boolean isDay) {
		super.initActionBarView(isDay);
		setActivityTitle(R.string.news_personal_information);

	}

	// The follow button is hidden once followed or when viewing oneself
	private void setFollowStatus() {
		// Reads contactData directly, so it must run only after initViewData has confirmed that
		// contactData is non-null.
		follow.setVisibility(ContactBean.STATUS_FOLLOW.equals(state) || contactData.uid == UserInfo.getUserId() ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		// Reports maskId and the possibly changed state, so the caller sees follow changes made
		// here. The top-bar back button also goes through this path.
		String info = maskId + SPLITLETTER + state;
		Intent intent = new Intent();
		intent.putExtra("info", info);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.topbar_iv_back:
				onBackPressed();
				break;
			case R.id.topbar_iv_right:
				LogUtil.$_test(getString(R.string.news_pop));
				FriendDetailPopu friendDetailPopu = new FriendDetailPopu(this);
				// Picks the follow item's label from the current state: one string when followed
				// and another when not.
				friendDetailPopu.setFollowText(ContactBean.STATUS_FOLLOW.equals(state) ? getString(2047148631) : getString(2047148614));
				// When viewing oneself the follow item is hidden, matching the rule in
				// setFollowStatus.
				if (contactData.uid == UserInfo.getUserId()) {
					friendDetailPopu.getFollowButton().setVisibility(View.GONE);
				}
				friendDetailPopu.show();
				friendDetailPopu.setOnPopuItemClickListener(new OnPopuItemClickListener() {
					@Override
					public void onItemClick(int position) {
						switch (position) {
							case 0:
								LogUtil.$_test(getString(R.string.news_disappear));
								break;
							case 1:
								LogUtil.$_test(getString(R.string.news_userdetail_prop_power));
								break;
							// Only position 2 acts, and it runs the same follow toggle as the
							// follow button. The other positions only log.
							case 2:
								LogUtil.$_test(getString(R.string.news_delete_friend));
								FriendDetailActivity.this.doFollow();
								break;
							case 3:
								LogUtil.$_test(getString(R.string.news_userdetail_prop_return));
								break;
							case 4:
								LogUtil.$_test(getString(2047148104));
								break;
							default:
								break;
						}
					}
				});
				break;
			case R.id.ll_news_remark:
				LogUtil.$_test(getString(R.string.news_userdetail_reamark));
				break;
			case R.id.ll_news_watchspace:
				ActivitySkipUtils.friendSpaceSkip(this, contactData.maskId);
				HwaManager.get().performEvent(2047475894, 2047149370, contactData.maskId);
				break;
			case R.id.bt_news_follow:
				doFollow();
				break;
			case R.id.bt_news_sendmsg:
				Intent intent_sendmsg = new Intent(this, ChatActivity.class);
				// Passes the contact's identity to ChatActivity as key/value pairs. The button
				// that leads here is hidden in initViewListener.
				intent_sendmsg.putExtras(TextUtils.getChatMsgBundle(new String[]{"targetMaskId", contactData.maskId, "targetW3Cell", contactData.userName, "maskName", contactData.maskName, "faceUrl", contactData.faceurl, "targetNameType", contactData.isTrueName}));
				startActivity(intent_sendmsg);
				break;
			default:
				break;

		}

	}

	private String getFollow(String type, String maskId) {
		return UrlController.getPHPUrlByFormat("mobile", "follow", "dofollow", new String[]{"type", type, "maskId", maskId});
	}

	private void doFollow() {
		// The progress dialog is shown only when upd has been set.
		if (upd != null) {
			upd.show();
		}
		// The action comes from the current state: "unfollow" constant when followed, "dofollow"
		// constant otherwise.
		MineRequest.reqDoFollow(this, getFollow(ContactBean.STATUS_FOLLOW.equals(state) ? NewsFriendFollowProtocolHelper.UNFOLLOW : NewsFriendFollowProtocolHelper.DOFOLLOW, maskId), new ZBaseCallImpl<JSONObject>() {
			@Override
			public void onResponseClass(@NonNull JSONObject jsonObject) {
				super.onResponseClass(jsonObject);
				// The message is chosen before state flips, so it matches the action just
				// performed.
				ToastEngine.$(ResourceUtil.getString(FriendSearchBean.STATUS_FOLLOW.equals(state) ? 2047148622 : 2047148618));
				// Local flip, e.g. STATUS_FOLLOW becomes STATUS_NO_FOLLOW. setFollowStatus then
				// shows the button again.
				FriendDetailActivity.this.state = ContactBean.STATUS_FOLLOW.equals(state) ? ContactBean.STATUS_NO_FOLLOW : ContactBean.STATUS_FOLLOW;
				setFollowStatus();
				DialogUtil.closeDialogSafe(FriendDetailActivity.this, upd);

			}

			@Override
			public void onErrorResponse(int errorCode, @NonNull String errorReason) {
				super.onErrorResponse(errorCode, errorReason);
				// On failure state stays unchanged, so a retry sends the same action.
				ToastEngine.$(ResourceUtil.getString(FriendSearchBean.STATUS_FOLLOW.equals(state) ? 2047148621 : 2047148617));
				DialogUtil.closeDialogSafe(FriendDetailActivity.this, upd);
			}
		});
	}

	@Override
	protected void initViewData() {
		Intent intent = getIntent();
		// The assignment inside the condition loads contactData. A missing intent or a missing
		// extra closes the screen.
		if (intent != null && (contactData = (ContactBean.ContactData) intent.getSerializableExtra("contactData")) != null) {
			state = contactData.status;
			// An empty status cannot drive the follow toggle, so the screen shows a toast and
			// closes.
			if (android.text.TextUtils.isEmpty(state)) {
				LogUtil.$_test(getString(R.string.news_error_two));
				ToastEngine.$(getString(2047148615));
				finish();
			} else {
				maskId = contactData.maskId;
				// maskId is required for follow requests and the returned result, so an empty one
				// also closes the screen.
				if (android.text.TextUtils.isEmpty(maskId)) {
					LogUtil.$_test("FriendSpaceActivity  maskId==null  ");
					ToastEngine.$(getString(2047148615));
					finish();
				} else {
					maskName = contactData.maskName;
					// A missing maskName is only logged, and the title is then set from that empty
					// or null value.
					if (android.text.TextUtils.isEmpty(maskName)) {
						LogUtil.$_test("FriendSpaceActivity  maskName==null  ");
					}
					faceurl = contactData.faceurl;
					setFollowStatus();
					titleName.setText(maskName);
					ImageEngine.get().displayImage(this, icon, faceurl, 10L);
				}
			}
		} else {
			LogUtil.$_test(getString(R.string.news_error_one));
			LogUtil.$_test(getString(2047148615));
			finish();
		}

	}

	@Override
	protected void initViewListener() {
		openActivityBackAction(this);
		findViewById(R.id.topbar_iv_right).setOnClickListener(this);
		remark.setOnClickListener(this);
		watchspace.setOnClickListener(this);
		follow.setOnClickListener(this);
		sendmsg.setOnClickListener(this);
		// The send-message button is wired up but then hidden, so it cannot be tapped from this
		// screen.
		sendmsg.setVisibility(View.GONE);
	}

	@Override
	protected int getContentLayoutId() {
		// Picks the night layout whenever ModeInfo reports night mode.
		return ModeInfo.isDay() ? R.layout.my_news_addfriend_userdetail : R.layout.my_news_addfriend_userdetail_night;
	}

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		icon = (RoundView) findViewById(R.id.topbar_icon);
		titleName = (TextView) findViewById(R.id.tv_news_title_name);
		remark = findViewById(R.id.ll_news_remark);
		remarkName = (TextView) findViewById(R.id.tv_news_reamrkname);
		watchspace = findViewById(R.id.ll_news_watchspace);
		follow = (Button) findViewById(R.id.bt_news_follow);
		sendmsg = (Button) findViewById(R.id.bt_news_sendmsg);
	}

	@Override
	public void onDisModeChange(boolean isDay) {
		// Recreating the activity reloads the layout for the new day or night mode.
		recreateActivity();
	}

	@Override
	protected void changeHwaData() {
		super.changeHwaData();
		// Records a page view for this screen after the base class's analytics update.
		HwaManager.get().performPv(2047475894);
	}
}
