/*
 * Shows a home-page card about running out of storage space, filled from CMS content. The init
 * block inflates the layout, wires the clicks, applies the night-mode theme, registers with
 * NoneSpaceCardHelper and starts hidden. Content reaches bindContent, which fills the views and
 * calls show. show and hide toggle the inner root view and the shown flag, while shownReported
 * limits onContentShown to one call per content uniqueId. Both click targets pass the bound
 * content to the helper, and onFinished reapplies the theme or hides the card.
 */
package com.bririlin.clouddrive.homepage.maintab.view.foreground

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import camera.anim.loadBackground
import app.clouddrive3.loadImage

import com.bririlin.browser.R
import com.bririlin.clouddrive.homepage.maintab.foreground.NoneSpaceCardHelper
import com.bririlin.clouddrive.homepage.maintab.view.foreground.model.NoneSpaceCmsContent
import com.bririlin.clouddrive.view.FontWeightTextView
import com.bririlin.clouddrive.view.ShadowCardView
import com.alrivik.feature.clouddrive.CloudDriveStats
import com.alrivik.ui.resource.ResourceUtil

import listener.CancelClickListener

import progress.listener.ProgressListener

import functional.Callback2

import logging.Logger2

/**
 * 首页空间不足提示卡片
 */
class StorageLimitExceededView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr), ProgressListener {

    private lateinit var root: View
    private lateinit var storageLimitExceededView: LinearLayout
    private lateinit var ivIcon: ImageView
    private lateinit var tvTitle: FontWeightTextView
    private lateinit var tvDesc: TextView
    private lateinit var btnUpgrade: TextView
    private lateinit var ivCancel: ImageView
    private lateinit var shadowCard: ShadowCardView

    private var shown: Boolean = false
    /**
     * Set on the first successful show of a content; reset only when content with a different
     * uniqueId is bound.
     */
    private var shownReported: Boolean = false
    /**
     * The last bound CMS content. Null means there is nothing to show, and clicks do nothing.
     */
    private var content: NoneSpaceCmsContent? = null

    /** 是否允许展示 */
    var canShow: (() -> Boolean)? = null

    /** 被 canShow 拦截时的回调 */
    var onShowBlocked: (() -> Unit)? = null

    /** 首次展示回调 */
    var onContentShown: Callback2<in String, Unit>? = null

    /** 是否已经收到 CMS 内容 */
    val hasContent: Boolean get() = content != null

    /** 当前是否已经展示 */
    val isShow: Boolean get() = shown


    init {

        val isDark: Boolean = ResourceUtil.isNightMode()
        removeAllViews()
        val layoutRes: Int = R.layout.view_storage_limit_exceeded
        LayoutInflater.from(context).inflate(layoutRes, this, true)

        root = findViewById(R.id.root)
        storageLimitExceededView = findViewById(R.id.storageLimitExceededView)
        ivIcon = findViewById(R.id.ivIcon)
        tvTitle = findViewById(R.id.tvTitle)
        tvDesc = findViewById(R.id.tv_space)
        btnUpgrade = findViewById(R.id.btnUpgrade)
        ivCancel = findViewById(R.id.iv_cancel)
        shadowCard = findViewById(R.id.shadowCard)

        storageLimitExceededView.setOnClickListener { onRootClick(it) }
        btnUpgrade.setOnClickListener { onUpgradeClick(it) }
        ivCancel.setOnClickListener(CancelClickListener(this@StorageLimitExceededView))

        applyTheme(ResourceUtil.isNightMode())
        // Registers this view for CMS updates, which arrive through the helper's listener.
        NoneSpaceCardHelper.observeCmsConfig(this)

        // Starts hidden, so nothing appears until content is bound and show passes canShow.
        hide()
    }

    /** The space state changed: the cached CMS items are filtered again for the card. */
    fun onSpaceStateChanged(changed: Boolean) {
        // Any exception from the helper is only logged, so a failure leaves the card as it was.
        try {
            val list = NoneSpaceCardHelper.cmsItems
            NoneSpaceCardHelper.handleNoneSpaceCmsList(list, this)
        } catch (e: Exception) {
            Logger2.e(e.toString())
        }
    }

    fun onThemeChanged() {
        applyTheme(ResourceUtil.isNightMode())
    }

    /**
     * Sets the card, stroke and text colors and the cancel icon for the given mode. Calling this
     * after bindContent resets any CMS button color to the fixed one.
     */
    private fun applyTheme(isDark: Boolean) {
        if (isDark) {
            shadowCard.setCardBackgroundColor(0xff202020.toInt())
            shadowCard.strokeColor = 0x33ffffff
            tvTitle.setTextColor(-1)
            tvDesc.setTextColor(0xffcccccc.toInt())
            btnUpgrade.setTextColor(0xff93581f.toInt())
            ivCancel.setImageResource(R.drawable.ic_cd_exceed_storage_cancel_dark)
        } else {
            shadowCard.setCardBackgroundColor(-1)
            shadowCard.strokeColor = 0x07feeeee
            tvTitle.setTextColor(0xff222222.toInt())
            tvDesc.setTextColor(0xff666666.toInt())
            btnUpgrade.setTextColor(0xff93581f.toInt())
            ivCancel.setImageResource(R.drawable.ic_cd_exceed_storage_cancel)
        }
    }

    /**
     * Null clears the stored content and hides the card. Otherwise the content is kept and shown
     * as long as at least one of title, subTitle or btnTitle is non-blank.
     */
    fun bindContent(content: NoneSpaceCmsContent?) {
        if (content == null) {
            this.content = null
            hide()
            return
        }
        // Example: title null, subTitle "" and btnTitle "Upgrade" pass this check, while three
        // blank fields clear the card.
        val titleBlank: Boolean = content.title.isNullOrBlank()
        if (titleBlank) {
            val subBlank: Boolean = content.subTitle.isNullOrBlank()
            if (subBlank) {
                val btnBlank: Boolean = content.btnTitle.isNullOrBlank()
                if (btnBlank) {
                    this.content = null
                    hide()
                    return
                }
            }
        }
        // A changed id, including null versus non-null, lets onContentShown fire again. Rebinding
        // the same id keeps it silent.
        val oldUniqueId: String? = this.content?.uniqueId
        val newUniqueId: String? = content.uniqueId
        if (oldUniqueId != newUniqueId) {
            shownReported = false
        }
        this.content = content

        tvTitle.text = content.title ?: ""
        tvDesc.text = content.subTitle ?: ""
        btnUpgrade.text = content.btnTitle ?: ""

        val colorStr: String? = content.btnTitleColor
        if (!colorStr.isNullOrBlank()) {
            // parseColor throws on malformed strings. runCatching drops that error and leaves the
            // theme color in place.
            kotlin.runCatching { Color.parseColor(colorStr) }
                .onSuccess { btnUpgrade.setTextColor(it) }
        }

        // The same drawable is used while loading and when loading fails.
        ivIcon.loadImage(
            content.icon,
            placeholderRes = R.drawable.ic_cd_exceed_storage,
            errorRes = R.drawable.ic_cd_exceed_storage,
        )

        val btnImg: String? = content.btnImg
        btnUpgrade.loadBackground(btnImg, R.drawable.bg_storage_limit_button)
        show()
    }

    fun show() {
        val canFn: (() -> Boolean)? = canShow
        // A null canShow counts as allowed. When blocked, the card is forced gone and
        // onShowBlocked runs on every blocked call.
        val allow: Boolean = canFn?.invoke() ?: true
        if (!allow) {
            shown = false
            root.visibility = View.GONE
            onShowBlocked?.invoke()
            return
        }
        // Returning here also skips the report below, so repeated calls on a visible card do not
        // report again.
        if (shown && visibility == View.VISIBLE) {
            return
        }
        shown = true
        root.visibility = View.VISIBLE

        // Runs once per content id, passing an empty string when no content is bound.
        if (!shownReported) {
            shownReported = true
            onContentShown?.invoke(content?.uniqueId ?: "")
        }

        // Splitting on dots gives four segments. Indices 1 to 3 (homepage, space, display) go to
        // the report, and the first segment is skipped.
        val pageItem = "a2s0k.homepage.space.display"
        val pageSpmParts = pageItem.split(".")

        // 通用静态埋点
        val corePageParams = CloudDriveStats.createBaseParams()
        corePageParams.putAll(CloudDriveStats.createAccountParams())
        corePageParams["space_title"] = "cms_cloud_none_space_guide"
        // Unlike onContentShown, this report runs on every show that gets past the early returns.
        CloudDriveStats.reportPageUpdate("page_clouddrive_home", pageSpmParts[1], pageSpmParts[2], pageSpmParts[3], "space_display", null, corePageParams)
    }

    /**
     * Hiding leaves shownReported untouched, so showing the same content again does not call
     * onContentShown.
     */
    fun hide() {
        val isHidden = !shown && visibility == View.GONE
        if (isHidden) {
            return
        }

        shown = false
        root.visibility = View.GONE
    }

    /**
     * Progress callback: with no content the card is hidden, otherwise only the theme is
     * reapplied. runCatching swallows any exception.
     */
    override fun onFinished() {
        kotlin.runCatching {
            val isDark: Boolean = ResourceUtil.isNightMode()
            val isContentEmpty: Boolean = content == null
            if (isContentEmpty) {
                hide()
            } else {
                applyTheme(isDark)
            }
        }
    }

    /**
     * Card-body and button clicks both hand the current content to the helper. Before any content
     * is bound, they do nothing.
     */
    private fun onRootClick(holder: View) {
        content?.let { NoneSpaceCardHelper.onSpaceCardClicked(this, it) }
    }

    private fun onUpgradeClick(holder: View) {
        content?.let { NoneSpaceCardHelper.onSpaceCardClicked(this, it) }
    }
}
