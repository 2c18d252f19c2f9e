package com.dorronor.mall.activity

import android.content.Context
import android.content.Intent
import android.support.v7.app.AppCompatActivity

/**
 * The list of one kind of mall activity ("rushToBuy", "groupBuy" or "bargainList"), optionally of
 * one category: where this part of the app ends.
 */
class CommonActivityListActivity : AppCompatActivity() {
    companion object {
        /**
         * pageType is one of the kinds named above; a null cateId means every category.
         */
        @JvmStatic
        fun buildItent(context: Context, pageType: String, cateId: String?): Intent =
                Intent(context, CommonActivityListActivity::class.java)
                        .putExtra("pageType", pageType)
                        .putExtra("cateId", cateId)
    }
}
