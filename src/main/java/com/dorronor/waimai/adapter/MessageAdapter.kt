/*
 * Lists messages with a title, content, an unread dot and a time, and passes row clicks with the
 * position and message to the base adapter's listener. The time is shown only when dateline is all
 * digits, and its format depends on whether it falls on today's date.
 */
package com.dorronor.waimai.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.utils.Utils
import com.dorronor.waimai.model.MessageBean
import com.lexianggo.waimai.R
import java.util.Date

class MessageAdapter(context: Context) : BaseRvAdapter<MessageBean>(context) {
    override fun getLayoutResourceId(viewType: Int) = com.dorronor.waimai.R.layout.list_item_message_layout
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data[position]
        val tvTitle = holder.getView<TextView>(R.id.tvTitle)
        tvTitle.text = item.title
        val tvMessage = holder.getView<TextView>(com.dorronor.waimai.R.id.tvMessage)
        tvMessage.text = item.content
        val vPoint = holder.getView<View>(com.dorronor.waimai.R.id.vPoint)
        // The dot shows for every is_read value other than "1", including null.
        vPoint.visibility = if ("1" == item.is_read) View.GONE else View.VISIBLE
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.onItemClick(position, item)
            }
        })

        // A reused row keeps no earlier message's time; dateline is a Unix timestamp in seconds
        holder.getView<TextView>(com.dorronor.waimai.R.id.tvTime).text = ""
        item.dateline?.takeIf { it.isNotEmpty() && TextUtils.isDigitsOnly(it) }?.let {
            val date = Date(it.toLong() * 1000)
            // The same day is decided by comparing both dates as yyyyMMdd strings, so today's
            // messages use the date_format resource and any other day uses the full date and time;
            // for example, "1700000000" becomes 1700000000000 ms first.
            if (Utils.formatTime(Date(), "yyyyMMdd")
                == Utils.formatTime(date, "yyyyMMdd")
            ) {
                val format = context.getString(com.dorronor.waimai.R.string.date_format)
                holder.getView<TextView>(com.dorronor.waimai.R.id.tvTime)
                    .text = Utils.formatTime(date, format)
            } else {
                holder.getView<TextView>(com.dorronor.waimai.R.id.tvTime)
                    .text = Utils.formatTime(date, "yyyy-MM-dd HH:mm")
            }
        }

    }
}
