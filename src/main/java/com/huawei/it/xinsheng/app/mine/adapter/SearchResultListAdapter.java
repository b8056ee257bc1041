/*
 * Shows search results by name and colors every occurrence of the current search word.
 * setSearchWord stores the word and redraws only when it is non-null and different from the
 * current one. Each row displays showName when it is non-empty, otherwise name, and hides the
 * divider on the last row. Rows reuse a ViewHolder kept in the view tag.
 */
package com.huawei.it.xinsheng.app.mine.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.bean.SearchResult;

import java.util.List;

import z.td.component.utils.ResourceUtil;

/**
 *
 * 搜索界面的列表的适配器
 */
public class SearchResultListAdapter extends BaseAdapter {
    private Context mContext;
    private List<SearchResult> mData;
    /**
     * Starts empty, so nothing is highlighted until a word is set.
     */
    private String mSearchWord = "";
    public SearchResultListAdapter(Context context, List<SearchResult> data) {
        mContext = context;
        mData = data;
    }

    /**
     * Null words and unchanged words return early, which avoids needless redraws.
     */
    public void setSearchWord(String word) {
        if (word == null || TextUtils.equals(word, mSearchWord)) {
            return;
        }
        mSearchWord = word;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = ResourceUtil.inflate(mContext, R.layout.search_mask_result_list_layout);
            holder.icon = (ImageView) convertView.findViewById(R.id.search_result_icon_img);
            holder.name = (TextView) convertView.findViewById(R.id.search_result_name_tx);
            holder.line = convertView.findViewById(R.id.divider_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SearchResult item = mData.get(position);
        String name;
        if(TextUtils.isEmpty(item.showName)) {
            name = item.name;
        } else {
            name = item.showName;
        }
        // Matches do not overlap, because each search resumes right after the previous match. For
        // example, name "abab" with word "ab" colors 0–2, searches again from 2 and colors 2–4,
        // then gets -1 and stops.
        int index = name.indexOf(mSearchWord);
        // an empty search word would match at the same place forever
        if (index >= 0 && mSearchWord.length() > 0) {
            SpannableStringBuilder spannable = new SpannableStringBuilder(name);
            int from = index + mSearchWord.length();
            do {
                // Each match gets its own span object, since one span instance can only be
                // attached once.
                spannable.setSpan(new ForegroundColorSpan(0xffff8833), index, index + mSearchWord.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                index = name.indexOf(mSearchWord, from);
                from = index + mSearchWord.length();
            } while (index >= 0 && index < name.length());
            holder.name.setText(spannable);
        } else {
            holder.name.setText(name);
        }
        // Only the final row hides its divider line.
        if (position == mData.size() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView name;
        View line;
    }
}
