/*
 * Adapts the account manager and stat utilities to the AccountProvider bridge, and most methods
 * just forward one query. refreshAccount is the only one with logic: checkCallback gets false when
 * a logged-in account is confirmed and true when authorization is about to run. A confirmed
 * account finishes at once with code 0. Otherwise the authorize helper runs, and deliverJsResult
 * turns its JS result into the UserInfo2 passed to finish.
 */
package com.alrivik.feature.aichat

import app.bridge2.AccountProvider
import app.bridge2.UserInfo2
import com.bririlin.kmp.base.utils.ValueCallback2
import com.uc.base.jssdk.JSApiResult
import com.alrivik.business.stat.StatUtils
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.quarkai.QuarkAiAuthorizeHelper
import jsapi.JsApiCallback
import org.json.JSONObject

class AiChatAccountProvider : AccountProvider {

    override fun isAccountLoggedIn(): Boolean {
        return AccountManager.getInstance().isLoggedIn()
    }

    override fun getToken(): String? {
        return AccountManager.getInstance().getServiceTicket()
    }

    override fun getSessionId(): String? {
        return StatUtils.getSessionId()
    }

    override fun refreshAccount(
        checkCallback: ValueCallback2<Boolean?>?,
        finish: ValueCallback2<UserInfo2>,
    ) {
        if (!AccountManager.getInstance().isLoggedIn()) {
            checkCallback?.onReceiveValue(true)
        } else {
            val loginInfo = AccountManager.getInstance().getAccountInfo()
            // Reached when the manager reports logged in. Missing account info or info that is not
            // logged in still falls through to authorize.
            if (loginInfo?.isLoggedIn == true) {
                checkCallback?.onReceiveValue(false)
                finish.onReceiveValue(UserInfo2(0,"success"))
                // This return skips authorize, so finish is called once on each path.
                return
            } else {
                checkCallback?.onReceiveValue(true)
            }
        }
        QuarkAiAuthorizeHelper.authorize(JsApiCallback { data ->
            deliverJsResult(finish, data)
        })
    }

    override fun getUserProperty(vCode: String): String? {
        return AccountManager.getInstance().createSignWithTime(vCode)
    }

    override fun getUid(): String? {
        return AccountManager.getInstance().getUid()
    }

    private fun deliverJsResult(callback: ValueCallback2<UserInfo2>, result: JSApiResult) {
        val r = runCatching {
            val data = JSONObject(result.getData())
            // A missing code becomes -4. Data that is not JSON lands in getOrElse and also gives
            // -4, with the exception message.
            UserInfo2(data.optInt("code", -4), data.optString("message"))
        }.getOrElse { error ->
            UserInfo2(-4, error.message)
        }
        callback.onReceiveValue(r)
    }
}
