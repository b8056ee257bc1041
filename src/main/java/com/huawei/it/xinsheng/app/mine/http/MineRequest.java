/*
 * Builds request URLs for the "mine" screens (forum keywords, nicknames, replies, favorites,
 * feedback, avatars, admin headlines, albums, dynamics, channel order) and hands each one to the
 * network layer. Most methods pack their arguments into a flat key/value String array for
 * UrlManager.phpUrlMobile, paperUrl or videoUrl2 and pass the URL with the listener to
 * Requester.reqJson or Requester.req. Uploads and JSON or form posts instead build a
 * ProtocolEngine net protocol directly: body, URL and listener are set, then loadData starts the
 * request. getDecodeStr supplies the URL for all three upload methods, and reqNetJson and postJson
 * serve the dynamic-feed requests. The class keeps no fields, so calls share no state.
 */
package com.huawei.it.xinsheng.app.mine.http;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.it.xinsheng.app.mine.bean.AdminSortBean;
import com.huawei.it.xinsheng.lib.publics.login.XsCookieManager;
import com.huawei.it.xinsheng.lib.publics.publics.config.UrlManager;
import com.huawei.it.xinsheng.lib.publics.publics.config.UserInfo;
import com.huawei.it.xinsheng.lib.publics.request.Requester;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

import z.td.component.protocol.ProtocolEngine;
import z.td.component.protocol.publics.callback.IBaseCall;
import z.td.component.protocol.publics.widget.MediaType;
import z.td.component.protocol.publics.widget.MultipartBody;
import z.td.component.protocol.publics.widget.RequestBody;

/**
 * @Description：“我的”相关请求
 */
public final class MineRequest {

    /*****************************论坛相关*******************************/
    /**
     * 添加屏蔽关键词
     * @param idStr 屏蔽的关键词id字符串
     */
    public static void reqKeywordIgnore(Context context, String idStr, IBaseCall<JSONObject> listener) {
        // The id string goes out as a single value under "idStr"; this method neither splits nor
        // joins ids, so the caller builds the whole string.
        String url = UrlManager.phpUrlMobile("Forum","ignoreKeyword", new String[]{"idStr", idStr});
        Requester.reqJson(context, url, listener);
    }

    /**
     * 获取屏蔽关键词列表
     * @param p 页
     * @param limit 分页大小
     */
    public static void reqKeywordList(Context context, int p, int limit, IBaseCall<JSONObject> listener) {
        // Both ints go through String.valueOf with no range check, so a page of 0 or a negative
        // limit is sent unchanged, e.g. p=2, limit=20 gives the values "2" and "20".
        String url = UrlManager.phpUrlMobile("Forum","getKeywordList", new String[]{"p", String.valueOf(p), "limit", String.valueOf(limit)});
        Requester.reqJson(context, url, listener);
    }

    /**
     * 获取我的昵称列表
     * @param tid tid
     * @param pk pk
     * @param type type
     * @param series series
     * @param sort_id 板块id
     * @param infoid 帖子id
     */
    public static void reqMyNickList(Context context,
                                     String tid,
                                     String pk,
                                     String type,
                                     String series,
                                     String sort_id,
                                     String infoid,
                                     IBaseCall<JSONObject> listener) {
        // Every id is forwarded as given, null or empty included; the keys are "sortId" and
        // "infoId" even though the parameters are named sort_id and infoid.
        String url = UrlManager.phpUrlMobile("space","maskList",
                new String[]{"tid", tid, "pk", pk, "type", type, "series", series, "sortId", sort_id,
                        "infoId", infoid});

        Requester.reqJson(context, url, listener);
    }

    /**
     * 添加我的昵称
     * @param name 新昵称
     */
    public static void reqAddNick(Context context, String name, IBaseCall<JSONObject> listener){
        // The URL is built by getrequestAddNickUrl; this GET-style call carries no extra form
        // parameters.
        Requester.reqJson(context, getrequestAddNickUrl(name), listener);
    }

    private static String getrequestAddNickUrl(String name) {
        return UrlManager.phpUrlMobile("space","addMask", new String[]{"name", name});
    }

    /**
     * 切换昵称
     * @param maskid 昵称id
     */
    public static void reqChangeNick(Context context, String maskid, IBaseCall<JSONObject> listener) {
        // The key here is lower-case "maskid", while the list requests in this class send
        // "maskId"; the server key must be kept exactly as written.
        String url = UrlManager.phpUrlMobile("space","setMask", new String[]{"maskid", maskid});
        Requester.reqJson(context, url, listener);

    }
    /**
     * 获取论坛回复列表
     * @param p 第几页
     * @param rowCount 每页多少条
     * @param maskId 昵称id
     */
    public static void reqForumReply(Context context, int p, int rowCount, String maskId, IBaseCall<JSONObject> listener) {
        // Forum list requests share this shape: maskId plus p and rowCount as decimal strings,
        // e.g. page 1 of 20 rows sends p=1 and rowCount=20.
        String url = UrlManager.phpUrlMobile("space","replyList", new String[]{"maskId", maskId, "p", String.valueOf(p) ,"rowCount",  String.valueOf(rowCount)});
        Requester.reqJson(context, url, listener);
    }

    /**
     * 获取我的论坛主题列表
     * @param p 第几页
     * @param rowCount 每页多少条
     * @param maskId 昵称id
     */
    public static void reqForumTheme(Context context, int p, int rowCount, String maskId, IBaseCall<JSONObject> listener) {
        // Same parameters as reqForumReply, only the action differs ("topicList" instead of
        // "replyList").
        String url = UrlManager.phpUrlMobile("space","topicList", new String[]{"maskId", maskId, "p", String.valueOf(p) ,"rowCount",  String.valueOf(rowCount)});
        Requester.reqJson(context, url, listener);
    }

    /*****************************************论文相关*/

    /**
     * 获取回复列表
     * @param current 页数
     * @param userName 用户名
     * @param sortId 论文板块id
     * @param nickId 昵称id
     */
    public static void reqPaperReply(Context context,
                                     int current,
                                     String userName,
                                     String sortId,
                                     String nickId,
                                     IBaseCall<JSONObject> listener) {
        // The paper service pages by "current" rather than p/rowCount, and the userName argument
        // is sent under the key "userId".
        String url = UrlManager.paperUrl("myCommentList", new String[]{"userId", userName, "sortId", sortId, "current", String.valueOf(current), "nickId", nickId});
        Requester.reqJson(context, url, listener);
    }

    /**
     * Builds the same myCommentList URL as reqPaperReply but without a "current" value, and
     * returns it instead of sending it, so paging and the request are left to the caller.
     */
    public static String getPaperReplyDataUrl2(String userId, String sortId, String nickId) {
        return UrlManager.paperUrl("myCommentList", new String[]{"userId", userId, "sortId", sortId, "nickId", nickId});
    }

    /*****************************************圈子相关*/

    /**
     * <p>
     *     我的圈子回复
     * </p>
     * @param maskId 昵称id
     * @param p 页
     * @param rowCount 分页条数
     * @param listener listener
     */
    public static void reqCircleReply(Context context, String maskId, int p, int rowCount, IBaseCall<JSONObject> listener) {
        // Circle endpoints take the page size under "limit", not "rowCount", so the rowCount
        // argument is sent under that key.
        String url = UrlManager.phpUrlMobile("group","myGroupReply", new String[]{"maskId", maskId, "p",
                String.valueOf(p) ,"limit",  String.valueOf(rowCount)});
        Requester.reqJson(context, url, listener);
    }

    /**
     * <p>
     *     我的圈子主题
     * </p>
     * @param themeId 主题id
     * @param p 页
     * @param typeId 类型id
     * @param rowCount 分页条数
     * @param listener listener
     */
    public static void reqCircleTheme(Context context, int themeId, int p, int typeId, int rowCount, IBaseCall<JSONObject> listener) {
        // All four ints become decimal strings, and the page size again goes under "limit", e.g.
        // rowCount 15 sends limit=15.
        String url = UrlManager.phpUrlMobile("group","myGroupTopic", new String[]{"themeId", String.valueOf(themeId),
                "p", String.valueOf(p), "typeId", String.valueOf(typeId), "limit", String.valueOf(rowCount)});
        Requester.reqJson(context, url, listener);
    }

    /**
     * <p>
     *     我的收藏帖子列表请求
     * </p>
     * @param p 第几页
     * @param rowCount 每页多少条
     * @param maskId 昵称id
     * @param listener listener
     */
    public static void reqCollectionForums(Context context, int p, int rowCount, String maskId, IBaseCall<JSONObject> listener) {
        // Same "space/collection" action as reqCircleCollection; this one sends maskId, that one
        // sends source_app in its place.
        String url = UrlManager.phpUrlMobile("space","collection", new String[]{"maskId", maskId, "p", String.valueOf(p) ,"rowCount",  String.valueOf(rowCount)});
        Requester.reqJson(context, url, listener);
    }

    /**
     *删除收藏的帖子
     * @param context context
     * @param collection_id 收藏的帖子id
     */
    public static void reqDeleteCollectionForum(Context context, String collection_id, IBaseCall<JSONObject> listener) {
        // The key uses an underscore, "collection_id", unlike the camel-case keys elsewhere.
        String url = UrlManager.phpUrlMobile("space","deleteCollection", new String[]{"collection_id", collection_id});
        Requester.reqJson(context, url, listener);
    }

    /**
     * 取我的收藏
     * @param current 第几页
     * @param userId 用户名
     * @param sortId 当前板块
     * @param nickId 昵称id、名称
     */
    public static void reqCollectionPaper(Context context, int current,String userId,String sortId,String nickId, IBaseCall<JSONObject> listener) {

        // Like reqPaperReply, paging is by "current", with userId, sortId and nickId sent
        // alongside it.
        String url = UrlManager.paperUrl("getCollection", new String[]{"userId", userId, "sortId", sortId, "current", String.valueOf(current),"nickId",nickId});
        Requester.reqJson(context, url, listener);
    }

    /**
     * 删除我的收藏
     * @param context context
     * @param userId userId
     * @param id id
     */
    public static void reqDeleteCollectionPaper(Context context, String userId, String id, IBaseCall<JSONObject> listener) {
        // sortId is always sent as an empty string here, so only userId and collectionId vary
        // between deletions.
        String url = UrlManager.paperUrl("deleteCollection", new String[]{"userId", userId, "sortId", "", "collectionId", id});
        Requester.reqJson(context, url, listener);
    }

    /**************************************视频相关**********************************************/
    /**
     * 获取我的视频收藏
     * @param context context
     * @param currentPage 第几页
     * @param size 分页大小
     * @param nickId 昵称id
     * @param listener listener
     */
    public static void reqCollectionVideo(Context context, int currentPage, int size, String nickId, IBaseCall<JSONObject> listener) {
        // The ints are turned into strings by concatenation with "", which gives the same text as
        // String.valueOf, e.g. currentPage 3 becomes "3".
        String url = UrlManager.videoUrl2("doSelectCollectionList", new String[]{"currentPage", currentPage + "", "size", size + "", "nickId", nickId});
        Requester.reqJson(context, url, listener);
    }

    /**
     * (取消收藏)删除收藏
     * @param context context
     * @param infoId id
     * @param nickId 昵称id
     */
    public static void reqDeleteCollectionVideo(Context context, String infoId, String nickId, IBaseCall<JSONObject> listener) {
        // Cancelling sends both the item id and the nickname id; either may be null and is still
        // passed on.
        String url = UrlManager.videoUrl2("doCancelMyCollection", new String[]{"infoId", infoId, "nickId", nickId});
        Requester.reqJson(context, url, listener);
    }

    /**
     * <p>
     *     以JSON体POST请求服务号数据
     * </p>
     * @param context context
     * @param Postparams 参数
     * @param url url
     * @param listener listener
     */
    public static void reqServiceNumData(Context context,Map<String,String> Postparams,String url, IBaseCall<JSONObject> listener){
        // This path bypasses Requester, so the listener's response class is set to JSONObject
        // before the request is built; upLoadFile, addNewsCateList, reqNetJson and postJson do the
        // same, while the String-typed upload listeners skip it.
        listener.setResponseClazz(JSONObject.class);
        // The map becomes one JSON object body via new JSONObject(map), the caller supplies the
        // full URL, and the cookie from XsCookieManager is added as a "Cookie" header, which no
        // other method here sets explicitly.
        ProtocolEngine.get().getNetProtocol(context)
                .setReqMethod(1)
                .setReqPostParams(RequestBody.create(MediaType.type_json, new JSONObject(Postparams).toString()))//请求参数
                .setReqUrl(url)
                .setListener(listener)
                .addReqHeader("Cookie", XsCookieManager.getCookie()).loadData();
  }

    /**
     * 设置或取消实名发帖
     * @param mark 实名状态
     * @param maskid maskid
     */
    public static void reqSetTrueName(Context context, int mark, String maskid, IBaseCall<JSONObject> listener) {
        // mark is sent under the key "status" as a decimal string, and maskid under "maskId".
        String url = UrlManager.phpUrlMobile("space","setTrueUserName", new String[]{"status", String.valueOf(mark), "maskId", maskid});
        Requester.reqJson(context, url, listener);
    }
    /**
     * Sends the same suggestList request as reqSugResult; both build their URL with
     * getSugResultsUrl.
     */
    public static void reqFeedBackList(Context context, String maskId, IBaseCall<JSONObject> listener){
        Requester.reqJson(context, getSugResultsUrl(maskId), listener);
    }

    private static String getSugResultsUrl(String maskId) {
        return UrlManager.phpUrlMobile("common", "suggestList", new String[]{"maskId", maskId});
    }


    /**
     * 关于我们
     */
    public static void reqAboutMe(Context context, IBaseCall<JSONObject> listener){
        // An empty parameter array gives a URL carrying only the module and action.
        String url = UrlManager.phpUrlMobile("Public","about", new String[]{});
        Requester.reqJson(context,url,listener);
    }
    /**
     * 获取圈子收藏帖子列表
     * @param p 第几页
     * @param rowCount 每页多少条
     * @param source_app 来源应用
     * @param listener listener
     */
    public static void reqCircleCollection(Context context,int p, int rowCount, String source_app, IBaseCall<JSONObject> listener) {
        // Same action as reqCollectionForums, but source_app replaces maskId, so the nickname is
        // not part of this request.
        String url = UrlManager.phpUrlMobile("space","collection", new String[]{"source_app", source_app, "p", String.valueOf(p) ,"rowCount",  String.valueOf(rowCount)});
        Requester.reqJson(context, url, listener);
    }

    /** 意见反馈
     * @param maskId maskid
     * @param listener listener
     */
    public static void reqSugResult(Context context,String maskId, IBaseCall<JSONObject> listener) {
        // Identical request to reqFeedBackList.
        Requester.reqJson(context,getSugResultsUrl(maskId),listener);
    }

    /** 提交意见反馈
     * @param form 表单参数（内容、附件id等）
     * @param listener listener
     */
    public static void reqSuggestion(Context context, Map<String, String> form, IBaseCall<JSONObject> listener) {
        // The form map is passed to Requester.reqJson together with the URL, unlike the list
        // requests, which carry only a URL.
        String url = UrlManager.phpUrlMobile("common", "suggest", new String[]{});
        Requester.reqJson(context, url, form, listener);
    }

    /**
     * <p>
     *     我的回复请求，如该回复有图片则要请求
     * </p>
     * @param context context
     * @param seat 楼号
     * @param rowsCount 需要返回的行数
     * @param listener listener
     */
    public static void reqDemoImageData(Context context, String tid,String imageId,String seat,String rowsCount ,IBaseCall<JSONObject> listener){
        // seat is sent under the key "way", and type is always "0"; the window is taken around imageId.
        String url = UrlManager.phpUrlMobile("attach","topicImages",new String[]{"tid", tid, "imageId", imageId, "way", seat, "rowCount",rowsCount, "type", "0",
                "isAdmin", UserInfo.isAdmin(false) && UserInfo.getOpenAdminSwitch() ? "1" : "0"});
        // The URL above sends isAdmin "1" only when UserInfo.isAdmin(false) and
        // UserInfo.getOpenAdminSwitch() are both true, and "0" in every other case, so a user who
        // is an admin with the switch off is sent as "0".
        Requester.reqJson(context,url,listener);
    }


    /*****************************************图片上传服务器*/
    /**
     * 上传文件，multipart/form-data
     * @param path path
     */
    public static void upLoadFile(Context context, String attach_type, String path, IBaseCall<JSONObject> listener) {
        // The file name is the text after the last '/', e.g. "/sdcard/pic/a.jpg" gives "a.jpg";
        // with no '/' lastIndexOf returns -1 and the whole path is used, and a null path throws
        // NullPointerException.
        String fileName = path.substring(path.lastIndexOf("/") + 1);

        // The response class is set before loadData because the listener goes straight to the
        // protocol.
        listener.setResponseClazz(JSONObject.class);

        // The body is a multipart form with a single part named "file", always typed as jpg
        // whatever the file holds; getDecodeStr is given an empty str, so the URL has no "from"
        // key.
        ProtocolEngine.get().getNetProtocol(context)
                .setReqMethod(1)
                .setReqPostParams(new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart(
                                "file", fileName,
                                RequestBody.create(MediaType.type_jpg, new File(path))
                        )
                        .build())
                .setReqUrl(getDecodeStr(attach_type,""))
                .setListener(listener)
                .loadData();
    }
    /**
     * Same request as upLoadFile, but the part's content is the byte array and path only supplies
     * the file name; the listener is String-typed and its response class is not set here.
     */
    public static void upLoadArray(Context context, String attach_type,String path, byte[] bmArray, IBaseCall<String> listener) {
        String photoFileName = path.substring(path.lastIndexOf("/") + 1);
        ProtocolEngine.get().getNetProtocol(context)
                .setReqMethod(1)
                .setReqPostParams(new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart(
                                "file", photoFileName,
                                RequestBody.create(MediaType.type_jpg, bmArray)
                        )
                        .build())
                .setReqUrl(getDecodeStr(attach_type,""))
                .setListener(listener)
                .loadData();
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both leave out "from"; e.g.
     * getDecodeStr("forum_face", "head") adds from=head, as upLoadUserFace uses, while the other
     * two uploads pass "".
     */
    public static String getDecodeStr(String attach_type,String str) {
        if (TextUtils.isEmpty(str)) {
            return UrlManager.phpUrlMobile("attach", "uploadAttach", new String[]{"attach_type", attach_type});
        } else {
            return UrlManager.phpUrlMobile("attach", "uploadAttach", new String[]{"attach_type", attach_type, "from", str});
        }
    }

    /*****************************************修改头像*/

    /**
     * 设置圈子头像
     * @param context context
     * @param maskId maskId
     * @param faceImg 上传成功后的图片id
     * @param listener listener
     */
    public static void reqChangeForumFace(Context context, String maskId, String faceImg, IBaseCall<JSONObject> listener) {
        // uid comes from UserInfo.getUserId() rather than from a parameter, and faceImg must be
        // the attach id an upload has already returned, so the upload must complete before this
        // call.
        String url = UrlManager.phpUrlMobile("space","updateFace", new String[]{"uid", String.valueOf(UserInfo.getUserId()), "maskId", maskId, "attachId", faceImg});
        Requester.reqJson(context, url, listener);
    }

    /**
     * 上传头像
     * @param file 要上传的文件
     * @param listener listener
     */
    public static void upLoadUserFace(Context context, File file, IBaseCall<String> listener) {
        // Unlike upLoadFile, the File object is given directly and its name comes from
        // file.getName(); the URL carries attach_type forum_face and from=head.
        ProtocolEngine.get().getNetProtocol(context)
                .setReqMethod(1)
                .setReqPostParams(new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart(
                                "file", file.getName(),
                                RequestBody.create(MediaType.type_jpg, file)
                        )
                        .build())
                .setReqUrl(getDecodeStr("forum_face","head"))
                .setListener(listener)
                .loadData();
    }

    /*****************************************管理员头条接口*/

    /**
     * <p>
     *  管理员头条数据请求
     * </p>
     * @param context context
     * @param requestAdminParameter 请求参数
     * @param listener listener
     */
    public static void reqAdminHeadlinesData(Context context, RequestAdminParameter requestAdminParameter, IBaseCall<AdminSortBean> listener){
        // Requester.req gets AdminSortBean.class, so the reply is delivered as that bean instead
        // of a JSONObject.
        Requester.req(context, getAdminHeadlinesUrl(requestAdminParameter), AdminSortBean.class, listener);
    }

    /**
     * 管理员头条地址
     * @param requestAdminParameter 请求参数
     * @return String
     */
    public static String getAdminHeadlinesUrl(RequestAdminParameter requestAdminParameter){
        // Paging is appended raw after the built URL: p from the parameter object and a fixed
        // limit of 20, e.g. p "3" yields url + "&p=3&limit=20", with no encoding of p.
        String url = UrlManager.phpUrlMobile("AppCommend","index", new String[]{});
        StringBuffer param = new StringBuffer();
        param.append("&p="+requestAdminParameter.getP());
        param.append("&limit=20");
        return url+param.toString();
    }
    /*****************************************相册相关*/

    /**
     * <p>
     *     上传相册业务逻辑
     * </p>
     * @param albumId 相册id
     * @param attachId 图片id
     */
    public static void reqSpaceImageUpload(Context context, String albumId, String attachId, IBaseCall<JSONObject> listener) {
        Requester.reqJson(context, getUpdataDynamicImageUrl(albumId, attachId), listener);
    }

    /**
     * 动态相册更新推送feed
     * @param albumId 相册id
     * @param attachId 图片id
     * @return 推送地址
     */
    public static String getUpdataDynamicImageUrl(String albumId, String attachId) {
        // Both values are appended raw, e.g. attachId "12" and albumId "5" give url +
        // "&ids=12&albumId=5"; a null value is appended as the text "null".
        String url = UrlManager.phpUrlMobile("Album", "sendFeed", new String[] {});
        StringBuffer param = new StringBuffer();
        param.append("&ids=" + attachId);
        param.append("&albumId="+albumId);
        return url + param.toString();
    }
    /*****************************************好友、动态*/

    /**
     * 关注、取消关注（follow/dofollow 地址由调用方拼好）
     */
    public static void reqDoFollow(Context context, String url, IBaseCall<JSONObject> listener) {
        // The caller passes a complete URL; nothing is added to it before it is sent.
        reqNetJson(context, url, listener);
    }

    /**
     * 聊天详情（notify/spaceHead 地址由调用方拼好）
     */
    public static void reqChatDetail(Context context, String url, IBaseCall<JSONObject> listener) {
        // Same as reqDoFollow: the caller's URL is sent unchanged through reqNetJson.
        reqNetJson(context, url, listener);
    }

    /**
     * 好友动态列表
     * @param type 动态类型，空为全部
     * @param actionId 从该动态之后取，空为从头取
     * @param rowCount 每页条数
     */
    public static void reqDynamicList(Context context, String type, String actionId, int rowCount, IBaseCall<JSONObject> listener) {
        // type and actionId are always sent as keys, even when empty, together with rowCount as a
        // decimal string.
        String url = UrlManager.phpUrlMobile("space", "dynamic", new String[]{"type", type, "actionId", actionId, "rowCount", String.valueOf(rowCount)});
        reqNetJson(context, url, listener);
    }

    /**
     * 动态中评论论坛帖子，paramJson 见 RequestParameter.getParamJson
     */
    public static void reqDynamicForumReplay(Context context, String paramJson, IBaseCall<JSONObject> listener) {
        // paramJson is sent unchanged as the JSON body; it is not parsed or checked here.
        postJson(context, UrlManager.phpUrlMobile("Forum", "reply", new String[]{}), paramJson, listener);
    }

    /**
     * 动态中评论圈子帖子，paramJson 见 Parsers.getGroupParamJson
     */
    public static void reqDynamicCircleReplay(Context context, String paramJson, IBaseCall<JSONObject> listener) {
        // Same as reqDynamicForumReplay, but posted to the "group/reply" action.
        postJson(context, UrlManager.phpUrlMobile("group", "reply", new String[]{}), paramJson, listener);
    }

    /**
     * 动态中评论个人签名，paramJson 见 Parsers.getSignParamJson
     */
    public static void reqDynamicSignReplay(Context context, String paramJson, IBaseCall<JSONObject> listener) {
        // Same as reqDynamicForumReplay, but posted to the "space/dynamicComment" action.
        postJson(context, UrlManager.phpUrlMobile("space", "dynamicComment", new String[]{}), paramJson, listener);
    }

    /**
     * 动态新消息提醒（未读的）
     * @param category 消息类别，如 comment
     * @param type 请求类型，如 list
     * @param maskId 昵称id
     * @param limit 一次最多取多少条
     */
    public static void reqDynamicNewsNotify(Context context, String category, String type, String maskId, int limit, IBaseCall<JSONObject> listener) {
        // All four values go into the query string, with limit as a decimal string, e.g. 10
        // becomes "10".
        String url = UrlManager.phpUrlMobile("notify", "notifyList", new String[]{"category", category, "type", type, "maskId", maskId, "limit", String.valueOf(limit)});
        reqNetJson(context, url, listener);
    }

    /**
     * 发表个人签名
     * @param params 表单参数，如 "content=..."（值已编码）
     */
    public static void addNewsCateList(Context context, String params, IBaseCall<JSONObject> listener) {
        // The listener's response class is set first because this post bypasses Requester.
        listener.setResponseClazz(JSONObject.class);
        ProtocolEngine.get().getNetProtocol(context)
                .setReqMethod(1)
                .setReqPostParams(RequestBody.create(MediaType.type_form, params))
                .setReqUrl(UrlManager.phpUrlMobile("space", "addSign", new String[]{}))
                .setListener(listener)
                .loadData();
    }

    /**
     * GET url; a reply whose code is not 1 goes to onErrorResponse.
     */
    private static void reqNetJson(Context context, String url, IBaseCall<JSONObject> listener) {
        // No request method is set, so the protocol's default applies; only the URL and listener
        // are configured.
        listener.setResponseClazz(JSONObject.class);
        ProtocolEngine.get().getNetProtocol(context)
                .setReqUrl(url)
                .setListener(listener)
                .loadData();
    }

    /**
     * Shared by the three dynamic reply methods: it uses the same method value and JSON body type
     * as reqServiceNumData, but adds no Cookie header.
     */
    private static void postJson(Context context, String url, String json, IBaseCall<JSONObject> listener) {
        listener.setResponseClazz(JSONObject.class);
        ProtocolEngine.get().getNetProtocol(context)
                .setReqMethod(1)
                .setReqPostParams(RequestBody.create(MediaType.type_json, json))
                .setReqUrl(url)
                .setListener(listener)
                .loadData();
    }

    // ===========================频道模块=====================================
    public static void reqConfirmTheSort(Context context,Map<String, String> params,IBaseCall<JSONObject> listener) {
        // The new order travels in the params map; the URL itself carries no parameters.
        String url = UrlManager.phpUrlMobile("Channel","changeSort", new String[] {});
        Requester.reqJson(context,url,params,listener);
    }
}
