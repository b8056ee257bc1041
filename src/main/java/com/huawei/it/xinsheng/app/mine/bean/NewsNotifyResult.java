package com.huawei.it.xinsheng.app.mine.bean;

/**
 * One comment notification of the activity feed: the lib's bean under the module's name.
 */
public class NewsNotifyResult extends com.huawei.it.xinsheng.lib.publics.news.bean.NewsNotifyResult {
}
