package com.dorronor.mall.utils

import android.view.View
import android.view.ViewGroup

import com.dorronor.mall.activity.CommonActivityListActivity
import com.dorronor.mall.activity.IndexActivity
import com.dorronor.mall.model.YpRecommendBean
import com.dorronor.mall.startActivityFromAny

/*
 * Title images of the home page's list modules and "view all" of the shop page's sections: each
 * opens the full list of its kind (the page types JHRoute maps "list?type=" links to), the
 * recommendations open the mall's product list.
 */

/** 抢购标题点击 */
class RushBuyTitleClickListener(private val parent: ViewGroup) : View.OnClickListener {
    /**
     * Both the intent and the start use parent's context; the tapped view isn't needed, so a null
     * v is fine.
     */
    override fun onClick(v: View?) = parent.context.startActivityFromAny(CommonActivityListActivity.buildItent(parent.context, "rushToBuy", null))
}

/** 拼团标题点击 */
class GroupBuyTitleClickListener(private val parent: ViewGroup) : View.OnClickListener {
    /**
     * The type string is passed verbatim to CommonActivityListActivity.buildItent and selects the
     * list shown.
     */
    override fun onClick(v: View?) = parent.context.startActivityFromAny(CommonActivityListActivity.buildItent(parent.context, "groupBuy", null))
}

/** 砍价标题点击 */
class BargainTitleClickListener(private val parent: ViewGroup) : View.OnClickListener {
    /**
     * The type string is passed verbatim to CommonActivityListActivity.buildItent and selects the
     * list shown.
     */
    override fun onClick(v: View?) = parent.context.startActivityFromAny(CommonActivityListActivity.buildItent(parent.context, "bargainList", null))
}

/** 猜你喜欢标题点击 */
class RecommendTitleClickListener(private val parent: ViewGroup) : View.OnClickListener {
    /**
     * The null argument is passed straight to IndexActivity.buildIntent; the same intent serves
     * the recommendation "view all".
     */
    override fun onClick(v: View?) = parent.context.startActivityFromAny(IndexActivity.buildIntent(parent.context, null))
}

/** 抢购查看全部: the same list as the title opens */
typealias RushBuyViewAllClickListener = RushBuyTitleClickListener

/** 砍价查看全部 */
typealias BargainViewAllClickListener = BargainTitleClickListener

/** 拼团查看全部 */
typealias GroupBuyViewAllClickListener = GroupBuyTitleClickListener

/**
 * 推荐查看全部: the section shows the shop's recommendations, the full list is the mall's
 * product list (every category).
 */
class RecommendViewAllClickListener(private val parent: ViewGroup, private val data: YpRecommendBean) : View.OnClickListener {
    /**
     * Builds the same intent as RecommendTitleClickListener, so both taps open the same screen.
     */
    override fun onClick(v: View?) = parent.context.startActivityFromAny(IndexActivity.buildIntent(parent.context, null))
}
