/*
 * Builds a Volley JSON request with the cookie-aware JsonRequestWithCookie, using the URL and JSON
 * body a subclass supplies, and adds page-number and page-size parameters either to the body or to
 * the URL. Paging state lives in currenPage, which starts at limitFirstPage() and is moved by
 * nextPage, upPage, setCurrentPage and initPage. getRequest reads currenPage each time it runs, so
 * page changes must happen before the request is built to take effect.
 */
package com.huawei.it.xinsheng.app.mine.http;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.huawei.it.xinsheng.app.mine.http.model.JsonRequestWithCookie;

import org.json.JSONException;
import org.json.JSONObject;

import z.td.component.utils.LogUtil;
import z.td.component.utils.StringUtil;

public abstract class ZJSONObjectProtocol extends BaseProtocol<JSONObject> {

    public static String TAG = "ZJSONObjectProtocol";
    private JsonObjectRequest jsonObjectRequest;


    private int limit_num;
    protected int currenPage;
    private Context context;

    public ZJSONObjectProtocol(Context context) {
        super(context);
        this.context = context;
        // The page counter and page size are set once from the overridable hooks, so with the
        // defaults a new instance asks for page 1 with 20 items.
        currenPage = limitFirstPage();
        limit_num = limitNum();
    }

    public abstract JSONObject getJSONobjectParams();

    @Override
    public final Request<JSONObject> getRequest() {

        String url = getUrl();

        // The subclass's body object is the same one that the paging keys are put into below.
        JSONObject jsonObject = getJSONobjectParams();

        if (isOpenLimitRequest()) {
            if (isPostLimitRequest()) {
                try {
                    // If put fails, the JSONException is only logged and the request is still
                    // built without the paging keys.
                    jsonObject.put(limitPageName(), currenPage);
                    jsonObject.put(limitNumName(), limit_num);
                } catch (JSONException e) {
                    LogUtil.$_sys("---Exception---" + e.getMessage());
                }
            } else {
                // In GET-style paging the pairs "p"/currenPage and "limit"/limit_num are joined
                // onto the URL; on page 3 with defaults the values 3 and 20 are sent.
                url = url + StringUtil
                        .jointingUrlParams(true, new String[]{limitPageName(), currenPage + "",
                                limitNumName(),
                                limit_num + ""});
            }
        }

        LogUtil.$_sys(TAG, url);
        // The anonymous subclass forwards isSetCookie so that overriding it here decides whether
        // the Cookie header is sent; one listener serves both success and error.
        jsonObjectRequest = new JsonRequestWithCookie(getRequestMethod(),
                url, jsonObject, super.mListener, super.mListener, context) {
            @Override
            public boolean isSetCookie() {
                return ZJSONObjectProtocol.this.isSetCookie();
            }
        };
        // Ten-second timeout, zero retries and backoff multiplier 1, so a timed-out call fails at
        // once instead of resending.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000,
                0, 1f));

        return jsonObjectRequest;
    }

    public boolean isSetCookie() {
        return true;
    }

    @Override
    protected abstract String getUrl();


    public int getRequestMethod() {
        return Request.Method.POST;
    }

    @Override
    public boolean isLoadLocal() {
        return false;
    }


    /***************************************************************************
     * 
     * 分页参数配置实现方法
     * 
     */

    public boolean isOpenLimitRequest() {
        return true;
    }

    /**
     * False by default, so paging goes into the URL query rather than the JSON body.
     */
    public boolean isPostLimitRequest() {
        return false;
    }

    public int limitFirstPage() {
        return 1;
    }

    public int limitNum() {
        return 20;
    }

    public String limitPageName() {
        return "p";
    }

    public String limitNumName() {
        return "limit";
    }

    /**
     * 分页加载方法
     */
    public void nextPage() {
        // There is no upper bound here; callers decide when the last page has been reached.
        currenPage++;
    }

    public int getCurrentPage() {
        return currenPage;
    }

    public void setCurrentPage(int page) {
        currenPage = page;
    }

    public void upPage() {
        // At page 1 or below it resets to limitFirstPage() instead of decrementing, so page 1
        // stays at 1 with the default first page.
        if (currenPage > 1) {
            --currenPage;
        } else {
            initPage();
        }
    }

    public void initPage() {
        currenPage = limitFirstPage();
    }


}
