package com.dorronor.mall.dialog

/** An order's pick-up code: shop, number and stock picked, deadline (ms), code and whether it was used. */
data class PickCodeInfo(
        val shopTitle: String?,
        val number: Int,
        val stockName: String?,
        val pickEndTime: Long,
        val pickCode: String?,
        val used: Boolean
)
