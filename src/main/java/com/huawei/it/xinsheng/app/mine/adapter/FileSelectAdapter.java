/*
 * Renders FileBean entries in one item_file_select layout, where each entry is either a file row
 * or a divider row. The bean's isDividers flag swaps which of two LinearLayout sections is
 * visible. File rows show the name, show a selection mark only when the bean is selected, and show
 * a bottom line on every position but the last. Divider rows show only the second section on its
 * own background. The caller's list is held by reference, and item ids are plain positions.
 */
package com.huawei.it.xinsheng.app.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.bean.FileBean;

import java.util.List;

import z.td.component.utils.ResourceUtil;

public class FileSelectAdapter extends BaseAdapter {
    private List<FileBean> mDatas;
    private Context context;

    public FileSelectAdapter(Context context, List<FileBean> datas) {
        this.context = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = ResourceUtil.inflate(context, R.layout.item_file_select);   //放自己的布局
            holder = new ViewHolder();
            holder.ll_file = (LinearLayout) convertView.findViewById(R.id.ll_file);
            holder.ll_developer = (LinearLayout) convertView.findViewById(R.id.ll_developer);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_file_name);
            holder.img = (ImageView) convertView.findViewById(R.id.iv_file_select);
            // The line is kept as a plain View because only its visibility and background color
            // are set.
            holder.line =  convertView.findViewById(R.id.border_line_list);

            convertView.setTag(holder);
        } else {
            //convertView有
            holder = (ViewHolder) convertView.getTag();
        }

        // Each branch sets the visibility of both sections and the line. This fully resets a
        // recycled row that last showed the other kind of entry.
        if (!mDatas.get(position).isDividers()) {
            holder.ll_file.setVisibility(View.VISIBLE);
            holder.ll_developer.setVisibility(View.GONE);

            holder.tvName.setTextColor(ResourceUtil.getColor(R.color.xs_thr_text_color));
            holder.line.setBackgroundColor(ResourceUtil.getColor(R.color.xs_divider_bg_color));

            holder.tvName.setText(mDatas.get(position).getName());
            holder.img.setVisibility(mDatas.get(position).isSelected() ? View.VISIBLE : View.GONE);
            // The line is hidden only at the final index. For example, with 5 entries position 4
            // hides it and positions 0 to 3 show it.
            holder.line.setVisibility(position != mDatas.size() - 1 ? View.VISIBLE : View.GONE);
        } else {
            holder.ll_file.setVisibility(View.GONE);
            holder.ll_developer.setVisibility(View.VISIBLE);

            holder.ll_developer.setBackgroundColor(ResourceUtil.getColor(R.color.xs_bg1));
            // Divider rows never show the line, whatever their position.
            holder.line.setVisibility(View.GONE);
        }
        return convertView;
    }


    /**
     * Caches the views looked up once per inflated row for reuse on later binds.
     */
    class ViewHolder {
        LinearLayout ll_file;
        LinearLayout ll_developer;
        TextView tvName;
        ImageView img;
        View line;
    }

}
