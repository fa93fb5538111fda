/*
 * Renders a clarification card with two equal-width buttons pinned to the card's bottom edge and
 * ties them to the bound view model. layoutContent must run before onThemeChanged or
 * bindViewModel, since both touch the lateinit button views. A bind reports a display event,
 * attaches click and long-click listeners and replaces any running observeClarifyState coroutine;
 * onUnbind cancels that coroutine and clears clarifyHandled. Click reports carry a task id read
 * from the chat's stored bizData JSON.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.chat.util.setFontWeight
import com.alibaba.fastjson.JSON
import com.uc.sdk.ulog.ULog
import com.alrivik.chat_native.contentview.dialog.view.MsgMenuType
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.input.tools.data.AiToolScene
import com.alrivik.ui.resource.ResourceUtil
import io.noties.markwon.recycler.opt.MarkwonAdapter
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import util.DimenUtil

class DRSClarifyCardHolder(
    rootView: FrameLayout,
    quarkCustomBlockHandler: QuarkCustomBlockHandler
) : ChatCardBaseHolder<CardViewModel2>(rootView, quarkCustomBlockHandler) {


    companion object {

        /**
         * Builds the long-press menu from defaults and copy, then refresh, report, share and TTS,
         * and lets the block handler add its own tokens to the same builder before build() runs.
         */
        fun buildMenuItems(
            cardHolder: DRSClarifyCardHolder,
        ) = MsgMenuType.Builder()
            .withDefaults()
            .withCopy()
            .apply {
                withRefresh()
                withReport()
                withShare()
                withTts()
                cardHolder.blockHandler.addMenuTokens(this)
            }
            .build()
    }

    private val logTag = "MDDRSClarifyCardHolder"

    internal lateinit var continueTextView: TextView

    internal lateinit var supplementTextView: TextView

    /**
     * Coroutine observing the current view model's clarify state, kept so a rebind or unbind can
     * cancel it instead of leaving an observer on a recycled holder.
     */
    private var unbindJob: Job? = null

    /**
     * Nullable, and onUnbind resets it to null so a recycled holder does not carry the previous
     * card's value.
     */
    internal var clarifyHandled: Boolean? = null

    override fun layoutContent(layout: FrameLayout) {


        // 创建一个主 LinearLayout
        val mainLayout = LinearLayout(layout.context).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.BOTTOM
                bottomMargin = DimenUtil.dp(16)
            }
        }

        // 创建 TextView1
        continueTextView = TextView(layout.context).apply {
            text = "继续研究"
            textSize = 13f
            gravity = Gravity.CENTER
            layoutParams = LinearLayout.LayoutParams(
                0,
                DimenUtil.dp(42f),
                1f
            ).apply {
                marginStart = DimenUtil.dp(20f)
                // Half of the 9dp gap goes on each side of the inner edge; the Int division
                // truncates, so where dp(9f) is 27px each margin is 13px and the gap is 26px.
                marginEnd = DimenUtil.dp(9f) / 2
            }
        }

        // 创建 TextView2
        supplementTextView = TextView(layout.context).apply {
            text = "补充需求"
            textSize = 13f
            gravity = Gravity.CENTER
            layoutParams = LinearLayout.LayoutParams(
                0,
                DimenUtil.dp(42f),
                1f
            ).apply {
                marginStart = DimenUtil.dp(9f) / 2
                marginEnd = DimenUtil.dp(20f)
            }
        }

        // 添加 TextView 到主布局
        mainLayout.addView(continueTextView)
        mainLayout.addView(supplementTextView)
        layout.addView(mainLayout)
    }

    override fun onUnbind() {
        super.onUnbind()
        ULog.d(logTag, "unbindHolder")
        clarifyHandled = null
        unbindJob?.cancel()
        unbindJob = null
    }

    override fun onThemeChanged(theme: MarkwonAdapter.Holder.Theme) {
        continueTextView.setTextColor(ResourceUtil.getThemeColor("Text_Black"))
        supplementTextView.setTextColor(ResourceUtil.getThemeColor("Text_Black"))
        continueTextView.background = ResourceUtil.getRoundRectBackground(
            DimenUtil.dp(8f),
            DimenUtil.dp(8f),
            DimenUtil.dp(8f),
            DimenUtil.dp(8f),
            ResourceUtil.getThemeColor("OnPage_Bg_Grey3")
        )
        supplementTextView.background = ResourceUtil.getRoundRectBackground(
            DimenUtil.dp(8f),
            DimenUtil.dp(8f),
            DimenUtil.dp(8f),
            DimenUtil.dp(8f),
            ResourceUtil.getThemeColor("OnPage_Bg_Grey3")
        )
        setFontWeight(continueTextView, 600)
        setFontWeight(supplementTextView, 600)

    }

    // 绑定 ViewModel 和 Holder
    override fun bindViewModel(model: CardViewModel2) {
        // Unchecked cast: a model that is not a DefaultLoadCard throws ClassCastException here, so
        // this holder must only be bound with that type.
        val viewModel = model as DefaultLoadCard
        // The display report goes out only while the holder is not marked bound; setBound(true)
        // then suppresses it on later binds until that flag is cleared.
        if (!isBound()) {
            blockHandler.messageViewModel.chatContext.resultCardReporter.reportClarifyDisplay(
                requestId = blockHandler.messageViewModel.chatQA.qaUiState.requestId,
                pageElement = ChatCardDef.DRSClarify.type,
                entranceId = viewModel.messageLoad?.content
            )
            setBound(true)
        }


        continueTextView.setOnClickListener(ContinueResearchClickListener(this))
        supplementTextView.setOnClickListener(SupplementRequirementClickListener(this))
        // Cancels the observer from an earlier bind first, so a rebind does not leave two
        // coroutines updating the same views.
        unbindJob?.cancel()
        // The scope's Job stays the parent, so cancelling the scope stops it too; unbindJob stops
        // it on unbind.
        unbindJob = blockHandler.coroutineScope.launch {
            observeClarifyState(viewModel)
        }
        rootView.setOnLongClickListener(CardLongClickListener(this))
        ULog.d(logTag, "onBindViewModel")
    }

    /**
     * Reads drs_task_id from the chat's bizData JSON: null when bizData is null or the key is
     * absent, and an empty string when the JSON cannot be parsed.
     */
    fun parseDrsTaskId(): String? {
        return blockHandler.messageViewModel.chatQA.data.dbData?.bizData
            ?.let {
                try {
                    JSON.parseObject(it).getString("drs_task_id")
                } catch (e: Exception) {
                    ""
                }
            }
    }

}


/**
 * Sends a card action click for the DRS scene with this QA's request id, the given click id and
 * action, and the task id from parseDrsTaskId, which may be null or empty.
 */
internal fun DRSClarifyCardHolder.reportClarifyClick(clickId: String, action: String) {
    blockHandler.messageViewModel.chatContext.resultCardReporter.reportCardActionClick(
        blockHandler.messageViewModel.chatQA.qaUiState.requestId,
        clickId,
        action,
        parseDrsTaskId(),
        sceneAgent = AiToolScene.DRS.value,
        cardType = ChatCardDef.DRSClarify.type
    )
}
