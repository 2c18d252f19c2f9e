/*
 * Builds one shop-page section view per module type from its bean. Each method inflates a layout,
 * sets the module title, attaches a view-all click handler and fills a RecyclerView adapter with
 * the bean's items. Inflating with attachToRoot false means parent only supplies layout params, so
 * the caller must add the returned view itself. The coupon section handles view-all clicks inline
 * with a login check; the other sections pass them to listener classes.
 */
package com.dorronor.mall.utils

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.github.ielse.imagewatcher.ImageWatcherHelper
import com.dorronor.common.utils.Api
import com.dorronor.mall.activity.ShopCouponsActivity
import com.dorronor.mall.adapter.YpBargainAdapter
import com.dorronor.mall.adapter.YpCommentAdapter
import com.dorronor.mall.adapter.YpCouponsAdapter
import com.dorronor.mall.adapter.YpGroupBuyAdapter
import com.dorronor.mall.adapter.YpRecommendAdapter
import com.dorronor.mall.adapter.YpRushBuyAdapter
import com.dorronor.mall.model.YpBargainBean
import com.dorronor.mall.model.YpCommentBean
import com.dorronor.mall.model.YpCouponBean
import com.dorronor.mall.model.YpGroupBuyBean
import com.dorronor.mall.model.YpRecommendBean
import com.dorronor.mall.model.YpRushBuyBean
import com.dorronor.shequ.activity.LoginActivity
import com.dorronor.waimai.R

/**
 * Holds no state of its own. Each call makes a new view, layout manager and adapter, so building
 * the same bean twice gives two separate sections.
 */
object YpModuleParser {
    fun parseComment(activity: Activity, parent: ViewGroup, data: YpCommentBean): View {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.mall_ypm_comment, parent, false)
        // An empty or null item list only hides the section with GONE. Title, listeners and an
        // empty adapter are still set up, so making the view visible later shows a working but
        // empty list.
        if (data.items == null || data.items!!.isEmpty()) {
            view.visibility = View.GONE
        }
        view.findViewById<TextView>(com.lexianggo.waimai.R.id.tvTitle).text = data.title
        view.findViewById<TextView>(R.id.tvViewAll).setOnClickListener(CommentViewAllClickListener(parent, data))
        // The watcher helper is bound to the given activity and handed to the adapter's preview
        // listener, so tapping a comment image opens the preview over that activity.
        val ch = ImageWatcherHelper.with(activity, GlideSimpleLoader())
        view.findViewById<RecyclerView>(R.id.rvComment).run {
            layoutManager = LinearLayoutManager(parent.context)
            val adapter = YpCommentAdapter()
            // Null items are skipped here, unlike the other parse methods, which fail on null.
            data.items?.let { adapter.data.addAll(it) }
            adapter.setPreviewClickListener(CommentPreviewClickListener(ch))
            this.adapter = adapter
        }
        return view
    }

    fun parseCoupon(parent: ViewGroup, data: YpCouponBean, couponsClick: (() -> Unit)? = null): View {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.mall_ypm_coupon, parent, false)
        view.findViewById<TextView>(com.lexianggo.waimai.R.id.tvTitle).text = data.title
        view.findViewById<TextView>(R.id.tvViewAll).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // An empty token is treated as logged out and sends the user to the login screen
                // instead of the coupon list.
                if (TextUtils.isEmpty(Api.TOKEN)) {
                    view.context.startActivity(Intent(view.context, LoginActivity::class.java))
                } else {
                    val intent = Intent(parent.context, ShopCouponsActivity::class.java)
                    intent.putExtra("shopId", data.shop_id)
                    // Starting an activity from a Context that is not an Activity requires
                    // FLAG_ACTIVITY_NEW_TASK. parent.context is used here, so the flag is set.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    parent.context.startActivity(intent)
                }
            }
        })
        view.findViewById<RecyclerView>(com.lexianggo.waimai.R.id.rvCoupons).run {
            layoutManager = LinearLayoutManager(parent.context)
            val adapter = YpCouponsAdapter()
            // couponsClick may be null. Whatever the adapter does with coupon taps depends on how
            // it handles a null callback.
            adapter.setOnCouponsClick(couponsClick)
            // Unlike parseComment, this throws if items is null. An empty list just gives an empty
            // section that stays visible.
            adapter.data.addAll(data.items!!)
            this.adapter = adapter
        }
        return view
    }

    fun parseRushBuy(parent: ViewGroup, data: YpRushBuyBean): View {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.mall_ypm_rush_to_buy, parent, false)
        view.findViewById<TextView>(com.lexianggo.waimai.R.id.tvTitle).text = data.title
        view.findViewById<TextView>(R.id.tvViewAll).setOnClickListener(RushBuyViewAllClickListener(parent))
        view.findViewById<RecyclerView>(R.id.rvRushBuy).run {
            // Two columns, so items fill row by row. For example, 5 items take 3 rows and the last
            // row holds one item.
            layoutManager = GridLayoutManager(parent.context, 2)
            val adapter = YpRushBuyAdapter()
            // Throws if items is null, the same as parseCoupon.
            adapter.data.addAll(data.items!!)
            this.adapter = adapter
        }
        return view
    }

    fun parseBargain(parent: ViewGroup, data: YpBargainBean): View {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.mall_ypm_bargain, parent, false)
        view.findViewById<TextView>(com.lexianggo.waimai.R.id.tvTitle).text = data.title
        view.findViewById<TextView>(R.id.tvViewAll).setOnClickListener(BargainViewAllClickListener(parent))
        view.findViewById<RecyclerView>(R.id.rvBargain).run {
            layoutManager = LinearLayoutManager(parent.context)
            val adapter = YpBargainAdapter()
            // Throws if items is null. An empty list leaves the section visible with no rows.
            adapter.data.addAll(data.items!!)
            this.adapter = adapter
        }
        return view
    }

    fun parseGroupBuy(parent: ViewGroup, data: YpGroupBuyBean): View {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.mall_ypm_group_buy, parent, false)
        view.findViewById<TextView>(com.lexianggo.waimai.R.id.tvTitle).text = data.title
        view.findViewById<TextView>(R.id.tvViewAll).setOnClickListener(GroupBuyViewAllClickListener(parent))
        view.findViewById<RecyclerView>(R.id.rvGroupBuy).run {
            layoutManager = LinearLayoutManager(parent.context)
            val adapter = YpGroupBuyAdapter()
            // Throws if items is null. An empty list leaves the section visible with no rows.
            adapter.data.addAll(data.items!!)
            this.adapter = adapter
        }
        return view
    }

    fun parseRecommend(parent: ViewGroup, data: YpRecommendBean): View {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.mall_ypm_recommend, parent, false)
        view.findViewById<TextView>(com.lexianggo.waimai.R.id.tvTitle).text = data.title
        view.findViewById<TextView>(R.id.tvViewAll).setOnClickListener(RecommendViewAllClickListener(parent, data))
        view.findViewById<RecyclerView>(com.lexianggo.waimai.R.id.rvRecommend).run {
            // Items scroll sideways in a single row, unlike the vertical lists of the other
            // sections.
            layoutManager = LinearLayoutManager(parent.context, LinearLayoutManager.HORIZONTAL, false)
            val adapter = YpRecommendAdapter()
            // Throws if items is null. data is also passed to the view-all listener above, so the
            // listener reads the same bean.
            adapter.data.addAll(data.items!!)
            this.adapter = adapter
        }
        return view
    }
}
