/*
 * Sends JSON POST requests to cloud endpoints and passes their answers to SignedRequest's response
 * callbacks. Both functions first call addToken, which writes timestamp, product and token into
 * the caller's params in place. They then build the EagleEye-UserData header from product and
 * chid, post the serialized params with a 15000 ms connect timeout and the caller's read timeout,
 * and enqueue. request parses the answer into clazz and also sends the header provider's user data
 * and extHeaders; requestString takes a String callback and sends neither.
 */
package app.cloud.request

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.uc.base.net.unet.quick.Http
import com.uc.encrypt.EncryptHelper
import com.alrivik.business.channel.HeaderProvider
import com.alrivik.business.stat.StatUtils
import com.alrivik.config.SoftInfo
import com.alrivik.feature.cameraasset.api.ApiCallback
import com.alrivik.feature.cameraasset.model.CommonResponse
import crypto.CryptoUtil
import servertime.ServerTime

/**
 * The new cloud request channel (see [CloudApi.shouldUseNewChannel]): the body carries a
 * timestamp and a device token instead of an issued sign token, and the caller's extra headers go
 * with the request. useSign picks the test host as in [SignedRequest.buildUrl].
 */
object AlgRecommendationRequest {

    @JvmStatic
    fun <T : CommonResponse> request(
        path: String,
        params: JSONObject,
        clazz: Class<T>,
        callBack: ApiCallback<T>?,
        chid: String,
        useSign: Boolean,
        readTimeout: Int,
        headerProvider: HeaderProvider?,
        extHeaders: Map<String, String>,
    ) {
        // This must run before userData is built, because addToken fills a missing product with
        // camera_default; params without a product and chid "7" give
        // "product=camera_default&chid=7".
        addToken(params, chid)
        var userData = "product=" + (params.getString("product") ?: "") + "&chid=" + chid
        if (headerProvider != null) {
            // If buildUserData throws, the concatenation never completes, so userData keeps only
            // its product and chid part and the request still goes out.
            try {
                userData += "&" + headerProvider.buildUserData()
            } catch (_: Throwable) {
            }
        }
        val builder = Http.post(SignedRequest.buildUrl(path, chid, useSign),
            params.toJSONString().toByteArray(Charsets.UTF_8), "application/json")
            .connectTimeout(15000)
            .readTimeout(readTimeout)
            .addHeader("EagleEye-UserData", userData)
        for ((key, value) in extHeaders) {
            builder.addHeader(key, value)
        }
        builder.enqueue(SignedRequest.ObjectResponseCallback(callBack, chid, clazz))
    }

    @JvmStatic
    fun requestString(
        path: String,
        params: JSONObject,
        callBack: ApiCallback<String>?,
        chid: String,
        useSign: Boolean,
        readTimeout: Int,
    ) {
        addToken(params, chid)
        val userData = "product=" + (params.getString("product") ?: "") + "&chid=" + chid
        Http.post(SignedRequest.buildUrl(path, chid, useSign),
            params.toJSONString().toByteArray(Charsets.UTF_8), "application/json")
            .connectTimeout(15000)
            .readTimeout(readTimeout)
            .addHeader("EagleEye-UserData", userData)
            .enqueue(SignedRequest.JsonResponseCallback(callBack, chid))
    }

    /** The timestamp, product and device token of the body, as [CloudHttpClient.post] sets them. */
    private fun addToken(params: JSONObject, chid: String) {
        // The local clock plus the server time offset, so the timestamp and the token built from
        // it follow the server's clock.
        val timestamp = System.currentTimeMillis() + ServerTime.getInstance().getTimeOffset()
        params.put("timestamp", timestamp)
        var product = params.getString("product")
        if (TextUtils.isEmpty(product)) {
            product = "camera_default"
            params.put("product", product)
        }
        val rawString = "${timestamp}_${product}_${StatUtils.getDeviceId(false)}_${SoftInfo.getVersionName()}_android_qk_clouddrive_${chid}"
        // The raw string is encrypted with the helper's external key and encoded by CryptoUtil
        // before it goes into the body as token.
        val encryptData = EncryptHelper.encryptByExternalKey(rawString, 20030.toShort(), false)
        params.put("token", CryptoUtil.encode(encryptData))
    }
}
