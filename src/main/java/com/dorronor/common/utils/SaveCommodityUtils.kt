package com.dorronor.common.utils

import com.dorronor.waimai.model.Goods

/**
 * The cart: how many of each product (and spec, "-1" for goods without specs) are chosen in each
 * shop, kept in memory.
 */
object SaveCommodityUtils {
    private const val ALL_SPECS = "-1"
    /**
     * Keyed by shop, product and spec. A key is removed when its count would reach zero, so no
     * zero counts are stored.
     */
    private val counts = LinkedHashMap<Triple<String?, String?, String?>, Int>()

    /** The count of one spec of a product. */
    @JvmStatic
    fun getGoodsNum(shopId: String?, productId: String?, specId: String?): Int =
            counts[Triple(shopId, productId, specId)] ?: 0

    /** The count of a product over all its specs. */
    @JvmStatic
    fun getGoodsNum(shopId: String?, productId: String?): Int =
            counts.filterKeys { it.first == shopId && it.second == productId }.values.sum()

    /** The count of a product over all its specs when [specId] is "-1", else of that spec. */
    @JvmStatic
    fun getTotalGoodNum(shopId: String?, productId: String?, specId: String?): Int =
            if (specId == ALL_SPECS) getGoodsNum(shopId, productId) else getGoodsNum(shopId, productId, specId)

    /**
     * Adds one of [goods] under [specId]; refused (false) when the product's count would pass its
     * stock, sale_sku.
     */
    @JvmStatic
    fun addCommodity(goods: Goods, specName: String?, name: String?, specId: String?): Boolean {
        // Stock is checked against all specs of the product together. With sale_sku 3 and two of
        // spec A chosen, one of spec B still fits, but a second does not.
        if (getGoodsNum(goods.shop_id, goods.product_id) + 1 > goods.sale_sku) {
            LogUtil.d("addCommodity refused: $name $specName out of stock")
            return false
        }
        val key = Triple(goods.shop_id, goods.product_id, specId)
        counts[key] = (counts[key] ?: 0) + 1
        return true
    }

    /** Takes one of [goods] under [specId] away; false when there was none. */
    @JvmStatic
    fun minusCommodity(goods: Goods, name: String?, specId: String?): Boolean {
        val key = Triple(goods.shop_id, goods.product_id, specId)
        val count = counts[key] ?: return false
        // Taking away the last one drops the key instead of storing zero.
        if (count > 1) counts[key] = count - 1 else counts.remove(key)
        return true
    }
}
