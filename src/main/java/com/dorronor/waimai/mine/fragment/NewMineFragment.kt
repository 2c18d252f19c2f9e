/*
 * Shows the member page: avatar, name, balances and counters, plus one row and two lists of
 * feature entries that come from the back end. Each onStart and each pull-to-refresh sends two
 * separate POST requests, member info and app info. Their success callbacks write straight into
 * views and into the URL fields that onClick later passes to WebViewActivity. The app-info
 * response also sets haveGold, which the member-info callback reads, so the integral label follows
 * whatever value is current when the profile arrives. Pending requests are held in one
 * CompositeDisposable that is cleared when the view is destroyed.
 */
package com.dorronor.waimai.mine.fragment

import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dorronor.common.utils.Auth
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.mall.fragment.requireView
import com.dorronor.common.utils.OnRequestSuccess
import com.dorronor.shequ.activity.LoginActivity
import com.dorronor.shequ.activity.PersonalActivity
import com.dorronor.waimai.R
import com.dorronor.waimai.activity.MyMessageActivity
import com.dorronor.waimai.activity.WaimaiBalanceActivity
import com.dorronor.waimai.activity.WebViewActivity
import com.dorronor.waimai.mine.adapter.RvNewMineFunctionAdapter
import com.dorronor.waimai.mine.widget.CircleImage
import com.dorronor.waimai.model.MineFunctionBean
import com.dorronor.waimai.model.MineProfileBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import io.reactivex.disposables.CompositeDisposable

/**
 * Acts as its own refresh and click listener, so a single onClick dispatches by view id for all
 * nine views registered in onViewCreated.
 */
class NewMineFragment : Fragment(), OnRefreshListener, View.OnClickListener {
    /**
     * Starts true and is replaced by each app-info response from its have_gold flag: "1" gives
     * true, and anything else, null included, gives false. loadProfile changes tvIntegral's
     * visibility only while this is true.
     */
    internal var haveGold = true
    /**
     * Empty until the profile response fills them; mSignInUrl is set by the functions response
     * that also shows its entry.
     */
    private var mAllowWithdraw: String = ""
    private var mRedPacketUrl: String = ""
    private var mIntegralUrl: String = ""
    /**
     * A later response with have_signin other than "1" hides the entry but leaves the previously
     * assigned URL in place.
     */
    internal lateinit var mSignInUrl: String
    private var mTvGoldUrl: String = ""
    private var mCouponsUrl: String = ""
    /** The profile and functions requests in flight, dropped with the view. */
    private val requests = CompositeDisposable()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_mine_new, container, false)
    }

    /**
     * Only sets layout managers and listeners here; data loading waits for onStart, which follows
     * view creation.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<SmartRefreshLayout>(R.id.srlMain).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.srlMain).setOnRefreshListener(this)
        requireView().findViewById<RecyclerView>(R.id.rvFunction1).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rvFunction2).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<ConstraintLayout>(R.id.clLogin).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivSettings).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llBalance).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llRedPacket).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llCoupons).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvIntegral).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.llSignIn).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvGold).setOnClickListener(this)
        requireView().findViewById<FrameLayout>(R.id.flNotification).setOnClickListener(this)
    }

    override fun onDestroyView() {
        // clear() disposes the pending requests but keeps the container usable, so a recreated
        // view can add new requests in onStart.
        requests.clear()
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every return to the screen, so the page is fetched again each time it becomes
        // visible; logged-out users get placeholder values and no profile request.
        if (Auth.hasLogin()) {
            loadProfile()
        } else {
            loadDefault()
        }
        // Sent whether or not the user is logged in, because the sign-in entry, gold mode and
        // function entries all come from this request.
        loadFunctions()
    }

    /**
     * Builds a fresh Intent per tap. The WebView branches pass the URL field last filled by a
     * response, and the profile-backed fields are still empty if no profile request has succeeded
     * yet.
     */
    override fun onClick(v: View) {
        val intent = Intent()
        when (v.id) {
            // The header and the settings icon both lead to the personal page.
            R.id.clLogin, R.id.ivSettings -> if (Auth.hasLogin()) {
                intent.setClass(context, PersonalActivity::class.java)
                startActivity(intent)
            } else {
                goLogin()
            }
            R.id.flNotification -> if (Auth.hasLogin()) {
                intent.setClass(context, MyMessageActivity::class.java)
                startActivity(intent)
            } else {
                goLogin()
            }
            R.id.llBalance -> if (Auth.hasLogin()) {
                intent.setClass(context, WaimaiBalanceActivity::class.java)
                intent.putExtra("allow_tixian", mAllowWithdraw)
                startActivity(intent)
            } else {
                goLogin()
            }
            R.id.llCoupons -> if (Auth.hasLogin()) {
                intent.setClass(context, WebViewActivity::class.java)
                intent.putExtra(WebViewActivity.URL, mCouponsUrl)
                startActivity(intent)
            } else {
                goLogin()
            }
            R.id.llRedPacket -> if (Auth.hasLogin()) {
                intent.setClass(context, WebViewActivity::class.java)
                intent.putExtra(WebViewActivity.URL, mRedPacketUrl)
                startActivity(intent)
            } else {
                goLogin()
            }
            R.id.llSignIn -> if (Auth.hasLogin()) {
                intent.setClass(context, WebViewActivity::class.java)
                intent.putExtra(WebViewActivity.URL, mSignInUrl)
                startActivity(intent)
            } else {
                goLogin()
            }
            R.id.tvGold -> if (Auth.hasLogin()) {
                intent.setClass(context, WebViewActivity::class.java)
                intent.putExtra(WebViewActivity.URL, mTvGoldUrl)
                startActivity(intent)
            } else {
                goLogin()
            }
            R.id.tvIntegral -> if (Auth.hasLogin()) {
                intent.setClass(context, WebViewActivity::class.java)
                intent.putExtra(WebViewActivity.URL, mIntegralUrl)
                startActivity(intent)
            } else {
                goLogin()
            }
        }
    }

    private fun goLogin() {
        LoginActivity.goLogin(context)
    }

    /**
     * Placeholder state for logged-out users: default avatar, login prompts in the name and phone
     * slots, and zero in every counter.
     */
    private fun loadDefault() {
        Glide.with(requireContext()).asBitmap().load(R.mipmap.ic_default_avatar).into(requireView().findViewById<CircleImage>(R.id.ivAvatar))
        requireView().findViewById<TextView>(R.id.tvName).text = getString(R.string.str_now_login)
        requireView().findViewById<TextView>(R.id.tvPhone).text = getString(R.string.str_login_vip)
        requireView().findViewById<TextView>(R.id.tvBalance).text = "0"
        requireView().findViewById<TextView>(R.id.tvRedPacket).text = "0"
        requireView().findViewById<TextView>(R.id.tvCoupons).text = "0"
        requireView().findViewById<TextView>(R.id.tvIntegral).text = "0"
        requireView().findViewById<TextView>(R.id.tvGold).text = "0"
        requireView().findViewById<TextView>(R.id.tvJiFen).text = "0"
        // loadProfile shows this label again only when haveGold is true and jifen is non-empty.
        requireView().findViewById<TextView>(R.id.tvIntegral).visibility=View.GONE
    }

    /**
     * Posts to client/member/info with an empty body. Only onSuccess is overridden, so a failed
     * request leaves the views as they were and plays no part in ending the refresh.
     */
    private fun loadProfile() {
        /*会员信息*/
        requests.add(HttpUtils.postUrlWithBaseResponse(context, "client/member/info", "", false, object : OnRequestSuccess<BaseResponse<MineProfileBean>>() {
            override fun onSuccess(url: String, data: BaseResponse<MineProfileBean>) {
                super.onSuccess(url, data)
                Glide.with(requireContext()).asBitmap().load(data.data!!.face).into(requireView().findViewById<CircleImage>(R.id.ivAvatar))
                requireView().findViewById<TextView>(R.id.tvName).text = data.data!!.nickname
                requireView().findViewById<TextView>(R.id.tvPhone).text = data.data!!.mobile
                requireView().findViewById<TextView>(R.id.tvBalance).text = data.data!!.money
                requireView().findViewById<TextView>(R.id.tvRedPacket).text = data.data!!.hongbao_count
                requireView().findViewById<TextView>(R.id.tvCoupons).text = data.data!!.coupon_count
                requireView().findViewById<TextView>(R.id.tvGold).text = data.data!!.gold
                // Reads haveGold as it stands when this response lands. On a first load the
                // app-info request may not have answered yet, so the initial true applies; after
                // that, the last app-info value does.
                if(haveGold){
                    if (!TextUtils.isEmpty(data.data.jifen)) {
                        requireView().findViewById<TextView>(R.id.tvIntegral).visibility = View.VISIBLE
                        // With jifen "120" the label reads 积分120>.
                        requireView().findViewById<TextView>(R.id.tvIntegral).text = "积分" + data.data.jifen + ">"
                    } else {
                       requireView().findViewById<TextView>(R.id.tvIntegral).visibility = View.GONE
                    }
                }
                // tvJiFen, which is shown when haveGold is false, always gets a value: "0" when
                // jifen is null or empty.
                requireView().findViewById<TextView>(R.id.tvJiFen).text = if (TextUtils.isEmpty(data.data.jifen)) "0" else data.data.jifen

                // Attached again on each success, replacing the previous listener, so it opens the
                // jifen_url from the latest response; unlike onClick it does not check login.
                requireView().findViewById<LinearLayout>(R.id.llJiFen).setOnClickListener { v ->
                    // opens the points page
                    val jiFenIntent = Intent(v.context, WebViewActivity::class.java)
                    jiFenIntent.putExtra(WebViewActivity.URL, data.data.jifen_url)
                    v.context.startActivity(jiFenIntent)
                }

                // These fields outlive the callback so onClick can read them. loadDefault does not
                // reset them, so they keep their last values until the next profile response.
                mAllowWithdraw = data.data.allow_tixian/*允许提现*/
                mRedPacketUrl = data.data.hongbao_url/*红包*/
                mCouponsUrl = data.data.coupon_url/*优惠券*/
                mIntegralUrl = data.data.jifen_url/*积分*/
                mTvGoldUrl = data.data.gold_link/*金币*/

                // The new-message dot shows only for a positive count: "3" shows it, while "0" or
                // null hides it.
                requireView().findViewById<View>(R.id.vNewMessage).visibility =
                        if (data.data!!.msg_new_count != null && Integer.parseInt(data.data!!.msg_new_count) > 0) View.VISIBLE else View.GONE
            }
        }))
    }

    /**
     * Posts to client/app/info and sets the page layout from the reply: the sign-in entry, gold or
     * jifen mode, and the three function groups in customModule.
     */
    private fun loadFunctions() {
        requests.add(HttpUtils.postUrlWithBaseResponse(context, "client/app/info", "", false, object : OnRequestSuccess<BaseResponse<MineFunctionBean>>() {
            override fun onSuccess(url: String, data: BaseResponse<MineFunctionBean>) {
                super.onSuccess(url, data)
                // customModule is indexed at 0, 1 and 2 below, so the response must carry at least
                // three groups.
                val customModule = data.data.customModule
                if("1"==data.data.have_signin) {
                    requireView().findViewById<RelativeLayout>(R.id.llSignIn).visibility = View.VISIBLE
                    mSignInUrl=data.data.signin_link
                }else {
                    requireView().findViewById<RelativeLayout>(R.id.llSignIn).visibility = View.GONE
                }
                // Stored before the visibility switch and kept for loadProfile, which checks it
                // when its own response arrives.
                haveGold="1"==data.data.have_gold
                if(haveGold){
                    // INVISIBLE rather than GONE keeps the hidden block's space, so swapping
                    // llJiFen and llIntegral does not shift the views around them.
                    requireView().findViewById<LinearLayout>(R.id.llJiFen).visibility = View.INVISIBLE
                    requireView().findViewById<LinearLayout>(R.id.llIntegral).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvPhone).visibility=View.GONE
                }else{
                    requireView().findViewById<LinearLayout>(R.id.llJiFen).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.llIntegral).visibility = View.INVISIBLE
                    // In jifen mode the integral label is hidden even if an earlier profile
                    // response had shown it.
                    requireView().findViewById<TextView>(R.id.tvIntegral).visibility=View.GONE
                    requireView().findViewById<TextView>(R.id.tvPhone).visibility=View.VISIBLE
                }

                // Cleared first so repeated starts and refreshes do not stack duplicate entries.
                requireView().findViewById<LinearLayout>(R.id.llFunctions).removeAllViews()
                for (functions in customModule[0]) {
                    // Zero width with weight 1 gives each entry an equal share of the row; with
                    // four entries, each takes a quarter.
                    val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT)
                    params.weight = 1f
                    val view = mkFunc(functions.photo, functions.title)
                    // The lambda captures this loop's entry, so each view opens its own link, with
                    // no login check.
                    view.setOnClickListener {
                        // opens the function's page
                        val functionIntent = Intent(context, WebViewActivity::class.java)
                        functionIntent.putExtra(WebViewActivity.URL, functions.link)
                        startActivity(functionIntent)
                    }
                    requireView().findViewById<LinearLayout>(R.id.llFunctions).addView(view, params)
                }
                //补充功能模块
                requireView().findViewById<RecyclerView>(R.id.rvFunction1).adapter = RvNewMineFunctionAdapter(requireContext(), customModule[1])
                // New adapters are built on every response, from groups 1 and 2.
                requireView().findViewById<RecyclerView>(R.id.rvFunction2).adapter = RvNewMineFunctionAdapter(requireContext(), customModule[2])
                // Only this request ends the refresh spinner, here or on failure, however the
                // profile request turns out.
                requireView().findViewById<SmartRefreshLayout>(R.id.srlMain).finishRefresh()
            }

            // Only stops the spinner; the layout keeps whatever the last successful response set.
            override fun onFailure(url: String) {
                requireView().findViewById<SmartRefreshLayout>(R.id.srlMain).finishRefresh()
            }
        }))
    }

    /**
     * Builds one function entry from layout_functions, with its icon loaded by Glide and its label
     * set.
     */
    internal fun mkFunc(picUrl: String, label: String): View {
        // Inflated without a parent, so the root's XML layout params are ignored; loadFunctions
        // supplies LinearLayout params when it adds the view.
        val view = layoutInflater.inflate(R.layout.layout_functions, null)
        val imageView = view.findViewById<ImageView>(R.id.ivIcon)
        Glide.with(requireContext()).asBitmap().load(picUrl).into(imageView)
        view.findViewById<TextView>(R.id.tvLabel).text = label
        return view
    }

    /*加载页面数据*/
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Both requests run even for logged-out users, and the spinner stops when the app-info
        // request finishes.
        loadProfile()
        loadFunctions()
    }
}
