/*
 * Turns server JSON responses into the app's result beans and lists, and builds JSON request
 * bodies for posting comments. Several parsers first require the top-level "code" to be 1, or look
 * for an expected "result" node. They then walk a JSONArray, create one bean per element and let
 * that bean's initData fill itself from the element. Methods with a try block log failures under
 * TAG through LogUtil.developerLog and return what was built so far, so callers get an empty or
 * partly filled result instead of an exception. No method keeps state between calls.
 */
package com.huawei.it.xinsheng.app.mine.bean;

import android.content.Context;

import com.huawei.it.xinsheng.lib.publics.bbs.util.RequestParameter;
import com.huawei.it.xinsheng.lib.publics.cirle.bean.CircleListResult;
import com.huawei.it.xinsheng.lib.publics.cirle.bean.CirclePopedomsResult;
import com.huawei.it.xinsheng.lib.publics.cirle.bean.CirclePopedomsResultObject;
import com.huawei.it.xinsheng.lib.publics.news.im.bean.ServiceMSGPayload;
import com.huawei.it.xinsheng.lib.publics.widget.carddetail.bean.PersonalResult;
import com.huawei.it.xinsheng.lib.publics.widget.picturebrowser.bean.PhotoResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import z.td.component.utils.JsonUtil;
import z.td.component.utils.LogUtil;

/**
 * 解析工具
 */
public class Parsers {

    /**
     * Log tag used by every developerLog call below; it is the fully qualified class name.
     */
    public static final String TAG = Parsers.class.getName();

    /**
     * 获取头像sug
     *
     * @param jo
     */
    public static ArrayList<SugResult> getSugResults(JSONObject jo) {
        // Starts empty and is returned unchanged when code is not 1, so an error response and a
        // response with zero rows look the same to the caller.
        ArrayList<SugResult> returndata = new ArrayList<SugResult>();
        try {
            int code = jo.optInt("code");

            if (code == 1) {
                JSONArray rowsArr = jo.optJSONArray("result");
                // optJSONArray returns null when "result" is missing or is not an array; length()
                // then throws NullPointerException, which the catch logs, and the empty list is
                // returned.
                int length = rowsArr.length();
                for (int i = 0; i < length; i++) {
                    SugResult result = new SugResult();
                    JSONObject rowObj = rowsArr.optJSONObject(i);
                    result.initData(rowObj);
                    returndata.add(result);
                }
            }
        } catch (Exception e) {
            // An exception on row i ends the loop but keeps rows 0 to i-1; with three rows and a
            // failure on the second, one SugResult is returned.
            LogUtil.developerLog(TAG, "exception:" + e.getMessage());
        }

        return returndata;
    }

    /**
     * 获得用户头像  全部返回
     *
     * @param jo
     * @return
     */
    public static PersonalResultObject getAllPersonalListObj(JSONObject jo) {
        // Parses the same way as getSugResults but builds PersonalResult rows, and wraps the list
        // in a PersonalResultObject that is created even when code is not 1 or parsing failed, so
        // the caller always gets an object.
        ArrayList<PersonalResult> returndata = new ArrayList<PersonalResult>();

        try {
            int code = jo.optInt("code");
            if (code == 1) {
                JSONArray rowsArr = jo.optJSONArray("result");
                int length = rowsArr.length();
                for (int i = 0; i < length; i++) {
                    PersonalResult result = new PersonalResult();
                    JSONObject rowObj = rowsArr.optJSONObject(i);
                    result.initData(rowObj);
                    returndata.add(result);
                }

            }

        } catch (Exception e) {
            LogUtil.developerLog(TAG, "exception:" + e.getMessage());
        }

        PersonalResultObject tempObj = new PersonalResultObject(returndata);
        return tempObj;
    }

    /**
     * 解析圈子列表数据
     *
     * @param jsonObject
     * @return
     */
    public static ArrayList<CircleListResult> parseCircleListResultData(
            JSONObject jsonObject) throws IllegalArgumentException {
        ArrayList<CircleListResult> arrayList = new ArrayList<CircleListResult>();
        try {
            // The rows sit one level deeper here, under result.list; a missing result or list node
            // leaves the list empty without throwing.
            JSONObject resultobj = jsonObject.optJSONObject("result");
            if (resultobj != null) {
                JSONArray arraylistobj = resultobj.optJSONArray("list");
                if (arraylistobj != null) {
                    parserCircleListItem(arrayList, arraylistobj);
                }
            }
        } catch (Exception e) {
            LogUtil.developerLog(TAG, "exception:" + e.getMessage());
        }
        return arrayList;
    }

    private static void parserCircleListItem(
            ArrayList<CircleListResult> arrayList, JSONArray arraylistobj) {
        for (int i = 0; i < arraylistobj.length(); i++) {
            JSONObject obj = arraylistobj.optJSONObject(i);
            // Elements that are not objects, such as a number or string inside the list array,
            // come back as null from optJSONObject and are skipped.
            if (obj != null) {
                CircleListResult cirlist = new CircleListResult();
                cirlist.initData(obj);
                arrayList.add(cirlist);
            }
        }
    }

    /**
     * 详情评论 返回
     *
     * @param jo
     * @return
     */
    public static ArrayList<CommentaryResult> getCommentaryResult(
            JSONObject jo) {
        ArrayList<CommentaryResult> lists = new ArrayList<CommentaryResult>();
        int returncode;
        try {
            returncode = jo.optInt("code");
            if (returncode == 1) {
                // The page is read once as a string, "" when absent, and handed to every
                // CommentaryResult built from this response.
                String page = jo.optString("current");

                JSONArray rowsArr = jo.optJSONArray("result");
                if (rowsArr != null) {
                    parserCommentRow(lists, page, rowsArr);
                }
            }

        } catch (Exception e) {
            LogUtil.developerLog(TAG, "exception:" + e.getMessage());
        }
        return lists;
    }

    private static void parserCommentRow(ArrayList<CommentaryResult> lists, String page, JSONArray rowsArr) {
        int length = rowsArr.length();
        for (int i = 0; i < length; i++) {
            CommentaryResult result = new CommentaryResult(page);
            JSONObject rowObj = rowsArr.optJSONObject(i);
            if (rowObj != null) {
                result.initData(rowObj);
                lists.add(result);
            }
        }
    }

    /**
     * 圈主回复列表解析
     *
     * @param jsonObject
     * @return
     */
    public static ArrayList<CircleReplyResult> parseCircleReplyResultData(
            JSONObject jsonObject) throws IllegalArgumentException {
        ArrayList<CircleReplyResult> ReplyList = new ArrayList<CircleReplyResult>();

        try {
            // Unlike the circle list, reply rows are read directly from a top-level "result"
            // array, and the code field is not checked, so any response that carries that array is
            // parsed.
            JSONArray resultreplyarry = jsonObject.optJSONArray("result");
            if (resultreplyarry != null) {
                for (int i = 0; i < resultreplyarry.length(); i++) {
                    JSONObject replyobj = resultreplyarry.optJSONObject(i);
                    if (replyobj != null) {
                        CircleReplyResult cirreply = new CircleReplyResult();
                        cirreply.initData(replyobj);
                        ReplyList.add(cirreply);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.developerLog(TAG, "exception:" + e.getMessage());
        }
        return ReplyList;
    }

    /**
     * 圈子 动态权限解析
     *
     * @param json
     * @return
     */
    public static CirclePopedomsResultObject parseCirclePdomsJsonObject(
            JSONObject json) {
        // code and desc are read outside the try with defaults 0 and "", so they are kept even
        // when the popedoms array fails to parse.
        CirclePopedomsResultObject obj = new CirclePopedomsResultObject(
                json.optInt("code", 0), json.optString("desc", ""));
        try {
            ArrayList<CirclePopedomsResult> listResult = new ArrayList<CirclePopedomsResult>();

            JSONArray attr = json.optJSONArray("popedoms");
            if (attr != null && attr.length() > 0) {
                for (int i = 0; i < attr.length(); i++) {
                    JSONObject jObj = attr.optJSONObject(i);
                    CirclePopedomsResult circlePopedomsResult = new CirclePopedomsResult();
                    circlePopedomsResult.initData(jObj);
                    listResult.add(circlePopedomsResult);
                }
            }
            // Runs only if the loop finishes; after an exception, this method never sets the
            // object's list.
            obj.setListResult(listResult);
        } catch (Exception e) {
            LogUtil.developerLog(TAG, "exception:" + e.getMessage());
        }

        return obj;
    }

    public static CollectResult getCollectResult(JSONObject jo) {
        // The no-argument instance is the fallback when code is not 1; for code 1 it is replaced
        // by one built from the "count" and "currentPage" strings.
        CollectResult collectResult = new CollectResult();

        try {
            int code = jo.optInt("code");
            if (code == 1) {
                String count = jo.optString("count");
                String page = jo.optString("currentPage");

                collectResult = new CollectResult(count, page);

                JSONArray rowsArr = jo.optJSONArray("result");
                if (rowsArr != null) {
                    // Rows are added into collectResult itself, so if an exception occurs partway,
                    // the final return hands back the rows added so far.
                    parserCollectItem(collectResult, rowsArr);
                }
            }

            return collectResult;

        } catch (Exception e) {
            LogUtil.developerLog(TAG, "exception:" + e.getMessage());
        }
        return collectResult;
    }

    private static void parserCollectItem(CollectResult collectResult, JSONArray rowsArr) {
        int length = rowsArr.length();
        for (int i = 0; i < length; i++) {
            SingleCollectResult result = new SingleCollectResult();
            JSONObject rowObj = rowsArr.optJSONObject(i);
            if (rowObj != null) {
                result.initData(rowObj);
                collectResult.addSingleCollectResults(result);
            }
        }
    }

    public static VideoCollectResult getVideoCollectResult(
            JSONObject jo) {
        // Follows the same steps as getCollectResult but reads the total from "totalCount" and
        // keeps no page value.
        VideoCollectResult collectResult = new VideoCollectResult();
        try {
            int code = jo.optInt("code");
            if (code == 1) {
                String count = jo.optString("totalCount");
                collectResult = new VideoCollectResult(count);

                JSONArray rowsArr = jo.optJSONArray("result");
                // The array is not null-checked, so a missing "result" makes length() throw, and
                // the object already built is returned with its count but no items.
                int length = rowsArr.length();
                for (int i = 0; i < length; i++) {
                    VideoCollectItemResult result = new VideoCollectItemResult();
                    JSONObject rowObj = rowsArr.optJSONObject(i);

                    result.initData(rowObj);
                    collectResult.addVideoCollectItemResult(result);
                }
            }

            return collectResult;

        } catch (Exception e) {
            LogUtil.developerLog(TAG, "exception:" + e.getMessage());
        }
        return collectResult;
    }

    public static ArrayList<KeywordBean> parseKeywordList(JSONObject response) {

        ArrayList<KeywordBean> arrayList = new ArrayList<KeywordBean>();

        // With no try block here, a null response throws NullPointerException to the caller, while
        // a missing result or list node just yields an empty list.
        JSONObject jsonObject = response.optJSONObject("result");
        if (jsonObject != null) {
            JSONArray jsonArray = jsonObject.optJSONArray("list");
            if (jsonArray != null) {
                parseKeywordListItem(arrayList, jsonArray);
            }
        }

        return arrayList;
    }

    private static void parseKeywordListItem(ArrayList<KeywordBean> arrayList, JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); i++) {

            JSONObject obj = jsonArray.optJSONObject(i);
            if (obj != null) {
                KeywordBean keywordBean = new KeywordBean();
                keywordBean.initData(obj);
                arrayList.add(keywordBean);
            }
        }
    }

    /**
     * Service account payloads (JSON of ServiceMSGPayload) in the given order; one that does not
     * parse becomes an empty payload, which the content check then shows as "unknown".
     */
    public static List<ServiceMSGPayload> parseServiceMSGPayload(List<String> payloads) {
        List<ServiceMSGPayload> list = new ArrayList<ServiceMSGPayload>();
        // A null payloads list makes this loop throw; otherwise the output has one entry per input
        // string, e.g. three strings with one malformed give three payloads, the malformed one
        // empty.
        for (String payload : payloads) {
            ServiceMSGPayload item = JsonUtil.parseObject(payload, ServiceMSGPayload.class);
            list.add(item != null ? item : new ServiceMSGPayload());
        }
        return list;
    }

    /**
     * 好友动态列表解析：result 中每条为一个动态，带 comments（及其 replys）和 images
     */
    public static ArrayList<ActionResult> parseActionJsonObject(JSONObject response) {
        // An entry that lacks a required key is skipped; the others are still returned.
        ArrayList<ActionResult> list = new ArrayList<ActionResult>();
        // A null response or a missing result array returns an empty list instead of throwing.
        JSONArray rows = response == null ? null : response.optJSONArray("result");
        if (rows == null) {
            return list;
        }
        for (int i = 0; i < rows.length(); i++) {
            JSONObject item = rows.optJSONObject(i);
            if (item == null) {
                continue;
            }
            // Each item gets its own try, so a failure drops only that action and the loop goes on
            // to the next index.
            try {
                ActionResult action = new ActionResult();
                action.initData(item);
                JSONArray comments = item.optJSONArray("comments");
                for (int j = 0; comments != null && j < comments.length(); j++) {
                    ActionResult.ActionComment comment = new ActionResult.ActionComment();
                    comment.initData(comments.optJSONObject(j));
                    // The comment element is fetched again here; if it is not a JSONObject, this
                    // call on null throws and the catch drops the whole action.
                    JSONArray replys = comments.optJSONObject(j).optJSONArray("replys");
                    for (int k = 0; replys != null && k < replys.length(); k++) {
                        ActionResult.CommentReply reply = new ActionResult.CommentReply();
                        reply.initData(replys.optJSONObject(k));
                        comment.commentReplys.add(reply);
                    }
                    // A comment is attached only after all of its replies have been parsed.
                    action.getComments().add(comment);
                }
                JSONArray images = item.optJSONArray("images");
                for (int j = 0; images != null && j < images.length(); j++) {
                    // An image element that is not an object gives null here, so the next line
                    // throws and the action is dropped, as with a bad comment.
                    JSONObject image = images.optJSONObject(j);
                    PhotoResult photo = new PhotoResult();
                    photo.setPhotoId(image.optString("id"));
                    // Only the "url" key is read from each image, so the same value fills the
                    // high-definition, low-definition and download addresses.
                    photo.setHdPhotoUrl(image.optString("url"));
                    photo.setLdPhotoUrl(image.optString("url"));
                    photo.setDownload(image.optString("url"));
                    // Every photo is given the fixed status "1"; the status is not taken from the
                    // JSON.
                    photo.setStatus("1");
                    action.getResults().add(photo);
                }
                // Added only after every comment and image has parsed, so a returned action is
                // never partly filled.
                list.add(action);
            } catch (Exception e) {
                LogUtil.developerLog(TAG, "exception:" + e.getMessage());
            }
        }
        return list;
    }

    /**
     * 圈子帖子回复的请求体
     */
    public static String getGroupParamJson(String content, String tid, Context context, String maskId, String maskName) {
        // Delegates to RequestParameter.getParamJson, which takes context as its last argument
        // rather than its third.
        return RequestParameter.getParamJson(content, tid, maskId, maskName, context);
    }

    /**
     * 个人签名（及其他 space 动态）评论的请求体
     * @param app 动态所属应用，如 space
     * @param type 动态类型，如 space_sign
     * @param targetId 被评论的对象id
     */
    public static String getSignParamJson(String content, String app, String type, String targetId, String maskId, String maskName) {
        // Builds the body one key at a time; org.json's put removes a key whose value is null, so
        // a null maskId, for example, leaves maskId out of the body instead of sending null.
        JSONObject json = new JSONObject();
        try {
            json.put("content", content);
            json.put("app", app);
            json.put("type", type);
            json.put("targetId", targetId);
            json.put("maskId", maskId);
            json.put("maskName", maskName);
        } catch (Exception e) {
            // If a put ever failed, the keys already set would still be returned in the body.
            LogUtil.developerLog(TAG, "exception:" + e.getMessage());
        }
        return json.toString();
    }

    /**
     * 新消息提醒列表（JSON 数组文本）解析；空或无法解析时为空列表
     */
    public static List<NewsNotifyResult> parseNewsNotifyJsonObject(String data) {
        // The parsed list is copied into a new ArrayList, and a null parse result becomes a new
        // empty ArrayList, so callers always get a non-null list they can modify.
        List<NewsNotifyResult> list = JsonUtil.parseArray(data, NewsNotifyResult.class);
        return list != null ? new ArrayList<NewsNotifyResult>(list) : new ArrayList<NewsNotifyResult>();
    }
}
