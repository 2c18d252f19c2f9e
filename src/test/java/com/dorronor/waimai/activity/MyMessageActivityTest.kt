/*
 * Robolectric tests of the messages screen, signed in through the Backend helper with member 1's
 * token. launchRows builds the activity, takes the RecyclerView out of the content view and waits
 * for the first page of four rows. It also keeps the list in a field, so each test can reach its
 * adapter and parent afterwards. The tests check the order of titles, the unread dots and the two
 * time formats, and paging by pull-up after one failed pull.
 */
package com.dorronor.waimai.activity

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dorronor.test.Backend
import com.dorronor.test.pullUp
import com.dorronor.test.waitFor
import com.dorronor.waimai.R
import com.dorronor.waimai.adapter.MessageAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

@RunWith(RobolectricTestRunner::class)
class MyMessageActivityTest {
    /**
     * Set by launchRows; the tests read its adapter, and its parent for pullUp, after launchRows
     * returns.
     */
    private lateinit var list: RecyclerView

    /** The rows of member 1's messages (first page: four of them). */
    private fun launchRows(): List<View> {
        Backend.use("token-gold-1")
        val content = Robolectric.buildActivity(MyMessageActivity::class.java).setup().get().findViewById<ViewGroup>(android.R.id.content)
        // Assumes the list is the first child of the layout's root view; the later pullUp drags
        // that root.
        list = (content.getChildAt(0) as ViewGroup).getChildAt(0) as RecyclerView
        waitFor { list.childCount == 4 }
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun showsSignedInMembersMessagesNewestFirst() {
        val rows = launchRows()
        assertEquals(listOf("订单已送达", "拼团成功", "红包到账", "砍价提醒"), rows.map { it.text(R.id.tvTitle) })
        assertEquals("3元红包已放入您的账户", rows[2].text(R.id.tvMessage))
    }

    @Test
    fun marksUnreadWithDotAndFormatsTodayAndOlderTimes() {
        val rows = launchRows()
        assertEquals(listOf(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE), rows.map { it.findViewById<View>(R.id.vPoint).visibility })
        // A minute and days old: today shows the time only, older the full date and time (the minute-old one is
        // yesterday's just after midnight).
        val full = "\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"
        // dateline holds epoch seconds as text. Turning it into a date in the system zone decides
        // which format row 0 must show, so the test passes on either side of midnight.
        val sent = Instant.ofEpochSecond((list.adapter as MessageAdapter).data[0].dateline.toLong())
        val today = sent.atZone(ZoneId.systemDefault()).toLocalDate() == LocalDate.now()
        assertTrue(rows[0].text(R.id.tvTime).matches(Regex(if (today) "\\d{2}:\\d{2}" else full)))
        assertTrue(rows[2].text(R.id.tvTime).matches(Regex(full)))
    }

    @Test
    fun pullUpShowsTheNextPageAfterTheFirst() {
        launchRows()
        // The first pull runs offline and fails. The second must still bring exactly the fifth
        // message, with no page skipped or repeated.
        Backend.offline { pullUp(list.parent as ViewGroup) }
        pullUp(list.parent as ViewGroup)
        waitFor { (list.adapter as MessageAdapter).data.map { it.title } == listOf("订单已送达", "拼团成功", "红包到账", "砍价提醒", "系统通知") }
    }
}
