/*
 * Shows pages of expression icons with a row of page dots, and edits a bound EditText when an icon
 * is tapped. init inflates the layout, then builds one GridView and one dot for each non-null page
 * from ExpressionManager, gives the grids to the pager, and links the dots through a page
 * listener. Taps go through OnChatItemClickListener. It inserts the icon's text at the cursor or,
 * for an icon with a negative drawable id, deletes backwards, removing a whole face tag when one
 * ends at the cursor. Nothing is edited until bindEditText is called.
 */
package com.huawei.it.xinsheng.app.mine.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo;
import com.huawei.it.xinsheng.lib.publics.widget.face.Expression;
import com.huawei.it.xinsheng.lib.publics.widget.face.ExpressionImageAdapter;
import com.huawei.it.xinsheng.app.mine.ExpressionManager;
import com.huawei.it.xinsheng.lib.publics.widget.face.MyOnPageChangeListener;
import com.huawei.it.xinsheng.lib.publics.widget.face.MyPagerAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import z.td.component.utils.ResourceUtil;

public class ExpressionView extends LinearLayout
{

	private Context context;

	private ViewPager mViewPager;
	private MyPagerAdapter myPagerAdapter;
	private LinearLayout mPageGuidLayout;
	private boolean isNight;
	private EditText mEditText;
	private View rootView;

	@SuppressLint("NewApi")
	public ExpressionView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.init();
	}

	public ExpressionView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.init();
	}

	public ExpressionView(Context context)
	{
		super(context);
		this.init();
	}

	private void init()
	{
		context = getContext();
		rootView = ResourceUtil.inflate(getContext(), R.layout.expression_layout, this);

		mViewPager = (ViewPager) rootView.findViewById(R.id.mViewPager_expression);
		mPageGuidLayout = (LinearLayout) rootView.findViewById(R.id.mLayout_expression);
		isNight = !ModeInfo.isDay();

		initExpressionLImage();
		initDayOrNight();
	}

	private void initExpressionLImage()
	{
		// Pages are built only once; a later call with the adapter already set does nothing.
		if (myPagerAdapter == null)
		{
			mPageGuidLayout.removeAllViews();
			ArrayList<Expression> expressionDatas = ExpressionManager.getExpressionList(false);
			List<List<Expression>> expressionImages = ExpressionManager.initGridViewData(expressionDatas);
			ArrayList<GridView> grids = new ArrayList<>();

			int gv_padding_bt = (int) context.getResources().getDimension(2047213666);
			int gv_padding_lr = (int) context.getResources().getDimension(2047213686);

			int chat_dot_margin_lr = (int) context.getResources().getDimension(2047213686);
			int gv_spacing = (int) context.getResources().getDimension(2047213666);
			int chat_dot_wh = (int) context.getResources().getDimension(2047213686);

			for (int i = 0; i < expressionImages.size(); i++)
			{
				List<Expression> l = expressionImages.get(i);
				// A null page gets neither a grid nor a dot, so grids and dots stay equal in
				// number and aligned by index.
				if (l != null)
				{
					GridView gv = new GridView(context);
					gv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					gv.setNumColumns(ExpressionManager.columns);
					gv.setGravity(Gravity.CENTER);
					gv.setPadding(gv_padding_lr, gv_padding_bt, gv_padding_lr, 0);
					gv.setHorizontalSpacing(gv_spacing);
					gv.setVerticalSpacing(gv_spacing);
					ExpressionImageAdapter expressionImageAdapter = new ExpressionImageAdapter(context, l, isNight, ResourceUtil.dip2px(30));
					gv.setAdapter(expressionImageAdapter);
					gv.setOnItemClickListener(new OnChatItemClickListener(gv));
					gv.setSelector(android.R.color.transparent);
					grids.add(gv);

					ImageView iv = new ImageView(context);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(chat_dot_wh, chat_dot_wh);
					lp.rightMargin = chat_dot_margin_lr;
					lp.leftMargin = chat_dot_margin_lr;
					iv.setLayoutParams(lp);
					// The first dot gets a different background from the others, marking page 0 as
					// current at start.
					iv.setBackgroundResource((i == 0) ? 2046953020 : 2046953019);
					mPageGuidLayout.addView(iv);
				}

			}

			myPagerAdapter = new MyPagerAdapter(grids);
			mViewPager.setAdapter(myPagerAdapter);
			MyOnPageChangeListener myOnPageChangeListener = new MyOnPageChangeListener(mPageGuidLayout);
			mViewPager.setOnPageChangeListener(myOnPageChangeListener);
			// Page 0 is reported by hand because registering the listener does not fire for the
			// page already showing.
			myOnPageChangeListener.onPageSelected(0);
		}
	}

	private void initDayOrNight()
	{
		rootView.setBackgroundResource(1191575562);
		mPageGuidLayout.setBackgroundResource(1191575562);
	}

	/**
	 * 绑定编辑框控件
	 */
	public void bindEditText(EditText editText)
	{
		this.mEditText = editText;
	}

	private class OnChatItemClickListener implements AdapterView.OnItemClickListener
	{
		GridView gv;

		public OnChatItemClickListener(GridView gv)
		{
			this.gv = gv;
		}

		@Override
		@SensorsDataInstrumented
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			// Taps are ignored until an EditText has been bound.
			if (mEditText != null)
			{
				int index = mEditText.getSelectionStart();
				Expression e = (Expression) gv.getItemAtPosition(position);
				Editable editable = mEditText.getEditableText();
				// Only the text before the cursor is searched for a tag to delete.
				String content_forward = editable.toString().substring(0, index);

				// A face tag is "[face:" plus a number from 1 to 99 and "]", so it is 8 or 9
				// characters long.
				String reg = "\\[face:[1-9][0-9]?\\]";
				if (e.getDrawableId() < 0)
				{
					boolean isDeleteExp = false;
					if (index > 0)
					{
						Pattern p = Pattern.compile(reg);
						Matcher m = p.matcher(content_forward);
						// The search starts 9 characters before the cursor (8 when the text is
						// exactly 8 long), and a match counts only if it ends right at the cursor.
						// For example, "hi[face:12]" with the cursor at 11 finds the tag at 2 and
						// deletes 2 to 11.
						if (content_forward.length() >= 8)
						{
							boolean isFind;
							if (content_forward.length() == 8)
							{
								isFind = m.find(content_forward.length() - 8);
							} else
							{
								isFind = m.find(content_forward.length() - 9);
							}

							if (isFind)
							{
								String content_back = m.group();
								if (content_forward.substring(content_forward.length() - content_back.length(),
										content_forward.length()).equals(content_back))
								{
									isDeleteExp = true;
									editable.delete(index - content_back.length(), index);
								}
							}
						}

						// When no tag ends at the cursor, one character is removed as a plain
						// backspace; at cursor 0 nothing is deleted.
						if (!isDeleteExp)
						{
							editable.delete(index - 1, index);
						}
					}
				} else
				{
					SpannableString spannableString = e.getSpannableString();
					// The icon's spannable text is appended when the cursor is at or past the end,
					// and inserted at the cursor otherwise.
					if (index >= editable.length())
					{
						editable.append(spannableString);
					} else
					{
						editable.insert(index, spannableString);
					}
				}
			}
		}
	}

	public void toggleExpressionView()
	{
		// Switches between VISIBLE and GONE, judged from the root view's current visibility.
		int v = rootView.getVisibility();
		setVisibility(v == View.VISIBLE ? GONE : VISIBLE);
	}

}
