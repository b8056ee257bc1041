/*
 * Downloads a picture with the system DownloadManager into a public external directory. It first
 * checks free space, then queues the request and registers a receiver for completion broadcasts.
 * When a completion arrives, the receiver looks up the status of its own download. On success it
 * starts a media scan and shows the saved path.
 */
package com.huawei.it.xinsheng.app.mine.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.huawei.it.xinsheng.app.mine.R;

import java.io.File;

import z.td.component.manager.toast.ToastEngine;
import z.td.component.utils.ResourceUtil;

@SuppressLint("NewApi")
public class SourcePictureUtil {

	private DownloadManager downloadManager;
	private Context mContext;
	
	
	
	/**
	 * The context given here is also used later to register and unregister receivers and to send
	 * the scan broadcast.
	 */
	public SourcePictureUtil(Context c){
		this.mContext=c;
		downloadManager=(DownloadManager)mContext.getSystemService(Context.DOWNLOAD_SERVICE);
	}
	
	
	
	
	   /**
     * 下载图片
     * @param downloadUrl 下载地址
     * @param directory 目录
     * @param mimeDirectory 公共目录类型
     * @param attachName  文件名
     * @param size 图片大小
     */
	public void DownloadSourcePiacture(String downloadUrl,File directory,String mimeDirectory,String attachName,int size){
				// savePath comes from directory, and it is the path passed to the media scan and
				// shown in the success toast.
				String savePath=new File(directory, attachName).getAbsolutePath();
				
				// The directory is created first so that free space can be measured on it.
				if(!directory.exists())
					{
					   directory.mkdirs();
					}
				
			     //判断剩余空间
				long freeSpace=FileUtils.getFreeBytes(directory.getAbsolutePath());
				// size is compared directly with the free-space figure, so both must use the same
				// unit. With 500 free and a size of 600, a toast is shown and nothing is queued.
				if(freeSpace<size)
					{
					   //剩余空间不足
					   showToastMsg(ResourceUtil.getString(R.string.news_Enough_storage_space_download));
					   return;
					}
				
				showToastMsg(ResourceUtil.getString(R.string.news_start_download_pictures));
				
				 Uri downFileUri=Uri.parse(downloadUrl);
				 DownloadManager.Request request=new DownloadManager.Request(downFileUri);
				 //设置允许使用的网络类型，这里是移动网络和wifi都可以
				request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE|DownloadManager.Request.NETWORK_WIFI).setAllowedOverRoaming(false)
				.setDestinationInExternalPublicDir(mimeDirectory, attachName)
				.setTitle(ResourceUtil.getString(R.string.news_download_pictures)+attachName)
				.setMimeType("image/*")
				.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_ONLY_COMPLETION);
				request.allowScanningByMediaScanner();
		
				// The returned id is later used to match completion broadcasts and to query the
				// download's status.
				long lastDownloadId=downloadManager.enqueue(request);
				
				//注册广播接收者，监听下载状态
				mContext.registerReceiver(new DownLoadReceiver(lastDownloadId,savePath),new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}
	
	
	private class DownLoadReceiver extends BroadcastReceiver{

		private long enqueue;
		private String savePath;
		public DownLoadReceiver(long enqueue,String savePath) {
			this.enqueue=enqueue;
			this.savePath=savePath;
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			// ACTION_DOWNLOAD_COMPLETE arrives for every finished download, so the status is
			// looked up by this receiver's own id, and the receiver goes once its own has ended.
			queryDownloadStatus(enqueue,savePath);
			if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == enqueue) {
				mContext.unregisterReceiver(this);
			}
		}
		
	}
	
	/**   
     * 监听下载返回
     * @param downId
     * @param savePath
     */ 
		@SuppressLint({ "InlinedApi", "NewApi" }) @TargetApi(Build.VERSION_CODES.GINGERBREAD)
		private void queryDownloadStatus(long downId,String savePath){
			DownloadManager.Query query = new DownloadManager.Query();
			// The query filters on one id, so at most one row is read; a null cursor or an empty
			// result does nothing.
			query.setFilterById(downId);
			Cursor c = downloadManager.query(query);
			if(c!=null &&  c.moveToFirst()){
				int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
				// Only success leads to any action: paused, pending, running and failed all leave
				// without doing anything.
				switch(status){
					case DownloadManager.STATUS_PAUSED:
					case DownloadManager.STATUS_PENDING:
					case DownloadManager.STATUS_RUNNING:
						break;
					case DownloadManager.STATUS_SUCCESSFUL:
						//成功
						     Intent it = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(savePath)));
						     mContext.sendBroadcast(it);
						     ToastEngine.$(ResourceUtil.getString(1191444488)+savePath);
					break;
					//失败 
					   case DownloadManager.STATUS_FAILED:
					   break;               
				}

			}
		}
		
		private void showToastMsg(String msg) {
			ToastEngine.$(msg);
		}
}
