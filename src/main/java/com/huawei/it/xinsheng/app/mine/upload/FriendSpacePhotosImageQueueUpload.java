/*
 * Uploads one photo for a friend-space album on each startUpload call, and once all pictures have
 * succeeded it registers the collected attachment ids with the album. Large non-GIF files are
 * scaled and compressed first. The server reply is wrapped and parsed into a SimpleBean, whose
 * attach id is collected and whose code or status decides success. Results reach the hosting
 * FriendSpacePhotosUploadPictureActivity's handler, as message 1 on failure and message 0 when the
 * batch ends. times counts attempts and the inherited uploadedSize counts successes, and both are
 * compared with picCount.
 */
package com.huawei.it.xinsheng.app.mine.upload;

import android.graphics.Bitmap;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.it.xinsheng.app.mine.bean.SimpleBean;
import com.huawei.it.xinsheng.app.mine.http.MineRequest;
import com.huawei.it.xinsheng.app.mine.utils.BitmapUtil;
import com.huawei.it.xinsheng.lib.publics.publics.http.BaseImageQueueUpload;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.UploadFileUtil;
import com.huawei.it.xinsheng.lib.publics.widget.picselect.PhotoBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import z.td.component.manager.toast.ToastEngine;
import z.td.component.protocol.publics.callback.impl.ZBaseCallImpl;
import z.td.component.utils.JsonUtil;
import z.td.component.utils.LogUtil;

public class FriendSpacePhotosImageQueueUpload extends BaseImageQueueUpload<FriendSpacePhotosImageQueueUpload>{

	
	private final String TAG;

	/**
	 * Counts startUpload calls, successful or not. It is compared with picCount to tell when every
	 * picture has been tried.
	 */
	private int times;

	/**
	 * Attach ids of successful uploads. They are sent together and cleared when the album request
	 * answers.
	 */
	private List<String> mAttachId = new ArrayList<>();

	private String album;

	public FriendSpacePhotosImageQueueUpload(int maxBitmapCount, BaseImageQueueUpload.Type saveType) {
		super(maxBitmapCount, saveType);
		TAG = getClass().getName();
	}

	/**
	 * params[0] is passed to the upload as a string, and an optional boolean params[1] selects raw
	 * quality. The last element is the album id.
	 */
	protected boolean startUpload(String path, Object... params) {
		times++;
		String str ="";
		album = getAlbumId(params);
		File file = new File(path);
		long fileLength = file.length();
		boolean gifPic = BitmapUtil.isGifPictureReal(path);
		// The threshold is in KB: with MAX_IMAGE at 500, files over 512000 bytes are recompressed,
		// while GIFs are sent unchanged. The limit is then set to 5120 KB for raw or 500 KB
		// otherwise, and passed to compressImage.
		if (fileLength > MAX_IMAGE * 1024 && !gifPic) {
			System.gc();
			if (params.length>=2) {
				boolean isRaw = (boolean) params[1];
				if (isRaw) MAX_IMAGE = 5*1024;
				else MAX_IMAGE = 500;
			}
			try {
				Bitmap bitmapOrg = BitmapUtil.getScaleImage(path);
				// If scaling yields no bitmap, the original file is uploaded instead.
				if (bitmapOrg == null) {
					str = UploadFileUtil.uploadFile(activity,((String) params[0]), path);
				} else {
					Bitmap bitmapNew;
					bitmapNew = BitmapUtil.getScaleImage(path);
					byte[] bytes = BitmapUtil.compressImage(bitmapNew, MAX_IMAGE);
					str = UploadFileUtil.uploadFile(activity, (String) params[0], bytes,path);
				}
			} catch (OutOfMemoryError e) {
				// Running out of memory leaves str empty, so the check below reports a failure.
				LogUtil.developerLog(TAG, "exception:" + Log.getStackTraceString(e));
			}
		}else{
			str = UploadFileUtil.uploadFile(activity,((String) params[0]), path);
		}

		// An empty reply counts as a failure: the activity gets message 1 and false is returned.
		if (TextUtils.isEmpty(str)) {
			((FriendSpacePhotosUploadPictureActivity) activity).handler.sendEmptyMessage(1);
			return false;
		} else {
			// The reply is wrapped so it parses into SimpleBean's result field.
			str = "{\"result\":" + str + "}";
			SimpleBean bean = (SimpleBean) JsonUtil.parseObject(str, SimpleBean.class);
			if(bean != null && bean.result != null && !TextUtils.isEmpty(bean.result.getAttachId())){
				mAttachId.add(bean.result.getAttachId());
			}
			if (bean != null && bean.result != null) {
				return afterUpload(bean, path);
			} else {
				((FriendSpacePhotosUploadPictureActivity) activity).handler.sendEmptyMessage(1);
				return false;
			}
		}
	}
	
	private boolean afterUpload(SimpleBean bean, String path) {
		String code = bean.result.getCode();
		// Success is code "1", or failing that, status "1".
		if ("1".equals(code)) {
			uploadedSize++;
			((FriendSpacePhotosUploadPictureActivity) activity).imageList.remove(new PhotoBean(path));
			// With picCount 3, three successes trigger sending the ids. If the first upload fails
			// and the next two succeed, the third call finds uploadedSize 2 and times 3, so it
			// posts message 0 instead.
			if (picCount == uploadedSize) {
				sendAttachIdUpdaDynamic();
			}else if (picCount == times) {
				((FriendSpacePhotosUploadPictureActivity) activity).handler.sendEmptyMessage(0);
			}
			return true;
		} else {
			String status = bean.result.getStatus();
			if (!TextUtils.isEmpty(status) && status.equals("1")) {
				uploadedSize++;
				((FriendSpacePhotosUploadPictureActivity) activity).imageList.remove(new PhotoBean(path));
				if (picCount == uploadedSize) {
					sendAttachIdUpdaDynamic();
				}else if (picCount == times) {
					((FriendSpacePhotosUploadPictureActivity) activity).handler.sendEmptyMessage(0);
				}
				return true;
			} else{
				((FriendSpacePhotosUploadPictureActivity) activity).handler.obtainMessage(1, bean.result.getDesc())
						.sendToTarget();
				return false;
			}
		}

	}
	
	private void sendAttachIdUpdaDynamic() {
		// With no ids collected, no request is made and no completion message is sent.
		if (mAttachId.size() > 0) {
			// The list's toString gives "[a, b]", and stripping brackets and spaces leaves "a,b".
			// Both the success and the error response send message 0 with "src_pic" and clear the
			// ids.
			MineRequest.reqSpaceImageUpload(activity.getBaseContext(), album, mAttachId.toString().replace("[", "").replace("]", "").replace(" ", ""),new ZBaseCallImpl<JSONObject>(){
				@Override
				public void onResponseClass(@NonNull JSONObject response) {
					super.onResponseClass(response);
					sendMessage();
					mAttachId.clear();
				}
				@Override
				public void onErrorResponse(int errorCode, @NonNull String errorMsg) {
					super.onErrorResponse(errorCode, errorMsg);
					sendMessage();
					mAttachId.clear();
					ToastEngine.$(errorMsg);
				}
			});
		}
	}

	private String getAlbumId(Object... params) {
		// The album id is the last parameter, so it equals params[0] when only one parameter is
		// passed.
		int lastIndex = params.length - 1;
		return (String) params[lastIndex];
	}

	private void sendMessage() {
		Message msg = ((FriendSpacePhotosUploadPictureActivity) activity).handler.obtainMessage();
		msg.what = 0;
		msg.obj = "src_pic";
		((FriendSpacePhotosUploadPictureActivity) activity).handler.sendMessage(msg);
	}
	
	@Override
	protected FriendSpacePhotosImageQueueUpload initT() {
		return this;
	}


}
