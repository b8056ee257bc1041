/*
 * Runs a two-stage load: loadData can first read cached data through loadFromLocal, either on an
 * AsyncTask or on the caller's thread. The local outcome is posted to the handler, which reports
 * it to mListener and then starts LoadNet. LoadNet checks the url and connectivity, then queues
 * the subclass's Volley request on one static queue shared by all instances. The is* hooks choose
 * which stages run. setListener must come before loading, because the threaded local load and
 * LoadNet call the listener without a null check.
 */
package com.huawei.it.xinsheng.app.mine.http;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.listener.ZNetRequestListener;

import z.td.component.manager.toast.ToastEngine;
import z.td.component.utils.AppUtil;
import z.td.component.utils.LogUtil;
import z.td.component.utils.ResourceUtil;

/**
 * Base for loaders that first read local data and then go to the network. Local results and errors
 * reach mListener through the handler, network ones through the request that getRequest builds.
 */
public abstract class BaseProtocol<T> {
	private final String TAG = BaseProtocol.class.getSimpleName();

	/**
	 * Marks a local load that returned null: the handler skips the listener for it and goes
	 * straight to the network.
	 */
	private final int NONE = 0;
	private final int WHAT_LOCAL = 1;
	private final int WHAT_CHECK = 2;
	private static final int CHECK_TYPE_NET = 0;
	private static final int CHECK_TYPE_UNLOGIN = 1;

	private final int TYPE_SUCCESS = -1;
	private final int TYPE_FAILD = -2;

	private AsyncTask<Void, Void, T> task_local;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_LOCAL:
				switch (msg.arg1) {
				case TYPE_SUCCESS:
					T data = (T) msg.obj;
					if (mListener != null) {
						mListener.onResponse(data);
					}
					break;
				case TYPE_FAILD:
					Exception error = (Exception) msg.obj;
					if (mListener != null) {
						mListener.onErrorResponse((VolleyError) error);
					}
					break;
				default:
					break;
				}
				// A local result, a null local result or a local exception gets here, and the
				// network load then starts.
				if (isLoadNet()) {
					LoadNet();
				}
				break;
			// check() posts this with CHECK_TYPE_NET, turning a failed connectivity check into an
			// asynchronous error callback that carries the network-interruption text.
			case WHAT_CHECK:
				if (mListener != null) {
					if (msg.arg1 == CHECK_TYPE_NET) {
						mListener.onErrorResponse(new VolleyError(ResourceUtil.getString(R.string.news_network_interruption)));
					} else if (msg.arg1 == CHECK_TYPE_UNLOGIN) {
						mListener.onErrorResponse(new VolleyError(ResourceUtil.getString(2047148708)));
					}
				}
				break;
			}
		};

	};

	protected ZNetRequestListener<T> mListener;
	protected Context mContext;
	/**
	 * Holds the request from the latest LoadNet; each call replaces it, so stopLoadNet cancels
	 * only that one.
	 */
	private Request<T> mRequest;
	/**
	 * Static, so one queue serves every instance and subclass; LoadNet creates it on first use
	 * from the application context rather than from mContext.
	 */
	private static RequestQueue sRequestQueue;

	public BaseProtocol(Context context) {
		super();
		this.mContext = context;
	}

	/**
	 * With local loading on, the network stage is chained from the handler after the local
	 * outcome; without it, check() runs first and LoadNet runs only when a connection exists,
	 * otherwise the listener gets the WHAT_CHECK error.
	 */
	public void loadData() {
		if (this.isLoadLocal()) {
			LoadLocal();
		} else {
			if (this.check()) {
				if (this.isLoadNet()) {
					LoadNet();
				}
			}
		}
	}

	/**
	 * isLoadLocalCThread chooses between an AsyncTask, which runs loadFromLocal off the calling
	 * thread, and a direct call; either way the outcome reaches the listener later, through the
	 * handler.
	 */
	public final void LoadLocal() {
		if (this.isLoadLocalCThread()) {
			task_local = new ZAsyncTask() {

				@Override
				protected void onPreExecute() {
					mListener.onLocalRequestPre();
				}

				@Override
				protected T doInBackground(Void... params) {
					T result = null;
					// On an exception or a null result, a message is posted here and null is
					// returned. onPostExecute ignores null, so exactly one WHAT_LOCAL message is sent.
					try {
						result = loadFromLocal();
						if (result == null) {
							handler.obtainMessage(WHAT_LOCAL, NONE, NONE).sendToTarget();
						}
					} catch (Exception e) {
						LogUtil.e(TAG, "LoadFromLocal error : " + e);
						LogUtil.$_sys(TAG, "LoadFromLocal error : " + e);
						handler.obtainMessage(WHAT_LOCAL, TYPE_FAILD, NONE, new VolleyError(e)).sendToTarget();
					}
					return result;
				}

				@Override
				protected void onPostExecute(T result) {
					if (result != null) {
						handler.obtainMessage(WHAT_LOCAL, TYPE_SUCCESS, NONE, result).sendToTarget();
					}
				}

			}.execute();
		} else {
			// Runs loadFromLocal on the calling thread, but the message is still queued, so
			// listener callbacks and the network load happen after this call returns, not inside
			// it.
			try {
				T result = loadFromLocal();
				if (result != null) {
					handler.obtainMessage(WHAT_LOCAL, TYPE_SUCCESS, NONE, result).sendToTarget();
				} else {
					handler.obtainMessage(WHAT_LOCAL, NONE, NONE).sendToTarget();
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "LoadFromLocal error : " + e);
				LogUtil.$_sys(TAG, "LoadFromLocal error : " + e);
				handler.obtainMessage(WHAT_LOCAL, TYPE_FAILD, NONE, new VolleyError(e)).sendToTarget();
			}
		}
	}

	/**
	 * A null url only logs and returns, so the listener gets no callback at all. When check()
	 * fails, its WHAT_CHECK error is queued, and if the context is an Activity, that Activity is
	 * finished.
	 */
	public final void LoadNet() {
		String requestUrl = getUrl();
		if (requestUrl == null) {

			String msg = ResourceUtil.getString(R.string.news_url_null);
			LogUtil.e(TAG, msg);
			LogUtil.$_sys(TAG, msg);
			return;
		}

		if (!check()) { // 验证网络
			if (mContext instanceof Activity) {
				Activity oActivity = (Activity) mContext;
				oActivity.finish();
			}
			return;
		}

		mListener.onNetRequestPre();
		mRequest = getRequest();
		// The built request carries the method, body and listeners; one queue sends them all.
		if (sRequestQueue == null) {
			sRequestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
		}
		sRequestQueue.add(mRequest);
	}

	/**
	 * When offline, the base version shows a toast and queues a WHAT_CHECK error, then returns
	 * false so callers skip the request.
	 */
	protected boolean check() {
		boolean isSuccess = true;
		if (!AppUtil.isNetworkConnected(mContext)) {
			isSuccess = false;
			ToastEngine.$(2047148636);
			handler.obtainMessage(WHAT_CHECK, CHECK_TYPE_NET, NONE).sendToTarget();
		}
		return isSuccess;

	}

	/**
	 * load from Local
	 */
	protected T loadFromLocal() {
		return null;
	}

	/**
	 * Returns false when no threaded local load was started or the cancel fails. A cancelled
	 * AsyncTask skips onPostExecute, so a non-null local result is then not delivered, while a
	 * null or failed result that was already posted still is.
	 */
	public boolean stopLoadLocal() {
		if (task_local != null) {
			return task_local.cancel(true);
		} else {
			return false;
		}
	}

	public void stopLoadNet() {
		if (mRequest != null) {
			mRequest.cancel();
		}
	}

	public boolean isLoadLocal() {
		return true;
	}

	/**
	 * true runs loadFromLocal on an AsyncTask; false runs it on whatever thread calls LoadLocal.
	 */
	public boolean isLoadLocalCThread() {
		return true;
	}

	public boolean isLoadNet() {
		return true;
	}

	public boolean canVisitorRequest() {
		return false; // 默认不可以游客登录, 如果可以要子类 复写该方法
	}

	public void setListener(ZNetRequestListener<T> listener) {
		mListener = listener;
	}

	protected ZNetRequestListener<T> getListener() {
		return mListener;
	}

	public abstract Request<T> getRequest();

	protected abstract String getUrl();

	public abstract class ZAsyncTask extends AsyncTask<Void, Void, T> {
	}

}
