/*
 * Builds and launches intents for the app's screens. Screens hosted in this module are addressed
 * by class name through screen, which gives an explicit intent. Screens of other modules are
 * addressed by an XsIntent action through getIntent, and when a context is given that intent is
 * limited to this app's package. Launches end in start, or startForResult for the QR scanner; a
 * missing target becomes a logged warning and a false result instead of an exception. The
 * get…Intent methods only build intents, for callers that add more extras or start them for a
 * result themselves.
 */
package com.huawei.it.xinsheng.lib.publics.publics.xsutils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.huawei.it.xinsheng.lib.publics.news.bean.ContactBean;
import com.huawei.it.xinsheng.lib.publics.news.im.bean.ChatMsgBean;
import com.huawei.it.xinsheng.lib.publics.publics.config.NickInfo;

/**
 * Opens the app's screens. Screens of this module open with an explicit intent; screens of
 * other modules are started by their action ({@link XsIntent}) and are skipped when nothing
 * answers it.
 */
public class ActivitySkipUtils {

    private static final String TAG = "ActivitySkipUtils";
    public static final int REQUEST_QR_CODE = 1300;

    /** Starts intent; returns false when no screen answers it. */
    public static boolean start(Context context, Intent intent) {
        // A null context gives false before the intent is touched, the same result as a missing
        // target.
        if (context == null) {
            return false;
        }
        // A non-activity context, such as the application, has no task to join, so startActivity
        // needs FLAG_ACTIVITY_NEW_TASK there. The flag is added to the caller's own intent object.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no screen for " + intent);
            return false;
        }
    }

    /**
     * A result can only come back to an activity, so this takes an Activity and adds no task flag.
     * Like start, it reports a missing target as false.
     */
    private static boolean startForResult(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no screen for " + intent);
            return false;
        }
    }

    /** An intent for another module's screen. */
    public static Intent getIntent(Context context, String action) {
        Intent intent = new Intent(action);
        // Without a context the intent carries only its action and no package. With one, only
        // components of this app can match the action.
        if (context != null) {
            intent.setPackage(context.getPackageName());
        }
        return intent;
    }

    private static boolean startAction(Context context, String action, String... keyValues) {
        Intent intent = getIntent(context, action);
        // keyValues are read as key, value pairs; the i + 1 bound drops an odd trailing key, so
        // ("from", "visitor", "canBack") puts only from=visitor. Every extra is a String, so a
        // receiver reads flags such as canBack as the text "false".
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            intent.putExtra(keyValues[i], keyValues[i + 1]);
        }
        return start(context, intent);
    }

    // ---- screens of this module ----

    /** Friends' activity feed of a nick. */
    public static void SpacedynamicSkip(Context context, String maskId) {
        Intent intent = screen(context, "com.huawei.it.xinsheng.app.mine.activity.DynamicActivity");
        intent.putExtra("maskId", maskId);
        // maskName is added only when maskId is the current nick's, because only the current
        // nick's name is at hand here. Other nicks, and a null maskId, send maskId alone.
        if (maskId != null && maskId.equals(NickInfo.getMaskId())) {
            intent.putExtra("maskName", NickInfo.getMaskName());
        }
        start(context, intent);
    }

    /** The news module's messages of a nick, as openNews. */
    public static void SpaceNewsSkip(Context context, String maskId) {
        // Delegates to openNews, so this opens another module's screen by action, not a screen of
        // this module.
        openNews(context, maskId);
    }

    public static void SpaceMyPostSkip(Context context) {
        start(context, screen(context, "com.huawei.it.xinsheng.app.mine.activity.MineThemeActivity"));
    }

    public static void SpaceMyReplySkip(Context context) {
        start(context, screen(context, "com.huawei.it.xinsheng.app.mine.activity.MineReplyActivity"));
    }

    /** The album list of the current nick. */
    public static Intent FriendSpacePhotos(Context context) {
        // The intent is only built; the current nick's maskId is read now, at build time, not when
        // the screen starts.
        Intent intent = screen(context, "com.huawei.it.xinsheng.app.mine.activity.FriendSpacePhotosActivity");
        intent.putExtra("maskId", NickInfo.getMaskId());
        return intent;
    }

    public static Intent getFriendSpacePhotosDetailIntent(Context context) {
        return screen(context, "com.huawei.it.xinsheng.app.mine.activity.FriendSpacePhotosDetailActivity");
    }

    public static void startHistoryActivity(Context context) {
        start(context, screen(context, "com.huawei.it.xinsheng.app.mine.activity.HistoryActivity"));
    }

    public static void startMineDraftActivity(Context context) {
        start(context, screen(context, "com.huawei.it.xinsheng.app.mine.draft.MineDraftActivity"));
    }

    public static void collectsActivitySkip(Context context) {
        start(context, screen(context, "com.huawei.it.xinsheng.app.mine.activity.MineCollectionActivity"));
    }

    /** Collections; "video" opens the video collection. */
    public static void collectsActivitySkip(Context context, String currentType) {
        // currentType is passed through unchecked; a null value still opens the collection screen.
        Intent intent = screen(context, "com.huawei.it.xinsheng.app.mine.activity.MineCollectionActivity");
        intent.putExtra("current_type", currentType);
        start(context, intent);
    }

    public static Intent getDownLoadManagerIntent(Context context) {
        return screen(context, "com.huawei.it.xinsheng.app.mine.activity.DownLoadManagerActivity");
    }

    /** The QR scanner; the text read comes back to activity under "result" (request 1300). */
    public static void startQrCodeCaptureActivityForResult(Activity activity) {
        // Started for a result so that the scanner's answer reaches activity's onActivityResult
        // under REQUEST_QR_CODE.
        startForResult(activity, screen(activity, "com.huawei.it.xinsheng.app.mine.decoding.QrCodeCaptureActivity"), REQUEST_QR_CODE);
    }

    public static void startAdministratorActivity(Context context) {
        start(context, screen(context, "com.huawei.it.xinsheng.app.mine.activity.AdministratorActivity"));
    }

    public static void startMineSettingActivity(Context context) {
        start(context, screen(context, "com.huawei.it.xinsheng.app.mine.setting.MineSettingActivity"));
    }

    public static void guideAppSkip(Context context, int fromWhere) {
        // fromWhere goes as an int extra, so this cannot use startAction, which only sends
        // strings.
        Intent intent = screen(context, "com.huawei.it.xinsheng.app.mine.setting.GuideActivity");
        intent.putExtra("fromWhere", fromWhere);
        start(context, intent);
    }

    public static void medalDetailActivitySkip(Context context, String medalId) {
        Intent intent = screen(context, "com.huawei.it.xinsheng.app.mine.activity.MedalDetailActivity");
        intent.putExtra("id", medalId);
        start(context, intent);
    }

    /** Opens the chat with contactData to forward a shared item (type 1: share). */
    public static void chatMsgSkipIntent(Context context, ChatMsgBean.XsShare xsShare,
                                         ContactBean.ContactData contactData, String extraData, int type) {
        // type goes under "optype" as an int. The chat screen is opened even when xsShare,
        // contactData or extraData is null.
        Intent intent = screen(context, "com.huawei.it.xinsheng.app.mine.activity.ChatActivity");
        intent.putExtra("optype", type);
        intent.putExtra("xsShareBean", xsShare);
        intent.putExtra("contactData", contactData);
        intent.putExtra("extraData", extraData);
        start(context, intent);
    }

    // ---- screens of other modules ----

    public static void customerLoginSkipVisitor(Context context) {
        // All three login variants target the same LOGIN action and differ only in their string
        // extras.
        startAction(context, XsIntent.Public.LOGIN, "from", "visitor");
    }

    public static void customerLoginSkipVisitorNotBack(Context context) {
        startAction(context, XsIntent.Public.LOGIN, "from", "visitor", "canBack", "false");
    }

    public static void customerLoginSkipVisitorNotBackNoCleanData(Context context, boolean cleanData) {
        // Unlike the two visitor variants, this sends from=logout, and cleanData as the text
        // "true" or "false".
        startAction(context, XsIntent.Public.LOGIN, "from", "logout", "canBack", "false",
                "cleanData", String.valueOf(cleanData));
    }

    /** The space (home page) of a nick. */
    public static void friendSpaceSkip(Context context, String maskId) {
        startAction(context, XsIntent.Bbs.FRIEND_SPACE, "maskId", maskId);
    }

    /** Opens an app link (module page or web page) by its URL. */
    public static void moduleSkipByUrl(Context context, String url) {
        if (url == null || url.length() == 0) {
            return;
        }
        if (!startAction(context, XsIntent.Public.MODULE_URL, "url", url)) {
            LinkUtils.openWebView(context, url);
        }
    }

    public static void paperDetailSkipByUrl(Context context, String url) {
        // There is no empty check here, so even a null url first tries DETAIL_URL; the web
        // fallback then returns at once on null or empty.
        if (!startAction(context, XsIntent.Paper.DETAIL_URL, "url", url)) {
            LinkUtils.openWebView(context, url);
        }
    }

    public static void searchSkip(Context context, String type) {
        startAction(context, XsIntent.Public.SEARCH, "type", type);
    }

    public static void CircleRecommendFragmentSkip(Context context) {
        startAction(context, XsIntent.Circle.RECOMMEND);
    }

    public static void circleHomeSkip(Context context, String gid, String name, String from) {
        // A null gid, name or from is still put as an extra, as a null String.
        startAction(context, XsIntent.Circle.HOME, "gid", gid, "name", name, "from", from);
    }

    public static void circleSkip(Context context, int tab) {
        // tab is an int extra, so this builds the intent by hand instead of using startAction.
        Intent intent = getIntent(context, XsIntent.Circle.MAIN);
        intent.putExtra("tab", tab);
        start(context, intent);
    }

    public static void skipRecomAdvList(Context context) {
        startAction(context, XsIntent.Bbs.RECOM_ADV_LIST);
    }

    public static void appHomeSkip(Context context) {
        startAction(context, XsIntent.Public.APP_HOME);
    }

    public static void appUpdateSkip(Context context, int from, Object versionInfo) {
        Intent intent = getIntent(context, XsIntent.Public.APP_UPDATE);
        // from is an int here, unlike the string "from" extras sent by the login methods.
        intent.putExtra("from", from);
        // versionInfo travels only when it is Serializable; any other object is dropped and the
        // update screen opens without it.
        if (versionInfo instanceof java.io.Serializable) {
            intent.putExtra("versionInfo", (java.io.Serializable) versionInfo);
        }
        start(context, intent);
    }

    /** Shows a fragment of another module by class name in the host's fragment screen. */
    public static void appFragmentActivitySkip(Context context, String title, String fragmentClassName, Bundle args) {
        // fragmentClassName is sent as plain text for the host screen to load. args is attached
        // only when non-null.
        Intent intent = getIntent(context, XsIntent.Public.APP_FRAGMENT);
        intent.putExtra("title", title);
        intent.putExtra("fragment", fragmentClassName);
        if (args != null) {
            intent.putExtra("args", args);
        }
        start(context, intent);
    }

    /** Service agreement (showAgree) or privacy policy. */
    public static void IsAgreeActivitySkip(Context context, int from, boolean showAgree) {
        // privacy defaults to true in this overload.
        IsAgreeActivitySkip(context, from, showAgree, true);
    }

    public static void IsAgreeActivitySkip(Context context, int from, boolean showAgree, boolean privacy) {
        // All three values are sent even when false, so the receiver never has to fall back to its
        // own default.
        Intent intent = getIntent(context, XsIntent.Public.AGREEMENT);
        intent.putExtra("from", from);
        intent.putExtra("showAgree", showAgree);
        intent.putExtra("privacy", privacy);
        start(context, intent);
    }

    public static void videoPlayVodSkip(Context context, String infoId) {
        startAction(context, XsIntent.Video.PLAY_VOD, "infoId", infoId);
    }

    public static void videoPlayLocalSkip(Context context, String path) {
        startAction(context, XsIntent.Video.PLAY_LOCAL, "path", path);
    }

    public static void openNews(Context context, String maskId) {
        // The news module gets maskId as a string extra; a null maskId is still sent.
        startAction(context, XsIntent.News.OPEN, "maskId", maskId);
    }

    public static Intent getCardDetailIntent(Context context) {
        return getIntent(context, XsIntent.Bbs.CARD_DETAIL);
    }

    /** The topic detail of tid. */
    public static Intent getCardDetailIntent(Context context, String tid) {
        // Builds on the no-argument intent and adds tid under "card_tid".
        Intent intent = getCardDetailIntent(context);
        intent.putExtra("card_tid", tid);
        return intent;
    }

    /** The answer (question topic) detail of tid. */
    public static Intent getAnswerDetailIntent(Context context, String tid) {
        // Uses the same "card_tid" key as the card detail, but a different action, so the answer
        // detail screen receives it.
        Intent intent = getAnswerDetailIntent(context);
        intent.putExtra("card_tid", tid);
        return intent;
    }

    public static Intent getAnswerDetailIntent(Context context) {
        return getIntent(context, XsIntent.Bbs.ANSWER_DETAIL);
    }

    public static Intent getCircleDetailIntent(Context context) {
        return getIntent(context, XsIntent.Circle.DETAIL);
    }

    public static Intent getCircleDetailIntent(Context context, String tid) {
        // The circle detail reads its id under "tid", not the "card_tid" key used by the forum
        // detail intents.
        Intent intent = getIntent(context, XsIntent.Circle.DETAIL);
        intent.putExtra("tid", tid);
        return intent;
    }

    public static Intent getCircleContentDetailIntent(Context context) {
        return getIntent(context, XsIntent.Circle.CONTENT_DETAIL);
    }

    public static Intent getCircleImageListTwoIntent(Context context) {
        return getIntent(context, XsIntent.Circle.IMAGE_LIST_TWO);
    }

    public static Intent getCirclePostThreadIntent(Context context, int type) {
        // type is an int extra. The builder starts nothing, so the caller may still start it for a
        // result.
        Intent intent = getIntent(context, XsIntent.Circle.POST_THREAD);
        intent.putExtra("type", type);
        return intent;
    }

    /** The forum reply editor for the topic tid (a saved reply draft carries its draft id). */
    public static Intent getBBSReplyCardIntent(Context context, String tid, String title) {
        // The forum and circle reply intents carry the same tid and title keys and differ only in
        // their action.
        Intent intent = getIntent(context, XsIntent.Bbs.REPLY_CARD);
        intent.putExtra("tid", tid);
        intent.putExtra("title", title);
        return intent;
    }

    public static Intent getCircleReplyCardIntent(Context context, String tid, String title) {
        Intent intent = getIntent(context, XsIntent.Circle.REPLY_CARD);
        intent.putExtra("tid", tid);
        intent.putExtra("title", title);
        return intent;
    }

    public static Intent getCircleMakDirectoryIntent(Context context) {
        return getIntent(context, XsIntent.Circle.MAKE_DIRECTORY);
    }

    public static Intent getPaperCardDetailIntent(Context context) {
        return getIntent(context, XsIntent.Paper.CARD_DETAIL);
    }

    public static Intent getMoreCommentDetailsIntent(Context context) {
        return getIntent(context, XsIntent.Paper.MORE_COMMENT);
    }

    /** An explicit intent for one of this module's screens, named by class as the host's bundles are. */
    private static Intent screen(Context context, String className) {
        // setClassName with a context takes the context's package, so className must be an
        // activity declared by this app. If it is not, start reports false.
        return new Intent().setClassName(context, className);
    }
}
