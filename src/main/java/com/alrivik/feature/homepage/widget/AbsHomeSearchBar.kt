/*
 * Builds the shared layout of a home-page search bar as a ConstraintLayout. On the left is an AI
 * container holding the chat layers, the dual-mode switch and an optional hint word; on the right
 * is a row of camera, voice and AI-pick buttons that callers add in that order. The constructor
 * fills the companion's pixel sizes, creates the AI container, loads and observes the dual-mode
 * config, registers with DualModeStateManager and then applies the left-button type. Tool switches
 * and theme changes fan out to the hint word, the AI-pick button, the dual-mode widget and the
 * subclass's updateAiLayout, with 150 ms animations when asked. Drawables built here record their
 * style in viewProperty so bgView can be restyled from it.
 */
package com.alrivik.feature.homepage.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.view.animation.RotateAnimation
import android.webkit.ValueCallback
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bririlin.browser.R
import com.bririlin.monitor.compose.ComposeProvider
import com.alrivik.feature.homepage.HomeFeatureSwitch
import com.alrivik.feature.homepage.HomeSearchConfig
import com.alrivik.feature.homepage.HomeSearchLeftBtnCmsModel
import com.alrivik.feature.homepage.HomepageConfig
import com.alrivik.feature.homepage.cms.DualModeConfig
import com.alrivik.feature.homepage.dualmode.DualModeListener
import com.alrivik.feature.homepage.dualmode.DualModeStateManager
import com.alrivik.feature.homepage.dualmode.DualModeSwitchWidget
import com.alrivik.feature.homepage.operation.chatentry.ChatEntryManager
import com.alrivik.feature.homepage.operation.chatentry.ChatOperationLayer
import com.alrivik.feature.homepage.operation.chatentry.ChatStrongLayer
import com.alrivik.feature.homepage.preset.PresetWordView
import com.alrivik.ui.resource.ResourceUtil

import ar2.BackgroundStyle
import asset.AssetBatchRunnable
import composemonitor.ViewBuilder
import homeconfig.DualModeTextProvider
import startup.config.AccountSwitchAction
import searchtool.SearchToolUtils

import kotlin.jvm.JvmField

/**
 * The constructor's leftIconType is applied only at the end of init, after the AI container
 * exists. mToolId is copied into a mutable property so switchTool can replace it later.
 */
abstract class AbsHomeSearchBar(context: Context, leftIconType: HomeSearchLeftBtnCmsModel.LeftIconType?,
                        mToolId: String
) : ConstraintLayout(context), DualModeListener {

    /** 工具类型 */
    protected var mToolId: String = mToolId
    /** 搜索框左侧按钮 */
    var leftBtnStyle: HomeSearchLeftBtnCmsModel.LeftIconType? = HomeSearchLeftBtnCmsModel.LeftIconType.NONE
    /** 记录当前是否开启了ai文件选择功能 */
    protected var mAiFilePickOpen = false
    /** 开启Ai文件选择的动画 */
    protected var mAiFilePickAni: RotateAnimation? = null
    /**
     * Container for the AI-pick icon. It is created lazily by ensureAiPickBtn and stays null until
     * a voice container exists and the AI agent is enabled.
     */
    protected var mAiPickBtn: FrameLayout? = null
    @JvmField
    protected var aiPickSpeaker: ImageView? = null
    /**
     * The running show or hide scale animation of the AI-pick icon, kept so the next visibility
     * change can cancel it first.
     */
    private var aiPickAnimator: ViewPropertyAnimator? = null
    /**
     * Created in initSearchEditor and wrapped around chatWeakLayer. Its visibility follows
     * AccountSwitchAction's state.
     */
    protected var mDualModeWidget: DualModeSwitchWidget? = null
    /**
     * Set once in initSearchEditor; the private setter keeps outside code from replacing the
     * instance that was added to aiLayout.
     */
    var chatStrongLayer: ChatStrongLayer? = null
        private set
    var chatWeakLayer: ChatOperationLayer? = null
        private set
    /**
     * When present, it is restyled from viewProperty at the end of onThemeChanged.
     */
    var bgView: HomeSearchBarBgView? = null
    /** 搜索框内提示词view */
    protected var mDeepThinkWordTv: TextView? = null
    /**
     * The pending fade of the hint word, cancelled before each new fade so its end action cannot
     * apply a stale visibility.
     */
    protected var mAiWordPropertyAnimator: ViewPropertyAnimator? = null
    /** 搜索框内摄像头按钮外层容器 */
    protected var mCameraContainer: FrameLayout? = null
    /** 搜索框内语音按钮外层容器 */
    protected var mVoiceContainer: FrameLayout? = null
    /** 搜索框内AI相关控件容器 */
    var aiLayout: FrameLayout? = null
        protected set
    /** 搜索框内左侧图标点击事件 */
    protected var mAiFunctionClick: AiFunctionListener? = null
    /**
     * Only stored by setOnAiModeSelectedListener; nothing in this class calls it.
     */
    protected var mOnAiModeSelectedListener: AiModeSelectedListener? = null
    /**
     * The private setter leaves writes to this class alone, and no shown code assigns it, so it
     * reads false.
     */
    var isLottiePlaying = false
        private set

    /** 搜索框内AI功能点击回调 */
    interface AiFunctionListener {
        /**
         * AI功能变化时的回调
         *
         * @param v 点击的view
         * @param isSelected 是否选中
         * @param isInitUi 是否是初始化ui
         * @param type 当前的功能类型
         */
        fun onAiFunctionChange(v: View?, isSelected: Boolean, isInitUi: Boolean,
                               type: HomeSearchLeftBtnCmsModel.LeftIconType?)

        /**
         * Invoked when the hint word text view is tapped.
         */
        fun onWordClick()
    }

    /**
     * Kotlin runs initializers in declaration order, so viewProperty, declared below this block,
     * is still unassigned here; nothing called from init may touch it. Subclass properties are not
     * initialized yet either, which is why only non-open methods are called.
     */
    init {
        // 初始化尺寸
        sRadius = ResourceUtil.dpToPx(20f)
        sLeftIconSize = ResourceUtil.dpToPx(24f)
        sLeftBtnPaddingLeft = ResourceUtil.dpToPx(20f)
        sSearchBarHeight = HomepageConfig.getSearchBarHeight()
        sWordTextSize = ResourceUtil.dpToPx(16f)
        sIconHorizontalPadding = ResourceUtil.dpToPx(14f)
        sPresetMarginTop = ResourceUtil.dpToPx(16f)
        sPresetIcon = ResourceUtil.dpToPx(24f)
        sIconToIconSpace = ResourceUtil.dpToPx(9f)
        sIconMarginParent = ResourceUtil.dpToPx(16f)
        sDualModeWidgetMargin = ResourceUtil.dpToPx(12f)

        // Focusable with a content description, so accessibility services announce the bar as a
        // whole.
        setFocusable(true)
        setContentDescription(getResources().getString(R.string.access_search_bar))
        val dualModeConfig = DualModeTextProvider.dualModeConfig
        // The config is loaded before initDeepThinkWord reads the hint through HomeSearchConfig,
        // and observe then refreshes the hint on every later config change.
        dualModeConfig.load()
        initSearchEditor()
        initDeepThinkWord()
        dualModeConfig.observe(ValueCallback<DualModeConfig> { updateDeepThinkWord() })
        DualModeStateManager.addListener(this)
        // Must follow initSearchEditor, because updateLeftBtn does nothing while aiLayout is null.
        updateLeftBtn(leftIconType)
    }

    /**
     * Collects the colour, stroke and radius of the last drawable made by createBgDrawable, for
     * bgView.applyProperty.
     */
    val viewProperty = BackgroundStyle()

    /**
     * A null hint leaves the old text in place. An equal hint skips setText, so repeated config or
     * dual-mode callbacks do not re-layout the view.
     */
    private fun updateDeepThinkWord() {
        val s: String? = HomeSearchConfig.getSearchHintText()
        if (s != null && !TextUtils.equals(mDeepThinkWordTv?.getText(), s)) {
            mDeepThinkWordTv?.setText(s)
        }
    }

    /**
     * Recolours the hint word and decides whether it shows. With animate, a hide fades alpha 1 to
     * 0 over 150 ms and then sets GONE with alpha restored to 1. A show sets VISIBLE and fades 0
     * to 1. If the visibility already matches, only alpha is reset.
     */
    fun refreshWordStyle(animate: Boolean) {
        mDeepThinkWordTv?.let { wordTv ->
            if (ResourceUtil.isWallpaperSkin()) {
                // On wallpaper skins the hint is 0x66-alpha black on light wallpapers and
                // 0x66-alpha white otherwise; other skins use the theme colour Text_Grey3.
                wordTv.setTextColor(if (ResourceUtil.isLightWallpaper()) 0x66000000 else 0x66FFFFFF)
            } else {
                wordTv.setTextColor(ResourceUtil.getColor("Text_Grey3"))
            }
            if(animate){
                // Animated path: the word hides on wallpaper skins, or while AssetBatchRunnable is
                // running with an AI search tool selected.
                val newStatus = if ((AssetBatchRunnable.getInstance().isRunning()
                                && SearchToolUtils.isAiSearchTool(mToolId)) || ResourceUtil.isWallpaperSkin()) View.GONE else View.VISIBLE
                // Cancelling first drops any pending end action, because ViewPropertyAnimator runs
                // withEndAction only when the animation finishes uncancelled.
                mAiWordPropertyAnimator?.cancel()
                wordTv.alpha = 1f
                if (wordTv.visibility != newStatus) {
                    // The view is made visible before a fade-out too, so the alpha change can be
                    // seen; the end action applies the final state.
                    wordTv.visibility = View.VISIBLE
                    mAiWordPropertyAnimator?.cancel()
                    val alphaBeginValue = if (newStatus == View.GONE) 1f else 0f
                    val alphaEndValue = 1f - alphaBeginValue
                    wordTv.alpha = alphaBeginValue
                    mAiWordPropertyAnimator = wordTv.animate().setDuration(150)
                            .alpha(alphaEndValue).withEndAction {
                                mDeepThinkWordTv!!.alpha = 1f
                                mDeepThinkWordTv!!.visibility = newStatus
                            }

                    mAiWordPropertyAnimator?.start()
                }
            }else{
                // Without animation the word hides on wallpaper skins or while AssetBatchRunnable
                // is running, whichever tool is selected.
                wordTv.visibility = if (AssetBatchRunnable.getInstance().isRunning() || ResourceUtil.isWallpaperSkin()) View.GONE else View.VISIBLE
            }
        }
    }

    /**
     * Records the type and shows aiLayout for any type except null and NONE. OTHER also needs a
     * non-empty icon URL from the CMS model. For example, OTHER with an empty URL hides the
     * layout. Returns early, leaving leftBtnStyle unchanged, while aiLayout is null.
     */
    fun updateLeftBtn(type: HomeSearchLeftBtnCmsModel.LeftIconType?) {
        if (aiLayout == null) {
            return
        }
        leftBtnStyle = type
        if (type != null && type != HomeSearchLeftBtnCmsModel.LeftIconType.NONE) {
            if (type == HomeSearchLeftBtnCmsModel.LeftIconType.OTHER &&
                    TextUtils.isEmpty(HomeSearchLeftBtnCmsModel.getInstance().getIconUrl())) {
                aiLayout!!.visibility = View.GONE
            } else {
                aiLayout!!.visibility = View.VISIBLE
            }
        } else {
            aiLayout!!.visibility = View.GONE
        }
    }

    /**
     * strokeWidth is in dp and converted once, so the drawable and viewProperty share one pixel
     * width; for example, 1 becomes dpToPx(1). The radius is always the shared sRadius (20 dp in
     * px).
     */
    protected fun createBgDrawable(color: Int, strokeColor: Int, strokeWidth: Int): GradientDrawable {
        val strokeWidthPx = ResourceUtil.dpToPx(strokeWidth.toFloat())
        viewProperty.strokeColor = strokeColor
        viewProperty.color = color
        viewProperty.borderWidth = strokeWidthPx.toFloat()
        viewProperty.cornerRadius = sRadius
        return ResourceUtil.getGradientDrawable(color, strokeWidthPx, strokeColor, sRadius)
    }

    /**
     * Resolves both colour keys at full alpha. strokeWidthRes is handed on unchanged and read by
     * createBgDrawable as a dp count.
     */
    protected fun createThemeDrawable(colorKey: String?, strokeColorKey: String?, strokeWidthRes: Int): GradientDrawable {
        val color: Int = ResourceUtil.getColorWithAlpha(colorKey, 1.0f)
        val strokeWidth = strokeWidthRes
        return createBgDrawable(color, ResourceUtil.getColorWithAlpha(strokeColorKey, 1.0f), strokeWidth)
    }

    /**
     * Runs only while aiLayout is null, so the calls from init and from initDeepThinkWord build
     * the container once. It is pinned to the parent's top-left, wraps its width and fills the
     * height.
     */
    protected fun initSearchEditor() {
        if (aiLayout == null) {
            aiLayout = ViewBuilder.create(FrameLayout(getContext()),
                    "search_editor", ComposeProvider.CONSUMER,
                    monitorClick = false, monitorChildren = true).build() as FrameLayout
            // A generated id gives the container an id that ConstraintLayout constraints can refer
            // to.
            aiLayout!!.id = View.generateViewId()
            val constraintLayout = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
            constraintLayout.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            constraintLayout.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            addView(aiLayout, constraintLayout)
            leftBtnStyle = HomeSearchLeftBtnCmsModel.LeftIconType.NONE
            val chatStrongLayerWidth = ResourceUtil.dpToPx(139f)
            val chatStrongLayerHeight = ResourceUtil.dpToPx(52f)
            val params = FrameLayout.LayoutParams(chatStrongLayerWidth, chatStrongLayerHeight)
            params.gravity = Gravity.BOTTOM
            // The strong chat layer is 139 by 52 dp, aligned to the bottom of aiLayout.
            chatStrongLayer = ChatStrongLayer(getContext()).also{
                it.setLayoutParams(params)
                aiLayout?.addView(it)
            }
            chatWeakLayer = ChatOperationLayer(getContext())
            // The weak chat layer is not added to aiLayout directly; it goes to the dual-mode
            // widget, which sits 12 dp from the left and bottom edges at 115 by 28 dp.
            mDualModeWidget = DualModeSwitchWidget(getContext(), chatWeakLayer!!)
            val chatEditOperationWidth = ResourceUtil.dpToPx(115f)
            val chatEditOperationHeight = ResourceUtil.dpToPx(28f)
            val opLayoutParams = FrameLayout.LayoutParams(chatEditOperationWidth, chatEditOperationHeight)
            val margin = sDualModeWidgetMargin
            opLayoutParams.setMargins(margin, 0, 0, margin)
            opLayoutParams.gravity = Gravity.BOTTOM
            aiLayout?.addView(mDualModeWidget, opLayoutParams)
            // States 0 and 1 hide the widget and any other state shows it. The listener below
            // repeats this on each change and also reports dual mode as unavailable to
            // ChatEntryManager only in state 1.
            mDualModeWidget?.setVisibility(if (AccountSwitchAction.INSTANCE.getState() == 1 || AccountSwitchAction.INSTANCE.getState() == 0) View.GONE else View.VISIBLE)
            AccountSwitchAction.INSTANCE.addListener { mode ->
                mDualModeWidget?.setVisibility(if (AccountSwitchAction.INSTANCE.getState() == 1 || AccountSwitchAction.INSTANCE.getState() == 0) View.GONE else View.VISIBLE)
                ChatEntryManager.setDualModeAvailable(if (AccountSwitchAction.INSTANCE.getState() == 1) false else true)
            }
        }
    }

    /**
     * Gated by the feature switch. It first makes sure aiLayout exists, then builds the text view
     * once; when the switch is off nothing is created and the getters return null.
     */
    protected fun initDeepThinkWord() {
        if (HomeFeatureSwitch.isSearchDtWordEnabled()) {
            initSearchEditor()
            if (mDeepThinkWordTv == null) {
                mDeepThinkWordTv = TextView(getContext())
                mDeepThinkWordTv = ViewBuilder.create(mDeepThinkWordTv!!,
                        "deep_think_word", ComposeProvider.CONSUMER, monitorClick = true).build() as TextView
                // Its height is 24 + 2 × 16 = 56 dp, the same as the preset word view, and it sits
                // 16 dp from the left, so the two line up at the top-left.
                val deepThinkWordParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        sPresetIcon + 2 * sPresetMarginTop)
                deepThinkWordParams.leftMargin = sIconMarginParent
                deepThinkWordParams.gravity = Gravity.TOP
                mDeepThinkWordTv?.gravity = Gravity.CENTER_VERTICAL
                mDeepThinkWordTv?.setTextSize(TypedValue.COMPLEX_UNIT_PX, sWordTextSize.toFloat())
                aiLayout!!.addView(mDeepThinkWordTv, deepThinkWordParams)
                // Starts hidden; refreshWordStyle decides when it appears.
                mDeepThinkWordTv?.visibility = View.GONE
                mDeepThinkWordTv?.setOnClickListener{
                    mAiFunctionClick?.onWordClick()
                }
            }
            // Called even when the view already existed, so a re-run after switchTool picks up the
            // current hint.
            updateDeepThinkWord()
        }
    }

    /**
     * Like the two getters below, this returns the view only while its container is VISIBLE; GONE,
     * INVISIBLE or not yet created all yield null.
     */
    fun getAiPickSpeaker(): View? {
        if(mAiPickBtn != null && mAiPickBtn?.visibility == View.VISIBLE){
            return aiPickSpeaker
        }else{
            return null
        }
    }

    fun getDualModeSwitchWidget(): DualModeSwitchWidget? {
        if(mDualModeWidget != null && mDualModeWidget?.visibility == View.VISIBLE){
            return mDualModeWidget
        }else{
            return null
        }
    }

    fun getPlaceholderTextView(): View? {
        if(mDeepThinkWordTv != null && mDeepThinkWordTv?.visibility == View.VISIBLE){
            return mDeepThinkWordTv
        }else{
            return null
        }
    }

    /**
     * True whenever the current tool id is not an AI search tool.
     */
    val isDeepThink: Boolean
        get() = !SearchToolUtils.isAiSearchTool(mToolId)

    fun isAiPickBtnShowing(): Boolean {
        return mAiPickBtn != null && mAiPickBtn?.visibility == View.VISIBLE
    }

    override fun onDualModeReasonChanged(mode: Int, reason: String) {
        updateDeepThinkWord()
    }

    /**
     * The tool id is stored first because refreshWordStyle reads it. initDeepThinkWord creates the
     * hint view if the feature switch has since turned on.
     */
    fun switchTool(toolId: String, animate: Boolean){
        this.mToolId = toolId
        initDeepThinkWord()
        refreshWordStyle(animate)
        updateAiPickBtnVisibility(if(HomeSearchConfig.isAiAgentEnabled()) View.VISIBLE else View.GONE, animate)
    }

    /**
     * Anchored to the bottom-right. The left padding is the 9 dp gap to the neighbouring icon and
     * the right padding is the 16 dp margin to the parent edge.
     */
    fun addCameraContainer(cameraContainer: FrameLayout) {
        cameraContainer.setPadding(
                sIconToIconSpace, sIconHorizontalPadding, sIconMarginParent,
                sIconHorizontalPadding)
        // addVoiceContainer and ensureAiPickBtn constrain against this container's id, but this
        // class does not generate one for it.
        val cameraContainerLayoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        cameraContainerLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
        cameraContainerLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        this.mCameraContainer = cameraContainer
        addView(cameraContainer, cameraContainerLayoutParams)
    }

    fun addPresetWordView(presetWordView: PresetWordView?) {
        val presetWordViewLayoutParams: ConstraintLayout.LayoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                sPresetIcon + 2 * sPresetMarginTop)
        presetWordViewLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
        presetWordViewLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        addView(presetWordView, presetWordViewLayoutParams)
    }

    interface AiModeSelectedListener

    fun setOnAiModeSelectedListener(listener: AiModeSelectedListener?) {
        this.mOnAiModeSelectedListener = listener
    }

    fun setLeftIconClick(leftIconClick: AiFunctionListener?) {
        this.mAiFunctionClick = leftIconClick
    }

    /**
     * Call after addCameraContainer: the voice container is placed left of the camera only if the
     * camera is already set, otherwise at the right edge. It then tries to create the AI-pick
     * button to its left.
     */
    fun addVoiceContainer(voiceContainer: FrameLayout) {
        voiceContainer.setPadding(sIconToIconSpace, sIconHorizontalPadding,
                sIconToIconSpace, sIconHorizontalPadding)
        val voiceContainerLayoutParams: ConstraintLayout.LayoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT)
        if (mCameraContainer != null) {
            voiceContainerLayoutParams.rightToLeft = mCameraContainer!!.id
        } else {
            voiceContainerLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
        }
        voiceContainerLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        this.mVoiceContainer = voiceContainer
        addView(voiceContainer, voiceContainerLayoutParams)
        ensureAiPickBtn()
    }

    /**
     * Restyles in order and applies viewProperty to bgView last, so any drawable rebuilt by
     * updateAiLayout through createBgDrawable has already updated it.
     */
    open fun onThemeChanged() {
        refreshWordStyle(false)
        updateAiPickBtnVisibility(if(HomeSearchConfig.isAiAgentEnabled()) View.VISIBLE else View.GONE, false)
        mDualModeWidget?.onThemeChanged()
        updateAiLayout()
        bgView?.applyProperty(viewProperty)
    }

    /**
     * Hook for subclasses to restyle the AI layout on theme changes.
     */
    protected abstract fun updateAiLayout()

    /**
     * Creates the AI-pick button at most once, and only when the AI agent is enabled and a voice
     * container exists. Otherwise it does nothing, and a later call from updateAiPickBtnVisibility
     * can try again.
     */
    private fun ensureAiPickBtn() {
        if (!HomeSearchConfig.isAiAgentEnabled()) {
            return
        }
        if (mAiPickBtn == null || aiPickSpeaker == null) {
            if (mVoiceContainer != null) {
                aiPickSpeaker = ImageView(getContext())
                aiPickSpeaker!!.isFocusable = false
                mAiPickBtn = ViewBuilder.create(FrameLayout(
                        getContext()), "pick_btn",
                        ComposeProvider.CONSUMER).build() as FrameLayout
                mAiPickBtn!!.id = View.generateViewId()
                // The click reports the opposite of mAiFilePickOpen as the new selected state,
                // with type AI_PICK and isInitUi false.
                mAiPickBtn!!.setOnClickListener{
                    mAiFunctionClick?.onAiFunctionChange(mAiPickBtn, !mAiFilePickOpen, false, HomeSearchLeftBtnCmsModel.LeftIconType.AI_PICK)
                }
                val aiPickSpeakerLayoutParams = FrameLayout.LayoutParams(sLeftIconSize, sLeftIconSize)
                aiPickSpeakerLayoutParams.gravity = Gravity.CENTER
                mAiPickBtn!!.addView(aiPickSpeaker, aiPickSpeakerLayoutParams)
                mAiPickBtn!!.setPadding(sIconToIconSpace, sIconHorizontalPadding,
                        sIconToIconSpace, sIconHorizontalPadding)
                val aiPickBtnLayoutParams: ConstraintLayout.LayoutParams = ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.WRAP_CONTENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT)
                // Chains the button to the left of the voice container, so the right-hand row
                // reads AI-pick, voice, camera.
                aiPickBtnLayoutParams.rightToLeft = mVoiceContainer!!.id
                aiPickBtnLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                this.addView(mAiPickBtn, aiPickBtnLayoutParams)
            }
        }
    }

    /**
     * On VISIBLE it refreshes the icon and tint on every call, even if already shown. It scales
     * the icon up from 0 over 150 ms only when the button was not visible and animate is set. On
     * any other status it hides an existing button, shrinking it first when animated.
     */
    protected open fun updateAiPickBtnVisibility(status: Int, animate: Boolean) {
        if (status == View.VISIBLE) {
            ensureAiPickBtn()
            if (aiPickSpeaker != null && mAiPickBtn != null) {
                aiPickSpeaker!!.setImageDrawable(
                        ResourceUtil.getDrawable("home_search_ai_picker.png")
                )
                if (ResourceUtil.isWallpaperSkin()) {
                    val color = if (ResourceUtil.isLightWallpaper()) ResourceUtil.getColor(
                            "default_iconcolor"
                    ) else ResourceUtil.getColorWithAlpha(
                            "default_icon_reverse_color", 1.0f
                    )
                    aiPickSpeaker!!.setColorFilter(color)
                } else {
                    val color = ResourceUtil.getColor(
                            "default_iconcolor"
                    )
                    aiPickSpeaker!!.setColorFilter(color)
                }
                // Cancelling first stops a pending hide from running its end action and setting
                // GONE after this show.
                aiPickAnimator?.cancel()
                aiPickSpeaker!!.scaleX = 1.0f
                aiPickSpeaker!!.scaleY = 1.0f
                if (mAiPickBtn!!.visibility != status) {
                    mAiPickBtn!!.visibility = status
                    if (animate) {
                        aiPickSpeaker!!.scaleX = 0.0f
                        aiPickSpeaker!!.scaleY = 0.0f
                        aiPickAnimator =
                                aiPickSpeaker!!.animate().setDuration(150).scaleX(1.0f).scaleY(1.0f)
                        aiPickAnimator!!.start()
                    }
                }
            }
        } else if (mAiPickBtn != null && mAiPickBtn!!.visibility != View.GONE) {
            if (animate) {
                aiPickAnimator?.cancel()
                aiPickAnimator = aiPickSpeaker!!.animate().setDuration(150).scaleX(0.0f)
                        .scaleY(0.0f).withEndAction{
                            // The scale is restored after the shrink so a later non-animated show
                            // starts at full size.
                            aiPickSpeaker!!.scaleX = 1.0f
                            aiPickSpeaker!!.scaleY = 1.0f
                            mAiPickBtn!!.visibility = View.GONE
                        }
                aiPickAnimator!!.start()
            } else {
                mAiPickBtn!!.visibility = status
            }
        }
    }

    /**
     * Shared by all bars and rewritten by each constructor. Values are pixels for the current
     * display, computed from fixed dp values.
     */
    companion object {
        /** 搜索框背景圆角 */
        @JvmStatic
        protected var sRadius = 0
        /** 图标大小 */
        private var sLeftIconSize = 0
        /** 搜索框左侧按钮左边距 */
        private var sLeftBtnPaddingLeft = 0
        /** 搜索框高度 */
        private var sSearchBarHeight = 0
        /** 深度思考词字号 */
        private var sWordTextSize = 0
        /** 与父布局边缘的距离 */
        private var sIconMarginParent = 0
        /** 图标间距 */
        private var sIconToIconSpace = 0
        /** 图标上下内边距 */
        private var sIconHorizontalPadding = 0
        /** 预设词上下边距 */
        private var sPresetMarginTop = 0
        /** 预设词图标大小 */
        private var sPresetIcon = 0
        /** 双模式切换控件边距 */
        var sDualModeWidgetMargin = 0
            /**
             * The private setter lets only this class change the value, while other classes can
             * still read it.
             */
            private set

        /** The shared sizes, under the name Java callers read. */
        @JvmField val sizes = Sizes()
    }

    /**
     * Exposes the dual-mode margin to callers outside the companion.
     */
    class Sizes {
        /** The dual-mode widget sits this far above the bar's bottom edge. */
        fun getBottomOffset(): Int = sDualModeWidgetMargin
    }
}
