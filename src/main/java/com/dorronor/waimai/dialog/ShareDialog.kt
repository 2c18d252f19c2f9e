/*
 * Builds a share text from a ShareItem and hands it to the system chooser. setItem must run before
 * the send button is tapped, because share does nothing while no item is set.
 */
package com.dorronor.waimai.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.dorronor.waimai.R
import com.dorronor.waimai.model.ShareItem

/** Offers a [ShareItem] (title, description and link) through the system share sheet. */
class ShareDialog(private val activity: Activity) : Dialog(activity) {
    private var item: ShareItem? = null

    init {
        setContentView(R.layout.act_dialog_share)
        findViewById<View>(R.id.tvShareSend).setOnClickListener { share() }
    }

    fun setItem(item: ShareItem) {
        this.item = item
        findViewById<TextView>(R.id.tvShareTitle).text = item.title
    }

    private fun share() {
        val item = item ?: return
        // Null or empty parts are dropped before joining, so an item with only a title and a link
        // gives two lines with no blank line between them.
        val text = listOf(item.title, item.description, item.url).filter { !it.isNullOrEmpty() }.joinToString("\n")
        val intent = Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, item.title)
                .putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.act_share)))
        dismiss()
    }
}
