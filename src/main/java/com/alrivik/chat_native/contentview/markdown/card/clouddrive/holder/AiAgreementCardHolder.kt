/*
 * Renders a chat card that asks the user to accept AI service terms and reports how they respond.
 * layoutContent inflates the card and caches its views, onThemeChanged repaints them with themed
 * colors and rounded drawables, and bindViewModel fills the text, puts spans on the link titles in
 * the description, and picks one of three layouts from the agreement status. While the status is
 * pending, the card reports its display once per key, which is tracked in lastKey until unbind.
 * Agree and reject taps act only for a logged-in user; otherwise the chat's login window opens.
 */
package com.alrivik.chat_native.contentview.markdown.card.clouddrive.holder

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bririlin.browser.R
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel2
import com.alrivik.chat_native.contentview.markdown.card.clouddrive.ui.FontWeightTextView
import com.alrivik.chat_native.contentview.utils.ViewDimens
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtils
import io.noties.markwon.recycler.opt.MarkwonAdapter
import agreement.TermsLink
import app.account2.AccountServiceImpl

/**
 * AI 协议授权卡片
 */
class AiAgreementCardHolder(
    rootView: FrameLayout,
    quarkCustomBlockHandler: QuarkCustomBlockHandler
) : BaseCloudDriveCardHolder<CardViewModel2>(rootView, quarkCustomBlockHandler) {

    /**
     * Fixed at true and only read by isActionEnabled, so that method never reports the actions as
     * disabled.
     */
    private val enabled = true

    /**
     * Kept from the last bindViewModel so that the click listener can find the agreement and card
     * id; it stays null until the first bind.
     */
    private var viewModel: AiAgreementViewModel? = null

    private var agreementLayout: ConstraintLayout? = null
    private var agreementContainer: ConstraintLayout? = null

    private var statusRow: View? = null
    private var statusIcon: ImageView? = null
    private var statusText: TextView? = null

    private var titleText: FontWeightTextView? = null
    private var descText: TextView? = null
    private var rejectText: TextView? = null

    private var buttonsContainer: View? = null
    private var rejectButton: View? = null
    private var rejectButtonText: FontWeightTextView? = null
    private var agreeButton: View? = null
    private var agreeButtonText: FontWeightTextView? = null

    private var resultButton: View? = null
    private var resultButtonText: FontWeightTextView? = null

    /** 上次处理的 key，同一 key 只调用一次 onShown */
    private var lastKey: String? = null

    /**
     * Returns the fixed enabled field.
     */
    fun isActionEnabled(): Boolean = enabled

    /**
     * Prefers the inner bordered container and falls back to the outer layout when the container
     * id is not found.
     */
    override fun getContentView(): View? = agreementContainer ?: agreementLayout

    /**
     * Fades only the agree and reject buttons, to 30% opacity when dimmed and back to fully opaque
     * otherwise. Their click listeners are left in place.
     */
    fun setActionsDimmed(dimmed: Boolean) {
        val alpha = if (dimmed) 0.3f else 1.0f
        rejectButton?.alpha = alpha
        agreeButton?.alpha = alpha
    }

    /**
     * Layout params and padding are applied to the host frame before inflation. Because inflate
     * attaches to contentView, the returned view is that frame, and every findViewById below
     * searches the inflated card inside it.
     */
    override fun layoutContent(contentView: FrameLayout) {
        applyLayoutParams(contentView)
        applyPadding(contentView)
        val view = LayoutInflater.from(contentView.context)
            .inflate(R.layout.chat_clouddrive_ai_agreement_card, contentView, true)
        agreementLayout = view.findViewById(R.id.chat_clouddrive_ai_agreement_layout)
        agreementContainer = view.findViewById(R.id.agreement_container)
        statusRow = view.findViewById(R.id.status_row)
        statusIcon = view.findViewById(R.id.status_icon)
        statusText = view.findViewById(R.id.status_tv)
        titleText = view.findViewById(R.id.title_tv)
        descText = view.findViewById(R.id.desc_tv)
        rejectText = view.findViewById(R.id.reject_tv)
        buttonsContainer = view.findViewById(R.id.buttons_container)
        rejectButton = view.findViewById(R.id.action_reject)
        rejectButtonText = view.findViewById(R.id.action_reject_text)
        agreeButton = view.findViewById(R.id.action_agree)
        agreeButtonText = view.findViewById(R.id.action_agree_text)
        resultButton = view.findViewById(R.id.result_button)
        resultButtonText = view.findViewById(R.id.result_button_text)
        
        // Simple break strategy lays out the description and reject text greedily, without
        // balancing line lengths.
        descText?.breakStrategy = Layout.BREAK_STRATEGY_SIMPLE
        rejectText?.breakStrategy = Layout.BREAK_STRATEGY_SIMPLE
        titleText?.setFontWeightCompat(500)
        rejectButtonText?.setFontWeightCompat(500)
        agreeButtonText?.setFontWeightCompat(500)
        resultButtonText?.setFontWeightCompat(500)
        
        // Only the agree and reject buttons get the shared listener; the result button has no
        // click handling.
        rejectButton?.setOnClickListener(clickListener)
        agreeButton?.setOnClickListener(clickListener)
    }

    /**
     * Clearing lastKey means a later bind to any key, even the same one, reports the card display
     * again.
     */
    override fun onUnbind() {
        super.onUnbind()
        lastKey = null
    }

    /**
     * Builds new GradientDrawables on each theme change instead of reusing them, and looks up
     * every color by resource name, so the card follows the current theme. Corners use 12dp for
     * the card and 10dp for the buttons.
     */
    override fun onThemeChanged(theme: MarkwonAdapter.Holder.Theme) {
        super.onThemeChanged(theme)
        val themeType = ResourceUtil.getThemeType()
        val cardRadius = DimenUtils.dpToPx(12).toFloat()
        val buttonRadius = DimenUtils.dpToPx(10).toFloat()

        // 1. 最外层 layout：无背景、无描边
        agreementLayout?.background = null

        // 2. agreement_container：圆角白底 + 描边
        agreementContainer?.let { container ->
            val containerDrawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(ResourceUtil.getColor("ai_chat_OnPage_Bg_White"))
                cornerRadius = cardRadius
                setStroke(DimenUtils.dpToPx(1), ResourceUtil.getColor("Line"))
            }
            container.background = containerDrawable
        }

        val textBlack = ResourceUtil.getColor("Text_Black")
        val textGrey2 = ResourceUtil.getColor("Text_Grey2")
        val textGrey3 = ResourceUtil.getColor("Text_Grey3")
        val iconWhite = ResourceUtil.getColor("Icon_White")

        statusIcon?.setColorFilter(textBlack)
        statusText?.setTextColor(textGrey2)

        titleText?.setTextColor(textBlack)
        descText?.setTextColor(textGrey2)
        rejectText?.setTextColor(textGrey2)

        rejectButtonText?.setTextColor(textBlack)
        agreeButtonText?.setTextColor(iconWhite)
        resultButtonText?.setTextColor(textGrey3)

        val buttonBgGrey = ResourceUtil.getColor("OnPage_Bg_Grey1")
        val buttonBlue = ResourceUtil.getColor("Quark_Blue")

        rejectButton?.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(buttonBgGrey)
            cornerRadius = buttonRadius
        }

        agreeButton?.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(buttonBlue)
            cornerRadius = buttonRadius
        }

        resultButton?.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(buttonBgGrey)
            cornerRadius = buttonRadius
        }
    }

    /**
     * Throws ClassCastException if the holder is bound to any CardViewModel2 that is not an
     * AiAgreementViewModel.
     */
    override fun bindViewModel(cardViewModel: CardViewModel2) {
        val vm = cardViewModel as AiAgreementViewModel
        viewModel = vm
        val agreement = vm.agreement

        val defaultTitle = "功能使用须知"
        val defaultDesc = "请阅读并同意以下协议《示例智能服务个人信息处理规则》、《示例智能服务协议》。"
        val defaultReject = "授权失败，我需要您同意使用须知后才能为您完成搜索或答疑。"

        // Blank or missing title, content and reject text each fall back to the built-in default
        // text independently.
        val title = agreement?.getTitle()?.takeIf { it.isNotBlank() } ?: defaultTitle
        val desc = agreement?.getContent()?.takeIf { it.isNotBlank() } ?: defaultDesc
        val rejectTips = agreement?.getRejectText()?.takeIf { it.isNotBlank() } ?: defaultReject

        titleText?.text = title

        // 富文本处理：在 content 里为各链接标题加上可点击 Span
        descText?.apply {
            // The two built-in terms links are used when the agreement is missing or has a null or
            // empty link list.
            val links = agreement?.getLinks().orEmpty().ifEmpty {
                listOf(
                    TermsLink(
                        "示例智能服务个人信息处理规则",
                        "https://terms.example/legal-agreement/terms/c_end_product_protocol/20240531111308643/20240531111308643.html"
                    ),
                    TermsLink(
                        "示例智能服务协议",
                        "https://terms.example/legal-agreement/terms/c_platform_service_agreement/20240531115521894/20240531115521894.html"
                    )
                )
            }

            text = if (links.isNotEmpty()) {
                val spannable = SpannableString(desc)
                for (link in links) {
                    // Links with a blank title or URL are skipped rather than stopping the loop.
                    val t = link.getTitle()?.takeIf { it.isNotBlank() } ?: continue
                    val url = link.getUrl()?.takeIf { it.isNotBlank() } ?: continue
                    // 先按“《标题》”匹配，找不到再按标题本身匹配
                    val wrapped = if (t.startsWith("《") && t.endsWith("》")) t else "《$t》"
                    var start = desc.indexOf(wrapped)
                    var matched = wrapped
                    if (start < 0) {
                        start = desc.indexOf(t)
                        matched = t
                    }
                    if (start < 0) continue
                    val end = (start + matched.length).coerceAtMost(desc.length)
                    spannable.setSpan(
                        AiFullscreenDetectedResult(url),
                        start,
                        end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                spannable
            } else {
                desc
            }
        }
        rejectText?.text = rejectTips

        // LinkMovementMethod is needed for taps on the spans to reach them. A transparent
        // highlight hides the selection tint when a link is pressed.
        descText?.movementMethod = LinkMovementMethod.getInstance()
        descText?.setHighlightColor(Color.TRANSPARENT)

        // A missing agreement or status counts as pending, and so does any status other than
        // rejected or agreed, which falls into the last branch.
        val localStatus = agreement?.getStatus() ?: "pending"
        // Rejected hides the bordered container and buttons and shows only the status row and
        // reject text.
        if (localStatus == "rejected") {
            statusRow?.visibility = View.VISIBLE
            statusText?.text = "授权失败，我需要您同意使用须知后才能为您完成搜索或答疑。"
            agreementContainer?.visibility = View.GONE
            descText?.visibility = View.GONE
            rejectText?.visibility = View.VISIBLE
            buttonsContainer?.visibility = View.GONE
            resultButton?.visibility = View.GONE
        } else if (localStatus == "agreed") {
            statusRow?.visibility = View.VISIBLE
            statusText?.text = "请阅读使用须知，完成授权"
            agreementContainer?.visibility = View.VISIBLE
            descText?.visibility = View.VISIBLE
            rejectText?.visibility = View.GONE
            buttonsContainer?.visibility = View.GONE
            resultButton?.visibility = View.VISIBLE
            resultButtonText?.text = "已授权"
        } else {
            statusRow?.visibility = View.VISIBLE
            statusText?.text = "请阅读使用须知，完成授权"
            agreementContainer?.visibility = View.VISIBLE
            descText?.visibility = View.VISIBLE
            rejectText?.visibility = View.GONE
            buttonsContainer?.visibility = View.VISIBLE
            resultButton?.visibility = View.GONE

            // The display report is keyed by agreement id, or by card id when there is no id. Only
            // this pending branch updates lastKey, so rebinding the same key does not report
            // again.
            val currentAgreement = vm.agreement
            val key = currentAgreement?.getId() ?: vm.getCardId()
            if (key != lastKey) {
                lastKey = key
                blockHandler.messageViewModel.chatContext.resultCardReporter.reportCardDisplay(getRequestId2(), "ai_agreement", key)
            }
        }
        setupVisibilityStateListener()
    }

    /**
     * Taps are ignored when no view model is bound or when neither an agreement id nor a card id
     * is available.
     */
    private val clickListener = object : ViewDimens.BaseClickListener() {
        override fun onViewClicked(v: View?) {
            val agreement = viewModel?.agreement ?: return
            val key = agreement.getId() ?: viewModel?.getCardId() ?: return
            if (v == agreeButton) {
                // The result is reported first (1 for agree, 0 for reject) and then passed to the
                // chat session. Without a login, nothing is reported and the login window opens
                // instead.
                if (checkLoginAndShowLoginDialog()) {
                    submitAgreement("1")
                    blockHandler.messageViewModel.chatSession.onAuthAgreementCardAgree(key)
                } else {
                    createPlaySpeedGesture()
                }
            } else if (v == rejectButton) {
                if (checkLoginAndShowLoginDialog()) {
                    submitAgreement("0")
                    blockHandler.messageViewModel.chatSession.authAgreementController.rejectPending(key)
                } else {
                    createPlaySpeedGesture()
                }
            }
        }
    }

    /**
     * Sends a click event that carries the request id, the card type and the result value.
     */
    private fun submitAgreement(result: String) {
        blockHandler.messageViewModel.chatContext.resultCardReporter.reportResultCardClick(
            getRequestId2(), mapOf("clk_type" to "ai_agreement", "result" to result)
        )
    }

    /** Whether the user is logged in; only a logged-in user's answer is taken. */
    private fun checkLoginAndShowLoginDialog(): Boolean = AccountServiceImpl.isLoggedIn()

    /** Opens the chat's login window. */
    private fun createPlaySpeedGesture() {
        // Reaches the login window through the chat view model's input state.
        blockHandler.messageViewModel.chatSession.getChatViewModel().getInputState().showLogin()
    }
}
