/*
 * Holds intent action strings grouped by feature area in nested classes. Each action is PREFIX
 * followed by an upper-case suffix. Where field names repeat across areas, the suffix carries the
 * area, so Bbs.REPLY_CARD and Circle.REPLY_CARD still resolve to different actions.
 */
package com.huawei.it.xinsheng.lib.publics.publics.xsutils;

/**
 * Intent actions of the app's screens that other modules answer.
 */
public class XsIntent {

    /**
     * This is the shared head of every action below, so changing it changes all of them at once
     * and senders and receivers must agree on it.
     */
    public static final String PREFIX = "com.huawei.it.xinsheng.action.";

    public static class Public {
        public static final String SHOW_WEB = PREFIX + "SHOW_WEB";
        public static final String LOGIN = PREFIX + "LOGIN";
        public static final String APP_HOME = PREFIX + "APP_HOME";
        public static final String APP_UPDATE = PREFIX + "APP_UPDATE";
        public static final String APP_FRAGMENT = PREFIX + "APP_FRAGMENT";
        public static final String AGREEMENT = PREFIX + "AGREEMENT";
        public static final String SEARCH = PREFIX + "SEARCH";
        public static final String MODULE_URL = PREFIX + "MODULE_URL";
    }

    /**
     * Not every suffix here carries BBS_: FRIEND_SPACE and RECOM_ADV_LIST use bare names.
     */
    public static class Bbs {
        public static final String CARD_DETAIL = PREFIX + "BBS_CARD_DETAIL";
        public static final String ANSWER_DETAIL = PREFIX + "BBS_ANSWER_DETAIL";
        public static final String FRIEND_SPACE = PREFIX + "FRIEND_SPACE";
        public static final String RECOM_ADV_LIST = PREFIX + "RECOM_ADV_LIST";
        public static final String REPLY_CARD = PREFIX + "BBS_REPLY_CARD";
    }

    /**
     * Every suffix starts with CIRCLE_, which keeps REPLY_CARD distinct from Bbs.REPLY_CARD.
     */
    public static class Circle {
        public static final String HOME = PREFIX + "CIRCLE_HOME";
        public static final String MAIN = PREFIX + "CIRCLE_MAIN";
        public static final String RECOMMEND = PREFIX + "CIRCLE_RECOMMEND";
        public static final String DETAIL = PREFIX + "CIRCLE_DETAIL";
        public static final String CONTENT_DETAIL = PREFIX + "CIRCLE_CONTENT_DETAIL";
        public static final String IMAGE_LIST_TWO = PREFIX + "CIRCLE_IMAGE_LIST_TWO";
        public static final String POST_THREAD = PREFIX + "CIRCLE_POST_THREAD";
        public static final String REPLY_CARD = PREFIX + "CIRCLE_REPLY_CARD";
        public static final String MAKE_DIRECTORY = PREFIX + "CIRCLE_MAKE_DIRECTORY";
    }

    /**
     * Paper.CARD_DETAIL becomes PREFIX plus PAPER_CARD_DETAIL, distinct from Bbs.CARD_DETAIL.
     */
    public static class Paper {
        public static final String CARD_DETAIL = PREFIX + "PAPER_CARD_DETAIL";
        public static final String DETAIL_URL = PREFIX + "PAPER_DETAIL_URL";
        public static final String MORE_COMMENT = PREFIX + "PAPER_MORE_COMMENT";
    }

    /**
     * PLAY_VOD and PLAY_LOCAL are separate actions, so streamed and local playback can be
     * registered for separately.
     */
    public static class Video {
        public static final String PLAY_VOD = PREFIX + "VIDEO_PLAY_VOD";
        public static final String PLAY_LOCAL = PREFIX + "VIDEO_PLAY_LOCAL";
    }

    public static class News {
        public static final String OPEN = PREFIX + "NEWS_OPEN";
    }
}
