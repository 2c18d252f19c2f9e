/*
 * Splits a category list into ViewPager pages, each a two-row grid of categories. getCount rounds
 * the list up to whole pages. instantiateItem builds a fresh RecyclerView per position and gives
 * its adapter only that page's slice of the list. Taps go to the listener set by
 * setOnCateClickListener, which is read at tap time, so it can be set after the pages exist.
 */
package com.dorronor.mall.adapter

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.mall.model.HpCategoryBean
import com.dorronor.waimai.R

/**
 * The pages of the home page's category module: two rows of [columns] (4 or 5) categories a page,
 * each an icon over its title; a tap reports the category to the listener.
 */
class MallCateVpAdapter(private val context: Context, private val columns: Int) : PagerAdapter() {
    /**
     * The categories in order; page p shows indices p*perPage up to (p+1)*perPage, exclusive.
     */
    private var content: List<HpCategoryBean.ContentBean> = emptyList()
    private var listener: OnCateClickListener? = null
    /**
     * Categories on one page: two rows of columns, e.g. 8 when columns is 4.
     */
    private val perPage get() = columns * 2

    interface OnCateClickListener {
        fun onCateClick(item: HpCategoryBean.ContentBean)
    }

    fun setData(data: HpCategoryBean) {
        // A null content list becomes empty, which gives zero pages.
        content = data.content ?: emptyList()
        notifyDataSetChanged()
    }

    fun setOnCateClickListener(listener: OnCateClickListener?) {
        this.listener = listener
    }

    /**
     * Rounds up to whole pages: 13 categories with 4 columns (8 a page) give (13 + 7) / 8 = 2
     * pages.
     */
    override fun getCount() = (content.size + perPage - 1) / perPage

    override fun isViewFromObject(view: View, obj: Any) = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Each page is a new grid, not reused; destroyItem removes it from the container.
        val page = RecyclerView(context)
        page.layoutManager = GridLayoutManager(context, columns)
        // The grid's adapter gets only this page's slice, cut short by minOf on the last page:
        // page 1 of 13 categories holds indices 8 to 12.
        page.adapter = object : MallAdapter<HpCategoryBean.ContentBean>(R.layout.mall_item_category) {
            override fun bind(holder: BaseViewHolder, item: HpCategoryBean.ContentBean, position: Int) {
                Glide.with(context).load(item.photo).into(holder.getView<ImageView>(R.id.ivCateIcon))
                holder.getView<TextView>(R.id.tvCateTitle).text = item.title
                holder.itemView.setOnClickListener { listener?.onCateClick(item) }
            }
        }.apply { data.addAll(content.subList(position * perPage, minOf(content.size, (position + 1) * perPage))) }
        container.addView(page)
        // The page view itself is the key object, which isViewFromObject compares by identity.
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
