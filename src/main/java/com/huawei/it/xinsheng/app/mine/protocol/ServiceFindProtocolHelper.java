/*
 * Builds paged POST requests for service-number search and for the saved service list. Each method
 * sets up an anonymous ZJSONObjectProtocol with an endpoint, a cookie flag that is on only for
 * non-visitors, the base request parameters and the pageCurr/pageSize field names. It then links
 * protocol and listener both ways. request and request_service_list start loading at once.
 * request_auto_cancle keeps its protocol in a static field, stops any earlier one, and ends by
 * setting the list view refreshing instead of calling loadData.
 */
package com.huawei.it.xinsheng.app.mine.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.it.xinsheng.app.mine.http.ZJSONObjectProtocol;
import com.huawei.it.xinsheng.app.mine.interfaces.ZJSONObjectHolderListenerImpl;
import com.huawei.it.xinsheng.lib.publics.news.im.bean.ServiceNumBean;
import com.huawei.it.xinsheng.lib.publics.publics.config.Constants;
import com.huawei.it.xinsheng.lib.publics.publics.config.UserInfo;

import java.util.Map;

import org.json.JSONObject;

import z.td.component.holder.BoxPListViewHolder;
import z.td.component.holder.PullListViewHolder;

public class ServiceFindProtocolHelper {

    /**
     * key may be null or empty, in which case no serviceNoName is sent; limitNum of -1 keeps the
     * protocol's default page size.
     */
    public static void request(Context context, final ZJSONObjectHolderListenerImpl listener, final String key, final int limitNum) {
        ZJSONObjectProtocol protocol = new ZJSONObjectProtocol(context) {
            @Override
            protected String getUrl() {
                return Constants.getSearchUrl();
            }

            @Override
            public boolean isSetCookie() {
               // Visitors send no cookie; any other user does.
               return !UserInfo.isVisitor();
            }

            @Override
            public JSONObject getJSONobjectParams() {
                Map<String,String> map = UserInfo.getW3RunableRequisiteParams();
                // The search name is added only when non-empty, so a blank key sends just the base
                // parameters.
                if (!TextUtils.isEmpty(key))
                    map.put("serviceNoName", key);
                return new JSONObject(map);
            }

            @Override
            public String limitPageName() {
                return "pageCurr";
            }

            @Override
            public String limitNumName() {
                return "pageSize";
            }

            @Override
            public boolean isPostLimitRequest() {
                return true;
            }

            @Override
            public int limitNum() {
                // -1 works as the "use default" value: a limitNum of 20 sends pageSize 20, while
                // -1 falls back to super.limitNum().
                return limitNum == -1?super.limitNum():limitNum;
            }

        };
        // Both links are set before loadData so they are already in place when loading begins.
        listener.setZJSONObjectProtocol(protocol);
        protocol.setListener(listener);
        protocol.loadData();
    }
    /**
     * Static state shared by every caller: the last protocol made by request_auto_cancle, kept so
     * the next call can stop it.
     */
    private static ZJSONObjectProtocol protocol;
    public static void request_auto_cancle(Context context, PullListViewHolder<ServiceNumBean.ServiceNumResult> pullListViewHolder, final ZJSONObjectHolderListenerImpl listener, final String key) {
        // The previous protocol's network load is stopped and dropped before a new one is built,
        // so at most one auto-cancel search protocol is held at a time.
        if (protocol!=null){
            protocol.stopLoadNet();
            protocol=null;
        }
        // Unlike request, this protocol has no limitNum override, so the base class's page size
        // always applies.
        protocol = new ZJSONObjectProtocol(context) {
            @Override
            public boolean isSetCookie() {
                return !UserInfo.isVisitor();
            }

            @Override
            protected String getUrl() {
                return Constants.getSearchUrl();
            }

            @Override
            public JSONObject getJSONobjectParams() {
                Map<String,String> map = UserInfo.getW3RunableRequisiteParams();
                if (!TextUtils.isEmpty(key))
                    map.put("serviceNoName", key);
                JSONObject jo = new JSONObject(map);
                return jo;
            }

            @Override
            public String limitNumName() {
                return "pageSize";
            }

            @Override
            public String limitPageName() {
                return "pageCurr";
            }

            @Override
            public boolean isPostLimitRequest() {
                return true;
            }
        };
        listener.setZJSONObjectProtocol(protocol);
        // No load call follows. The method instead casts the holder's view holder to
        // BoxPListViewHolder and sets its list refreshing, so the holder must wrap a
        // BoxPListViewHolder or the cast throws.
        protocol.setListener(listener);
        ((BoxPListViewHolder)pullListViewHolder.getViewHolderIntance()).getPullTorefreshListView().setRefreshing(true);
    }
    /**
     * Fetches the saved service list using only the base parameters, with no search key, against a
     * fixed relative path rather than a URL from Constants.
     */
    public static void request_service_list(Context context,final ZJSONObjectHolderListenerImpl listener) {
        ZJSONObjectProtocol zjsonObjectProtocol=new ZJSONObjectProtocol(context) {
            @Override
            protected String getUrl() {
                return "Service/MEAPRESTServlet?service=hxplatform&services/customer/clientServiceNoService/findSaved";
            }

            @Override
            public boolean isSetCookie() {
                return !UserInfo.isVisitor();
            }

            @Override
            public JSONObject getJSONobjectParams() {
                Map<String,String> map = UserInfo.getW3RunableRequisiteParams();
                JSONObject jo = new JSONObject(map);
                return jo;
            }

            @Override
            public String limitNumName() {
                return "pageSize";
            }

            @Override
            public String limitPageName() {
                return "pageCurr";
            }

            @Override
            public boolean isPostLimitRequest() {
                return true;
            }
        };
        listener.setZJSONObjectProtocol(zjsonObjectProtocol);
        zjsonObjectProtocol.setListener(listener);
        zjsonObjectProtocol.loadData();
    }
}
