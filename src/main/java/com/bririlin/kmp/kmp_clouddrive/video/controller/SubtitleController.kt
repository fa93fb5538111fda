/*
 * Drives the subtitle features of the video player. It turns each SubtitleIntent into actions
 * dispatched to two stores: a per-item store (CloudPlayerItemStore) that holds the subtitle list
 * and the current subtitle, and a page store whose subtitle setting the view renders. Importing
 * external subtitles runs in a coroutine on the item store's scope. That path dedupes, renames and
 * merges the new entries into the list, persists a record per file on the IO dispatcher, then
 * reports statistics and shows a toast. Style edits set change flags, and those flags are turned
 * into statistics only when the setting panel closes.
 */
package com.bririlin.kmp.kmp_clouddrive.video.controller

import com.bririlin.kmp.base.lifecycle.LifecycleRepeater
import com.bririlin.kmp.base.net.NetworkChecker
import com.bririlin.kmp.base.utils.systemClock
import com.bririlin.kmp.kmp_clouddrive.base.model.VideoIntent
import com.bririlin.kmp.kmp_clouddrive.video.ItemEvent
import com.bririlin.kmp.kmp_clouddrive.video.PageEvent
import com.bririlin.kmp.kmp_clouddrive.video.ShowVideoPreviewSaveDialogFrom
import com.bririlin.kmp.kmp_clouddrive.video.fromStores as buildStatInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ImportSubtitleType
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleSettingInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoImportSubtitleData
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.AiSubtitleType
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.LocalExternalSubtitleRecord
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new.CancelAISubtitleRequest
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.ExportAISubtitle
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new.RefreshSubtitlePanel
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new.RequestAISubtitle
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new.ResetSubtitleSetting
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new.SelectAISubtitle
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new.SelectAITranslateSubtitle
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new.SetAISubtitleLanguage
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new.SetExternalImporting
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new.SetNormalSubtitleList
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new.SetSettingPanelVisible
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new.SetSubtitleDelay
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new.SubtitleSelectFrom
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new.SwitchSubtitle
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new.UpdateCurSubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new.UpdateSettingPanelState
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new.UpdateSubtitleAlpha
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new.UpdateSubtitleBackground
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new.UpdateSubtitleColor
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new.UpdateSubtitlePosition
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new.UpdateSubtitleSize
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new.UpdateSubtitleState
import com.bririlin.kmp.kmp_clouddrive.video.util.FileNameIndexer
import com.bririlin.kmp.kmp_clouddrive.video.util.VideoSaveChecker
import com.alrivik.feature.player.subtitle.view.kmp.SubtitleViewBridge
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.StatsSubtitleType
import com.alrivik.feature.video.stat.VideoStatEvents
import com.alrivik.feature.video.stat.VideoToolStat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.KLog
import logging.VideoLogModule
import cloudplayer.state.CloudPlayerItemStore
import cloudplayer.state.PageStore
import subtitlesort.ExternalSubtitleHelper
import subtitlerecord.LocalSubtitleRecordStore
import tracking.StatSender
import app.subtitle.intent.SubtitleIntent
import java.io.File

/**
 * Holds no subtitle data of its own. Both stores own the state, and this class reads their current
 * values right after dispatching. The view bridge is only told which setting to apply and which
 * panel to open.
 */
class SubtitleController(lifecycle: LifecycleRepeater,
                         val itemStore: CloudPlayerItemStore,
                         val pageStore: PageStore,
                         private val subtitleView: SubtitleViewBridge,

                          ): BaseVideoController(lifecycle) {

    companion object {
        private const val TAG = "SubtitleController"
    }

    /**
     * These flags record whether a style value really changed while the setting panel was open.
     * They are reported and then cleared in onSettingPanelClose, and they are also cleared
     * whenever the item's fid changes.
     */
    private var textSizeChanged = false
    private var textColorChanged = false
    private var textAlphaChanged = false
    private var textPositionChanged = false
    private var delayTimeChanged = false

    /**
     * Reads the page store's current value on every access, so it reflects any dispatch that has
     * already been reduced.
     */
    val subtitleSetting: SubtitleSettingInfo
        get() = pageStore.state.value.subtitleState.setting

    /**
     * Launches four tasks through the lifecycle repeater; none starts if lifecycleRepeater is
     * null. The first three keep the view and the flags in step with the stores. The fourth runs
     * once to drop local external subtitles whose files no longer exist on disk.
     */
    init {
        lifecycleRepeater?.launchTask {
            // distinctUntilChanged stops the view from being re-applied when an unrelated part of
            // the page state changes.
            pageStore.state.map { it.subtitleState.setting }.distinctUntilChanged().collect {
                subtitleView.applySetting(it)
            }
        }
        lifecycleRepeater?.launchTask {
            // The emitted subtitle info is not used. A change of current subtitle only triggers a
            // re-apply of the page-level setting.
            itemStore.state.map { it.subtitleState.curSubtitleInfo }.distinctUntilChanged().collect {
                subtitleView.applySetting(subtitleSetting)
            }
        }
        lifecycleRepeater?.launchTask {
            // A new fid means a different video item, so change flags from the previous item must
            // not be reported against this one.
            itemStore.state.map { it.fid }.distinctUntilChanged().collect {
                resetSettingChangedFlags()
            }
        }
        // Cleanup only looks at local external entries that have a file path; entries with a null
        // path are never checked or removed.
        lifecycleRepeater?.launchTask {
            val localSubtitles = localExternalSubtitles(itemStore)
            KLog.info(VideoLogModule, TAG, "check local subtitles path, size: ${localSubtitles.size}")
            // For example, if three local entries exist and one file has been deleted,
            // notExistPaths holds that one path.
            var notExistPaths = checkNotExistPaths(localSubtitles.mapNotNull { it.filePath })
            KLog.info(VideoLogModule, TAG, "check local subtitles path, to delete: ${notExistPaths.size}")
            val curSubtitleInfo = itemStore.state.value.subtitleState.curSubtitleInfo
            // the subtitle currently in use is kept even if its file is gone
            notExistPaths = if (curSubtitleInfo != null) {
                notExistPaths.filter { it != curSubtitleInfo.filePath }
            } else {
                notExistPaths
            }
            // An early return leaves both the list and the stored records untouched when nothing
            // is missing.
            if (notExistPaths.isEmpty()) {
                return@launchTask
            }
            // Only local-type entries whose path is missing are removed. Cloud-drive entries with
            // a matching path stay in the list.
            val remaining = normalSubtitles(itemStore).filterNot {
                ImportSubtitleType.isLocalType(it.importFrom) && notExistPaths.contains(it.filePath)
            }
            // The list is updated in the store before the persisted records are removed, so the UI
            // drops the entries even if record removal is slow.
            itemStore.dispatch(SetNormalSubtitleList(remaining))
            // Record removal touches storage, so it runs off the collecting dispatcher.
            withContext(Dispatchers.IO) {
                removeLocalRecords(notExistPaths)
            }
        }
    }

    /**
     * Any intent that is not a SubtitleIntent is ignored. Every branch below works synchronously
     * on the stores, except external import, which launches a coroutine.
     */
    override fun handleIntent(intent: VideoIntent) {
        val subtitleIntent = intent as? SubtitleIntent ?: return
        when (subtitleIntent) {
            is SubtitleIntent.LoadAISubtitle -> {
                // Without a connection, the AI request is never dispatched; the user only sees a
                // toast.
                if (!NetworkChecker.isConnected()) {
                    itemStore.sendEffect(ItemEvent.ShowToast("\u5f53\u524d\u65e0\u7f51\u7edc\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5"))
                    return
                }
                itemStore.dispatch(RequestAISubtitle(buildStatInfo(pageStore, itemStore)))
            }
            is SubtitleIntent.ExportAISubtitleClick -> {
                // The statistic is sent only when buildStatInfo returns non-null. The export is
                // dispatched either way, with whatever buildStatInfo returns.
                buildStatInfo(pageStore, itemStore)?.let {
                    StatSender.onEvent(VideoStatEvents.EXPORT_AI_SUBTITLE, KmpVideoUtStatHelper.buildBaseParams(it))
                }
                val info = subtitleIntent.info
                pageStore.sendEffect(PageEvent.DismissPanel)
                itemStore.dispatch(ExportAISubtitle(buildStatInfo(pageStore, itemStore), info))
            }
            is SubtitleIntent.SelectAILanguage -> {
                val language = subtitleIntent.language
                val subtitleText = subtitleIntent.subtitleText
                val currentLanguage = subtitleIntent.currentLanguage
                val isDefault = subtitleIntent.isDefault
                KmpVideoUtStatHelper.statSelectAILanguage(buildStatInfo(pageStore, itemStore), isDefault, language)
                // Choosing the language that is already active only closes the panel and sends no
                // language-change report. The selection statistic above is sent in both cases.
                if (language == currentLanguage) {
                    pageStore.sendEffect(PageEvent.DismissPanel)
                } else {
                    // The translate language is passed as an empty string, so selecting a source
                    // language always clears any translation pairing.
                    selectAISourceSubtitle(language, "", subtitleText)
                    KmpVideoUtStatHelper.reportSubtitleLanguageChange(language, buildStatInfo(pageStore, itemStore))
                }
            }
            is SubtitleIntent.SelectAISubtitleItem -> {
                val info = subtitleIntent.info
                val source = info.source
                val translate = info.translate
                val value = info.aiSubTitleType.value
                // Only the source and translate types are handled. An item of any other AI
                // subtitle type does nothing.
                if (value == AiSubtitleType.TYPE_SOURCE.value) {
                    selectAISourceSubtitle(source, translate, info.aiSubtitleText)
                } else if (value == AiSubtitleType.TYPE_TRANSLATE.value) {
                    selectAITranslateSubtitle(source, translate, info.bilingual, info.aiSubtitleText)
                }
            }
            is SubtitleIntent.SelectSubtitle -> {
                selectSubtitle(subtitleIntent.info, true, null)
            }
            is SubtitleIntent.CancelAISubtitle -> {
                itemStore.dispatch(CancelAISubtitleRequest())
            }
            is SubtitleIntent.ImportExternalSubtitles -> {
                // An empty list returns here, before the importing flag is checked or set. This
                // matters because the import coroutine calls first() on the list.
                if (subtitleIntent.subtitles.isEmpty()) {
                    return
                }
                handleImportExternalList(subtitleIntent)
            }
            SubtitleIntent.ExportClick -> {
                // The export-click event is sent before the network check, so clicks made while
                // offline are still counted.
                buildStatInfo(pageStore, itemStore)?.let {
                    StatSender.onEvent(VideoStatEvents.EXPORT_CLICK, KmpVideoUtStatHelper.buildBaseParams(it))
                }
                if (!NetworkChecker.isConnected()) {
                    itemStore.sendEffect(ItemEvent.ShowTips("\u5f53\u524d\u65e0\u7f51\u7edc\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5"))
                    return
                }
                // If the item must be saved first, export never opens. Series play shows a tip
                // only; other display modes show a save dialog and close the current panel.
                if (VideoSaveChecker.needSaveFirst(pageStore, itemStore)) {
                    if (pageStore.state.value.displayStatus is DisplayStatus.SeriesPlay) {
                        itemStore.sendEffect(ItemEvent.ShowTips("\u8bf7\u4fdd\u5b58\u540e\u5bfc\u51fa"))
                    } else {
                        itemStore.sendEffect(ItemEvent.ShowSaveDialog("\u5bfc\u51faAI\u5b57\u5e55\u9700\u8981\u4fdd\u5b58\u5230\u7f51\u76d8",
                            ShowVideoPreviewSaveDialogFrom.SubtitleExport))
                        pageStore.sendEffect(PageEvent.DismissPanel)
                    }
                    return
                }
                subtitleView.showExportPanel()
            }
            SubtitleIntent.TranslateClick -> {
                // Unlike ExportClick, the network check comes before the statistic here, so
                // offline clicks are not counted.
                if (!NetworkChecker.isConnected()) {
                    itemStore.sendEffect(ItemEvent.ShowToast("\u5f53\u524d\u65e0\u7f51\u7edc\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5"))
                    return
                }
                KmpVideoUtStatHelper.statTranslateClick(buildStatInfo(pageStore, itemStore))
                subtitleView.showLanguagePanel()
            }
            SubtitleIntent.ResetSetting -> {
                // The page setting is reset for this fid, and the item's panel state is reset to
                // SubtitleSettingInfo defaults. Both resets must run before the config save below,
                // which reads the delay back from the panel state.
                pageStore.dispatch(ResetSubtitleSetting(itemStore.state.value.fid))
                itemStore.dispatch(UpdateSettingPanelState(SubtitleSettingInfo.createDefault()))
                // After the reset, the delay saved under this key is the panel state's value,
                // normally the default delay.
                itemStore.sendEffect(ItemEvent.SaveConfig("rw.instance.subtitle_time_diff_ms",
                    itemStore.state.value.subtitleState.settingPanelState.delayTime.toString()))
                // The setting is applied directly rather than waiting for the page-state
                // collector, so the view updates even if the reset leaves the setting equal to its
                // previous value.
                subtitleView.applySetting(subtitleSetting)
                buildStatInfo(pageStore, itemStore)?.let {
                    val params = KmpVideoUtStatHelper.buildBaseParams(it)
                    params.putAll(it.itemStat.getStateStats())
                    StatSender.onEvent(VideoStatEvents.subtitleResetEvent(), params)
                }
            }
            SubtitleIntent.SupSettingClick -> {
                itemStore.sendEffect(ItemEvent.ShowTips("\u5b57\u5e55\u8bbe\u7f6e\u5bf9SUP\u5b57\u5e55\u4e0d\u751f\u6548"))
            }
            is SubtitleIntent.ChangeDelay -> {
                // Unlike the other style flags, this one is set on every delay intent, even when
                // the delay does not change.
                delayTimeChanged = true
                val delay = subtitleIntent.delay
                itemStore.dispatch(SetSubtitleDelay(itemStore.state.value.fid, delay))
                // The delay is read back from the panel state after the dispatch, so the saved
                // config is whatever the SetSubtitleDelay reducer stored, not the raw intent
                // value.
                itemStore.sendEffect(ItemEvent.SaveConfig("rw.instance.subtitle_time_diff_ms",
                    itemStore.state.value.subtitleState.settingPanelState.delayTime.toString()))
            }
            is SubtitleIntent.ChangeBackground -> {
                val enabled = subtitleIntent.enabled
                pageStore.dispatch(UpdateSubtitleBackground(enabled))
                itemStore.dispatch(UpdateSettingPanelState(
                    itemStore.state.value.subtitleState.settingPanelState.copy(showBackground = enabled)))
            }
            is SubtitleIntent.ChangeAlpha -> {
                val alpha = subtitleIntent.alpha
                // The comparison runs before the page-store dispatch, so it checks the new alpha
                // against the previous value. Re-sending the same alpha leaves the flag as it was.
                if (alpha != subtitleSetting.textAlpha) {
                    textAlphaChanged = true
                }
                // Each style change is written twice. The page setting drives the rendered view
                // through the init collector, and a copy goes into the item's settingPanelState so
                // the panel shows the value.
                pageStore.dispatch(UpdateSubtitleAlpha(alpha))
                itemStore.dispatch(UpdateSettingPanelState(
                    itemStore.state.value.subtitleState.settingPanelState.copy(textAlpha = alpha)))
            }
            is SubtitleIntent.ChangePosition -> {
                val position = subtitleIntent.position
                if (position != subtitleSetting.textPosition) {
                    textPositionChanged = true
                }
                pageStore.dispatch(UpdateSubtitlePosition(position))
                itemStore.dispatch(UpdateSettingPanelState(
                    itemStore.state.value.subtitleState.settingPanelState.copy(textPosition = position)))
            }
            is SubtitleIntent.ChangeAutoCache -> {
                // Auto-cache exists only in the item panel state. Nothing is dispatched to the
                // page store, and no change flag is kept.
                itemStore.dispatch(UpdateSettingPanelState(
                    itemStore.state.value.subtitleState.settingPanelState.copy(autoCache = subtitleIntent.autoCache)))
            }
            is SubtitleIntent.ChangeTextSize -> {
                val size = subtitleIntent.size
                if (size != subtitleSetting.textSize) {
                    textSizeChanged = true
                }
                pageStore.dispatch(UpdateSubtitleSize(size))
                itemStore.dispatch(UpdateSettingPanelState(
                    itemStore.state.value.subtitleState.settingPanelState.copy(textSize = size)))
            }
            is SubtitleIntent.ChangeTextColor -> {
                val color = subtitleIntent.color
                if (color != subtitleSetting.textColor) {
                    textColorChanged = true
                }
                pageStore.dispatch(UpdateSubtitleColor(color))
                itemStore.dispatch(UpdateSettingPanelState(
                    itemStore.state.value.subtitleState.settingPanelState.copy(textColor = color)))
            }
            SubtitleIntent.CloseSettingPanel -> {
                onSettingPanelClose()
            }
        }
    }

    /**
     * Sends nothing when buildStatInfo returns null. reportSubtitleStatistics below follows the
     * same pattern.
     */
    fun statSubtitlePanelShow() {
        buildStatInfo(pageStore, itemStore)?.let {
            StatSender.onEvent(VideoStatEvents.SUBTITLE_PANEL_SHOW, KmpVideoUtStatHelper.buildBaseParams(it))
        }
    }

    /** The external subtitle list was unfolded past its first rows. */
    fun reportSubtitleStatistics() {
        buildStatInfo(pageStore, itemStore)?.let {
            StatSender.onEvent(VideoToolStat.outSubtitleUnfold, KmpVideoUtStatHelper.buildBaseParams(it))
        }
    }

    /**
     * Import coroutines use the item store's scope, so their lifetime is bound to that store and
     * not to the lifecycle repeater.
     */
    private fun scope(): CoroutineScope = itemStore.scope

    /**
     * The importing flag is read and set on the calling thread, before the coroutine starts. That
     * blocks a second import until the finally block clears the flag.
     */
    private fun handleImportExternalList(intent: SubtitleIntent.ImportExternalSubtitles) {
        val isImporting = itemStore.state.value.subtitleState.isExternalImporting
        val startTime = systemClock().now()
        KLog.info(VideoLogModule, TAG,
            "handleImportExternalList count: ${intent.subtitles.size} isImporting: $isImporting")
        // A second request while an import is running only shows a toast; its subtitles are
        // dropped, not queued.
        if (isImporting) {
            showToast("\u4e0a\u4e00\u6b21\u5bfc\u5165\u5c1a\u672a\u5b8c\u6210")
            return
        }
        itemStore.dispatch(SetExternalImporting(true))
        scope().launch {
            val subtitles = intent.subtitles
            val orientation = intent.orientation
            try {
                // The whole batch is routed by the first element's type. A mixed list is handled
                // entirely as cloud-drive or entirely as local.
                if (subtitles.first().type == ImportSubtitleType.CloudDrive) {
                    addCloudDriveExternalSubtitles(subtitles, startTime, orientation)
                } else {
                    addLocalExternalSubtitles(subtitles, startTime, orientation)
                }
            } finally {
                // Running in finally means the flag is cleared even when an import throws or is
                // cancelled, so later imports are not blocked.
                itemStore.dispatch(SetExternalImporting(false))
            }
        }
    }

    /**
     * Runs File.exists on the IO dispatcher and returns the paths whose files are missing, in
     * input order.
     */
    private suspend fun checkNotExistPaths(paths: List<String>): List<String> =
        withContext(Dispatchers.IO) {
            paths.filterNot { File(it).exists() }
        }

    /**
     * Merges cloud-drive subtitles, matched by fid, into the normal list. A single valid import
     * goes through the single path, which also selects the subtitle. A batch is only added to the
     * list and is not selected.
     */
    internal suspend fun addCloudDriveExternalSubtitles(importList: List<VideoImportSubtitleData>, startTime: Long,
                                                       orientation: ScreenOrientation?) {
        if (importList.isEmpty()) {
            return
        }
        val first = importList.first()
        KLog.info(VideoLogModule, TAG, "addCloudDriveExternalSubtitles importList: ${importList.size}")
        // distinctBy keeps the first item for each fid, and blank fids are then dropped. For
        // example, fids "x", "x" and "" leave one item, "x".
        val validList = importList.distinctBy { it.fid }.filter { !it.fid.isBlank() }
        if (validList.isEmpty()) {
            showToast("\u5b57\u5e55\u5bfc\u5165\u5931\u8d25")
            statImportResult(startTime, importList.size, 0, first.type, emptyList(), orientation)
            return
        }
        // Both sizes must be 1. The three-item example above leaves one valid item but still takes
        // the batch path, because three items were imported.
        if (validList.size == 1 && importList.size == 1) {
            addSingleCloudDriveExternalSubtitle(validList.first(), startTime, orientation)
            return
        }
        // Both lists come from the same store snapshot read here, before any dispatch in this
        // method.
        val normalList = normalSubtitles(itemStore)
        val externalList = externalSubtitles(itemStore)
        // Maps each existing cloud-drive external subtitle by fid. If two entries share a fid, the
        // later one wins. A matched entry is reused through cloudDriveCopyImportData rather than
        // rebuilt.
        val existingByFid = LinkedHashMap<String, SubtitleInfo>()
        for (info in normalList.filter {
            it.importFrom == ImportSubtitleType.CloudDrive.value && it.subtitleType == 3
        }) {
            val fid = info.fid
            if (fid != null) {
                existingByFid[fid] = info
            }
        }
        // Names of entries that are about to be replaced are left out of usedNames, so a
        // re-imported file can keep its own name.
        val importFids = validList.map { it.fid }.toSet()
        val usedNames = LinkedHashSet<String>()
        for (info in externalList) {
            if (!importFids.contains(info.fid)) {
                usedNames.add(info.fileName)
            }
        }
        // For example, if "a.srt" is already used by another external entry and two new items are
        // both named "a.srt", the first gets the index-1 name and the second the index-2 name.
        val renamedList = renameDuplicates(validList, usedNames)
        val newInfos = renamedList.map { data ->
            existingByFid[data.fid]?.cloudDriveCopyImportData(data) ?: SubtitleInfo.fromImportData(data)
        }
        // Removes the cloud-drive external entries being re-imported; every other entry keeps its
        // relative order.
        val newList = normalList.filter {
            it.importFrom != ImportSubtitleType.CloudDrive.value || it.subtitleType != 3 || !importFids.contains(it.fid)
        }.toMutableList()
        // The new entries are placed before the first surviving external subtitle, so fresh
        // imports appear ahead of older external ones.
        insertExternalSubtitles(newInfos, newList)
        itemStore.dispatch(SetNormalSubtitleList(newList))
        itemStore.dispatch(RefreshSubtitlePanel(buildStatInfo(pageStore, itemStore)))
        withContext(Dispatchers.IO) {
            saveImportRecords(itemStore.state.value.fid, renamedList)
        }
        showToast("\u5b57\u5e55\u5bfc\u5165\u6210\u529f")
        // Success is reported as the number of items left after filtering.
        statImportResult(startTime, importList.size, renamedList.size, first.type, newInfos, orientation)
    }

    /**
     * The old entry with the same fid is removed, and the new one is inserted at the same position
     * as in a batch import. The new subtitle is then selected and the panel is closed.
     */
    private suspend fun addSingleCloudDriveExternalSubtitle(data: VideoImportSubtitleData, startTime: Long,
                                                            orientation: ScreenOrientation?) {
        val fid = itemStore.state.value.fid
        // Matches on fid only. A cloud-drive entry under a different fid for the same file is not
        // replaced.
        val existing = cloudDriveExternalSubtitles(itemStore).firstOrNull { it.fid == data.fid }
        val newList = ArrayList<SubtitleInfo>()
        newList.addAll(normalSubtitles(itemStore))
        val externalList = externalSubtitles(itemStore).toMutableList()
        // Removing the existing entry from externalList as well frees its name, so the re-import
        // can keep the same file name.
        if (existing != null) {
            newList.remove(existing)
            externalList.remove(existing)
        }
        // Only external entries are checked for name clashes here. Internal subtitles never force
        // a rename.
        val usedNames = LinkedHashSet<String>()
        for (info in externalList) {
            usedNames.add(info.fileName)
        }
        val renamed = data.copy(fileName = uniqueFileName(data.fileName, usedNames))
        val info = existing?.cloudDriveCopyImportData(renamed) ?: SubtitleInfo.fromImportData(renamed)
        insertExternalSubtitles(listOf(info), newList)
        itemStore.dispatch(SetNormalSubtitleList(newList))
        itemStore.dispatch(RefreshSubtitlePanel(buildStatInfo(pageStore, itemStore)))
        // Selection runs after the new list is dispatched, so SwitchSubtitle sees the inserted
        // entry in the store.
        selectSubtitle(info, true, orientation)
        statImportResult(startTime, 1, 1, data.type, listOf(info), orientation)
        withContext(Dispatchers.IO) {
            saveImportRecords(fid, listOf(renamed))
        }
    }

    /**
     * Imports subtitles from the device. Unlike cloud imports, it counts partial failures, reuses
     * existing entries by md5 or path, and updates the current subtitle when that subtitle is
     * re-imported.
     */
    internal suspend fun addLocalExternalSubtitles(importList: List<VideoImportSubtitleData>, startTime: Long,
                                                  orientation: ScreenOrientation?) {
        val failReasons = ArrayList<String>()
        // An empty list falls back to CloudDriveDownload only for statistics.
        // handleImportExternalList never passes an empty list.
        val type = importList.firstOrNull()?.type ?: ImportSubtitleType.CloudDriveDownload
        val total = importList.size
        // One invalid-path reason is added when any item is a duplicate path or has a blank path,
        // however many such items there are.
        var validList = importList.distinctBy { it.path }.filter { !it.path.isBlank() }
        if (validList.size != importList.size) {
            failReasons.add("\u5b57\u5e55\u6587\u4ef6\u8def\u5f84\u65e0\u6548")
        }
        val checkList = validList
        // The filter runs on the IO dispatcher because of File.exists. Each missing file adds its
        // own reason, so two missing files give two entries.
        validList = withContext(Dispatchers.IO) {
            checkList.filter { data ->
                val exists = File(data.path).exists()
                if (!exists) {
                    failReasons.add("\u5b57\u5e55\u6587\u4ef6\u4e0d\u5b58\u5728")
                }
                exists
            }
        }
        // The statistic here gets a fixed single reason, not the reasons collected above.
        if (validList.isEmpty()) {
            showToast("\u5b57\u5e55\u5bfc\u5165\u5931\u8d25")
            statImportResult(startTime, total, 0, type, emptyList(), orientation,
                listOf("\u6240\u6709\u5b57\u5e55\u6587\u4ef6\u4e0d\u5b58\u5728"))
            return
        }
        // As in the cloud path, a single-item path needs exactly one input that survives every
        // check.
        if (validList.size == 1 && total == 1) {
            addSingleLocalExternalSubtitle(validList.first(), startTime, orientation)
            return
        }
        val normalList = normalSubtitles(itemStore)
        // md5 takes priority when looking up an existing entry. Blank md5 values and blank paths
        // never enter these maps, so an import with no md5 can only match by path.
        val localExternalList = externalSubtitles(itemStore).filter { ImportSubtitleType.isLocalType(it.importFrom) }
        val existingByMd5 = LinkedHashMap<String, SubtitleInfo>()
        val existingByPath = LinkedHashMap<String, SubtitleInfo>()
        for (info in localExternalList) {
            val md5 = info.md5
            val filePath = info.filePath
            if (md5 != null && !md5.isBlank()) {
                existingByMd5[md5] = info
            }
            if (!filePath.isNullOrBlank()) {
                existingByPath[filePath] = info
            }
        }
        // Existing local entries that a new item matches by md5 or by path are treated as
        // re-imports and replaced, not duplicated.
        val reimported = validList.filter {
            existingByMd5.containsKey(it.md5) || existingByPath.containsKey(it.path)
        }
        // Unlike the lookup maps, removal matches by md5 only when the import's md5 is non-blank.
        // A path match removes the entry either way.
        val remaining = normalList.filterNot { info ->
            ImportSubtitleType.isLocalType(info.importFrom) && info.subtitleType == 3 &&
                reimported.any { (!it.md5.isNullOrBlank() && it.md5 == info.md5) || it.path == info.filePath }
        }.toMutableList()
        // Every remaining entry's name counts as used, internal subtitles included. The
        // single-item path counts external names only.
        val usedNames = LinkedHashSet<String>()
        for (info in remaining) {
            usedNames.add(info.fileName)
        }
        val renamedList = renameDuplicates(validList, usedNames)
        // Each new info is built on the old entry it replaces, found by md5 first and then by
        // path; with no match, the old entry passed is null.
        val newInfos = renamedList.map { data ->
            SubtitleInfo.buildFromImportData(existingByMd5[data.md5] ?: existingByPath[data.path], data)
        }
        val curSubtitleInfo = itemStore.state.value.subtitleState.curSubtitleInfo
        // If the subtitle in use is being re-imported, its fields are refreshed from the matched
        // new entry, so playback keeps pointing at an entry that is in the new list.
        if (curSubtitleInfo != null) {
            if (ImportSubtitleType.isLocalType(curSubtitleInfo.importFrom) && curSubtitleInfo.subtitleType == 3) {
                val matched = newInfos.firstOrNull {
                    (!it.md5.isNullOrBlank() && it.md5 == curSubtitleInfo.md5) || it.filePath == curSubtitleInfo.filePath
                }
                // The first new entry matching by non-blank md5 or by path wins.
                if (matched != null) {
                    val updated = curSubtitleInfo.copy(
                        fid = matched.fid,
                        fileName = matched.fileName,
                        size = matched.size,
                        filePath = matched.filePath,
                        md5 = matched.md5,
                        subtitleType = 3,
                        isGraphic = matched.isGraphic,
                        extraInfo = ExternalSubtitleHelper.buildExtraInfo(matched.fileName),
                        isExternal = true,
                        importFrom = matched.importFrom
                    )
                    itemStore.dispatch(UpdateCurSubtitleInfo(updated))
                    // The record for the updated current subtitle is saved here, on the
                    // coroutine's dispatcher. The batch records are saved afterwards on IO.
                    LocalSubtitleRecordStore.save(itemStore.state.value.fid, LocalExternalSubtitleRecord(
                        fileName = updated.fileName,
                        subtitleType = 3,
                        filePath = updated.filePath,
                        importFrom = updated.importFrom,
                        md5 = updated.md5 ?: ""
                    ))
                }
            }
        }
        // The current subtitle is updated before the list is replaced, so the store never holds a
        // current local subtitle that was removed from the list without a replacement.
        insertExternalSubtitles(newInfos, remaining)
        itemStore.dispatch(SetNormalSubtitleList(remaining))
        itemStore.dispatch(RefreshSubtitlePanel(buildStatInfo(pageStore, itemStore)))
        withContext(Dispatchers.IO) {
            saveImportRecords(itemStore.state.value.fid, renamedList)
        }
        val success = renamedList.size
        // For example, with four imports and three valid, success is 3. The partial message is
        // built from success 3 and failure count 1; the full-success message is used only when all
        // four pass.
        val message = if (success == total) "\u5b57\u5e55\u5bfc\u5165\u6210\u529f"
            else "$success\u4e2a\u5b57\u5e55\u5bfc\u5165\u6210\u529f\uff0c${total - success}\u4e2a\u5931\u8d25"
        statImportResult(startTime, total, success, type, newInfos, orientation, failReasons)
        showToast(message)
    }

    /**
     * Unlike the batch path, the list is not first cleared of re-imported entries. Only the one
     * matching entry is replaced, and then the subtitle is selected.
     */
    private suspend fun addSingleLocalExternalSubtitle(data: VideoImportSubtitleData, startTime: Long,
                                                       orientation: ScreenOrientation?) {
        val fid = itemStore.state.value.fid
        val normalList = normalSubtitles(itemStore)
        // The md5 match applies only when the import has a non-blank md5; otherwise only the path
        // can match.
        val existing = normalList.filter {
            ImportSubtitleType.isLocalType(it.importFrom) && it.subtitleType == 3
        }.firstOrNull { (!data.md5.isNullOrBlank() && it.md5 == data.md5) || it.filePath == data.path }
        val newList = ArrayList<SubtitleInfo>()
        newList.addAll(normalList)
        val externalList = externalSubtitles(itemStore).toMutableList()
        if (existing != null) {
            newList.remove(existing)
            externalList.remove(existing)
        }
        // Names are taken only from external entries, after the replaced one has been removed, so
        // a re-import keeps its name.
        val usedNames = LinkedHashSet<String>()
        for (info in externalList) {
            usedNames.add(info.fileName)
        }
        val renamed = data.copy(fileName = uniqueFileName(data.fileName, usedNames))
        val info = SubtitleInfo.buildFromImportData(existing, renamed)
        insertExternalSubtitles(listOf(info), newList)
        itemStore.dispatch(SetNormalSubtitleList(newList))
        itemStore.dispatch(RefreshSubtitlePanel(buildStatInfo(pageStore, itemStore)))
        // Here the statistic is reported before selection, and records are saved last on IO.
        // Saving after the list update means a failed save does not roll back the UI.
        statImportResult(startTime, 1, 1, data.type, listOf(info), orientation)
        selectSubtitle(info, true, orientation)
        withContext(Dispatchers.IO) {
            saveImportRecords(fid, listOf(renamed))
        }
    }

    /**
     * Writes one record per import, keyed by the given fid. Records are saved with subtitle type
     * 3, importFrom defaults to CloudDriveDownload when the import has no type, and a null md5 is
     * stored as an empty string. Callers run this on the IO dispatcher.
     */
    private fun saveImportRecords(fid: String, list: List<VideoImportSubtitleData>) {
        for (data in list) {
            LocalSubtitleRecordStore.save(fid, LocalExternalSubtitleRecord(
                fileName = data.fileName,
                subtitleType = 3,
                filePath = data.path,
                importFrom = (data.type ?: ImportSubtitleType.CloudDriveDownload).value,
                md5 = data.md5 ?: ""
            ))
        }
    }

    /**
     * Reads fid when called, so records are removed for whatever item the store holds at that
     * moment.
     */
    private fun removeLocalRecords(paths: List<String>) {
        val fid = itemStore.state.value.fid
        for (path in paths) {
            LocalSubtitleRecordStore.remove(fid, path)
        }
    }

    // subtitle type 3 marks an external subtitle
    private fun localExternalSubtitles(store: CloudPlayerItemStore): List<SubtitleInfo> =
        normalSubtitles(store).filter { it.subtitleType == 3 && ImportSubtitleType.isLocalType(it.importFrom) }

    /**
     * Only entries whose importFrom equals the CloudDrive value are returned. Local types are
     * excluded even though they are external too.
     */
    private fun cloudDriveExternalSubtitles(store: CloudPlayerItemStore): List<SubtitleInfo> =
        normalSubtitles(store).filter {
            it.subtitleType == 3 && it.importFrom == ImportSubtitleType.CloudDrive.value
        }

    /**
     * Returns local and cloud-drive external entries together.
     */
    private fun externalSubtitles(store: CloudPlayerItemStore): List<SubtitleInfo> =
        normalSubtitles(store).filter { it.subtitleType == 3 }

    /**
     * Returns the current snapshot. Lists read earlier in a method are not updated by later
     * dispatches.
     */
    private fun normalSubtitles(store: CloudPlayerItemStore): List<SubtitleInfo> =
        store.state.value.subtitleState.panelState.normalSubtitleInfoList

    // inserts before the first external subtitle, or appends when there is none
    private fun insertExternalSubtitles(subtitles: List<SubtitleInfo>, target: MutableList<SubtitleInfo>) {
        // For example, with target [A, B, ext C], the index is 2 and two new items N1 and N2
        // produce [A, B, N1, N2, C].
        val index = target.indexOfFirst { it.subtitleType == 3 }
        if (index == -1) {
            target.addAll(subtitles)
        } else {
            target.addAll(index, subtitles)
        }
    }

    /**
     * The index is always applied to the original name, not to the previous attempt. If the
     * original name and its index-1 form are both used, the loop returns the index-2 form.
     */
    private fun uniqueFileName(fileName: String, usedNames: Set<String>): String {
        var index = 0
        var name = fileName
        // An unused name is returned unchanged, with no index appended.
        while (usedNames.contains(name)) {
            index++
            name = FileNameIndexer.appendIndexToName(fileName, index)
        }
        return name
    }

    /**
     * Mutates the caller's usedNames set. Each name it assigns is added, so later items in the
     * same batch and the caller both see it.
     */
    private fun renameDuplicates(list: List<VideoImportSubtitleData>,
                                 usedNames: MutableSet<String>): List<VideoImportSubtitleData> =
        list.map { data ->
            val name = uniqueFileName(data.fileName, usedNames)
            // Without this step, two imports with the same name in one batch would both get the
            // same name.
            usedNames.add(name)
            data.copy(fileName = name)
        }

    /**
     * Sets the AI language pair first, then the current subtitle, then dispatches SelectAISubtitle
     * with the source type and a fixed code of 0, and finally closes the panel.
     */
    private fun selectAISourceSubtitle(source: String, translate: String, aiSubtitleText: String) {
        itemStore.dispatch(SetAISubtitleLanguage(source, translate))
        val curSubtitleInfo = itemStore.state.value.subtitleState.curSubtitleInfo
        // A null current subtitle stays null; otherwise a copy of it is written back through
        // UpdateSubtitleState.
        val info = curSubtitleInfo?.copy()
        itemStore.dispatch(UpdateSubtitleState(itemStore.state.value.subtitleState.copy(curSubtitleInfo = info)))
        itemStore.dispatch(SelectAISubtitle(buildStatInfo(pageStore, itemStore), source, translate, 0,
            "AI\u5b57\u5e55\u52a0\u8f7d\u6210\u529f", aiSubtitleText, AiSubtitleType.TYPE_SOURCE))
        pageStore.sendEffect(PageEvent.DismissPanel)
    }

    /**
     * Unlike the source path, this neither sets the AI language pair nor touches the current
     * subtitle. It passes the bilingual mode through to SelectAITranslateSubtitle unchanged.
     */
    private fun selectAITranslateSubtitle(source: String, translate: String, bilingual: Int, aiSubtitleText: String) {
        itemStore.dispatch(SelectAITranslateSubtitle(buildStatInfo(pageStore, itemStore), source, translate,
            bilingual, aiSubtitleText))
        pageStore.sendEffect(PageEvent.DismissPanel)
    }

    /**
     * Every switch is tagged as a user switch, including the automatic selection after a
     * single-file import.
     */
    private fun selectSubtitle(info: SubtitleInfo, dismissPanel: Boolean, orientation: ScreenOrientation?) {
        val statInfo = buildStatInfo(pageStore, itemStore)
        itemStore.dispatch(SwitchSubtitle(statInfo, info, orientation, SubtitleSelectFrom.UserSwitch))
        if (dismissPanel) {
            pageStore.sendEffect(PageEvent.DismissPanel)
        }
    }

    /**
     * Sends the toast through the item store's effect channel. The view layer is not called
     * directly.
     */
    private fun showToast(message: String) {
        itemStore.sendEffect(ItemEvent.ShowToast(message))
    }

    /**
     * Reports one statistic entry per subtitle. Graphic subtitles count as EXTERNAL_SUP and all
     * others as EXTERNAL; a null type falls back to CloudDriveDownload. Duration is the clock
     * reading now minus startTime.
     */
    private fun statImportResult(startTime: Long, total: Int = 0, success: Int = 0, type: ImportSubtitleType?,
                                 subtitles: List<SubtitleInfo> = emptyList(), orientation: ScreenOrientation?,
                                 failReasons: List<String> = emptyList()) {
        val statInfo = buildStatInfo(pageStore, itemStore)
        val types = ArrayList<StatsSubtitleType>()
        for (info in subtitles) {
            // For example, one graphic and one text subtitle produce [EXTERNAL_SUP, EXTERNAL].
            if (info.isGraphic) {
                types.add(StatsSubtitleType.EXTERNAL_SUP)
                continue
            }
            types.add(StatsSubtitleType.EXTERNAL)
        }
        // Reasons such as r1 and r2 are joined as "r1,r2". Duplicate reasons are kept, and no
        // reasons give an empty string.
        val reasons = failReasons.joinToString(",")
        KmpVideoUtStatHelper.reportSubtitleImport(statInfo, types, systemClock().now() - startTime, total, success, type ?: ImportSubtitleType.CloudDriveDownload,
            orientation, reasons)
    }

    /**
     * Hides the panel, then reports the final value of each style that changed while it was open.
     * Background and auto-cache changes are never reported here.
     */
    private fun onSettingPanelClose() {
        itemStore.dispatch(SetSettingPanelVisible(false))
        // The values come from the page setting at close time. Several edits to one style produce
        // a single report of the last value.
        if (textSizeChanged) {
            KmpVideoUtStatHelper.reportSubtitleTextSize(buildStatInfo(pageStore, itemStore), subtitleSetting.textSize)
        }
        if (textAlphaChanged) {
            KmpVideoUtStatHelper.reportSubtitleAlpha(buildStatInfo(pageStore, itemStore), subtitleSetting.textAlpha)
        }
        if (textPositionChanged) {
            KmpVideoUtStatHelper.reportSubtitlePosition(buildStatInfo(pageStore, itemStore), subtitleSetting.textPosition)
        }
        if (delayTimeChanged) {
            KmpVideoUtStatHelper.reportSubtitleDelay(buildStatInfo(pageStore, itemStore), subtitleSetting.delayTime)
        }
        if (textColorChanged) {
            KmpVideoUtStatHelper.reportSubtitleColor(buildStatInfo(pageStore, itemStore), subtitleSetting.textColor)
        }
        // Clearing the flags after reporting means reopening and closing the panel without edits
        // sends nothing.
        resetSettingChangedFlags()
    }

    /**
     * Called both on panel close and on every fid change seen by the init collector.
     */
    private fun resetSettingChangedFlags() {
        textSizeChanged = false
        textColorChanged = false
        textAlphaChanged = false
        textPositionChanged = false
        delayTimeChanged = false
    }

}
