package com.dorronor.shequ.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.EditText
import android.widget.Toast
import com.dorronor.common.utils.Api
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.OnRequestSuccess
import com.dorronor.waimai.MyApplication
import com.dorronor.waimai.R
import org.json.JSONObject

/**
 * Sign-in stand-in: the backend answers a token for a known mobile number, which becomes
 * [Api.TOKEN]; the screen then finishes with RESULT_OK.
 */
class LoginActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_login)
        findViewById<View>(R.id.btnLogin).setOnClickListener { login() }
    }

    private fun login() {
        // Only emptiness is checked; the trimmed number is sent as typed.
        val mobile = findViewById<EditText>(R.id.etLoginMobile).text.toString().trim()
        if (mobile.isEmpty()) {
            Toast.makeText(this, R.string.act_login_mobile_empty, Toast.LENGTH_SHORT).show()
            return
        }
        // A reply with an error (an unknown member) is shown as a toast by HttpUtils.
        HttpUtils.postUrlWithBaseResponse(this, "client/passport/login", JSONObject().put("mobile", mobile).toString(), false,
                object : OnRequestSuccess<BaseResponse<HashMap<String, String>>>() {
                    override fun onSuccess(url: String, data: BaseResponse<HashMap<String, String>>) {
                        // A reply without data or token returns early: the screen stays open and
                        // Api.TOKEN keeps its old value.
                        Api.TOKEN = data.data?.get("token") ?: return
                        // RESULT_OK follows only a stored token; leaving by back gives the caller
                        // RESULT_CANCELED.
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                })
    }

    companion object {
        /** Opens the sign-in, in a new task when [context] is no activity (or null). */
        @JvmStatic
        fun goLogin(context: Context?) {
            val ctx = context ?: MyApplication.getContext()
            val intent = Intent(ctx, LoginActivity::class.java)
            // Starting an activity from a context that is not an activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (ctx !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ctx.startActivity(intent)
        }
    }
}
