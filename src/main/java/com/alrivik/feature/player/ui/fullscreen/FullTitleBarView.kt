/*
 * Builds the top bar of the fullscreen player: a gradient backdrop, an optional mask image at the
 * top start, and a row with the back button and title, cloud tips, the activity entry capsule and
 * icon buttons. The constructor creates the containers once; updateLayout then detaches them,
 * re-adds them in an order set by orientation and rebuilds the right-side buttons on every call.
 * Clicks go to the listener given to setOnClickListener, which is stored and attached to the
 * rebuilt buttons inside updateLayout, so it must be set before updateLayout for those buttons to
 * get it. show and hide slide the whole bar vertically by its measured height.
 */
package com.alrivik.feature.player.ui.fullscreen

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.bririlin.browser.R
import com.uc.framework.resources.GradientDrawable
import com.alrivik.feature.player.ui.ViewAnimators
import com.alrivik.feature.video.player.ViewId
import com.alrivik.feature.player.ui.guide.GuideHelper
import com.alrivik.feature.player.ui.view.FullCloudTipsView
import com.alrivik.feature.player.ui.view.PlayerActivityEntryView
import com.alrivik.feature.video.cloudcms.bartips.TipsData
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.TextView
import com.alrivik.ui.widget.imageview.PressEffectImageView
import util.DimenUtils

/**
 * Only a context constructor exists, which the ViewConstructor lint check flags, so that check is
 * suppressed here.
 */
@SuppressLint("ViewConstructor")
class FullTitleBarView(context: Context) : FullTitleControls(context), View.OnClickListener {

    /**
     * The four right-side buttons stay null until a horizontal updateLayout creates them and are
     * replaced by new instances on each such call; a vertical call leaves the old instances
     * referenced but not attached.
     */
    private var mAIEntryBtn: ImageView? = null
    private var mProjectionBtn: ImageView? = null
    private var mAudioModeBtn: ImageView? = null
    private var mLittleWinBtn: ImageView? = null
    /**
     * Created on the first show or hide and reused by every later animation.
     */
    private var mShowListener: ViewAnimators.ShowOnStartListener? = null
    private var mHideListener: ViewAnimators.HideOnEndListener? = null
    /**
     * Kept so that updateLayout can attach it to the buttons it creates.
     */
    private var mClickListener: OnClickListener? = null

    /**
     * The entry view and its params are created once and shared: setCapsuleData changes the
     * height, updateLayout the gravity and right margin.
     */
    private val mActivityEntryView: PlayerActivityEntryView
    private val mActivityEntryParams: LinearLayout.LayoutParams

    /**
     * Placed at the top start, 112 by 103 dp; it is visible from construction but has no image
     * until setSVipPlusMask.
     */
    private var mSVipMaskImage: ImageView? = null
    //根容器，默认横向，竖向为纵向
    //左侧：返回，标题
    //中部：活动膏药入口
    //右侧：AI入口，投屏，音频，小窗，更多
    private var mRootContainer: LinearLayout? = null
    /**
     * With width 0 and weight 1 in mLeftParams, the left part takes whatever width the tips, entry
     * and right part leave.
     */
    private var mLeftContainer: LinearLayout? = null
    private var mLeftParams: LinearLayout.LayoutParams? = null
    private var mCloudTipsView: FullCloudTipsView? = null
    private var mCloudTipsParams: LinearLayout.LayoutParams? = null
    private lateinit var mBackButton: PressEffectImageView
    private lateinit var backParams: LinearLayout.LayoutParams
    private lateinit var mTitleView: TextView
    private var mRightContainer: LinearLayout? = null
    /**
     * Used only in vertical layout, where it holds the left and right parts in one row above the
     * tips and entry.
     */
    private var mVerticalContainer: LinearLayout? = null

    private lateinit var mMoreBtn: PressEffectImageView
    /**
     * Created hidden and not attached to any parent until showMoreGuide runs.
     */
    private var mGuideImage: ImageView? = null

    init {
        mActivityEntryView = PlayerActivityEntryView(context)
        // -2 is WRAP_CONTENT; the 40 dp height is a default that setCapsuleData may change.
        mActivityEntryParams = LinearLayout.LayoutParams(-2, DimenUtils.dp(40.0f))
        val gradientPanel = FrameLayout(context)
        gradientPanel.background = GradientDrawable(
            android.graphics.drawable.GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(-0x67000000, 0)
        )
        val gradientParams = FrameLayout.LayoutParams(-1, DimenUtils.dp(120.0f)).apply {
            gravity = Gravity.TOP
        }
        addView(gradientPanel, gradientParams)
        mSVipMaskImage = ImageView(context)
        val width = DimenUtils.dp(112.0f)
        val paramHeight = DimenUtils.dp(103.0f)
        val maskParams = FrameLayout.LayoutParams(width, paramHeight)
        gradientParams.gravity = Gravity.START or Gravity.TOP
        addView(mSVipMaskImage, maskParams)
        mSVipMaskImage!!.visibility = VISIBLE
        mRootContainer = LinearLayout(context)
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the row spans the bar and wraps its
        // tallest child.
        addView(mRootContainer, FrameLayout.LayoutParams(-1, -2))
        // Despite the name, this 30 dp is only the back button's first start margin; updateLayout
        // replaces it.
        val progressHeight = DimenUtils.dp(30.0f)
        mRootContainer!!.orientation = LinearLayout.HORIZONTAL
        mRootContainer!!.gravity = Gravity.TOP
        mRootContainer!!.setPadding(0, 0, 0, 0)
        val containerHeight = DimenUtils.dp(48.0f)
        val leftMargin = DimenUtils.dp(12.0f)

        mLeftParams = LinearLayout.LayoutParams(0, containerHeight).apply {
            gravity = Gravity.TOP
            weight = 1f
            setMargins(0, 0, leftMargin, 0)
        }
        //左侧
        mLeftContainer = LinearLayout(getContext()).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
        // Construction order is left part, cloud tips, entry; the right part joins only when
        // updateLayout runs.
        mRootContainer!!.addView(mLeftContainer, mLeftParams)
        //中部
        mCloudTipsView = FullCloudTipsView(context).apply {
            setStyle(
                DimenUtils.dp(15.0f),
                DimenUtils.dp(11.0f),
                DimenUtils.dp(10.0f),
                Color.WHITE
            )
            id = ViewId.PLAYER_FULL_SCREEN_BOTTOM_BAR_CLOUD_RIGHT_TIPS_VIEW.id
        }
        mCloudTipsParams = LinearLayout.LayoutParams(-2, DimenUtils.dp(30.0f)).apply {
            gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
            rightMargin = DimenUtils.dp(12.0f)
        }
        mRootContainer!!.addView(mCloudTipsView, mCloudTipsParams)
        // The tips start hidden until data or a visibility call arrives.
        setCloudTipsVisible(
            visible = false,
            animated = false,
            highlighted = false
        )

        //活动膏药
        mActivityEntryParams.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
        mActivityEntryParams.rightMargin = leftMargin
        mRootContainer!!.addView(mActivityEntryView, mActivityEntryParams)

        //左侧图标区域
        val backSize = ResourceUtil.getDimension(R.dimen.player_back_img_size).toInt()
        val padding1 = DimenUtils.dp(10.0f)
        val drawable = ResourceUtil.getDrawable("white_back.svg")
        mBackButton = PressEffectImageView(context).apply {
            setImageDrawable(drawable)
            backParams = LinearLayout.LayoutParams(backSize, containerHeight).apply {
                gravity = Gravity.CENTER_VERTICAL
                marginStart = progressHeight
                marginEnd = padding1
            }
            setPadding(0, (containerHeight - backSize) / 2, 0, (containerHeight - backSize) / 2)
            val viewId = ViewId.FULL_TOP_BACK
            id = viewId.id
            contentDescription = viewId.descriptionName
        }
        mLeftContainer!!.addView(mBackButton, backParams)
        mTitleView = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dp(16.0f).toFloat())
            setTextColor(-1)
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            isSingleLine = true
            // Marquee scrolling needs focus, which is why the title is focusable and why focus is
            // requested on attach and whenever the bar becomes visible; it repeats six times.
            ellipsize = TextUtils.TruncateAt.MARQUEE
            marqueeRepeatLimit = 6
            isFocusable = true
            isFocusableInTouchMode = true
        }
        // Width MATCH_PARENT lets the title fill the left part after the back button, with longer
        // titles handled by the marquee.
        mLeftContainer!!.addView(
            mTitleView,
            FrameLayout.LayoutParams(-1, -2)
        )
        //右侧功能按钮
        mRightContainer = LinearLayout(getContext()).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
        mVerticalContainer = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.TOP
            setPadding(0, 0, 0, 0)
        }
        val guideImage = ImageView(context)
        guideImage.visibility = GONE
        mGuideImage = guideImage
    }

    /**
     * Called on attach and when the bar becomes visible, so the title marquee can run.
     */
    fun requestTitleFocus() {
        mTitleView.requestFocus()
    }

    override fun setTitle(title: CharSequence?) {
        mTitleView.text = title
    }

    fun getTitleView(): TextView? {
        return mTitleView
    }

    override fun getAIEntryBtn(): ImageView? {
        return mAIEntryBtn
    }

    fun getCloudTipsView(): FullCloudTipsView? {
        return mCloudTipsView
    }

    fun setCloudTipsVisible(
        visible: Boolean,
        animated: Boolean,
        highlighted: Boolean
    ) {
        // The tips view has no entry animation or highlight of its own; it is shown or hidden.
        mCloudTipsView!!.setEntryVisible(visible)
    }

    fun setCloudTipsData(
        data: TipsData?,
        immediate: Boolean
    ) {
        mCloudTipsView!!.showTips(data)
    }

    /**
     * Height follows the content: a capsule image gives 37 dp, else a subtitle gives 40 dp, else
     * 30 dp. Null data keeps the previous height but is still passed to bindData.
     */
    fun setCapsuleData(data: TipsData?) {
        mActivityEntryView.let {
            if (data != null) {
                val params = mActivityEntryParams
                val activityHeight = when {
                    !data.capsuleImage.isNullOrBlank() -> 37.0f
                    !data.subtitle.isNullOrBlank() -> 40.0f
                    else -> 30.0f
                }
                params.height = DimenUtils.dp(activityHeight)
                it.layoutParams = params
            }
            it.bindData(data)
        }
    }

    /**
     * Any running show is cancelled first so the two animations don't fight. The bar moves up by
     * its own measured height over 180 ms; before the first measure that height is 0 and it does
     * not move.
     */
    fun hide() {
        animate().cancel()
        if (mHideListener == null) {
            mHideListener = ViewAnimators.HideOnEndListener(this)
        }
        animate()
            .translationY(-measuredHeight.toFloat())
            .setDuration(180L)
            .setListener(mHideListener)
            .start()
    }

    /**
     * Cancels a running hide and slides back to translation 0 over 180 ms.
     */
    fun show() {
        animate().cancel()
        if (mShowListener == null) {
            mShowListener = ViewAnimators.ShowOnStartListener(this)
        }
        animate()
            .translationY(0f)
            .setDuration(180L)
            .setListener(mShowListener)
            .start()
    }

    fun setGuideHighlight(highlight: Boolean) {
        mGuideImage?.let { guideImage ->
            GuideHelper.setHighlight(guideImage, highlight)
        }
    }

    /**
     * Returns false when the bar is not shown or has no width yet, meaning it is not laid out;
     * true means the guide was attached and started.
     */
    fun showMoreGuide(): Boolean {
        if (!isShown() || width <= 0) return false

        mGuideImage?.visibility = VISIBLE

        mGuideImage?.adjustViewBounds = true
        mGuideImage!!.setImageDrawable(
            ResourceUtil
                .getDrawable("cloud_oblenex_backup_series_more_ic_guide.png")
        )
        val params = LinearLayout.LayoutParams(
            -2,
            DimenUtils
                .dp(36.0f)
        ).apply {
            gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
            setMargins(0, 0, DimenUtils.dp(16.0f), 0)
        }

        (mGuideImage?.parent as? ViewGroup)?.let { parentView ->
            parentView.removeView(
                mGuideImage
            )
        }

        // In horizontal layout this places the guide after the right part; in vertical, after the
        // entry view.
        mRootContainer?.addView(mGuideImage, params)
        mGuideImage?.let { GuideHelper.showGuide(it) }
        invalidate()
        return true
    }

    /**
     * A 48 dp square with 12 dp padding on each side, which leaves a 24 dp box for the icon.
     */
    private fun createIconButton(id: Int, drawable: Drawable): ImageView {
        val padding = DimenUtils.dp(12.0f)
        val size = DimenUtils.dp(48.0f)
        return PressEffectImageView(context).apply {
            setImageDrawable(drawable)
            setPadding(
                padding,
                padding,
                padding,
                padding
            )
            this.id = id
            layoutParams = LinearLayout.LayoutParams(
                size,
                size
            )
            visibility = VISIBLE
        }
    }

    /**
     * Rebuilds the bar for the given orientation; the vertical order is [left, right] row, tips,
     * entry, and the horizontal order is left, tips, entry, right.
     */
    override fun updateLayout(
        isVertical: Boolean,
        hideTitle: Boolean,
        selected: Boolean?
    ) {
        val containerHeight = DimenUtils.dp(48.0f)
        // Both containers are cleared so that every shared child is detached before being re-added
        // somewhere else.
        mRootContainer!!.removeAllViews()
        mVerticalContainer!!.removeAllViews()
        mRootContainer!!.orientation = if (isVertical) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
        // Only the horizontal layout gets the 18 dp top padding.
        mRootContainer!!.setPadding(0, if (isVertical) 0 else DimenUtils.dp(18.0f), 0, 0)
        val params = mActivityEntryParams
        val entryView = mActivityEntryView
        if (isVertical) {
            mRootContainer!!.addView(mVerticalContainer, FrameLayout.LayoutParams(-1, -2))
            mVerticalContainer!!.addView(mLeftContainer, mLeftParams)
            mVerticalContainer!!.addView(
                mRightContainer,
                FrameLayout.LayoutParams(-2, containerHeight)
            )
            mRootContainer!!.addView(mCloudTipsView, mCloudTipsParams)
            mRootContainer!!.addView(entryView, params)
        } else {
            mRootContainer!!.addView(mLeftContainer, mLeftParams)
            mRootContainer!!.addView(mCloudTipsView, mCloudTipsParams)
            mRootContainer!!.addView(entryView, params)
            mRootContainer!!.addView(
                mRightContainer,
                FrameLayout.LayoutParams(-2, containerHeight)
            )
        }

        // The weight and margin are set again because the same params object moves between the two
        // parents.
        mLeftParams!!.width = 0
        mLeftParams!!.weight = 1.0f
        mLeftParams!!.rightMargin = DimenUtils.dp(12.0f)
        mLeftContainer!!.layoutParams = mLeftParams
        mTitleView.visibility = if (hideTitle) GONE else VISIBLE
        // The entry copies the tips' gravity and margin below, so the two stay aligned in both
        // orientations.
        mCloudTipsParams!!.gravity =
            if (isVertical) Gravity.TOP or Gravity.RIGHT else Gravity.CENTER_VERTICAL or Gravity.RIGHT
        mCloudTipsParams!!.rightMargin = DimenUtils.dp(if (isVertical) 20 else 12)
        mCloudTipsView!!.layoutParams = mCloudTipsParams
        params.gravity = mCloudTipsParams!!.gravity
        params.rightMargin = mCloudTipsParams!!.rightMargin
        entryView.layoutParams = params
        // Hiding the title also hides the tips and the entry, even if they were visible before.
        if (hideTitle) {
            mCloudTipsView!!.setEntryVisible(false)
            entryView.hideEntry()
        }
        // A null selection counts as not open and picks the unopen icon.
        val isZhiZhenOpen = selected ?: false
        val paddingVertical = DimenUtils.dp(44.0f)
        mRightContainer?.removeAllViews()
        mRightContainer!!.visibility = View.VISIBLE
        // Only horizontal layout gets the AI, cast, audio and small-window buttons; vertical shows
        // just the more button.
        if (!isVertical) {
            val viewId = ViewId.FULL_ZHIZHEN_ENTRY_BTN
            mAIEntryBtn = createIconButton(
                viewId.id,
                ResourceUtil.getDrawable(
                    if (isZhiZhenOpen) "cloud_oblenex_manipulator_zhizhen_open.png" else "cloud_oblenex_manipulator_zhizhen_unopen.svg"
                )
            )
            mAIEntryBtn!!.contentDescription =
                viewId.descriptionName
            mRightContainer!!.addView(mAIEntryBtn)
            val projBtnViewId = ViewId.FULL_PROJECTION_BTN
            mProjectionBtn = createIconButton(
                projBtnViewId.id,
                ResourceUtil.getDrawable("cloud_oblenex_manipulator_cast.svg")
            )
            mProjectionBtn!!.contentDescription =
                projBtnViewId.descriptionName
            mRightContainer!!.addView(mProjectionBtn)

            val audioDrawable = ResourceUtil.getTintedDrawable(
                "cloud_oblenex_audio.svg",
                Color.parseColor("#ffffffff"),
                320
            )
            val silentPlayViewId = ViewId.FULL_AUDIO_MODE_BTN
            mAudioModeBtn = createIconButton(
                silentPlayViewId.id,
                audioDrawable!!
            )
            mAudioModeBtn!!.contentDescription =
                silentPlayViewId.descriptionName
            mRightContainer!!.addView(mAudioModeBtn)

            val littleBtnViewId = ViewId.FULL_LITTER_WIN_BTN
            mLittleWinBtn = createIconButton(
                littleBtnViewId.id,
                ResourceUtil.getDrawable("cloud_oblenex_manipulator_little.svg")
            )
            mLittleWinBtn!!.contentDescription =
                littleBtnViewId.descriptionName
            mRightContainer!!.addView(mLittleWinBtn)
        }
        // Whatever the size, the image box comes to 20 dp square: horizontally 20 + 30 + 12 = 62
        // dp wide, minus 12 dp start and 30 dp end padding, leaves 20 dp; vertically 44 dp high
        // minus 12 + 12 leaves 20 dp.
        val moreImageSize = DimenUtils.dp(if (isVertical) 22.0f else 30.0f)
        val moreImageSizeMargin = DimenUtils.dp(12.0f)
        val moreWidth = DimenUtils.dp(20.0f) + moreImageSize + moreImageSizeMargin
        mMoreBtn = PressEffectImageView(context).apply {
            id = ViewId.FULL_MORE_BTN.id
            setImageDrawable(ResourceUtil.getDrawable("cloud_oblenex_manipulator_more.svg"))
            layoutParams = FrameLayout.LayoutParams(
                moreWidth,
                paddingVertical
            )
            setPadding(
                moreImageSizeMargin,
                moreImageSizeMargin,
                moreImageSize,
                moreImageSizeMargin
            )
            contentDescription =
                ViewId.FULL_MORE_BTN.descriptionName
        }
        mRightContainer!!.addView(mMoreBtn)
        // These get whatever setOnClickListener stored, so they get null if it has not been called
        // yet.
        mAudioModeBtn?.setOnClickListener(mClickListener)
        mAIEntryBtn?.setOnClickListener(mClickListener)
        mLittleWinBtn?.setOnClickListener(mClickListener)
        mProjectionBtn?.setOnClickListener(mClickListener)
        mMoreBtn.setOnClickListener(mClickListener)
        // Removes horizontal padding and keeps the vertical centring from construction.
        mBackButton.setPadding(0, mBackButton.paddingTop, 0, mBackButton.paddingBottom)
        // Start margin becomes 20 dp in vertical and 30 dp in horizontal layout.
        backParams.marginStart =
            if (isVertical) DimenUtils.dp(20.0f) else DimenUtils.dp(30.0f)
        mBackButton.layoutParams = backParams
        invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        requestTitleFocus()
    }

    override fun onClick(view: View?) {
        mClickListener?.onClick(view)
    }

    override fun onVisibilityChanged(
        changedView: View,
        visibility: Int
    ) {
        super.onVisibilityChanged(changedView, visibility)
        // The identity check limits this to changes of the bar itself, not of its ancestors.
        if (changedView === this && visibility == VISIBLE) {
            requestTitleFocus()
        }
    }

    /**
     * Covers only the views that live through updateLayout; the rebuilt buttons take the stored
     * listener there instead.
     */
    fun setClickListener(listener: OnClickListener?) {
        mBackButton.setOnClickListener(listener)
        mCloudTipsView!!.setOnClickListener(listener)
    }

    fun getLittleWinBtn(): ImageView? {
        return mLittleWinBtn
    }

    override fun getRootContainer(): View? {
        return mRootContainer
    }

    override fun setLegacyEntryVisibility(visible: Boolean) {
        mCloudTipsView!!.setEntryVisible(visible)
    }

    /**
     * Storing the listener and not calling super means the bar itself does not become clickable
     * through this call.
     */
    override fun setOnClickListener(onClickListener: OnClickListener?) {
        mClickListener = onClickListener
        setClickListener(onClickListener)
    }

    /**
     * Slides the bar in or out, or without animate moves it at once. The back button and title
     * sit in the bar, so they go with it whatever autoHideBackTitle says.
     */
    override fun setTitleVisibility(show: Boolean, autoHideBackTitle: Boolean, animate: Boolean) {
        if (animate) {
            if (show) this.show() else this.hide()
            return
        }
        // Without animation the pending slide is cancelled and the final position and visibility
        // are applied at once.
        this.animate().cancel()
        translationY = if (show) 0f else -measuredHeight.toFloat()
        visibility = if (show) VISIBLE else GONE
    }

    override fun showTitle() {
        show()
    }

    override fun hideTitle() {
        hide()
    }

    override fun isAiEntryShowing(): Boolean {
        // False when the button was never created, is hidden, or is detached because the layout is
        // vertical.
        return mAIEntryBtn?.isShown == true
    }

    override fun hideAiEntry() {
        mAIEntryBtn?.visibility = GONE
    }

    /** The backup-series guide is the guide image [showMoreGuide] puts next to the more button. */
    override fun showBackupSeriesGuide(): Boolean = showMoreGuide()

    /**
     * Hides the backup-series guide image that showMoreGuide put next to the more button; it fades
     * out unless noAnimate.
     */
    override fun hideBackupSeriesGuide(noAnimate: Boolean) {
        val guideImage = mGuideImage ?: return
        guideImage.animate().cancel()
        // An image that is already not visible is set to GONE at once, since there is nothing to
        // fade.
        if (noAnimate || guideImage.visibility != VISIBLE) {
            guideImage.visibility = GONE
        } else {
            guideImage.animate().alpha(0f).setDuration(180L).setListener(ViewAnimators.HideOnEndListener(guideImage)).start()
        }
    }

    /** The activity entry's tip (the capsule next to the cloud tips). */
    override fun showBarTips(tipsData: TipsData?) {
        setCapsuleData(tipsData)
    }

    /** The cloud tips; show (the tip allows the CMS default) lets the tips view fetch it. */
    override fun showTips(tipsData: TipsData?, show: Boolean) {
        mCloudTipsView!!.setWorkerTips(tipsData, show)
    }

    /**
     * Disabling clears the drawable as well as hiding the view, so no image is kept while it is
     * off.
     */
    override fun setSVipPlusMask(enable: Boolean) {
        mSVipMaskImage!!.setImageDrawable(
            if (enable) ResourceUtil
                .getDrawable("cloud_oblenex_player_ssvip_mask.png") else null
        )
        mSVipMaskImage!!.visibility = if (enable) VISIBLE else GONE
    }
}
