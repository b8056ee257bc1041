/*
 * Turns a list row into one that slides left to uncover a red text menu parked just past its right
 * edge. dispatchTouchEvent decides once per gesture whether the drag is horizontal. If it is,
 * onInterceptTouchEvent takes the rest of the gesture from the children and onTouchEvent scrolls
 * the content. The row then settles open or shut by fling speed or by how far it has moved, using
 * the Scroller and computeScroll. mScrollX mirrors the applied offset and stays between 0 and
 * mMenuWidth. Rows talk only through the CLOSE_MENU broadcast, so starting a horizontal drag on
 * one row closes any other attached row's open menu.
 */
package com.huawei.it.xinsheng.app.mine.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.jetbrains.annotations.Nullable;

import z.td.component.constant.Broadcast;
import z.td.component.utils.ResourceUtil;

public class AdminSortSwipeItemLayout extends FrameLayout
{

	private TextView mMenu;
	private Scroller mScroller;
	private int mTouchSlop;
	/**
	 * Full scroll range, taken from the menu's measured width; it is 0 until the first measure
	 * pass.
	 */
	private int mMenuWidth;

	private int mDownX;
	private int mLastX;
	/**
	 * mLastX and mMoveX are the previous and current X of the gesture, updated in
	 * dispatchTouchEvent; their difference is the drag step that onTouchEvent applies.
	 */
	private int mMoveX;
	private int mDownY;
	private boolean mIntercept;
	/**
	 * mIntercept turns true once the gesture is judged horizontal; mConfirmed makes that judgment
	 * happen only once per gesture.
	 */
	private boolean mConfirmed;

	private float mDragCoefficient = 0.7f;
	private OnSwipeMenuClickListener mListener;
	private static final int SHORT_DURATION = 160;
	private static final int LONG_DURATION = 260;

	private int mScrollX;

	private static final String EXTRA_ID = "extra_id";
	/**
	 * Set at attach from System.nanoTime and sent with each close broadcast, so a row ignores its
	 * own request.
	 */
	private long mID;

	private VelocityTracker mVelocityTracker;

	private BroadcastReceiver mCloseMenuReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			long id = intent.getLongExtra(EXTRA_ID, 0);
			// A missing extra reads as 0; only other rows whose menu is at least partly open
			// animate shut.
			if (mID != id && mScrollX != 0)
			{
				smoothCloseMenu(LONG_DURATION);
			}
		}
	};

	public AdminSortSwipeItemLayout(Context context)
	{
		super(context);
		init(context);
	}


	public AdminSortSwipeItemLayout(Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public AdminSortSwipeItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context)
	{
		this.setClipChildren(false);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mScroller = new Scroller(context);

		mMenu = new TextView(context);
		mMenu.setText(context.getString(2047148800));
		mMenu.setBackgroundColor(0xffff0000);
		mMenu.setTextColor(0xffffffff);
		mMenu.setGravity(Gravity.CENTER);
		LayoutParams menuLP = new LayoutParams(ResourceUtil.dip2px(100),
				LayoutParams.MATCH_PARENT);
		this.addView(mMenu, menuLP);

		mMenu.setOnClickListener(new View.OnClickListener()
		{
			@Override
			@SensorsDataInstrumented
			public void onClick(View v)
			{
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				smoothCloseMenu(SHORT_DURATION);
				if (mListener != null)
				{
					mListener.onSwipeMenuClick();
				}
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Right gravity plus a negative right margin equal to the menu's own width places the menu
		// just outside the right edge, so scrolling by mMenuWidth brings it fully into view.
		mMenuWidth = mMenu.getMeasuredWidth();
		LayoutParams lp = (LayoutParams) mMenu.getLayoutParams();
		lp.gravity = Gravity.RIGHT;
		lp.rightMargin = -mMenuWidth;
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Each attach gets a new id and starts closed. The VelocityTracker lives from attach to
		// detach, so touch handling assumes the view is attached.
		mID = System.nanoTime();
		mScrollX = 0;
		mVelocityTracker = VelocityTracker.obtain();
		Broadcast.CLOSE_MENU.registerReceiver(mCloseMenuReceiver);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		scrollTo(0, 0);
		mScrollX = 0;
		mVelocityTracker.recycle();
		Broadcast.unregisterReceiver(mCloseMenuReceiver);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		final int action = ev.getAction();
		switch (action)
		{
			case MotionEvent.ACTION_DOWN:
				// A new touch stops any running settle animation and leaves the row where it is.
				mScroller.forceFinished(true);
				mDownX = (int) ev.getX();
				mDownY = (int) ev.getY();
				mLastX = mDownX;
				mMoveX = mDownX;
				mIntercept = false;
				mConfirmed = false;
				break;

			case MotionEvent.ACTION_UP:
				if (mIntercept)
				{
					// Turning UP into CANCEL after a swipe keeps the base View handling from
					// counting the gesture as a click; the CANCEL branch below still settles the
					// row.
					ev.setAction(MotionEvent.ACTION_CANCEL);
				}
				break;

			case MotionEvent.ACTION_MOVE:
				mLastX = mMoveX;
				mMoveX = (int) ev.getX();
				float absMoveX = Math.abs(mMoveX - mDownX);
				float absMoveY = Math.abs(ev.getY() - mDownY);
				// Direction is fixed the first time either axis passes the slop, and horizontal
				// wins only on strictly more X travel. For example, 12 px across and 9 px down
				// intercepts, while 9 across and 12 down leaves the gesture to the children.
				if (!mConfirmed && (absMoveX > mTouchSlop || absMoveY > mTouchSlop))
				{
					mConfirmed = true;
					mIntercept = absMoveX > absMoveY;
					if (mIntercept)
					{
						notifyOtherItemCloseMenu();
					}
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		return mIntercept;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				mVelocityTracker.clear();
				break;

			case MotionEvent.ACTION_MOVE:
				mVelocityTracker.addMovement(event);
				// Finger movement is damped by 0.7. Each step is rounded to int, e.g.
				// scroll 10 plus a 5 px leftward move gives 14.
				mScrollX += Math.round((mLastX - mMoveX) * mDragCoefficient);
				mScrollX = mScrollX < 0 ? 0 :
						(mScrollX > mMenuWidth ? mMenuWidth : mScrollX);
				scrollTo(mScrollX, 0);
				mLastX = mMoveX;
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Gives pixels per second from MOVE events only. A fling faster than 2000 px/s
				// wins: rightward closes and leftward opens, both with the short duration.
				// Otherwise position decides; with a 300 px menu, 140 closes and 150 opens.
				mVelocityTracker.computeCurrentVelocity(1000);
				float xVelocity = mVelocityTracker.getXVelocity();
				if (Math.abs(xVelocity) > 2000)
				{
					if (xVelocity > 0)
					{
						smoothCloseMenu(SHORT_DURATION);
					} else
					{
						smoothOpenMenu(SHORT_DURATION);
					}
				}else if (mScrollX < mMenuWidth / 2)
				{
					smoothCloseMenu(LONG_DURATION);
				} else
				{
					smoothOpenMenu(LONG_DURATION);
				}
				break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void computeScroll()
	{
		if (mScroller.computeScrollOffset())
		{
			// Called while drawing; each animation frame applies the current X, keeps mScrollX in
			// step, and invalidate schedules the next frame.
			int currX = mScroller.getCurrX();
			scrollTo(currX, 0);
			mScrollX = currX;

			if (mScroller.isFinished())
			{
				// On the last frame it snaps to the exact target, so mScrollX ends at 0 or
				// mMenuWidth.
				int finalX = mScroller.getFinalX();
				scrollTo(finalX, 0);
				mScrollX = finalX;
			}
			invalidate();
		}
	}


	/**
	 * 侧滑菜单项点击接口
	 */
	public interface OnSwipeMenuClickListener
	{

		void onSwipeMenuClick();
	}

	/**
	 * 设置菜单项点击的监听
	 * @param listener 监听
	 */
	public void setOnSwipeMenuClickListener(OnSwipeMenuClickListener listener)
	{
		mListener = listener;
	}


	/**
	 * 通知其他Item封闭其侧滑菜单
	 */
	private void notifyOtherItemCloseMenu()
	{
		Broadcast.CLOSE_MENU.send(EXTRA_ID, mID);
	}

	/**
	 * 滚动打开菜单
	 * @param duration 动画时长
	 */
	private void smoothOpenMenu(int duration)
	{
		if (mScrollX < mMenuWidth)
		{
			// Animates only the remaining distance, e.g. from 100 with a 300 px menu it moves 200
			// more; it does nothing when the menu is already open.
			mScroller.startScroll(mScrollX, 0, mMenuWidth - mScrollX, 0, duration);
			invalidate();
		}
	}

	/**
	 * 滚动关闭菜单
	 * @param duration 动画时长
	 */
	private void smoothCloseMenu(int duration)
	{
		if (mScrollX > 0)
		{
			// Scrolls back by the current offset to 0, and does nothing when the row is already
			// closed.
			mScroller.startScroll(mScrollX, 0, -mScrollX, 0, duration);
			invalidate();
		}
	}
}
