/*
 * Turns player and AI-highlight state into flat string maps and sends them as analytics events.
 * Each public report method builds its own map from small private builders and passes it to
 * reportEvent. reportEvent then starts from the bundle's base parameters, adds the user and switch
 * fields and the caller's map, and picks the commit call from the event id. Entries added later
 * replace earlier entries with the same key, so the caller's keys override the common ones.
 * Nothing is sent when the bundle is null, and the seek-segment reports also send nothing when no
 * chapter can be matched.
 */
package ai.highlight.ut

import app.ai.highlight.FilterSelection
import app.ai.highlight.HighlightChapter
import app.ai.highlight.HighlightContentState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats as StoreBundle
import com.bririlin.kmp.kmp_clouddrive.video.VideoServiceDelegate
import com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.model.HighlightVersion
import com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.stat.AIHighlightUtEvent
import com.bririlin.kmp.kmp_clouddrive.video.stat.PlayerStats
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerSettings
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import stat.StatReporter

/**
 * AI高光埋点上报
 */
object AIHighlightUtReporter {

    /**
     * Booleans are reported as "1"/"0" strings because every parameter map holds only strings.
     */
    private fun toFlag(flag: Boolean): String = if (flag) "1" else "0"
    private fun toOnOff(flag: Boolean): String = if (flag) "on" else "off"

    /**
     * Keeps only chapter_number, unwatch_number and is_enhanced from the applied selection.
     * Without ready content these come out as "0", "0" and "".
     */
    private fun buildBaseParams(state: CloudPlayerItemState): Map<String, String> {
        val params = buildSelectionParams(state)
        return mapOf(
            "chapter_number" to (params["chapter_number"] ?: ""),
            "unwatch_number" to (params["unwatch_number"] ?: ""),
            "is_enhanced" to (params["is_enhanced"] ?: "")
        )
    }

    /**
     * has_content is "1" only while the content state is ReadyContent, so loading or failed states
     * report "0".
     */
    private fun buildContentParams(state: CloudPlayerItemState): Map<String, String> {
        val hasContent = state.aiHighlightState.contentState is HighlightContentState.ReadyContent
        return mapOf("has_content" to toFlag(hasContent))
    }

    /**
     * 构建筛选选项相关参数（has_unwatch、unwatch_values、has_onlywatch、onlywatch_values、chapter_number、is_enhanced 等）
     *
     * @param selection 临时选中状态（可选），传入时按临时选项计算参数，否则使用 state 中的已应用筛选项
     */
    private fun buildSelectionParams(
        state: CloudPlayerItemState,
        selection: FilterSelection? = null,
    ): Map<String, String> {
        // Without ready content, a fixed map of zero and empty values is returned, so events still
        // carry every selection key.
        val ready = state.aiHighlightState.contentState as? HighlightContentState.ReadyContent
            ?: return mapOf(
                "has_unwatch" to "0",
                "unwatch_values" to "",
                "has_onlywatch" to "0",
                "onlywatch_values" to "",
                "chapter_number" to "0",
                "unwatch_number" to "0",
                "is_enhanced" to ""
            )

        // A temporary selection passed by the panel takes priority, so events from an open panel
        // describe what the user is toggling rather than what was applied.
        val effectiveSelection = selection ?: ready.selectionState

        // 跳过选项：只取与用户选中匹配的值
        val unwatchValues = ready.detail.items
            .map { it.id }
            .filter { effectiveSelection.selectedSkipTypes.contains(it) }
        // 只看选项：只取与用户选中匹配的值
        val onlywatchValues = ready.detail.sourceItems
            .map { it.id }
            .filter { effectiveSelection.selectedWatchTypes.contains(it) }

        // Values follow the order of detail.items and sourceItems, not the order of selection. For
        // example, items a, b, c with selected skip types {c, a} give unwatch_values "a@c",
        // has_unwatch "1" and unwatch_number "2". Selected ids that are not among the items are
        // dropped.
        return mapOf(
            "has_unwatch" to if (unwatchValues.isEmpty()) "0" else "1",
            "unwatch_values" to unwatchValues.joinToString("@"),
            "has_onlywatch" to if (onlywatchValues.isEmpty()) "0" else "1",
            "onlywatch_values" to onlywatchValues.joinToString("@"),
            "chapter_number" to ready.detail.chapters.size.toString(),
            "unwatch_number" to unwatchValues.size.toString(),
            "is_enhanced" to ready.detail.version.let {
                // UNKNOWN versions report an empty string rather than "0", so they stay distinct
                // from SIMPLE.
                when (it) {
                    HighlightVersion.FULL -> "1"
                    HighlightVersion.SIMPLE -> "0"
                    HighlightVersion.UNKNOWN -> ""
                }
            }
        )
    }

    /**
     * Combines two flags into time_type. A preview sprite gives 1, highlight content gives 2, and
     * both give 3. For example, sprites present with hasHighlightData false gives is_highlight "0"
     * and time_type "1".
     */
    private fun buildHighlightParams(
        state: CloudPlayerItemState,
        hasHighlightData: Boolean,
    ): Map<String, String> {
        // A missing playInfo or seekPreviewData counts as no preview image, because isNullOrEmpty
        // accepts the null chain.
        val hasPreviewImage = !state.playInfo?.seekPreviewData?.previewSpriteInfoList.isNullOrEmpty()
        // The caller's flag alone is not enough: highlight also requires ready content, so stale
        // flags after content is lost report "0".
        val hasHighlight = hasHighlightData &&
            state.aiHighlightState.contentState is HighlightContentState.ReadyContent
        val timeType = when {
            hasPreviewImage && hasHighlight -> "3"
            hasHighlight -> "2"
            hasPreviewImage -> "1"
            else -> "0"
        }
        return mapOf(
            "is_highlight" to toFlag(hasHighlight),
            "time_type" to timeType
        )
    }

    private fun buildChapterParams(
        state: CloudPlayerItemState,
        chapter: HighlightChapter,
    ): Map<String, String> {
        val ready = state.aiHighlightState.contentState as? HighlightContentState.ReadyContent
        // A blank chapter name falls back to the name the ready detail gives for that chapter, and
        // to "" when there is no ready content.
        return mapOf(
            "chapter_value" to chapter.value,
            "chapter_name" to chapter.name.ifBlank { ready?.detail?.chapterName(chapter).orEmpty() }
        )
    }

    /**
     * Returns null when there is no ready content, the duration is not positive, or there are no
     * chapters. Callers treat null as "skip this report".
     */
    private fun buildSeekSegmentParams(
        state: CloudPlayerItemState,
        progress: Float,
    ): Map<String, String>? {
        val ready = state.aiHighlightState.contentState as? HighlightContentState.ReadyContent
            ?: return null
        val duration = state.curDuration
        if (duration <= 0) return null

        // Progress is clamped to 0..1 before scaling. For example, progress 0.5 on a 60000
        // duration targets 30000, and chapters at 10000, 28000 and 40000 select the one at 28000.
        // On a tie, minByOrNull keeps the first chapter in list order.
        val targetPosition = progress.coerceIn(0f, 1f) * duration
        val chapter = ready.detail.chapters
            .minByOrNull { kotlin.math.abs(it.positionMillis - targetPosition) }
            ?: return null

        // hasHighlightData is forced to true here because a chapter was just found, so
        // is_highlight depends only on the content state. start and finish come from the drag
        // positions held in state, not from progress.
        return buildHighlightParams(state, true) +
            buildChapterParams(state, chapter) +
            mapOf(
                "start" to state.beforeDragPosition.toString(),
                "finish" to state.curPosition.toString()
            )
    }

    /**
     * Central sink for every event. Base params are built first, then user and switch fields, then
     * the caller's params. This order lets callers override any common key, such as switch_status.
     */
    private fun reportEvent(
        bundle: StoreBundle?,
        event: AIHighlightUtEvent,
        params: Map<String, String>,
    ) {
        // A null bundle drops the event silently, and every public method relies on this instead
        // of checking the bundle itself.
        if (bundle == null) return

        val reportParams = KmpVideoUtStatHelper.buildBaseParams(bundle)
        val service = VideoServiceDelegate.instance
        reportParams["user_type"] = service.getToken()
        // isEnabled is checked before isDebug, so when both are true the value is SVIP_PLUS. When
        // neither is true the value is empty.
        reportParams["vip_type"] = when {
            service.isEnabled() -> "SVIP_PLUS"
            service.isDebug() -> "SVIP"
            else -> ""
        }
        // The default switch_status reflects the stored always-generate setting. Callers that pass
        // their own switch_status replace it in the next line.
        reportParams["switch_status"] = toOnOff(PlayerSettings.isAiHighlightAlwaysGenerate)
        reportParams.putAll(params)

        // 2101 与 2201 走专用上报接口，其余按事件 id 上报
        when (event.eventId) {
            // Only these two ids use the click and exposure commits. Every other id, including
            // unknown ones, goes through commitCustom with its numeric id.
            2101 -> StatReporter.UtReporter.commitClick(event.utEvent, reportParams)
            2201 -> StatReporter.UtReporter.commitExposure(event.utEvent, reportParams)
            else -> StatReporter.UtReporter.commitCustom(event.eventId, event.utEvent, reportParams)
        }
    }

    fun reportEntryExposure(bundle: StoreBundle?, state: CloudPlayerItemState) {
        reportEvent(bundle, AIHighlightUtEvent.ENTRY_EXPOSURE, buildContentParams(state))
    }

    fun reportEntryClick(bundle: StoreBundle?, state: CloudPlayerItemState) {
        reportEvent(bundle, AIHighlightUtEvent.ENTRY_CLICK, buildContentParams(state))
    }

    /**
     * No extra parameters are sent, so the event carries only the common fields added by
     * reportEvent.
     */
    fun reportAuthExposure(bundle: StoreBundle?, state: CloudPlayerItemState) {
        reportEvent(bundle, AIHighlightUtEvent.AUTH_EXPOSURE, emptyMap())
    }

    /**
     * is_agreed records the consent flag given at the moment of the generate click.
     */
    fun reportAuthClickGenerate(bundle: StoreBundle?, state: CloudPlayerItemState, agreed: Boolean) {
        reportEvent(
            bundle,
            AIHighlightUtEvent.AUTH_CLICK_GENERATE,
            mapOf("is_agreed" to toFlag(agreed))
        )
    }

    fun reportAuthComplete(bundle: StoreBundle?, state: CloudPlayerItemState) {
        reportEvent(bundle, AIHighlightUtEvent.AUTH_COMPLETE, emptyMap())
    }

    /** 生成开关点击：带开关状态与点击位置 */
    fun reportGenerateSwitchClick(
        bundle: StoreBundle?,
        state: CloudPlayerItemState,
        alwaysGenerate: Boolean,
        place: String,
        selection: FilterSelection?,
    ) {
        // switch_status here is the toggled value passed in, which overrides the stored setting
        // written by reportEvent.
        reportEvent(
            bundle,
            AIHighlightUtEvent.GENERATE_SWITCH_CLICK,
            buildSelectionParams(state, selection) +
                mapOf(
                    "switch_status" to toOnOff(alwaysGenerate),
                    "switch_place" to place
                )
        )
    }

    fun reportGeneration(
        bundle: StoreBundle?,
        state: CloudPlayerItemState,
        success: Boolean,
        loadingTimeMs: Long,
    ) {
        // Only is_enhanced is taken from the selection params, and it is empty when the content is
        // not ready, which may be the case right after a failed generation.
        reportEvent(
            bundle,
            AIHighlightUtEvent.GENERATION,
            mapOf(
                "is_success" to toFlag(success),
                "loading_time" to loadingTimeMs.toString(),
                "is_enhanced" to buildSelectionParams(state)["is_enhanced"].orEmpty()
            )
        )
    }

    /**
     * Uses the applied selection from state, since no temporary selection is passed.
     */
    fun reportContentExposure(bundle: StoreBundle?, state: CloudPlayerItemState) {
        reportEvent(bundle, AIHighlightUtEvent.CONTENT_EXPOSURE, buildSelectionParams(state))
    }

    /** 章节点击：带临时选中的筛选选项与章节 */
    fun reportChapterClick(
        bundle: StoreBundle?,
        state: CloudPlayerItemState,
        selection: FilterSelection,
        chapter: HighlightChapter?,
    ) {
        // When chapter is null, only selection params are sent and chapter_value and chapter_name
        // are absent.
        reportEvent(
            bundle,
            AIHighlightUtEvent.CHAPTER_CLICK,
            buildSelectionParams(state, selection) +
                (chapter?.let { buildChapterParams(state, it) } ?: emptyMap())
        )
    }

    /** 章节滚动：带临时选中的筛选选项 */
    fun reportChapterScroll(
        bundle: StoreBundle?,
        state: CloudPlayerItemState,
        selection: FilterSelection,
    ) {
        reportEvent(
            bundle,
            AIHighlightUtEvent.CHAPTER_SCROLL,
            buildSelectionParams(state, selection)
        )
    }

    /** 筛选应用：上报选中的跳过/只看选项值 */
    fun reportFilterApply(bundle: StoreBundle?, state: CloudPlayerItemState, selection: FilterSelection) {
        // Recomputes the selected ids with the same filtering as buildSelectionParams, so the two
        // values agree with unwatch_values and onlywatch_values.
        val ready = state.aiHighlightState.contentState as? HighlightContentState.ReadyContent
        val unwatchOptions = ready?.detail?.items.orEmpty().map { it.id }
        val unwatchSelected = unwatchOptions.filter { it in selection.selectedSkipTypes }
        val onlywatchOptions = ready?.detail?.sourceItems.orEmpty().map { it.id }
        val onlywatchSelected = onlywatchOptions.filter { it in selection.selectedWatchTypes }
        // Any only-watch choice makes unwatch_value "all". For example, skip {a} with watch {x}
        // reports "all" and "x", while skip {a, b} with no watch choice reports "a@b".
        val unwatchValue = if (onlywatchSelected.isNotEmpty()) "all" else unwatchSelected.joinToString("@")

        reportEvent(
            bundle,
            AIHighlightUtEvent.FILTER_APPLY,
            buildSelectionParams(state, selection) +
                mapOf(
                    "unwatch_value" to unwatchValue,
                    "onlywatch_value" to onlywatchSelected.joinToString("@"),
                )
        )
    }

    /** 跳过选项点击：上报点击的选项类型与是否选中 */
    fun reportSkipOptionClick(
        bundle: StoreBundle?,
        state: CloudPlayerItemState,
        selection: FilterSelection,
        optionType: String,
        isSelected: Boolean,
    ) {
        // click_values is the raw option type passed in, and it is not checked against the detail
        // items.
        reportEvent(
            bundle,
            AIHighlightUtEvent.SKIP_OPTION_CLICK,
            buildSelectionParams(state, selection) + mapOf(
                "click_values" to optionType,
                "is_unwatch" to toFlag(isSelected),
            )
        )
    }

    /** 只看选项点击：上报点击的选项类型与是否选中 */
    fun reportWatchOptionClick(
        bundle: StoreBundle?,
        state: CloudPlayerItemState,
        selection: FilterSelection,
        optionType: String,
        isSelected: Boolean,
    ) {
        // Mirrors the skip-option report but uses the is_onlywatch key for the selected flag.
        reportEvent(
            bundle,
            AIHighlightUtEvent.WATCH_OPTION_CLICK,
            buildSelectionParams(state, selection) + mapOf(
                "click_values" to optionType,
                "is_onlywatch" to toFlag(isSelected),
            )
        )
    }

    /** 面板关闭：上报关闭方式 */
    fun reportPanelClose(
        bundle: StoreBundle?,
        state: CloudPlayerItemState,
        selection: FilterSelection,
        closeType: String,
    ) {
        // close_type is passed through as given by the caller.
        reportEvent(
            bundle,
            AIHighlightUtEvent.PANEL_CLOSE,
            buildSelectionParams(state, selection) +
                mapOf("close_type" to closeType)
        )
    }

    /** 面板停留时长：上报停留时长 */
    fun reportPanelStayDuration(
        bundle: StoreBundle?,
        state: CloudPlayerItemState,
        selection: FilterSelection,
        durationMs: Long,
    ) {
        // The stay duration is sent in milliseconds as a decimal string.
        reportEvent(
            bundle,
            AIHighlightUtEvent.PANEL_STAY_DURATION,
            buildSelectionParams(state, selection) +
                mapOf("stay_duration" to durationMs.toString())
        )
    }

    /**
     * The switch_status passed in overrides the stored always-generate setting.
     */
    fun reportProgressSwitchPanelExposure(bundle: StoreBundle?, state: CloudPlayerItemState, alwaysGenerate: Boolean) {
        reportEvent(
            bundle,
            AIHighlightUtEvent.PROGRESS_SWITCH_PANEL_EXPOSURE,
            mapOf("switch_status" to toOnOff(alwaysGenerate))
        )
    }

    /**
     * alreadyChecked is reported as on/off and overrides the stored switch status in reportEvent.
     */
    fun reportProgressSwitchClick(bundle: StoreBundle?, state: CloudPlayerItemState, alreadyChecked: Boolean) {
        reportEvent(
            bundle,
            AIHighlightUtEvent.PROGRESS_SWITCH_CLICK,
            mapOf("switch_status" to toOnOff(alreadyChecked))
        )
    }

    fun reportScreenDragbar(
        bundle: StoreBundle?,
        itemState: CloudPlayerItemState,
        startPositionSec: Int,
        finishPositionSec: Int,
        hasHighlightData: Boolean,
    ) {
        // A mutable copy is needed because start, finish and the resolution entries are added one
        // by one.
        val reportParams = buildHighlightParams(itemState, hasHighlightData).toMutableMap()
        reportParams["start"] = startPositionSec.toString()
        reportParams["finish"] = finishPositionSec.toString()
        // Resolution entries with a null key or value are skipped. Because they are added after
        // start and finish, any resolution entry with the same key would replace those values.
        PlayerStats.getResolutionStats(bundle?.itemStat?.store).forEach { (key, value) ->
            if (key != null && value != null) reportParams[key] = value
        }
        // Positions here are the seconds passed in by the caller, unlike reportDragbarStatus,
        // which reads the positions from state.
        reportEvent(bundle, AIHighlightUtEvent.SCREEN_DRAGBAR, reportParams)
    }

    fun reportDragbarStatus(
        bundle: StoreBundle?,
        itemState: CloudPlayerItemState,
        hasHighlightData: Boolean,
    ) {
        // start and finish are the position before the drag and the current position, both read
        // from state when the report is made.
        reportEvent(
            bundle,
            AIHighlightUtEvent.DRAGBAR_STATUS,
            buildHighlightParams(itemState, hasHighlightData) +
                mapOf(
                    "start" to itemState.beforeDragPosition.toString(),
                    "finish" to itemState.curPosition.toString()
                )
        )
    }

    fun reportSeekSegmentStay(
        bundle: StoreBundle?,
        itemState: CloudPlayerItemState,
        progress: Float,
        stayDurationMs: Long,
    ) {
        // The elvis return exits the whole method, so no event is sent when no chapter matches.
        reportEvent(
            bundle,
            AIHighlightUtEvent.SEEK_SEGMENT_STAY,
            (buildSeekSegmentParams(itemState, progress) ?: return) +
                mapOf("stay_duration" to stayDurationMs.toString())
        )
    }

    fun reportSeekSegmentRelease(bundle: StoreBundle?, itemState: CloudPlayerItemState, progress: Float) {
        // Sends only the seek-segment params. As in the stay report, a null result returns before
        // reportEvent runs.
        reportEvent(
            bundle,
            AIHighlightUtEvent.SEEK_SEGMENT_RELEASE,
            buildSeekSegmentParams(itemState, progress) ?: return
        )
    }

    /** 恢复全集曝光 */
    fun reportRestoreFullExposure(bundle: StoreBundle?, state: CloudPlayerItemState) {
        // buildBaseParams drops the filter values and keeps only the counts and the enhanced flag.
        reportEvent(bundle, AIHighlightUtEvent.RESTORE_FULL_EXPOSURE, buildBaseParams(state))
    }

    /** 恢复全集点击：带当前点击的章节 */
    fun reportRestoreFullClick(
        bundle: StoreBundle?,
        state: CloudPlayerItemState,
        chapter: HighlightChapter?,
    ) {
        // A null chapter sends only the base params, without chapter_value or chapter_name.
        reportEvent(
            bundle,
            AIHighlightUtEvent.RESTORE_FULL_CLICK,
            buildBaseParams(state) +
                (chapter?.let { buildChapterParams(state, it) } ?: emptyMap())
        )
    }

    /**
     * next_text is the label shown for the next section, passed through unchanged.
     */
    fun reportNextSectionExposure(bundle: StoreBundle?, state: CloudPlayerItemState, nextText: String) {
        reportEvent(
            bundle,
            AIHighlightUtEvent.NEXT_SECTION_EXPOSURE,
            buildBaseParams(state) + mapOf("next_text" to nextText)
        )
    }

    fun reportNextSectionClick(
        bundle: StoreBundle?,
        state: CloudPlayerItemState,
        chapter: HighlightChapter,
        nextText: String,
    ) {
        // Later maps win on key clashes, so next_text is always the value given here.
        reportEvent(
            bundle,
            AIHighlightUtEvent.NEXT_SECTION_CLICK,
            buildBaseParams(state) +
                buildChapterParams(state, chapter) +
                mapOf("next_text" to nextText)
        )
    }

    /** 返回 is_highlight 与 time_type 以下划线拼接的值 */
    fun getHighlightKey(itemState: CloudPlayerItemState, hasHighlightData: Boolean): String {
        // Reuses the same rules as the reported is_highlight and time_type, so the key matches
        // what the events send.
        val params = buildHighlightParams(itemState, hasHighlightData)
        val highlight = params["is_highlight"].orEmpty()
        val timeType = params["time_type"].orEmpty()
        // For example, highlight content with a preview sprite yields "1_3", and no data at all
        // yields "0_0".
        return "${highlight}_${timeType}"
    }
}
