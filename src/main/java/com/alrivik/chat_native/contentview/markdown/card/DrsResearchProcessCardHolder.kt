/*
 * Shows a deep-research progress card inside a markdown chat message: layoutContent builds a fixed
 * view tree once, onThemeChanged colors it, and each bindViewModel call redraws it from the step
 * list held by ResearchProcessViewModel. Binding picks one of three states from the chat request
 * error and the step statuses: user-cancelled, not started, or running/finished. Real progress is
 * the share of completed steps; while unfinished, a coroutine creeps the bar toward the next
 * step's share, and the view model stores both values so they survive rebinding. A second
 * coroutine copies the message content flow into t0Js, which sendInitData hands to the web preview
 * with the messages.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.animation.ObjectAnimator
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import app.chat.report.ChatCommonReporter
import app.chat.util.hide
import app.chat.util.setFontWeight
import app.chat.util.show

import com.alibaba.fastjson.JSON
import com.bririlin.browser.R
import com.bririlin.qc.api.QcQARequestErrorType
import com.uc.sdk.ulog.ULog
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.card.model.AiDRSResearchProcessData
import com.alrivik.chat_native.contentview.markdown.preview.BizScene
import com.alrivik.chat_native.contentview.markdown.preview.MarkdownPreviewDelegate
import com.alrivik.chat_native.input.tools.data.AiToolScene
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager

import io.noties.markwon.recycler.opt.MarkwonAdapter

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject

import util.DimenUtil

/**
 * Implements OnLongClickListener itself so the root, the progress panel and the end card all
 * forward long presses to the base holder's longClickListener, returning false when none is set.
 */
class DrsResearchProcessCardHolder(
    rootView: FrameLayout,
    quarkCustomBlockHandler: QuarkCustomBlockHandler
) : ChatCardBaseHolder<CardViewModel2>(
    rootView, quarkCustomBlockHandler
), View.OnLongClickListener {

    private lateinit var titleTextView: TextView //开始研究\n标题

    private lateinit var titleIcon: ImageView //三角形Icon
    private lateinit var titleTextContainer: LinearLayout //标题和三角Icon容器

    private lateinit var subTitleTextView: TextView //研究中\n副标题

    internal lateinit var progressBar: ProgressBar//进度条

    private lateinit var progressContainer: LinearLayout //进度条容器
    private lateinit var container: LinearLayout

    private lateinit var endCardContainer: LinearLayout //研究已完成
    private lateinit var endCardTitleTextView: TextView
    private lateinit var endCardRightArrow: ImageView

    private lateinit var tipsTextView: TextView

    /**
     * Coroutine that creeps the bar forward between real step updates; it is cancelled on every
     * bind, relaunched only while progress is below 1f, and cancelled in onUnbind.
     */
    private var progressAnimationJob: Job? = null
    /**
     * Collector of the message content flow launched at the end of each full bind; it is cancelled
     * before relaunch so one holder never runs two collectors.
     */
    private var stepsJob: Job? = null
    internal var scopeJob: Job? = null

    /**
     * Latest message content seen by keepStepsInSync; sendInitData sends it as t0_js, falling back
     * to an empty string before anything has been collected.
     */
    private var t0Js: String? = null

    /**
     * Created lazily in the first full bind with the DRS scene; while it is null, sendInitData
     * uses the default data key and the preview call is skipped by the safe call.
     */
    internal var previewHandler: MarkdownPreviewDelegate? = null

    /**
     * Holds the 500 ms tween so a newer bind or onUnbind can cancel it before it ends.
     */
    private var progressAnimator: ObjectAnimator? = null

    /**
     * Kept from layoutContent because the root's long-click listener is set again on every bind.
     */
    private var rootView2: FrameLayout? = null

    internal val logTag = "MDDRSResearchProcessCardHolder"

    override fun layoutContent(rootView: FrameLayout) {
        this.rootView2 = rootView

        // Tree built here: container holds progressContainer (title row, subtitle, bar), then
        // endCardContainer, then tipsTextView; each bind shows only one of the first two.
        container = LinearLayout(rootView.context)
        container.orientation = LinearLayout.VERTICAL
        val containerLp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        containerLp.marginStart = DimenUtil.dpToPx(20f)
        containerLp.marginEnd = DimenUtil.dpToPx(20f)
        container.layoutParams = containerLp

        progressContainer = LinearLayout(rootView.context)
        progressContainer.orientation = LinearLayout.VERTICAL
        progressContainer.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )

        titleTextContainer = LinearLayout(rootView.context)
        titleTextContainer.orientation = LinearLayout.HORIZONTAL
        titleTextContainer.gravity = Gravity.CENTER_VERTICAL
        val titleTextContainerLp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        titleTextContainerLp.topMargin = DimenUtil.dpToPx(16f)
        titleTextContainer.layoutParams = titleTextContainerLp

        titleTextView = TextView(rootView.context)
        titleTextView.text = ""
        titleTextView.textSize = 14f
        titleTextView.maxLines = 1
        titleTextView.ellipsize = TextUtils.TruncateAt.END

        // Zero width with weight 1 lets the title take the leftover row space, so the 14dp icon is
        // never pushed out and long titles end in an ellipsis.
        val titleTextViewLp = LinearLayout.LayoutParams(
            0,
            FrameLayout.LayoutParams.WRAP_CONTENT, 1f
        )
        titleTextViewLp.marginStart = DimenUtil.dpToPx(14f)
        titleTextViewLp.marginEnd = DimenUtil.dpToPx(8f)
        titleTextView.layoutParams = titleTextViewLp

        titleIcon = ImageView(rootView.context)
        titleIcon.setImageResource(R.drawable.icon_arrow_right_more_session)
        val titleIconLp = LinearLayout.LayoutParams(
            DimenUtil.dpToPx(14f),
            DimenUtil.dpToPx(14f)
        )
        titleIconLp.marginEnd = DimenUtil.dpToPx(14f)
        titleIcon.layoutParams = titleIconLp

        titleTextContainer.addView(titleTextView)
        titleTextContainer.addView(titleIcon)

        progressContainer.addView(titleTextContainer)

        subTitleTextView = TextView(rootView.context)
        subTitleTextView.text = ""
        subTitleTextView.textSize = 12f
        subTitleTextView.maxLines = 1
        subTitleTextView.ellipsize = TextUtils.TruncateAt.END
        val subTitleTextLp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        subTitleTextLp.topMargin = DimenUtil.dpToPx(6f)
        subTitleTextLp.marginStart = DimenUtil.dpToPx(14f)
        subTitleTextLp.marginEnd = DimenUtil.dpToPx(14f)
        subTitleTextView.layoutParams = subTitleTextLp
        progressContainer.addView(subTitleTextView)

        // Max of 100 lets binding write a 0..1 progress fraction as fraction times 100.
        progressBar = ProgressBar(rootView.context, null, android.R.attr.progressBarStyleHorizontal)
        val progressLp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            DimenUtil.dpToPx(4f)
        )
        progressLp.topMargin = DimenUtil.dpToPx(12f)
        progressLp.marginStart = DimenUtil.dpToPx(14f)
        progressLp.marginEnd = DimenUtil.dpToPx(14f)
        progressLp.bottomMargin = DimenUtil.dpToPx(16f)
        progressBar.layoutParams = progressLp
        progressBar.max = 100
        progressBar.progress = 0

        progressContainer.addView(progressBar)

        tipsTextView = TextView(rootView.context)
        tipsTextView.text = ""
        tipsTextView.textSize = 16f
        tipsTextView.setLineSpacing(DimenUtil.dpToPx(6f).toFloat(), 1f);
        val tipsLp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        tipsLp.topMargin = DimenUtil.dpToPx(16f)
        tipsLp.bottomMargin = DimenUtil.dpToPx(16f)
        tipsTextView.layoutParams = tipsLp

        container.addView(progressContainer)

        endCardContainer = LinearLayout(rootView.context)
        endCardContainer.orientation = LinearLayout.HORIZONTAL
        endCardContainer.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            DimenUtil.dpToPx(46f)
        )
        endCardContainer.gravity = Gravity.CENTER_VERTICAL

        endCardTitleTextView = TextView(rootView.context)
        endCardTitleTextView.text = "研究已完成"
        endCardTitleTextView.textSize = 14f
        val endCardTitleTextViewLp = LinearLayout.LayoutParams(
            0,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            weight = 1f
            marginStart = DimenUtil.dpToPx(14f)
        }
        endCardTitleTextView.layoutParams = endCardTitleTextViewLp

        endCardRightArrow = ImageView(rootView.context)
        endCardRightArrow.setImageResource(R.drawable.icon_arrow_right_more_session)
        val endCardRightArrowLp = LinearLayout.LayoutParams(
            DimenUtil.dpToPx(14f),
            DimenUtil.dpToPx(14f)
        ).apply {
            gravity = Gravity.CENTER_VERTICAL
            marginStart = DimenUtil.dpToPx(8f)
            marginEnd = DimenUtil.dpToPx(12f)
        }
        endCardRightArrow.layoutParams = endCardRightArrowLp

        endCardContainer.addView(endCardTitleTextView)
        endCardContainer.addView(endCardRightArrow)

        container.addView(endCardContainer)
        container.addView(tipsTextView)

        rootView.addView(container)
    }

    /**
     * Stops the creep coroutine, the content collector and the tween so none keeps writing to this
     * holder's views after it is unbound and possibly reused for another item.
     */
    override fun onUnbind() {
        super.onUnbind()
        ULog.d(logTag, "unbindHolder")
        progressAnimationJob?.cancel()
        stepsJob?.cancel()
        progressAnimator?.cancel()
    }

    override fun onLongClick(v: View?): Boolean {
        return longClickListener?.onLongClick(v) ?: false
    }

    /**
     * Colors are looked up by name each time, so this must run after layoutContent has created
     * every view; the progress drawable is swapped whole between a night and a day variant.
     */
    override fun onThemeChanged(theme: MarkwonAdapter.Holder.Theme) {
        val fr = DimenUtil.dpToPx(8f)
        progressContainer.background = ResourceUtil.getRoundRectDrawable(
            fr, fr, fr, fr, ResourceUtil.getColorByName("Panel_Bg_Grey")
        )

        titleTextView.setTextColor(ResourceUtil.getColorByName("Default_Black100"))
        subTitleTextView.setTextColor(ResourceUtil.getColorByName("Default_Grey50"))
        tipsTextView.setTextColor(ResourceUtil.getColorByName("Text_Black"))

        endCardContainer.background = ResourceUtil.getRoundRectDrawable(
            DimenUtil.dpToPx(8f),
            DimenUtil.dpToPx(8f),
            DimenUtil.dpToPx(8f),
            DimenUtil.dpToPx(8f),
            ResourceUtil.getColorByName("Panel_Bg_Grey")
        )
        endCardTitleTextView.setTextColor(ResourceUtil.getColorByName("Default_Black100"))
        endCardRightArrow.setColorFilter(ResourceUtil.getColorByName("Icon_Grey"))
        titleIcon.setColorFilter(ResourceUtil.getColorByName("Icon_Grey"))
        setFontWeight(titleTextView, 600)
        setFontWeight(endCardTitleTextView, 600)
        if (theme.isNightMode) {
            progressBar.progressDrawable =
                progressBar.context.getDrawable(R.drawable.progress_drawable_night)
        } else {
            progressBar.progressDrawable = progressBar.context.getDrawable(R.drawable.progress_drawable)
        }
    }

    /**
     * Any view model other than ResearchProcessViewModel makes the cast throw ClassCastException.
     */
    override fun bindViewModel(viewModel: CardViewModel2) {
        onBindViewModel(viewModel as ResearchProcessViewModel)
    }

    private fun onBindViewModel(viewModel: ResearchProcessViewModel) {
        ULog.d(logTag, "onBindViewModel")

        // Without research data the bind ends here and the views keep whatever an earlier bind put
        // there.
        val processData = viewModel.getResearchData() ?: return

        // The display report is sent only while isBound() is false and the flag is then set, so
        // later binds of the same holder do not report again.
        if (!isBound()) {
            blockHandler.messageViewModel.bizContext.resultCardReporter.reportCardDisplay(
                blockHandler.messageViewModel.chatQA.qaUiState.requestId,
                ChatCardDef.DRSResearchProcess.type,
                viewModel.getReportSource()
            )
            setBound(true)
        }

        tipsTextView.text = viewModel.getTipsText()

        rootView2?.setOnLongClickListener(this)
        endCardContainer.setOnLongClickListener(this)
        progressContainer.setOnLongClickListener(this)

        // A null step list is handled the same as an empty one.
        val steps = processData.steps ?: emptyList()

        // Used only by the not-started path, which returns right after, so this plain click
        // listener stays in place and the step listeners and content collector below are not
        // installed.
        fun bindInit() {
            titleTextView.text = "开始研究"
            subTitleTextView.text = "正在思考..."
            progressBar.progress = 0
            hide(endCardContainer)
            show(progressContainer)
            endCardContainer.setOnClickListener(CardViewClickListener())
        }

        // Cancellation is read from the chat request's error, not from the steps, so it wins even
        // when some steps are already complete.
        val isUserCancel = run {
            val error = blockHandler.messageViewModel.chatQA.data.error
            error?.type == QcQARequestErrorType.USER_CANCEL
        }

        // The cancelled state hides both arrows, reports a fail result and ends the async card,
        // then returns before any progress logic, so no creep coroutine or content collector is
        // started.
        if (isUserCancel) {

            fun bindUserCancel() {
                endCardTitleTextView.text = "研究已终止"
                show(endCardContainer)
                hide(progressContainer)
                hide(titleIcon)
                hide(endCardRightArrow)
                endCardContainer.setOnClickListener {
                    onStopClicked(it)
                }
            }

            bindUserCancel()
            reportResearchResult("fail")
            ChatCommonReporter.onAsyncCardEnd(blockHandler.messageViewModel?.chatQA?.qaUiState?.requestId ?: "")
            return
        }

        show(titleIcon)
        show(endCardRightArrow)

        // all on an empty list returns true, so an empty or null step list also shows the
        // not-started state.
        if (steps.all { it.status == "init" }) {
            bindInit()
            return
        }

        ULog.d(logTag, "steps: $steps")
        //完成数量除以全部的步骤数量，所有步骤都完成了就是100%
        val completedProgress = steps.takeIf { it.isNotEmpty() }
            ?.let { list ->
                val completedCount = list.count { it.status == "complete" }
                // Example: 4 steps with 1 complete gives 0.25; when every step is complete this
                // branch gives exactly 1f, which the finished check further down compares with <
                // 1f.
                if (completedCount != list.size) {
                    completedCount.toFloat() / list.size.toFloat()
                } else {
                    ULog.d(logTag, "如果所有步骤都完成了, calculateProgress: 100%")
                    1f
                }
            } ?: 0f

        // Stored on the view model so simulateProgressToNextStep and later binds see the same
        // value after the holder is recycled.
        viewModel.setCompletedProgress(completedProgress)
        ULog.i(
            logTag,
            "completedProgress: $completedProgress , currentProgress: ${viewModel.getCurrentProgress()}"
        )
        // When simulated progress is already ahead (completed below current), the bar keeps its
        // simulated value instead of jumping back; it only moves forward.
        progressAnimationJob?.cancel()
        if (completedProgress >= viewModel.getCurrentProgress()) {
            viewModel.setCurrentProgress(viewModel.getCompletedProgress())
            progressAnimator?.cancel()
            // Tweens from the bar's present value, not from zero, so a rebind continues smoothly
            // from where the bar already is.
            progressAnimator =
                ObjectAnimator.ofInt(
                    progressBar,
                    "progress",
                    progressBar.progress,
                    (viewModel.getCurrentProgress() * 100).toInt()
                ).apply {
                    duration = 500
                }
            progressAnimator?.start()
        }

        //根据进度设置文案
        if (steps.isNotEmpty()) {
            // 1. 找到第一个正在执行的步骤 (status == "processing")
            val currentStepIndex = steps.indexOfFirst { it.status == "processing" }

            // 2. 如果找到了，那它就是当前步骤
            val currentStep = if (currentStepIndex != -1) {
                steps[currentStepIndex]
            } else {
                // 3. 如果没有正在执行的步骤：
                //    a) 还有未完成的步骤，指向第一步
                //    b) 所有步骤都已完成，指向最后一步
                val isWaitingToStart = steps.any { it.status != "complete" }

                // Example: statuses [complete, init, init] select the first step, not the second;
                // [complete, complete] select the last one.
                if (isWaitingToStart) {
                    steps.firstOrNull()
                } else {
                    steps.lastOrNull()
                }
            }

            currentStep?.let { step ->
                // 步骤有名字就用名字，没有就用缩写名，再没有就用“正在研究中”
                val displayName = step.name ?: step.abbrName ?: "正在研究中"
                // The fallback title is used only when the step has neither name nor abbrName.
                titleTextView.text = displayName

                //进度文案
                val carouseText = viewModel.getResearchData()?.displayText ?: "正在研究中..."

                // The subtitle comes from the research data's displayText, which is shared by all
                // steps, not from the chosen step.
                subTitleTextView.text = carouseText
            } ?: run {

                titleTextView.text = ""
                subTitleTextView.text = ""
            }
        } else {
            titleTextView.text = ""
            subTitleTextView.text = ""
        }

        // Below 1f the panel stays visible with a fresh creep coroutine; at 1f the end card
        // replaces it and a success result is reported.
        if (completedProgress < 1f) {
            // 模拟进度去追下一个 step
            progressAnimationJob?.cancel()
            progressAnimationJob =
                blockHandler.coroutineScope.launch {
                    simulateProgressToNextStep(steps, this@DrsResearchProcessCardHolder, viewModel)
                }
            hide(endCardContainer)
            show(progressContainer)
            // The first-shown time doubles as a once flag, so the async-card start is reported
            // only on the first running bind of this view model.
            if (viewModel.getFirstShownTime() == null) {
                viewModel.setFirstShownTime(System.currentTimeMillis())
                ChatCommonReporter.onAsyncCardStart(blockHandler.messageViewModel?.chatQA?.qaUiState?.requestId ?: "", ChatCardDef.DRSResearchProcess.type)
            }
        } else {
            ULog.i(logTag, "all steps completed")
            progressAnimationJob?.cancel()
            // A missing or zero docCount selects the generic completed title instead of the
            // source-count title.
            val count = viewModel.getResearchData()?.docCount ?: 0
            endCardTitleTextView.text = if (count > 0) {
                "基于${count}篇搜索来源完成研究"
            } else {
                "研究已完成"
            }
            show(endCardContainer)
            hide(progressContainer)
            reportResearchResult("success")
            ChatCommonReporter.onAsyncCardEnd(blockHandler.messageViewModel?.chatQA?.qaUiState?.requestId ?: "")
        }

        // Kept across binds, so repeated binds reuse one preview delegate.
        if (previewHandler == null) {
            previewHandler = MarkdownPreviewDelegate(BizScene.DRS)
        }
        // Both listeners receive the current step list and replace any earlier ones, including the
        // end card's listener from an earlier not-started bind.
        progressContainer.setOnClickListener(
            ResearchStepsClickListener(this, steps)
        )
        endCardContainer.setOnClickListener(
            ResearchStepsTapHandler(this, steps)
        )
        stepsJob?.cancel()
        // Collects for as long as blockHandler's coroutine scope lives, until the next bind or
        // onUnbind cancels it.
        stepsJob = blockHandler.coroutineScope.launch {
            keepStepsInSync(this@DrsResearchProcessCardHolder)
        }

    }

    /**
     * Adds 0.01 to the shared current progress once a second and mirrors it onto the bar, stopping
     * before the share the next completed step would give, so simulated progress never overtakes a
     * real step boundary.
     */
    private suspend fun simulateProgressToNextStep(
        steps: List<AiDRSResearchProcessData.Step>,
        holder: DrsResearchProcessCardHolder,
        viewModel: ResearchProcessViewModel
    ) {
        holder.logStepsStatus(steps)
        if (steps.isEmpty()) {
            return
        }
        // 下一个 step 完成时的进度，模拟进度不超过它
        val nextStepProgress =
            ((steps.count { it.status == "complete" } + 1).toFloat() / steps.size.toFloat()).coerceAtMost(1f)
        // Example: 4 steps, 1 complete and current 0.25 give a target of 0.5; the loop stops near
        // 0.49 after about 24 ticks, about 24 seconds, and waits there for the next bind.
        while (viewModel.getCurrentProgress() + 0.01f < nextStepProgress) {
            delay(1000)
            viewModel.setCurrentProgress(viewModel.getCurrentProgress() + 0.01f)
            holder.progressBar.progress = (viewModel.getCurrentProgress() * 100).toInt()
        }
    }

    /**
     * Suspends while collecting; each emission only replaces t0Js and logs, so views are not
     * touched here.
     */
    private suspend fun keepStepsInSync(holder: DrsResearchProcessCardHolder) {
        blockHandler.messageViewModel.contentFlow.collect { msgContent ->
            holder.t0Js = msgContent
            ULog.d(logTag, "keepStepsInSync")
        }
    }

    /**
     * Logs each step as 2 for complete, 1 for processing and 0 for init; any other status is
     * logged as it stands.
     */
    fun logStepsStatus(steps: List<AiDRSResearchProcessData.Step>) {
        val statuses = steps.mapIndexed { index, step ->
            "step${index + 1}: ${
                when (step.status) {
                    "complete" -> 2
                    "processing" -> 1
                    "init" -> 0
                    else -> step.status
                }
            }"
        }
        val logMsg = "toastStepsStatus: ${statuses.joinToString("; ")}"
        ULog.d(logTag, logMsg)
    }

    /**
     * Click handler for the cancelled card: it reports the click and shows a toast, without
     * opening any preview.
     */
    private fun onStopClicked(view: View) {
        reportCardEvent()
        ToastManager.getInstance().showToast("研究已终止", Toast.LENGTH_SHORT)
    }

    /**
     * Does nothing when the content flow has no value; otherwise it sends the messages parsed as a
     * JSON array, the request id, stat arguments from the business context, and a state object
     * carrying t0_js plus an app_state flag.
     */
    fun sendInitData() {
        val msgStr = blockHandler.messageViewModel.contentFlow.value ?: return
        val result = JSONObject()
        result.put("t0_js", t0Js ?: "")

        val appState = JSONObject()
        // The flag key comes from the preview delegate's scene, so the DRS scene's key is used
        // once a full bind has created the delegate.
        val dataName = previewHandler?.bizScene?.initDataKey ?: "drs-init-data"
        appState.put(dataName, true)
        result.put("app_state", appState)

        previewHandler?.openWebPreviewWithState(
            JSONObject().apply {
                put("messages", JSONArray(msgStr))
                val reqId = blockHandler.messageViewModel?.chatQA?.qaUiState?.requestId
                put("req_id", reqId)
            }, MarkdownPreviewDelegate.MarkdownPreviewStatArgs(
                blockHandler.messageViewModel?.bizContext?.entry, blockHandler.messageViewModel?.chatQA?.qaUiState?.requestId,
                blockHandler.messageViewModel?.bizContext?.sessionId,
                blockHandler.messageViewModel?.bizContext?.topicId,
                blockHandler.messageViewModel?.bizContext?.traceId,
                null,
                blockHandler.messageViewModel?.bizContext?.biz?.bizId
            ),
            result
        )
    }

    /**
     * Task id is null when the current QA has no bizData, an empty string when parsing that JSON
     * throws, and otherwise its drs_task_id field.
     */
    fun reportCardEvent() {
        val bizData = blockHandler.messageViewModel.qaContainer.getCurrentChatQA()
            ?.data?.dbData?.bizData
        val taskId = if (bizData != null) {
            try {
                JSON.parseObject(bizData).getString("drs_task_id")
            } catch (t: Exception) {
                ""
            }
        } else {
            null
        }
        blockHandler.messageViewModel.bizContext.resultCardReporter.reportCardActionClick(
            blockHandler.messageViewModel.chatQA.qaUiState.requestId,
            "card", null,
            taskId,
            null,
            AiToolScene.DRS.value, ChatCardDef.DRSResearchProcess.type
        )
    }

    /**
     * isInViewport serves here as a once guard: the finish result, success or fail, is reported
     * only while the flag is false, and the flag is then set.
     */
    private fun reportResearchResult(result: String) {
        if (!isInViewport()) {
            blockHandler.messageViewModel.bizContext.resultCardReporter
                .reportResultCardFinishDisplay(
                    blockHandler.messageViewModel.chatQA.qaUiState.requestId,
                    AiToolScene.DRS.value,
                    ChatCardDef.DRSResearchProcess.type,
                    result
                )
            setInViewport(true)
        }
    }


    /**
     * ignoreClick is exposed as a JVM static so it can be called without an instance.
     */
    companion object {

        // 研究开始前点击结束卡片不做处理
        @JvmStatic
        fun ignoreClick(view2: View?) {
        }
    }
}
