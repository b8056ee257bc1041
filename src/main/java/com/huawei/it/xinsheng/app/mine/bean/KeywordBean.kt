/*
 * Holds one keyword record read from a JSON object, with every field kept as text. The fields stay
 * null until initData copies them from the object by matching key names.
 */
package com.huawei.it.xinsheng.app.mine.bean

import org.json.JSONObject
import z.td.component.bean.base.BaseBean

class KeywordBean : BaseBean() {
    var count: String? = null
    var mask_name: String? = null
    var context: String? = null
    var reason: String? = null
    var status: String? = null
    var ctime: String? = null
    var id: String? = null
    var parent_id: String? = null
    var child_id: String? = null
    var is_parent: String? = null
    var mask_id: String? = null
    var uid: String? = null
    var title: String? = null
    var type: String? = null


    /**
     * optString yields an empty string for a missing key and turns numbers or booleans into text,
     * so after this call no field is null and any earlier value is overwritten.
     */
    fun initData(obj: JSONObject) {
        count = obj.optString("count")
        mask_name = obj.optString("mask_name")
        context = obj.optString("context")
        reason = obj.optString("reason")
        status = obj.optString("status")
        ctime = obj.optString("ctime")
        id = obj.optString("id")
        parent_id = obj.optString("parent_id")
        child_id = obj.optString("child_id")
        is_parent = obj.optString("is_parent")
        mask_id = obj.optString("mask_id")
        uid = obj.optString("uid")
        title = obj.optString("title")
        type = obj.optString("type")
    }
}
