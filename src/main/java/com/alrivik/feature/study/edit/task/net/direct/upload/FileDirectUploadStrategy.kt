/*
 * Sends page images, as raw bytes or as URLs, to a photo endpoint and turns the chunked reply into
 * a pair of response data and optional image bytes. Each request uses a batch URL when more than
 * one page is sent and the single-image path otherwise. It then parses the reply and, when the
 * response has no result image URL, uploads the returned bytes through OssUploader. Finally it
 * records timing stats, or on failure logs the error and stores the raw reply in statMap.
 * Subclasses can override buildImageUploadPath to change the single-image URL.
 */
package com.alrivik.feature.study.edit.task.net.direct.upload

import android.text.TextUtils
import android.util.Log
import android.util.Pair
import cms.CmsConfig
import com.alrivik.feature.cameraasset.util.GsonProvider
import com.alrivik.feature.setting.developer.customize.CameraDevSettings
import com.alrivik.feature.study.edit.task.net.direct.bean.PhotoResponseBean
import com.alrivik.feature.study.edit.task.net.direct.bean.PhotoSolvedResponse
import com.ucweb.common.util.thread.ThreadManager
import io.reactivex.internal.schedulers.ExecutorScheduler
import app.upload5.ChunkParser
import app.upload5.FileUploadLog
import app.upload5.OssUploader
import directupload.UploadParams
import io.reactivex.Observable

open class FileDirectUploadStrategy : OssDownloadStrategy() {

    /**
     * Defaults to true when the CMS key is unset, so the v3 path is used. The same flag is also
     * passed on to request.
     */
    fun useV3TokenCheckApi(): Boolean = CmsConfig.getBoolean("cms_use_v3_token_check_api", true)

    /**
     * Picks the v3 or v1 path from the CMS flag, then prefixes a host: uploadParams.host when
     * non-empty, otherwise the staging host in the pub environment or the AbsUploadStrategy API
     * host. Example: host null, not pub env, flag true gives getApiUrlHost() +
     * "/api/photo/v3/img/bytes".
     */
    protected open fun buildImageUploadPath(uploadParams: UploadParams?): String {
        return (if (useV3TokenCheckApi()) { "/api/photo/v3/img/bytes" } else { "/api/photo/v1/img/bytes" }).let {
            val host = uploadParams?.host
            val url = if (TextUtils.isEmpty(host)) {
                if (CameraDevSettings.isPubEnv()) {
                    "https://staging.example"
                } else {
                    AbsUploadStrategy.getApiUrlHost()
                }
            } else {
                host
            }
            "$url$it"
        }
    }

    /**
     * Unlike the single-image path, the batch URL ignores uploadParams and the v3 flag, so only
     * the environment decides the host.
     */
    private fun buildBatchUploadUrl(): String {
        return if (CameraDevSettings.isPubEnv()) {
            "https://staging.example/api/w0fmXKinyvhm9DW/FrJPdI6URhPme9y"
        } else {
            AbsUploadStrategy.getApiUrlHost() + "/api/w0fmXKinyvhm9DW/FrJPdI6URhPme9y"
        }
    }

    override fun requestBytes(
        chid: String,
        bytes: MutableList<ByteArray>,
        product: String,
        statMap: MutableMap<String, String>,
        extraMap: MutableMap<String, String>?,
        retryCount: Int,
        uploadParams: UploadParams?
    ): Observable<Pair<PhotoResponseBean.Data, ByteArray?>> {
        // Three pages go to buildBatchUploadUrl, while one page or an empty list goes to
        // buildImageUploadPath.
        val batchUpload = bytes.size > 1
        // Captured by the map and doOnError lambdas so that a failure after the reply arrives can
        // log and store the raw response text. If request itself fails, it stays empty.
        var responseData = ""
        //多页上传调用新接口
        return request(
            chid,
            if (batchUpload) buildBatchUploadUrl() else buildImageUploadPath(uploadParams),
            product, bytes,
            null, null, null, null,
            statMap, extraMap,
            useV3TokenCheckApi(),
            batchUpload, retryCount, uploadParams
        ).subscribeOn(ExecutorScheduler(ThreadManager.getExecutor(), false)).map {
            responseData = it.data
            //解析json
            val pair = ChunkParser.parseChunks(it.bytes)
            val response = GsonProvider.getGson().fromJson(pair.first ?: "", PhotoResponseBean::class.java)
            FileUploadLog.logTrace("response: ${response.data}  chid=$chid")
            Pair(response.data, pair.second)
        }.concatMap { pair ->
            // no result image url: upload the returned image bytes and use their url
            if (TextUtils.isEmpty(pair.first?.retImgUrl) && pair.second != null && pair.second.isNotEmpty()) {
                // concatMap waits for this upload before emitting, so recordTimingStats sees the
                // filled-in retImgUrl. The first value of the upload result becomes the URL.
                OssUploader.uploadBytes(pair.second).map { uploaded ->
                    pair.first.retImgUrl = uploaded.first
                    pair
                }
            } else {
                Observable.just(pair)
            }
        }.doOnNext {
            //timing
            recordTimingStats(statMap, it.first)
        }.doOnError {
            FileUploadLog.logError("FileDirectUploadStrategy errorMessage:${Log.getStackTraceString(it)} responseData: $responseData")
            // Kept in statMap so callers can report the raw reply after an error.
            statMap["response_error_data"] = responseData
        }
    }

    /**
     * Mirrors requestBytes, but pages are passed as URLs in the image-URL slot with a null bytes
     * argument, and subscribeOn is applied at the end of the chain.
     */
    override fun requestUrls(
        chid: String,
        imageUrls: MutableList<String>,
        product: String,
        statMap: MutableMap<String, String>,
        extraMap: MutableMap<String, String>?,
        retryCount: Int,
        uploadParams: UploadParams?
    ): Observable<Pair<PhotoResponseBean.Data, ByteArray?>> {
        val batchUpload = imageUrls.size > 1
        var responseData = ""
        //多页上传调用新接口
        return request(
            chid,
            if (batchUpload) buildBatchUploadUrl() else buildImageUploadPath(uploadParams),
            product, null,
            imageUrls, null, null, null,
            statMap, extraMap,
            useV3TokenCheckApi(),
            batchUpload, retryCount, uploadParams
        ).map {
            responseData = it.data
            //解析json
            val pair = ChunkParser.parseChunks(it.bytes)
            val response = GsonProvider.getGson().fromJson(pair.first, PhotoResponseBean::class.java)
            FileUploadLog.logTrace("response: ${response.data}")
            Pair(response.data, pair.second)
        }.concatMap { pair ->
            // no result image url: upload the returned image bytes and use their url
            if (TextUtils.isEmpty(pair.first.retImgUrl) && pair.second != null && pair.second.isNotEmpty()) {
                OssUploader.uploadBytes(pair.second).map { uploaded ->
                    pair.first.retImgUrl = uploaded.first
                    pair
                }
            } else {
                Observable.just(pair)
            }
        }.doOnNext {
            //timing
            recordTimingStats(statMap, it.first)
        }.doOnError {
            FileUploadLog.logError("FileDirectUploadStrategy errorMessage:${Log.getStackTraceString(it)} responseData: $responseData")
            statMap["response_error_data"] = responseData
        }.subscribeOn(ExecutorScheduler(ThreadManager.getExecutor(), false))
    }
}
