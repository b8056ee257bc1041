/*
 * Binds a list of PersonalResult entries to rows of a history list, caching each row's child views
 * in a ViewHolder stored as the row's tag so recycled rows skip the lookups. changeMode switches
 * between mode 0, which hides the per-row checkbox, and mode 1, which shows it ticked from each
 * entry's own checked flag. changeData swaps the backing list and setMode replaces disMode; each
 * calls notifyDataSetChanged so visible rows are rebound. getView resets the row's shared styling
 * on every bind, then fills counts, a flagged title, the board name and a shortened time.
 */
package com.huawei.it.xinsheng.app.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.XsViewUtil;
import com.huawei.it.xinsheng.lib.publics.widget.carddetail.bean.PersonalResult;

import java.util.ArrayList;

import z.td.component.utils.ResourceUtil;
import z.td.component.utils.StringUtil;

public class MineHistoryAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<PersonalResult> items;
	/**
	 * Only 0 and 1 change the checkbox; any other value leaves its visibility as the recycled row
	 * last had it.
	 */
	private int mode = 0;
	private String disMode;

	public MineHistoryAdapter(Context context, ArrayList<PersonalResult> items,String dis_mode) {
		this.context = context;
		this.items = items;
		this.disMode=dis_mode;
	}

	public void changeMode(int mode) {
		this.mode = mode;
		notifyDataSetChanged();
	}

	public void changeData(ArrayList<PersonalResult> items) {
		this.items=items;
		notifyDataSetChanged();
	}
	
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}
	public void setMode(String dis_mode){
		disMode=dis_mode;
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		// The id comes from the element's hashCode, so two equal entries share an id and ids
		// follow content, not position.
		return items.get(position).hashCode();
	}

	static class ViewHolder {
		public TextView tvw_title;
		public TextView tvw_module_name;
		public TextView tvw_theme_name;
		public TextView tvw_viewcount;
		public TextView tvw_reply;
		public TextView tvw_time;
		public ImageView tip_iv;
		public TextView tip_tv;
		public CheckBox cb;
		public LinearLayout Divider_day;
		public LinearLayout Divider_night;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means a fresh row: it is inflated and its views are found once; a
		// non-null one is a recycled row whose holder is read back from its tag.
		if (convertView == null) {
			convertView = ResourceUtil.inflate(context, R.layout.history_layout);
			viewHolder = new ViewHolder();
			viewHolder.tvw_title = (TextView) convertView.findViewById(R.id.tvw_title);
			viewHolder.tvw_module_name = (TextView) convertView.findViewById(R.id.tvw_module_name);
			viewHolder.tvw_theme_name = (TextView) convertView.findViewById(R.id.tvw_theme_name);
			viewHolder.tvw_viewcount = (TextView) convertView.findViewById(R.id.tvw_viewcount);
			viewHolder.tvw_reply = (TextView) convertView.findViewById(R.id.tvw_reply);
			viewHolder.tvw_time = (TextView) convertView.findViewById(R.id.tvw_time);
			viewHolder.tip_iv = (ImageView) convertView.findViewById(R.id.tip_iv);
			viewHolder.tip_tv = (TextView) convertView.findViewById(R.id.tip_tv);
			viewHolder.cb = (CheckBox)convertView.findViewById(R.id.cb);
			viewHolder.Divider_day = (LinearLayout) convertView.findViewById(R.id.ll_list_line_day);
			viewHolder.Divider_night = (LinearLayout) convertView.findViewById(R.id.ll_list_line_night);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Background, title style and dividers are set again on every bind because a recycled row
		// may still carry whatever an earlier bind left on it.
		convertView.setBackgroundResource(2046952561);
        viewHolder.tvw_title.setTextAppearance(context, 2047279137);
        viewHolder.Divider_night.setVisibility(View.GONE);
        viewHolder.Divider_day.setVisibility(View.VISIBLE);

		if (items != null && items.size() > 0) {
			final PersonalResult result = items.get(position);
			if (mode == 0) {
				viewHolder.cb.setVisibility(View.GONE);
			} else if (mode == 1) {
				viewHolder.cb.setVisibility(View.VISIBLE);
				// The ticked state is read from the PersonalResult, so it follows the entry rather
				// than the recycled view; nothing here writes a tap back to the entry.
				viewHolder.cb.setChecked(items.get(position).isChecked());
			}
			
			// The numeric count becomes a String first because formatNumber2Kilo takes text.
			viewHolder.tvw_viewcount.setText(StringUtil.formatNumber2Kilo(String.valueOf(result.getViewCount())));
			// Three flag slots are passed in a fixed order (hidden when getHide() is "1", circle
			// card, recommended); an unset flag passes 0 in its slot.
			viewHolder.tvw_title.setText(XsViewUtil.appenXsTitleFlagIcon(context, result.getTitle(), 
					viewHolder.tvw_title, new int[]{result.getHide().equals("1")?2046952459:0,
							result.isCircleCard()?2046952464:0,
							result.isRecommend()?2046952461:0}));
			viewHolder.tvw_module_name.setText(result.getBoardName());
			viewHolder.tvw_reply.setText(StringUtil.formatNumber2Kilo(String.valueOf(result.getReplyCount())));
			// Only the first 16 characters are shown, so a 19-character time string loses its last
			// 3; strings of 16 or fewer are shown whole.
			if(result.getcTime().length()>16){
				viewHolder.tvw_time.setText(result.getcTime().substring(0, 16));
			}else{
				viewHolder.tvw_time.setText(result.getcTime());
			}
		}
		return convertView;
	}

}
