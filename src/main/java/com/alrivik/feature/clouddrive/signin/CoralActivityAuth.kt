/*
 * Supplies the shared authentication pieces for calls to the activity service. createAuthParams
 * builds an AuthParams holding a timestamp, a request id, the account kps and a signature over ut,
 * kps, appId, timestamp and request id. buildAuthUrl or putAuthParams then write these into a URL
 * query or a JSON body. They use the service ticket when kps is empty and leave out sign when
 * signing failed. buildSignedBody signs a fixed list of body fields instead, addSignHeaders adds
 * asac and BaxiaSigner headers to a POST request, and isSuccess and getResultCode read the
 * response.
 */
package com.alrivik.feature.clouddrive.signin

import android.net.Uri

import androidx.annotation.Keep

import com.bririlin.browser.unet.HttpHeaders
import com.bririlin.browser.unet.SignRequestData
import com.uc.base.net.unet.HttpRequest
import com.uc.encrypt.EncryptModel
import com.uc.encrypt.SecurityHelper
import com.alrivik.business.stat.StatHelper2
import com.alrivik.feature.account.AccountManager
import com.ucweb.common.util.network.URLUtil

import app.cloud.signin.JsonFieldGetter
import app.cloud.signin.SignInLog
import app.functions.BaxiaSigner

import config.CloudConfig

import org.json.JSONException
import org.json.JSONObject

object CoralActivityAuth {

    @Keep
    class AuthParams(
        val kps: String?,
        val timestamp: String,
        val requestId: String,
        val sign: String?
    ) {
        /**
         * hasKps and hasSign choose the branches taken in buildAuthUrl and putAuthParams. Null and
         * empty strings both count as absent.
         */
        val hasKps: Boolean
            get() = !kps.isNullOrEmpty()
        val hasSign: Boolean
            get() = !sign.isNullOrEmpty()
    }

    /** 构建带鉴权参数的完整 URL */
    fun buildAuthUrl(url: String, auth: AuthParams): String {
        // Parameters are appended in the order timestamp, requestId, kps or serviceTicket, then
        // sign. Only kps, serviceTicket and sign go through Uri.encode first.
        var u = URLUtil.appendParam(url, "timestamp", auth.timestamp, true)
        u = URLUtil.appendParam(u, "requestId", auth.requestId, true)
        u = if (auth.hasKps) {
            URLUtil.appendParam(u, "kps", Uri.encode(auth.kps), true)
        } else {
            URLUtil.appendParam(u, "serviceTicket", Uri.encode(AccountManager.getInstance().getServiceTicket()), true)
        }
        if (auth.hasSign) {
            u = URLUtil.appendParam(u, "sign", Uri.encode(auth.sign), true)
        }
        return u
    }

    /** 为请求 Builder 添加 asac / 安全签名 header */
    fun addSignHeaders(request: HttpRequest.Builder, url: String, body: ByteArray, baxiaAsac: String) {
        // The linked map keeps asac first, followed by the signer's headers in insertion order. If
        // signing fails or throws, only asac is sent.
        val headers = linkedMapOf<String, String>()
        headers["asac"] = baxiaAsac
        try {
            val httpHeaders = HttpHeaders().apply { add("asac", baxiaAsac) }
            // The signature covers the URL, the POST method, the asac header and the exact body
            // bytes, so the request must carry this same body.
            val signResult = BaxiaSigner().sign(SignRequestData(url, "POST", httpHeaders, body))
            val signHeaders = signResult.signHeaders
            if (signResult.success && signHeaders != null) {
                headers.putAll(signHeaders)
            } else {
                SignInLog.logWarn("[Net] baxia 加签失败，本次不带安全 header: ${signResult.errorMessage}")
            }
        } catch (t: Throwable) {
            SignInLog.logError("[Net] baxia 加签异常，本次不带安全 header", t)
        }
        // Entries with an empty key or value are skipped, so an empty baxiaAsac adds no asac
        // header.
        for ((key, value) in headers) {
            if (key.isNotEmpty() && value.isNotEmpty()) {
                request.addHeader(key, value)
            }
        }
    }

    /** 判断响应是否成功 */
    fun isSuccess(root: JSONObject): Boolean {
        // An explicit success field wins over code. For example, {"success":false,"code":200}
        // counts as a failure.
        if (root.has("success")) {
            return root.optBoolean("success", false)
        }
        // Without success, a numeric 200, the string "200" or "OK" in any case counts as success.
        // A missing code or a value of another type is a failure.
        val code = root.opt("code")
        return when (code) {
            is Number -> code.toInt() == 200
            is String -> code == "200" || code.equals("OK", ignoreCase = true)
            else -> false
        }
    }

    /** 从 JSON 响应中获取 code 字段字符串 */
    fun getResultCode(root: JSONObject): String {
        // Numbers are truncated through toInt, so 200.0 becomes "200". A missing code, or one that
        // is neither number nor string, returns an empty string.
        val code = root.opt("code")
        return when (code) {
            is Number -> code.toInt().toString()
            is String -> code
            else -> ""
        }
    }

    /** 构建标准鉴权参数（签名、时间戳、kps） */
    fun createAuthParams(appId: String, requestId: String): AuthParams {
        // A missing ut or kps becomes an empty string in the signed text, while AuthParams keeps
        // kps as null.
        val ut = StatHelper2.getUt(false) ?: ""
        val kps = AccountManager.getInstance().getKpsWg()
        val timestamp = System.currentTimeMillis().toString()
        val strKps = kps ?: ""
        val sign: String? = try {
            // Fields are concatenated with no separators in this fixed order. The timestamp and
            // requestId returned in AuthParams are the signed ones, so they must be sent
            // unchanged.
            val data = ut + strKps + appId + timestamp + requestId
            val key = EncryptModel.getInstance().getKey(EncryptModel.getInstance().getDefaultKeyId())
            SecurityHelper.getInstance().sign(data + "YOUR_SIGN_SALT", key, null)
        } catch (e: Exception) {
            SignInLog.logError("[Auth] sign error", e)
            null
        }
        return AuthParams(kps = kps, sign = sign, timestamp = timestamp, requestId = requestId)
    }

    /** 获取活动服务地址，仅调试开关打开时按配置切换环境 */
    fun getBaseUrl(): String {
        // Outside debug, the configured environment is ignored. In debug, any value other than pre
        // or test uses the release address.
        if (!CloudConfig.isDebug) {
            return "https://activity.example"
        }
        return when (CloudConfig.getString("clouddrive_activity_env", "release")) {
            "pre" -> "https://pre.activity.example"
            "test" -> "https://test.activity.example"
            else -> "https://activity.example"
        }
    }

    /** 将鉴权参数写入请求体 */
    @Throws(JSONException::class)
    fun putAuthParams(body: JSONObject, auth: AuthParams) {
        // Mirrors buildAuthUrl for a JSON body, except that values are not URI-encoded.
        body.put("timestamp", auth.timestamp)
        body.put("requestId", auth.requestId)
        if (auth.hasKps) {
            body.put("kps", auth.kps)
        } else {
            body.put("serviceTicket", AccountManager.getInstance().getServiceTicket())
        }
        if (auth.hasSign) {
            body.put("sign", auth.sign)
        }
    }

    /** 构建需要安全加签的请求体 */
    @Throws(JSONException::class)
    fun buildSignedBody(body: JSONObject): JSONObject {
        // The plain text is these fields' values, read through JsonFieldGetter and joined in this
        // order with no separator.
        val signFields = listOf("actKey", "eventType", "duration", "timestamp", "ut", "kps", "appId", "requestId")
        // Copies the body through its JSON string, so the caller's object is left unchanged.
        val signed = JSONObject(body.toString())
        val ut = StatHelper2.getUt(false)
        signed.put("ut", ut ?: "")
        // With org.json, putting a null kps removes the key instead of storing null.
        signed.put("kps", AccountManager.getInstance().getKpsWg())
        val sign: String? = try {
            val plainText = signFields.joinToString("", transform = JsonFieldGetter(signed))
            val key = EncryptModel.getInstance().getKey(EncryptModel.getInstance().getDefaultKeyId())
            SecurityHelper.getInstance().sign(plainText + "YOUR_SIGN_SALT", key, null)
        } catch (e: Exception) {
            SignInLog.logError("[Auth] activity sign error", e)
            null
        }
        // If signing failed, putting null removes any sign key, so the body is returned without a
        // signature.
        signed.put("sign", sign)
        return signed
    }
}
