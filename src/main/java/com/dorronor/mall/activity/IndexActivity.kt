package com.dorronor.mall.activity

import android.content.Context
import android.content.Intent
import android.support.v7.app.AppCompatActivity

/** The mall's product list, optionally of one category: where this part of the app ends. */
class IndexActivity : AppCompatActivity() {
    companion object {
        /**
         * A null cateId shows the products of every category.
         */
        @JvmStatic
        fun buildIntent(context: Context, cateId: String?): Intent =
                Intent(context, IndexActivity::class.java).putExtra("cateId", cateId)
    }
}
