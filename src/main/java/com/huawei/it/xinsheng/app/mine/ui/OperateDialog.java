/*
 * Titled dialog that lists short text operations and reports which row was tapped. Instances come
 * only from createOperateDialog. initViews fills the dialog with a non-scrolling list holder whose
 * rows are text holders. show takes either a caller's array or one of three preset arrays. A row
 * tap forwards its position to the optional _ZOnItemClick callback and then dismisses the dialog.
 */
package com.huawei.it.xinsheng.app.mine.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.holder.NewsWidgetTextHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import z.td.component.holder.ZNoscrollListViewHolder;
import z.td.component.holder.base.BaseHolder;
import z.td.component.utils.ResourceUtil;

public class OperateDialog extends BaseDialog implements AdapterView.OnItemClickListener {
	private FrameLayout contain;
	private TextView title;
	private	ZNoscrollListViewHolder<String>holder;
	private _ZOnItemClick mOnItemClick;
	/**
	 * Private, so createOperateDialog is the only way to get an instance.
	 */
	private OperateDialog(Context imt_context) {super(imt_context);}	
 
	@Override
	protected void initViews() {
		setContentView(R.layout.my_news_dialog_operate);
		title = (TextView) findViewById(R.id.title);
		contain = (FrameLayout) findViewById(R.id.contain);
		 
		// Each row gets its own NewsWidgetTextHolder, which writes its string at a fixed 16sp.
		holder = new ZNoscrollListViewHolder<String>(mContext){

			@Override
			protected  BaseHolder<String> getHolder(int position) {
				NewsWidgetTextHolder<String> holder=new NewsWidgetTextHolder<String>(mContext){

					@Override
					protected void refreshView() {
						String value = getData();
						des.setText(value);
						des.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					}
				};
				return holder;
			}
		};
		contain.addView(holder.getRootView());
		// A ColorDrawable of 0 is fully transparent, so the rows show no visible divider lines.
		holder.getViewHolderIntance().getListview().setDivider(new ColorDrawable(0));
		holder.getViewHolderIntance().getListview().setVerticalScrollBarEnabled(false);
	}

	public interface _ZOnItemClick{
		public void _onItemClick(int position);
	}
	/**
	 * Returns this so the callback can be attached in the same expression as createOperateDialog.
	 */
	public OperateDialog set_ZOnItemClick(_ZOnItemClick mOnItemClick){
		this.mOnItemClick=mOnItemClick;
		return this;
	}
	@Override
	protected void initListener() {
		holder.getViewHolderIntance().getListview().setOnItemClickListener(this);
	}

	public void show(String title, String[] operates) {
		// show() runs before the title and rows are written, because title and holder are only
		// assigned in initViews.
		show();
		this.title.setText(title);
		setOperates(operates);
	}

	public void show(String title, int operatesIndex) {
		show();
		this.title.setText(title);
		// Index 0 gives one row, 1 gives two, and 2 gives three. Any other index keeps whatever
		// rows the holder already had.
		switch (operatesIndex) {
		case 0:
			setOperates(operates_0);
			break;
		case 1:
			setOperates(operates_1);
			break;
		case 2:
			setOperates(operates_2);
			break;
		default:
			break;
		}
	}

	/**
	 * These strings are looked up once, when the class is first loaded, so later resource changes
	 * do not reach them.
	 */
	private final static String[] operates_0 = { ResourceUtil.getString(2047148355) };

	private final static String[] operates_1 = {
		ResourceUtil.getString(2047148958),
		ResourceUtil.getString(2047148355)
	};

	private final static String[] operates_2 = {
		ResourceUtil.getString(2047148958),
		ResourceUtil.getString(2047149259),
		ResourceUtil.getString(2047148355)
	};

	private void setOperates(String str[]) {
		// Copies the array into a fresh list on every call; a null array throws in the loop.
		List<String>datas=new ArrayList<String>();
		for(String value:str){
			datas.add(value);
		}
		holder.setData(datas);
	}

	@Override
	@SensorsDataInstrumented
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
		// The position is that of the tapped row, so with operates_2 position 1 is the middle
		// entry.
		if(mOnItemClick!=null){
			mOnItemClick._onItemClick(position);
		}
		// Dismisses on every tap, whether or not a callback was set.
		dismiss();
	}

	public static OperateDialog createOperateDialog(Context context) {
		return new OperateDialog(context);
	}

}
