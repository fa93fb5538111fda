/*
 * Builds signed request headers with the SecurityGuard SDK. getSecurityHeaders joins the caller's
 * header values, the app key, the protocol version, a timestamp, ttid, version name and utdid into
 * one string separated by "&". It asks getSecurityFactors to sign that string, then maps the
 * returned factors and the same values into x- headers. getSecurityFactors sets up the SDK
 * components on first use and keeps them in this object's fields.
 */
package com.alrivik.base.kmp

import com.alibaba.wireless.security.open.SecException
import com.alibaba.wireless.security.open.SecurityGuardManager
import com.alibaba.wireless.security.open.middletier.IUnifiedSecurityComponent
import com.alibaba.wireless.security.open.middletier.fc.IFCComponent
import com.uc.sdk.ulog.ULog
import com.alrivik.business.stat.StatHelper2
import com.alrivik.config.SoftInfo
import message.MessageRepository
import java.net.URLEncoder
import appcontext.AppContextHolder
import appconfig.AppKeys

/**
 * 安全组件BX签名管理器
 *
 * 通过 SecurityGuard SDK 生成接口请求所需的安全签名。
 */
object SecurityBxManager {

    private val TAG = "SecurityBXManager"

    private val APPKEY = "35260430"
    private val PV = "6.3"

    /**
     * This is set only after setup finishes without a SecException. A failure leaves it null, so
     * setup is tried again on the next call.
     */
    private var unifiedComponent: IUnifiedSecurityComponent? = null
    private var fcComponent: IFCComponent? = null
    /**
     * Empty until setup succeeds. After that it holds the SDK plugin version, or a built-in
     * fallback when the SDK reports none.
     */
    private var fcPluginVersion = ""

    interface SecurityCallback

    fun getSecurityFactors(
        data: String,
        api: String,
        xT: String
    ): HashMap<String, String>? {
        if (unifiedComponent == null) {
            try {
                val securityGuardManager = SecurityGuardManager.getInstance(AppContextHolder.getAppContext())
                val component: IUnifiedSecurityComponent? = securityGuardManager.getInterface(IUnifiedSecurityComponent::class.java)
                // fcComponent is assigned before init and setUp run, so it can be set even when a
                // later step throws.
                fcComponent = securityGuardManager.getInterface(IFCComponent::class.java)

                val initMap = HashMap<String, Any>()
                initMap["authCode"] = ""
                component?.init(initMap)

                val loginMap = HashMap<String, Any>()
                loginMap["key_login_module"] = false
                fcComponent?.setUp(AppContextHolder.getAppContext(), loginMap)
                val version = fcComponent?.fcPluginVersion
                // The fallback means x-bx-version is never empty once setup has succeeded.
                fcPluginVersion = if (version.isNullOrEmpty()) "6.8.260404" else version
                unifiedComponent = component
            } catch (e: SecException) {
                MessageRepository.record("error:${e.message} errorCode:${e.errorCode}")
            }
        }

        // If setup failed or the SDK returned no component, the method skips signing and returns
        // null.
        if (unifiedComponent != null) {
            val paramsMap = HashMap<String, Any>()
            paramsMap["flag"] = 2
            paramsMap["bizId"] = 18
            paramsMap["data"] = data
            paramsMap["env"] = 0
            paramsMap["appkey"] = AppKeys.APP_KEY
            paramsMap["api"] = api
            paramsMap["useWua"] = false

            return try {
                (unifiedComponent?.getSecurityFactors(paramsMap) ?: hashMapOf()).also {
                    it["x-bx-version"] = fcPluginVersion
                }
            } catch (e: SecException) {
                ULog.i(TAG, "getSecurityFactors error: " + e.message)
                null
            }
        }
        return null
    }

    fun getSecurityHeaders(api: String, originalHeaders: List<String>?): Map<String, String> {
        val listOf = listOf(APPKEY, PV)
        // The timestamp is in whole seconds: 12345678 ms becomes "12345".
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        val ttid = "clouddrive@clouddrive_android_" + SoftInfo.getVersionName()
        val versionName = SoftInfo.getVersionName()
        val utdid = StatHelper2.getUtdid()
        val allSignParams = listOf(timestamp, ttid, versionName, utdid)
        // The order is fixed: caller values, then the app key and PV, then timestamp, ttid,
        // version name and utdid. A null originalHeaders counts as empty. Each element passes
        // through SignParamTransform before joining.
        val joinToString = (originalHeaders ?: emptyList<String>())
            .plus(listOf).plus(allSignParams).joinToString(separator = "&", transform = SignParamTransform())
        ULog.d(TAG, "getSecurityFactorsHeadersWithParams - stringForSign: $joinToString")

        var factors: HashMap<String, String>? = null
        try {
            factors = getSecurityFactors(joinToString, api, "")
        } catch (e: Exception) {
            ULog.i(TAG, "getSecurityFactorsHeadersWithParams error: " + e.message)
        }
        // No factors means the SDK is unavailable or signing failed, and the caller gets an empty
        // map instead of partial headers.
        if (factors == null) {
            return emptyMap()
        }

        val secHeaders = HashMap<String, String>()
        // An empty factors map also gives empty headers.
        if (factors.isNotEmpty()) {
            secHeaders["x-sign"] = factors["x-sign"] ?: ""
            secHeaders["x-sgext"] = factors["x-sgext"] ?: ""
            secHeaders["x-mini-wua"] = factors["x-mini-wua"] ?: ""
            secHeaders["x-umt"] = factors["x-umt"] ?: ""
            secHeaders["x-bx-version"] = fcPluginVersion
            secHeaders["x-appkey"] = APPKEY
            secHeaders["x-pv"] = PV
            // x-t carries the same timestamp that went into the signed string.
            secHeaders["x-t"] = timestamp
            // The single-argument encode uses the platform default charset; the "@" in ttid
            // becomes "%40".
            secHeaders["x-ttid"] = URLEncoder.encode(ttid)
            secHeaders["x-app-ver"] = versionName
            secHeaders["x-utdid"] = utdid
        }
        ULog.d(TAG, "getSecurityFactorsHeadersWithParams - factors: $factors")
        return secHeaders
    }
}
