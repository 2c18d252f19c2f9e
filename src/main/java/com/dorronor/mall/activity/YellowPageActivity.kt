/*
 * Loads a shop's yellow page and builds it as a column of sections. onCreate sets the layout, then
 * posts the shop id. On success, each returned item goes in order to addSection. addSection picks
 * a YpModuleParser method by the item's module name, parses the item's element with Gson into that
 * module's bean, and appends the resulting view to llYpSections. Error replies and failed calls
 * are only shown by HttpUtils, so the page stays empty.
 */
package com.dorronor.mall.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.LinearLayout
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.OnRequestSuccess
import com.dorronor.mall.model.BaseItems
import com.dorronor.mall.model.YpBargainBean
import com.dorronor.mall.model.YpCommentBean
import com.dorronor.mall.model.YpCouponBean
import com.dorronor.mall.model.YpGroupBuyBean
import com.dorronor.mall.model.YpRecommendBean
import com.dorronor.mall.model.YpRushBuyBean
import com.dorronor.mall.utils.HpJsonParser
import com.dorronor.mall.utils.YpModuleParser
import com.dorronor.waimai.R
import com.google.gson.Gson
import org.json.JSONObject

/** The yellow page of a shop (extra "shopId"): its sections in the backend's order. */
class YellowPageActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.host_yellow_page)
        // The layout must be set before any reply arrives, because addSection looks up
        // llYpSections in it. The reply is parsed into the type argument of this anonymous
        // subclass.
        HttpUtils.postUrlWithBaseResponse(this, "mall/shop/yellowpage",
                JSONObject().put("shop_id", intent.getStringExtra("shopId")).toString(), false,
                object : OnRequestSuccess<BaseResponse<BaseItems<HpJsonParser.JsonWrapper>>>() {
                    override fun onSuccess(url: String, data: BaseResponse<BaseItems<HpJsonParser.JsonWrapper>>) {
                        // A null data or items list adds nothing, and sections are appended in the
                        // order the reply lists them.
                        data.data?.items?.forEach { addSection(it) }
                    }
                })
    }

    /** Adds one section, read from its "element"; a module it does not know is skipped. */
    private fun addSection(section: HpJsonParser.JsonWrapper) {
        val parent = findViewById<LinearLayout>(R.id.llYpSections)
        // Each section gets a new Gson. Only the comment module also receives this activity as a
        // context.
        val gson = Gson()
        val element = section.element
        val view = when (section.module) {
            "comment" -> YpModuleParser.parseComment(this, parent, gson.fromJson(element, YpCommentBean::class.java))
            "coupon" -> YpModuleParser.parseCoupon(parent, gson.fromJson(element, YpCouponBean::class.java))
            "qiang" -> YpModuleParser.parseRushBuy(parent, gson.fromJson(element, YpRushBuyBean::class.java))
            "cut" -> YpModuleParser.parseBargain(parent, gson.fromJson(element, YpBargainBean::class.java))
            "pintuan" -> YpModuleParser.parseGroupBuy(parent, gson.fromJson(element, YpGroupBuyBean::class.java))
            "tuijian" -> YpModuleParser.parseRecommend(parent, gson.fromJson(element, YpRecommendBean::class.java))
            else -> null
        }
        view?.let { parent.addView(it) }
    }
}
