package com.dorronor.common.utils

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/** Formats amounts with the ¥ sign, at most two decimals and no trailing zeros: 12.50 gives "¥12.5", 3.0 gives "¥3". */
class NumberFormatUtils private constructor() {
    /**
     * US symbols keep "." as the decimal separator in every device locale; HALF_UP makes 0.125
     * give "¥0.13".
     */
    private val decimalFormat = DecimalFormat("0.##", DecimalFormatSymbols(Locale.US)).apply {
        roundingMode = RoundingMode.HALF_UP
    }

    fun format(value: Double): String = "¥" + decimalFormat.format(value)

    companion object {
        private val instance = NumberFormatUtils()

        @JvmStatic
        fun getInstance() = instance
    }
}
