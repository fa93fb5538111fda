/*
 * Uploads a photo, as bytes or image URLs, to a photo-solving service and emits the parsed
 * PhotoSolvedResponse through an RxJava Observable. request picks one of three paths: a secure
 * signed upload for the old bytes endpoint when a CMS switch allows it, an STS-token upload for
 * other first single-image attempts, or a V3 token upload for retries and multi-image calls. The
 * secure and V3 paths each fall back once on error. Every path builds a JSON parameter object,
 * signs the request URL, sends it and routes the callback into a handler that writes timing and
 * result flags into the caller's statMap. That statMap is shared across the whole chain, so keys
 * written early, such as filter_service_time, are read later by recordTimingStats.
 */
package com.alrivik.feature.study.edit.task.net.direct.upload

import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.util.Pair
import com.uc.encrypt.EncryptHelper
import com.uc.sdk.cms.CMSService
import com.uc.sdk.cms.abtest.ABTestHelper
import com.alrivik.base.rxutils.RxCustomException
import com.alrivik.base.system.DeviceInfo3
import com.alrivik.business.stat.StatUtils
import com.alrivik.config.SoftInfo
import com.alrivik.feature.account.CameraAccountManager
import com.alrivik.feature.study.edit.task.net.direct.BaxiaSecurityException
import com.alrivik.feature.study.edit.task.net.direct.bean.PhotoResponseBean
import com.alrivik.feature.study.edit.task.net.direct.bean.PhotoSolvedResponse
import com.alrivik.feature.study.edit.task.net.direct.mtop.MtopStsTokenHelp
import com.ucweb.common.util.network.URLUtil
import cache.CacheManager
import crypto.CryptoUtil
import cms.CmsConfig
import urlsign.UrlSigner
import appconfig.AppConfig
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import directupload.SecureUploadRequest
import directupload.TimeSyncManager
import directupload.UploadParams
import directupload.UploadRequest
import app.upload5.FileUploadLog
import java.net.URLEncoder
import java.util.UUID
import java.util.TreeMap
import org.json.JSONException
import org.json.JSONObject
import kotlin.jvm.JvmStatic

/**
 * Subclasses supply requestUrls and requestBytes; the shared request flow, parameter building and
 * signing live here and in the companion object.
 */
abstract class AbsUploadStrategy {

    /**
     * typeName is compared with the upload_file_type entry of the extra params; only an exact
     * match with HEIC changes the file suffix.
     */
    enum class FileType(val typeName: String) {
        JPEG("jpeg"),
        HEIC("heic"),
    }

    /**
     * These key names are used both when filling the upload JSON and when buildSignQuery picks
     * fields to sign, so changing one changes the request body and the signed string together.
     */
    private val ossChidKey = "ossChid"
    private val fileNameKey = "fileName"
    private val imgUrlKey = "imgUrl"
    private val bucketNameKey = "bucketName"
    private val objectNameKey = "objectName"
    private val retImgUrlKey = "retImgUrl"
    private val extKey = "ext"

    /**
     * Chooses the upload path and returns its Observable. The STS-token path gets retryCount
     * doubled, so the default 15000 becomes 30000, while the first V3 attempt keeps 15000 and its
     * retry gets 30000.
     */
    fun request(
        chid: String,
        requestUrl: String,
        product: String,
        bytesList: List<ByteArray>? = null,
        urlList: List<String>? = null,
        ossChid: String? = null,
        bucketName: String? = null,
        objectName: String? = null,
        statMap: MutableMap<String, String>,
        extraParams: MutableMap<String, String>?,
        isRetry: Boolean = false,
        isMulti: Boolean = false,
        retryCount: Int = 15000,
        params: UploadParams? = null
    ): Observable<PhotoSolvedResponse> {
        // Written before any branch so every path reports whether the call was a multi-image
        // combine and when it started, in epoch milliseconds.
        statMap["multi_combine"] = if (isMulti) "1" else "0"
        statMap["first_time"] = "${System.currentTimeMillis()}"

        // Only a first attempt for a single image may use the secure or STS-token paths; retries
        // and multi-image calls go through V3 with the full lists.
        return if (!isRetry && !isMulti) {
            // Matches the old bytes path anywhere in the URL, whereas the response handlers test
            // endsWith on the same path, and only to choose their log text.
            val isOldBytes = requestUrl.contains("/api/photo/v1/img/bytes")
            // All three must hold: the CMS switch is on (default true), the URL is the old bytes
            // endpoint, and no BaxiaSecurityException has been recorded in baxiaFailed.
            if (isBaxiaKeyEnabled() && isOldBytes && !baxiaFailed) {
                // Only the first byte array and first URL are used; further list entries are
                // ignored here and on the STS-token path.
                val bytes = bytesList?.firstOrNull()
                val url = urlList?.firstOrNull()
                statMap["baxia"] = "1"
                // Observable.create forwards a throw from its body to onError, so any
                // secure-upload error, including a rethrown BaxiaSecurityException, reaches
                // onErrorResumeNext and is replaced by one STS-token attempt.
                Observable.create<PhotoSolvedResponse> {
                    uploadImageBytesSecure(
                        bytes, url, bucketName, requestUrl, chid, product,
                        this, extraParams, ossChid, objectName, statMap, params, it
                    )
                }.onErrorResumeNext { e: Throwable ->
                    retryAfterBaxiaError(
                        statMap, this, chid,
                        requestUrl, product, bytesList, urlList, ossChid, bucketName,
                        objectName, extraParams, retryCount, params, e
                    )
                }
            } else {
                // This branch has no error handler, so an STS-token failure goes straight to the
                // subscriber.
                requestMtop(
                    chid, requestUrl, product, bytesList?.firstOrNull(),
                    urlList?.firstOrNull(), ossChid, bucketName, objectName, statMap,
                    extraParams, retryCount * 2, params
                )
            }
        } else requestV3(
            chid, requestUrl, product, bytesList, urlList,
            statMap, extraParams, retryCount, params, false
        ).onErrorResumeNext { error: Throwable ->
            retryAfterError(
                statMap, this, chid,
                requestUrl, product, bytesList, urlList, extraParams,
                retryCount, params, error
            )
        }
    }

    companion object {
        /**
         * Held in the companion, so it is shared by every instance and never reset here; after one
         * BaxiaSecurityException all later requests skip the secure path.
         */
        private var baxiaFailed = false

        /**
         * Defaults to true when the CMS key is absent.
         */
        fun isBaxiaKeyEnabled(): Boolean {
            return CmsConfig.getBoolean("cms_use_baxia_secrity_key", true)
        }

        // 获取主域名路径
        @JvmStatic
        fun getMainUrlHost(): String {
            // A non-empty CMS host overrides both built-in hosts; TextUtils.isEmpty is true for
            // null, so main is non-null when returned. Otherwise the new-host switch, default
            // true, chooses.
            val main = CmsConfig.getString("cms_camera_main_url_host", null)
            if (!TextUtils.isEmpty(main)) {
                return main!!
            }
            return if (CmsConfig.getBoolean("cms_use_camera_new_url_host", true)) {
                "https://study-api.scanner.example"
            } else {
                "https://study.search.example"
            }
        }

        // 获取 api 主域名
        @JvmStatic
        fun getApiUrlHost(): String {
            // Reads the same CMS key and the same new host as getMainUrlHost; the two differ only
            // in the host used when the new-host switch is off.
            val host = CmsConfig.getString("cms_camera_main_url_host", null)
            if (!TextUtils.isEmpty(host)) {
                return host!!
            }
            return if (CmsConfig.getBoolean("cms_use_camera_new_url_host", true)) {
                "https://study-api.scanner.example"
            } else {
                "https://study-api.search.example"
            }
        }

        /**
         * Runs at most once per request: the Observable it returns has no further error handler,
         * so a second failure reaches the subscriber. It records the first error's message, or an
         * empty string, and the retry time, then resends through V3 with isRetry true and
         * retryCount doubled.
         */
        private fun retryAfterError(
            statMap: MutableMap<String, String>, strategy: AbsUploadStrategy, chid: String,
            requestUrl: String, product: String, bytesList: List<ByteArray>?,
            urlList: List<String>?, extraParams: MutableMap<String, String>?,
            retryCount: Int, params: UploadParams?, error: Throwable
        ): Observable<PhotoSolvedResponse> {
            statMap["retry_error"] = error.message ?: ""
            statMap["retry_time"] = "${System.currentTimeMillis()}"
            return strategy.requestV3(
                chid, requestUrl, product, bytesList, urlList, statMap,
                extraParams, retryCount * 2, params, true
            )
        }

        /**
         * Body of the V3 path: builds a signed URL, fills the JSON through fillUploadParams, adds
         * an encrypted token built from the request fields and sends with UploadRequest, reporting
         * through handleUrlResponse.
         */
        private fun sendDirectUpload(
            requestUrl: String, chid: String, product: String,
            strategy: AbsUploadStrategy, params: UploadParams?, urlList: List<String>?,
            extraParams: MutableMap<String, String>?, isRetry: Boolean,
            statMap: MutableMap<String, String>, bytesList: List<ByteArray>?,
            retryCount: Int, emitter: ObservableEmitter<PhotoSolvedResponse>
        ) {
            val jsonStartTime = SystemClock.uptimeMillis()
            val urlExtraParam = CMSService.getInstance().getParamConfig(
                "cd_direct_extend_common_params_v3",
                null
            )
            // Here the CMS string is appended after the built-in common parameter list rather than
            // replacing it; a null or empty CMS value leaves the list as it is.
            val str = if (urlExtraParam != null && urlExtraParam.isNotEmpty()) {
                "&uc_param_str=utkpcglblilsgpgigsosntfrvesvchlodndslnmeodpr" + urlExtraParam
            } else {
                "&uc_param_str=utkpcglblilsgpgigsosntfrvesvchlodndslnmeodpr"
            }
            // chid and product are added before signing, so both are in the string passed to
            // UrlSigner.
            val baseUrl = URLUtil.addParam(
                URLUtil.addParam(requestUrl, "chid", chid, true), "product", product, true
            )
            // beta is appended after UrlSigner.sign and so is not part of the signed string.
            val urlToken = UrlSigner.sign(baseUrl + str, false, false) +
                "&beta=${strategy.getTrialMode()}"
            val param = params?.jsonParams ?: JSONObject()
            try {
                // The local clock is shifted by TimeSyncManager's offset; the same value goes into
                // the JSON timestamp and into the token, so the two agree.
                val sendTimestamp = System.currentTimeMillis() + TimeSyncManager.getInstance().getOffset()
                strategy.fillUploadParams(param, chid, product, sendTimestamp, urlList, extraParams, isRetry)
                val appKey = "YOUR_APP_KEY"
                // Fields joined by underscores in fixed order: corrected timestamp, product, stat
                // param, version name, the literal android, appKey and chid. For timestamp 1000,
                // product p and chid c the string starts 1000_p_ and ends _c.
                val rawTokenContent =
                    sendTimestamp.toString() + "_" + product + "_" + StatUtils.getStatParam(false) + "_" + SoftInfo.getVersionName()
                        .toString() + "_android_" + appKey + "_" + chid
                val encryptRawTokenContent: String =
                    EncryptHelper.encryptByExternalKey(rawTokenContent, 20030.toShort(), false)
                // The unencrypted token content is kept in statMap for reporting; only the
                // encrypted, encoded form goes into the request.
                statMap.put("origin_token", rawTokenContent)
                param.put("token", CryptoUtil.encode(encryptRawTokenContent))
                FileUploadLog.logInfo("param keys = ${param.names()}")
            } catch (e: JSONException) {
                FileUploadLog.logError("Json parse error: " + e.message)
                emitter.onError(Exception("Json parse error ${e.message}"))
            }
            statMap["chid"] = chid
            // json_time covers URL and JSON preparation, from jsonStartTime to here, in uptime
            // milliseconds.
            statMap["json_time"] = "${SystemClock.uptimeMillis() - jsonStartTime}"
            val request = UploadRequest()
            try {
                // The callback reports through handleUrlResponse; a synchronous throw from send
                // becomes an RxCustomException with code -1 and the throwable's message.
                request.send(
                    urlToken, param, bytesList, statMap, chid, retryCount, params
                ) { success: Boolean,
                    response: PhotoSolvedResponse?,
                    msg: String? ->
                    handleUrlResponse(requestUrl, jsonStartTime, statMap, emitter, success, response, msg)
                }
            } catch (e: Throwable) {
                emitter.onError(RxCustomException(-1, e.message.toString()))
            }
        }

        private fun handleUrlResponse(
            requestUrl: String, jsonStartTime: Long,
            statMap: MutableMap<String, String>, emitter: ObservableEmitter<PhotoSolvedResponse>,
            success: Boolean?, response: PhotoSolvedResponse?, msg: String?
        ) {
            // A null success counts as failure, as does a true success with a null response. On
            // failure msg follows failed_, so a null msg reads failed_null. filter_service_time is
            // written only on success here, unlike in handleFilterResponse.
            if (success == true && response != null) {
                val debugLog: String = if (requestUrl.endsWith("/api/photo/v1/img/bytes")) {
                    "request filter service interface success, time: " +
                            (SystemClock.uptimeMillis() - jsonStartTime)
                } else {
                    "request filter service interface success, time: " +
                        (SystemClock.uptimeMillis() - jsonStartTime).toString() + " }"
                }
                FileUploadLog.logTrace(debugLog)
                statMap["filter_service_success"] = "1"
                statMap["filter_service_time"] =
                    "${SystemClock.uptimeMillis() - jsonStartTime}"
                emitter.onNext(response)
            } else {
                statMap["filter_service_success"] = "0"
                emitter.onError(RxCustomException(-1, "failed_$msg"))
            }
        }

        /**
         * Body of the STS-token path: unlike sendDirectUpload it uses an uncorrected local
         * timestamp, never marks a retry, and signs selected JSON fields plus the STS token
         * instead of sending an encrypted token string.
         */
        private fun uploadImageBytes(
            bytes: ByteArray?, imageUrl: String?, bucketName: String?,
            requestUrl: String, chid: String, product: String,
            strategy: AbsUploadStrategy, params: UploadParams?,
            extraParams: MutableMap<String, String>?, ossChid: String?,
            objectName: String?, token: String?, statMap: MutableMap<String, String>,
            retryCount: Int, emitter: ObservableEmitter<PhotoSolvedResponse>
        ) {
            val jsonStartTime = SystemClock.uptimeMillis()
            FileUploadLog.logTrace(
                "request filter service interface start, byteLength: "
                    + (bytes?.size ?: 0) / 1024 + "K " + " imageUrl: $imageUrl" + "  bucketName:" + bucketName
            )
            val normalUrlExtraParam = CMSService.getInstance().getParamConfig(
                "cd_direct_common_params",
                null
            )
            // Here a CMS value replaces the built-in parameter list outright whenever it is
            // non-null, even if it is empty.
            val str = normalUrlExtraParam
                ?: "&uc_param_str=utkpcglblilsgpgigsosntfrvesvchlodndspr"
            val baseUrl = URLUtil.addParam(requestUrl, "chid", chid, true)
            val preSignUrl = URLUtil.addParam(baseUrl, "product", product, true)
            val urlToken = UrlSigner.sign(preSignUrl + str, false, false) +
                "&beta=${strategy.getTrialMode()}"
            val param = params?.jsonParams ?: JSONObject()
            try {
                val sendTimestamp = System.currentTimeMillis()
                // A single imageUrl becomes a one-element list, so fillUploadParams writes it
                // under imgUrl.
                strategy.fillUploadParams(
                    param, chid, product,
                    sendTimestamp, imageUrl?.let { listOf(it) }, extraParams, false
                )
                // The three OSS fields are written only together; if any of them is null, none are
                // written.
                if (ossChid != null && bucketName != null && objectName != null) {
                    param.put(strategy.ossChidKey, ossChid)
                    param.put(strategy.bucketNameKey, bucketName)
                    param.put(strategy.objectNameKey, objectName)
                }
                // Must follow every put above, because buildSignQuery reads those fields back from
                // param to form the signed string.
                param.put("token", CryptoUtil.encode(strategy.buildSignQuery(param, token)))
                FileUploadLog.logInfo("param keys = ${param.names()}")
            } catch (e: JSONException) {
                FileUploadLog.logError("Json parse error: " + e.message)
                emitter.onError(Exception("Json parse error ${e.message}"))
            }
            statMap["chid"] = chid
            statMap["json_time"] = "${SystemClock.uptimeMillis() - jsonStartTime}"
            val request = UploadRequest()
            try {
                request.send(
                    urlToken, param, bytes?.let { listOf(it) }, statMap,
                    chid, retryCount, params,
                    ) { success: Boolean,
                    response: PhotoSolvedResponse?,
                    msg: String? ->
                    handleBytesResponse(requestUrl, jsonStartTime, statMap, emitter, success, response, msg)
                }
            } catch (e: Throwable) {
                emitter.onError(RxCustomException(-1, e.message.toString()))
            }
        }

        /**
         * Same outcome rules as handleUrlResponse, but the failure message uses a space, giving
         * failed followed by msg.
         */
        private fun handleBytesResponse(
            requestUrl: String, jsonStartTime: Long,
            statMap: MutableMap<String, String>, emitter: ObservableEmitter<PhotoSolvedResponse>,
            success: Boolean?, response: PhotoSolvedResponse?, msg: String?
        ) {
            if (success == true && response != null) {
                if (requestUrl.endsWith("/api/photo/v1/img/bytes")) {
                    FileUploadLog.logTrace(
                        "request filter service interface success, time: " +
                            "${SystemClock.uptimeMillis() - jsonStartTime}"
                    )
                } else {
                    FileUploadLog.logTrace(
                        "request filter service interface success, time: " +
                            (SystemClock.uptimeMillis() - jsonStartTime).toString() + "  }"
                    )
                }
                statMap["filter_service_success"] = "1"
                statMap["filter_service_time"] =
                    "${SystemClock.uptimeMillis() - jsonStartTime}"
                emitter.onNext(response)
            } else {
                statMap["filter_service_success"] = "0"
                emitter.onError(RxCustomException(-1, "failed $msg"))
            }
        }

        /**
         * Builds a new JSONObject instead of using params.jsonParams and fills it inline instead
         * of through fillUploadParams: extraParams go to ext unfiltered, so upload_file_type is
         * forwarded, the file name always ends in .jpg, and no isRetry key is written.
         */
        private fun uploadImageBytesSecure(
            bytes: ByteArray?, imageUrl: String?, bucketName: String?,
            requestUrl: String, chid: String, product: String,
            strategy: AbsUploadStrategy, extraParams: MutableMap<String, String>?,
            ossChid: String?, objectName: String?, statMap: MutableMap<String, String>,
            params: UploadParams?, emitter: ObservableEmitter<PhotoSolvedResponse>
        ) {
            val jsonStartTime = SystemClock.uptimeMillis()
            FileUploadLog.logTrace(
                "request filter service interface start, byteLength: "
                    + (bytes?.size ?: 0) / 1024 + "K " + " imageUrl: $imageUrl" + "  bucketName:" + bucketName
            )
            val secureUrlExtraParam = CMSService.getInstance().getParamConfig(
                    "cd_direct_common_params",
                    null
                )
            val str = secureUrlExtraParam
                ?: "&uc_param_str=utkpcglblilsgpgigsosntfrvesvchlodndspr"
            val baseUrl = URLUtil.addParam(requestUrl, "chid", chid, true)
            val preSignUrl = URLUtil.addParam(baseUrl, "product", product, true)
            // is_security and beta are appended after signing and are not part of the signed
            // string.
            val urlToken = UrlSigner.sign(preSignUrl + str, false, false) +
                "&is_security=true&beta=${strategy.getTrialMode()}"
            val param = JSONObject()
            try {
                strategy.putExtParams(extraParams, param)
                param.put("chid", chid)
                param.put("fileName", "${UUID.randomUUID()}".replace("-", "") + ".jpg")
                param.put("product", product)
                param.put("timestamp", System.currentTimeMillis().toString())
                imageUrl?.let { param.put("imgUrl", imageUrl) }
                if (ossChid != null && bucketName != null && objectName != null) {
                    param.put(strategy.ossChidKey, ossChid)
                    param.put(strategy.bucketNameKey, bucketName)
                    param.put(strategy.objectNameKey, objectName)
                }
                param.put(strategy.retImgUrlKey, "true")
                val systemInfo = DeviceInfo3.provider
                param.put("ve", systemInfo.getVersionName())
                param.put("sv", systemInfo.getSubVersioin())
                param.put("ut", StatUtils.getStatParam(true))
                param.put("kp", CameraAccountManager.getInstance().getKp())
                param.put("cookie", CacheManager.getCookie())
                try {
                    param.put("bucket", URLEncoder.encode(
                        ABTestHelper.getInstance().dataIds, "utf-8")
                    )
                } catch (_: Exception) {
                }
                FileUploadLog.logInfo("param keys = ${param.names()}")
            } catch (e: JSONException) {
                FileUploadLog.logError("Json parse error: " + e.message)
                emitter.onError(Exception("Json parse error ${e.message}"))
            }
            statMap["chid"] = chid
            statMap["json_time"] = "${SystemClock.uptimeMillis() - jsonStartTime}"
            val request = SecureUploadRequest()
            try {
                // The JSON and the raw bytes travel together as one Pair; bytes can be null when
                // only an image URL is given.
                val pair: Pair<JSONObject, ByteArray?> = android.util.Pair(param, bytes)
                request.send(
                    urlToken, pair, statMap, chid, params) {
                    success: Boolean,
                    response: PhotoSolvedResponse?,
                    msg: String? ->
                    handleFilterResponse(statMap, jsonStartTime, requestUrl, emitter, success, response, msg)
                }
            } catch (e: BaxiaSecurityException) {
                // Rethrown unwrapped so it keeps its type through create's onError, letting
                // retryAfterBaxiaError recognise it and turn off the secure path.
                throw e
            } catch (e: Throwable) {
                // Records elapsed time on a send failure as well, since handleFilterResponse does
                // not run in this case.
                statMap["filter_service_time"] =
                    "${SystemClock.uptimeMillis() - jsonStartTime}"
                emitter.onError(RxCustomException(-1, e.message.toString()))
            }
        }

        private fun handleFilterResponse(statMap: MutableMap<String, String>, jsonStartTime: Long,
             requestUrl: String, emitter: ObservableEmitter<PhotoSolvedResponse>, success: Boolean?,
             response: PhotoSolvedResponse?, msg: String?) {
            // Written before the outcome check, so this path reports filter_service_time for
            // failures as well as successes.
            statMap["filter_service_time"] = "${SystemClock.uptimeMillis() - jsonStartTime}"
            if (success == true && response != null) {
                val debugLog = if (requestUrl.endsWith("/api/photo/v1/img/bytes")) {
                    "request filter service interface success, time: " +
                            (SystemClock.uptimeMillis() - jsonStartTime).toString()
                } else {
                    "request filter service interface success, time: " +
                            (SystemClock.uptimeMillis() - jsonStartTime).toString() + " "
                }
                FileUploadLog.logTrace(debugLog)
                statMap["filter_service_success"] = "1"
                emitter.onNext(response)
            } else {
                statMap["filter_service_success"] = "0"
                val cause = RxCustomException(-1, "failed $msg")
                emitter.onError(cause)
            }
        }

        /**
         * Any error leads to one STS-token attempt with retryCount doubled; only a
         * BaxiaSecurityException also sets baxiaFailed. Unlike retryAfterError, no retry_time is
         * recorded.
         */
        private fun retryAfterBaxiaError(
            statMap: MutableMap<String, String>, strategy: AbsUploadStrategy, chid: String,
            requestUrl: String, product: String, bytesList: List<ByteArray>?,
            urlList: List<String>?, ossChid: String?, bucketName: String?,
            objectName: String?, extraParams: MutableMap<String, String>?,
            retryCount: Int, params: UploadParams?, e: Throwable
        ): Observable<PhotoSolvedResponse> {
            statMap["retry_error"] = e.message ?: ""
            if (e is BaxiaSecurityException) {
                // 当前 baxia 已经失败，不再重试
                baxiaFailed = true
            }
            return strategy.requestMtop(
                chid, requestUrl, product, bytesList?.firstOrNull(),
                urlList?.firstOrNull(), ossChid, bucketName, objectName, statMap,
                extraParams, retryCount * 2, params
            )
        }
    }

    /**
     * ext holds the map serialized as a JSON string, not a nested object: a map with a mapped to 1
     * gives the text {"a":"1"}. A null or empty map writes no ext key.
     */
    private fun putExtParams(map: Map<String, String>?, json: JSONObject) {
        // 业务透传参数
        if (!map.isNullOrEmpty()) {
            val extJson = JSONObject()
            map.forEach { e -> extJson.put(e.key, e.value) }
            json.put(extKey, extJson.toString())
        }
    }

    private fun fillUploadParams(
        json: JSONObject, chid: String, product: String, timestamp: Long,
        urlList: List<String>?, map: MutableMap<String, String>?,
        isRetry: Boolean
    ) {
        // upload_file_type is read from the caller's map and filtered out before putExtParams runs,
        // so it is never forwarded in ext. The caller's map keeps that key. Only an exact
        // "heic" gives a .heic file name.
        val fileSuffix = if (TextUtils.equals(
                map?.get("upload_file_type"), FileType.HEIC.typeName
            )
        ) {
            "heic"
        } else {
            "jpg"
        }
        putExtParams(map?.filterKeys { it != "upload_file_type" }, json)
        json.put("chid", chid)
        // isRetry is written only when true; a first attempt carries no isRetry key at all.
        if (isRetry) {
            json.put("isRetry", "true")
        }
        // A random UUID with its dashes removed gives 32 hex characters, followed by .jpg or
        // .heic.
        json.put("fileName", "${UUID.randomUUID()}".replace("-", "") + ".$fileSuffix")
        json.put("product", product)
        json.put("timestamp", timestamp.toString())
        // One URL goes under imgUrl, more than one under imgUrlList, and a null or empty list
        // writes neither.
        urlList?.also {
            if (it.size == 1) {
                json.put(imgUrlKey, it.first())
            } else if (it.size > 1) {
                json.put("imgUrlList", it)
            }
        }
        json.put(retImgUrlKey, "true")
        val systemInfo = DeviceInfo3.provider
        json.put("ve", systemInfo.getVersionName())
        json.put("sv", systemInfo.getSubVersioin())
        json.put("ut", StatUtils.getStatParam(true))
        json.put("kp", CameraAccountManager.getInstance().getKp())
        json.put("cookie", CacheManager.getCookie())
        // A failure reading or encoding the A/B data ids is swallowed and the bucket key is left
        // out.
        try {
            json.put(
                "bucket",
                URLEncoder.encode(ABTestHelper.getInstance().dataIds, "utf-8")
            )
        } catch (_: Exception) {
        }
    }

    /**
     * A CMS value of exactly 1 wins; any other CMS value defers to the local app config, whose
     * default is 0.
     */
    private fun getTrialMode(): String {
        val isCMSTrial = CMSService.getInstance().getParamConfig("camera_trial_url", "0")
        val isTrial = AppConfig.getConfig().getString("camera_direct_trial", "0")
        return when {
            isCMSTrial == "1" -> isCMSTrial
            else -> isTrial!!
        }
    }

    /**
     * Copies the listed keys that json has into a TreeMap, adds issueToken when given, and joins
     * key=value pairs with & in sorted key order. With fileName a.jpg, retImgUrl true and
     * issueToken t the result is fileName=a.jpg&issueToken=t&retImgUrl=true. Values are joined as
     * they are, without URL encoding.
     */
    private fun buildSignQuery(json: JSONObject, issueToken: String?): String {
        val treeMap = TreeMap<String, String>()
        val keyList = listOf(
            ossChidKey, fileNameKey, imgUrlKey, bucketNameKey,
            objectNameKey, retImgUrlKey, extKey
        )
        keyList.forEach { key ->
            if (json.has(key)) treeMap[key] = json.getString(key)
        }
        if (issueToken != null) treeMap["issueToken"] = issueToken
        var size = treeMap.size
        val iterator = treeMap.iterator()
        val builder = StringBuilder()
        while (iterator.hasNext()) {
            val next = iterator.next()
            builder.append("${next.key}=${next.value}")
            // size counts down the entries left, so & follows every pair but the last; three
            // entries get two separators.
            if (size-- > 1) builder.append("&")
        }
        return builder.toString()
    }

    /**
     * Implemented by subclasses; each emitted Pair carries the parsed response data and a nullable
     * byte array.
     */
    abstract fun requestUrls(
        chid: String,
        urlList: MutableList<String>,
        product: String,
        statMap: MutableMap<String, String>,
        extraParams: MutableMap<String, String>?,
        retryCount: Int,
        params: UploadParams?
    ): Observable<Pair<PhotoResponseBean.Data, ByteArray?>>

    /**
     * Bytes counterpart of requestUrls, with the same return shape.
     */
    abstract fun requestBytes(
        chid: String,
        bytesList: MutableList<ByteArray>,
        product: String,
        statMap: MutableMap<String, String>,
        extraParams: MutableMap<String, String>?,
        retryCount: Int,
        params: UploadParams?
    ): Observable<Pair<PhotoResponseBean.Data, ByteArray?>>

    /**
     * Sets baxia to 0, overwriting the 1 written when this runs as a fallback from the secure
     * path. The upload starts only when the STS token observable emits; concatMap runs one upload
     * per token, in order.
     */
    private fun requestMtop(
        chid: String, requestUrl: String, product: String, bytes: ByteArray?,
        imageUrl: String?, ossChid: String?, bucketName: String?,
        objectName: String?, statMap: MutableMap<String, String>,
        extraParams: MutableMap<String, String>?, retryCount: Int,
        params: UploadParams?
    ): Observable<PhotoSolvedResponse> {
        statMap["baxia"] = "0"
        return MtopStsTokenHelp.getHelper().getTokenObservable(statMap)
            .concatMap { token: String ->
                Observable.create<PhotoSolvedResponse> { emitter ->
                    uploadImageBytes(
                        bytes, imageUrl, bucketName, requestUrl, chid, product, this,
                        params, extraParams, ossChid, objectName, token, statMap, retryCount, emitter
                    )
                }
            }
    }

    /**
     * v3_toten marks that the V3 token flow ran. sendDirectUpload runs inside create, so the send
     * happens on subscription and its callback drives the emitter.
     */
    private fun requestV3(
        chid: String, requestUrl: String, product: String,
        bytesList: List<ByteArray>?, urlList: List<String>?,
        statMap: MutableMap<String, String>, extraParams: MutableMap<String, String>?,
        retryCount: Int, params: UploadParams?, isRetry: Boolean
    ): Observable<PhotoSolvedResponse> {
        statMap["v3_toten"] = "1"
        return Observable.create<PhotoSolvedResponse> { emitter ->
            sendDirectUpload(
                requestUrl, chid, product, this, params, urlList,
                extraParams, isRetry, statMap, bytesList, retryCount, emitter
            )
        }
    }

    /**
     * Copies server-side timings from the response logData into statMap and one trace line; null
     * fields are skipped and nothing happens when logData is null. Call it after a response
     * handler has written filter_service_time, or sock_time uses 0.
     */
    protected fun recordTimingStats(
        statMap: MutableMap<String, String>,
        bean: PhotoResponseBean.Data
    ) {
        val logData = bean.logData
        if (logData != null) {
            val logBuilder = StringBuilder()
            logData.downFileTime?.toLong()?.let {
                statMap["filter_down_file_time"] = it.toString()
                logBuilder.append("filter_down_file_time:")
                logBuilder.append(it.toString())
                logBuilder.append(";")
            }

            logData.reqTime?.toLong()?.let {
                statMap["filter_req_time"] = it.toString()
                logBuilder.append("filter_req_time:")
                logBuilder.append(it.toString())
                logBuilder.append(";")
            }
            logData.uploadFileTime?.toLong()?.let {
                statMap["filter_upload_time"] = it.toString()
                logBuilder.append("filter_upload_time:")
                logBuilder.append(it.toString())
                logBuilder.append(";")
            }
            logData.totalTime?.toLong()?.let { filterTotalTime ->
                statMap["filter_total_time"] = filterTotalTime.toString()
                logBuilder.append("filter_total_time:")
                logBuilder.append(filterTotalTime.toString())
                logBuilder.append(";")

                // sock_time is the client-measured filter_service_time minus the server total: 800
                // and 650 give 150. A missing or non-numeric filter_service_time counts as 0,
                // giving a negative result. runCatching keeps a failure here from stopping the
                // remaining fields.
                runCatching {
                    val serverTotalTime = statMap["filter_service_time"]?.toLongOrNull() ?: 0L
                    val sockTime = serverTotalTime - filterTotalTime
                    statMap["sock_time"] = sockTime.toString()

                    logBuilder.append("filter_service_time:")
                    logBuilder.append("${statMap["filter_service_time"]}")
                    logBuilder.append(";")

                    logBuilder.append("sock_time:")
                    logBuilder.append("${statMap["sock_time"]}")
                    logBuilder.append(";")
                    Log.e("TestTime", "task request_server_total_time=" + logData.totalTime + " socket_time=" + statMap["sock_time"])
                }
            }
            logData.uploadRetFileTime?.toLong()?.let {
                statMap["upload_ret_time"] = it.toString()
                logBuilder.append("upload_ret_time:")
                logBuilder.append(it.toString())
                logBuilder.append(";")
            }
            logData.reqStartTime?.toLong()?.let {
                statMap["filter_req_start_time"] = it.toString()
                logBuilder.append("filter_req_start_time:")
                logBuilder.append(it.toString())
                logBuilder.append(";")
            }
            FileUploadLog.logTrace("filter_time_info { $logBuilder }")
        }
    }
}
