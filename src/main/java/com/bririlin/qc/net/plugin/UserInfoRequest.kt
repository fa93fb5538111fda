/*
 * For a logged-in account, builds a UserInfo from a time-based credential, its signature, the
 * session token and the uid, then stores it on the request under the given key and appends
 * identity headers whose values pass through UrlProxy.buildUrl. Requests made while logged out get
 * no attribute and no headers.
 */
package com.bririlin.qc.net.plugin

import app.account2.AccountServiceImpl
import com.bririlin.kmp.base.utils.Clock
import io.ktor.client.plugins.api.OnRequestContext
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.util.AttributeKey
import app.bridge4.UrlProxy

suspend fun onRequestUserInfo(
    userInfoKey: AttributeKey<UserInfo>,
    context: OnRequestContext,
    request: HttpRequestBuilder,
    subject: Any
) {
    val account = AccountServiceImpl
    val userInfo = if (account.isLoggedIn()) {
        // The current clock time is the input for getCredential, so sign changes on every request.
        val credential = Clock.getInstance().now().toString()
        val sign = account.getCredential(credential)
        val kps = account.getSessionToken()
        UserInfo(sign, kps, credential, account.getUid())
    } else {
        null
    }
    if (userInfo != null) {
        request.attributes.put(userInfoKey, userInfo)
        // A null or empty session token or sign adds no header for that value.
        if (!userInfo.kps.isNullOrEmpty()) {
            request.headers.append(
                "X-U-KPS-WG",
                UrlProxy.buildUrl(userInfo.kps)
            )
        }
        if (!userInfo.sign.isNullOrEmpty()) {
            request.headers.append(
                "X-U-SIGN-WG",
                UrlProxy.buildUrl(userInfo.sign)
            )
        }

        // Unlike the two headers above, X-U-VCODE has no emptiness check, so it is sent on every
        // logged-in request.
        request.headers.append(
            "X-U-VCODE",
            UrlProxy.buildUrl(userInfo.vcode)
        )
    }
}
