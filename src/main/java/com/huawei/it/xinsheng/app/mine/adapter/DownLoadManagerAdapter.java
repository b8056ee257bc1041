/*
 * Lists attachment downloads from TAttachResult items. Each row gets a file-type icon picked from
 * the extension and a size formatted in KB and larger units. For mp4 items it also shows a
 * thumbnail and a progress or pause overlay while the download is unfinished. Manage-mode
 * selection is kept in a caller-supplied CheckBean keyed by row position, and getSelectedItems
 * matches it against the current list, so the bean's indices must line up with the list order.
 * setData and changeMode only store their value, so the caller must call notifyDataSetChanged to
 * redraw. Night styling is applied once, when a row is inflated.
 */
package com.huawei.it.xinsheng.app.mine.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.it.xinsheng.app.mine.Constant;
import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.lib.publics.publics.bean.TAttachResult;
import com.huawei.it.xinsheng.lib.publics.publics.bean.base.CheckBean;
import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;

import z.td.component.manager.image.engine.ImageEngine;
import z.td.component.utils.LogUtil;
import z.td.component.utils.ResourceUtil;

public class DownLoadManagerAdapter extends BaseAdapter {
    private final String TAG = getClass().getSimpleName();
    private Context context;
    private ArrayList<TAttachResult> results;
    /**
     * Selection state shared with the caller and indexed by row position, not by item. Replacing
     * the list with setData does not reset it.
     */
    private CheckBean checkBean;
    // 0: normal list, 1: manage mode with check boxes
    private int mode = 0;
    /**
     * The pattern always prints two fraction digits and no forced leading zero. So 1.5 formats as
     * "1.50" and 0.5 as ".50".
     */
    private DecimalFormat df;

    public DownLoadManagerAdapter(ArrayList<TAttachResult> results, Context context, CheckBean checkBean) {
        this.results = results;
        this.context = context;
        df = new DecimalFormat("###.00");
        this.checkBean = checkBean;
    }

    /**
     * Walks every index of the current list and collects the items whose position is checked in
     * the CheckBean, keeping list order. It returns an empty list when nothing is checked.
     */
    public ArrayList<TAttachResult> getSelectedItems() {
        ArrayList<TAttachResult> selectedResults = new ArrayList<TAttachResult>();
        for (int i = 0; i < results.size(); i++) {
            if (checkBean.isChecked(i)) {
                selectedResults.add(results.get(i));
            }
        }
        return selectedResults;
    }

    /**
     * Replaces the list reference without notifying observers, so the view shows the old rows
     * until the caller triggers a redraw.
     */
    public void setData(ArrayList<TAttachResult> results) {
        this.results = results;
    }

    public ArrayList<TAttachResult> getData() {
        return results;
    }

    public void changeMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int position) {
        // A position past the end returns null instead of throwing. A negative position still goes
        // to get.
        return position >= results.size() ? null : results.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Unlike getItem, there is no bounds check here. The id is the item's hash code.
        return results.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = ResourceUtil.inflate(context, R.layout.down_load_manager_item);
            holder.cb = (CheckBox) convertView.findViewById(R.id.iv_all_delete);
            holder.fileName = (TextView) convertView.findViewById(R.id.download_item_name_txtView);
            holder.fileSize = (TextView) convertView.findViewById(R.id.download_item_size_txtView);
            holder.filePic = (ImageView) convertView.findViewById(R.id.download_item_img);
            holder.flyProgress = (FrameLayout) convertView.findViewById(R.id.download_flyProgress);
            holder.pbrDownload = (ProgressBar) convertView.findViewById(R.id.download_progressBar);
            holder.tvwProgress = (TextView) convertView.findViewById(R.id.download_progress_txtView);
            holder.ivwBackground = (ImageView) convertView.findViewById(R.id.download_item_backgroud);
            holder.ivwIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.ivwPause = (ImageView) convertView.findViewById(R.id.download_item_pause);
            // Night colours are applied only when a row is first inflated. A recycled row keeps
            // the styling it was built with, so a day or night switch only reaches rows that are
            // inflated later.
            if (!ModeInfo.isDay()) {
                convertView.setBackgroundResource(2046952613);
                holder.fileName.setTextColor(context.getResources().getColor(2047344816));
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // There is no empty-list guard. The position comes from the list view and is below
        // getCount.
        final TAttachResult result = results.get(position);
        if (mode == 0) {
            holder.cb.setVisibility(View.GONE);
        } else if (mode == 1) {
            holder.cb.setVisibility(View.VISIBLE);
            holder.cb.setChecked(checkBean.isChecked(position));
        }
        // The overlay, pause icon and dark background are reset to hidden on every bind. Only the
        // mp4 branch turns them back on, so recycled rows never carry them over.
        holder.flyProgress.setVisibility(View.GONE);
        holder.ivwPause.setVisibility(View.GONE);
        holder.ivwBackground.setVisibility(View.GONE);

        String ext = result.getExtension();
        // "." + ext is appended only when the name does not already contain it. So "report" with
        // "pdf" becomes "report.pdf", while "report.pdf" and even "report.pdf.bak" are left as
        // they are.
        holder.fileName.setText(result.getName().contains("." + ext) ? result.getName() : result.getName().concat("." + ext));

        // getSize must hold a parseable number. The download size below falls back to 0 on a parse
        // failure, but this one has no such fallback.
        Double fileSize = Double.parseDouble(result.getSize());
        holder.fileSize.setText(readableFileSize(fileSize));

        // Matching uses substring tests in this order, so "docx" hits Word and "xlsx" hits Excel.
        // Tests lower-case the extension, so "JPG" hits the image branch.
        if (ext.toLowerCase().contains("doc")) {
            holder.filePic.setImageResource(R.drawable.pic_word);
        } else if (ext.toLowerCase().contains("png") || ext.toLowerCase().contains("jpg") || ext.toLowerCase().contains("bmp") || ext.toLowerCase().contains("gif")) {
            holder.filePic.setImageResource(R.drawable.pic_pic);
        } else if (ext.toLowerCase().contains("pdf")) {
            //显示pdf图片
            holder.filePic.setImageResource(R.drawable.pic_pdf);
        } else if (ext.toLowerCase().contains("mp3")) {
            holder.filePic.setImageResource(R.drawable.pic_mp3);
        } else if (ext.toLowerCase().contains("html")) {
            holder.filePic.setImageResource(R.drawable.pic_html);
        } else if (ext.toLowerCase().contains("xls")) {
            holder.filePic.setImageResource(R.drawable.pic_excel);
        } else if (ext.toLowerCase().contains("chm")) {
            holder.filePic.setImageResource(R.drawable.pic_chm);
        } else if (ext.toLowerCase().contains("apk")) {
            holder.filePic.setImageResource(R.drawable.pic_apk);
        } else if (ext.toLowerCase().contains("rar") || ext.toLowerCase().contains("zip")) {
            holder.filePic.setImageResource(R.drawable.pic_rar);
        } else if (ext.toLowerCase().contains("ppt")) {
            holder.filePic.setImageResource(R.drawable.pic_ppt);
        } else if (ext.toLowerCase().contains("mp4")) {
            // If the downloaded-size string does not parse, downloadSize stays 0 and the row shows
            // no progress.
            double downloadSize = 0;
            try {
                downloadSize = Double.parseDouble(result.getDownloadsize());
            } catch (NumberFormatException e) {
                LogUtil.developerLog(TAG, "exception:" + Log.getStackTraceString(e));
            }
            holder.ivwIcon.setImageResource(2046952869);
            // The thumbnail from getPic is loaded into the file icon slot, and ivwIcon is set just
            // above.
            ImageEngine.get().displayImage(context, holder.filePic, result.getPic(),
                    2046952641, 2046952641);

            // FILE_DOWNLOAD shows the progress bar, "done/total" and a percentage. Any other state
            // except FILE_DOWNLOAD_FINISH shows the pause icon with "done/total". A finished file
            // keeps every overlay hidden and shows only its total size.
            if (result.getState() == Constant.FILE_DOWNLOAD) {
                holder.flyProgress.setVisibility(View.VISIBLE);
                holder.ivwPause.setVisibility(View.GONE);
                holder.ivwBackground.setVisibility(View.VISIBLE);

                // With fileSize 2097152 and downloadSize 1048576, this shows "1.00MB/2.00MB" and
                // the percentage text is "50%".
                holder.fileSize.setText(downloadProgressSize(fileSize, downloadSize));
                holder.pbrDownload.setProgress((int) downloadProgress(fileSize, downloadSize));
                holder.tvwProgress.setText(downloadProgress(fileSize, downloadSize, 100));
            } else if (result.getState() != Constant.FILE_DOWNLOAD_FINISH) {
                holder.flyProgress.setVisibility(View.GONE);
                holder.ivwPause.setVisibility(View.VISIBLE);
                holder.ivwBackground.setVisibility(View.VISIBLE);

                holder.fileSize.setText(downloadProgressSize(fileSize, downloadSize));
            }
        } else if (ext.toLowerCase().contains("rmvb") || ext.toLowerCase().contains("flv") || ext.toLowerCase().contains("avi")) {
            // These video formats get a fixed image with no thumbnail or progress overlay.
            holder.filePic.setImageResource(2046952641);
        } else {
            // Any extension that matched none of the tests above gets the generic attachment icon.
            holder.filePic.setImageResource(R.drawable.pic_default_attchment);
        }

        return convertView;
    }

    // size is in bytes; the smallest unit shown is KB
    private String readableFileSize(double size) {
        // Each loop pass divides by 1024 and moves one unit up. 1536 bytes gives 1.5 and "1.50KB",
        // while 3221225472 bytes goes 3145728, 3072, 3 and gives "3.00GB".
        String[] units = {"KB", "MB", "GB", "TB", "PB"};
        String result;
        // A zero size skips the DecimalFormat and concatenates the double, giving "0.0KB".
        if (0 == size) {
            return size + units[0];
        }
        double value = size / 1024;
        int digitGroups = 0;
        while (value >= 1024) {
            value = value / 1024;
            digitGroups++;
        }
        result = df.format(value) + units[digitGroups];

        return result;
    }

    /**
     * A zero total gives the fixed text "0KB/0KB". Once the downloaded size reaches the total,
     * only the total is shown. Otherwise the text is "done/total", each part formatted by
     * readableFileSize.
     */
    private String downloadProgressSize(double fileSize, double downloadSize) {
        if (fileSize == 0) {
            return "0KB/0KB";
        } else if (fileSize <= downloadSize) {
            return readableFileSize(fileSize);
        } else {
            return readableFileSize(downloadSize) + "/" + readableFileSize(fileSize);
        }

    }

    /**
     * Returns a fraction from 0 to 1. It returns 1 whenever downloadSize is at least fileSize,
     * which includes both being 0, and otherwise the plain ratio. The 0 return is reached only
     * when fileSize is 0 and downloadSize is below it.
     */
    private double downloadProgress(double fileSize, double downloadSize) {
        if (fileSize <= downloadSize) {
            return 1;
        }

        if (fileSize != 0) {
            return downloadSize / fileSize;
        }

        return 0;
    }

    /**
     * Scales the fraction by multiple and truncates it to an int, so 0.337 with 100 gives "33%". A
     * zero file size concatenates the double instead, giving "0.0%".
     */
    private String downloadProgress(double fileSize, double downloadSize, int multiple) {
        if (fileSize == 0) {
            return fileSize + "%";
        } else {
            return (int) (downloadProgress(fileSize, downloadSize) * multiple) + "%";
        }
    }

    /**
     * Caches the row's child views, including the overlay pieces the mp4 branch toggles, so
     * rebinding skips findViewById.
     */
    static class ViewHolder {
        CheckBox cb;
        TextView fileName;
        TextView fileSize;
        ImageView filePic;
        FrameLayout flyProgress;
        ProgressBar pbrDownload;
        TextView tvwProgress;
        ImageView ivwBackground;
        ImageView ivwIcon;
        ImageView ivwPause;
    }
}
