/*
 * Holds string type tags for group, forum and space items; the fields are static but not final, so
 * any code can reassign them.
 */
package com.huawei.it.xinsheng.app.mine.utils;

public class DyConstants {
	public static String TYPE_GROUP_TOPIC = "group_topic";
	public static String TYPE_GROUP_PHOTO = "group_photo";
	public static String TYPE_GROUP_MSG = "group_join";
	public static String TYPE_FORUM_TOPIC = "forum_topic";// 论坛
	public static String TYPE_SPACE_SIGN = "space_sign";
	public static String TYPE_SPACE_PHOTO = "space_photo";
	public static String TYPE_SPACE_BLOG = "space_blog";
}
