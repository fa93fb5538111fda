/*
 * Turns a Flutter method-channel request carrying a list of image URLs into local file paths for
 * document detection. detectDocument checks the urlList argument, starts one loadImageAsync stream
 * per URL, merges them and replies on the main thread. Each load first tries CacheManager, using a
 * valid cached file or a synchronous download, and on any error falls back to RxDownloadHelper
 * writing into the doc_detect temp directory. respondWithPaths then drops empty paths and answers
 * with the remaining paths in the order of the input list.
 */
package com.alrivik.feature.study.main.detector.image

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alrivik.base.rxjava.RxDownloadHelper
import com.alrivik.feature.cameraasset.api.FlutterResponse
import com.alrivik.brivanix.utils.TempImageSaver
import com.ucweb.common.util.thread.ThreadManager
import io.flutter.plugin.common.MethodChannel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.schedulers.ExecutorScheduler
import java.io.File
import java.util.concurrent.ExecutorService
import crypto.CryptoUtil
import cache.CacheManager
import async.AsyncResult
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

object DocImageLoader {

    /**
     * Executor handed to ExecutorScheduler, so every cache lookup and blocking download started by
     * loadImageAsync runs on it rather than on the caller's thread.
     */
    private val executor: ExecutorService = ThreadManager.createExecutor(8)


    @JvmStatic
    fun loadImageAsync(url: String): Observable<Pair<String, String>> {
        val saver = TempImageSaver.getInstance("doc_detect")
        // Derived from the URL's hash, so the same URL always maps to the same temp file name; the
        // hash can be negative, giving names such as -42.jpg.
        val fileName = "${url.hashCode()}.jpg"
        // Falls back to a direct download into the temp directory when the cached lookup fails
        return Observable.create<Pair<String, String>> { emitter -> downloadImage(url, emitter) }
            .onErrorResumeNext(Functions.justFunction(RxDownloadHelper.download(url, saver.dirPath, fileName, null, null).map { toFilePair(url, it) }))
            .subscribeOn(ExecutorScheduler(executor, false))
    }

    @Throws(Exception::class)
    private fun downloadImage(url: String, emitter: ObservableEmitter<Pair<String, String>>) {
        // The cache key is the MD5 hex of the URL. Any exception thrown here, including the null
        // case below, is turned into onError by Observable.create, which triggers the fallback
        // download.
        val cacheKey = CryptoUtil.md5Hex(url)
        val cachePath = CacheManager.getInstance().getCachePath(cacheKey)
            .takeIf { CacheManager.isValidFile(it) }
            ?: CacheManager.getInstance().downloadSync(cacheKey, url, false)
            ?: throw Exception("download error")

        emitter.onNext(Pair(cachePath, url))
        emitter.onComplete()
    }

    private fun toFilePair(url: String, result: AsyncResult<File>): Pair<String, String> {
        // Null result data gives an empty path, which respondWithPaths later drops.
        val filePath = (result.data as File?)?.absolutePath.orEmpty()
        return filePath to url
    }

    fun detectDocument(paramObject: JSONObject, result: MethodChannel.Result) {
        val urlList = mutableListOf<String>().apply {
            val jsonUrlArray = paramObject.getJSONArray("urlList")
            if (jsonUrlArray == null) {
                result.error("argument_error", "urlList is null!", null)
                return@detectDocument
            }
            (0 until jsonUrlArray.size)
                .mapNotNull { jsonUrlArray.getString(it) ?: "" }
                .filter { it.isNotEmpty() }
                .forEach { add(it) }
        }

        if (urlList.isEmpty()) {
            result.error("argument_error", "urlList is empty!", null)
            return
        }

        // concatMap delays each loadImageAsync call until its URL is emitted; flatMap then merges
        // all streams, so pairs arrive in completion order, not list order.
        val requests = urlList
            .map { url -> Observable.just(url).concatMap { loadImageAsync(it) } }

        // toList waits for every URL; an error that survives the fallback fails the whole batch
        // through onDetectError.
        Observable.fromIterable(requests)
            .flatMap(Functions.identity())
            .toList()
            .toObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { respondWithPaths(urlList, result, it) },
                { onDetectError(result, it) }
            )
    }

    private fun respondWithPaths(
        urlList: List<String>,
        result: MethodChannel.Result,
        filePairs: List<Pair<String, String>>
    ) {
        val availablePairs = filePairs.filter { (filePath, _) -> filePath.isNotEmpty() }
        if (availablePairs.isEmpty()) {
            result.error("response_error", "download error", null)
            return
        }

        // Keyed by URL, so a URL listed twice maps to one path, and that path is added once per
        // occurrence below.
        val map = mutableMapOf<String, String>()
        availablePairs.forEach { (filePath, url) ->
            map[url] = filePath
        }

        val outputArray = JSONArray()
        // Restores input order; for example urlList [a, b, c] where b returned an empty path gives
        // [pathA, pathC].
        urlList.forEach { url ->
            val path = map[url] ?: return@forEach
            outputArray.add(path)
        }

        result.success(FlutterResponse.getSucResp(outputArray))
    }

    private fun onDetectError(result: MethodChannel.Result, error: Throwable) {
        result.error("argument_error", error.message, null)
    }
}
