/*
 * Turns download-service broadcasts into updates of the download manager screen. The constructor
 * keeps the given context as a DownLoadManagerActivity, so it must be one. Broadcasts for
 * non-video types only refresh the whole view. Video broadcasts refresh on a finished download, or
 * else update the matching row of the activity's loading adapter in place. Other rows are marked
 * paused while one item downloads.
 */
package com.huawei.it.xinsheng.app.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.it.xinsheng.app.mine.activity.DownLoadManagerActivity;
import com.huawei.it.xinsheng.app.mine.adapter.DownLoadManagerAdapter;
import com.huawei.it.xinsheng.lib.publics.publics.bean.TAttachResult;

/**
 * 接收下载后台服务广播
 */
public class DownloadBroadcastReceiver extends BroadcastReceiver {

	DownLoadManagerActivity activity;
	DownLoadManagerAdapter adapterLoading;
	public DownloadBroadcastReceiver(Context context) {
		activity = (DownLoadManagerActivity) context;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The adapter is fetched from the activity on each broadcast, so a replaced adapter is
		// picked up.
		adapterLoading = activity.adapterLoading;
		if (intent.getIntExtra(Constant.DOWNLOAD_BROADCAST_TYPE, 0) == Constant.VIDEO_TYPE) {
			processVideoReceiver(intent);
		} else {
			activity.reflushView();
		}
	}

	private void processVideoReceiver(Intent intent) {
		boolean bfaly = intent.getBooleanExtra(Constant.DOWNLOAD_BROADCAST_NETWORD_EXCEP, false);
		if (bfaly) {
			// The network error is reported, but the row update below still runs.
			activity.showException();
		}
		String infoID = intent.getStringExtra(Constant.DOWNLOAD_BROADCAST_INFO_ID);
		int videotype = intent.getIntExtra(Constant.DOWNLOAD_BROADCAST_VIDEO_TYPE, -1);
		int state = intent.getIntExtra(Constant.DOWNLOAD_BROADCAST_STATE, 0);
		int downloadSize = intent.getIntExtra(Constant.DOWNLOAD_BROADCAST_DOWNLOADSIZE, 0);
		// Page 0 shows no progress, so it redraws only when a download finishes.
		if (activity.mViewPager.getCurrentItem() == 0) {
			if (state == Constant.FILE_DOWNLOAD_FINISH) {
				activity.reflushView();
			}
		} else {
			// This value is used only when state is FILE_DOWNLOAD, and in that case it stays
			// FILE_DOWNLOAD_PAUSE.
			int nostate = Constant.FILE_DOWNLOAD_PAUSE;
			if (!bfaly) {
				if (state == Constant.FILE_DOWNLOAD_PAUSE) {
					nostate = Constant.FILE_DOWNLOAD;
				}
			}
			if (state != Constant.FILE_DOWNLOAD_FINISH) {
				downloading(infoID, videotype, state, downloadSize, nostate);
			} else {
				activity.reflushView();
			}
		}
	}

	private void downloading(String infoID, int videotype, int state, int downloadSize, int nostate) {
		int count = adapterLoading.getCount();
		for (int i = 0; i < count; i++) {
			TAttachResult oTAttachResult = (TAttachResult) adapterLoading.getItem(i);
			// A row matches only when both the info id and the video type are equal.
			if ((infoID.equals(oTAttachResult.getInfoID())) && (videotype == oTAttachResult.getVideoType())) {
				// A row with an unknown or "0" size gets a full reload of the loading list instead
				// of a progress patch.
				if ((TextUtils.isEmpty(oTAttachResult.getSize())) || ("0".equals(oTAttachResult.getSize()))) {
					activity.reflushDownLoading();
					return;
				}
				oTAttachResult.setState(state);
				oTAttachResult.setDownloadsize(downloadSize + "");
				// Skipping here leaves the matched row untouched by the pause step below.
				continue;
			}
			// While one item downloads, every other row is set to nostate, so at most one row
			// shows as active.
			if (state == Constant.FILE_DOWNLOAD) {
				oTAttachResult.setState(nostate);
			}
		}
		// The list is redrawn once, after all rows have been changed.
		activity.reflushDownLoadingAdapter();
	}
}
