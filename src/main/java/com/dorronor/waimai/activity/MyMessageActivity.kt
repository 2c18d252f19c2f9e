package com.dorronor.waimai.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.OnRequestSuccess
import com.dorronor.mall.model.BaseItems
import com.dorronor.waimai.adapter.MessageAdapter
import com.dorronor.waimai.model.MessageBean
import org.json.JSONObject

/** The signed-in member's messages, newest first (the first page). */
class MyMessageActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val adapter = MessageAdapter(this)
        setContentView(RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(this@MyMessageActivity)
            this.adapter = adapter
        })
        HttpUtils.postUrlWithBaseResponse(this, "client/member/msg", JSONObject().put("page", 1).toString(), false,
                object : OnRequestSuccess<BaseResponse<BaseItems<MessageBean>>>() {
                    override fun onSuccess(url: String, data: BaseResponse<BaseItems<MessageBean>>) {
                        data.data?.items?.let { adapter.data.addAll(it) }
                        adapter.notifyDataSetChanged()
                    }
                })
    }
}
