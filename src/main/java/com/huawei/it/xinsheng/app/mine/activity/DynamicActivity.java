/*
 * Hosts one DynamicFragment under a title bar with a back button and two right-hand buttons, and
 * routes their clicks. One id goes back with RESULT_OK, one asks the fragment to show its edit
 * dialog, and one opens FriendListActivity when a network is available. Each day/night switch
 * swaps the button backgrounds and then passes the mode on to the fragment. A lead tip is drawn
 * over the title while NewFunctionLeadUtil reports no lead for key 2.
 */
package com.huawei.it.xinsheng.app.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.example.leadpage.show.decorator.ImagerLightShowDecorator;
import com.example.leadpage.show.impl.LeadPagerCanvas;
import com.example.leadpage.show.util.NewFunctionLeadUtil;
import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.fragment.DynamicFragment;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseActivity;
import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo;

import z.td.component.manager.toast.ToastEngine;
import z.td.component.utils.AppUtil;
import z.td.component.utils.ResourceUtil;

public class DynamicActivity extends AppBaseActivity implements View.OnClickListener {
	/**
	 * Null until initContentView runs. setFragmentMode skips it until it is attached, but onClick
	 * uses it directly.
	 */
	private DynamicFragment fragment;

	@Override
	protected void initActionBarView(boolean isDay) {
		super.initActionBarView(isDay);
		setActivityTitle(ResourceUtil.getString(R.string.action_friend_dynamic));
		openActivityBackAction(this);
		openActivityRightAction(this);
		openActivityRightTwoAction(this);
		// The same key 2 is checked here and passed to show, so the tip appears only while no lead
		// is recorded for that key.
		if(!NewFunctionLeadUtil.isHasLead(this,2)){
			new ImagerLightShowDecorator(activityTitleTv, 2046952197, R.drawable.new_function_lead_dynamic_tip,false,new LeadPagerCanvas(this)).show(2);
		}
	}

	@Override
	protected void initDayOrNight(boolean skin) {
		super.initDayOrNight(skin);
		if (getDayOrNight()) {
			activityRightTwoBtn.setBackgroundResource(2046952396);
			activityRightBtn.setBackgroundResource(R.drawable.skin13_xinsheng_icon_friend_n);
		}else{
			activityRightBtn.setBackgroundResource(R.drawable.skin13_title_button_frilist_selector_night);
			activityRightTwoBtn.setBackgroundResource(2046952393);
		}
		// Runs after the backgrounds are set on every skin switch. The mode it applies comes from
		// ModeInfo.isDay(), not from the skin argument.
		setFragmentMode();
	}

	private void setFragmentMode() {
		if(fragment != null && fragment.isAdded()){
			// The mode is passed as a string: "0" for day, "1" for night.
			fragment.setDisplayMode(ModeInfo.isDay() ? "0" : "1");
		}
	}

	protected int getContentLayoutId() {
		return 2047017255;
	}

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction t = fragmentManager.beginTransaction();
		fragment = new DynamicFragment();
		// replace drops any fragment already in the container, so a recreated activity does not
		// end up with two copies. commit is asynchronous, so the fragment is not attached yet when
		// this method returns; the isAdded check in setFragmentMode covers that gap.
		t.replace(2047476651, fragment);
		t.show(fragment);
		t.commit();
	}

	@Override
	public void onBackPressed() {
		// The result is set before the base handling closes the screen, so the caller gets
		// RESULT_OK from both the system back key and the title back button.
		setResult(Activity.RESULT_OK);
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if(viewId == 2047476609){
			onBackPressed();
		}else if(viewId == 2047476612){
			fragment.showEditDialog();
		}else if(viewId == 2047476611){
			// Without a connection, a toast is shown and the friend list is not opened.
			if(!AppUtil.isNetworkConnected(DynamicActivity.this)){
				ToastEngine.$(2047148522);
				return;
			}
			Intent it = new Intent(this,FriendListActivity.class);
			it.putExtra("optype",1);
			startActivity(it);
		}
	}
}
