/*
 * Sends image bytes or image links to a photo endpoint, parses the JSON reply into a result
 * record, then fetches the result image that record points to. Both request methods build the same
 * chain: request, Gson parse, error logging, timing stats, then one download whose source is
 * chosen per reply, all subscribed on the ThreadManager executor. The caller's statMap is shared
 * along the chain and receives error data, timing and a download_by_oss flag. Each emission pairs
 * the result record with the image bytes, or with null bytes when the reply names no image.
 */
package com.alrivik.feature.study.edit.task.net.direct.upload

import android.util.Log
import android.util.Pair
import com.uc.sdk.cms.CMSService
import com.alrivik.feature.cameraasset.util.AssetBatchRunnable
import com.alrivik.feature.setting.developer.customize.CameraDevSettings
import com.alrivik.feature.study.edit.task.net.direct.bean.PhotoResponseBean
import com.alrivik.feature.study.edit.task.net.direct.bean.PhotoSolvedResponse
import com.ucweb.common.util.thread.ThreadManager
import io.reactivex.internal.schedulers.ExecutorScheduler
import app.upload5.FileUploadLog
import directupload.UploadParams
import io.reactivex.Observable

/**
 * 上传图片字节或图片链接，并下载服务端返回的结果图
 */
class FileUrlUploadStrategy : OssDownloadStrategy() {

    // 是否走 OSS SDK 下载结果图
    private fun isOssDownloadEnabled(): Boolean {
        // Read on every call; only the exact value "1" turns OSS download on, so a missing key
        // falls back to "0" and leaves it off.
        return CMSService.getInstance().getParamConfig("cms_file_download_by_oss_sdk_enable", "0") == "1"
    }


    /**
     * uploadParams is not read; the host depends only on CameraDevSettings.isPubEnv(), and every
     * other case uses the main host with the same path.
     */
    protected fun getUploadUrl(uploadParams: UploadParams?): String {
        return when {
            CameraDevSettings.isPubEnv() -> "https://pre-api.example/api/photo/v1/img/file"
            else -> AbsUploadStrategy.getMainUrlHost() + "/api/photo/v1/img/file"
        }
    }

    /**
     * For every combination of fields, the download choice below picks the same source as
     * requestUrls; only the condition is written in inverted form.
     */
    override fun requestBytes(
        chid: String,
        bytes: MutableList<ByteArray>,
        product: String,
        statMap: MutableMap<String, String>,
        abData: MutableMap<String, String>?,
        enableCrop: Int,
        uploadParams: UploadParams?
    ): Observable<Pair<PhotoResponseBean.Data, ByteArray?>> {
        // Captured by the lambdas so the raw reply can be logged if parsing fails; it stays empty
        // when the request itself errors before any reply arrives.
        var errorResponseJson = ""

        return request(
            chid,
            getUploadUrl(uploadParams),
            product,
            bytes,
            statMap = statMap,
            extraParams = abData
        )
            .map({ response: PhotoSolvedResponse ->
                errorResponseJson = response.data
                // The reply text is stored before parsing, so a Gson failure still reports the
                // text that could not be parsed.
                AssetBatchRunnable.getGson().fromJson(
                    response.data,
                    PhotoResponseBean::class.java
                )
            })
            .map { it.data }
            .doOnError {
                // Sits before concatMap, so it sees request and parse errors but not failures of
                // the later image download.
                FileUploadLog.logError(
                    "FileURLUploadStrategy uploadBytes errorMessage:" + Log.getStackTraceString(
                        it
                    ) + "  responseData: " + errorResponseJson
                )
                // The error itself still flows on to the subscriber; this only copies the raw
                // reply into the caller's stats.
                statMap["response_error_data"] = "responseData " + errorResponseJson
            }
            .doOnNext { data ->
                recordTimingStats(statMap, data)
            }
            .concatMap<Pair<PhotoResponseBean.Data, ByteArray?>> { data ->
                // 没有结果图信息时不下载
                if (data.retImgUrl.isNullOrBlank() && data.retImgBucketName.isNullOrBlank() && data.retImgObjectName.isNullOrBlank()) {
                    // Null bytes mark a reply with no URL, bucket or object, and nothing is
                    // downloaded.
                    Observable.just(Pair(data, null))
                } else {
                    // 云端 object 信息 优先 OSS 获取图片 返回值 url
                    val ossUpDown = !data.retImgBucketName.isNullOrBlank() && !data.retImgObjectName.isNullOrBlank()
                    // The URL download is used unless bucket and object are both set and either
                    // the URL is blank or the switch is on. Example: bucket "b", object "o", a
                    // non-blank URL and config "0" give download_by_oss "0"; the same reply with
                    // config "1" goes to OSS. With only one of bucket or object set, the URL path
                    // is taken even when the URL is blank.
                    val objRet = if ((!data.retImgUrl.isNullOrBlank() || !ossUpDown) && (!ossUpDown || !isOssDownloadEnabled())) {
                        statMap["download_by_oss"] = "0"
                        SKDownloadHelper.downloadBytes(
                            data.retImgUrl,
                            statMap,
                            false
                        )
                    } else {
                        statMap["download_by_oss"] = "1"
                        // downloadBytes from the OSS parent class fetches by bucket and object
                        // names.
                        downloadBytes(
                            data.retImgBucketName,
                            data.retImgObjectName,
                            statMap
                        )
                    }

                    // Keeps the parsed record alongside the fetched bytes so the caller gets both
                    // in one emission.
                    objRet.map { Pair(data, it) }
                }
            }.subscribeOn(
                ExecutorScheduler(
                    ThreadManager.getExecutor(),
                    false,
                )
            )
    }

    /**
     * Same chain as requestBytes, but the request carries image links instead of bytes, and its
     * error log is tagged uploadUrl.
     */
    override fun requestUrls(
        chid: String,
        imageUrls: MutableList<String>,
        product: String,
        statMap: MutableMap<String, String>,
        abData: MutableMap<String, String>?,
        enableCrop: Int,
        uploadParams: UploadParams?
    ): Observable<Pair<PhotoResponseBean.Data, ByteArray?>> {
        var errorResponseJson = ""

        return request(
            chid,
            getUploadUrl(uploadParams),
            product,
            urlList = imageUrls,
            statMap = statMap,
            extraParams = abData
        )
            .map({ response: PhotoSolvedResponse ->
                errorResponseJson = response.data
                AssetBatchRunnable.getGson().fromJson(
                    response.data,
                    PhotoResponseBean::class.java
                )
            })
            .map { it.data }
            .doOnError {
                FileUploadLog.logError(
                    "FileURLUploadStrategy uploadUrl errorMessage:" + Log.getStackTraceString(
                        it
                    ) + "  responseData: " + errorResponseJson
                )
                statMap["response_error_data"] = "responseData " + errorResponseJson
            }
            .doOnNext { data ->
                recordTimingStats(statMap, data)
            }
            .concatMap<Pair<PhotoResponseBean.Data, ByteArray?>> { data ->
                // 没有结果图信息时不下载
                if (data.retImgUrl.isNullOrBlank() && data.retImgBucketName.isNullOrBlank() && data.retImgObjectName.isNullOrBlank()) {
                    Observable.just(Pair(data, null))
                } else {
                    // 云端 object 信息 优先 OSS 获取图片 返回值 url
                    val ossUpDown = !data.retImgBucketName.isNullOrBlank() && !data.retImgObjectName.isNullOrBlank()
                    // OSS is used only when bucket and object are both set and the URL is blank or
                    // the switch is on; every other reply with some result field set goes to the
                    // URL download.
                    val objRet = if (ossUpDown && (data.retImgUrl.isNullOrBlank() || isOssDownloadEnabled())) {
                        statMap["download_by_oss"] = "1"
                        downloadBytes(
                            data.retImgBucketName,
                            data.retImgObjectName,
                            statMap
                        )
                    } else {
                        statMap["download_by_oss"] = "0"
                        SKDownloadHelper.downloadBytes(
                            data.retImgUrl,
                            statMap,
                            false
                        )
                    }

                    objRet.map { Pair(data, it) }
                }
            }.subscribeOn(
                ExecutorScheduler(
                    ThreadManager.getExecutor(),
                    false,
                )
            )
    }
}
