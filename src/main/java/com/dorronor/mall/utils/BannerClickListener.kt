/*
 * Routes a tapped banner slide to the link of its matching content entry.
 */
package com.dorronor.mall.utils

import com.dorronor.common.utils.JHRoute
import com.dorronor.mall.model.HpBannerBean
import com.youth.banner.listener.OnBannerListener

internal class BannerClickListener(private val data: HpBannerBean) : OnBannerListener{
    override fun OnBannerClick(position: Int) {
        // The slide position indexes content directly, so it must lie inside content or this
        // throws.
        val content = data.content[position]
        JHRoute.route(content.advlink)
    }
}
