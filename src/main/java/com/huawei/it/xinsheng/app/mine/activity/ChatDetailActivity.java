/*
 * Shows a chat partner's profile settings screen. It reads a maskId extra from the launching
 * intent, fetches that partner's space head over the network, and fills in the avatar, the name
 * and the follow button from the response. The follow button toggles following through a second
 * request, and on success it flips the locally held status and re-runs setFollowStatus. Tapping a
 * setting row flips its slip switch. The clear-messages row opens a confirmation dialog whose
 * negative button deletes the local chat history with this partner and closes the screen with
 * RESULT_OK.
 */
package com.huawei.it.xinsheng.app.mine.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.http.MineRequest;
import com.huawei.it.xinsheng.lib.publics.news.bean.SpaceHeadBean;
import com.huawei.it.xinsheng.lib.publics.news.bean.SpaceHeadBeanResult;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseActivity;
import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.NickInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.UrlController;
import com.huawei.it.xinsheng.lib.publics.publics.config.UserInfo;
import com.huawei.it.xinsheng.lib.publics.publics.manager.hwa.HwaManager;
import com.huawei.it.xinsheng.lib.publics.publics.manager.olddb.ChatDAO;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.ActivitySkipUtils;
import com.huawei.it.xinsheng.lib.publics.widget.dialog.DialogUtil;
import com.huawei.it.xinsheng.lib.publics.widget.dialog.SureDialog;
import com.huawei.it.xinsheng.lib.publics.widget.dialog.UploadProgressDialog;
import com.huawei.it.xinsheng.lib.widget.interfaces.OnChangedListener;
import com.huawei.it.xinsheng.lib.widget.roundview.CircleImageView;
import com.huawei.it.xinsheng.lib.widget.switchbutton.SlipButton;

import org.json.JSONObject;

import z.td.component.manager.image.engine.ImageEngine;
import z.td.component.manager.toast.ToastEngine;
import z.td.component.protocol.publics.callback.impl.ZBaseCallImpl;
import z.td.component.utils.JsonUtil;
import z.td.component.utils.ResourceUtil;
import z.td.component.utils.TdZ;

public class ChatDetailActivity extends AppBaseActivity implements View.OnClickListener {

	private TextView name;
	private View cleanallmsg;
	private CircleImageView icon;
	private SlipButton sbt_msgshield;
	private SlipButton sbt_msgnotify;
	private SlipButton sbt_msgtop;
	private Button shield;
	private Button follow;
	/**
	 * Follow state of the partner, compared against SpaceHeadBean.STATUS_FOLLOW. It is set from
	 * the spaceHead response and flipped after each successful follow request.
	 */
	private String status;
	private String maskId;
	private View watchspace;
	private View msgtop;
	private View msgshield;
	private View msgnotify;
	private UploadProgressDialog upd;
	/**
	 * Response payload. It is null until spaceHead succeeds, which is why setFollowStatus checks
	 * it before comparing user ids.
	 */
	private SpaceHeadBeanResult result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Created before super.onCreate, so upd is already set for any code that runs inside the
		// base class's onCreate. initViewData calls upd.show() without a null check.
		upd = DialogUtil.createProgressDialog(this, DialogUtil.TYPE_NOT_CANCELABLE);
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void initActionBarView(boolean isDay) {
		super.initActionBarView(isDay);
		setActivityTitle(R.string.news_chat_data);
	}

	@Override
	protected void initViewData() {

		Intent intent = getIntent();
		// Without a non-empty maskId there is nothing to query, so the screen shows a toast and
		// closes.
		if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("maskId"))) {

			maskId = intent.getStringExtra("maskId");
			upd.show();
			// The spaceHead URL carries maskId as its only query pair. The progress dialog stays
			// up until the response or the error callback closes it.
			String url = UrlController.getPHPUrlByFormat("mobile", "notify", "spaceHead", new String[]{"maskId", maskId});
			MineRequest.reqChatDetail(this, url, new ZBaseCallImpl<JSONObject>() {
				@Override
				public void onResponseClass(@NonNull JSONObject jsonObject) {
					super.onResponseClass(jsonObject);
					SpaceHeadBean model = JsonUtil.parseObject(jsonObject.toString(), SpaceHeadBean.class);
					result = model.result;
					// A response without a result object counts as a failure: show a toast, close
					// the dialog and finish.
					if (result == null) {
						ToastEngine.$(ChatDetailActivity.this.getString(2047148615));
						DialogUtil.closeProgressDialog(ChatDetailActivity.this, upd);
						ChatDetailActivity.this.finish();
					} else {
						// Both status and result must be set before setFollowStatus runs, because
						// it reads both.
						ChatDetailActivity.this.status = ChatDetailActivity.this.result.getIsfollow();
						setFollowStatus();
						ImageEngine.get().displayImage(ChatDetailActivity.this, icon, ChatDetailActivity.this.result.getFaceurl());
						name.setText(ChatDetailActivity.this.result.getMaskName());
						DialogUtil.closeProgressDialog(ChatDetailActivity.this, upd);
					}
				}

				@Override
				public void onErrorResponse(int errorCode, @NonNull String errorReason) {
					super.onErrorResponse(errorCode, errorReason);
					// On error only the dialog closes. The screen stays with empty fields, and
					// status stays null, so the follow button remains visible.
					DialogUtil.closeProgressDialog(ChatDetailActivity.this, upd);
				}
			});

		} else {
			ToastEngine.$(getString(2047148615));
			finish();
		}
	}

	// The follow button is hidden once followed or when viewing oneself
	private void setFollowStatus() {
		// When result is null (the spaceHead request failed), only status decides the
		// visibility.
		follow.setVisibility(SpaceHeadBean.STATUS_FOLLOW.equals(status) || (result != null && result.getUid() == UserInfo.getUserId()) ? View.GONE : View.VISIBLE);
	}

	/**
	 * Builds the dofollow URL. type selects the action and maskId names the target, e.g. type
	 * "unfollow" with maskId "m1".
	 */
	private String getFollow(String type, String maskId) {
		return UrlController.getPHPUrlByFormat("mobile", "follow", "dofollow", new String[]{"type", type, "maskId", maskId});
	}

	private void doFollow() {
		// The action comes from the current status. A followed partner gets "unfollow"; anything
		// else, including a null status, gets "dofollow".
		String url = getFollow(SpaceHeadBean.STATUS_FOLLOW.equals(status) ? "unfollow" : "dofollow", maskId);
		MineRequest.reqDoFollow(this, url, new ZBaseCallImpl<JSONObject>() {
			@Override
			public void onResponseClass(@NonNull JSONObject jsonObject) {
				super.onResponseClass(jsonObject);
				// The toast is chosen before status is flipped, so it reflects the action just
				// performed.
				ToastEngine.$(TdZ._Str(SpaceHeadBean.STATUS_FOLLOW.equals(status) ? 2047148622 : 2047148618));
				// Flips status locally instead of refetching. For example, STATUS_FOLLOW becomes
				// STATUS_NO_FOLLOW, and setFollowStatus then shows the button again.
				ChatDetailActivity.this.status = SpaceHeadBean.STATUS_FOLLOW.equals(ChatDetailActivity.this.status) ? SpaceHeadBean.STATUS_NO_FOLLOW : SpaceHeadBean.STATUS_FOLLOW;
				setFollowStatus();

			}

			@Override
			public void onErrorResponse(int errorCode, @NonNull String errorReason) {
				super.onErrorResponse(errorCode, errorReason);
				// On failure status is left unchanged, so a retry sends the same action.
				ToastEngine.$(TdZ._Str(SpaceHeadBean.STATUS_FOLLOW.equals(status) ? 2047148621 : 2047148617));
			}
		});

	}

	@Override
	protected void initViewListener() {
		openActivityBackAction(this);
		watchspace.setOnClickListener(this);
		msgtop.setOnClickListener(this);
		msgshield.setOnClickListener(this);
		msgnotify.setOnClickListener(this);
		cleanallmsg.setOnClickListener(this);
		follow.setOnClickListener(this);
		shield.setOnClickListener(this);
		// The change listeners take no action when a switch is toggled.
		sbt_msgtop.setOnChangedListener(new OnChangedListener() {

			@Override
			public void OnChanged(boolean CheckState) {

			}
		});
		sbt_msgshield.setOnChangedListener(new OnChangedListener() {

			@Override
			public void OnChanged(boolean CheckState) {

			}
		});
		sbt_msgnotify.setOnChangedListener(new OnChangedListener() {

			@Override
			public void OnChanged(boolean CheckState) {

			}
		});
	}

	@Override
	protected int getContentLayoutId() {
		// Picks the night layout whenever ModeInfo reports night mode.
		return ModeInfo.isDay() ? R.layout.my_news_chat_detail : R.layout.my_news_chat_detail_night;
	}

	@Override
	protected void initContentView(Bundle savedInstanceState) {

		icon = (CircleImageView) findViewById(R.id.topbar_icon);
		name = (TextView) findViewById(R.id.tv_news_title_name);

		watchspace = findViewById(R.id.ll_news_watchspace);
		msgtop = findViewById(R.id.ll_news_msgtop);
		sbt_msgtop = (SlipButton) findViewById(R.id.sbt_msgtop);
		msgshield = findViewById(R.id.ll_news_msgshield);
		sbt_msgshield = (SlipButton) findViewById(R.id.sbt_msgshield);
		msgnotify = findViewById(R.id.ll_news_msgnotify);
		sbt_msgnotify = (SlipButton) findViewById(R.id.sbt_msgnotify);

		cleanallmsg = findViewById(R.id.ll_news_cleanallmsg);

		shield = (Button) findViewById(R.id.bt_news_shield);
		follow = (Button) findViewById(R.id.bt_news_follow);
	}

	@Override
	public void onClick(View v) {
		// Tapping a whole setting row flips its switch through setChangeState, so the row acts as
		// the toggle.
		switch (v.getId()) {
			case R.id.topbar_iv_back:
				finish();
				break;
			case R.id.ll_news_watchspace:
				// Opens the partner's space and logs an analytics event tagged with the partner's
				// maskId.
				ActivitySkipUtils.friendSpaceSkip(this, maskId);
				HwaManager.get().performEvent(2047475954, 2047149370, maskId);
				break;
			case R.id.bt_news_follow:
				doFollow();
				break;
			case R.id.ll_news_msgtop:
				sbt_msgtop.setChangeState(!sbt_msgtop.getChangeState());
				break;
			case R.id.ll_news_msgshield:
				sbt_msgshield.setChangeState(!sbt_msgshield.getChangeState());
				break;
			case R.id.ll_news_msgnotify:
				sbt_msgnotify.setChangeState(!sbt_msgnotify.getChangeState());
				break;
			case R.id.ll_news_cleanallmsg:
				showClearDialog();
				break;
			default:
				break;

		}
	}


	private void showClearDialog() {
		// Builds the clear-history confirmation. The user's choice is handled by
		// getButtonListener.
		new SureDialog.Builder(this)
				.setMessage(ResourceUtil.getString(R.string.news_is_clear_message))
				.setButton1(ResourceUtil.getString(2047148104))
				.setButton2(ResourceUtil.getString(2047148106))
				.setButtonClickListener(getButtonListener())
				.build();
	}

	private DialogInterface.OnClickListener getButtonListener() {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				switch (which) {
					// The positive button only dismisses the dialog and logs "0"; the chat history
					// is kept.
					case DialogInterface.BUTTON_POSITIVE:
						dialog.dismiss();
						HwaManager.get().performEvent(2047475954, 2047149369, "0");
						break;
					// The negative button clears the history, returns RESULT_OK to the caller,
					// closes the screen and logs "1".
					case DialogInterface.BUTTON_NEGATIVE:
						dialog.dismiss();
						clearAllMessage();
						ChatDetailActivity.this.setResult(RESULT_OK);
						ChatDetailActivity.this.finish();
						HwaManager.get().performEvent(2047475954, 2047149369, "1");
						break;
				}
			}
		};
	}

	private void clearAllMessage() {
		ChatDAO dao = new ChatDAO(this);
		// Deletes the stored chat rows keyed by the current user's own maskId from NickInfo
		// together with this partner's maskId.
		dao.deleteDataByMaskId(NickInfo.getMaskId(), maskId);
		ToastEngine.$(getString(R.string.news_clear_message_success));
	}

	@Override
	public void onDisModeChange(boolean isDay) {
		// Recreating the activity runs getContentLayoutId again, so the matching day or night
		// layout is loaded.
		recreateActivity();
	}

	@Override
	protected void changeHwaData() {
		super.changeHwaData();
		// Records a page view for this screen in addition to the base class's analytics.
		HwaManager.get().performPv(2047475954);
	}
}
