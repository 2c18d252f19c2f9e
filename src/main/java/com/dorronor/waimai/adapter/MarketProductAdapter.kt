/*
 * Shows a shop's goods as one flat list built from groups: each inner list holds a category header
 * item with cateNodeInfo set, followed by its products. An adapter position is resolved by walking
 * the group sizes in order. Header rows carry sort buttons that rewrite their own group from the
 * category's copyData, sorted by the comparator for currentSortType. Product rows show the
 * picture, labels, prices and stock state, and their plus and minus buttons change the cart
 * through SaveCommodityUtils and then post EventBus refresh events. A failed load or empty data
 * shows a single reload or empty row instead.
 */
package com.dorronor.waimai.adapter

import com.dorronor.waimai.model.CateNodeInfo
import com.dorronor.waimai.model.Goods
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator

import android.content.Context
import android.graphics.Rect
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.StrikethroughSpan
import android.util.Log
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.RotateAnimation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.utils.LogUtil
import com.dorronor.common.utils.NumberFormatUtils
import com.dorronor.common.utils.SaveCommodityUtils
import com.dorronor.common.utils.Utils
import com.dorronor.mall.widget.dp2px
import com.dorronor.waimai.activity.InStoreSearchActivity
import com.dorronor.waimai.activity.ShopActivity
import com.dorronor.waimai.activity.ShopDetailActivity
import com.dorronor.waimai.model.MessageEvent
import com.dorronor.waimai.R

import org.greenrobot.eventbus.EventBus

/**
 * When the type has no comparator (3 or any unknown type), copyData itself is returned; otherwise
 * a sorted copy is made, leaving copyData in its first order so type 3 can restore it.
 * Collections.sort is stable, so equal values keep that order.
 */
fun CateNodeInfo.sortData(): ArrayList<Goods> {
    val sortStrategy = getComparator(currentSortType)
    return if (sortStrategy == null) {
        copyData
    } else {
        ArrayList<Goods>(copyData).apply {
            Collections.sort(this,
                Comparator { o1, o2 -> sortStrategy(o1, o2) })
        }
    }
}


/**
 * Type 1 sorts sales high to low, 2 sales low to high, 4 price low to high and 5 price high to
 * low. An unparsable value becomes null, which compareValues ranks below any number, so it ends
 * last in descending order and first in ascending order.
 */
fun getComparator(sortType: Int): ((Goods, Goods) -> Int)? {
    return when (sortType) {
        1 -> ({ o1: Goods, o2: Goods ->
            compareValues(o2.sales?.toDoubleOrNull(), o1.sales?.toDoubleOrNull())
        })
        2 -> ({ o1: Goods, o2: Goods ->
            compareValues(o1.sales?.toDoubleOrNull(), o2.sales?.toDoubleOrNull())
        })
        5 -> ({ o1: Goods, o2: Goods ->
            compareValues(o2.price?.toDoubleOrNull(), o1.price?.toDoubleOrNull())
        })
        4 -> ({ o1: Goods, o2: Goods ->
            compareValues(o1.price?.toDoubleOrNull(), o2.price?.toDoubleOrNull())
        })
        else -> null
    }
}

class MarketProductAdapter(context: Context) : BaseRvAdapter<ArrayList<Goods>>(context) {

    companion object {
        val TAG = MarketProductAdapter::class.java.canonicalName
        const val VIEW_TYPE_EMPTY = 19
        const val VIEW_TYPE_PRODUCT = 18
        const val VIEW_TYPE_RELOAD = 20
        const val VIEW_TYPE_CATE_NODE = 21
    }

    var reloadListener: (() -> Unit)? = null //重试加载的回调

    var showSpecListener: ((Goods) -> Unit)? = null //显示规格选择弹窗的回调

    /**
     * Redraws the whole list, since this swaps every row for one reload row or back.
     */
    var loadFail: Boolean = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var onGoodsClickListener: ((Goods) -> Unit)? = null //正常商品的点击回调

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Read before the type check; past the groups it returns a placeholder Goods, so empty and
        // reload rows never index out of range.
        val itemData = getTrueItemData(position)
        // VIEW_TYPE_EMPTY has no branch, so its layout shows as inflated.
        when (getItemViewType(position)) {
            VIEW_TYPE_PRODUCT -> bindProductInfo(holder, itemData, position)
            VIEW_TYPE_RELOAD -> holder.getView<TextView>(com.lexianggo.waimai.R.id.tv_reload).setOnClickListener {
                reloadListener?.invoke()
            }
            VIEW_TYPE_CATE_NODE -> bindCateNodeInfo(holder, itemData, position)
        }
    }

    private fun bindProductInfo(holder: BaseViewHolder, entity: Goods, position: Int) {

        Utils.LoadRoundPicture(context, entity.productsEntity.photo + "", holder.getView<ImageView>(R.id.iv_product_photo))
        holder.getView<TextView>(R.id.tv_product_name).text = entity.productsEntity.title
        val tvTag = holder.getView<TextView>(R.id.tv_product_mark)
        tvTag.visibility = if (TextUtils.isEmpty(entity.intro)) View.GONE else View.VISIBLE
        tvTag.setText(entity.intro)
        holder.getView<TextView>(R.id.tv_sale_num).text = String.format(context.getString(R.string.已售_),
                entity.productsEntity.sales, entity.productsEntity.unit)
        holder.getView<TextView>(R.id.tv_star_num).text = String.format(context.getString(R.string.赞),
                entity.productsEntity.good)

        //优惠信息
        val hasDiscount = isDiscountProduct(entity)
        val tvAtivityTag = holder.getView<TextView>(R.id.tv_activity_tag)
        tvAtivityTag.visibility = if (hasDiscount)View.VISIBLE else View.GONE
        if (hasDiscount){
            // The labels are joined with a comma only when both are present: "A" and "B" give
            // "A,B", and "B" alone gives "B".
            val disclabel = if (TextUtils.isEmpty(entity.productsEntity.disclabel))
                "" else entity.productsEntity.disclabel
            val quotalabel = if (TextUtils.isEmpty(entity.productsEntity.quotalabel))
                "" else entity.productsEntity.quotalabel
            var linker = ""
            if (disclabel.isNotEmpty()){
                if (quotalabel.isNotEmpty()){
                    linker = ","
                }
            }
            tvAtivityTag.text = StringBuilder(disclabel).append(linker).append(quotalabel).toString()
        }

        // Current price plus "/unit"; priceStr is reused below for the old price only after
        // perPriceStr has copied it, so the shown price is unaffected.
        var priceStr = NumberFormatUtils.getInstance().format(Utils.parseDouble(entity.productsEntity.price))
        val perPriceStr = SpannableStringBuilder(priceStr)
                .append("/" + entity.getUnit())
        val sizeSpan = AbsoluteSizeSpan(12, true)

        var tvOldPrice = holder.getView<TextView>(R.id.tv_product_old_price)
        // The struck-through old price appears only when the item's is_discount is "1".
        tvOldPrice.visibility = if ("1" == entity.is_discount) View.VISIBLE else View.GONE
        if ("1" == entity.is_discount) {
            priceStr = NumberFormatUtils.getInstance().format(Utils.parseDouble(entity.productsEntity.oldprice))
            var oldPriceStr = SpannableString(priceStr)
            oldPriceStr.setSpan(StrikethroughSpan(), 0, oldPriceStr.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            tvOldPrice.text = oldPriceStr
        }

        perPriceStr.setSpan(sizeSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE) //将首个字符变小
        holder.getView<TextView>(R.id.tv_product_price).setText(perPriceStr)
        val specSize = entity.productsEntity.specs?.size ?: 0
        val normalSpecSize = entity.productsEntity.specification?.size ?: 0
        //多规格
        val mulSpec = specSize > 0 || normalSpecSize > 0
        // Stock and specs pick one of three controls: a sold-out label with no stock, a spec
        // button with a count badge when specs or specification are present, and plain plus and
        // minus buttons otherwise.
        val hasStock = entity.productsEntity.sale_sku > 0
        val llNormalProduct = holder.getView<View>(R.id.ll_normal_product)
        llNormalProduct.visibility = if (hasStock && !mulSpec) View.VISIBLE else View.GONE
        val tvMulSpec = holder.getView<View>(R.id.tv_specification)
        tvMulSpec.visibility = if (hasStock && mulSpec) View.VISIBLE else View.GONE
        val tvSpecCount = holder.getView<View>(R.id.tv_spec_count)
        tvSpecCount.visibility = if (hasStock && mulSpec) View.VISIBLE else View.GONE
        val tvSoldOut = holder.getView<View>(R.id.tv_sold_out)
        tvSoldOut.visibility = if (hasStock) View.GONE else View.VISIBLE
        val tvMinus = holder.getView<View>(R.id.tv_minus)
        //减一件商品
        tvMinus.setOnClickListener { minusCommodity(entity, holder) }
        //加一件商品
        holder.getView<View>(R.id.tv_add).setOnClickListener { addCommodity(entity, tvMinus, holder) }
        holder.getView<View>(R.id.tv_specification).setOnClickListener {
            showSpecListener?.invoke(entity)
        }
        if (hasStock) {
            // Read only for items in stock; multi-spec items show it on the badge, which is hidden
            // below 1.
            val currentShopGoodsCount = SaveCommodityUtils.getTotalGoodNum(entity.shop_id, entity.productId, "-1")
            if (mulSpec) {
                val specCount = holder.getView<TextView>(R.id.tv_spec_count)
                specCount.setText(currentShopGoodsCount.toString())
                specCount.setVisibility(if (currentShopGoodsCount < 1) View.GONE else View.VISIBLE)
            } else {
                //设置已添加的商品件数
                val tvCount = holder.getView<TextView>(R.id.tv_count)
                // tvMinus is cast to TextView here, so tv_minus must be a TextView in the layout.
                setCommodityCount(tvCount, tvMinus as TextView, currentShopGoodsCount)
            }
        }
        holder.itemView.setOnClickListener { onGoodsClickListener?.invoke(entity) }
    }

    /**
     * A count below 1 hides the minus button and the count together.
     */
    private fun setCommodityCount(tvCount: TextView, tvMinus: TextView, count: Int) {
        tvCount.text = count.toString()
        if (count < 1) {
            tvMinus.visibility = View.GONE
            tvCount.visibility = View.GONE
        } else {
            tvMinus.visibility = View.VISIBLE
            tvCount.visibility = View.VISIBLE
        }
    }

    private fun minusCommodity(entity: Goods, holder: BaseViewHolder) {
        // Events are posted only when SaveCommodityUtils reports a change; this row's own numbers
        // change only when it is bound again.
        if (SaveCommodityUtils.minusCommodity(entity, entity.name, "-1")) {
            //更新头部的“购物车”提示
            notifyGoodsCountChange()
        }
    }

    private fun addCommodity(entity: Goods, tvMinus: View, holder: BaseViewHolder) {
        // Refuses when one more would exceed stock: with sale_sku 3 and 3 already in the cart, 3 <
        // 4, so a toast shows and nothing is added.
        if (entity.sale_sku < SaveCommodityUtils.getGoodsNum(entity.shop_id, entity.product_id) + 1) {
            Toast.makeText(context, R.string.库存不足, Toast.LENGTH_SHORT).show()
            return
        }
        // Animates the minus button in only for the first unit, when the cart held none.
        if (SaveCommodityUtils.getGoodsNum(entity.shop_id, entity.product_id, "-1") < 1) {
            //首次将数字显示出来动画
            tvMinus.animation = getShowAnimation()
        }
        if (SaveCommodityUtils.addCommodity(entity, "", entity.name, "-1")) {
            LogUtil.i("tvAdd--->" + SaveCommodityUtils.getGoodsNum(entity.shop_id, entity.product_id))
            //更新头部的“购物车”提示
            notifyGoodsCountChange()
        }
    }

    private fun notifyGoodsCountChange() {
        // One event per key of ShopActivity, ShopDetailActivity and InStoreSearchActivity, so
        // whichever of them is listening can refresh its cart display.
        EventBus.getDefault().post(MessageEvent(ShopActivity.REFRESH_COMMODITY))
        EventBus.getDefault().post(MessageEvent(ShopDetailActivity.REFRESH_COMMODITY))
        EventBus.getDefault().post(MessageEvent(InStoreSearchActivity.REFRESH_GOODS))
    }
    private fun getShowAnimation(): Animation {
        // Spins twice (720°) around its centre while sliding in from two of its own widths to the
        // right and fading in, all over 300 ms.
        val animationSet = AnimationSet(true)
        val rotateAnimation = RotateAnimation(0f, 720f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        animationSet.addAnimation(rotateAnimation)
        val translateAnimation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 2f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f)
        animationSet.addAnimation(translateAnimation)
        val alphaAnimation = AlphaAnimation(0f, 1f)
        animationSet.addAnimation(alphaAnimation)
        animationSet.duration = 300
        return animationSet
    }

    /***
     * 判断商品是否是折扣商品
     */
    private fun isDiscountProduct(entity: Goods): Boolean {
        // Any exception while reading the flag leaves false, so the activity tag stays hidden.
        var hasActive = false
        try {
            hasActive = "1" == entity.productsEntity.is_discount //判断是否是折扣商品
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return hasActive
    }

    private fun bindCateNodeInfo(holder: BaseViewHolder, entity: Goods, position: Int) {
        val cateNodeInfo = entity.cateNodeInfo ?: return
        val tvCateTitle = holder.getView<TextView>(R.id.tv_cate_title)
        tvCateTitle.text = cateNodeInfo.title
        //优惠排序
        val tvYouhuiSort = holder.getView<TextView>(R.id.tv_youhui_sort)
        // Each sort button toggles: tapping an already selected button sets type 3, which has no
        // comparator and restores copyData order; otherwise that button's type is chosen.
        tvYouhuiSort.isSelected = cateNodeInfo.currentSortType == 1
        tvYouhuiSort.setOnClickListener {
            cateNodeInfo.currentSortType = if (tvYouhuiSort.isSelected) 3 else 1
            setGoodsAfterSort(entity, position)
            notifyDataSetChanged()
        }
        //销量排序
        val tvSaleSort = holder.getView<TextView>(R.id.tv_sale_sort)
        tvSaleSort.isSelected = cateNodeInfo.currentSortType == 2
        tvSaleSort.setOnClickListener {
            cateNodeInfo.currentSortType = if (tvSaleSort.isSelected) 3 else 2
            setGoodsAfterSort(entity, position)
            notifyDataSetChanged()
        }
        //价格排序
        val tvPriceSort = holder.getView<TextView>(R.id.tv_price_sort)
        tvPriceSort.isSelected = cateNodeInfo.currentSortType == 4 || cateNodeInfo.currentSortType == 5
        // The icon follows the direction: 4 is low to high, 5 is high to low, and anything else is
        // neutral.
        val iconResId = when (cateNodeInfo.currentSortType) {
            4 -> R.mipmap.icon_price_low
            5 -> R.mipmap.icon_price_high
            else -> R.mipmap.icon_price
        }
        // setCompoundDrawables uses the drawable's own bounds, so they are set to 8 by 12 dp
        // first.
        val rect = Rect(0, 0, dp2px(8, tvPriceSort.context).toInt(), dp2px(12, tvPriceSort.context).toInt())
        val drawable = tvPriceSort.context.getDrawable(iconResId)
        drawable!!.bounds = rect
        tvPriceSort.setCompoundDrawables(null, null, drawable, null)
        tvPriceSort.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                //设置排序类型
                when(cateNodeInfo.currentSortType){
                    // Price cycles from any other type to 4, then from 4 to 5, then from 5 to 3
                    // (unsorted).
                    4 -> cateNodeInfo.currentSortType = 5
                    5 -> cateNodeInfo.currentSortType = 3
                    else -> cateNodeInfo.currentSortType = 4
                }
                setGoodsAfterSort(entity,position)
                // Full redraw, because the group's products change order and the other buttons'
                // selection must follow.
                notifyDataSetChanged()
            }
        })
    }

    /**
     * Rebuilds the group that holds position, keeping the header first and the products after it
     * in the new order, so the group's size stays the same. allData must be that group's header,
     * since cateNodeInfo!! throws otherwise.
     */
    internal fun setGoodsAfterSort(allData: Goods, position: Int) {
        val dataIndex = getIndexByPosition(position)
        if (dataIndex < 0) {
            Log.e(TAG, "排序出错！")
            return
        }
        val goodsArr = data[dataIndex]
        goodsArr.clear()
        goodsArr.add(allData)
        goodsArr.addAll(allData.cateNodeInfo!!.sortData())
    }

    private fun getIndexByPosition(position: Int): Int {
        // For groups of sizes 3 and 5, position 4 passes 3 and falls under 8, giving index 1; any
        // position of 8 or more gives -1.
        var count = 0
        for (i in data.indices){
            count+=data[i].size
            if (position < count){
                return i
            }
        }
        return -1
    }

    fun scrollToSelectedCategory(cateNodeInfo: CateNodeInfo):Int{
        return findPositionByCategory(cateNodeInfo)
    }
    /**
     * Returns the adapter position of the header with the same cate_id by summing the sizes of the
     * groups before it, or -1 when none match. Every group must be non-empty, since data[i][0] is
     * read.
     */
    private fun findPositionByCategory(node:CateNodeInfo):Int{
        var count = 0
        for (i in data.indices){
            val current = data[i][0]
            if (current.cateNodeInfo != null && current.cateNodeInfo!!.cate_id == node.cate_id){
                return count
            }
            count += data[i].size
        }
        return -1
    }

    override fun getLayoutResourceId(viewType: Int): Int {
        // The default is the load-fail layout, which serves VIEW_TYPE_RELOAD.
        var layoutId = R.layout.list_item_load_fail_layout
        when (viewType) {
            VIEW_TYPE_PRODUCT -> layoutId = R.layout.list_item_market_product_layout
            VIEW_TYPE_CATE_NODE -> layoutId = R.layout.list_item_cate_node_layout
            VIEW_TYPE_EMPTY -> layoutId = R.layout.list_item_empty_layout
        }
        return layoutId
    }

    override fun getItemCount(): Int {
        // One row for the reload or empty state; otherwise the sum of all group sizes, headers
        // included.
        if (loadFail) return 1
        if (super.getItemCount() == 0) return 1
        var count = 0
        for (goodsArr in data) {
            count += goodsArr.size
        }
        return count
    }

    override fun getItemViewType(position: Int): Int {
        // Only position 0 can be the reload or empty row, because getItemCount gives one row in
        // those states.
        if (position == 0) {
            if (loadFail) {
                return VIEW_TYPE_RELOAD
            } else if (super.getItemCount() == 0) {
                return VIEW_TYPE_EMPTY
            }
            return getItemVieTypeByData(position)
        }
        return getItemVieTypeByData(position)
    }

    fun getTrueItemData(position: Int): Goods {
        var count = 0
        var preCount = 0
        for (goodsArr in data) {
            count += goodsArr.size
            if (position < count) {
                // For groups of sizes 3 and 5, position 4 reaches count 8 with preCount 3, giving
                // item 1 of the second group.
                return goodsArr[position - preCount]
            }
            preCount += goodsArr.size
        }
        // Past the end it returns a placeholder header with category "0", so callers get a header
        // row instead of an exception.
        val goods = Goods()
        val cateNodeInfo = CateNodeInfo()
        cateNodeInfo.cate_id = "0"
        cateNodeInfo.parent_id = "0"
        cateNodeInfo.title = "错误分类"
        goods.cateNodeInfo = cateNodeInfo
        return goods
    }

    private fun getItemVieTypeByData(position: Int): Int {
        val itemData = getTrueItemData(position)
        // A row is a header exactly when cateNodeInfo is set.
        if (itemData.cateNodeInfo == null) {
            return VIEW_TYPE_PRODUCT
        }
        return VIEW_TYPE_CATE_NODE
    }
}
