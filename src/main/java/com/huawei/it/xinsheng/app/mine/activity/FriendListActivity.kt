package com.huawei.it.xinsheng.app.mine.activity

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ListView

import com.huawei.it.xinsheng.app.mine.R
import com.huawei.it.xinsheng.app.mine.adapter.SearchResultListAdapter
import com.huawei.it.xinsheng.app.mine.bean.SearchResult
import com.huawei.it.xinsheng.app.mine.holder.NewsContactItemHolder
import com.huawei.it.xinsheng.app.mine.listener.ContactItemClickInterface
import com.huawei.it.xinsheng.app.mine.ui.IndexSlipView
import com.huawei.it.xinsheng.lib.publics.news.bean.ContactBean
import com.huawei.it.xinsheng.lib.publics.publics.base.AppBaseActivity
import com.huawei.it.xinsheng.lib.publics.publics.config.ModeInfo
import com.huawei.it.xinsheng.lib.publics.publics.config.NickInfo
import com.huawei.it.xinsheng.lib.publics.publics.config.UrlManager
import com.huawei.it.xinsheng.lib.publics.request.Requester

import org.json.JSONObject

import z.td.component.holder.PullListViewHolder
import z.td.component.holder.base.BaseHolder
import z.td.component.holder.base.BaseViewHolder
import z.td.component.manager.toast.ToastEngine
import z.td.component.protocol.ProtocolEngine
import z.td.component.protocol.publics.callback.impl.ZBaseCallImpl
import z.td.component.protocol.publics.callback.impl.ZPageCallImpl

class FriendListActivity : AppBaseActivity(), View.OnClickListener,
    ContactItemClickInterface<ContactBean.ContactData> {

    internal var friends = java.util.ArrayList<ContactBean.ContactData>()
    private var holder: PullListViewHolder<ContactBean.ContactData>? = null
    private lateinit var view: View
    private lateinit var btnCancel: View
    private lateinit var etSearch: EditText
    private lateinit var lvSearchResult: ListView
    private lateinit var searchResultAdapter: SearchResultListAdapter
    private var searchResults = ArrayList<SearchResult>()
    private var searching: Boolean = false
    private var nextSearchMask = ""
    lateinit var contactView: IndexSlipView<ContactBean.ContactData>
    private var hasInputAt: Boolean = false
    private lateinit var flSearchResult: View
    private lateinit var tvNoResult: View
    private var screenOpType = TYPE_ADMIN

    override fun onCreate(savedInstanceState: Bundle?) {
        opType = intent.getIntExtra("optype", TYPE_ADMIN)
        screenOpType = opType
        hasInputAt = intent.getBooleanExtra("has_input_at", false)

        super.onCreate(savedInstanceState)

    }

    override fun onResume() {
        opType = screenOpType
        super.onResume()
    }

    override fun isShowActionBar(): Boolean {
        return false
    }

    override fun getContentLayoutId(): Int {
        return if (ModeInfo.isDay()) R.layout.my_news_friendlist else R.layout.my_news_friendlist_night
    }

    override fun initActionBarView(isDay: Boolean) {
        super.initActionBarView(isDay)
        if (opType == TYPE_ADMIN) {
            setTitle(getString(R.string.news_adminlist))
        } else if (opType == TYPE_FRIEND) {
            setTitle(getString(R.string.news_friendlist))
        } else if (opType == TYPE_FRIEND_SELECT) {
            setTitle(getString(R.string.news_friendlist))
        }
        listenBackBtn(null)
        listenRightBtn2(this)
        setRightBtn2Bg(if (isDay) R.drawable.app_up else R.drawable.app_up_night)
        if (!checkShowService()) {
            showRightBtn2(false)
        }
    }

    @SuppressLint("NewApi")
    @TargetApi(11)
    override fun onClick(v: View) {
        val id = v.id
        when (id) {
            R.id.btn_cancel -> finish()
        }

    }

    override fun contactItemClick(contactData: ContactBean.ContactData, position: Int) {
        if (opType == TYPE_FRIEND_SELECT) {
            val questionit = Intent()
            questionit.putExtra("maskName", contactData.maskName)
            questionit.putExtra("maskId", contactData.maskId)
            questionit.putExtra("has_input_at", hasInputAt)
            setResult(Activity.RESULT_OK, questionit)
            finish()
        }

    }

    override fun initViewData() {
        var url = UrlManager.phpUrlMobile("follow", "index", "type", "follow", "maskId", NickInfo.getMaskId())
        if (opType == TYPE_FRIEND_SELECT || opType == TYPE_FRIEND) {
            //获取关注
            url = UrlManager.phpUrlMobile("follow", "index", "type", "follow", "maskId", NickInfo.getMaskId())
        } else {
            //获取管理员
            url = UrlManager.phpUrlMobile("Notify", "getAdminMaskInfo", "maskId", NickInfo.getMaskId())
        }
        val mProtocolPage = ProtocolEngine.get().getUnionPageNetProtocol(this).setPageStartPage(1)
        mProtocolPage.setReqUrl(url)
            .setListener(object : ZPageCallImpl<ContactBean>(
                this@FriendListActivity.applicationContext, mProtocolPage,
                ContactBean::class.java, this@FriendListActivity.holder as BaseViewHolder<*>?, 2
            ) {

                override fun onResponse(response: ContactBean, startP: Int, p: Int, limit: Int) {
                    super.onResponse(response, startP, p, limit)
                    val dataType = if (this.isFirstPage) 1 else 2
                    if (response.result != null && response.result.data != null) {
                        if (this.isFirstPage) {
                            friends.clear()
                        }
                        friends.addAll(response.result.data)

                        if (opType == TYPE_ADMIN) {
                            val obj = ContactBean.ContactData()
                            obj.sortLetters = "服务号"
                            obj.maskName = getString(R.string.news_xinsheng_service)
                            contactView.setData(friends, dataType, arrayOf(obj))
                        } else {
                            contactView.setData(friends, dataType, arrayOf<ContactBean.ContactData?>())
                        }
                    } else {
                        ToastEngine.`$`(getString(R.string.news_friend_get_fail))
                    }
                }

                override fun curDataSize(response: ContactBean?, startP: Int, p: Int, limit: Int): Int {
                    return response?.result?.data?.size ?: 0
                }

                override fun onErrorResponse(msg: String) {
                    super.onErrorResponse(msg)
                    if (opType == TYPE_ADMIN) {
                        val obj = ContactBean.ContactData()
                        obj.sortLetters = "服务号"
                        obj.maskName = getString(R.string.news_xinsheng_service)
                        contactView.setData(ArrayList<ContactBean.ContactData>(), 0, arrayOf(obj))
                    }
                }
            })
        mProtocolPage.loadData()
    }

    private fun searchMaskInFriends(nickname: String) {


        searchResults.clear()
        for(i in friends.indices) {
            val contactData = friends[i]
            if(contactData.maskName.indexOf(nickname) != -1) {
                val searchResult = SearchResult()
                searchResult.id = contactData.maskId.toString().toInt()
                searchResult.name = contactData.maskName
                searchResult.showName = contactData.maskName
                searchResults.add(searchResult)
            }
        }

    }


    /**
     * 先在好友中搜索，再向服务器搜索；搜索进行中时只保留最新的关键字，结束后再搜索
     *
     * @param nickname 搜索关键字
     */
    private fun searchMask(nickname: String) {
        synchronized(this) {
            if (searching == true) {
                nextSearchMask = nickname
                return
            }
        }
        searching = true

        searchMaskInFriends(nickname)

        val url = UrlManager.phpUrlMobile("search", "searchMask","keyword", nickname)
        val listener = object : ZBaseCallImpl<JSONObject>() {
            override fun onResponseClass(response: JSONObject) {
                val result = response.getJSONArray("result")
                val isCurrent = nickname == etSearch.text.toString()
                if (result.length() > 0 && isCurrent) {
                    for (i in 0..result.length() - 1) {
                        val obj = result.getJSONObject(i)
                        val searchResult = SearchResult()
                        searchResult.id = obj.getInt("id")
                        searchResult.name = obj.getString("name")
                        searchResult.showName = obj.getString("show_name").replace("<b>", "").replace("</b>", "")
                        searchResults.add(searchResult)
                    }
                }
                if (isCurrent) {
                    updateSearchResultList(nickname)
                }

                searching = false
                searchNext()
            }

            override fun onErrorResponse(code: Int, msg: String) {
                super.onErrorResponse(code, msg)
                searching = false
                searchNext()
            }
        }
        listener.setResponseClazz(JSONObject::class.java)
        Requester.reqJson(this, url, listener)
    }

    private fun updateSearchResultList(nickname: String) {
        //设置搜索关键字

        searchResultAdapter.setSearchWord(nickname)
        val isInSearch = etSearch.getText().toString().length > 0
        //显示或隐藏搜索结果列表
        if (isInSearch) {
            flSearchResult.visibility = View.VISIBLE

            if (searchResults.isEmpty()) {
                tvNoResult.visibility = View.VISIBLE
            } else {
                tvNoResult.visibility = View.GONE
            }
        } else {
            flSearchResult.visibility = View.GONE
        }
    }


    private fun searchNext() {
        if (!TextUtils.isEmpty(nextSearchMask)) {
            searchMask(nextSearchMask)
            nextSearchMask = ""
        }
    }

    override fun initViewListener() {
        // 侧边栏监听
        contactView.setContactItemClick(this)
        //取消按钮
        btnCancel.setOnClickListener(this)
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    if (s.length > 0) {
                        flSearchResult.visibility = View.VISIBLE
                        if (s.length >= 2) {
                            searchMask(s.toString())
                        } else {
                            searchMaskInFriends(s.toString())
                            updateSearchResultList(s.toString())
                        }

                    } else {
                        searchResults.clear()
                        updateSearchResultList(s.toString())
                    }
                }


            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        //搜索结果列表
        lvSearchResult.setOnItemClickListener { parent, view, position, id ->
            val intent = Intent()
            val data = searchResults[position] as SearchResult
            intent.putExtra("maskName", data.name)
            intent.putExtra("maskId", data.id)
            intent.putExtra("has_input_at", hasInputAt)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun initContentView(savedInstanceState: Bundle?) {
        val isDay = ModeInfo.isDay()
        view = findViewById(R.id.root)
        btnCancel = findViewById(R.id.btn_cancel)
        etSearch = findViewById(R.id.et_search)

        flSearchResult = findViewById(R.id.fl_search_result)
        tvNoResult = findViewById(R.id.tv_no_result)
        //搜索结果列表
        lvSearchResult = findViewById(R.id.lv_search_result)
        searchResultAdapter = SearchResultListAdapter(this, searchResults)
        lvSearchResult.setAdapter(searchResultAdapter)

        val contain = findViewById<FrameLayout>(R.id.fl_contain)
        contactView = object : IndexSlipView<ContactBean.ContactData>(this, isDay) {
            override fun getHolder(position: Int): BaseHolder<ContactBean.ContactData> {
                return NewsContactItemHolder(this@FriendListActivity)
            }

            override fun getEmptyDesString(): String {
                return getString(R.string.news_addfriend_prompt)
            }
        }
        holder = contactView.pullListViewHolder
        contain.addView(contactView)
    }

    fun onDisModeChange(isDay: Boolean) {
        recreateActivity()
    }

    companion object {
        private val TYPE_ADMIN = 2
        private val TYPE_FRIEND = 1

        var opType = TYPE_ADMIN
        var isOpenFollowPower = true
            private set

        private val RS_CODE_FRIEND = 153
        private val TYPE_FRIEND_SELECT = 3
        /**
         * 打开好友列表以选择好友，结果通过 onActivityResult 返回
         *
         * @param activity 发起选择的界面
         */
        fun activityToHereSelectFriend(activity: Activity) {
            val intent = Intent(activity, FriendListActivity::class.java)
            intent.putExtra("optype", TYPE_FRIEND_SELECT)
            activity.startActivityForResult(intent, RS_CODE_FRIEND)
        }

        fun checkShowService(): Boolean {
            return opType == TYPE_ADMIN || opType == TYPE_FRIEND
        }
    }

    override fun performPv() {
        super.performPv()
        if (opType == TYPE_FRIEND_SELECT || opType == TYPE_FRIEND) {
            performPv(R.string.e6_1_Follow_value)
        } else {
            performPv(R.string.e6_1_Admin_value)
        }
    }
}
