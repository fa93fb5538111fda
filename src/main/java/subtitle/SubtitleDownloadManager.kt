/*
 * Resolves subtitle files for cloud-drive entries into a local cache folder, either reusing a file
 * already on disk or asking the server for a download URL and passing it to a silent background
 * download task. Single and batch requests add their fids to pendingFids before the signed POST,
 * and the companion's response and error handlers remove them, so repeat calls for a fid are
 * skipped in between. downloadingFids tracks fids that have been handed to the downloader.
 * simpleSubtitleMap keeps the list items of video-linked subtitles until their download finishes,
 * when they may be saved as recommended-subtitle history. Cache hits and download results reach
 * the registered listeners through notifyDownloadFinish, and cache hits and successful downloads
 * also trim the cache folder.
 */
package subtitle

import android.text.TextUtils
import com.bririlin.kmp.kmp_clouddrive.video.model.RecommendSubtitleData
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.uc.base.net.unet.quick.Http
import com.uc.quark.DownloadTaskParams.DownloadTaskParamsBuilder
import com.uc.quark.QuarkDownloader
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.CloudDriveConfig
import com.alrivik.feature.clouddrive.CloudDriveCookieModel
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.CloudDriveNames
import com.ucweb.common.util.thread.ThreadManager
import logging.LogLevel
import logging.Logger
import stats.ItemStatsTracker
import fileutil.FileCleaner
import fileutil.FileSizeFormatter
import app.downloader.DownloadTask2
import subtitle4.SubtitleItem
import subtitle4.SubtitleLoadCallback
import timeprovider.ServerTimeProvider
import appcontext.AppContextHolder
import app.clouddrive.ComparatorAdapter
import java.io.File
import java.util.Collections
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The constructor is private, so the only instance comes from getInstance. The companion handlers
 * reach this instance's private state through their manager parameter.
 */
class SubtitleDownloadManager private constructor() {

    /**
     * 等待字幕下载信息的 fid
     */
    private val pendingFids: MutableList<String> = Collections.synchronizedList(mutableListOf<String>())

    /**
     * 正在下载的字幕
     */
    private val downloadingFids: MutableList<String> = Collections.synchronizedList(mutableListOf<String>())

    /**
     * 下载回调监听
     */
    private val listeners = mutableSetOf<SubtitleLoadCallback>()

    /**
     * 缓存目录名称
     */
    private var cacheDirName = "subtitle_cache"


    /**
     * 简单字幕缓存（用于下载完成后保存历史记录）
     * Key: fid, Value: SubtitleItem
     */
    private val simpleSubtitleMap: MutableMap<String, SubtitleItem> =
        Collections.synchronizedMap(mutableMapOf<String, SubtitleItem>())

    /**
     * 下载回调
     */
    private fun notifyDownloadFinish(success: Boolean, info: SubtitleInfo, fromCache: Boolean, reason: String?) {
        // The log runs on the calling thread. The listener loop is posted through
        // ThreadManager.post(2), so listeners are called later and not inside this call. A null
        // reason reaches listeners as an empty string.
        Logger.log(
            LogLevel.INFO, "VideoSubtitle",
            "notify subtitle download finish result=$success-$reason fid=${info.fid} name=${info.fileName} " +
                    "listeners=${listeners.size}"
        )
        ThreadManager.post(2) {
            // This is the same lock that addListener and removeListener take. A listener must not
            // add or remove listeners from inside onSubtitleLoaded, because the set is being
            // iterated at that moment.
            synchronized(listeners) {
                for (listener in listeners) {
                    listener.onSubtitleLoaded(success, info, fromCache, reason ?: "")
                }
            }
        }
    }

    /**
     * 保存推荐字幕历史记录
     */
    private fun saveRecommendHistory(simpleSubtitle: SubtitleItem, filePath: String, fileSize: Long) {
        // Only subtitles tied to a video are recorded. The history is keyed by the video fid, and
        // the entry is built from the list item plus the local path and size.
        val videoFid = simpleSubtitle.videoFid
        if (videoFid.isEmpty()) return

        val recommendData = RecommendSubtitleData.fromSimpleSubtitle(
            simpleSubtitle,
            filePath,
            fileSize
        )
        ItemStatsTracker.saveRecommendSubtitle(videoFid, recommendData)
        Logger.log(
            LogLevel.INFO, "VideoSubtitle",
            "saved recommend subtitle history: videoFid=$videoFid, subtitleFid=${simpleSubtitle.fid}"
        )
    }

    /**
     * Null is ignored. A listener that is already registered is not added again, so registering
     * twice still gives one callback per result.
     */
    fun addListener(listener: SubtitleLoadCallback?) {
        if (listener != null) {
            synchronized(listeners) {
                if (!listeners.contains(listener)) {
                    Logger.log(
                        LogLevel.INFO, "VideoSubtitle",
                        "add subtitle download callback: ${listeners.size}+1"
                    )
                    listeners.add(listener)
                }
            }
        }
    }

    /**
     * Removing a listener that was never added only logs.
     */
    fun removeListener(listener: SubtitleLoadCallback?) {
        synchronized(listeners) {
            if (listener != null) {
                Logger.log(
                    LogLevel.INFO, "VideoSubtitle",
                    "remove subtitle download callback: ${listeners.size}-1"
                )
                listeners.remove(listener)
            }
        }
    }

    /**
     * 处理字幕信息，通过此方法来这去缓存，缓存有则直接加载，没有则需要先从网络获取下载链接，然后 下载到本地后加载
     */
    fun handleSubtitleDownload(subtitleInfo: SubtitleInfo) {
        // A fid that is already waiting for its download-info response is dropped without
        // notifying listeners. The waiting caller receives the result when that request finishes.
        if (pendingFids.contains(subtitleInfo.fid)) {
            return
        }
        val fid = subtitleInfo.fid
        if (fid.isNullOrBlank()) {
            notifyDownloadFinish(false, subtitleInfo, false, "fid_empty")
            return
        }
        
        // This fills subtitleInfo.filePath with <cache>/subtitle_cache/<fid>/<encoded name> when
        // it is blank. The cache test, the history entry and the later download all use this same
        // path.
        val filePath = resolveFilePath(subtitleInfo)
        val isCacheExist = FileSizeFormatter.exists(filePath)
        val cacheFileSize = FileSizeFormatter.getFileSize(filePath)
        // True only when stored recommendation data for the video lists this subtitle's fid. A
        // missing video fid or missing data gives false.
        val hasHistory = run {
            val videoFid = subtitleInfo.videoFid
            if (videoFid.isNullOrEmpty()) return@run false
            val videoData = ItemStatsTracker.getRecommendSubtitles(videoFid) ?: return@run false
            videoData.listRecommendSubtitles?.any { it.fid == fid } == true
        }

        // 情况1: 有缓存且有历史记录 - 直接用缓存
        if (isCacheExist && (subtitleInfo.size == 0L || cacheFileSize == subtitleInfo.size) && hasHistory) {
            Logger.log(
                LogLevel.INFO, "VideoSubtitle",
                "requestDownloadInfoCheck: has cache and history, use cache directly. fid=$fid"
            )
            touchCachedFile(filePath, subtitleInfo)
            return
        }

        // 情况2: 有缓存但没有历史记录 - 保存历史记录然后用缓存
        if (isCacheExist && (subtitleInfo.size == 0L || cacheFileSize == subtitleInfo.size)) {
            val videoFid = subtitleInfo.videoFid
            if (!videoFid.isNullOrEmpty()) {
                Logger.log(
                    LogLevel.INFO, "VideoSubtitle",
                    "requestDownloadInfoCheck: has cache but no history, save history. fid=$fid, videoFid=$videoFid"
                )
                // The stored size is the measured file length when that is positive, and the
                // declared size otherwise.
                val recommendData = RecommendSubtitleData(
                    id = subtitleInfo.fid ?: "",
                    fileName = subtitleInfo.fileName,
                    videoFid = subtitleInfo.videoFid ?: "",
                    localPath = filePath,
                    fileSize = if (cacheFileSize > 0) cacheFileSize else subtitleInfo.size
                )
                ItemStatsTracker.saveRecommendSubtitle(videoFid, recommendData)
                Logger.log(
                    LogLevel.INFO, "VideoSubtitle",
                    "saved recommend subtitle history from SubtitleInfo: videoFid=$videoFid, subtitleFid=${subtitleInfo.fid}"
                )
                touchCachedFile(filePath, subtitleInfo)
                return
            }
        }
        
        // 情况3: 其他情况 - 从网络获取下载链接并下载
        pendingFids.add(fid)
        // From here until the fid is removed from pendingFids, further calls for it return at the
        // first check of this method.
        Logger.log(
            LogLevel.INFO, "VideoSubtitle",
            "request subtitle download info : fid is $fid"
        )
        try {
            // The body is a JSON object whose fids array holds only this fid. It is posted to the
            // signed download-info URL.
            val request =
                Http.post(CloudDriveHelper.signUrl(CloudDriveConfig.getDownloadInfo()), JSONObject().apply {
                    put("fids", JSONArray().apply {
                        put(fid)
                    })
                }.toString().toByteArray())
            CloudDriveHelper.addSecretHeader(request)
            // vcode is the current time in epoch milliseconds as text. It is sent as X-U-VCODE and
            // also passed to createSignWithTime, so the time header and the signature header come
            // from the same value.
            val vcode = System.currentTimeMillis().toString()
            request.addHeaders(HashMap<String, String>().apply {
                put("X-U-KPS-WG", AccountManager.getInstance().getKpsWg())
                put("X-U-VCODE", vcode)
                put("X-U-SIGN-WG", AccountManager.getInstance().createSignWithTime(vcode))
            }).contentType("application/json").enqueue(
                SubtitleRetryCallback(
                    this, fid, true,
                    subtitleInfo, filePath
                )
            )
        } catch (e: JSONException) {
        }
    }

    /**
     * Only items tied to a video are kept, keyed by subtitle fid, and a later item with the same
     * fid replaces the earlier one. onDownloadStatus reads this entry to write recommended
     * history.
     */
    fun putSimpleSubtitle(simpleSubtitle: SubtitleItem) {
        if (simpleSubtitle.videoFid.isNotEmpty()) {
            simpleSubtitleMap[simpleSubtitle.fid] = simpleSubtitle
        }
    }

    /**
     * Drops items with a blank fid or name, and items already pending. The rest go to
     * processSubtitleList through ThreadManager.execute. Empty input, or nothing left after
     * filtering, starts no work.
     */
    fun prefetchSubtitles(subtitles: MutableList<SubtitleItem>) {
        if (subtitles.isEmpty()) {
            return
        }
        val uncachedSubtitles = subtitles.filter {
            it.fid.isNotBlank()
                    && it.fileName.isNotBlank()
                    && pendingFids.contains(it.fid).not()
        }
        if (uncachedSubtitles.isEmpty()) {
            return
        }
        ThreadManager.execute(Runnable {
            processSubtitleList(uncachedSubtitles, this)
        })
    }

    private fun startDownload(subtitleInfo: SubtitleInfo) {
        val filePath = subtitleInfo.filePath
        // Both a path and a fid are required. Callers set the path through resolveFilePath
        // beforehand.
        if (TextUtils.isEmpty(filePath) || subtitleInfo.fid.isNullOrBlank()) {
            notifyDownloadFinish(false, subtitleInfo, false, "fp_empty")
            return
        }
        Logger.log(
            LogLevel.INFO, "VideoSubtitle",
            "start download subtitle info : fid is ${subtitleInfo.fid} type is ${subtitleInfo.subtitleType}"
        )
        // The fid is marked as downloading before the task starts. onDownloadStatus removes it on
        // completion or failure, and fetchSubtitle checks it to avoid starting a second task.
        downloadingFids.add(subtitleInfo.fid!!)
        // An existing file at the path is deleted first, so a stale or partial copy never survives
        // next to the new download.
        if (FileSizeFormatter.exists(filePath)) {
            FileSizeFormatter.deleteFile(filePath)
        }
        // The task is hidden from the download list and shows no notification. The download URL is
        // also used as the origin URL.
        val downloadBuilder = DownloadTaskParamsBuilder()
        downloadBuilder.setUrl(subtitleInfo.downloadUrl)
        downloadBuilder.setFilePath(filePath)
        downloadBuilder.setOriginUrl(subtitleInfo.downloadUrl)
        downloadBuilder.setShowInDownloadList(false)
        downloadBuilder.setSilent(true)
        downloadBuilder.setShowNotification(false)
        // subtitleType 3 gets cookie headers built with the server-time seconds. The batch path
        // always sets this type.
        if (subtitleInfo.subtitleType == 3) {
            val cookieHeaders =
                CloudDriveCookieModel.getInstance().getHeaders(ServerTimeProvider.getCurrentSeconds().toString())
            downloadBuilder.setHeaders(cookieHeaders)
        }
        val downloader = QuarkDownloader.getInstance()
        val downloadTask = downloader.createTask(downloadBuilder.build())
        // Status changes go to the companion's onDownloadStatus with this manager and the same
        // subtitleInfo object. That handler reads filePath and fid from this object.
        downloadTask.setStateListener { task, status, p2, p3 ->
            onDownloadStatus(this, subtitleInfo, task, status, p2, p3)
        }
        downloadTask.start()
    }

    private fun getCacheDirPath(): String {
        // Each subtitle gets its own subfolder, named by its fid, under this directory.
        val cacheDir = AppContextHolder.getContext().cacheDir.absolutePath
        return cacheDir + File.separator + cacheDirName
    }

    private fun resolveFilePath(subtitleInfo: SubtitleInfo): String {
        // Only a blank path is replaced, so a caller-supplied filePath is kept. The file name is
        // encoded before it becomes the last path segment.
        if (subtitleInfo.filePath.isNullOrBlank()) {
            val cacheDirPath = getCacheDirPath()
            subtitleInfo.filePath =
                cacheDirPath + File.separator + subtitleInfo.fid + File.separator +
                        CloudDriveNames.encodeFileName(
                            subtitleInfo.fileName
                        )
        }
        // This cannot be null, because filePath was either non-blank already or was just assigned.
        return subtitleInfo.filePath!!
    }

    private fun touchCachedFile(path: String?, subtitleInfo: SubtitleInfo) {
        // The timestamp is refreshed before trimCache sorts the folder entries with
        // FileTimeComparator.
        if (!TextUtils.isEmpty(path)) {
            val modified = File(path).setLastModified(System.currentTimeMillis())
            Logger.log(LogLevel.INFO, "VideoSubtitle", "updateFileLastModified: modified is $modified")
        }
        trimCache()
        // A cache hit is reported with fromCache true and an empty reason.
        notifyDownloadFinish(true, subtitleInfo, true, "")
    }

    /**
     * 修剪缓存
     */
    private fun trimCache() {
        // trimCache returns early when the cache folder does not exist yet.
        val cacheDirPath = getCacheDirPath()
        if (!FileSizeFormatter.exists(cacheDirPath)) {
            return
        }
        // listFiles returns the per-fid subfolders directly under the cache folder, so the limit
        // counts subtitle folders, not individual files. A null listing ends the trim.
        val files = File(cacheDirPath).listFiles() ?: return
        val cacheFiles: MutableList<File> = ArrayList()
        for (file in files) {
            if (file != null) {
                cacheFiles.add(file)
            }
        }
        // When there are more entries than CacheConfig.getMaxCacheCount(), they are sorted and
        // every entry from index maxCount onward is deleted. Example: with a maximum of 20 and 23
        // entries, the last 3 after sorting are removed through FileCleaner.deleteFile.
        val maxCount = CacheConfig.getMaxCacheCount()
        if (cacheFiles.size > maxCount) {
            Collections.sort(cacheFiles, ComparatorAdapter(FileTimeComparator()))
            for (file in cacheFiles.subList(maxCount, cacheFiles.size)) {
                if (file == null) {
                    continue
                }
                FileCleaner.deleteFile(file)
            }
        }
    }

    companion object {

        /**
         * Kotlin's lazy is synchronized by default, so concurrent first calls to getInstance share
         * one instance.
         */
        private val lazyInstance = lazy { newInstance() }

        @JvmStatic
        fun getInstance(): SubtitleDownloadManager {
            return lazyInstance.value
        }

        /**
         * This returns the live list, not a copy. Changes made through it affect the
         * duplicate-request checks.
         */
        fun getPendingFids(manager: SubtitleDownloadManager): MutableList<String> = manager.pendingFids

        private fun newInstance(): SubtitleDownloadManager {
            return SubtitleDownloadManager()
        }

        private fun processSubtitleList(list: List<SubtitleItem>, manager: SubtitleDownloadManager) {
            val uncachedList = mutableListOf<SubtitleItem>()
            list.forEach { simpleSubtitle ->
                val cacheDirPath = manager.getCacheDirPath()
                // The path is built the same way as in resolveFilePath, so a file downloaded
                // through either route is found here.
                val filePath = (cacheDirPath + File.separator + simpleSubtitle.fid + File.separator +
                        CloudDriveNames.encodeFileName(simpleSubtitle.fileName))
                val file = File(filePath)
                // Any regular file at the path counts as cached, whatever its size, because the
                // list item carries no expected size. The measured length becomes the size, and
                // touchCachedFile reports each hit as success from cache.
                if (file.exists() && file.isFile) {
                    val fileSize = file.length()
                    val subtitle = SubtitleInfo(
                        fid = simpleSubtitle.fid,
                        fileName = simpleSubtitle.fileName,
                        filePath = filePath,
                        size = fileSize,
                        hasVideo = simpleSubtitle.videoFid.isNotEmpty()
                    )
                    manager.touchCachedFile(filePath, subtitle)
                    // History is written only when the built SubtitleInfo reports
                    // isAutoDownloadRecommend.
                    if (subtitle.isAutoDownloadRecommend) {
                        manager.saveRecommendHistory(simpleSubtitle, filePath, fileSize)
                    }
                } else {
                    // Items that are not cached and are tied to a video are remembered, so the
                    // completion handler can save their history later.
                    uncachedList.add(simpleSubtitle)
                    if (simpleSubtitle.videoFid.isNotEmpty()) {
                        manager.simpleSubtitleMap[simpleSubtitle.fid] = simpleSubtitle
                    }
                }
            }
            if (uncachedList.isEmpty()) {
                return
            }
            // Every uncached fid is marked pending before the single batch request. Other calls
            // skip these fids until onBatchDownloadInfoFinish or onBatchDownloadInfoError removes
            // them.
            uncachedList.forEach { manager.pendingFids.add(it.fid) }
            Logger.log(
                LogLevel.INFO, "VideoSubtitle",
                "request batch subtitle download info : size is ${uncachedList.size}"
            )
            try {
                // One POST carries all uncached fids in its fids array. AIListCallback receives
                // the same list to match the reply.
                val request = Http.post(
                    CloudDriveHelper.signUrl(CloudDriveConfig.getDownloadInfo()),
                    JSONObject().apply {
                        put("fids", JSONArray().apply {
                            uncachedList.forEach { put(it.fid) }
                        })
                    }.toString().toByteArray()
                )
                CloudDriveHelper.addSecretHeader(request)
                val vcode = System.currentTimeMillis().toString()
                request.addHeaders(HashMap<String, String>().apply {
                    put("X-U-KPS-WG", AccountManager.getInstance().getKpsWg())
                    put("X-U-VCODE", vcode)
                    put("X-U-SIGN-WG", AccountManager.getInstance().createSignWithTime(vcode))
                }).contentType("application/json").enqueue(
                    AIListCallback(manager, uncachedList)
                )
            } catch (e: JSONException) {
            }
        }

        fun onDownloadStatus(
            manager: SubtitleDownloadManager,
            subtitleInfo: SubtitleInfo,
            downloadTask: DownloadTask2,
            status: Int,
            progress: Long,
            speed: Long
        ) {
            val downloadingFids = manager.downloadingFids
            val simpleSubtitleMap = manager.simpleSubtitleMap

            // 下载完成
            if (status == -3) {
                // Status -3 is handled as completion. The fid leaves downloadingFids first, and
                // the file at filePath must exist before success is reported. Otherwise the reason
                // is complete_fp_empty or complete_f_mis, and the map entry is dropped.
                downloadingFids.remove(subtitleInfo.fid)
                // 判断当前文件是否可用
                val downloadPath = subtitleInfo.filePath
                if (TextUtils.isEmpty(downloadPath)) {
                    manager.notifyDownloadFinish(false, subtitleInfo, false, "complete_fp_empty")
                    simpleSubtitleMap.remove(subtitleInfo.fid)
                    return
                }
                if (!FileSizeFormatter.exists(downloadPath)) {
                    manager.notifyDownloadFinish(false, subtitleInfo, false, "complete_f_mis")
                    simpleSubtitleMap.remove(subtitleInfo.fid)
                    return
                }
                // The cache is trimmed before listeners are told of success, with fromCache false.
                manager.trimCache()
                manager.notifyDownloadFinish(true, subtitleInfo, false, "")
                // 如果是自动下载的推荐字幕，保存历史记录
                if (subtitleInfo.isAutoDownloadRecommend) {
                    // History uses the declared size from the download info, not the measured
                    // length. The map entry is taken out here, so it is used at most once.
                    val fid = subtitleInfo.fid
                    val fileSize = subtitleInfo.size
                    if (!fid.isNullOrEmpty()) {
                        val simpleSubtitle = simpleSubtitleMap.remove(fid)
                        simpleSubtitle?.let {
                            manager.saveRecommendHistory(it, downloadPath!!, fileSize)
                        }
                    }
                } else {
                    simpleSubtitleMap.remove(subtitleInfo.fid)
                }
                return
            }

            // 下载失败或中断
            if (status == -5 ||
                status == -4 ||
                status == -2 ||
                status == -1
            ) {
                // Statuses -5, -4, -2 and -1 end the download as failed. The partial file is
                // deleted, listeners get dld_err_<status> (for example dld_err_-4), and both
                // tracking structures drop the fid. Any other status, such as a progress update,
                // changes nothing.
                val downloadFilePath = subtitleInfo.filePath
                if (FileSizeFormatter.exists(downloadFilePath)) {
                    FileSizeFormatter.deleteFile(downloadFilePath)
                }
                manager.notifyDownloadFinish(false, subtitleInfo, false, "dld_err_$status")
                downloadingFids.remove(subtitleInfo.fid)
                simpleSubtitleMap.remove(subtitleInfo.fid)
            }
        }

        /**
         * Unlike notifyDownloadFinish, this calls onFidDelete directly on the caller's thread
         * while holding the listeners lock.
         */
        fun dispatchError(manager: SubtitleDownloadManager, message: String) {
            synchronized(manager.listeners) {
                for (listener in manager.listeners) {
                    listener.onFidDelete(message)
                }
            }
        }

        fun onBatchDownloadInfoFinish(
            manager: SubtitleDownloadManager,
            response: String?,
            subtitles: MutableList<SubtitleItem>
        ) {
            Logger.log(
                LogLevel.INFO, "VideoSubtitle",
                "handle batch subtitle download info request finish"
            )
            subtitles.forEach { subtitle ->
                manager.pendingFids.remove(subtitle.fid)
            }
            // All fids were released just above, before any parsing. An empty response fails every
            // requested item with empty_resp, each reported as a bare SubtitleInfo built from fid
            // and name.
            if (TextUtils.isEmpty(response)) {
                subtitles.forEach {
                    val subtitleInfo = SubtitleInfo(it.fid, it.fileName)
                    manager.notifyDownloadFinish(
                        false,
                        subtitleInfo,
                        false,
                        "empty_resp"
                    )
                }
                return
            }
            try {
                val dataArray = JSONObject(response).optJSONArray("data")
                // A missing or empty data array fails every requested item with data_empty.
                if (dataArray == null || dataArray.length() == 0) {
                    subtitles.forEach {
                        val subtitleInfo = SubtitleInfo(it.fid, it.fileName)
                        manager.notifyDownloadFinish(
                            false,
                            subtitleInfo,
                            false,
                            "data_empty"
                        )
                    }
                    return
                }
                // Reply entries are matched to requested items by fid. Entries without a fid or
                // download_url, or with a fid that was not requested, are skipped. A requested
                // item with no usable entry gets no callback from this method.
                val subtitleMap = subtitles.associateBy { it.fid }
                for (i in 0 until dataArray.length()) {
                    val item = dataArray.optJSONObject(i) ?: continue
                    val fid = item.optString("fid")
                    val downloadUrl = item.optString("download_url")
                    val md5 = item.optString("md5")
                    // The size defaults to 0 when it is absent, and 0 later counts as unknown in
                    // the cache-size checks.
                    val fileSize = item.optLong("size", 0)
                    if (fid.isEmpty() || downloadUrl.isEmpty()) continue
                    val simpleSubtitle = subtitleMap[fid] ?: continue
                    // Type 3 makes startDownload attach cookie headers. resolveFilePath fills the
                    // cache path before the task starts.
                    val subtitleInfo = SubtitleInfo(
                        fid = fid,
                        fileName = simpleSubtitle.fileName,
                        downloadUrl = downloadUrl,
                        subtitleType = 3,
                        md5 = md5,
                        size = fileSize,
                        hasVideo = simpleSubtitle.videoFid.isNotEmpty()
                    )
                    manager.resolveFilePath(subtitleInfo)
                    manager.startDownload(subtitleInfo)
                }
            } catch (e: JSONException) {
                // A body that is not valid JSON fails every requested item with parse_error.
                subtitles.forEach {
                    val subtitleInfo = SubtitleInfo(it.fid, it.fileName)
                    manager.notifyDownloadFinish(false, subtitleInfo, false, "parse_error")
                }
            }
        }

        fun onBatchDownloadInfoError(
            manager: SubtitleDownloadManager,
            errorCode: Int,
            errorMessage: String?,
            subtitles: MutableList<SubtitleItem>
        ) {
            // Each item is released and failed with the server's message as the reason. A null
            // message reaches listeners as an empty string.
            Logger.log(
                LogLevel.INFO, "VideoSubtitle",
                "handle batch subtitle request download info error: errorId is $errorCode, errorMsg is $errorMessage"
            )
            subtitles.forEach { subtitle ->
                manager.pendingFids.remove(subtitle.fid)
                val subtitleInfo = SubtitleInfo(subtitle.fid, subtitle.fileName)
                manager.notifyDownloadFinish(
                    false,
                    subtitleInfo,
                    false,
                    errorMessage
                )
            }
        }

        // 处理返回的下载信息，然后构造下载信息进行下载
        fun onDownloadInfoFinish(
            manager: SubtitleDownloadManager,
            response: String?,
            requestSubtitleInfo: SubtitleInfo
        ) {
            Logger.log(
                LogLevel.INFO, "VideoSubtitle",
                "handle subtitle download info request finish : resp is $response"
            )
            if (TextUtils.isEmpty(response)) {
                manager.notifyDownloadFinish(
                    false,
                    requestSubtitleInfo,
                    false,
                    "empty_resp"
                )
                manager.pendingFids.remove(requestSubtitleInfo.fid)
                return
            }
            var downloadUrl: String? = null
            var md5: String? = null
            // Only the first data entry is read. A body that fails to parse leaves downloadUrl
            // null, which ends in res_url_empty below.
            try {
                val dataArray = JSONObject(response).optJSONArray("data")
                if (dataArray != null && dataArray.length() > 0) {
                    val jsonObject = dataArray.optJSONObject(0)
                    downloadUrl = jsonObject.optString("download_url")
                    md5 = jsonObject.optString("md5")
                }
            } catch (e: JSONException) {
            }
            val fid = requestSubtitleInfo.fid
            // The fid leaves pendingFids before startDownload adds it to downloadingFids.
            manager.pendingFids.remove(fid)
            // optString returns an empty string for a missing key, so md5 is replaced only when
            // the reply carries one. Otherwise the existing value is kept.
            if (!TextUtils.isEmpty(md5)) {
                requestSubtitleInfo.md5 = md5
            }
            if (!TextUtils.isEmpty(downloadUrl)) {
                requestSubtitleInfo.downloadUrl = downloadUrl
                manager.startDownload(requestSubtitleInfo)
            } else {
                manager.notifyDownloadFinish(
                    false,
                    requestSubtitleInfo,
                    false,
                    "res_url_empty"
                )
            }
        }

        // 处理获取下载信息的错误的回调
        fun onDownloadInfoError(
            manager: SubtitleDownloadManager,
            errorCode: Int,
            errorMessage: String?,
            requestSubtitleInfo: SubtitleInfo
        ) {
            Logger.log(
                LogLevel.INFO, "VideoSubtitle",
                "handle subtitle request download info error: errorId is $errorCode, errorMsg is $errorMessage"
            )
            val fid = requestSubtitleInfo.fid
            manager.pendingFids.remove(fid)
            manager.notifyDownloadFinish(
                false,
                requestSubtitleInfo,
                false,
                errorMessage
            )
        }

        // 通过下载的缓存 fid 获取缓存文件
        fun fetchSubtitle(manager: SubtitleDownloadManager, subtitleInfo: SubtitleInfo) {
            // Unlike handleSubtitleDownload, a valid cached file is used here without reading or
            // writing recommended history.
            val filePath = manager.resolveFilePath(subtitleInfo) // 获取文件路径
            val isCacheExist = FileSizeFormatter.exists(filePath) // 检查缓存是否存在
            val cacheFileSize = FileSizeFormatter.getFileSize(filePath)

            if (isCacheExist && (subtitleInfo.size == 0.toLong() || cacheFileSize == subtitleInfo.size)) {
                manager.touchCachedFile(filePath, subtitleInfo)
            } else {
                // With no download URL yet, the single-item download-info request runs first. With
                // a URL, the download starts directly.
                val downloadUrl = subtitleInfo.downloadUrl
                val fid = subtitleInfo.fid
                if (TextUtils.isEmpty(downloadUrl)) {
                    // As in handleSubtitleDownload, the pending check comes before the blank-fid
                    // check, and a pending fid returns without a callback.
                    if (manager.pendingFids.contains(fid)) {
                        return
                    }
                    if (fid.isNullOrBlank()) {
                        manager.notifyDownloadFinish(
                            false,
                            subtitleInfo,
                            false, "fid_empty"
                        )
                        return
                    }
                    manager.pendingFids.add(fid)
                    Logger.log(
                        LogLevel.INFO, "VideoSubtitle",
                        "request subtitle download info : fid is $fid"
                    )
                    try {
                        val request =
                            Http.post(
                                CloudDriveHelper.signUrl(CloudDriveConfig.getDownloadInfo()),
                                JSONObject().apply {
                                    put("fids", JSONArray().apply {
                                        put(fid)
                                    })
                                }.toString().toByteArray()
                            )
                        CloudDriveHelper.addSecretHeader(request)
                        val vcode = System.currentTimeMillis().toString()
                        // The headers are the same signed set as the other requests.
                        // SubtitleInfoCallback gets this subtitleInfo, whose filePath is already
                        // resolved.
                        request.addHeaders(HashMap<String, String>().apply {
                            put("X-U-KPS-WG", AccountManager.getInstance().getKpsWg())
                            put("X-U-VCODE", vcode)
                            put("X-U-SIGN-WG", AccountManager.getInstance().createSignWithTime(vcode))
                        }).contentType("application/json").enqueue(
                            SubtitleInfoCallback(manager, subtitleInfo)
                        )
                    } catch (e: JSONException) {
                    }
                } else if (!TextUtils.isEmpty(downloadUrl)
                    && !manager.downloadingFids.contains(fid)
                ) {
                    // A fid already in downloadingFids does nothing here, so a repeated call with
                    // a URL neither restarts the task nor notifies listeners.
                    manager.startDownload(subtitleInfo)
                }
            }
        }
    }
}
