/*
 * Builds its layout in code, a SmartRefreshLayout with refresh turned off around a RecyclerView.
 * It loads pages through one request lambda that posts the current page and appends the items it
 * gets back. onCreate requests page 1; each load more raises page before requesting, and a failure
 * lowers it again.
 */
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.json.JSONObject

/** The signed-in member's messages, newest first, a page at a time: load more appends the next. */
class MyMessageActivity : AppCompatActivity() {
    private var page = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val adapter = MessageAdapter(this)
        val srlMain = SmartRefreshLayout(this, null)
        srlMain.setEnableRefresh(false)
        srlMain.addView(RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(this@MyMessageActivity)
            this.adapter = adapter
        })
        setContentView(srlMain)
        // The lambda reads page when it runs, so each call sends the value current at that moment.
        val request = {
            HttpUtils.postUrlWithBaseResponse(this, "client/member/msg", JSONObject().put("page", page).toString(), false,
                    object : OnRequestSuccess<BaseResponse<BaseItems<MessageBean>>>() {
                        override fun onSuccess(url: String, data: BaseResponse<BaseItems<MessageBean>>) {
                            // A reply without items appends nothing, yet the load-more state is
                            // still finished.
                            data.data?.items?.let { adapter.data.addAll(it) }
                            adapter.notifyDataSetChanged()
                            srlMain.finishLoadMore()
                        }

                        // Example: after pages 1 and 2 have loaded, a pull asks for 3; if that
                        // fails, page returns to 2.
                        override fun onFailure(url: String) {
                            srlMain.finishLoadMore()
                            if (page > 1) page -= 1 // the next pull asks for the failed page again
                        }
                    })
        }
        srlMain.setOnLoadMoreListener {
            page += 1
            request()
        }
        request()
    }
}
