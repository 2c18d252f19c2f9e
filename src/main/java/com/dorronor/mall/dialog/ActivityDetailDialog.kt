/*
 * Builds a dialog around a content view made by the caller. The builder is given the frame so it
 * can inflate against it, and the view it returns is added to that frame. The share button copies
 * the share info into a ShareItem and opens the share dialog; the close button dismisses this
 * dialog.
 */
package com.dorronor.mall.dialog

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import com.dorronor.mall.model.ShareInfoBean
import com.dorronor.waimai.R
import com.dorronor.waimai.dialog.ShareDialog
import com.dorronor.waimai.model.ShareItem

/** Shows the card that [contentBuilder] makes, with a button sharing [shareInfo] and one closing. */
class ActivityDetailDialog(activity: Activity, contentBuilder: (ViewGroup) -> View, shareInfo: ShareInfoBean?) : Dialog(activity) {
    init {
        setContentView(R.layout.act_dialog_activity_detail)
        val container = findViewById<ViewGroup>(R.id.flDetailContent)
        container.addView(contentBuilder(container))
        findViewById<View>(R.id.tvDetailClose).setOnClickListener { dismiss() }
        findViewById<View>(R.id.tvDetailShare).setOnClickListener {
            // A null shareInfo still opens the share dialog, with every field of the item null.
            val item = ShareItem()
            item.title = shareInfo?.title
            item.description = shareInfo?.desc
            item.logo = shareInfo?.photo
            item.url = shareInfo?.link
            val shareDialog = ShareDialog(activity)
            shareDialog.setItem(item)
            shareDialog.show()
        }
    }
}
