package com.dorronor.mall.utils

import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup

import com.dorronor.mall.model.YpCommentBean

/**
 * 评价查看全部: the section's bean carries all of the shop's comments, so they are listed in
 * full, one "nickname: content" line each, under the section's title.
 */
class CommentViewAllClickListener(private val parent: ViewGroup, private val data: YpCommentBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        // A null items list shows a dialog with only the title and the OK button.
        val lines = data.items.orEmpty().map { "${it.nickname}: ${it.content}" }.toTypedArray()
        // The dialog is built on parent's context because the clicked view may be null.
        AlertDialog.Builder(parent.context)
                .setTitle(data.title)
                .setItems(lines, null)
                .setPositiveButton(android.R.string.ok, null)
                .show()
    }
}
