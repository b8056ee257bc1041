/*
 * Serves as the add-contact hub: it opens a friend search popup or the service search screen, or
 * it scans a QR code. An "optype" extra decides which entries are visible, and TYPE_ADDUSER leaves
 * only friend search. Scanned text is routed by prefix: either profile protocol yields a mask id
 * that opens a friend space, with visitors sent to login first, and a home page URL is opened by
 * module. Other text is only shown as a toast. Results with code 333 carry one info string, which
 * is passed to the friend popup while it is showing.
 */
package com.huawei.it.xinsheng.app.mine.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.decoding.MyQrCodeActivity;
import com.huawei.it.xinsheng.app.mine.decoding.QrCodeCaptureActivity;
import com.huawei.it.xinsheng.app.mine.popup.SerachFriendPopu;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseActivity;
import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.UserInfo;
import com.huawei.it.xinsheng.lib.publics.publics.manager.hwa.HwaManager;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.ActivitySkipUtils;

import z.td.component.manager.toast.ToastEngine;
import z.td.component.utils.StringUtil;

public class AddUserActivity extends AppBaseActivity implements View.OnClickListener{

	private SerachFriendPopu popu ;
	private View addFriend,searchService,qrcode;
	/**
	 * Read before super.onCreate runs, and used by initContentView to hide rows.
	 */
	private int opType;
	/** 扫二维码返回*/
	private static final int SCANNIN_GREQUEST_CODE = 1;
	
	/**
	 * Values of the "optype" extra; TYPE_ADDALL is assumed when the extra is absent.
	 */
	public interface ADDUSER_OPTYPE{
		public static final int TYPE_ADDUSER = 0;
		public static final int TYPE_ADDALL = 1;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		opType = getIntent().getIntExtra("optype", ADDUSER_OPTYPE.TYPE_ADDALL);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected int getContentLayoutId() {
		return (ModeInfo.isDay()) ? R.layout.my_news_addfriend : R.layout.my_news_addfriend_night;
	}
	
	@Override
	protected void initActionBarView(boolean isDay) {
		super.initActionBarView(isDay);
		setActivityTitle(R.string.news_addfriend);
	}
	
	@TargetApi(11)
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if(id == R.id.ll_news_actionbar_back){
			finish();
		}else if(id == R.id.ll_news_addfriend){
			popu = new SerachFriendPopu(this) ;
			// The popup is anchored to the service search row, not to the view that was tapped.
			popu.showWindowTop(searchService) ;
			// The dismiss listener does nothing, so closing the popup triggers no follow-up.
			popu.setOnDismissListener(new PopupWindow.OnDismissListener() {		
				@Override
				public void onDismiss() {
					
				}
			}) ;
			HwaManager.get().performEvent(2047475728, 2047149416,"1");
		}else if(id == R.id.ll_news_searchservice){
			Intent serviceIntent = new Intent(this, AddServiceActivity.class);
			startActivity(serviceIntent);
		}else if(id == R.id.ll_news_qrcode){
			ToastEngine.$(getString(R.string.news_qr_code_scanning));
			Intent intent = new Intent();
			intent.setClass(this, QrCodeCaptureActivity.class);
			startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			if (resultCode == RESULT_OK && data != null) {
				String result = data.getExtras().getString("result");
				if (TextUtils.isEmpty(result)) {
					ToastEngine.$(getString(R.string.address_qrcode_err));
				} else {
					ToastEngine.$(result);
					// The old prefix is checked first; whatever follows the matched prefix is the
					// mask id, so a prefix followed by "abc" gives "abc".
					if (result.startsWith(MyQrCodeActivity.QR_PROTOCOL_OLD)) {
						String maskId = result.substring(MyQrCodeActivity.QR_PROTOCOL_OLD.length());
						dealwithResult(maskId);
					} else if (result.startsWith(MyQrCodeActivity.QR_PROTOCOL)) {
						String maskId = result.substring(MyQrCodeActivity.QR_PROTOCOL.length());
						dealwithResult(maskId);
					}else if (StringUtil.isHomePage(result)) {
						ActivitySkipUtils.moduleSkipByUrl(this, result);
					}
				}
			}
			break;
		// The info string is dropped when the popup is null or not showing.
		case 333:
			if(data!=null){
				String info = data.getStringExtra("info");
				if(!TextUtils.isEmpty(info)){
					if(popu!=null&& popu.isShowing()){
						popu.checkInfoChange(info);
					}
				}
			}
			break;
		}
	}
	
	/**
	 * An empty mask id, as from a bare prefix, gives an error toast; visitors go to login and
	 * never reach the friend page.
	 */
	private void dealwithResult(String maskId) {
		if (TextUtils.isEmpty(maskId)) {
			ToastEngine.$(getString(R.string.address_qrcode_err));
			return;
		}
		
		if(UserInfo.isVisitor()){
			loadToLogin();
			return;
		}
		
		ActivitySkipUtils.friendSpaceSkip(this, maskId);
	}
	
	/** 访客登录*/
	private void loadToLogin() {
		ActivitySkipUtils.customerLoginSkipVisitor(this);
	}

	@Override
	protected void initViewData() { 
		
	}

	@Override
	protected void initViewListener() {
		openActivityBackAction(this);
		addFriend.setOnClickListener(this);
		searchService.setOnClickListener(this);
		qrcode.setOnClickListener(this);
	}

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		addFriend = findViewById(R.id.ll_news_addfriend);
		searchService = findViewById(R.id.ll_news_searchservice);
		qrcode = findViewById(R.id.ll_news_qrcode);
		// Only TYPE_ADDUSER hides rows; any other unknown value leaves all three visible.
		if(opType != ADDUSER_OPTYPE.TYPE_ADDALL){
			if(opType == ADDUSER_OPTYPE.TYPE_ADDUSER){
				searchService.setVisibility(View.GONE);
				qrcode.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * The layout is reloaded, so every view reference and listener has to be fetched and bound
	 * again, in the same order as first creation.
	 */
	public void onDisModeChange(boolean isDay) {
		if(popu!=null){
			popu.setDimMode();
		}
		reloadContentView();
		initContentView(null) ;
		initActionBar() ;
		initViewData() ;
		initViewListener() ;
		initDayOrNight(getDayOrNight()) ;
	}
	
	@Override
	protected void changeHwaData() {
		super.changeHwaData() ;
		HwaManager.get().performPv(2047475728);
	}
}
