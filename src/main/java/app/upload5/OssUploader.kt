/*
 * Uploads byte arrays or files to a fixed storage bucket as RxJava observables, emitting a CDN URL
 * paired with a caller-supplied tag. Every upload path ends in uploadBytes, which switches to the
 * given executor, names the object from a folder and file name or a random UUID, fetches STS
 * credentials for the bucket, builds a client from them and hands the put request to that client
 * with an UploadCallback. The callback turns the asynchronous SDK result into emitter events and
 * writes outcome fields into the optional headers map the caller passed in. parseStsKey separately
 * turns a credential response into an OssStsKey.
 */
package app.upload5

import android.text.TextUtils
import android.util.Pair
import appcontext.AppContextHolder
import app.files.FileUtils
import osscallback.OssCompletionListener
import osscredential.OssCredentials
import ossmodel.OssPutObjectRequest
import ossmodel.OssPutObjectResult
import io.reactivex.ObservableEmitter
import io.reactivex.Observable
import app.upload3.OssUploadService
import app.upload3.OssUploadServiceImpl
import com.bririlin.sdk.android.oss.ClientException
import com.bririlin.sdk.android.oss.ServiceException
import com.uc.encrypt.EncryptHelper
import com.alrivik.base.rxutils.RxCustomException
import com.alrivik.feature.study.edit.task.net.direct.mtop.DownloadPageView
import com.alrivik.feature.study.edit.task.net.direct.mtop.OssStsKey
import com.alrivik.feature.study.edit.task.net.direct.upload.OssDownloadStrategy
import com.ucweb.common.util.thread.ThreadManager
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.schedulers.ExecutorScheduler
import kotlin.jvm.internal.Ref
import org.json.JSONException
import org.json.JSONObject
import java.util.UUID
import java.util.concurrent.Executor

object OssUploader {
    /**
     * Throws unless code is "0", then returns a key built from the first data entry whose
     * bucketName equals bucket; for entries for buckets a and b with bucket b, the second is used.
     * The three credential fields are decrypted with EncryptHelper before being stored.
     */
    @JvmStatic
    @Throws(RxCustomException::class, JSONException::class)
    fun parseStsKey(totalJO: JSONObject, bucket: String): OssStsKey {
        val code = totalJO.getString("code")
        val msg = totalJO.optString("msg")
        if (!TextUtils.equals(code, "0")) {
            throw RxCustomException(-1, "STS($code)Error:$msg")
        }
        val dataArray = totalJO.getJSONArray("data")
        for (i in 0 until dataArray.length()) {
            val item = dataArray.getJSONObject(i)
            val bucketName = item.optString("bucketName")
            if (!TextUtils.equals(bucketName, bucket)) continue
            // A default of -1 makes a missing field fail the same non-positive check as 0 or a
            // negative value.
            val expireDurationTime = item.optLong("expireDurationTime", -1)
            if (expireDurationTime <= 0) {
                throw RxCustomException(-1, "STS($code)Error:InvalidExpireDurationTime:$expireDurationTime")
            }
            val accessId = EncryptHelper.decrypt(item.getString("accessId"))
            val accessSecret = EncryptHelper.decrypt(item.getString("accessSecret"))
            val securityToken = EncryptHelper.decrypt(item.getString("securityToken"))
            // The duration is read again as a string for OssStsKey; getString also accepts the
            // numeric value already checked above.
            val expireDuration = item.getString("expireDurationTime")
            val stsBucketName = item.getString("bucketName")
            val endPoint = item.optString("endPoint", "")
            return OssStsKey(accessId, accessSecret, expireDuration, securityToken, stsBucketName, endPoint)
        }
        // Reached when no entry matches the bucket, including when the data array is empty.
        throw RxCustomException(-1, "STS($code)Error:InvalidData:{$dataArray}")
    }

    @JvmStatic
    fun getPublicUrl(oss: OssUploadService, bucketName: String, objectName: String): String {
        return oss.signUrl(bucketName, objectName)
    }

    /**
     * Emits the URL from uploading the file's bytes, using all of loadFileAsync's defaults.
     */
    @JvmStatic
    fun loadFileText(path: String): Observable<String> {
        return loadFileAsync(path)
    }

    @JvmStatic
    fun loadFileAsync(
        path: String,
        header: MutableMap<String, String>? = null,
        execute: Executor = ThreadManager.getDefaultExecutor(),
        fileName: String? = null,
    ): Observable<String> {
        // The file is read when the chain is subscribed, on the subscribing thread, because only
        // the inner upload is moved to the executor; path becomes the result tag and only the URL
        // half of the pair is kept.
        return Observable.just(path)
            .map { _ -> FileUtils.readBytes(path) }
            .flatMap { input -> uploadBytesWithOptions(path, header, execute, fileName, input) }
            .map { went ->
                went.first
            }
    }

    @JvmStatic
    fun loadFilesAsync(paths: List<String>): Observable<List<Pair<String, String>>> {
        // Each path gets its own lazy read-and-upload source, tagged with that path.
        val sources = ArrayList<Observable<Pair<String, String>>>(paths.size)
        paths.forEach { path ->
            val s = Observable.just(path)
                .map { filePath -> FileUtils.readBytes(filePath) }
                .flatMap { bytes -> uploadBytes(bytes, path) }
            sources.add(s)
        }
        // flatMap merges the sources, so results arrive in completion order rather than path order
        // and the pair's second value tells which file each URL belongs to; toList emits once
        // after all finish, one failure fails the whole list, and an empty path list emits an
        // empty list.
        return Observable.fromIterable(sources)
            // merge all upload sources, then collect their results into one list
            .flatMap(Functions.identity()).toList().toObservable()
    }

    /**
     * Uses all defaults, so the object gets a random UUID name ending in .jpg and the tag is
     * dropped.
     */
    @JvmStatic
    fun uploadBytesForUrl(bytes: ByteArray): Observable<String> {
        return uploadBytes(bytes).map { went ->
            went.first
        }
    }

    /**
     * Only reorders arguments: path becomes the result tag and folderPath stays null, so the root
     * path is used.
     */
    fun uploadBytesWithOptions(
        path: String?,
        header: MutableMap<String, String>?,
        execute: Executor,
        fileName: String?,
        input: ByteArray,
    ): Observable<Pair<String, String>> {
        return uploadBytes(
            input,
            path,
            header,
            execute,
            fileName
        )
    }

    @JvmStatic
    fun uploadBytes(
        bytes: ByteArray,
        resultTag: String? = null,
        headers: MutableMap<String, String>? = null,
        execute: Executor = ThreadManager.getExecutor(10),
        fileName: String? = null,
        folderPath: String? = null
    ): Observable<Pair<String, String>> {
        // Logged when the observable is built, not when it is subscribed; integer division rounds
        // down, so 1500 bytes logs 1 K.
        FileUploadLog.logInfo("upload oss start, size: ${bytes.size / 1024} K")
        // Each subscription starts a new upload, and subscribeOn moves that work onto execute.
        return Observable.just(bytes)
            .flatMap { input ->
                createUploadSource(
                    folderPath,
                    fileName,
                    headers,
                    resultTag,
                    input!!
                )
            }.subscribeOn(
                ExecutorScheduler(execute, false)
            )
    }

    private fun createUploadSource(
        folderPath: String?,
        fileName: String?,
        headers: MutableMap<String, String>?,
        resultTag: String?,
        input: ByteArray
    ): Observable<Pair<String, String>> {
        return Observable.create<Pair<String, String>> { emitter ->
            doUploadToOss(
                folderPath,
                fileName,
                input,
                headers,
                resultTag,
                emitter
            )
        }
    }

    /**
     * Builds the object name, then requests credentials and starts the upload, reporting any
     * credential error to emitter.
     */
    private fun doUploadToOss(
        folderPath: String?,
        fileName: String?,
        input: ByteArray,
        headers: MutableMap<String, String>?,
        resultTag: String?,
        emitter: ObservableEmitter<Pair<String, String>>
    ) {
        val startTime = System.currentTimeMillis()
        val bucket = "sm-frontend-private-img"
        // Held in a Ref so UploadCallback reads the same name when it builds the URL.
        val objectName = Ref.ObjectRef<String>()
        objectName.element = ""
        var folderPathNew = OssDownloadStrategy.getRootPath()
        // A missing slash is appended once, so "a/b" with file "x.png" gives "a/b/x.png"; a null
        // or empty folder keeps the root path.
        if (folderPath != null && !TextUtils.isEmpty(folderPath)) {
            folderPathNew = if (!folderPath.endsWith("/")) {
                "$folderPath/"
            } else folderPath
        }
        if (fileName != null && !TextUtils.isEmpty(fileName)) {
            objectName.element = folderPathNew + fileName
        } else {
            // Removing the four dashes leaves 32 hex characters, giving names like root path plus
            // 32 characters plus ".jpg".
            val uuid = UUID.randomUUID().toString().replace("-", "")
            objectName.element = folderPathNew + uuid + ".jpg"
        }
        val putRequest = OssPutObjectRequest(bucket, objectName.element, input)
        // Success hands the new client to uploadWithCallback; a credential or client-creation
        // error goes straight to emitter.
        requestOssClient(bucket).subscribe({ ossUploadService ->
            uploadWithCallback(
                putRequest,
                startTime,
                headers,
                objectName,
                emitter,
                resultTag,
                bucket,
                ossUploadService!!
            )
        }, { error ->
            emitError(
                emitter,
                error
            )
        })
    }


    private fun uploadWithCallback(
        request: OssPutObjectRequest,
        startTime: Long,
        headers: MutableMap<String, String>?,
        objectName: Ref.ObjectRef<String>,
        emitter: ObservableEmitter<Pair<String, String>>,
        resultTag: String?,
        bucket: String,
        ossClient: OssUploadService
    ) {
        // The result arrives later through UploadCallback, which completes or fails the emitter.
        ossClient.listParts(
            request,
            UploadCallback(
                startTime,
                headers,
                objectName,
                emitter,
                resultTag,
                bucket
            )
        )
    }

    private fun requestOssClient(bucket: String): Observable<OssUploadService> {
        // A new STS key and a new client are obtained for every upload.
        return DownloadPageView.OssUrlResolverProvider.getInstance().requestStsKey(
            bucket,
            null
        ).map { keyInfo -> createOssClient(keyInfo) }
    }

    /**
     * Builds a client from the key's three credentials, a fixed endpoint and the application
     * context.
     */
    private fun createOssClient(keyInfo: OssStsKey): OssUploadService {
        val credentialsProvider = OssCredentials(
            keyInfo.accessId,
            keyInfo.accessSecret,
            keyInfo.securityToken
        )
        val endpoint = "https://oss-cn-hangzhou.aliyuncs.com"
        return OssUploadServiceImpl(AppContextHolder.getContext(), endpoint, credentialsProvider, null)
    }

    /**
     * Bridges the SDK callback to the Rx emitter and records the outcome in headers when that map
     * is given.
     */
    private class UploadCallback(
        private val startTime: Long,
        private val headers: MutableMap<String, String>?,
        private val objectName: Ref.ObjectRef<String>,
        private val emitter: ObservableEmitter<Pair<String, String>>,
        private val resultTag: String?,
        private val bucket: String
    ) : OssCompletionListener<OssPutObjectRequest, OssPutObjectResult> {
        override fun onSuccess(request: OssPutObjectRequest?, result: OssPutObjectResult) {
            val finishTime = System.currentTimeMillis()
            FileUploadLog.logInfo("upload Oss success no callback, time : ${finishTime - startTime}")
            // Records a success flag and the elapsed time in milliseconds since the upload
            // started.
            if (headers != null) {
                headers["oss_nb_success"] = "1"
                headers["oss_nb_time"] = (System.currentTimeMillis() - startTime).toString()
            }
            val statusCode = result.getStatusCode()
            // Only status 200 emits a URL, formed from a fixed CDN prefix and the object name,
            // paired with resultTag.
            if (statusCode == 200) {
                val publicUrl = "https://cdn-private.images.example/${objectName.element}"
                emitter.onNext(Pair<String, String>(publicUrl, resultTag))
                emitter.onComplete()
            } else {
                // Any other status fails the stream, with that status as the error code.
                emitter.onError(RxCustomException(result.getStatusCode(), "error"))
                emitter.onComplete()
            }
        }

        override fun onFailure(
            request: OssPutObjectRequest?,
            clientException: ClientException?,
            serviceException: ServiceException?
        ) {
            // Both failure fields are written only when the caller supplied a headers map.
            if (headers != null) {
                headers["oss_error_message"] =
                    DownloadPageView.OssUrlResolverProvider.getInstance().getErrorMessage(bucket)
            }
            if (headers != null) {
                headers["oss_nb_success"] = "0"
            }
            // Each exception that is present is logged and turned into an error whose message
            // starts with "client" or "service".
            if (clientException != null) {
                FileUploadLog.logError("oss sdk upload ClientException no callback:" + clientException.message)
                emitter.onError(
                    RxCustomException(
                        -1,
                        "oss upload client " + clientException.message
                    )
                )
            }
            if (serviceException != null) {
                FileUploadLog.logError("oss sdk upload ServiceException no callback:" + serviceException.message)
                emitter.onError(
                    RxCustomException(
                        -1,
                        "oss upload service " + serviceException.message
                    )
                )
            }
        }
    }

    /**
     * Forwards the credential-stage error unchanged to the upload's emitter.
     */
    private fun emitError(emitter: ObservableEmitter<Pair<String, String>>, error: Throwable) {
        emitter.onError(error)
    }
}
