/*
 * Builds a cover editing page by inflating a layout with an action bar, a cover card previewer and
 * a bottom operate strip, then wiring their listeners to this page. Tapping the strip, or the
 * card's clear and edit events, opens a text box that is created lazily and laid over the page.
 * Removing an item on the card hides that box and marks its title for reset on the next open. The
 * done button writes the trimmed input as the card's author, renders the cover view to a bitmap
 * and passes it to uiCallback. Every analytics event is sent only when fromPage is non-empty.
 */
package com.norveza.platform.renlaria.custom

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Outline
import android.graphics.Rect
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bririlin.browser.R
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.framework.util.PlatformUtils
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.actionbar.ActionBarMenuItem
import com.norveza.platform.widgets.actionbar.NovelActionBar
import app.renlaria.CoverCallback
import app.renlaria.CoverEditUiCallback
import app.service.api.EventService
import app.service.api.AdService
import locator.ServiceLocator
import b60.SkinAware

@SuppressLint("ViewConstructor")
class CustomCoverEditPage(
    context: Context,
    imageInfo: AdService.AdInfo,
    title: String?,
    internal val fromPage: String?
) : RelativeLayout(context), SkinAware {

    private var confirmButton: AppCompatTextView? = null
    private var bottomOperateContainer: LinearLayout? = null
    private var bottomOperateImage: ImageView? = null

    /**
     * Null until the first addTextToImage call. After that the same instance is kept as a child
     * and only switched between VISIBLE and GONE.
     */
    internal var addTextBottomBox: CustomCoverAddTextSecondBottomBox? = null

    @JvmField
    internal var coverCardView: CustomCoverCardView? = null
    var uiCallback: CoverCallback? = null
    private var title: String?
    var imageInfo: AdService.AdInfo
    /**
     * Set by onItemRemoved and cleared by the reuse branch of addTextToImage, so a reset happens
     * at most once per removal. tempTitle is read on that branch and nulled there too.
     */
    private var tempTitleNeedValid = false
    private var tempTitle: String? = null

    init {
        this.imageInfo = imageInfo
        this.title = title
        // Inflating with this page as root attaches the layout's views to it. Every findViewById
        // below depends on this call running first.
        LayoutInflater.from(context).inflate(R.layout.page_community_publish_custom_cover_maker, this)

        val actionBar = findViewById<NovelActionBar>(R.id.actionBar)
        actionBar.setTitle("编辑")
        actionBar.applyColors()
        actionBar.setLeftBackArrowVisibility(VISIBLE)
        actionBar.setLeftBackImageView(actionBar.context.resources.getDrawable(R.drawable.icon_actionbar_back))
        actionBar.setLeftBackOnClickListener(CoverEditBackClickListener(this@CustomCoverEditPage))
        val confirmButton = AppCompatTextView(
            actionBar.context
        )
        // The same style check is used again below to choose the button's corner radius: 8dp for
        // the alternative style, 15dp otherwise.
        confirmButton.text = if (PlatformUtils.isAlternativeStyle()) "完成" else "确定"
        confirmButton.gravity = Gravity.CENTER
        confirmButton.setOnClickListener(CustomCoverEditDoneClickListener(this@CustomCoverEditPage))
        this.confirmButton = confirmButton
        val rightMenuItem = ActionBarMenuItem(
            actionBar.context, 1, confirmButton
        )
        // The confirm item gets a fixed 60 by 26 dp size, converted to pixels for the action bar's
        // density.
        rightMenuItem.setWidth(DensityUtils.dpToPx(actionBar.context, 60f))
        rightMenuItem.setHeight(DensityUtils.dpToPx(actionBar.context, 26f))
        actionBar.addMenuItem(rightMenuItem)
        actionBar.setOnMenuItemClickListener(CustomCoverEditBackListener(this@CustomCoverEditPage))
        // This re-reads the field assigned just above. The button gets CO25 text on a CO10 rounded
        // rectangle with all four radii equal.
        val confirmButton2: AppCompatTextView? = this.confirmButton
        if (confirmButton2 != null) {
            confirmButton2.setTextColor(
                confirmButton2.context.resources.getColor(R.color.CO25)
            )
            val radius = DensityUtils.dpToPx(
                confirmButton2.context,
                if (PlatformUtils.isAlternativeStyle()) 8f else 15f
            )
            confirmButton2.setBackground(
                SkinHelper.createRoundRectDrawable(
                    confirmButton2.context.resources.getColor(R.color.CO10),
                    radius, radius, radius, radius
                )
            )
        }
        val titleTextView = actionBar.titleTextView
        titleTextView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)

        this.bottomOperateContainer =
            findViewById<LinearLayout?>(R.id.bottom_cover_operate_container)
        this.bottomOperateImage = findViewById<ImageView?>(R.id.bottom_cover_operate_img)
        // Two 12dp radii and two zero radii give the strip rounded corners on one side only.
        // refreshSkin builds the same drawable again when the skin changes.
        this.bottomOperateContainer?.setBackgroundDrawable(
            SkinHelper.createRoundRectDrawable(
                context.resources.getColor(R.color.CO9),
                DensityUtils.dpToPx(context, 12f),
                DensityUtils.dpToPx(context, 12f),
                0, 0
            )
        )
        // A tap on the strip opens or re-shows the text box before logging the word-edit event.
        this.bottomOperateContainer?.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                addTextToImage()
                if (!fromPage.isNullOrEmpty()) {
                    (ServiceLocator.get(EventService::class.java) as EventService).trackEvent(
                        fromPage, fromPage, "${fromPage}_cover_picture_edit_word_edit_clk",
                        HashMap<String, String>()
                    )
                }
            }
        })

        this.coverCardView =
            findViewById<CustomCoverCardView>(R.id.custom_cover_card_previewer_view_container)

        val layoutParams = coverCardView?.layoutParams
        // The extra 34dp top margin is applied only when the card's params support margins and the
        // platform asks for it.
        if (layoutParams is MarginLayoutParams && PlatformUtils.needExtraTopMargin()) {
            layoutParams.topMargin = DensityUtils.dpToPx(context, 34f)
        }

        this.coverCardView?.setUiCallback(object : CoverEditUiCallback {
            override fun onScreenCleared() {
                // Nothing happens while the box has never been created. A visible box gets its
                // keyboard action after 200 ms; a hidden one is re-shown through addTextToImage.
                addTextBottomBox?.let { secondBottomBox ->
                    if (secondBottomBox.visibility == VISIBLE) {
                        // 已显示时延迟弹出键盘
                        secondBottomBox.postDelayed(ShowKeyboardAction(secondBottomBox), 200)
                    } else {
                        addTextToImage()
                    }
                }
            }

            override fun onItemDeselected() {
                addTextBottomBox?.hideEditing()
            }

            // The pending title is cleared and the reset flag is set here, so the next
            // addTextToImage call replaces the box's title with null. The box is then taken out of
            // editing and hidden.
            override fun onItemRemoved() {
                // 如果取消，下次进来则不保存
                tempTitle = null
                tempTitleNeedValid = true
                addTextBottomBox?.hideEditing()
                hideAddTextBox()
                if (!fromPage.isNullOrEmpty()) {
                    (ServiceLocator.get(EventService::class.java) as EventService).trackEvent(
                        fromPage, fromPage, "${fromPage}_cover_picture_edit_close_button_clk",
                        HashMap<String, String>()
                    )
                }
            }

            override fun onItemEdit() {
                if (!fromPage.isNullOrEmpty()) {
                    (ServiceLocator.get(EventService::class.java) as EventService).trackEvent(
                        fromPage, fromPage, "${fromPage}_cover_picture_edit_word_edit_clk",
                        HashMap<String, String>()
                    )
                }
                // Unlike onScreenCleared, this only queues the 200 ms keyboard action. It does not
                // make a hidden box visible.
                addTextBottomBox?.let { secondBottomBox ->
                    secondBottomBox.postDelayed(ShowKeyboardAction(secondBottomBox), 200)
                }
            }

            override fun onOperated() {
                if (!fromPage.isNullOrEmpty()) {
                    (ServiceLocator.get(EventService::class.java) as EventService).trackEvent(
                        fromPage, fromPage, "${fromPage}_cover_picture_edit_word_effect_clk",
                        emptyMap<String, String>()
                    )
                }
            }

        })
        this.coverCardView?.setImageInfo(imageInfo)

        // 设置圆角
        (if (PlatformUtils.isAlternativeStyle()) coverCardView?.coverView else coverCardView)?.let {
            // With the alternative style only the inner cover view is clipped; otherwise the whole
            // card is. Clipping follows the outline supplied below.
            it.setClipToOutline(true)
            it.outlineProvider = CoverOutlineProvider()
        }
    }

    /**
     * The outline is rebuilt from the view's current width and height, so clipping follows size
     * changes. For a 300 by 400 pixel view it is a rounded rectangle from (0,0) to (300,400) with
     * a 4dp corner radius.
     */
    class CoverOutlineProvider : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(
                Rect(0, 0, view.width, view.height),
                DensityUtils.dpToPx(view.context, 4f).toFloat()
            )
        }

    }

    /**
     * Lazily creates the text box on first use and adds it as a full-size child, seeded with the
     * constructor title. Later calls only re-show it. The title is
     * replaced only when a close happened since the last show, and then by tempTitle, which
     * onCloseClick leaves null.
     */
    private fun addTextToImage() {
        if (addTextBottomBox == null) {
            addTextBottomBox = CustomCoverAddTextSecondBottomBox(getContext(), CustomCoverEditTextListener(this))
            addTextBottomBox?.setTitle(title)
            addTextBottomBox?.customCoverStyleChangedListener = CoverEditBridge(this)
            addTextBottomBox?.initStyleTabs()
            // As the last child added, with MATCH_PARENT in both directions, the box covers the
            // whole page above the card and the strip.
            addView(addTextBottomBox, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        } else {
            if (tempTitleNeedValid) {
                addTextBottomBox?.setTitle(tempTitle)
                tempTitleNeedValid = false
                tempTitle = null
            }
            addTextBottomBox?.visibility = VISIBLE
            addTextBottomBox?.syncTitle()
        }

    }

    // 写入输入的标题后将封面绘制成位图回调出去
    internal fun clickDone() {
        // The author is null when the text box was never created; otherwise it is the input
        // trimmed of surrounding whitespace.
        coverCardView?.setCoverAuthor(addTextBottomBox?.textInput?.text?.toString()?.trim())
        val coverView = coverCardView?.coverView
        if (coverView != null) {
            // The cover view must already be laid out, because Bitmap.createBitmap rejects a width
            // or height of zero. The bitmap matches the view's size in pixels.
            val bitmap = Bitmap.createBitmap(coverView.width, coverView.height, Bitmap.Config.ARGB_8888)
            // The view draws its current content into the bitmap through the canvas. Nothing is
            // sent when the card or its cover view is missing.
            coverView.draw(Canvas(bitmap))
            uiCallback?.onBitmapSelected(bitmap)
        }
    }

    fun onBackPressed() {
        uiCallback?.onBackPressed()
    }

    /**
     * Does nothing unless both the card and the given group exist.
     */
    fun addViewToCoverCard(viewGroup: ViewGroup?) {
        if (coverCardView != null && viewGroup != null) {
            // A view can have only one parent, so the group is detached from any current parent
            // before being added to the card.
            if (viewGroup.parent != null) {
                (viewGroup.parent as ViewGroup).removeView(viewGroup)
            }
            // A width of 0 with left and right constraints on iv_cover stretches the group to the
            // cover's width. The topToBottom constraint places it directly below the cover.
            val layoutParams = ConstraintLayout.LayoutParams(
                0,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams.topToBottom = R.id.iv_cover
            layoutParams.leftToLeft = R.id.iv_cover
            layoutParams.rightToRight = R.id.iv_cover
            coverCardView?.addView(viewGroup, layoutParams)
        }
    }

    fun hideAddTextBox() {
        addTextBottomBox?.visibility = GONE
    }

    /**
     * The skin listener is registered on attach and removed on detach, so the page receives skin
     * changes only while it is in a window. refreshSkin runs at once so colors match the current
     * skin.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        SkinHelper.registerSkinListener(context, this)
        refreshSkin()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SkinHelper.unregisterSkinListener(context, this)
    }

    /**
     * Colors are read from resources on every call, so each call picks up the active skin. The
     * page background and the strip image both use CO8.
     */
    override fun refreshSkin() {
        setBackgroundColor(context.resources.getColor(R.color.CO8))
        bottomOperateContainer?.setBackgroundDrawable(
            SkinHelper.createRoundRectDrawable(
                context.resources.getColor(R.color.CO9),
                DensityUtils.dpToPx(context, 12f),
                DensityUtils.dpToPx(context, 12f),
                0, 0
            )
        )
        bottomOperateImage?.let { image ->
            val radius = DensityUtils.dpToPx(context, 8f)
            image.setBackgroundDrawable(
                SkinHelper.createRoundRectDrawable(
                    context.resources.getColor(R.color.CO8),
                    radius, radius, radius, radius
                )
            )
        }
    }
}
