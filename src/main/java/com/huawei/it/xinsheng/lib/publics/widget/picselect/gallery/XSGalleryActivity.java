/*
 * Lets the user check pictures from a grid and returns the checked ones. onCreate reads the limit
 * and any pre-checked beans, loads paths, then builds a top bar and a grid. The grid's adapter and
 * the click handlers share mPaths and mChecked. A tap goes to toggle, which changes mChecked,
 * redraws the grid and refreshes Done, and Done calls finishWithResult. Checked state is matched
 * by path through PhotoBean equality.
 */
package com.huawei.it.xinsheng.lib.publics.widget.picselect.gallery;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.it.xinsheng.lib.publics.widget.picselect.GalleryHelper;
import com.huawei.it.xinsheng.lib.publics.widget.picselect.PhotoBean;
import com.huawei.it.xinsheng.lib.publics.widget.picselect.imagePager.ImagePagerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Grid of the device's pictures (media store plus the public Pictures folder, newest first).
 * Tapping checks up to "max_checked_num" of them; "Done" returns RESULT_OK with the checked ones
 * as "imagePaths" (ArrayList of PhotoBean). With "isShowSourcePic" an "Original" box marks them
 * to be sent uncompressed.
 */
public class XSGalleryActivity extends Activity {

    /**
     * Holds unique paths: media store entries first, by DATE_MODIFIED descending, then folder
     * files newest first, so the combined list is not sorted as a whole.
     */
    private final ArrayList<String> mPaths = new ArrayList<String>();
    /**
     * Pre-checked beans are kept even when their path is not in the grid; they count toward the
     * limit and are returned.
     */
    private final ArrayList<PhotoBean> mChecked = new ArrayList<PhotoBean>();
    private int mMaxNum;
    private TextView mDone;
    private CheckBox mOriginal;
    private BaseAdapter mAdapter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mMaxNum = intent.getIntExtra(GalleryHelper.EXTRA_MAX_NUM, 1);
        // A missing or non-positive limit becomes 1.
        if (mMaxNum <= 0) {
            mMaxNum = 1;
        }
        ArrayList<PhotoBean> before = (ArrayList<PhotoBean>) intent.getSerializableExtra(GalleryHelper.EXTRA_IMAGE_PATHS);
        if (before != null) {
            // Pre-checked beans keep their isOriginal and isAttachFile flags, which
            // finishWithResult carries into the result.
            mChecked.addAll(before);
        }
        mPaths.addAll(loadPictures());

        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        FrameLayout bar = new FrameLayout(this);
        bar.setPadding(pad, pad, pad, pad);
        TextView cancel = new TextView(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        bar.addView(cancel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        mOriginal = new CheckBox(this);
        mOriginal.setText("Original");
        // When the box is hidden, finishWithResult ignores its checked state.
        mOriginal.setVisibility(intent.getBooleanExtra(GalleryHelper.EXTRA_SHOW_SOURCE, false) ? View.VISIBLE : View.GONE);
        bar.addView(mOriginal, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mDone = new TextView(this);
        mDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        bar.addView(mDone, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // With no pictures, the label takes the weighted space and the grid is never added.
        if (mPaths.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("No pictures");
            empty.setGravity(Gravity.CENTER);
            root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        int spacing = (int) (2 * density);
        grid.setHorizontalSpacing(spacing);
        grid.setVerticalSpacing(spacing);
        // One third of the screen width serves as both the row height and the decode size; for
        // example a 1080 px wide screen gives 360.
        final int cell = getResources().getDisplayMetrics().widthPixels / 3;
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mPaths.size();
            }

            @Override
            public Object getItem(int position) {
                return mPaths.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell holds the image at child 0 and the checkbox at child 1, and the
                // code below relies on that order.
                FrameLayout item = (FrameLayout) convertView;
                if (item == null) {
                    item = new FrameLayout(parent.getContext());
                    item.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cell));
                    ImageView iv = new ImageView(parent.getContext());
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    item.addView(iv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    CheckBox cb = new CheckBox(parent.getContext());
                    // The checkbox neither takes clicks nor focus, so a tap reaches the grid's
                    // item click and goes through toggle and its limit.
                    cb.setClickable(false);
                    cb.setFocusable(false);
                    item.addView(cb, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
                }
                String path = mPaths.get(position);
                ImageView iv = (ImageView) item.getChildAt(0);
                // Decoding happens on every getView call, on the calling thread, at no less than
                // 64 px.
                Bitmap bm = ImagePagerActivity.decodeSampled(path, Math.max(cell, 64));
                iv.setImageBitmap(bm);
                ((CheckBox) item.getChildAt(1)).setChecked(mChecked.contains(new PhotoBean(path)));
                return item;
            }
        };
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(mPaths.get(position));
            }
        });
        if (!mPaths.isEmpty()) {
            root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        root.setBackgroundColor(Color.WHITE);
        setContentView(root);
        // Called once here so pre-checked beans show in the count and enable Done.
        updateDone();
    }

    private void toggle(String path) {
        PhotoBean bean = new PhotoBean(path);
        // Removal is by path, so unchecking drops the stored bean along with any flags it carried.
        if (mChecked.contains(bean)) {
            mChecked.remove(bean);
        } else if (mChecked.size() >= mMaxNum) {
            Toast.makeText(this, "At most " + mMaxNum, Toast.LENGTH_SHORT).show();
            return;
        } else {
            mChecked.add(bean);
        }
        // Redraws every visible cell, which decodes their bitmaps again.
        mAdapter.notifyDataSetChanged();
        updateDone();
    }

    private void updateDone() {
        mDone.setText("Done(" + mChecked.size() + "/" + mMaxNum + ")");
        mDone.setEnabled(!mChecked.isEmpty());
    }

    private void finishWithResult() {
        boolean original = mOriginal.getVisibility() == View.VISIBLE && mOriginal.isChecked();
        ArrayList<PhotoBean> result = new ArrayList<PhotoBean>();
        for (PhotoBean b : mChecked) {
            // A fresh bean per pick; original is the box OR the bean's own flag, so a pre-checked
            // bean marked original stays original even with the box unchecked.
            PhotoBean copy = new PhotoBean(b.path, original || b.isOriginal);
            copy.isAttachFile = b.isAttachFile;
            result.add(copy);
        }
        Intent data = new Intent();
        data.putExtra(GalleryHelper.EXTRA_IMAGE_PATHS, result);
        setResult(RESULT_OK, data);
        finish();
    }

    private ArrayList<String> loadPictures() {
        // Insertion order is kept, and a path found by both the media store and the folder scan
        // appears once, at its media store position.
        Set<String> paths = new LinkedHashSet<String>();
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String p = cursor.getString(0);
                // Keeps only rows whose path exists as a regular file.
                if (p != null && new File(p).isFile()) {
                    paths.add(p);
                }
            }
        } catch (RuntimeException e) {
            // no media store access; the folder scan below still runs
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        ArrayList<File> files = new ArrayList<File>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files, 0);
        File[] sorted = files.toArray(new File[0]);
        Arrays.sort(sorted, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Arguments are reversed so larger lastModified values, the newer files, sort
                // first.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File f : sorted) {
            paths.add(f.getAbsolutePath());
        }
        return new ArrayList<String>(paths);
    }

    private static void collect(File dir, ArrayList<File> out, int depth) {
        // The start folder is depth 0, so folders up to three levels below it are scanned.
        if (dir == null || depth > 3) {
            return;
        }
        File[] list = dir.listFiles();
        // listFiles returns null when the path is not a readable directory.
        if (list == null) {
            return;
        }
        for (File f : list) {
            if (f.isDirectory()) {
                collect(f, out, depth + 1);
            } else {
                // Lowercasing makes the extension check case-insensitive, so "A.JPG" is kept.
                String n = f.getName().toLowerCase();
                if (n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png") || n.endsWith(".gif")
                        || n.endsWith(".webp") || n.endsWith(".bmp")) {
                    out.add(f);
                }
            }
        }
    }
}
