/*
 * Shows local attachment downloads in two swipeable list pages: finished items on page 0 and
 * in-progress or paused items on page 1. Each page has a DownLoadManagerAdapter and a CheckBean
 * that tracks checked rows. initDatas reloads both lists from TAttachAdapter by status and resets
 * selections, initAdapter rebuilds the adapters, and the reflush methods re-query and notify. The
 * shared mode field (0 normal, 1 edit) decides whether a row tap opens, pauses or resumes an item
 * or toggles its check. initViewData must run before initViewListener, because initAdapter reads
 * the lists that initDatas fills.
 */
package com.huawei.it.xinsheng.app.mine.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.FileObserver;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.huawei.it.xinsheng.app.mine.Constant;
import com.huawei.it.xinsheng.app.mine.DownloadBroadcastReceiver;
import com.huawei.it.xinsheng.app.mine.R;
import com.huawei.it.xinsheng.app.mine.adapter.DownLoadManagerAdapter;
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseActivity;
import com.huawei.it.xinsheng.lib.publics.publics.bean.TAttachResult;
import com.huawei.it.xinsheng.lib.publics.publics.bean.base.CheckBean;
import com.huawei.it.xinsheng.lib.publics.publics.config.FilePath;
import com.huawei.it.xinsheng.lib.publics.publics.manager.olddb.TAttachAdapter;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.ActivitySkipUtils;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.FileUtils;
import com.huawei.it.xinsheng.lib.publics.publics.xsutils.XsMdmHelper;
import com.huawei.it.xinsheng.lib.publics.video.download.DownloadService;
import com.huawei.it.xinsheng.lib.publics.widget.viewpager.CustomPagerSlidingTabScrip;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import z.td.component.manager.toast.ToastEngine;
import z.td.component.utils.AppUtil;
import z.td.component.utils.LogUtil;

/**
 * 下载管理;该页面包括正在下载附件、已下载附件
 */
public class DownLoadManagerActivity extends AppBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "DownLoadManagerActivity";
    /**
     * Pager pages in fixed order: index 0 is the loaded list and index 1 the loading list;
     * titleList holds their tab titles at the same indices.
     */
    private List<View> viewList = new ArrayList();
    private List<String> titleList = new ArrayList();
    private ListView loadingListView;
    private ListView loadedListView;
    /**
     * Rows with attach status "1"; initDatas replaces this list on every refresh.
     */
    private ArrayList<TAttachResult> resultsLoaded;
    /**
     * Rows with status "0" followed by rows with status "2"; the order matches adapterLoading
     * positions.
     */
    private ArrayList<TAttachResult> resultsLoading;
    /**
     * Index-based check state for the loaded page. initDatas only clears it, while initAdapter
     * replaces it with one sized to the current list.
     */
    private CheckBean loadedCheckBean;
    private CheckBean loadingCheckBean;
    private CustomPagerSlidingTabScrip mPagerSlidingTabStrip;
    public ViewPager mViewPager;
    private MyPagerAdapter mAdapter;
    private PageChangeListener pageChangeListener;
    public DownLoadManagerAdapter adapterLoaded;
    public DownLoadManagerAdapter adapterLoading;
    /**
     * A single mode shared by both pages, so switching pages forces the page being left back to 0.
     */
    public int mode = 0;
    private LinearLayout menu;
    private Button selectAll;
    private Button delete;
    /**
     * Selection snapshots from getSelectedItems; clickDelete re-reads them from the adapter before
     * use.
     */
    private ArrayList<TAttachResult> checkedAttachResultsLoaded;
    private ArrayList<TAttachResult> checkedAttachResultsLoading;
    private boolean isHideTitle;
    /**
     * Taken from the "from_video" extra; the value 1 makes setAdapter open page 1 first.
     */
    private int fromwhere;
    private LinearLayout noDataimg;
    private DownloadBroadcastReceiver downloadBroReceive;
    /**
     * Info id of the item this screen believes is downloading; "" means none. videotype uses -1
     * for the same case.
     */
    private String infoid = "";
    private int videotype = -1;
    private FileObserver mFileListener;

    @Override
    protected int getContentLayoutId() {
        return R.layout.down_load_manager_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read and the receiver registered before delegating to the base class, so the
        // flags are set before any setup it runs.
        prepareData();
        registerDownloadBroadcast();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {

    }

    /**
     * Watches FilePath.XS_PATH. On a DELETE event, s is the removed file's name; the first loaded
     * row whose path ends with that name loses its database row, and the loaded page is refreshed.
     */
    private void startWatchingFile() {
        mFileListener = new FileObserver(FilePath.XS_PATH) {
            @Override
            public void onEvent(int event, @Nullable String s) {
                switch (event) { //文件事件类型
                    case FileObserver.DELETE: //删除文件事件
                        for (TAttachResult tar : resultsLoaded) {
                            if (!tar.getPath().endsWith(s)) {
                                continue;
                            }
                            TAttachAdapter.deleteDataById(tar.getId());
                            reflushDownloader();
                            // Stops after the first match, so at most one row is removed per
                            // event.
                            break;
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        mFileListener.startWatching();
    }

    /**
     * Requires startWatchingFile to have run first, since mFileListener is only assigned there.
     */
    private void stopWatchingFile() {
        mFileListener.stopWatching();
    }

    private void prepareData() {
        isHideTitle = getIntent().getBooleanExtra("hide_title", false);
        fromwhere = getIntent().getIntExtra("from_video", 0);
    }

    /**
     * Full rebuild: re-query, build new adapters with fresh CheckBeans, notify the pager, then
     * leave edit mode on the visible page.
     */
    public void reflushView() {
        initDatas();
        initAdapter();
        mAdapter.notifyDataSetChanged();
        changeToNormaoType(mViewPager.getCurrentItem());
    }

    /**
     * Keeps the existing loaded adapter and swaps in the re-queried list. The reset CheckBean
     * keeps its old size.
     */
    public void reflushDownloader() {
        initDatas();
        adapterLoaded.setData(resultsLoaded);
        reflushDownloaderAdapter();
    }

    public void reflushDownLoading() {
        initDatas();
        adapterLoading.setData(resultsLoading);
        reflushDownLoadingAdapter();
    }

    /**
     * Shows the no-data layout and hides the edit action only when the list is non-null and empty;
     * otherwise it shows the edit action.
     */
    public void reflushDownloaderAdapter() {
        adapterLoaded.notifyDataSetChanged();
        if (resultsLoaded != null && resultsLoaded.isEmpty()) {
            noDataimg.setVisibility(View.VISIBLE);
            showRightTv(false);
        } else {
            showRightTv(true);
        }
    }

    public void reflushDownLoadingAdapter() {
        adapterLoading.notifyDataSetChanged();
        if (resultsLoading != null && resultsLoading.isEmpty()) {
            noDataimg.setVisibility(View.VISIBLE);
            showRightTv(false);
        } else {
            showRightTv(true);
        }
    }

    private void registerDownloadBroadcast() {
        // The null guard registers the receiver once. unregisterDownloadBroadcast nulls the field
        // so that registration can happen again.
        if (downloadBroReceive == null) {
            downloadBroReceive = new DownloadBroadcastReceiver(this);
            // The filter matches only this custom action string.
            IntentFilter filter = new IntentFilter("com.huwei.it.xinsheng.broadcast.downloadbroadcastreceiver");
            registerReceiver(downloadBroReceive, filter);
        }
    }

    private void unregisterDownloadBroadcast() {
        if (downloadBroReceive != null) {
            unregisterReceiver(downloadBroReceive);
            downloadBroReceive = null;
        }
    }

    /**
     * Builds CheckBeans sized to the current lists so check indices line up with rows. For
     * example, 3 loaded rows give CheckBean(3) with indices 0 to 2.
     */
    private void initAdapter() {
        loadedCheckBean = new CheckBean(resultsLoaded.size());
        adapterLoaded = new DownLoadManagerAdapter(resultsLoaded, this, loadedCheckBean);
        if (resultsLoaded != null) {
            // The loaded list gets its adapter only when it has rows; the loading list always gets
            // one.
            if (resultsLoaded.size() > 0) {
                loadedListView.setAdapter(adapterLoaded);
            }
        }

        loadingCheckBean = new CheckBean(resultsLoading.size());
        adapterLoading = new DownLoadManagerAdapter(resultsLoading, this, loadingCheckBean);
        if (resultsLoading != null) {
            loadingListView.setAdapter(adapterLoading);
        }
        // Both selection lists start as whatever the new adapters report as selected.
        checkedAttachResultsLoaded = adapterLoaded.getSelectedItems();
        checkedAttachResultsLoading = adapterLoading.getSelectedItems();
    }

    private void setAdapter() {
        mAdapter = new MyPagerAdapter();

        mViewPager.setAdapter(mAdapter);

        // The tab strip is bound after the pager has its adapter, so it can read both page titles.
        mPagerSlidingTabStrip.setViewPager(mViewPager);

        if (resultsLoaded == null || resultsLoaded.size() == 0) {
            noDataimg.setVisibility(View.VISIBLE);
            showRightTv(false);
        } else {
            noDataimg.setVisibility(View.GONE);
            showRightTv(true);
        }
        // Opening on page 1 skips the page-view call made for page 0 here; PageChangeListener
        // records that call when page 0 is selected.
        if (fromwhere == 1) {
            mViewPager.setCurrentItem(1);
        } else {
            performPv(2047475777, new String[0]);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Analytics tracking of the tapped row, done before any handling.
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        // Set first on every tap; in edit mode setCheckAllIsSelect then replaces it with the label
        // that matches the checks.
        selectAll.setText(getResources().getString(R.string.draft_unselected_all));
        if (mViewPager.getCurrentItem() == 0) {
            onCurrentZeroItemClick(position);
        } else {
            if (mode == 0) {
                normalMode(position);
            } else if (mode == 1) {
                // In edit mode on page 1 a tap only toggles that row's check and updates the
                // delete button and label.
                loadingCheckBean.reverse(position);
                // The delete button uses one color when nothing is checked and another once any
                // row is.
                delete.setBackgroundColor(Color.parseColor(loadingCheckBean.isCheckedNone() ? "#51fc5a53" : "#fffc5a53"));
                setCheckAllIsSelect(1);
                reflushDownLoadingAdapter();
            }
        }
    }

    /**
     * currentPage 0 reads the loaded CheckBean and any other value reads the loading one; the
     * button offers unselect-all only when every row is checked.
     */
    private void setCheckAllIsSelect(int currentPosition) {
        selectAll.setText(allIsSelected(currentPosition) ? getString(R.string.draft_unselected_all) : getString(R.string.draft_select_all));
    }

    @Override
    protected void onDestroy() {
        unregisterDownloadBroadcast();
        super.onDestroy();
    }

    /**
     * Tap on a loading row in normal mode. It needs a network connection, then toggles that row
     * between paused and downloading by starting or stopping DownloadService.
     */
    private void normalMode(int position) {
        if (adapterLoading != null && adapterLoading.getItem(position) != null) {
            if (!AppUtil.isNetworkConnected(this)) {
                ToastEngine.$(R.string.net_error_try_again);
            } else {
                TAttachResult attach = (TAttachResult) adapterLoading.getItem(position);
                if (attach.getState() == Constant.FILE_DOWNLOAD_PAUSE) {
                    // A running service means another download is active, so a toast is shown
                    // instead of starting a second one.
                    if (AppUtil.isServiceRunning(this, DownloadService.class.getName())) {
                        ToastEngine.$(R.string.is_jump_download);
                    } else {
                        Intent downloadIntent = new Intent(getApplicationContext(), DownloadService.class);
                        String pic = attach.getPic();
                        String filepath = attach.getPath();
                        File file = new File(filepath);
                        // The file name is passed only when the path already points to an existing
                        // regular file.
                        if (file.isFile()) {
                            downloadIntent.putExtra("com.huawei.xinsheng.intent.extra.DOWNLOAD_VIDEO_FILENAME", file.getName());
                        }
                        downloadIntent.putExtra("com.huawei.xinsheng.intent.extra.DOWNLOAD_VIDEO_TITLE", attach.getName());
                        downloadIntent.putExtra("com.huawei.xinsheng.intent.extra.DOWNLOAD_VIDEO_INFO_ID", attach.getInfoID());
                        downloadIntent.putExtra("com.huawei.xinsheng.intent.extra.DOWNLOAD_VIDEO_PALY_TYPE", attach.getVideoType());
                        downloadIntent.putExtra("com.huawei.xinsheng.intent.extra.DOWNLOAD_VIDEO_PIC_PATH", pic);
                        downloadIntent.putExtra("com.huawei.xinsheng.intent.extra.DOWNLOAD_VIDEO_NICKID", attach.getNickID());
                        downloadIntent.putExtra("com.huawei.xinsheng.intent.extra.DOWNLOAD_VIDEO_UID", attach.getUid());
                        startService(downloadIntent);
                        // Only the in-memory row changes here; onStop and clickDelete write rows
                        // still in FILE_DOWNLOAD back with updateTAttachByInfoID.
                        attach.setState(Constant.FILE_DOWNLOAD);
                        infoid = attach.getInfoID();
                        videotype = attach.getVideoType();
                        reflushDownLoadingAdapter();
                    }
                } else if (attach.getState() == Constant.FILE_DOWNLOAD) {

                    if (AppUtil.isServiceRunning(this, DownloadService.class.getName())) {
                        Intent downloadIntent = new Intent(getApplicationContext(), DownloadService.class);
                        // stopService stops the whole service, not just this item.
                        stopService(downloadIntent);
                        attach.setState(Constant.FILE_DOWNLOAD_PAUSE);
                        infoid = "";
                        videotype = -1;
                        reflushDownLoadingAdapter();
                    } else {
                        // The row says downloading but no service runs, so a reload lets initDatas
                        // reset such rows (those with non-zero type) through delStateDownload.
                        reflushDownLoading();
                    }
                } else {
                    // Any other state just reloads the loading page from the database.
                    reflushDownLoading();
                }
            }
        }
    }

    /**
     * Page 0 tap: in normal mode it opens the file; in edit mode it toggles the row's check and
     * recolors the delete button.
     */
    private void onCurrentZeroItemClick(int position) {
        if (mode == 0) {
            if (adapterLoaded != null && adapterLoaded.getItem(position) != null) {
                clickNormalMode(position);
            }
        } else if (mode == 1) {
            loadedCheckBean.reverse(position);
            delete.setBackgroundColor(Color.parseColor(loadedCheckBean.isCheckedNone() ? "#51fc5a53" : "#fffc5a53"));
            setCheckAllIsSelect(0);
            reflushDownloaderAdapter();
        }
    }

    /**
     * The first branch covers paths that XsMdmHelper reports as present while java.io.File does
     * not see them; those open through the SDK. Type 1 rows play in the local video player, and
     * all others go to an external app chosen by FileUtils.openFile.
     */
    private void clickNormalMode(int position) {
        TAttachResult attach = (TAttachResult) adapterLoaded.getItem(position);
        if (XsMdmHelper.isFileExists(attach.getPath()) && !new File(attach.getPath()).exists()) {
            XsMdmHelper.openDocWithSDK(this, attach.getPath());
        } else if (attach.getType() == 1) {
            ActivitySkipUtils.videoPlayLocalSkip(mContext, attach.getPath());
        } else {
            Intent intent = FileUtils.openFile(attach.getPath());
            if (intent == null) {
                ToastEngine.$(R.string.file_fatal);
            } else {
                // startActivity throws when no installed app handles the intent; the error is
                // logged and a toast shown.
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    LogUtil.developerLog(TAG, "exception:" + e.getMessage());
                    ToastEngine.$(R.string.no_app_support);
                }
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // Dispatches by view id; right_tv clicks arrive because initActionBarView registers this
        // activity with listenRightTv.
        int id = v.getId();
        if (id == R.id.selected_all) {
            clickSelectedAll();
        } else if (id == R.id.delete) {
            clickDelete();
        } else if (id == R.id.right_tv) {
            clickRight();
        }
    }

    /**
     * The right action toggles edit mode for the visible page, but only when that page has rows;
     * an empty page shows a toast.
     */
    private void clickRight() {
        if (mViewPager.getCurrentItem() == 0) {
            if (resultsLoaded != null && resultsLoaded.size() != 0) {
                switch (mode) {
                    case 0:
                        changeToEditType(0);
                        break;
                    // Leaving edit mode on page 0 also clears checks, resets the label and
                    // recolors the delete button; page 1 only clears its checks.
                    case 1:
                        changeToNormaoType(0);
                        loadedCheckBean.checkNone();
                        checkedAttachResultsLoaded.clear();
                        selectAll.setText(getResources().getString(R.string.draft_select_all));
                        delete.setBackgroundColor(Color.parseColor(loadedCheckBean.isCheckedNone() ? "#51fc5a53" : "#fffc5a53"));
                        break;
                }
            } else {
                showToast();
            }
        } else {
            if (resultsLoading != null && resultsLoading.size() != 0) {
                switch (mode) {
                    case 0:
                        changeToEditType(1);
                        break;
                    case 1:
                        changeToNormaoType(1);
                        loadingCheckBean.checkNone();
                        checkedAttachResultsLoading.clear();
                        break;
                }
            } else {
                showToast();
            }
        }
    }

    /**
     * Deletes each selected row's database record, file and thumbnail, then re-queries the page.
     * Page 1 also stops DownloadService when a selected row is downloading.
     */
    private void clickDelete() {
        if (mViewPager.getCurrentItem() == 0) {
            checkedAttachResultsLoaded = adapterLoaded.getSelectedItems();
            if (checkedAttachResultsLoaded.size() == 0) {
                ToastEngine.$(R.string.down_load_manager_empty_selected);
            } else {
                for (TAttachResult result : checkedAttachResultsLoaded) {
                    TAttachAdapter.deleteDataById(result.getId());
                    File file = new File(result.getPath());
                    FileUtils.deleteFile(file);
                    File file1 = new File(result.getPic());
                    FileUtils.deleteFile(file1);
                }
                reflushDownloader();
            }
        } else {
            checkedAttachResultsLoading = adapterLoading.getSelectedItems();
            if (checkedAttachResultsLoading.size() == 0) {
                ToastEngine.$(R.string.down_load_manager_empty_selected);

            } else {
                // Records whether the service was stopped during this deletion.
                boolean faly = false;
                for (TAttachResult result : checkedAttachResultsLoading) {
                    if (result.getState() == Constant.FILE_DOWNLOAD
                            && AppUtil.isServiceRunning(this, DownloadService.class.getName())) {
                        Intent downloadIntent = new Intent(getApplicationContext(), DownloadService.class);
                        stopService(downloadIntent);
                        faly = true;
                    }
                    TAttachAdapter.deleteDataById(result.getId());
                    File file = new File(result.getPath());
                    FileUtils.deleteFile(file);
                    File file1 = new File(result.getPic());
                    FileUtils.deleteFile(file1);
                }
                // If the service was left running, unselected rows still marked downloading are
                // persisted in that state before the reload.
                if (!faly) {
                    ArrayList<TAttachResult> lstTAttachResultItem = adapterLoading.getData();
                    if (lstTAttachResultItem != null) {
                        for (TAttachResult oTAttachResultItem : lstTAttachResultItem) {
                            if (oTAttachResultItem.getState() == Constant.FILE_DOWNLOAD) // 正在下载,但是下载服务停止了
                            {
                                TAttachAdapter.updateTAttachByInfoID(oTAttachResultItem);
                            }
                        }
                    }
                }
                reflushDownLoading();
            }
        }

    }

    /**
     * Toggles between all and none on the visible page, then updates the label, the delete color
     * and the list.
     */
    private void clickSelectedAll() {
        if (mViewPager.getCurrentItem() == 0) {
            if (allIsSelected(0)) {
                loadedCheckBean.checkNone();
                selectAll.setText(getResources().getString(R.string.draft_select_all));
            } else {
                loadedCheckBean.checkAll();
                selectAll.setText(getResources().getString(R.string.draft_unselected_all));
            }
            delete.setBackgroundColor(Color.parseColor(loadedCheckBean.isCheckedNone() ? "#51fc5a53" : "#fffc5a53"));
            adapterLoaded.setData(resultsLoaded);
            reflushDownloaderAdapter();
        } else {
            if (allIsSelected(1)) {
                loadingCheckBean.checkNone();
                selectAll.setText(getResources().getString(R.string.draft_select_all));
            } else {
                loadingCheckBean.checkAll();
                selectAll.setText(getResources().getString(R.string.draft_unselected_all));
            }
            delete.setBackgroundColor(Color.parseColor(loadingCheckBean.isCheckedNone() ? "#51fc5a53" : "#fffc5a53"));
            adapterLoading.setData(resultsLoading);
            reflushDownLoadingAdapter();
        }
    }


    private void buildInfoIdString(ArrayList<TAttachResult> checkedAttachResultsLoaded, int type) {
        if (checkedAttachResultsLoaded != null) {
            StringBuilder sb = new StringBuilder();
            for (int x = 0; x < checkedAttachResultsLoaded.size(); x++) {
                String tid = checkedAttachResultsLoaded.get(x).getInfoID();
                if (x != checkedAttachResultsLoaded.size() - 1) {
                    sb.append(tid).append("_");
                } else {
                    sb.append(tid);
                }
            }
            sb.setLength(0);
        }
    }


    /**
     * Enters edit mode: shows the bottom menu and buttons and switches only the given page's
     * adapter to mode 1.
     */
    private void changeToEditType(int currentPage) {
        mode = 1;
        setRightText(R.string.done);
        setRightTextColor(2047344701);
        menu.setVisibility(View.VISIBLE);
        delete.setVisibility(View.VISIBLE);
        selectAll.setVisibility(View.VISIBLE);
        if (currentPage == 0) {
            adapterLoaded.changeMode(mode);   //mode=1
            adapterLoaded.notifyDataSetChanged();
        } else {
            adapterLoading.changeMode(mode);   //mode=1
            adapterLoading.notifyDataSetChanged();
        }


    }

    /**
     * Returns to normal mode, hides the menu and buttons and switches only the given page's
     * adapter back to mode 0.
     */
    private void changeToNormaoType(int currentPage) {
        mode = 0;
        setRightText(R.string.edit);
        setRightTextColor(R.color.action_bar_right_text_up_color);
        menu.setVisibility(View.GONE);
        delete.setVisibility(View.GONE);
        selectAll.setVisibility(View.GONE);
        if (currentPage == 0) {
            adapterLoaded.changeMode(mode);  //mode=0
            adapterLoaded.notifyDataSetChanged();
        } else {
            adapterLoading.changeMode(mode);  //mode=0
            adapterLoading.notifyDataSetChanged();
        }

    }

    /**
     * 查询数据库
     */
    private void initDatas() {
        // First pass: any non-zero-type row still marked downloading goes to delStateDownload. The
        // second query at status "0" then sees the repaired states.
        resultsLoading = TAttachAdapter.queryDataByAttachStatus("0");
        if (resultsLoading != null && resultsLoading.size() != 0) {
            for (TAttachResult oTAttachResult : resultsLoading) {
                if (oTAttachResult.getType() != 0) // 找出一个需要下载的视频
                {
                    if (oTAttachResult.getState() == Constant.FILE_DOWNLOAD) // 检查一下是否下载服务是停止了
                    {
                        delStateDownload(oTAttachResult);

                    }
                }
            }
        } else {
            Log.i(TAG, "query database is error");
        }

        // Status "0" rows come first and status "2" rows are appended. For example, 2 rows at
        // status 0 and 1 at status 2 give 3 rows, with the status 2 row at index 2. A null first
        // result is replaced by the second list.
        resultsLoading = TAttachAdapter.queryDataByAttachStatus("0");
        ArrayList<TAttachResult> lstTattach = TAttachAdapter.queryDataByAttachStatus("2");
        if (resultsLoading == null) {
            resultsLoading = lstTattach;
        } else {
            resultsLoading.addAll(lstTattach);
        }

        // An existing CheckBean is only cleared here, not resized; initAdapter creates correctly
        // sized ones.
        if (loadingCheckBean == null) {
            loadingCheckBean = new CheckBean(resultsLoading.size());
        } else {
            loadingCheckBean.checkNone();
        }
        resultsLoaded = TAttachAdapter.queryDataByAttachStatus("1");
        if (loadedCheckBean == null) {
            loadedCheckBean = new CheckBean(resultsLoaded.size());
        } else {
            loadedCheckBean.checkNone();
        }
        if (checkedAttachResultsLoaded == null) {
            checkedAttachResultsLoaded = new ArrayList<TAttachResult>();
        } else {
            checkedAttachResultsLoaded.clear();
        }
        initCheckedAttachResultsLoading();

        // Only the visible page is checked: if its list became empty while in edit mode, the
        // screen drops back to normal mode.
        if (mViewPager.getCurrentItem() == 0) {            //判断当前页面
            if (resultsLoaded == null || resultsLoaded.size() <= 0) {
                if (adapterLoaded != null && mode == 1) {       //当前数据为空的时候，切换为普通模式
                    changeToNormaoType(0);
                }
            }
        } else {
            if (resultsLoading == null || resultsLoading.size() <= 0) {
                if (adapterLoading != null && mode == 1) {
                    changeToNormaoType(1);
                }
            }
        }
    }

    /**
     * Clears the existing list in place so that any other reference to it sees the reset.
     */
    private void initCheckedAttachResultsLoading() {
        if (checkedAttachResultsLoading == null) {
            checkedAttachResultsLoading = new ArrayList<TAttachResult>();
        } else {
            checkedAttachResultsLoading.clear();
        }
    }

    /**
     * If no service runs, the row is reset to paused with size "0", persisted, and its partial
     * file deleted, so the download restarts from scratch. Otherwise the row becomes the current
     * download through infoid and videotype.
     */
    private void delStateDownload(TAttachResult oTAttachResult) {
        if (!AppUtil.isServiceRunning(this, DownloadService.class.getName())) {
            oTAttachResult.setState(Constant.FILE_DOWNLOAD_PAUSE);
            oTAttachResult.setDownloadsize("0");
            TAttachAdapter.updateTAttachByInfoID(oTAttachResult);
            File file = new File(oTAttachResult.getPath());
            FileUtils.deleteFile(file);
        } else {
            infoid = oTAttachResult.getInfoID();
            videotype = oTAttachResult.getVideoType();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the data and rebuilds both list adapters when the activity comes back to the
        // foreground.
        initDatas();
        initAdapter();
    }

    /**
     * Serves the two list views from viewList; each page's key object is the view itself.
     */
    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The view is its own key, so identity comparison is enough.
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            // The default returns POSITION_UNCHANGED, so pager notifies keep the same page views;
            // list contents refresh through their own adapters.
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the stored view rather than inflating one, so each list view is reused across
            // instantiate and destroy calls.
            container.addView(viewList.get(position), 0);
            return viewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewList.get(position));
        }

    }

    /**
     * currentPage 0 means the loaded page; any other value means the loading page.
     */
    private boolean allIsSelected(int currentPage) {
        return currentPage == 0 ? loadedCheckBean.isCheckedAll() : loadingCheckBean.isCheckedAll();
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * On a page change, edit mode is ended on the page being left and its checks cleared, then
         * the no-data layout and edit action are set for the new page.
         */
        @Override
        public void onPageSelected(int arg0) {
            selectAll.setText(getResources().getString(R.string.draft_select_all));
            switch (arg0) {
                case 0:
                    if (mode == 1) {
                        // Arriving at page 0 means leaving page 1, so page 1's adapter is reset.
                        changeToNormaoType(1);
                        loadingCheckBean.checkNone();
                        checkedAttachResultsLoading.clear();
                    }
                    if (resultsLoaded == null || resultsLoaded.size() == 0) {
                        noDataimg.setVisibility(View.VISIBLE);
                        showRightTv(false);
                    } else {
                        noDataimg.setVisibility(View.GONE);
                        showRightTv(true);
                    }
                    // Page view recorded each time the loaded page is selected.
                    performPv(2047475777, new String[0]);
                    break;
                case 1:
                    if (mode == 1) {
                        changeToNormaoType(0);
                        loadedCheckBean.checkNone();
                        checkedAttachResultsLoaded.clear();
                    }
                    if (resultsLoading == null || resultsLoading.size() == 0) {
                        noDataimg.setVisibility(View.VISIBLE);
                        showRightTv(false);
                    } else {
                        noDataimg.setVisibility(View.GONE);
                        showRightTv(true);
                    }
                    break;
            }

        }

    }

//   捕获异常
    public void showException() {
        ToastEngine.$(R.string.net_error_try_again);
    }

    /**
     * Returns "" when no download is known to be active.
     */
    public String getInfoid() {
        return infoid;
    }

    /**
     * Returns -1 when no download is known to be active.
     */
    public int getVideotype() {
        return videotype;
    }

    private void showToast() {
        ToastEngine.$(R.string.down_load_manager_empty);
    }

    @Override
    protected void onStop() {
        // Requires adapterLoading, which is built in initViewListener. Rows still marked
        // downloading in memory are written to the database before the activity stops.
        ArrayList<TAttachResult> lstTAttachResultItem = adapterLoading.getData();
        if (lstTAttachResultItem == null) {
            super.onStop();
        } else {
            for (TAttachResult oTAttachResultItem : lstTAttachResultItem) {
                if (oTAttachResultItem.getState() == Constant.FILE_DOWNLOAD) //正在下载,但是下载服务停止了
                {
                    TAttachAdapter.updateTAttachByInfoID(oTAttachResultItem);
                }
            }
            super.onStop();
        }
    }

    private void estimateDayOrNight() {
        // Replaces the plain color dividers set in initViewData with a drawable resource and keeps
        // the same height.
        loadingListView.setDivider(getResources().getDrawable(2046951658));
        loadingListView.setDividerHeight((int) getResources().getDimension(R.dimen.search_divider_height));
        loadedListView.setDivider(getResources().getDrawable(2046951658));
        loadedListView.setDividerHeight((int) getResources().getDimension(R.dimen.search_divider_height));
    }

    @Override
    protected void initActionBarView(boolean isDay) {
        super.initActionBarView(isDay);
        setTitle(R.string.app_download_manager);
        listenBackBtn(null);
        listenRightTv(this);
        setRightText(R.string.edit);
        setRightTextColor(R.color.action_bar_right_text_up_color);
    }

    @Override
    protected void initDayOrNight(boolean isDay) {
        super.initDayOrNight(isDay);
        mPagerSlidingTabStrip.setBackgroundResource(R.color.action_bar_back);
        mPagerSlidingTabStrip.setTextColorResource(2047344706);
        mPagerSlidingTabStrip.setUnderlineColorResource(R.color.FFdddddd);
        mPagerSlidingTabStrip.setIndicatorColorResource(R.color.FFfc5a53);
        mPagerSlidingTabStrip.setTabTextColorSelect(Color.parseColor("#333333"));
    }

    @Override
    protected void initViewData() {
        // Both lists are created in code, not inflated, and become the pager pages.
        loadingListView = new ListView(this);
        loadedListView = new ListView(this);
        loadingListView.setDividerHeight((int) getResources().getDimension(R.dimen.search_divider_height));
        loadingListView.setDivider(new ColorDrawable(getResources().getColor(R.color.base_bg_color)));
        loadedListView.setDividerHeight((int) getResources().getDimension(R.dimen.search_divider_height));
        loadedListView.setDivider(new ColorDrawable(getResources().getColor(R.color.base_bg_color)));

        // This insertion order fixes page 0 as loaded and page 1 as loading throughout the class.
        viewList.add(loadedListView);
        viewList.add(loadingListView);

        titleList.add(getString(R.string.app_download_manager_loaded));
        titleList.add(getString(R.string.app_download_manager_loading));

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mPagerSlidingTabStrip = (CustomPagerSlidingTabScrip) findViewById(R.id.pagertab);
        selectAll = (Button) findViewById(R.id.selected_all);
        delete = (Button) findViewById(R.id.delete);
        menu = (LinearLayout) findViewById(R.id.menu);
        noDataimg = (LinearLayout) findViewById(R.id.no_data_layout);

        estimateDayOrNight();
        // Runs after findViewById because initDatas reads mViewPager's current item.
        initDatas();
        if (isHideTitle) {
            mPagerSlidingTabStrip.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initViewListener() {
        pageChangeListener = new PageChangeListener();
        mPagerSlidingTabStrip.setOnPageChangeListener(pageChangeListener);
        loadingListView.setOnItemClickListener(this);
        loadedListView.setOnItemClickListener(this);
        delete.setOnClickListener(this);
        selectAll.setOnClickListener(this);
        initAdapter();
        setAdapter();
    }

}
