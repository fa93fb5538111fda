/*
 * Tracks a background task that caches a web novel's remaining chapters and mirrors its state in
 * the reader. An entry click binds a WebBookDataModel and registers this object as its listener.
 * It then starts the task either directly or through a confirmation dialog, and the model reports
 * progress and the result through the ReaderCallback methods. Every state change is posted to the
 * UI thread and passes through updateTaskState. That method shows toasts, reports a result event
 * with the time and network traffic used since the start, and relabels the cache entry cell in the
 * settings view. If the reader resets while a task runs, the next chapter change restarts caching.
 */
package melrolor

import android.content.Context
import android.net.TrafficStats

import app.webreader.ReaderCallback

import com.bririlin.browser.R
import com.norveza.android.reader.bean.ChapterInfo
import com.norveza.android.reader.model.webnovel.WebBookDataModel
import com.norveza.novel.platform.reader.ReaderStatUtils
import com.norveza.novel.platform.reader.setting.GarreMexView
import com.uc.application.novel.model.mechanism.Threads
import com.uc.application.novel.webnovel.cache.CacheRemainTaskCode
import com.uc.application.novel.webnovel.cache.view.MelroLorRemainDialog
import com.alrivik.ui.toast.ToastManager

import app.service.api.EventService

import java.util.HashMap
import java.util.Objects

import kotlin.jvm.internal.Ref

import util.TaskRunner2

import novel.reader.report.DalmeRiaReporter

import app.novel.dialog.MelroLorExplainDialog

import fv2.KeyValueStore

import appcontext.AppContextHolder

import util.FileNameResolver

import cms.CmsConfig

import reader.business.ReaderBusinessController

import app.reader.layout.ReaderCell

import logging.LoginManager

import locator.ServiceLocator

class CacheRemainTask (private val context: Context,
                       private val readerApp: ReaderBusinessController
) : ReaderCallback {

    /**
     * Bound on the first entry click and null until then, so pause, resume and restart do nothing
     * before that click.
     */
    private var webBookModel: WebBookDataModel? = null
    /**
     * Time of the last accepted progress update; onProgressChanged uses it to throttle updates.
     */
    private var lastToggleTime = 0L

    /**
     * The start time, chapter index and traffic baseline are set in startCacheTask and read when
     * the state leaves RUNNING; a cacheStartTime of 0 means no result report is owed.
     */
    private var cacheStartTime = 0L
    private var startChapterIndex = 0

    private var startTraffic = 0L

    /**
     * Set when the reader resets during a running task and consumed by the next onChapterChanged.
     * resumeTime is set by resumeCacheTask, and pendingRunnable holds the delayed restart so that
     * a reset can cancel it.
     */
    private var resumePending = false
    private var resumeTime = 0L
    private var pendingRunnable : Runnable? = null
    /**
     * Caps the restart toasts per instance at the config value, default 5; toastCount counts the
     * toasts shown so far.
     */
    private val maxToastRestart = CmsConfig.getInt("cms_web_novel_max_toast_restart_count", 5)
    private var toastCount = 0

    /**
     * SUCCESS is terminal: once it is reached, updateTaskState ignores every later state.
     */
    private var taskState: CacheRemainTaskCode = CacheRemainTaskCode.IDLE

    override fun onLoadStateChanged(result: Boolean) {
        // true maps to SUCCESS and false to FAIL; the update is posted to the UI thread like every
        // other state change.
        val taskState = if (result)  CacheRemainTaskCode.SUCCESS else CacheRemainTaskCode.FAIL
        Threads.runOnUiThread { updateTaskState(taskState, 0) }
        LoginManager.getInstance().info("MelroLorLog", "on CacheRemain Result : $result, currentChapter = ${currentChapter()} lastChapter = ${lastChapter()}")
    }

    override fun onChapterChanged(chapter: ChapterInfo?, isSimple: Boolean) {
        Objects.toString(chapter)
        if (resumePending) {
            resumePending = false
            // A simple chapter change restarts caching after 1000 ms. The restart toast is allowed
            // only if more than 1000 ms have passed since resumeTime: after 1500 ms it may show,
            // while after 800 ms the restart is silent. Any other change tells the user that
            // caching is paused and must be started again.
            if (isSimple) {
                val restartToast = Ref.BooleanRef()
                restartToast.element = System.currentTimeMillis() - resumeTime > 1000
                pendingRunnable = Runnable { retryCacheToast(restartToast) }
                TaskRunner2.postDelayed(pendingRunnable, 1000)
            }
            else {
                ToastManager.getInstance().showToast("缓存暂停，若继续请点击缓存按钮", 1)
            }
        }
    }

    /**
     * Restarts through the model directly, not through this class's startCacheTask, so no new time
     * or traffic baseline is taken. With the default cap of 5, toasts show at counts 0 to 4, the
     * last with the alternative text, and none after that.
     */
    private  fun retryCacheToast(restartToast : Ref.BooleanRef) {
        webBookModel?.startCacheTask()
        if (restartToast.element && toastCount < maxToastRestart) {
            val toastText = if (toastCount == maxToastRestart - 1) "切章后会自动重新开始缓存" else "已重新开始缓存"
            ToastManager.getInstance().showToast(toastText, 1)
            toastCount++
        }
    }

    override fun onReaderReset() {
        // Cancels a restart still waiting from an earlier chapter change. Moving to IDLE reports
        // the run with result_code 2 and clears the baseline.
        pendingRunnable?.let { r -> TaskRunner2.remove(r) }
        if (taskState == CacheRemainTaskCode.RUNNING) {
            Threads.runOnUiThread { updateTaskState(CacheRemainTaskCode.IDLE, 0) }
            resumePending = true
        }
    }

    override fun onProgressChanged(progress: Int) {
        val now = System.currentTimeMillis()
        // Drops any update that arrives within 1000 ms of the last accepted one; calls at 5000,
        // 5800 and 6100 ms accept the first and third. The first call passes because
        // lastToggleTime starts at 0.
        if (now - lastToggleTime <= 1000) {
            return
        }
        lastToggleTime = System.currentTimeMillis()
        Threads.runOnUiThread { updateTaskState(CacheRemainTaskCode.RUNNING, progress) }
    }

    private fun currentChapter(): ChapterInfo? {
        return readerApp?.reader?.currentChapter
    }

    private fun lastChapter(): ChapterInfo? {
        // Both chapter helpers only feed log text and return null when there is no reader.
        val chapterCount = readerApp?.reader?.chapterCount ?: 0
        return readerApp?.reader?.getChapterInfo(chapterCount)
    }

    fun onReaderExit() {
        // Only a running task moves to EXIT_READER, which is reported with result_code 3.
        if (taskState == CacheRemainTaskCode.RUNNING) {
            Threads.runOnUiThread { updateTaskState(CacheRemainTaskCode.EXIT_READER, 0) }
        }
    }

    /**
     * Runs on the UI thread, because every caller posts it there.
     */
    private fun updateTaskState(state: CacheRemainTaskCode, progress: Int) {
        Objects.toString(state)
        Objects.toString(taskState)
        if (taskState == CacheRemainTaskCode.SUCCESS) {
            return
        }
        taskState = state
        when (state) {
            CacheRemainTaskCode.SUCCESS -> {
                ToastManager.getInstance().showToast("剩余章节缓存完成", 1)
            }
            CacheRemainTaskCode.FAIL -> {
                ToastManager.getInstance().showToast("剩余章节缓存失败！请点击重试", 1)
            }
            else -> {

            }
        }

        val model = readerApp?.reader
        // Reports once per started run: only when leaving RUNNING with a start time set, after
        // which the baseline is cleared. Traffic is the app uid's received plus sent bytes minus
        // the start value, or 0 if no baseline was taken.
        if (state != CacheRemainTaskCode.RUNNING && cacheStartTime > 0) {
            val myUid = android.os.Process.myUid()
            val trafficCost = if (startTraffic > 0) TrafficStats.getUidRxBytes(myUid) + TrafficStats.getUidTxBytes(myUid) - startTraffic else 0
            val timeCost = System.currentTimeMillis() - cacheStartTime
            val startIndex = startChapterIndex
            val statParams: MutableMap<String, String> = HashMap()
            if (model != null) {
                statParams["index"] = startIndex.toString()
                // Counts chapters from the start index to the chapter count, so 120 chapters with
                // a start index of 20 gives 100.
                statParams["cached_count"] =
                    (model.chapterCount - startIndex).toString()
            }
            // result_code is 1 for SUCCESS, 0 for FAIL, 3 for EXIT_READER, and 2 for anything
            // else, such as IDLE.
            when (state) {
                CacheRemainTaskCode.SUCCESS -> statParams["result_code"] = "1"
                CacheRemainTaskCode.FAIL -> statParams["result_code"] = "0"
                CacheRemainTaskCode.EXIT_READER -> statParams["result_code"] = "3"
                else -> statParams["result_code"] = "2"
            }
            statParams["duration"] = "$timeCost"
            statParams["traffic_cost"] = "$trafficCost"
            statParams.putAll(ReaderStatUtils.buildStatParams(model?.bookInfo))
            val trafficCostStr = FileNameResolver.formatFileSize(trafficCost)
            val logStr = "statCacheRemainTaskResult : params: $statParams , trafficCost: $trafficCostStr"
            LoginManager.getInstance().info("MelroLorLog", logStr)
            ServiceLocator.get(
                EventService::class.java
            ).trackEvent("page_virtual_debug", "", "web_novel_cache_remain_task_result", statParams)
        }

        val reader = readerApp?.reader
        reader?.let {
            val readerLayout = it.settingConfig
            val settingView = it.settingView
            val realSettingView = settingView as? GarreMexView
            // Without a layout, groups or a GarreMexView this returns early, which also skips the
            // baseline reset at the end of the method.
            if (readerLayout == null
                || readerLayout.groups == null
                || realSettingView == null) {
                return
            }
            // Null item lists among the left, right and bottom groups are skipped before
            // flattening.
            val cells: List<ReaderCell>? = readerLayout.groups.let { g -> listOfNotNull(g.leftItems, g.rightItems, g.bottomItems).flatten() }
            cells?.let { c ->
                for (item in c) {
                    // top cache entry cell
                    if (item.viewType == 127) {
                        when (state) {
                            CacheRemainTaskCode.SUCCESS -> {
                                item.title = "已缓存"
                                item.minHeight = R.color.R_CO_33
                            }
                            CacheRemainTaskCode.RUNNING -> {
                                // The label shows the progress count, capped in text at 999+: 1200
                                // gives the 999+ label, and 0 gives the plain caching label.
                                item.title = if (progress > 999) "缓存中·999+章" else if (progress > 0) "缓存中·${progress}章" else "缓存中"
                                item.minHeight = R.color.R_CO_33
                            }
                            else -> {
                                item.title = "缓存"
                                item.minHeight = R.color.R_CO_31
                            }
                        }
                        realSettingView.setTopViewConfig(item)
                    }
                }
            }
        }

        // Any state other than RUNNING clears the baseline, so a later report needs a new
        // startCacheTask.
        if (state != CacheRemainTaskCode.RUNNING) {
            cacheStartTime = 0
            startChapterIndex = 0
            startTraffic = 0
        }
    }

    fun pauseCacheTask() {
        val cacheModel : WebBookDataModel? = webBookModel
        cacheModel?.let { model ->
            model.pauseCacheTask()
            // Logs only if the model still reports running after the pause call.
            if(model.isCacheRunning)
                LoginManager.getInstance().info("MelroLorLog", "pause CacheRemainTask, currentChapter = ${currentChapter()} lastChapter = ${lastChapter()}")
        }
    }

    fun resumeCacheTask() {
        val cacheModel : WebBookDataModel? = webBookModel
        cacheModel?.let { model ->
            if (model.isCachePaused) {
                // Recorded before resuming; onChapterChanged compares against it to decide whether
                // a restart toast may show.
                resumeTime = System.currentTimeMillis()
                model.resumeCacheTask()
                ToastManager.getInstance().showToast("恢复缓存任务", 1)
                LoginManager.getInstance()
                    .info(
                        "MelroLorLog",
                        "resume CacheRemainTask, currentChapter = ${currentChapter()} lastChapter = ${lastChapter()}"
                    )
            }
        }
    }

    private fun startCacheTask() {
        webBookModel?.apply {
            // A second start while a task runs is refused with a toast, and because apply is
            // inline this return leaves startCacheTask itself.
            if(isCacheRunning) {
                ToastManager.getInstance().showToast("缓存任务已存在", 0)
                return
            }
            cacheStartTime = System.currentTimeMillis()
            // Set to -1 when a reader exists but has no current chapter, and to 0 when there is no
            // reader.
            startChapterIndex = readerApp.reader?.let { it.currentChapter?.chapterIndex ?: -1 } ?: 0
            val uid = android.os.Process.myUid()
            startTraffic = TrafficStats.getUidRxBytes(uid) + TrafficStats.getUidTxBytes(uid)
            // Inside apply the model is the innermost receiver, so this calls the model's
            // startCacheTask rather than this method again.
            startCacheTask()
            Threads.runOnUiThread { updateTaskState(CacheRemainTaskCode.RUNNING, 0) }
            LoginManager.getInstance().info("MelroLorLog", "start cache remain task, currentChapter = ${currentChapter()}")

            val reader = readerApp?.reader
            val bookInfo = reader?.bookInfo
            val statParams: MutableMap<String, String> = HashMap()
            // The start event carries the current chapter index only when the book info has a
            // current chapter.
            if (bookInfo != null) {
                val curChapter = bookInfo.curChapter
                curChapter?.let {
                    statParams["index"] = it.chapterIndex.toString()
                }
            }
            statParams.putAll(ReaderStatUtils.buildStatParams(bookInfo))
            ServiceLocator.get(
                EventService::class.java
            ).trackEvent("page_virtual_debug", "", "web_novel_start_cache_remain_task", statParams)
        }
    }

    fun onCacheEntryClicked() {
        val cacheModel = webBookModel
        val reader = readerApp
        if (cacheModel == null) {
            // The nullable cast turns a null bookModel into null, which the check below reports
            // with a failure toast.
            webBookModel = readerApp.reader?.presenter?.bookModel as WebBookDataModel?
            webBookModel?.setCacheListener(this)
            Objects.toString(webBookModel)
        }
        if (webBookModel == null) {
            ToastManager.getInstance().showToast("开始缓存失败", 0)
            return
        }
        // While a task runs or after success, a click opens the explanation dialog instead,
        // reports state 1 for running or 0 for cached, and stops there.
        if (taskState == CacheRemainTaskCode.RUNNING || taskState == CacheRemainTaskCode.SUCCESS) {
            val dialog = MelroLorExplainDialog(
                AppContextHolder.getContext(), readerApp!!
            )
            dialog.show()
            val isCaching = taskState == CacheRemainTaskCode.RUNNING
            val statParams: MutableMap<String?, String?> = HashMap()
            statParams["state"] = if (isCaching) "1" else "0"
            DalmeRiaReporter.addSpmParams(statParams, "web_novel_caching_entry", "clk")
            DalmeRiaReporter.reportReadEventWithClick(
                reader.readBookInfo, "web_novel_caching_entry_clk", statParams
            )
            return
        }
        // The flag defaults to true, so the confirmation dialog shows unless the stored flag is
        // false; only the dialog's StartCache action begins the task.
        val showDialog = KeyValueStore.getBoolean(
            "show_web_novel_cache_remain_dialog",
            true
        )
        if (showDialog) {
            val dialog: MelroLorRemainDialog = MelroLorRemainDialog(AppContextHolder.getContext(), readerApp)
            dialog.setActionListener(object : MelroLorRemainDialog.ActionListener {
                override fun onAction(action: MelroLorRemainDialog.Action?) {
                    if (action == MelroLorRemainDialog.Action.StartCache) {
                        startCacheTask()
                    }
                }
            })
            dialog.show()
        } else {
            startCacheTask()
        }
        // The entry click is reported with show_dialog set to 1 or 0 on both paths.
        val statParams: MutableMap<String?, String?> = HashMap()
        statParams["show_dialog"] = if (showDialog) "1" else "0"
        DalmeRiaReporter.addSpmParams(statParams, "web_novel_cache_entry", "clk")
        DalmeRiaReporter.reportReadEventWithClick(
            reader.readBookInfo, "web_novel_cache_entry_clk", statParams
        )
    }

}
