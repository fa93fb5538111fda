/*
 * Drives a video preview screen: it plays a URL through a bound player, turns player callbacks
 * into a PlayerState LiveData, and saves the downloaded file to the gallery as a plain video or as
 * a live photo. A save starts when saveAsVideo or saveAsLivePhoto sets the mode and calls
 * startSave. startSave submits a download task and posts true to the LiveData for that mode. When
 * the download succeeds, work moves to a worker thread, and saveVideo or saveLivePhoto ends by
 * setting that LiveData back to false. bindPlayer must run before any playback method, because
 * those dereference player with !!.
 */
package com.alrivik.feature.mivovia.preview

import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.downloader.AppContextHolder
import com.talvovex.bundle.LivephotoLoader
import com.alrivik.config.RuntimeSettings
import com.alrivik.feature.mivovia.player.MivoViaPreviewPlayer
import com.alrivik.feature.mivovia.player.PlayerListener
import com.alrivik.feature.mivovia.player.PlayerState
import com.alrivik.feature.download.DownloadManagerImpl
import com.alrivik.feature.download.DownloadManagerHolder
import com.alrivik.feature.searchpage.aistudio.video.AiTemplateMaterialModel
import com.alrivik.feature.videotemplate.player.VideoFrameExtractor
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.thread.ThreadManager
import codec.FileNameEncoder
import app.aistudio.publish.PublishDataConverter
import messaging.MessageBus
import org.libpag.PAGGallerySaver
import publish.ViewModelBase
import video.stats.SaveStatsReporter
import video.stats.VideoPlayerStats
import java.io.File

/**
 * Implements PlayerListener so that bindPlayer can register this instance for player callbacks;
 * the constructor arguments are copied into mutable fields that the setters below replace.
 */
class ZaoDianVideoPreviewViewModel(
    private var from: String,
    displayUrl: String,
    downloadUrl: String,
    previewUrl: String,
    coverUrl: String,
    recordId: String,
    scene: String,
    extraTag: String?,
    extraInfo: String?,
    trackParams: Map<String, String>?,
    publishInfo: PublishDataConverter?
) : PlayerListener, ViewModelBase {

    /**
     * startPlayback reads this on every call, so a value set through setDisplayUrl takes effect on
     * the next start.
     */
    var displayUrl: String = displayUrl
        private set
    private var downloadUrl: String = downloadUrl
    private var previewUrl : String = previewUrl
    private var coverUrl: String = coverUrl
    private var recordId: String = recordId
    private var scene: String = scene
    private var extraTag: String? = extraTag
    private var extraInfo: String? = extraInfo
    private var trackParams: Map<String, String>? = trackParams
    private var publishInfo: PublishDataConverter? = publishInfo

    // ==================== 状态管理 LiveData ====================
    private var videoSaved = MutableLiveData<Boolean>()
    /**
     * Each save LiveData goes true when its save begins and false when it ends, whether the save
     * succeeded or failed, so observers can read it as "busy" and not as "succeeded".
     */
    private var livePhotoSaved = MutableLiveData<Boolean>()

    /**
     * Playback needs both this flag and RuntimeSettings.sIsForeground to be true; see
     * updatePlayback.
     */
    fun setForeground(foreground: Boolean) {
        this.foreground = foreground
        updatePlayback()
    }

    private var foreground: Boolean = false
    /**
     * Set when the user pauses in togglePlayback and cleared only in onStart, so returning to the
     * foreground does not restart a video the user paused.
     */
    private var pausedByUser: Boolean  = false
    /**
     * Both timestamps stay at -1 until the first save; the reported durations are current time
     * minus these values.
     */
    private var saveStartTime: Long = -1
    private var submitTime: Long = -1

    fun getVideoSaved(): MutableLiveData<Boolean> {
        return videoSaved
    }

    fun getLivePhotoSaved(): MutableLiveData<Boolean> {
        return livePhotoSaved
    }

    /** Whether a save (as video or as live photo) is running: either LiveData holds true until it ends. */
    val isSaveInProgress: Boolean
        get() = videoSaved.value == true || livePhotoSaved.value == true

    private var playerState = MutableLiveData<PlayerState>()
    private var currentSaveTask: AiTemplateMaterialModel.SaveTask? = null
    private var prepareTime: Long = -1
    private var player: MivoViaPreviewPlayer? = null
    /**
     * Built once from the constructor's displayUrl, recordId and scene, so the later setters do
     * not change what the helper uses.
     */
    private val previewHelper = ZaoDianVideoPreviewHelper(displayUrl, recordId, this.scene)
    /**
     * The call runs during construction, before any save is requested.
     */
    private val deferredPath = previewHelper.preLoadImageMetadataAsync()
    private var saveMode: SaveMode = SaveMode.VIDEO // 保存模式：VIDEO/LIVEPHOTO

    /**
     * 选择 LivePhoto 模式
     */
    fun saveAsLivePhoto() {
        saveMode = SaveMode.LIVEPHOTO
        startSave()
    }

    /**
     * 选择视频保存模式
     */
    fun saveAsVideo() {
        saveMode = SaveMode.VIDEO
        startSave()
    }

    /**
     * Pauses when either foreground flag is false; plays only when both are true and the user has
     * not paused. For example, if the user pauses, the app goes to the background and then
     * returns, pausedByUser is still true and the video stays paused.
     */
    private fun updatePlayback() {
        if (foreground && RuntimeSettings.sIsForeground) {
            if (!pausedByUser) {
                player!!.play()
            }
        } else {
            player!!.pause()
        }
    }

    /**
     * 开始保存流程
     */
    private fun startSave() {
        // With an empty URL nothing is submitted and neither LiveData changes.
        if (TextUtils.isEmpty(downloadUrl)) {
            return
        }
        // 取下载地址最后一个 "." 之后的部分作为后缀
        val parts = downloadUrl.split(Regex("\\.")).dropLastWhile { it.isEmpty() }.toTypedArray()
        val format = parts[parts.size - 1]
        val baseName = FileNameEncoder.encode(downloadUrl)
        val taskName = if (!TextUtils.isEmpty(format)) baseName + format else baseName
        // saveMode is captured here, so a later saveAsVideo or saveAsLivePhoto call before the
        // download finishes does not change which branch runs.
        val mode = saveMode
        currentSaveTask = AiTemplateMaterialModel.SaveTask(taskName, downloadUrl, 6,
            object : AiTemplateMaterialModel.SaveTaskListener {
                // setSaveResult chooses the LiveData by the current saveMode, not by the captured
                // mode.
                override fun onFailure(task: AiTemplateMaterialModel.SaveTask) {
                    setSaveResult(false)
                    ToastManager.getInstance().showToast("保存失败", 0)
                    VideoPlayerStats.trackSaveFailure(null, from, task.errorMsg, trackParams)
                    SaveStatsReporter.reportDownloadFailure(task.code, task.errorMsg)
                }

                override fun onProgress(task: AiTemplateMaterialModel.SaveTask?, progress: Int) {
                }

                override fun onSuccess(task: AiTemplateMaterialModel.SaveTask) {
                    // Gallery saving and frame extraction handle files, so they run on the work
                    // thread instead of the callback's thread.
                    ThreadManager.post(ThreadManager.THREAD_WORK) {
                        when (mode) {
                            SaveMode.VIDEO -> saveVideo(task)
                            SaveMode.LIVEPHOTO -> saveLivePhoto(task)
                        }
                    }
                }
            })
        // Posting true before submit makes isSaveInProgress true at once; submitTime is stamped
        // just before submit so the reports can measure the whole download-plus-save time.
        setSaveResult(true)
        currentSaveTask?.let {
            submitTime = System.currentTimeMillis()
            AiTemplateMaterialModel.getInstance().submit(it)
        }
        VideoPlayerStats.trackSaveLocalClick(null, from, trackParams)
    }

    /**
     * 保存为视频
     */
    private fun saveVideo(task: AiTemplateMaterialModel.SaveTask) {
        // Only the success path touches videoSaved from the UI thread with value; the missing-file
        // and exception paths are still on the worker thread and use postValue.
        try {
            val filePath = task.filePath
            val file = File(filePath)
            if (file.exists()) {
                saveStartTime = System.currentTimeMillis()
                PAGGallerySaver.saveVideoToGallery(AppContextHolder.getContext(), file)
                VideoPlayerStats.trackSaveSuccess(null, from, trackParams)
                ThreadManager.runOnUiThread {
                    videoSaved.value = false
                    ToastManager.getInstance().showToast("已保存至相册", 0)
                    // Reports two durations: the gallery save alone, measured from saveStartTime,
                    // and the whole job, measured from submitTime.
                    SaveStatsReporter.reportVideoSaved(
                        System.currentTimeMillis() - saveStartTime,
                        System.currentTimeMillis() - submitTime
                    )
                }
            } else {
                videoSaved.postValue(false)
            }
            // Runs whether or not the file existed, but not when an exception is thrown.
            AiTemplateMaterialModel.getInstance().notifyChange { }
        } catch (throwable: Throwable) {
            Log.e("MivoViaPreviewViewModel", "saveVideo error", throwable)
            videoSaved.postValue(false)
            SaveStatsReporter.reportVideoSaveError(task.code, task.errorMsg)
        }
    }

    /**
     * 保存为 LivePhoto
     */
    private fun saveLivePhoto(task: AiTemplateMaterialModel.SaveTask) {
        // 1. 生成保存路径
        val fileDir = AppContextHolder.getContext().getExternalFilesDir(null)!!
        // The extracted frame goes to the app's external files directory, under a name that
        // carries the current time in milliseconds.
        val imageMetaPath = fileDir.absolutePath + "/Quark_" + System.currentTimeMillis() + ".jpg"
        // Each failing step returns through reportSaveFailure with its own stage name and code (1
        // to 4, with 5 for exceptions); the finally block still runs after those returns.
        try {
            val videoFile = File(task.filePath)
            if (!videoFile.exists()) {
                reportSaveFailure("VIDEO_FILE_NOT_FOUND", task.code, "视频文件不存在")
                return
            }

            saveStartTime = System.currentTimeMillis()

            // 2. 视频提取首帧
            val extractResult = VideoFrameExtractor.extractFirstFrame(videoFile.absolutePath, imageMetaPath)
            if (!extractResult) {
                reportSaveFailure("EXTRACT_FRAME_FAIL", 1, "提取首帧失败")
                return
            }

            // 3. 图片添加Metadata
            val metaResult = previewHelper.addMetaDataWithImageBlocking(imageMetaPath)
            if (!metaResult) {
                reportSaveFailure("METADATA_FAIL", 2, "Metadata写入失败")
                return
            }

            // 4. LivePhoto合成
            if (!LivephotoLoader.getInstance().isModuleInstalled()) {
                reportSaveFailure("MODULE_LOAD_FAIL", 3, "LivePhoto模块加载失败")
                return
            }

            val result = LivephotoLoader.getInstance().createLivePhoto(
                AppContextHolder.getContext(), imageMetaPath, videoFile.absolutePath
            )
            if (!result) {
                reportSaveFailure("CREATE_LIVEPHOTO_FAIL", 4, "合成LivePhoto失败")
                return
            }

            // 5. 同步结果到主线程
            ThreadManager.runOnUiThread {
                onLivePhotoSavedToAlbum(result)
            }

        } catch (e: Exception) {
            reportSaveFailure("EXCEPTION", 5, Log.getStackTraceString(e))
        } finally {
            // Deletes both the downloaded video and the extracted frame after every outcome,
            // including success.
            deleteFile(task.filePath)
            deleteFile(imageMetaPath)
        }
    }

    /**
     * 删除文件
     */
    private fun deleteFile(filePath: String?) {
        // Null or empty paths are skipped, and the result of delete is ignored.
        if (!TextUtils.isEmpty(filePath)) {
            val file = File(filePath)
            if (file.exists()) {
                file.delete()
            }
        }
    }

    /**
     * LivePhoto保存结果处理
     */
    private fun onLivePhotoSavedToAlbum(result: Boolean) {
        // Called inside runOnUiThread, so the value is set directly.
        livePhotoSaved.value = false
        ToastManager.getInstance().showToast("已保存至相册", 0)
        SaveStatsReporter.reportLivePhotoSave(
            result, System.currentTimeMillis() - saveStartTime,
            System.currentTimeMillis() - submitTime, 0, ""
        )
    }

    /**
     * 统一失败上报
     */
    private fun reportSaveFailure(stage: String?, code: Int, msg: String?) {
        Log.e("MivoViaPreviewViewModel", "LivePhoto保存失败 [$stage] $msg")
        livePhotoSaved.postValue(false)
        SaveStatsReporter.reportLivePhotoSave(
            false, System.currentTimeMillis() - saveStartTime,
            System.currentTimeMillis() - submitTime, code, "$stage:$msg"
        )
    }

    /**
     * 设置保存结果（区分模式）
     */
    private fun setSaveResult(success: Boolean) {
        // Used both to mark a save as started and to report download failure.
        when (saveMode) {
            SaveMode.VIDEO -> videoSaved.postValue(success)
            SaveMode.LIVEPHOTO -> livePhotoSaved.postValue(success)
        }
    }

    /**
     * 保存模式枚举
     */
    private enum class SaveMode {
        VIDEO,     // 保存为视频
        LIVEPHOTO  // 保存为 LivePhoto
    }

    /**
     * Cancels by the hash code of the task URL and shows the toast only when the manager reports
     * that it cancelled something; neither currentSaveTask nor the save LiveData is reset here.
     */
    fun cancelSave() {
        currentSaveTask?.let {
            val downloadManager = DownloadManagerHolder.getInstance().getDownloadManager() as DownloadManagerImpl
            if (downloadManager.cancelDownload(it.url.hashCode())) {
                ToastManager.getInstance().showToast("取消保存到本地", 0)
            }
        }
    }

    /**
     * Resuming here does not clear pausedByUser; onStart clears it when the player actually
     * starts.
     */
    fun togglePlayback() {
        if (player!!.isPlaying()) {
            player!!.pause()
            pausedByUser = true
            VideoPlayerStats.trackPlayToggle(from, false, trackParams)
        } else {
            player!!.play()
            VideoPlayerStats.trackPlayToggle(from, true, trackParams)
        }
    }

    fun resumePlayback() {
        updatePlayback()
    }

    fun setFrom(from: String) {
        this.from = from
    }

    fun setCoverUrl(coverUrl: String) {
        this.coverUrl = coverUrl
    }

    fun setDisplayUrl(displayUrl: String) {
        this.displayUrl = displayUrl
    }

    fun setDownloadUrl(downloadUrl: String) {
        this.downloadUrl = downloadUrl
    }

    fun setExtraTag(extraTag: String?) {
        this.extraTag = extraTag
    }

    fun setRecordId(recordId: String) {
        this.recordId = recordId
    }

    fun setExtraInfo(extraInfo: String?) {
        this.extraInfo = extraInfo
    }

    fun setScene(scene: String) {
        this.scene = scene
    }

    fun setPreviewUrl(previewUrl: String) {
        this.previewUrl = previewUrl
    }

    fun setTrackParams(trackParams: Map<String, String>?) {
        this.trackParams = trackParams
    }

    fun setPublishInfo(publishInfo: PublishDataConverter?) {
        this.publishInfo = publishInfo
    }

    /**
     * Sets the URL on every call, so calling it again restarts from the current displayUrl.
     */
    fun startPlayback() {
        if (TextUtils.isEmpty(displayUrl)) {
            return
        }
        SaveStatsReporter.reportPlayStart(from, extraTag, displayUrl)
        player!!.setUrl(displayUrl)
        player!!.play()
    }

    fun getCoverUrl(): String {
        return coverUrl
    }

    fun getFrom(): String {
        return from
    }

    fun getExtraTag(): String? {
        return extraTag
    }

    fun getTrackParams(): Map<String, String>? {
        return trackParams
    }

    /** The track params as a new map, so a caller can add its own entries before reporting. */
    fun reportParams(): HashMap<String, String> {
        return HashMap(trackParams ?: emptyMap())
    }

    /**
     * Returns a fresh copy of the track params, as reportParams does; an empty map when there are
     * none.
     */
    override fun getStatParams(): HashMap<String, String> {
        val result = HashMap<String, String>()
        result.putAll(trackParams ?: HashMap())
        return result
    }

    fun getPlayerState(): MutableLiveData<PlayerState> {
        return playerState
    }

    fun isLivePhotoEnabled(): Boolean {
        return false
    }

    fun getPreviewHelper(): ZaoDianVideoPreviewHelper {
        return previewHelper
    }

    fun getPreviewUrl(): String {
        return previewUrl
    }

    /**
     * True only for an exact "chat" match.
     */
    fun isChat(): Boolean {
        return from == "chat"
    }

    fun getPublishInfo(): PublishDataConverter? {
        return publishInfo
    }

    fun getExtraInfo(): String? {
        return extraInfo
    }

    /**
     * Nothing happens when publishInfo is null. The "chat" check must read recordId before it is
     * overwritten. This changes the shared converter object itself, and then sends that object
     * with the message.
     */
    fun publishUgc() {
        val publishDataConverter = publishInfo
        if (publishDataConverter != null) {
            val rid = publishDataConverter.recordId
            if ("chat" == rid) {
                publishDataConverter.selected = true
            }
            publishDataConverter.recordId = "ai_video_player"
            MessageBus.getInstance()
                .sendMessage(MessageDef.MSG_OPEN_AI_STUDIO_UGC_PUBLISH_WINDOW, 0, 0, publishDataConverter)
            VideoPlayerStats.trackPublishClick(null, from, trackParams)
        }
    }

    /**
     * Must be called before startPlayback, togglePlayback or any foreground change; it also
     * registers this view model for the player's callbacks.
     */
    fun bindPlayer(player: MivoViaPreviewPlayer) {
        this.player = player
        player.addPlaybackCallback(this)
    }

    fun releaseHelper() {
        previewHelper.cancel()
    }

    override fun onComplete() {
    }

    override fun onError(i: Int?, s: String?) {
        SaveStatsReporter.reportPlayError(i, s)
    }

    /**
     * LiveData.setValue must run on the main thread, so these callbacks are expected to arrive
     * there; every progress tick sets OnProgress.
     */
    override fun onProgress(magnification: Int, position: Long) {
        playerState.setValue(PlayerState.OnProgress)
    }

    /**
     * onPlayStop reports the time elapsed since the most recent prepare.
     */
    override fun onPrepare() {
        prepareTime = System.currentTimeMillis()
        playerState.setValue(PlayerState.OnPrepare)
    }

    override fun onBuffering(percent: Int) {
    }

    override fun onBufferStart() {
    }

    override fun onBufferEnd() {
    }

    /**
     * Clearing the flag here means any start, even one not made by the user, re-enables automatic
     * resume in updatePlayback.
     */
    override fun onStart() {
        pausedByUser = false
        playerState.setValue(PlayerState.OnPlay)
    }

    override fun onPause() {
        playerState.setValue(PlayerState.OnPause)
    }

    override fun onPlayStop() {
        SaveStatsReporter.reportPlayDuration(System.currentTimeMillis() - prepareTime)
    }
}
