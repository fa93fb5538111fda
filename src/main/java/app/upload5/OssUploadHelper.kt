/*
 * Uploads byte arrays to an object storage bucket and signs download URLs, using a client built
 * from a freshly requested STS key. Each upload is an Observable: uploadBytesToOss wraps the data
 * and moves work to the ThreadManager executor. uploadToEmitter then builds the object key and put
 * request, fetches a client and hands the request to it with an UploadCallback, which emits a
 * (public URL, tag) pair or an error. uploadFiles chains one such upload per path and gathers the
 * pairs into one list. Every upload and signing builds a new client from a requested STS key.
 */
package app.upload5

import android.text.TextUtils
import android.util.Pair
import com.bririlin.sdk.android.oss.ClientException
import com.bririlin.sdk.android.oss.ServiceException
import com.uc.sdk.cms.CMSService
import com.uc.sdk.ulog.ULog
import com.alrivik.base.rxutils.RxCustomException
import com.alrivik.feature.study.edit.task.net.direct.mtop.DownloadPageView
import com.alrivik.feature.study.edit.task.net.direct.mtop.OssStsKey
import com.alrivik.feature.study.edit.task.net.direct.upload.OssDownloadStrategy
import com.ucweb.common.util.thread.ThreadManager
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.schedulers.ExecutorScheduler
import java.util.UUID
import kotlin.jvm.JvmStatic
import kotlin.jvm.internal.Ref
import app.files.FileUtils
import app.upload3.OssUploadService
import app.upload3.OssUploadServiceImpl
import app.upload3.UploadConfig2
import appcontext.AppContextHolder
import osscredential.OssCredentials
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import ossmodel.OssPutObjectRequest
import ossmodel.OssPutObjectResult
import osscallback.OssCompletionListener

object OssUploadHelper {

    @JvmStatic
    fun uploadFiles(
        paths: List<String>
    ): Observable<List<Pair<String?, String?>>> {
        // Each entry is a cold Observable, so no file is read or uploaded until the returned
        // Observable is subscribed.
        val singles: MutableList<Observable<Pair<String?, String?>>> = ArrayList(paths.size)
        for (path in paths) {
            // The path is both read and passed on as objectName, which uploadToEmitter receives as
            // its tag, so each result pair carries the path as its second element.
            val nn = Observable.just(path)
                .map { FileUtils.readFileBytes(it) }
                .flatMap(uploadByteArray(path))
            singles.add(nn)
        }

        // concatMap subscribes to the next upload only after the previous one completes, so
        // uploads run one at a time and the list order matches paths. Any failure ends the whole
        // list with that error, and an empty paths list emits one empty list.
        return Observable.fromIterable(singles).concatMap(Functions.identity()).toList().toObservable()
    }

    /**
     * Adapts uploadBytesToOss to flatMap with null prefix, file name, extras and tag, so every
     * file gets the default prefix and a random ".jpg" key.
     */
    private fun uploadByteArray(path: String?): (ByteArray) -> Observable<Pair<String?, String?>> {
        return { byteArray: ByteArray ->
            uploadBytesToOss(
                byteArray,
                path,
                null,
                null,
                null,
                null
            )
        }
    }

    @JvmStatic
    fun uploadBytesToOss(
        data: ByteArray?,
        objectName: String?,
        extras: MutableMap<String, String>?,
        serviceTag: String?,
        bucket: String?,
        tag: String?
    ): Observable<Pair<String?, String?>> {
        // The arguments are reordered downstream: bucket becomes the directory prefix, serviceTag
        // the file name, and objectName the tag returned in the result pair. The tag inside this
        // Pair is only read when data is null.
        return Observable.just<Pair<ByteArray?, String?>>(Pair<ByteArray?, String?>(data, tag))
            .flatMap(uploadPairObservable(bucket, serviceTag, extras, objectName))
            .subscribeOn(ExecutorScheduler(ThreadManager.getExecutor(), false))
    }

    @JvmStatic
    fun signObjectUrl(objectName: String, validTime: Long): Observable<String> {
        // Emits exactly one signed URL and then completes, or emits the error from the STS key
        // request.
        return Observable.create<String> { emitter: ObservableEmitter<String> ->
            emitSignedUrl(
                objectName,
                validTime,
                emitter
            )
        }
    }

    private fun uploadPairObservable(
        bucket: String?,
        serviceTag: String?,
        extras: MutableMap<String, String>?,
        objectName: String?
    ): (Pair<ByteArray?, String?>) -> Observable<Pair<String?, String?>> {
        return { p: Pair<ByteArray?, String?> ->
            Observable.create<Pair<String?, String?>> { emitter: ObservableEmitter<Pair<String?, String?>> ->
                uploadToEmitter(
                    bucket,
                    serviceTag,
                    p,
                    extras,
                    objectName,
                    emitter
                )
            }
        }
    }

    private fun emitSignedUrl(objectName: String, validTime: Long, emitter: ObservableEmitter<String>) {
        // Uses a fixed bucket name, not the CMS-configured one that uploads use.
        val ossClientObservable = getOssClientObservable("sample-media-bucket")
        ossClientObservable.subscribe(
            { ossClient: OssUploadService ->
                generateSignedUrl(objectName, validTime, emitter, ossClient)
            }) { throwable: Throwable -> emitError(emitter, throwable) }
    }

    private fun generateSignedUrl(
        objectName: String,
        validTime: Long,
        emitter: ObservableEmitter<String>,
        ossClient: OssUploadService
    ) {
        // validTime is passed through unchanged, so its unit is whatever signUrlWithExpiry
        // expects.
        emitter.onNext(
            ossClient.signUrlWithExpiry(
                "sample-media-bucket",
                objectName,
                validTime
            )
        )
        emitter.onComplete()
    }

    private fun emitError(
        emitter: ObservableEmitter<*>,
        throwable: Throwable
    ) {
        emitter.onError(throwable)
    }

    private fun uploadToEmitter(
        bucket: String?,
        serviceTag: String?,
        data: Pair<ByteArray?, String?>,
        extras: MutableMap<String, String>?,
        tag: String?,
        emitter: ObservableEmitter<Pair<String?, String?>>
    ) {
        // Taken before the STS key request, so oss_nb_time also covers fetching the key and
        // building the client.
        val startTime = System.currentTimeMillis()
        // The CMS value, or the default when no value is configured; the !! below relies on
        // getParamConfig not returning null.
        val bucketName = CMSService.getInstance()
            .getParamConfig("cms_private_bucket_name", "sample-media-bucket")
        // Directory prefix: the given one (with a trailing "/") or the default one
        var objectName = OssDownloadStrategy.getRootPath()
        if (bucket != null && !TextUtils.isEmpty(bucket)) {
            // For example, "img" becomes "img/", while "img/" is kept as is.
            objectName = if (!bucket.endsWith("/")) bucket + "/" else bucket
        }
        // Object key: the given file name, or a random name with ".jpg"
        val ref = Ref.ObjectRef<String>()
        ref.element = ""
        if (serviceTag != null && !TextUtils.isEmpty(serviceTag)) {
            ref.element = objectName + serviceTag
        } else {
            ref.element =
                objectName + UUID.randomUUID().toString().replace("-", "") + ".jpg"
        }
        val ref1 = Ref.ObjectRef<OssPutObjectRequest>()
        val first = data.first
        // Non-null bytes are uploaded directly; otherwise the request is built from the string in
        // the pair's second slot.
        if (first != null) {
            ref1.element = OssPutObjectRequest(bucketName, ref.element, first)
        } else {
            ref1.element = OssPutObjectRequest(bucketName, ref.element, data.second)
        }
        val ossClientObservable = getOssClientObservable(bucketName!!)
        // If the key request or client creation fails, the error goes straight to the emitter and
        // no upload starts.
        ossClientObservable.subscribe(
            { ossClient: OssUploadService ->
                putObjectAsync(
                    ref1,
                    startTime,
                    extras,
                    bucketName,
                    ref,
                    emitter,
                    tag,
                    ossClient
                )
            }) { throwable: Throwable -> emitFailure(emitter, throwable) }
    }

    private fun emitFailure(
        emitter: ObservableEmitter<Pair<String?, String?>>,
        throwable: Throwable
    ) {
        emitter.onError(throwable)
    }

    private fun putObjectAsync(
        ref: Ref.ObjectRef<OssPutObjectRequest>,
        startTime: Long,
        extras: MutableMap<String, String>?,
        bucket: String?,
        objectNameRef: Ref.ObjectRef<String>,
        emitter: ObservableEmitter<Pair<String?, String?>>,
        tag: String?,
        ossClient: OssUploadService
    ) {
        FileUploadLog.logInfo("call oss asyncPutObject")
        // The callback gets the same client, bucket and key holder so that, on success, it can
        // build the public URL for this object.
        ossClient.listParts(
            ref.element,
            UploadCallback(startTime, extras, ossClient, bucket, objectNameRef, emitter, tag)
        )
    }

    private fun getOssClientObservable(bucket: String): Observable<OssUploadService> {
        val ossStsKeyObservable = DownloadPageView.OssUrlResolverProvider.getInstance().requestStsKey(bucket, null)
        return ossStsKeyObservable.map { key: OssStsKey -> createOssClient(key) }
    }

    private fun createOssClient(key: OssStsKey): OssUploadService {
        val credentials = OssCredentials(key.accessId, key.accessSecret, key.securityToken)
        val config = UploadConfig2()
        // Both timeouts are 300000 ms, which is five minutes each.
        config.setSocketTimeoutMillis(300000)
        config.setConnectTimeoutMillis(300000)
        // Without an endpoint in the STS key, the configured default endpoint is used
        return if (TextUtils.isEmpty(key.endpoint)) {
            val endpoint = CMSService.getInstance()
                .getParamConfig("cms_private_end_point", "http://oss-cn-hangzhou.aliyuncs.com")
            OssUploadServiceImpl(AppContextHolder.getAppContext(), endpoint, credentials, config)
        } else {
            // Reached only when the endpoint is non-empty, so it is non-null here.
            OssUploadServiceImpl(AppContextHolder.getAppContext(), key.endpoint!!, credentials, config)
        }
    }

    /**
     * Completes the upload Observable from the storage client's result and records the outcome in
     * extras when a map was given.
     */
    private class UploadCallback(
        private val startTime: Long,
        private val extras: MutableMap<String, String>?,
        private val ossClient: OssUploadService?,
        private val bucket: String?,
        private val objectNameRef: Ref.ObjectRef<String>,
        private val emitter: ObservableEmitter<Pair<String?, String?>>,
        private val tag: String?
    ) :
        OssCompletionListener<OssPutObjectRequest, OssPutObjectResult> {
        override fun onSuccess(request: OssPutObjectRequest?, result: OssPutObjectResult) {
            // t is only logged; the stored time is measured again, so it can be a few milliseconds
            // larger.
            val t = System.currentTimeMillis() - startTime
            FileUploadLog.logError("upload Oss success no callback, time : $t")
            extras?.put("oss_nb_success", "1")
            extras?.put("oss_nb_time", (System.currentTimeMillis() - startTime).toString())

            // Built from the bucket name and the object key chosen in uploadToEmitter.
            val publicUrl = OssUploader.getPublicUrl(ossClient!!, bucket!!, objectNameRef.element)
            ULog.i("FileUploadTag", "upload privacy (to public) url $publicUrl")
            // The pair holds the URL first and the tag second; in uploadFiles that tag is the
            // source path.
            emitter.onNext(Pair(publicUrl, tag))
            emitter.onComplete()
        }

        override fun onFailure(
            request: OssPutObjectRequest?,
            clientException: ClientException?,
            serviceException: ServiceException?
        ) {
            FileUploadLog.logError("oss callback but fail")
            // The resolver's error message for this bucket is stored before the success flag is
            // set to "0".
            extras?.put(
                "oss_error_message",
                DownloadPageView.OssUrlResolverProvider.getInstance().getErrorMessage(bucket!!)
            )
            extras?.put("oss_nb_success", "0")
            // The client exception is checked first. Each exception is wrapped in an
            // RxCustomException with code -1, and the message prefix tells which side failed.
            if (clientException != null) {
                FileUploadLog.logError("oss sdk upload ClientException no callback:" + clientException.message)
                emitter.onError(RxCustomException(-1, "oss upload client " + clientException.message))
            }
            if (serviceException != null) {
                FileUploadLog.logError("oss sdk upload ServiceException no callback:" + serviceException.message)
                emitter.onError(RxCustomException(-1, "oss upload service " + serviceException.message))
            }
        }
    }
}
