/*
 * Builds, entirely in code, a fixed-height resource card: a rounded container holding a cover
 * image, a bottom title strip, a tag, a subscript icon, a selection mask with a state icon, and a
 * small download-state icon. The constructor sizes the card from the screen width and adds each
 * child once. setData binds a NodeUiWrapper, loads images through Glide and hands selection,
 * colour and download-icon decisions to setSelected. setSelected treats the origin node separately
 * and otherwise derives the download icon from the wrapper's resourceStateV2 through
 * updateDownloadState. The rotation animator is ended on detach and restarted on attach while the
 * DownloadFailed state still shows the spinning icon.
 */
package com.brarelor.panel.resource.adapter.thirdlevel.viewholder

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.Target
import com.bririlin.browser.R
import com.bririlin.kmp_ai_studio.image_editor_v2.download.DownloadState2
import com.uc.widget.round.RoundedFrameLayout
import com.alrivik.feature.quamera.tools.func.ColorResolver
import com.alrivik.ui.resource.ResourceUtil

import kotlin.jvm.JvmOverloads

import dimension.dpToPx
import com.veltatix.base.utils.AssetImageLoader
import ui.NodeUiWrapper

class ThirdLevelNodeNormalView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    /**
     * Dimensions are converted from dp once, on first use, and shared by every instance.
     */
    companion object {

        private val innerPadding: Int by lazy { 4.dpToPx() }
        private val outerMargin: Int by lazy { 8.dpToPx() }
        private val minCardWidth: Int by lazy { 60.dpToPx() }
        private val cardHeight: Int by lazy { 76.dpToPx() }
        private val coverHeight: Int by lazy { 60.dpToPx() }
        private val cornerRadius: Int by lazy { 6.dpToPx() }
        private val titleHeight: Int by lazy { 16.dpToPx() }
        private val titleBottomMargin: Int by lazy { 3.dpToPx() }
        private val tagWidth: Int by lazy { 29.dpToPx() }
        private val tagHeight: Int by lazy { 14.dpToPx() }
        private val tagCornerRadius: Int by lazy { 4.dpToPx() }
        private val stateIconSize: Int by lazy { 24.dpToPx() }
        private val stateIconTopMargin: Int by lazy { 18.dpToPx() }
        private val downloadIconSize: Int by lazy { 16.dpToPx() }
        private val downloadIconOffset: Int by lazy { 2.dpToPx() }
    }

    /**
     * Last bound wrapper; it is null until setData runs, and every lookup in setSelected tolerates
     * that null.
     */
    private var nodeWrapper: NodeUiWrapper? = null
    /**
     * The children are created lazily but are first touched in init, so they exist before any
     * public method runs.
     */
    private val titleContainer: FrameLayout by lazy { newTitleContainer() }
    private val titleTV: TextView by lazy { newTitleTV() }
    private val tagIV: ImageView by lazy { newTagIV() }
    private val subscriptIcon: ImageView by lazy { newSubscriptIcon() }
    private val selectedMaskView: View by lazy { newSelectedMaskView() }
    private val stateIV: ImageView by lazy { newStateIV() } // 选中状态icon
    private val downloadStateIV: ImageView by lazy { newDownLoadStateIV() }
    private val container: RoundedFrameLayout by lazy { newContainer() }
    /**
     * Spins downloadStateIV one full turn per second, repeating until ended.
     */
    private val downloadStateIVAnimator by lazy { newDownLoadStateIVAnimator() }

    /**
     * Colours are resolved once per view, on first use.
     */
    private val containerBackgroundColor by lazy { ColorResolver.getColor("ai_editor_gray") }
    private val black10Color by lazy { ColorResolver.getColor("ai_editor_black10") }
    private val black50Color by lazy { ColorResolver.getColor("ai_editor_black50") }
    private val constantBlack50Color by lazy { ContextCompat.getColor(context, R.color.constant_black50) }
    private val whiteConstantColor by lazy { ColorResolver.getColor("White_Constant") }

    /**
     * Mirrors View's selected flag so setSelected can branch on the value it was just given.
     */
    private var selected = false
    private val coverIV: ImageView by lazy { newCoverIV() }


    private fun newTitleContainer() = FrameLayout(context)

    private fun newTitleTV() = TextView(context)

    private fun newTagIV() = ImageView(context)

    private fun newSubscriptIcon() = ImageView(context)

    private fun newSelectedMaskView() = View(context)

    private fun newStateIV() = ImageView(context)

    private fun newDownLoadStateIV() = ImageView(context)

    private fun newContainer() = RoundedFrameLayout(context)

    private fun newDownLoadStateIVAnimator() = ObjectAnimator.ofFloat(downloadStateIV, "rotation", 0f, 360f).apply {
        duration = 1000
        repeatCount = ValueAnimator.INFINITE
        repeatMode = ValueAnimator.RESTART
    }

    private fun newCoverIV() = ImageView(context)

    /**
     * The animator is ended on detach, so a view reattached while still in the DownloadFailed
     * state restarts its spin here; the isStarted check avoids restarting one that is already
     * running.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (downloadStateIV.isVisible &&
            nodeWrapper?.resourceStateV2?.value is DownloadState2.DownloadFailed &&
            !downloadStateIVAnimator.isStarted
        ) {
            downloadStateIVAnimator.start()
        }
    }

    /**
     * Ending before detaching stops an infinite animation from running on a view that is no longer
     * attached.
     */
    override fun onDetachedFromWindow() {
        downloadStateIVAnimator.end()
        super.onDetachedFromWindow()
    }

    /**
     * For a blank URL, clearing the Glide target cancels any pending load so an earlier cover
     * cannot arrive later, and the bitmap is emptied.
     */
    private fun setCover(coverUrl: String?) {
        if (coverUrl.isNullOrBlank()) {
            Glide.with(context).clear(coverIV)
            coverIV.setImageBitmap(null)
        } else {
            Glide.with(context)
                .load(coverUrl)
                .into(coverIV)
        }
    }

    /**
     * Hides the icon for a blank URL; otherwise it clears the old image first and loads at the
     * source's own size, so with adjustViewBounds and the fixed 16dp height the width follows the
     * image's aspect ratio.
     */
    private fun setSubscriptIcon(subscriptIconUrl: String?) {
        if (subscriptIconUrl.isNullOrBlank()) {
            subscriptIcon.isVisible = false
            return
        }
        subscriptIcon.isVisible = true
        subscriptIcon.setImageDrawable(null)
        Glide.with(context).load(subscriptIconUrl).centerInside().override(Target.SIZE_ORIGINAL).into(subscriptIcon)
    }

    /**
     * The rounded corners are applied to the loaded bitmap itself through a Glide transform.
     */
    private fun setTag(tagUrl: String?) {
        if (tagUrl.isNullOrBlank()) {
            tagIV.isVisible = false
            return
        }
        tagIV.isVisible = true
        Glide.with(context)
            .load(tagUrl)
            .transform(RoundedCorners(tagCornerRadius))
            .into(tagIV)
    }


    private fun setTitle(title: String?) {
        titleTV.text = title
    }

    /**
     * The origin node is recognised only by this exact key on the inner wrapper; a null wrapper is
     * never origin.
     */
    private fun isOrigin(): Boolean {
        return nodeWrapper
            ?.nodeWrapper
            ?.key == "custom_node_wrapper_key_origin"
    }

    /**
     * Tag visibility set here is applied again by setSelected, which hides it for the origin node;
     * the subscript icon is bound last, and setSelected never touches it.
     */
    fun setData(nodeUIWrapper: NodeUiWrapper) {
        this.nodeWrapper = nodeUIWrapper
        val node = nodeUIWrapper.nodeWrapper
        this.setTitle(node.title)
        this.setCover(node.coverUrl)
        this.setTag(node.tagUrl)
        setSelected(nodeUIWrapper.isSelected)
        setSubscriptIcon(node.subscriptIconUrl)
    }

    /**
     * Card width example at 3 px per dp on a 1080 px screen: (1080 - 24) / 5.5 = 192, raised to
     * the 204 px floor (60dp plus both paddings; the range is 204 to 240), then 24 px of padding
     * removed, giving 180 px.
     */
    init {
        val outerWidth = Resources.getSystem().displayMetrics.widthPixels
        val cardWidth = ((outerWidth - outerMargin) / 5.5f) // 下一个item露出一半
            .coerceIn(
                (minCardWidth + innerPadding * 2).toFloat(),
                80.dpToPx().toFloat(),
            )
            .let { (it - innerPadding * 2).toInt() }

        this.container.setRadius(cornerRadius)
        this.addView(this.container, LayoutParams(cardWidth, cardHeight).apply {
            leftMargin = innerPadding
            rightMargin = innerPadding
        })
        this.container.addView(
            this.coverIV.apply { scaleType = ImageView.ScaleType.CENTER_CROP },
            LayoutParams(LayoutParams.MATCH_PARENT, coverHeight),
        )
        this.container.addView(
            this.titleContainer,
            LayoutParams(LayoutParams.MATCH_PARENT, titleHeight).apply { gravity = Gravity.BOTTOM },
        )
        this.titleTV.let {
            it.textSize = 8f
            it.gravity = Gravity.CENTER
            it.maxLines = 1
        }
        this.titleContainer.addView(
            this.titleTV,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                bottomMargin = titleBottomMargin
            },
        )
        // The tag and the subscript icon share the top-end corner; the subscript icon is added
        // later, so it draws on top.
        this.container.addView(
            this.tagIV,
            LayoutParams(
                tagWidth,
                tagHeight,
            ).apply { gravity = Gravity.TOP or Gravity.END },
        )
        // Added after the cover and title so the mask and the centred state icon draw over them;
        // the mask covers only the cover height, not the title strip.
        this.container.addView(this.selectedMaskView, LayoutParams(LayoutParams.MATCH_PARENT, coverHeight))
        this.container.addView(
            this.stateIV,
            LayoutParams(
                stateIconSize,
                stateIconSize,
            ).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                topMargin = stateIconTopMargin
            },
        )
        this.container.addView(
            this.downloadStateIV,
            LayoutParams(
                downloadIconSize,
                downloadIconSize,
            ).apply {
                leftMargin = downloadIconOffset
                topMargin = downloadIconOffset
            },
        )
        this.container.addView(
            this.subscriptIcon.apply {
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                adjustViewBounds = true
            },
            LayoutParams(
                LayoutParams.WRAP_CONTENT,
                16.dpToPx(),
            ).apply {
                gravity = Gravity.TOP or Gravity.END
            },
        )
        // With no wrapper bound yet, this takes the non-origin path: the pending default shows the
        // download icon, then the null-key check at the end hides it again.
        setSelected(false)
    }

    /**
     * The edge variants widen the outer margin for an item at either end; the reset methods
     * restore the per-side innerPadding set in init. Only the params object is changed.
     */
    fun setLeftEdgeMargin() {
        (container.layoutParams as LayoutParams).leftMargin = outerMargin + innerPadding
    }

    fun resetLeftMargin() {
        (container.layoutParams as LayoutParams).leftMargin = innerPadding
    }

    fun setRightEdgeMargin() {
        (container.layoutParams as LayoutParams).rightMargin = outerMargin + innerPadding
    }

    fun resetRightMargin() {
        (container.layoutParams as LayoutParams).rightMargin = innerPadding
    }

    /**
     * Called by setData on every bind, so it resets every child it controls instead of only
     * toggling the mask.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        this.selected = selected
        // The background is rebuilt on each call with the same grey.
        container.background = ResourceUtil.createRoundRectDrawable(
            cornerRadius, cornerRadius, cornerRadius, cornerRadius, containerBackgroundColor,
        )
        // The origin node shows a grey "off" icon whatever the selection, hides the tag, mask and
        // download icon, and returns before any other styling.
        if (isOrigin()) {
            titleContainer.background = null
            titleTV.setTextColor(black50Color)
            selectedMaskView.isVisible = false
            stateIV.isVisible = true
            stateIV.setImageDrawable(ResourceUtil.getDrawable("brarelor_tool_panel_off_icon.png"))
            stateIV.setColorFilter(black50Color, PorterDuff.Mode.SRC_IN)
            tagIV.isVisible = false
            downloadStateIV.isVisible = false
            downloadStateIVAnimator.end()
            return
        }
        titleContainer.background = ResourceUtil.createRoundRectDrawable(
            0, 0, cornerRadius, cornerRadius,
            try { // 色值无法解析时使用默认色
                Color.parseColor(nodeWrapper?.nodeWrapper?.titleBackgroundColor)
            } catch (e: Exception) {
                // A null or unparsable colour string lands here: an empty key gives black10, a
                // non-empty key gives black50, and a missing wrapper or key gives black10.
                nodeWrapper?.nodeWrapper?.key?.let {
                    if (it.isEmpty()) {
                        black10Color
                    } else {
                        black50Color
                    }
                } ?: black10Color
            },
        )
        titleTV.setTextColor(
            try { // 色值无法解析时使用默认色
                Color.parseColor(nodeWrapper?.nodeWrapper?.titleTextColor)
            } catch (e: Exception) {
                whiteConstantColor
            },
        )
        // The mask and state icon are shown only while selected.
        if (this.selected) {
            selectedMaskView.isVisible = true
            stateIV.isVisible = true
        } else {
            selectedMaskView.isVisible = false
            stateIV.isVisible = false
        }
        selectedMaskView.setBackgroundColor(constantBlack50Color)
        stateIV.setImageDrawable(ResourceUtil.getDrawable("brarelor_tool_panel_resource_param_adjust.png"))
        // For the quick_export panel the state icon is replaced by an asset image; the white
        // filter applied next still tints it.
        if (nodeWrapper?.panelId == "quick_export") {
            AssetImageLoader.load(context, "ai_studio_quick_quick_export.png", stateIV)
        }
        stateIV.setColorFilter(whiteConstantColor, PorterDuff.Mode.SRC_IN)
        tagIV.isVisible = !nodeWrapper?.nodeWrapper?.tagUrl.isNullOrBlank()
        // run lets the downloaded quick_export case leave early without skipping the key check
        // below.
        run {
            if (nodeWrapper?.panelId == "quick_export" &&
                nodeWrapper?.nodeWrapper?.isDownloaded == true
            ) {
                downloadStateIVAnimator.end()
                downloadStateIV.isVisible = false
                return@run
            }
            // A missing state is treated as pending, which shows the download icon.
            val state = (nodeWrapper?.resourceStateV2?.value
                ?: DownloadState2.DownloadPending("", ""))
            updateDownloadState(state)
        }
        // Nodes with a null or empty key never show a download icon, whatever the state.
        if (nodeWrapper?.nodeWrapper?.key.isNullOrEmpty()) {
            downloadStateIV.isVisible = false
            downloadStateIVAnimator.end()
        }
    }

    /**
     * Pending, failure and null show the static download icon; ready hides it; the DownloadFailed
     * state shows the downloading icon and spins it.
     */
    private fun updateDownloadState(state: DownloadState2?) {
        when (state) {
            is DownloadState2.DownloadFailure,
            is DownloadState2.DownloadPending,
            null,
            -> {
                downloadStateIVAnimator.end()
                downloadStateIV.isVisible = true
                downloadStateIV.setImageBitmap(ResourceUtil.getBitmap("brarelor_tool_panel_resource_download.png"))
            }

            is DownloadState2.DownloadReady -> {
                downloadStateIVAnimator.end()
                downloadStateIV.isVisible = false
            }

            is DownloadState2.DownloadFailed -> {
                downloadStateIV.isVisible = true
                downloadStateIV.setImageBitmap(ResourceUtil.getBitmap("brarelor_tool_panel_resource_downloading.png"))
                downloadStateIVAnimator.start()
            }
        }
    }
}
