/*
 * Gives upload strategies a way to download an OSS object as bytes, along with a CMS-controlled
 * root folder for upload paths. downloadBytes requests an STS key for the bucket and builds a
 * client from its credentials and endpoint. It then issues the object request with an
 * OssDownloadCallback that passes the bytes or the error to the emitter. The statMap is shared by
 * the key request and the callback, which both write statistics into it. A failure while getting
 * the client goes straight to the emitter.
 */
package com.alrivik.feature.study.edit.task.net.direct.upload

import android.text.TextUtils
import appcontext.AppContextHolder
import cms.CmsConfig
import com.alrivik.feature.study.edit.task.net.direct.mtop.DownloadPageView
import app.upload5.FileUploadLog
import app.upload3.OssUploadService
import app.upload3.OssUploadServiceImpl
import osscredential.OssCredentials
import osslog.DebugLogger
import ossmodel.OssGetObjectRequest
import io.reactivex.Observable
import reactive.Single

abstract class OssDownloadStrategy : AbsUploadStrategy() {

    companion object UploadPathProvider {
        // Root folder for uploaded images, switched by a CMS flag
        fun getRootPath(): String {
            // With the flag on, uploads go under "client_upload/image/". The default (false) gives
            // "image/".
            return if (CmsConfig.getBoolean("camera_oss_upload_add_rootpath", false)) {
                "client_upload/image/"
            } else {
                "image/"
            }
        }
    }


    protected fun downloadBytes(bucketName: String, objectKey: String, statMap: MutableMap<String, String>): Observable<ByteArray> {
        // Taken when downloadBytes is called, not when the result is subscribed, so the recorded
        // time includes any delay before subscription.
        val downloadStartTime = System.currentTimeMillis()
        FileUploadLog.logInfo("download by oss sdk start, bucketName: $bucketName  objectKey: $objectKey")
        // Nothing runs until subscription, and each subscription requests a new key and builds a
        // new client.
        return Single.create<ByteArray> { emitter ->
            val getObjRequest = OssGetObjectRequest(bucketName, objectKey)
            // Progress is only written to the debug log and does not affect the result.
            getObjRequest.setProgressListener { _, currentSize, totalSize ->
                DebugLogger.debug("getobj_progress: $currentSize  total_size: $totalSize", false)
            }
            getAwsClient(bucketName, statMap)
                    .subscribe({ newOssClient ->
                        newOssClient.getBucketInfo(
                                getObjRequest,
                                OssDownloadCallback(downloadStartTime, statMap, emitter, bucketName, objectKey)
                        )
                    }) { throwable ->
                        emitter.onError(throwable)
                    }
        }
    }


    private fun getAwsClient(bucketName: String, statMap: MutableMap<String, String>): Observable<OssUploadService> {
        // Each emitted STS key is mapped to a freshly built client whose credentials are its
        // access id, secret and security token.
        return DownloadPageView.getInstance().requestStsKey(bucketName, statMap).map {
            val mCredentialProvider2 = OssCredentials(
                    it.getAccessId(), it.getAccessSecret(), it.getSecurityToken()
            )
            // Fall back to the default endpoint when the key carries none
            val newOssClient: OssUploadService = if (TextUtils.isEmpty(it.getEndpoint())) {
                OssUploadServiceImpl(
                        AppContextHolder.getContext(),
                        "http://oss-cn-hangzhou.aliyuncs.com",
                        mCredentialProvider2,
                        null
                )
            } else {
                OssUploadServiceImpl(
                        AppContextHolder.getContext(),
                        it.getEndpoint(),
                        mCredentialProvider2,
                        null
                )
            }
            newOssClient
        }
    }
}
