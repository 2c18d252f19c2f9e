/*
 * chosen keeps one value per section, in the order of the three RecyclerView ids, and each
 * section's adapter writes only its own slot through the index captured in mapIndexed. The setter
 * pairs feed each adapter its titles and values, and report passes the three slots to the listener
 * in that order. Tapping the shade closes without reporting; picks made since the last report stay
 * in chosen and go out with the next one.
 */
package com.dorronor.mall.widget

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.dorronor.mall.adapter.RvFilterAdapter
import com.dorronor.waimai.R
import com.lxj.xpopup.impl.PartShadowPopupView

/**
 * The filters of a takeaway shop list: delivery, offers and shop features, one choice each.
 * "Clear" drops all three and reports that; "OK" reports the choices and closes the popup.
 */
class WaiMaiShopFilterPopWin(context: Context) : PartShadowPopupView(context) {
    private var listener: OnItemClickListener? = null
    /**
     * Each slot stays "" until its section reports a pick.
     */
    private val chosen = arrayOf("", "", "")
    private val adapters = listOf(R.id.rvFilterDelivery, R.id.rvFilterCoupons, R.id.rvFilterFeature)
            .mapIndexed { i, id ->
                RvFilterAdapter(context, false).also { adapter ->
                    adapter.setListener(object : RvFilterAdapter.OnSelectListener {
                        override fun onSelect(value: String) {
                            chosen[i] = value
                        }
                    })
                    findViewById<RecyclerView>(id).let {
                        it.layoutManager = GridLayoutManager(context, 3)
                        it.adapter = adapter
                    }
                }
            }

    interface OnItemClickListener {
        fun onClick(pei: String, youhui: String, feature: String)
    }

    init {
        findViewById<View>(R.id.tvFilterClear).setOnClickListener {
            chosen.fill("")
            // The adapters are set to position -1 alongside the emptied slots, and the listener is
            // told at once while the popup stays open.
            adapters.forEach { it.setPosition(-1) }
            report()
        }
        findViewById<View>(R.id.tvFilterSure).setOnClickListener {
            report()
            dismiss()
        }
        findViewById<View>(R.id.llFilterRoot).setOnClickListener { dismiss() }
    }

    override fun getImplLayoutId() = R.layout.mall_popwin_waimai_filter

    private fun report() {
        listener?.onClick(chosen[0], chosen[1], chosen[2])
    }

    fun setListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    fun setFilterDeliveryTitle(titles: ArrayList<String>) = adapters[0].setTitle(titles)
    fun setFilterDelivery(values: ArrayList<String>) = adapters[0].setData(values)
    fun setFilterCouponsTitle(titles: ArrayList<String>) = adapters[1].setTitle(titles)
    fun setFilterCoupons(values: ArrayList<String>) = adapters[1].setData(values)
    fun setFilterBizFeatureTitle(titles: ArrayList<String>) = adapters[2].setTitle(titles)
    fun setFilterBizFeature(values: ArrayList<String>) = adapters[2].setData(values)
}
