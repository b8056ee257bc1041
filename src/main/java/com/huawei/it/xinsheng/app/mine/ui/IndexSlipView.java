/*
 * Shows a list of ZSerachable items grouped by first letter, with an index bar beside it. setData
 * tags each item with an upper-case letter or "#", adds the extra items, and sorts with
 * PinyinComparator. It then flags the first item of each letter and gives those letters to the
 * IndexSlipBar before passing the list to the PullListViewHolder. Touching the bar shows a large
 * letter, hidden 666 ms after the last change, and scrolls the list to the first item with that
 * letter. Subclasses supply the row holders.
 */
package com.huawei.it.xinsheng.app.mine.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.listener.ContactItemClickInterface;
import com.huawei.it.xinsheng.app.mine.utils.PinyinComparator;
import com.huawei.it.xinsheng.app.mine.utils.Z_CNUtils;
import com.huawei.it.xinsheng.lib.publics.mine.listener.ZSerachable;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import z.td.component.holder.BoxPListViewHolder;
import z.td.component.holder.PullListViewHolder;
import z.td.component.holder.base.BaseHolder;
import z.td.component.utils.ResourceUtil;

/**
 * 带有侧滑条的界面,sideBar自身默认是根据sortLetters更新自身canvas上letter
 *
 */
@SuppressLint({"DefaultLocale", "ViewConstructor"})
public abstract class IndexSlipView<Data extends ZSerachable>
		extends FrameLayout
{
	/**
	 * 侧滑条
	 */
	private IndexSlipBar sideBar;

	/**
	 * 分类悬浮大标签
	 */
	private TextView showLetter;

	/**
	 * 使用handler取消sideBar的大标签
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// Any message hides the floating letter; the bar listener posts message 0 with a
			// delay.
			showLetter.setVisibility(View.INVISIBLE);
		}
	};


	/**
	 * 排序工具
	 */
	private PinyinComparator pinyinComparator;

	/**
	 * 数据
	 */
	private List<Data> mData = new ArrayList<>();
	/**
	 * 列表
	 */
	private PullListViewHolder<Data> pullSortListView;

	// Read only by setData, so changing it through setSideBarShow takes effect on the next data
	// load.
	private boolean isShowSideBar = true;
	private ContactItemClickInterface<Data> contactItemClick;
	private View rootView;
	private boolean mIsDayMode;

	public IndexSlipView(Context context, boolean isDayMode)
	{
		super(context);
		mIsDayMode = isDayMode;
		rootView = ResourceUtil.inflate(context, R.layout.my_news_contact_layout);
		initView();
		addView(rootView);
	}


	/**
	 * 夜间模式设置
	 */
	public void setDisMode()
	{
		rootView.setBackgroundResource(1191575562);
	}

	/**
	 * 加载数据源时加载进去
	 *
	 * @param list 数据源
	 */
	public void setDataWithEmptyState(List<Data> list, int dataType, Data... datas)
	{
		// An empty list shows the empty state and hides the bar; otherwise setData may still set
		// the bar GONE when it is switched off.
		if (list.size() <= 0)
		{
			this.pullSortListView.setData(list);
			this.pullSortListView.setStateEmpty();
			sideBar.setVisibility(View.INVISIBLE);
		} else
		{
			sideBar.setVisibility(View.VISIBLE);
			this.pullSortListView.setStateSuccess();
			setData(list, dataType, datas);
		}
	}


	public void setData(List<Data> list, int dataType, Data... datas)
	{
		// The caller's list is kept and changed in place: letters are set, extras added and the
		// order sorted.
		mData = list;

		for (int i = 0; i < mData.size(); i++)
		{
			Data zSerachable = mData.get(i);
			// Each search string must yield at least one character; that character is upper-cased,
			// and anything outside A to Z is tagged "#".
			String pinyin = Z_CNUtils.getSimpleCharsOfStringByTrim(zSerachable.getSerachStr()).substring(0, 1).toUpperCase();

			if (pinyin.matches("[A-Z]"))
			{
				zSerachable.setSortLetters(pinyin.toUpperCase());
			} else
			{
				zSerachable.setSortLetters("#");
			}
		}

		// Extras are added after tagging, so they must already carry sort letters. Each goes to
		// index 0, but the sort that follows decides where it ends up.
		for (int i = 0; i < datas.length; i++)
		{
			mData.add(0, datas[i]);
		}
		Collections.sort(mData, pinyinComparator);
		setFirst(mData);

		// One section is added per flagged item in list order, e.g. letters A, A, B give sections
		// A and B.
		List<String> sections = new ArrayList<>();
		for (Data contact : mData)
		{
			if (contact.isFirst())
			{
				sections.add(contact.getSortLetters());
			}
		}

		sideBar.setHeadLetters(sections);

		sideBar.setVisibility(isShowSideBar ? View.VISIBLE : View.GONE);

		// The bar's height is recomputed and the bar redrawn for the new section list.
		sideBar._setHeight();
		sideBar.invalidate();
		pullSortListView.setData(mData);
	}


	public void setContactItemClick(ContactItemClickInterface<Data> contactItemClick)
	{
		this.contactItemClick = contactItemClick;
	}


	/**
	 * 获取列表控件
	 */
	public PullListViewHolder<Data> getPullListViewHolder()
	{
		return pullSortListView;
	}


	/**
	 * 创建视图
	 */
	private void initView()
	{
		pinyinComparator = new PinyinComparator();
		sideBar = (IndexSlipBar) rootView.findViewById(R.id.sidrbar);
		showLetter = (TextView) rootView.findViewById(R.id.news_tv_showLetter);

		sideBar.setOnTouchingLetterChangedListener(
				new IndexSlipBar.OnTouchingLetterChangedListener()
				{

					@Override
					public void onTouchingLetterChanged(String s)
					{
						// Removing the pending hide restarts the 666 ms timer on every letter
						// change.
						handler.removeMessages(0);
						showLetter.setVisibility(View.VISIBLE);
						showLetter.setText(s);
						handler.sendEmptyMessageDelayed(0, 666);


						int position = getPositionForSection(s.charAt(0));
						// The position indexes mData; adding the header count turns it into a
						// ListView position, since ListView counts header views first.
						if (position != -1)
						{
							((ListView) ((BoxPListViewHolder) (Object) pullSortListView.getViewHolderIntance()).getPullTorefreshListView().getRefreshableView()).setSelection(position + ((ListView) ((BoxPListViewHolder) (Object) pullSortListView.getViewHolderIntance()).getPullTorefreshListView().getRefreshableView()).getHeaderViewsCount());
						}

					}
				});


		pullSortListView = new PullListViewHolder<Data>(getContext())
		{
			@Override
			protected BaseHolder<Data> getHolder(int position)
			{
				return IndexSlipView.this.getHolder(position);
			}
		};
		((ListView) ((BoxPListViewHolder) (Object) pullSortListView.getViewHolderIntance()).getPullTorefreshListView().getRefreshableView()).setSelector(new ColorDrawable(0));

		pullSortListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
				// The clicked position is used directly as an index into mData.
				contactItemClick.contactItemClick(mData.get(position), position);
			}
		});
		FrameLayout fl = (FrameLayout) rootView.findViewById(R.id.frame_layout);
		fl.addView(pullSortListView.getRootView(), new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 根据位置获取列表项的Holder
	 *
	 * @param position 列表下标
	 * @return 列表项Holder
	 */
	protected abstract BaseHolder<Data> getHolder(int position);

	protected abstract String getEmptyDesString();


	/**
	 * 根据第一个字母获取英文字母出现的位置
	 */
	public  int getPositionForSection(char section)
	{
		// Scans from the start and returns the first index whose sort letter matches, or -1 when
		// none does.
		if (mData != null)
		{
			for (int i = 0; i < mData.size(); i++)
			{
				String sortStr = mData.get(i).getSortLetters();
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section)
				{
					return i;
				}
			}
			return -1;
		}
		return -1;
	}


	public void setFirst(List<Data> sortModels)
	{
		// An item is flagged only when it is the earliest index for its letter, e.g. letters A, A,
		// B give true, false, true. Each item rescans the list, so the cost grows with the square
		// of its size.
		for (int i = 0; i < sortModels.size(); i++)
		{
			int section = getPositionForSection(sortModels.get(i).getSortLetters().charAt(0));
			if (i == section)
			{
				sortModels.get(i).setFirst(true);
			} else
			{
				sortModels.get(i).setFirst(false);
			}
		}
	}

	public void setSideBarShow(boolean showSideBar)
	{
		isShowSideBar = showSideBar;
	}
}
