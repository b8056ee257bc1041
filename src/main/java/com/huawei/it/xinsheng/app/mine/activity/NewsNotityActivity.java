/*
 * Shows a read-only list of notification entries that the launching intent passes as an ArrayList
 * of NewsNotifyResult under "NewsResult". onCreate stores that list in a field, initContentView
 * sets up the ListView and attaches NewsNotifyAdapter, and the adapter reads the same field for
 * counts, items and row binding. Each row shows the sender's mask name, a relative time, an info
 * line, and the source title and content with emoticon spans. Tapping the avatar opens the
 * sender's space. Night mode changes the root background, the divider and the row layout.
 */
package com.huawei.it.xinsheng.app.mine.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.bean.NewsNotifyResult;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseActivity;
import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo;
import com.huawei.it.xinsheng.lib.publics.publics.manager.text.EmotionUtil;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.ActivitySkipUtils;

import java.util.ArrayList;

import z.td.component.manager.image.engine.ImageEngine;
import z.td.component.utils.TimeUtils;

public class NewsNotityActivity extends AppBaseActivity implements
		View.OnClickListener {
	/**
	 * Must not be null: getCount calls size() on it, so the intent has to carry the "NewsResult"
	 * extra.
	 */
	private ArrayList<NewsNotifyResult> NewsNotiFy = null;
	private ListView NewshistoryMsg;
	private NewsNotifyAdapter adapter;
	private View rootview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, so the list is already set when the base class runs its
		// setup.
		NewsNotiFy = (ArrayList<NewsNotifyResult>) getIntent().getSerializableExtra("NewsResult");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initActionBarView(boolean isDay) {
		super.initActionBarView(isDay);
		openActivityBackAction(this);
		setActivityTitle(R.string.news_comments_message);
	}

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		rootview = findViewById(2047476038);
		NewshistoryMsg = (ListView) findViewById(R.id.pull_refresh_lv);
		// With the scrolling cache off and a cache colour hint of 0 (transparent), the list does
		// not paint a solid colour behind rows while scrolling.
		NewshistoryMsg.setScrollingCacheEnabled(false);
		NewshistoryMsg.setCacheColorHint(0);
		NewshistoryMsg.setFadingEdgeLength(0);
		NewshistoryMsg.setSelector(2047344833);
		// Only night mode changes the root background and the divider; day mode keeps what the
		// layout defines.
		if (!ModeInfo.isDay()) {
			rootview.setBackgroundResource(2047344768);
			NewshistoryMsg.setDivider(getResources().getDrawable(
					2046951575));
		}
		adapter = new NewsNotifyAdapter();
		NewshistoryMsg.setAdapter(adapter);
	}

	protected int getContentLayoutId() {
		return R.layout.news_notify_activity_layout;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 2047476609:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Holds a row's child views and is stored on the row with setTag, so a recycled row does not
	 * repeat its findViewById lookups.
	 */
	private class ViewHolder {
		ImageView face;
		TextView nickName;
		TextView actionDis;
		TextView time;
		TextView content;
		TextView title;

	}

	private class NewsNotifyAdapter extends BaseAdapter {

		public NewsNotifyAdapter() {
		}

		@Override
		public int getCount() {
			return NewsNotiFy.size();
		}

		@Override
		public Object getItem(int position) {
			return NewsNotiFy.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the entry's hashCode, not its position.
			return NewsNotiFy.get(position).hashCode();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// The day or night layout is chosen only when a row is first inflated; a recycled row
			// keeps the layout it was created with.
			if (convertView == null) {
				holder = new ViewHolder();
				if (!ModeInfo.isDay()) {
					convertView = LayoutInflater.from(NewsNotityActivity.this)
							.inflate(R.layout.news_notify_night_layout,
									null);
				} else {
					convertView = LayoutInflater.from(NewsNotityActivity.this)
							.inflate(R.layout.news_notify_layout,
									null);
				}
				holder.face = (ImageView) convertView
						.findViewById(R.id.act_home_face);
				holder.nickName = (TextView) convertView
						.findViewById(R.id.act_home_nick);
				holder.time = (TextView) convertView
						.findViewById(R.id.act_home_time);
				holder.actionDis = (TextView) convertView
						.findViewById(R.id.act_home_action);
				holder.content = (TextView) convertView
						.findViewById(R.id.act_home_content);
				holder.title = (TextView) convertView
						.findViewById(R.id.dynamic_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final NewsNotifyResult NewsNo = NewsNotiFy
					.get(position);
			holder.nickName.setText(NewsNo.getMaskName());
			holder.time.setText(TimeUtils.formatAgo11(NewsNo.getcTime()));
			holder.actionDis.setText(NewsNo.getInfo());
			holder.content.setText(EmotionUtil.handleFaceSpanable(
					NewsNotityActivity.this, NewsNo.getSource().getContent()));
			holder.title.setText(EmotionUtil.handleFaceSpanable(
					NewsNotityActivity.this, NewsNo.getSource().getSourceTitle()));
			// Copied into a final local so the listener captures this row's id. The listener is
			// replaced on every bind, so a recycled row never opens the previous entry's space.
			final String msakId = NewsNo.getMaskId();
			holder.face.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ActivitySkipUtils.friendSpaceSkip(v.getContext(), msakId);
				}
			});
			ImageEngine.get().displayImage(NewsNotityActivity.this, holder.face, NewsNo.getFaceurl(), 10L);
			// TextUtils.isEmpty also treats null as empty. The else branch is needed because a
			// recycled row may have been hidden for an earlier entry.
			if (TextUtils.isEmpty(NewsNo.getSource()
					.getContent())) {
				holder.content.setVisibility(View.GONE);
			} else {
				holder.content.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}
}
