/*
 * Renders a card asking whether to turn on face-based smart classification, with cancel and
 * confirm buttons that collapse into a single result label once the user answers. layoutContent
 * inflates the views and attaches one shared click listener, and onThemeChanged paints the
 * backgrounds and text colors. bindViewModel fills in the text and uses any recorded answer to
 * choose between the buttons and the result label. A click records a tracking event, swaps in the
 * result label and sends a command message with the card id and the submitted answer through the
 * chat session.
 */
package com.alrivik.chat_native.contentview.markdown.card.clouddrive.holder

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Layout
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import clouddrive.CloudDriveUiHelper
import com.alibaba.fastjson.JSONObject
import com.bririlin.browser.R
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.card.clouddrive.ui.FontWeightTextView
import com.alrivik.chat_native.contentview.utils.ViewUtils
import com.alrivik.chat_native.input.model.InputMessage
import com.alrivik.ui.resource.ResourceUtil
import io.noties.markwon.recycler.opt.MarkwonAdapter
import util.DimenUtil

class CloudDriveFaceAuthConfirmHolder(
    rootView: FrameLayout,
    quarkCustomBlockHandler: QuarkCustomBlockHandler
) : BaseCloudDriveCardHolder<CloudDriveFaceAuthCardViewModel>(rootView, quarkCustomBlockHandler) {

    /**
     * Returned by getContentView, and given the rounded, stroked card background in
     * onThemeChanged.
     */
    private var enableLayout: ConstraintLayout? = null
    private var titleText: FontWeightTextView? = null
    private var descText: TextView? = null
    private var buttonsContainer: View? = null
    private var cancelButton: View? = null
    private var cancelText: FontWeightTextView? = null
    private var confirmButton: View? = null
    private var confirmText: FontWeightTextView? = null
    private var resultButton: View? = null
    private var resultText: FontWeightTextView? = null

    /**
     * Set in bindViewModel; until then the click listener returns without doing anything.
     */
    private var cardViewModel: CloudDriveFaceAuthCardViewModel? = null

    override val hasBottomPadding = true

    override fun getContentView() = enableLayout

    /**
     * Only the two action buttons dim, to 30% opacity, when disabled; the result button keeps full
     * opacity.
     */
    override fun applyBackground(enabled: Boolean) {
        val alpha = if (enabled) 1f else 0.3f
        cancelButton?.alpha = alpha
        confirmButton?.alpha = alpha
    }

    override fun layoutContent(rootView: FrameLayout) {
        applyLayoutParams(rootView)
        applyPadding(rootView)

        // With attachToRoot set to true, the layout is added to rootView and the returned view is
        // rootView, so every lookup below searches the whole card.
        val view = LayoutInflater.from(rootView.context)
            .inflate(R.layout.chat_clouddrive_face_auth_card, rootView, true)

        enableLayout = view.findViewById(R.id.chat_clouddrive_face_enable_layout)
        view.findViewById<ImageView>(R.id.title_icon)
        titleText = view.findViewById(R.id.title_tv)
        // Simple breaking fills each line greedily instead of balancing line lengths.
        titleText?.breakStrategy = Layout.BREAK_STRATEGY_SIMPLE
        descText = view.findViewById(R.id.desc_tv)
        buttonsContainer = view.findViewById(R.id.buttons_container)
        cancelButton = view.findViewById(R.id.action_cancel)
        cancelText = view.findViewById(R.id.action_cancel_text)
        confirmButton = view.findViewById(R.id.action_confirm)
        confirmText = view.findViewById(R.id.action_confirm_text)
        resultButton = view.findViewById(R.id.result_button)
        resultText = view.findViewById(R.id.result_button_text)

        titleText?.setFontWeightCompat(500)
        cancelText?.setFontWeightCompat(500)
        confirmText?.setFontWeightCompat(500)
        resultText?.setFontWeightCompat(500)

        // Only cancel and confirm get the listener; the result button has no click handling here.
        cancelButton?.setOnClickListener(clickListener)
        confirmButton?.setOnClickListener(clickListener)
    }

    override fun onThemeChanged(theme: MarkwonAdapter.Holder.Theme) {
        super.onThemeChanged(theme)
        val themeValue = ResourceUtil.getThemeType()
        // 12dp rounds the card's corners and 10dp rounds every button.
        val dp12 = DimenUtil.dpToPx(12).toFloat()
        val dp10 = DimenUtil.dpToPx(10).toFloat()

        enableLayout?.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(ResourceUtil.getColor("ai_chat_OnPage_Bg_White"))
            cornerRadius = dp12
            setStroke(DimenUtil.dpToPx(1), ResourceUtil.getColor("Line"))
        }

        titleText?.setTextColor(ResourceUtil.getColor("Text_Black"))
        descText?.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        cancelText?.setTextColor(ResourceUtil.getColor("Text_Black"))
        confirmText?.setTextColor(ResourceUtil.getColor("Quark_Blue"))
        resultText?.setTextColor(ResourceUtil.getColor("Text_Grey3"))

        val grey100 = ResourceUtil.getColor("OnPage_Bg_Grey1")
        // Night mode uses a different confirm tint than day mode; the cancel and result buttons
        // share the themed grey.
        val confirmBg = if (theme.isNightMode)
            Color.parseColor("#1A0D53FF") else Color.parseColor("#0F0D53FF")

        cancelButton?.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(grey100)
            cornerRadius = dp10
        }
        confirmButton?.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(confirmBg)
            cornerRadius = dp10
        }
        resultButton?.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(grey100)
            cornerRadius = dp10
        }
    }

    override fun bindViewModel(viewModel: CloudDriveFaceAuthCardViewModel) {
        this.cardViewModel = viewModel
        // Falls back to a built-in title when the card data or its title is null.
        titleText?.text = CloudDriveUiHelper.formatTitle(viewModel.getCardData()?.title ?: "尚未开启人脸智能分类")
        descText?.text = "开启后，你可以选择人脸进行任务关系确认，进行人脸智能检索。"

        // Restores a previous answer by taking the first submitted item with a non-empty qInput
        // and using that item's first value. For example, the confirm label maps to the enabled
        // result text, and any other non-empty value maps to the declined text.
        val questionSubmit = viewModel.getCardData()?.question?.questionSubmit
        val firstInput = questionSubmit?.list?.firstOrNull { it.qInput?.isNotEmpty() == true }
            ?.qInput?.firstOrNull()

        if (!firstInput.isNullOrEmpty()) {
            val displayText = if (firstInput == "立即开启") "已开启" else "暂不开启"
            showResult(displayText)
        } else {
            buttonsContainer?.visibility = View.VISIBLE
            resultButton?.visibility = View.GONE
        }

        setupVisibilityStateListener()
        trackEventOnce(
            "album",
            "chat_face_service_display",
            mapOf("query" to getFirstNonEmptyText())
        )
    }

    /**
     * One debounced listener serves both buttons and tells them apart by comparing the clicked
     * view with the stored button fields.
     */
    private val clickListener = object : ViewUtils.DebouncedClickListener() {
        override fun onDebouncedClick(view: View?) {
            val viewModel = cardViewModel ?: return
            when (view) {
                // When the holder isn't visible, a click only releases resources; nothing is
                // tracked or submitted.
                cancelButton -> if (isHolderVisible(this@CloudDriveFaceAuthConfirmHolder)) {
                    trackEvent(
                        "album",
                        "chat_face_service_click",
                        mapOf("query" to getFirstNonEmptyText(), "click_button" to "not_now")
                    )
                    submitFaceAuthChoice(viewModel, false)
                } else {
                    releaseResources()
                }

                confirmButton -> if (isHolderVisible(this@CloudDriveFaceAuthConfirmHolder)) {
                    trackEvent(
                        "album",
                        "chat_face_service_click",
                        mapOf("query" to getFirstNonEmptyText(), "click_button" to "ok")
                    )
                    submitFaceAuthChoice(viewModel, true)
                } else {
                    releaseResources()
                }
            }
        }
    }

    /**
     * Returns before changing the UI when the card data or questionSubmit is missing, so the
     * buttons stay on screen.
     */
    private fun submitFaceAuthChoice(viewModel: CloudDriveFaceAuthCardViewModel, enabled: Boolean) {
        val cardData = viewModel.getCardData() ?: return
        val questionSubmit = cardData.question?.questionSubmit ?: return
        val questionDisplay = cardData.question?.questionDisplay

        // The title is looked up among the options of the first display item, and the answer title
        // itself is used when no option matches.
        val answerTitle = if (enabled) "立即开启" else "暂不"
        val label = questionDisplay?.list?.firstOrNull()?.qOptions
            ?.firstOrNull { it.title == answerTitle }
            ?.title ?: answerTitle

        // The result label appears before the message is sent and does not depend on whether the
        // send succeeds.
        showResult(if (enabled) "已开启" else "暂不开启")

        val contextData = JSONObject().apply {
            put("card_id", cardData.cardId)
            // questionSubmit is turned into a map that carries the chosen label, and that map is
            // nested under question_submit.
            put("question_submit", JSONObject(questionSubmit.toMap(label)))
            // Defaults to "clarify" when the display data or its nextQuery is missing.
            put("msg_req_type", questionDisplay?.nextQuery?.msgReqType ?: "clarify")
        }

        // A command-type message whose visible text matches the user's choice, with contextData
        // attached as metadata.
        val sendData = InputMessage(
            type = "command",
            text = if (enabled) "已开启人脸智能分类" else "暂不开启人脸智能分类",
            sourceType = "ai_cd_face_auth",
            msgMeta = contextData
        )
        blockHandler.messageViewModel.qaContainer.chatSession.sendMessage(sendData)
    }

    /**
     * Hides the button row and shows the read-only result with the given text.
     */
    private fun showResult(text: String) {
        buttonsContainer?.visibility = View.GONE
        resultButton?.visibility = View.VISIBLE
        resultText?.text = text
    }
}
