/*
 * Shared constants for the download, upload and message-handling code, plus one helper that picks
 * the device name to show for a user. The download keys and values are the extras and states
 * carried by the download service's broadcast, which DownloadBroadcastReceiver reads back with the
 * same constants. getDeviceName reads the "xinsheng_bbs_sp" preferences file through SPUtils and
 * chooses between a custom model from NickInfo, a stored name, a localized fallback or an empty
 * string.
 */
package com.huawei.it.xinsheng.app.mine;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.it.xinsheng.lib.publics.publics.config.NickInfo;
import com.huawei.it.xinsheng.lib.publics.publics.config.UrlManager;

import z.td.component.utils.SPUtils;

/**
 * 常量
 */
public class Constant {

    /**
     * sp软件存文件名
     **/
    public static final String spName = "xinsheng_bbs_sp";
    /**
     * 下载广播名称
     */
    public static final String DOWNLOAD_BROADCAST = "com.huwei.it.xinsheng.broadcast.downloadbroadcastreceiver";
    /**
     * Extra keys of the download broadcast; sender and receiver must use the same strings, or
     * reads fall back to their defaults.
     */
    public static final String DOWNLOAD_BROADCAST_STATE = "state";
    public static final String DOWNLOAD_BROADCAST_VIDEO_TYPE = "video_type";
    public static final String DOWNLOAD_BROADCAST_INFO_ID = "info_id";
    public static final String DOWNLOAD_BROADCAST_DOWNLOADSIZE = "downloadsize";
    public static final String DOWNLOAD_BROADCAST_TYPE = "type";
    public static final String DOWNLOAD_BROADCAST_SIZE = "size";
    public static final String DOWNLOAD_BROADCAST_NETWORD_EXCEP = "networdexcep";
    /**
     * Web page of a video; the video's infoId is appended.
     */
    public static final String XINSHENG_VIDEO = UrlManager.getMAPPUrl("video?infoId=");
    /**
     * imageView设置图片的key
     */
    public static final int IMAGEVIEW_TAG_KEY = -6324;
    /**
     * Values of the DOWNLOAD_BROADCAST_TYPE extra; the receiver reads a missing extra as 0, which
     * is FILE_TYPE.
     */
    public static final int FILE_TYPE = 0;
    public static final int VIDEO_TYPE = 1;
    /**
     * 下载器当前的状态
     */
    public static final int FILE_DOWNLOAD = 0;
    /**
     * Values of the DOWNLOAD_BROADCAST_STATE extra and of an attachment's state.
     */
    public static final int FILE_DOWNLOAD_FINISH = 1;
    public static final int FILE_DOWNLOAD_PAUSE = 2;
    /**
     * Comma-separated image extensions without dots, held in one string.
     */
    public static final String IMAGE_TYPE = "jpg,gif,jpeg,bmp,png";
    public static final int NETWORK_ERROR = 500;
    /**
     * Upload extensions, lowercase and without dots.
     */
    public static final String[] allowUploadTypes = new String[]{"jpg", "gif", "doc", "docx", "exe", "file", "flv",
            "gz", "mp3", "ot", "pdf", "png", "ppt", "pptx", "rar", "rm", "rss", "swf", "txt", "xls", "xlsx", "zip",};
    public static final String LOG_CONTENT_ZIP_FLAG = "《异常日志附件》";
    public static final int MESSAGE_CODE_LOAD_START = 0;
    public static final int MESSAGE_CODE_LOAD_FAILED = 1;
    public static final int MESSAGE_CODE_LOAD_SUCCESSED = 2;
    public static final int MESSAGE_CODE_NET_WORK_ERROR = 3;
    public static final int MESSAGE_CODE_LOAD_LIST_SUCCESSED = 4;
    public static final int MESSAGE_CODE_UPDATE_NICK_START = 5;
    public static final int MESSAGE_CODE_UPDATE_NICK_SUCCESSED = 6;
    public static final int MESSAGE_CODE_UPDATE_NICK_FAILED = 7;
    public static final int MESSAGE_CODE_ADD_NICK_NAME = 8;
    public static final int MESSAGE_CODE_ADD_NICK_NAME_FAILED = 9;
    /**
     * These reuse numbers from the load codes above: 3 is also MESSAGE_CODE_NET_WORK_ERROR and 2
     * is also MESSAGE_CODE_LOAD_SUCCESSED, so the two groups cannot be told apart by number alone.
     */
    public static final int MESSAGE_CODE_HAVE_NEW_VERSION = 3;
    public static final int MESSAGE_CODE_NO_NEW_VERSION = 2;
    public static final int Message_CODE_REQUEST_VERSION_START = 4;
    public static final int OPEN_EXPLORER = 3;
    public static final int OPEN_CAMERA = 6;
    public static final int REQUEST_BEGIN = 4;
    public static final int REQUEST_FAILED = 5;
    public static final int MESSEAGE_CODE_START_CLEAR = 0;
    public static final int MESSEAGE_CODE_END_CLEAR = 1;
    public static final int MESSEAGE_CODE_START_UPLOAD = 6;
    public static final int MESSEAGE_CODE_UPLOAD_SUCCESSED = 7;
    public static final int MESSEAGE_CODE_UPLOAD_FAILED = 8;
    public static final int MESSEAGE_CODE_UPLOAD_CANCEL = 9;
    public static final int MESSEAGE_CODE_PACK_FAILED = 10;
    public static final int UPLOAD_SUCCESSED = 0;
    public static final int UPLOAD_FAILED = 1;
    public static final int START_UPLOAD = 2;
    public static final int NORMAL_MODE = 0;
    public static final int EDIT_MODE = 1;
    /**
     * Not final: it takes Build.MODEL when the class loads and can be reassigned later.
     */
    public static String DEVICE_NAME = Build.MODEL;

    /**
     * 获取device name
     */
    public static String getDeviceName(Context context, String name) {
        String mModel;
        // The custom-name flag is stored under the name with "self_defin" appended, in the same
        // preferences file.
        String isSelf = SPUtils.getString(spName, name + "self_defin", "");
        // Only the exact value "1" selects the custom model; a missing flag reads as "" and takes
        // the else branch.
        if (!TextUtils.isEmpty(isSelf) && isSelf.equals("1")) {
            mModel = NickInfo.getMModel(name);
        } else {
            // The stored name is keyed by the name itself and is trimmed, so a value of only
            // spaces counts as empty.
            String deviceName = SPUtils.getString(spName, name, "").trim();
            if (TextUtils.isEmpty(deviceName)) {
                // An unset name shows the localized hide_or_no_display text. For example, with
                // nothing stored under "abc", the result is that resource string.
                deviceName = context.getResources().getString(R.string.hide_or_no_display);
            } else if (deviceName.equals("[*no_show*]")) {
                // The "[*no_show*]" marker gives an empty string, so nothing is displayed.
                deviceName = "";
            }
            mModel = deviceName.trim();
        }
        return mModel;
    }

}
