/*
 * Shows a session's resource set as a chip span at the start of the chat input field, and removes
 * it when the resource goes away. onSessionResourceUpdate is the entry point. A non-null resource
 * with a non-zero count and a non-empty list goes to showResourceBar, and anything else goes to
 * hideResourceBar. The chip sits on one space character at offset 0 of the edit text, and chipSpan
 * records whether it is present. Showing switches the input bar to AI_SESSION_RESOURCE and reports
 * one exposure per shown period. Hiding restores DEFAULT and clears the exposure flag so the next
 * show reports again.
 */
package chat.session.resource

import android.text.Spanned
import app.camera.contract.StatEvent
import app.camera.contract.StrUtil
import app.bridge2.ControlEventHub
import app.chat.config.AiChatConfig
import app.chat.model.SessionResource
import app.chat.tool.ChatToolAbility
import app.report.bridge.CloudDriveReporter
import com.bririlin.browser.R
import com.uc.sdk.ulog.ULog
import com.alrivik.chat_native.contentview.data_model.ChatSession
import com.alrivik.chat_native.input.InputBarState
import com.alrivik.chat_native.input.brarelor.BrareLorStatus
import com.alrivik.chat_native.input.brarelor.component.input.AiEditText
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil

/**
 * ability supplies the input layers, bar state and biz context; onCloseResourceCallback is run
 * only from onChipDeleted, before the chip is hidden.
 */
class SessionResourceHandler(
    private val ability: ChatToolAbility,
    private val onCloseResourceCallback: () -> Unit
) {

    /**
     * Null means no chip is shown; hasResourceChip, refreshChip, restoreChipAfterSend and the
     * show/hide branches all key off this field.
     */
    private var chipSpan: CountBadgeSpan? = null

    // 当前已缓存的资源数据，供 chip 点击统计使用
    private var resourceData: SessionResource? = null

    /**
     * Lets the drive_file_choose_display exposure fire once per shown period; only hideResourceBar
     * sets it back to false.
     */
    private var exposureReported = false

    fun onSessionResourceUpdate(resource: SessionResource?) {
        // Stored before the checks, so a null or empty update also replaces what a later chip
        // click reports. Example: count 3 with an empty list still takes the hide path.
        resourceData = resource
        val count = resource?.count
        ULog.i("SessionResourceHandler", "onSessionResourceUpdate: resource=$count files, chipSpan=${chipSpan != null}")
        if (resource != null && resource.count != 0 && !resource.list.isNullOrEmpty()) {
            showResourceBar(resource)
            return
        }
        hideResourceBar()
    }

    fun refreshChip() {
        // Only redraws the field and never rebuilds the span, so it does nothing when no chip
        // exists.
        if (chipSpan == null) return
        ability.inputLayer.toolLayer.editText.invalidate()
    }

    fun restoreChipAfterSend() {
        val chip = chipSpan
        if (chip == null) {
            ULog.w("SessionResourceHandler", "restoreChipAfterSend: chipSpan is null, skip")
            return
        }
        val editText = ability.inputLayer.toolLayer.editText
        chip.setSelected(false)
        // Replaces whatever is in the field with a lone space carrying the existing, deselected
        // chip, then puts the cursor after it at offset 1.
        val rebuilt = android.text.SpannableStringBuilder(" ").apply {
            setSpan(chip, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        editText.setText(rebuilt)
        editText.setHint("")
        editText.setSelection(1)
        ULog.i("SessionResourceHandler", "restoreChipAfterSend: chip span restored")
    }

    private fun showResourceBar(resource: SessionResource) {
        val firstOrNull = resource.list
        // Falls back to an empty name when the list or its first element is null.
        val fileName = firstOrNull?.firstOrNull()?.fileName ?: ""
        val currentState = ability.inputBarState
        val editText = ability.inputLayer.toolLayer.editText
        ULog.i("SessionResourceHandler", "showResourceBar: fileName=$fileName count=${resource.count} currentState=$currentState chipSpan=${chipSpan != null} textLen=${editText.text?.length}")
        // Only DEFAULT and AI_SESSION_RESOURCE allow the chip; any other bar state returns before
        // touching the text, the state or the exposure flag.
        when (currentState) {
            InputBarState.DEFAULT, InputBarState.AI_SESSION_RESOURCE -> Unit
            else -> {
                ULog.i("SessionResourceHandler", "skip showResourceBar, current state: $currentState")
                return
            }
        }
        if (chipSpan == null) {
            // First show: a new chip is built with its width capped by chipWidthFor and inserted
            // at offset 0, ahead of any typed text, and the cursor then moves to the end.
            val chip = CountBadgeSpan(fileName, resource.count)
            chip.setLeadingIcon(ResourceUtil.getDrawable(R.drawable.ic_cloud_alvania_logo))
            chip.setTrailingIcon(ResourceUtil.getDrawable(R.drawable.ic_arrow_right_12))
            chip.setMaxWidth(chipWidthFor(editText.getWidth()))
            chipSpan = chip
            // chip 占用开头的一个空格字符
            val sb = android.text.SpannableStringBuilder(" ")
            sb.setSpan(chip, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (editText.text != null) {
                editText.text!!.insert(0, sb)
            } else {
                editText.setText(sb)
            }
            editText.setSelection(editText.text?.length ?: 0)
            ULog.i("SessionResourceHandler", "showResourceBar: chip span inserted, textLen=${editText.text?.length}")
            editText.setChipDeleteListener(AccountExitAction(chip, this, editText))
            editText.setChipClickListener { handleChipClick() }
        } else {
            ULog.i("SessionResourceHandler", "showResourceBar: updating existing chip span")
            // Existing chip: the span at offset 0 is swapped for a fresh one with the new name and
            // count. If no span is found there, a space is inserted first so the new span has a
            // character to cover. When the text is null nothing is rebuilt, but the state changes
            // below still run.
            val editable = editText.text
            if (editable != null) {
                val spans = editable.getSpans(0, 1, CountBadgeSpan::class.java)
                if (spans.isNotEmpty()) {
                    editable.removeSpan(spans[0])
                } else {
                    editable.insert(0, " ")
                }
                val chip = CountBadgeSpan(fileName, resource.count)
                chip.setLeadingIcon(ResourceUtil.getDrawable(R.drawable.ic_cloud_alvania_logo))
                chip.setTrailingIcon(ResourceUtil.getDrawable(R.drawable.ic_arrow_right_12))
                chip.setMaxWidth(chipWidthFor(editText.getWidth()))
                editable.setSpan(chip, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                chipSpan = chip
                editText.setChipDeleteListener(AssetBatchRunnable(chip, this, editText))
                editText.setChipClickListener { handleChipClick() }
                editText.invalidate()
            }
        }
        // Runs on both the insert and the update path, so the bar ends in AI_SESSION_RESOURCE
        // either way.
        ability.updateInputBarState(InputBarState.AI_SESSION_RESOURCE)
        ability.refreshInputBar()
        ability.inputLayer.editorLayer.switchStatus(BrareLorStatus.MULTI_LINE, false)
        // The hint is cleared because the chip now occupies the field.
        editText.setHint("")
        ULog.i("SessionResourceHandler", "showResourceBar: done, state=AI_SESSION_RESOURCE")
        // The exposure carries the first file name and the count, as the click report does.
        if (!exposureReported) {
            exposureReported = true
            val bizContext = ability.bizContext
            val statEvent = StatEvent.ofWithArg(
                bizContext.windowKey,
                "drive_file_choose_display",
                StrUtil.concat4(
                    bizContext.entryType,
                    bizContext.subEntryType,
                    "input_panel",
                    "drive_file"
                ),
                bizContext.bizScene
            )
            val map = bizContext.buildBaseParams()
            val firstOrNull2 = resource.list
            val fileName2 = firstOrNull2?.firstOrNull()?.fileName ?: ""
            map["file_display_name"] = fileName2
            map["choose_num"] = resource.count.toString()
            ControlEventHub.getInstance().reportExposure(statEvent, map)
        }
    }

    private fun hideResourceBar() {
        val hadChip = chipSpan != null
        val currentState = ability.inputBarState
        ULog.i("SessionResourceHandler", "hideResourceBar: chipSpan=$hadChip currentState=$currentState")
        // Reset before the null check, so it is cleared even when no chip was present.
        exposureReported = false
        if (chipSpan == null) {
            ULog.i("SessionResourceHandler", "hideResourceBar: chipSpan is null, skip")
            return
        }
        chipSpan = null
        val editText = ability.inputLayer.toolLayer.editText
        // Listeners are detached before the chip character is deleted.
        editText.setChipDeleteListener(null)
        editText.setChipClickListener(null)
        editText.setHint(AiChatConfig.getChatTitle())
        editText.invalidate()
        val editable = editText.text
        if (editable != null) {
            val spans = editable.getSpans(0, 1, CountBadgeSpan::class.java)
            // Offset 0 is deleted only while a chip span still covers it; if edits already removed
            // the chip, the text is left alone.
            if (spans.isNotEmpty() && editable.length >= 1) {
                editable.delete(0, 1)
                ULog.i("SessionResourceHandler", "hideResourceBar: chip char deleted, textLen=${editable.length}")
            }
        }
        // The bar falls back to DEFAULT only if it is still AI_SESSION_RESOURCE, so a state set
        // meanwhile is kept. With the IME hidden, the editor also collapses to single line.
        if (ability.inputBarState == InputBarState.AI_SESSION_RESOURCE) {
            ability.updateInputBarState(InputBarState.DEFAULT)
            ability.refreshInputBar()
            val inputLayer = ability.inputLayer
            if (ability.isShowingIme()) {
                inputLayer.editorLayer.updateHint(AiChatConfig.getChatTitle())
            } else {
                inputLayer.editorLayer.switchStatus(BrareLorStatus.SINGLE_LINE)
                inputLayer.editorLayer.updateHint(AiChatConfig.getChatTitle())
            }
        }
        ULog.i("SessionResourceHandler", "hideResourceBar: done")
    }

    // 按 chip 当前位置重新设置 span
    internal fun reattachChipSpan(editText: AiEditText, span: CountBadgeSpan) {
        // Keeps the span's current start and resets its end to start + 1, so it again covers
        // exactly one character. Returns when the text is null or the span is no longer in it,
        // where getSpanStart gives -1.
        val editable = editText.text ?: return
        val start = editable.getSpanStart(span)
        if (start < 0) return

        editable.setSpan(span, start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    internal fun handleChipClick() {
        ULog.i("SessionResourceHandler", "reference chip clicked")
        val bizContext = ability.bizContext

        // The click stat is sent only when a resource has been cached. The session report below
        // runs independently whenever the current session id is non-empty.
        resourceData?.let { resource ->
            val statEvent = StatEvent.ofWithArg(
                bizContext.windowKey,
                "drive_file_choose_click",
                StrUtil.concat4(bizContext.entryType, bizContext.subEntryType, "input_panel", "drive_file"),
                bizContext.bizScene
            )
            val map = bizContext.buildBaseParams()
            val firstOrNull = resource.list
            val fileName = firstOrNull?.firstOrNull()?.fileName ?: ""
            map["file_display_name"] = fileName
            map["choose_num"] = resource.count.toString()
            ControlEventHub.getInstance().reportClick(statEvent, map)
        }
        val chatSession = ability.chatViewModel.dataModel.sessionModel.currentSession.value as ChatSession?
        val sessionId = chatSession?.sessionId
        if (!sessionId.isNullOrEmpty()) {
            val params = ability.bizContext.buildBaseParams()
            CloudDriveReporter.reportSession(sessionId, params)
        }
    }

    internal fun onChipDeleted() {
        // Runs the owner's close callback first, then hides; hideResourceBar returns early if the
        // chip is already gone.
        onCloseResourceCallback()
        hideResourceBar()
    }

    fun hasResourceChip(): Boolean = chipSpan != null

    companion object {
        fun chipWidthFor(aiEditViewWidth: Int): Int {
            // A width of 0 or less means the field is not measured yet, so the chip is left
            // uncapped.
            if (aiEditViewWidth <= 0) {
                return Int.MAX_VALUE
            }
            // Above 688dp the cap is a fixed 344dp; otherwise it is half the width. Example: a
            // width of 600 that is not above 688dp gives 300. At exactly 688dp both branches give
            // 344dp, so the cap has no jump.
            return if (aiEditViewWidth > DimenUtil.dpToPx(688)) {
                DimenUtil.dpToPx(344)
            } else {
                aiEditViewWidth / 2
            }
        }
    }
}
