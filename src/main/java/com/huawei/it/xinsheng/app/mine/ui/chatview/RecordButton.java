/*
 * Records a voice message while the button is held and shows a level indicator in a dialog. On
 * press it opens the dialog and asks the listener to start recording into a time-stamped file; a
 * polling thread reads the amplitude every 200 ms and posts image/text updates through zHandler.
 * Sliding up past a threshold switches to cancel state, so release deletes the file; otherwise
 * release stops recording and reports path and duration. The actual recorder lives behind
 * OnFinishedRecordListener, so isRecording, onStartRecord, getMaxAmplitude and onStopRecord must
 * agree with each other.
 */
package com.huawei.it.xinsheng.app.mine.ui.chatview;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.lib.publics.publics.base.dialog.CenterDialog;
import com.huawei.it.xinsheng.lib.publics.publics.config.FilePath;

import java.io.File;
import java.io.IOException;

import z.td.component.manager.toast.ToastEngine;
import z.td.component.utils.LogUtil;
import z.td.component.utils.ResourceUtil;

/**
 * 
 * RecordButton
 * <p>
 * 录音按钮控件
 * 
 */
@SuppressLint("NewApi")
public class RecordButton extends TextView {

	/**
	 * Path of the current recording. startRecording builds it, and the finish and cancel paths
	 * delete or report it. It stays null until a recording has started.
	 */
	private String mFileName = null;

	// 最小录音间隔事件，单位豪秒
	private static final int MIN_INTERVAL_TIME = 1024;
	/**
	 * NORMAL sends on release and CANCLE discards on release. ERROR is set when the start fails,
	 * and it makes stopRecording and the finish callback skip.
	 */
	private static final int RECORDSTATE_NORMAL = 0;
	private static final int RECORDSTATE_CANCLE = 1;
	private static final int RECORDSTATE_ERROR = 2;

	/**
	 * Seven level images, indexed 0 to 6 by the loudness estimate in ObtainDecibelThread.
	 */
	private static int[] res = { R.drawable.mic_1, R.drawable.mic_2,
			R.drawable.mic_3, R.drawable.mic_4, R.drawable.mic_5,
			R.drawable.mic_6, R.drawable.mic_7 };
	/**
	 * Static, so every instance shares it, and each constructor rewrites it with the same value.
	 * startRecording creates it as a directory when absent.
	 */
	private static String record_path = "";

	private ObtainDecibelThread thread;

	private ImageView img;
	private TextView des;

	private int currentRecordState;

	private Dialog recordIndicator;

	/**
	 * Raw screen Y of the initial press. Upward travel from this point decides cancel.
	 */
	private float lastY;

	/**
	 * Set after onStartRecord returns. finishRecord measures the duration from it.
	 */
	private long startTime;

	/**
	 * 根据录音的状态实现不同的提示信息
	 */
	@SuppressLint("HandlerLeak")
	private Handler zHandler = new Handler() {

		// The handler is created during construction, so it runs on the constructing thread's
		// looper. This lets the decibel thread change the indicator views through setInfo, with
		// arg1 holding the drawable id and obj holding the text.
		@Override
		public void handleMessage(Message msg) {
			img.setImageResource(msg.arg1);
			des.setText((String) msg.obj);
		}
	};

	private OnFinishedRecordListener finishedListener;

	public void setOnFinishedRecordListener(
			OnFinishedRecordListener finishedListener) {
		this.finishedListener = finishedListener;
	}

	public RecordButton(Context context) {
		super(context);
		record_path = FilePath.ROOT_PATH + "/chat/audio_send_";
	}

	public RecordButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		record_path = FilePath.ROOT_PATH + "/chat/audio_send_";
	}

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		record_path = FilePath.ROOT_PATH + "/chat/audio_send_";
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		// Every event returns true, so the view keeps receiving the whole gesture.
		int action = event.getAction();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getRawY();
			setBackgroundResource(R.drawable.xinsheng_new_editbg_p);
			initDialogAndStartRecord();
			break;
		case MotionEvent.ACTION_MOVE:
			float moveY = event.getRawY();
			float yScale = getResources().getDisplayMetrics().density;
			// 100 dp converted to pixels and rounded. At density 2.0, (int)200.5 gives 200 px, so
			// lifting the finger more than 200 px above the press point cancels. Moving back below
			// that restores normal.
			int scroll = (int)(100.0f * yScale +0.5f);
			if ((lastY - moveY) > scroll) {
				currentRecordState = RecordButton.RECORDSTATE_CANCLE;
			} else {
				currentRecordState = RecordButton.RECORDSTATE_NORMAL;
			}
			setBackgroundResource(R.drawable.xinsheng_new_editbg_p);
			break;
		case MotionEvent.ACTION_UP:
			// ERROR matches neither branch, so after a failed start a release neither sends nor
			// deletes.
			if (currentRecordState == RECORDSTATE_CANCLE) {
				cancelRecord();
			} else if (currentRecordState == RECORDSTATE_NORMAL) {
				finishRecord();
			}
			setBackgroundResource(R.drawable.xinsheng_new_editbg);
			break;
		case MotionEvent.ACTION_CANCEL:
			cancelRecord();
			setBackgroundResource(R.drawable.xinsheng_new_editbg);
			break;
		}
		return true;
	}



	private void initDialogAndStartRecord() {
		// Drops the pending 400 ms dismiss from a previous finishRecord, so it cannot close the
		// dialog that is about to be shown.
		zHandler.removeCallbacksAndMessages(null);
		currentRecordState = RECORDSTATE_NORMAL;
		initDialog();
		startRecording();
	}

	private void initDialog() {
		// The dialog and its views are built once and reused. Later presses only show it again.
		if (recordIndicator == null) {
			recordIndicator = new CenterDialog(getContext(),
					R.style.like_toast_dialog_style);
			View view = ResourceUtil.inflate(getContext(),
					R.layout.news_chat_voice_des);
			img = (ImageView) view.findViewById(R.id.img_view);
			des = (TextView) view.findViewById(R.id.txt_view);
			recordIndicator.setContentView(view, new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
			WindowManager.LayoutParams lp = recordIndicator.getWindow().getAttributes();
			int size = (int)getResources().getDimension(R.dimen.chat_voice_size);
			lp.width = size;
			lp.height = size;
			lp.gravity = Gravity.CENTER;
			recordIndicator.show();
		} else if (recordIndicator != null && !recordIndicator.isShowing()) {
			recordIndicator.show();
		}
	}

	private void finishRecord() {
		long intervalTime = System.currentTimeMillis() - startTime;
		// Under 1024 ms the file is deleted before stopping. The existence check below then
		// decides whether the callback fires.
		if (intervalTime < MIN_INTERVAL_TIME) {// 录音的时间过短
			setInfo(R.drawable.mic_short_time, ResourceUtil.getString(R.string.news_recording_time_short)+"！");
			File file = new File(mFileName);
			file.delete();
		}
		// The dismiss is delayed so the last message, such as the too-short notice, stays visible
		// briefly.
		zHandler.postDelayed(new Runnable() {
			public void run() {
				recordIndicator.dismiss();
			}
		}, 400);
		stopRecording();
		// 录音完毕回调
		if (currentRecordState != RECORDSTATE_ERROR
				&& finishedListener != null
				&& (new File(mFileName).exists())) {
			// Integer division: 2500 ms is reported as 2 seconds.
			finishedListener.onFinishedRecord(mFileName, intervalTime / 1000);
		}

	}

	private void cancelRecord() {
		recordIndicator.dismiss();
		stopRecording();
		File file = new File(mFileName);
		file.delete();
	}

	private void startRecording() {
		//判断是否处于录音状态，处于不执行，不处于才执行录音
		if(finishedListener!=null&&!finishedListener.isRecording()){
			try {
				File file = new File(record_path);
				if (!file.exists()) {
					file.mkdirs();
				}
				// The file name is the current time in milliseconds, inside record_path.
				mFileName = record_path + "/"+ System.currentTimeMillis();
				// 准备好录音
				finishedListener.onStartRecord(mFileName);
				thread = new ObtainDecibelThread();
				thread.start();
				startTime = System.currentTimeMillis();
			} catch (Exception e) {
				// A failure from onStartRecord marks the state ERROR, which suppresses stopping
				// and the finish callback for this gesture.
				LogUtil.$_sys("---Exception---" + e.getMessage());
				currentRecordState = RECORDSTATE_ERROR;
				ToastEngine.$(ResourceUtil.getString(R.string.news_recording_anomaly_detection_system));
				if(recordIndicator != null && recordIndicator.isShowing()){
					recordIndicator.dismiss();
				}
			}
		}
	}

	public static boolean hasSdcard() {
		String status = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(status)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Stops only when the start did not fail and the listener reports it is recording. The polling
	 * thread is ended before the listener is told to stop.
	 */
	private void stopRecording() {
		// 停止记录音频
		if (currentRecordState != RECORDSTATE_ERROR
				&& finishedListener != null && finishedListener.isRecording()) {
			if (thread != null) {
				thread.exit();
				thread = null;
			}
			finishedListener.onStopRecord();
		}
	}

	/**
	 * 检测当前录音的分贝数据变化
	 * 
	 */
	private class ObtainDecibelThread extends Thread {

		/**
		 * volatile, so an exit() call from the UI thread is seen by the loop.
		 */
		private volatile boolean running = true;

		public void exit() {
			running = false;
		}

		@Override
		public void run() {
			while (running) {
				Log.i("record","record statu:"+finishedListener.isRecording());
				// The loop also ends when the listener stops recording, even without exit().
				if ((finishedListener!=null&&!finishedListener.isRecording())||!running) {
					break;
				}
				if (currentRecordState == RECORDSTATE_CANCLE) {
					setInfo(R.drawable.mic_cancel,ResourceUtil.getString(R.string.news_release_finger_sending));
				} else if (currentRecordState == RECORDSTATE_NORMAL) {
						int x = finishedListener.getMaxAmplitude();// 获取声音的振幅最大值
						if (x != 0) {
							// The level is 10·log10(x) in steps of 6. For example, x = 1000 gives
							// f = 30 and index 5 (mic_6), while x = 32767 gives f = 45 and index
							// 7, clamped to 6. A zero amplitude skips the update.
							int f = (int) (10 * Math.log(x) / Math.log(10));
							int index = f / 6;
							index = Math.min(index, 6);
							setInfo(res[index],ResourceUtil.getString(R.string.news_slip_cancel_sending));
						}
				}
				SystemClock.sleep(200);
			}
		}
	}
	
	/**
	 * 根据录音的状态实现不同的提示信息的handler的所传递的Message对象参数信息
	 * @param imgId 提示的图片id
	 * @param desStr 提示的文字信息
	 */
	private void setInfo(int imgId, String desStr){
		// what is 0, arg1 is the image id and obj is the text. zHandler applies them on its own
		// thread.
		Message message = zHandler.obtainMessage(0, imgId, 0, desStr);
		zHandler.sendMessage(message);
	}

	/**
	 * 完成录音回调接口
	 * 
	 * 
	 */
	public interface OnFinishedRecordListener {

		boolean isRecording();

		void onFinishedRecord(String audioPath, float audioTime);

		void onStopRecord();

		/**
		 * Receives the target path. An exception thrown here puts the button in the ERROR state.
		 */
		void onStartRecord(String fileName) throws RuntimeException,
				IOException;

		/**
		 * Polled every 200 ms during recording to pick the level image.
		 */
		int getMaxAmplitude();
		
	}

}
