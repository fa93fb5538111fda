package com.alrivik.base.kmp

import android.os.Build
import android.util.Base64
import app.account2.AccountServiceImpl
import app.bridge4.AiModelConfigManager
import app.bridge4.AppConfig
import com.alrivik.business.stat.UtdidHelper
import com.alrivik.config.SoftInfo
import com.bririlin.kmp.base.platform.AppProduct
import com.uc.encrypt.EncryptHelper
import com.ucweb.common.util.network.NetworkUtil
import java.io.File
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.MessageDigest
import java.util.Locale
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * The app's [AppConfig] for the shared code: the client facts come from [SoftInfo], [UtdidHelper],
 * [NetworkUtil] and the account, the uc_param_str codes of a url are filled in from them, and the
 * encryption is the app's [EncryptHelper]. Its value codec is also the URL text service of
 * [app.bridge4.UrlProxy].
 */
class KmpAppConfig : AppConfig, AiModelConfigManager {

    override fun getAppId(): String = SoftInfo.getBid() ?: ""

    override fun getPlatform(): String = PLATFORM

    override fun getSdkVersion(): String = SoftInfo.getVersionName() ?: ""

    override fun getChannelId(): String = SoftInfo.getCh() ?: ""

    override fun getSecretKey(): String = ""

    override fun getUserToken(): String? = AccountServiceImpl.getSessionToken()

    override fun getProduct(): AppProduct = AppProduct.QURAK

    override fun getNetworkType(): Int = NetworkUtil.getCurrentNetworkType()

    override fun getDeviceId(): String = UtdidHelper.getUtdid() ?: ""

    override fun getTimestamp(): Long = System.currentTimeMillis()

    /**
     * Appends "code=value" for each code the url's uc_param_str names, then the sign when asked.
     * The app holds no token of an SDK's own, so [useSDKToken] changes nothing: "kp" is the user's.
     */
    override fun expand(url: String, useSDKToken: Boolean, needSign: Boolean): String {
        val start = url.indexOf(UC_PARAM_STR)
        if (start < 0) {
            return url
        }
        val codesStart = start + UC_PARAM_STR.length
        val codesEnd = url.indexOf('&', codesStart).let { if (it < 0) url.length else it }
        val codes = url.substring(codesStart, codesEnd).substringBefore('#')
        // The parameters go before a fragment, if the url has one.
        val fragmentAt = url.indexOf('#', codesStart)
        val sb = StringBuilder(if (fragmentAt < 0) url else url.substring(0, fragmentAt))
        var i = 0
        while (i + 1 < codes.length) {
            val code = codes.substring(i, i + 2)
            val value = getUCParamValue(code, true)
            sb.append('&').append(code).append('=').append(encodeValue(normalizeValue(value)))
            i += 2
        }
        if (needSign) {
            sb.append("&sign=").append(encodeValue(hashData(sb.toString(), false)))
        }
        if (fragmentAt >= 0) {
            sb.append(url, fragmentAt, url.length)
        }
        return sb.toString()
    }

    override fun getUCParamValue(key: String, useDefaultValueWhileZero: Boolean): String {
        val value = when (key) {
            "ut", "dn" -> getDeviceId()
            "ve" -> SoftInfo.getVersionName()
            "sv" -> SoftInfo.getSubVersion()
            "bi" -> SoftInfo.getBid()
            "ch" -> SoftInfo.getCh()
            "fr", "pf" -> PLATFORM
            "pr" -> getProduct().name.lowercase(Locale.ROOT)
            "nt" -> getNetworkType().toString()
            "la" -> Locale.getDefault().language
            "mi" -> Build.MODEL
            "os" -> Build.VERSION.RELEASE
            "kp" -> getUserToken()
            else -> null
        } ?: ""
        return if (useDefaultValueWhileZero && value == "0") "" else value
    }

    /** The value with the line breaks and surrounding blanks removed, as it goes into a url. */
    override fun normalizeValue(value: String): String = value.replace("\r", "").replace("\n", "").trim()

    override fun getUrlParams(url: String): Map<Any, Any> = LinkedHashMap<Any, Any>(getUrlQueryMap(url))

    override fun getUrlQueryMap(url: String): Map<String, String> {
        val query = url.substringAfter('?', "").substringBefore('#')
        val map = LinkedHashMap<String, String>()
        if (query.isEmpty()) {
            return map
        }
        for (pair in query.split('&')) {
            if (pair.isEmpty()) continue
            val eq = pair.indexOf('=')
            if (eq < 0) {
                map[decodeValue(pair)] = ""
            } else {
                map[decodeValue(pair.substring(0, eq))] = decodeValue(pair.substring(eq + 1))
            }
        }
        return map
    }

    /** The HMAC-SHA256 of [value] under the secret [key], hex-encoded. */
    override fun buildParam(key: String, value: String): String? {
        return try {
            val mac = Mac.getInstance("HmacSHA256")
            mac.init(SecretKeySpec(key.toByteArray(Charsets.UTF_8), "HmacSHA256"))
            mac.doFinal(value.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
        } catch (e: Exception) {
            null
        }
    }

    override fun decodeValue(value: String): String = try {
        URLDecoder.decode(value, "UTF-8")
    } catch (e: IllegalArgumentException) {
        value
    }

    override fun encodeValue(value: String): String = URLEncoder.encode(value, "UTF-8")

    override fun buildUrl(url: String): String = encodeValue(url)

    override fun transformUrl(url: String): String = decodeValue(url)

    override fun readFileText(path: String): String = File(path).readText()

    override fun decrypt(data: String): String = EncryptHelper.decrypt(data) ?: ""

    /** The MD5 of [data], in Base64: the standard alphabet for [tradEncoding], else the url-safe one. */
    override fun hashData(data: String, tradEncoding: Boolean): String {
        val digest = MessageDigest.getInstance("MD5").digest(data.toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(digest, flags(tradEncoding))
    }

    override fun encryptData(data: String, tradEncoding: Boolean): String {
        val encrypted = EncryptHelper.encrypt(data) ?: return ""
        return if (tradEncoding) encrypted else encrypted.replace('+', '-').replace('/', '_').trimEnd('=')
    }

    /** The url with the hash of method, path, salt and body appended as its "sign" parameter. */
    override fun signRequest(url: String, method: String, path: String, slat: String, header: String?): String {
        val sign = hashData(method + path + slat + (header ?: ""), false)
        val sep = if (url.contains('?')) '&' else '?'
        return url + sep + "sign=" + encodeValue(sign)
    }

    private fun flags(tradEncoding: Boolean): Int =
        if (tradEncoding) Base64.NO_WRAP else Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING

    private companion object {
        const val PLATFORM = "android"
        const val UC_PARAM_STR = "uc_param_str="
    }
}
