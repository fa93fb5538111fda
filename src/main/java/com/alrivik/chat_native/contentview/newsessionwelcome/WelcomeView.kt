/*
 * Shows the welcome screen of a new chat session as a vertical stack: a title, a subtitle, an
 * optional scanning caption, an area of PAA suggestion cards and, on demand, a capsule card. Every
 * piece of content comes from `NewSessionVModel` flows, which are collected in a child scope of
 * the one passed to `setParentScope`. `setParentScope` must therefore run before `bindViewModel`.
 * `pageType` decides how PAA items are rendered: `WelcomeWaterFull` uses an auto-polling recycler,
 * and the other page types build text or image cards with staggered fade-ins. Card clicks are
 * throttled to one query per second, and exposures are reported once per `itemId`.
 */
package com.alrivik.chat_native.contentview.newsessionwelcome

import android.content.Context
import android.graphics.Canvas
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import capsule.PaaDataItem
import com.alrivik.chat_native.contentview.newsession.NewSessionContentView
import com.alrivik.chat_native.contentview.newsession.NewSessionVModel
import com.alrivik.chat_native.contentview.newsession.PageType
import com.alrivik.chat_native.contentview.newsession.WelcomeContent
import com.alrivik.chat_native.titlebar.view.SimpleTitleBar
import com.alrivik.ui.prodialog.ThemeChangeListener
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import logging.Logger2
import viewutils.CustomStatusViewUtils

/**
 * `pageType` is fixed at construction and chooses both the PAA layout and the reveal animation
 * used in `showPaa`.
 */
class WelcomeView @JvmOverloads constructor(
    context: Context,
    private val pageType: PageType,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle), NewSessionContentView {

    /**
     * Assigned only by `bindViewModel`, yet read by `dispatchDraw`, `dispatchTouchEvent`,
     * `sendPaaQuery` and `updatePaaItems`, so binding has to happen before the first draw or
     * touch.
     */
    internal lateinit var newSessionVM: NewSessionVModel
    /**
     * Stays null until `setParentScope` runs, and `bindViewModel` returns early after an error
     * report while it is null.
     */
    private var coroutineScope: CoroutineScope? = null
    private val logTag = "WelcomeView"

    /**
     * Single line, ellipsized at the end; `isTitleColorful` is set later in `bindViewModel` from
     * `model.isPaaShowing()`.
     */
    private val titleView = WelcomeGradientTextView(context).apply {
        textSize = 24f
        setTextColor(ResourceUtil.getColor("chat_intro_grey"))
        isSingleLine = true
        ellipsize = TextUtils.TruncateAt.END
        CustomStatusViewUtils.setFontWeight(this, 600)
    }

    /**
     * Limited to two lines; when the state's content is null or empty it shows the built-in
     * fallback text.
     */
    private val subtitleView = TextView(context).apply {
        textSize = 13f
        setTextColor(ResourceUtil.getColor("chat_intro_grey"))
        maxLines = 2
        ellipsize = TextUtils.TruncateAt.END
        CustomStatusViewUtils.setFontWeight(this, 400)
    }

    /**
     * Starts GONE and becomes visible only while `captionText` is non-empty.
     */
    private val scanContainer = WelcomeScanContainer(context)

    /**
     * Holds either one `WelcomePaaRecyclerView` or one card per PAA item, and is cleared each time
     * the item list changes.
     */
    internal val contentLayout = LinearLayout(context).apply { orientation = VERTICAL }
    /**
     * Set only in the waterfall branch of `showPaa`, and used to stop polling on detach.
     */
    private var paaRecyclerView: WelcomePaaRecyclerView? = null

    private val endMargin = DimenUtils.dpToPx(24f)
    /**
     * Screens under 640dp tall get tighter spacing, e.g. a 70dp title offset instead of 110dp and
     * 8dp gaps between cards instead of 12dp.
     */
    private val isSmallScreen = resources.configuration.screenHeightDp < 640

    // 胶囊场
    private var capsuleView: WelcomeCapsuleCardView? = null

    /**
     * Lazily creates the capsule card, routes its two callbacks to the model and appends it as the
     * last child, after `contentLayout`. Later calls return the same instance until the null
     * branch in `bindViewModel` drops it.
     */
    private fun ensureCapsuleViewAdded(model: NewSessionVModel): WelcomeCapsuleCardView {
        capsuleView?.let { return it }
        return WelcomeCapsuleCardView(context).also { view ->
            view.onCapsuleClickListener = { scene, data ->
                model.onCapsuleClick(scene, data)
            }
            view.onGreetingClick = { capsule ->
                model.onGreetingCapsuleSend(capsule)
            }
            capsuleView = view
            val capsuleParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                setMargins(
                    DimenUtils.dpToPx(20f),
                    DimenUtils.dpToPx(30f),
                    DimenUtils.dpToPx(20f),
                    0
                )
            }
            addView(view, capsuleParams)
        }
    }

    /**
     * Time of the last accepted PAA query, used by `sendPaaQuery`; null means no query has been
     * sent yet.
     */
    private var lastActionTime: Long? = null

    // 已曝光的 PAA itemId 集合，避免每次列表刷新都全量上报
    private val shownPaaKeys = mutableSetOf<String>()

    /**
     * The child order is title, subtitle, scan caption, then the content area; the capsule card is
     * added after these.
     */
    init {
        orientation = VERTICAL

        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            marginStart = DimenUtils.dpToPx(20f)
            marginEnd = endMargin
            // The title bar height is added on top of the offset, e.g. 70dp in pixels plus
            // `SimpleTitleBar.getTitleBarHeight()` on a small screen.
            topMargin = DimenUtils.dpToPx(if (isSmallScreen) 70f else 110f).plus(SimpleTitleBar.getTitleBarHeight())
        })
        addView(subtitleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            marginStart = DimenUtils.dpToPx(20f)
            marginEnd = endMargin
            topMargin = DimenUtils.dpToPx(8f)
        })
        addView(scanContainer, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            marginStart = DimenUtils.dpToPx(20f)
            marginEnd = endMargin
            topMargin = DimenUtils.dpToPx(8f)
        })
        scanContainer.visibility = GONE
        addView(contentLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // Clipping is turned off here and on the root so that cards moved by `translationY` during
        // the reveal can draw outside their parent's bounds.
        contentLayout.clipChildren = false
        contentLayout.clipToPadding = false
        this.clipChildren = false
        this.clipToPadding = false
    }

    /**
     * Previous list passed to `showPaa`; it is compared with `equals` so an unchanged list skips
     * the rebuild.
     */
    private var lastPaaItems: List<PaaDataItem>? = null

    /**
     * Does nothing if the content area is already GONE; otherwise it fades out over 10ms when
     * `lastFlag` is set and 300ms when it is not.
     */
    private fun hidePaa(lastFlag: Boolean) {
        if (contentLayout.visibility == GONE) return
        val anim = AlphaAnimation(1f, 0f).apply {
            duration = if (lastFlag) 10 else 300
        }
        contentLayout.startAnimation(anim)
        anim.setAnimationListener(WelcomeViewAnimationListener(this))
    }

    /**
     * `fallback` is invoked only when `text` is null or empty, so the default string is produced
     * lazily.
     */
    private fun ifNullOrEmpty(text: String?, fallback: () -> String): String =
        if (text.isNullOrEmpty()) fallback() else text

    /**
     * Makes the content area visible, renders the items according to `pageType` and records them
     * in `lastPaaItems` for the next comparison.
     */
    private fun showPaa(
        items: List<PaaDataItem>,
        lastFlag: Boolean,
    ) {
        CustomStatusViewUtils.show(contentLayout)

        if (pageType == PageType.WelcomeWaterFull) {
            // 瀑布流样式：items 未变化时完全跳过，不创建新 adapter
            if (items != lastPaaItems) {
                // A new adapter is built only when the list changed. Its `onItemsExpose` callback
                // reports only the items the adapter passes back, with positions looked up in the
                // full list.
                contentLayout.removeAllViews()

                val recyclerView = WelcomePaaRecyclerView(context).also { paaRecyclerView = it }
                contentLayout.addView(recyclerView, LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = DimenUtils.dpToPx(30f)
                })

                recyclerView.setAdapter(
                    WelcomeItemAdapter(
                        items = items,
                        onItemClick = { index, item ->
                            sendPaaQuery(index, item)
                        },
                        onItemsExpose = { filteredItems ->
                            updatePaaItems(items = filteredItems, sourceItems = items)
                        }
                    )
                )
                // Posted so that polling starts after this call returns and the recycler has been
                // added to the hierarchy.
                recyclerView.post { recyclerView.startAutoPoll() }
            }
            // The fade-in runs even when the list is unchanged; only `lastFlag` suppresses it.
            if (!lastFlag) {
                val anim = AlphaAnimation(0f, 1f).apply {
                    duration = 300
                }
                contentLayout.startAnimation(anim)
            }
        } else {
            // 每次都上报新曝光的 PAA 并更新列表，即使 items 未变化
            updatePaaItems(items = items, sourceItems = items)

            // items 未变化时不重建 contentLayout 的子 View
            if (items != lastPaaItems) {
                // For non-waterfall pages, exposure is reported for every call before this point,
                // but the card views are rebuilt only when the list differs.
                contentLayout.removeAllViews()
                items.withIndex().forEach { (index, item) ->
                    when {
                        // 首个 PAA 卡片 焦点场有图片，因此需要展示图片文本卡片
                        index == 0 && pageType == PageType.WelcomeFocus -> {
                            // Only index 0 on a `WelcomeFocus` page gets an image card; every
                            // other item gets a text card.
                            WelcomeImageCardView(context).apply {
                                setTitle(item.showText)
                                setImage(item.originData.showImg)
                                setOnClickListener { onImageCardClick(index, item, it) }
                            }.let { view ->
                                LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                                    topMargin = DimenUtils.dpToPx(6f)
                                    leftMargin = DimenUtils.dpToPx(20f)
                                    rightMargin = endMargin
                                }.let { params ->
                                    contentLayout.addView(view, params)
                                }
                            }
                        }

                        else -> {
                            // Icon choice: two or more `multiIconInfos` use the first two URLs,
                            // with "" for a null URL. Otherwise a non-null `iconInfo` URL gives a
                            // small icon, and otherwise the icons are hidden.
                            WelcomeTextView(context).apply {
                                textView.ellipsize = TextUtils.TruncateAt.END
                                setContextText(item.showText)

                                val icons = item.originData.multiIconInfos
                                val icon = item.originData.iconInfo
                                // A `multiIconInfos` list of size 1 falls through to the single
                                // `iconInfo` check.
                                if (icons != null && icons.size > 1) {
                                    val sealIcon = icons[0].url ?: ""
                                    val docIcon = icons[1].url ?: ""
                                    setCardImages(sealIcon, docIcon)
                                } else if (icon != null && icon.url != null) {
                                    val iconUrl = icon.url ?: ""
                                    setSmallIcon(iconUrl)
                                } else {
                                    hideCards()
                                }

                                setOnClickListener {
                                    onTextCardClick(index, item, it)
                                }
                            }.let { view ->
                                LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                                    // The first card sits 16dp or 30dp below the title area, and
                                    // later cards sit 8dp or 12dp apart, depending on
                                    // `isSmallScreen`.
                                    topMargin = if (index == 0)
                                        if (isSmallScreen) DimenUtils.dpToPx(16f) else DimenUtils.dpToPx(30f)
                                    else
                                        DimenUtils.dpToPx(if (isSmallScreen) 8f else 12f)
                                    leftMargin = DimenUtils.dpToPx(20f)
                                    rightMargin = endMargin
                                }.let { params ->
                                    contentLayout.addView(view, params)
                                }
                            }
                        }
                    }
                }
            }
            // WelcomeFocus 页面：先隐藏，有图片卡片时延迟 500ms 再依次展示
            when {
                // Focus pages hide every card and then reveal them one after another. The reveal
                // waits 500ms when an image card is present, which gives its image time, and runs
                // even when the list is unchanged.
                pageType == PageType.WelcomeFocus -> {
                    contentLayout.children.forEach { it.alpha = 0f }
                    val hasImageCard = contentLayout.children.any { it is WelcomeImageCardView }
                    val revealDelay = if (hasImageCard) 500L else 0L
                    postDelayed({ revealPaaItems() }, revealDelay)
                }

                // Other pages fade each card in over 300ms unless `lastFlag` is set, in which case
                // the cards are left as they are.
                !lastFlag -> contentLayout.children.forEach {
                    it.alpha = 0f
                    it.post { fadeIn(it) }
                }

                else -> Log.e(logTag, "linearLayout 不播放动画")
            }
        }
        lastPaaItems = items
    }

    override fun getView(): View = this

    /**
     * Returns a fixed 120dp, whatever the title actually measures.
     */
    override fun getTitleViewHeight(): Int {
        return DimenUtils.dpToPx(120f)
    }

    /**
     * Cancels any earlier child scope first so that its collectors stop. The new `SupervisorJob`
     * replaces the parent's Job in the context, so the collectors end only here or in `release`,
     * and one failing collector does not cancel the others.
     */
    override fun setParentScope(scope: CoroutineScope) {
        this.coroutineScope?.cancel()
        this.coroutineScope = CoroutineScope(scope.coroutineContext + SupervisorJob())
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        WelcomeViewRef.holdWelcomeView(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Auto-polling stops on detach, and the scan animation is reset only if the caption is
        // currently shown.
        this.paaRecyclerView?.stopAutoPoll()
        if (scanContainer.visibility == VISIBLE) {
            scanContainer.resetScan()
        }
    }

    /**
     * Every collector watches one field of `uiStateFlow` through `distinctUntilChanged` on that
     * field alone. A change to the title, for example, does not re-run the subtitle or PAA
     * collectors.
     */
    fun bindViewModel(model: NewSessionVModel) {
        this.newSessionVM = model
        val scope = coroutineScope ?: run {
            Logger2.reportError()
            return
        }
        // 焦点场主标题字体是否彩色
        titleView.isTitleColorful = model.isPaaShowing()

        // ui更新监听
        scope.launch(Dispatchers.Main.immediate) {
            model.uiStateFlow
                .distinctUntilChanged { old, new -> old.visible == new.visible }
                .collect { state -> CustomStatusViewUtils.showIf(this@WelcomeView) { state.visible } }
        }

        scope.launch(Dispatchers.Main.immediate) {
            model.uiStateFlow
                .distinctUntilChanged { old, new -> old.title == new.title }
                .collect { state ->
                    titleView.text = state.title
                    // Applied on every title change so that link spans in the new text respond to
                    // taps.
                    titleView.movementMethod = LinkMovementMethod.getInstance()  // 启用链接点击
                }
        }

        scope.launch(Dispatchers.Main.immediate) {
            model.uiStateFlow
                .distinctUntilChanged { old, new -> old.content == new.content }
                .collect { state ->
                    subtitleView.text = ifNullOrEmpty(state.content) { "随时为你答疑、创作，也欢迎找我聊天" }
                }
        }

        scope.launch(Dispatchers.Main.immediate) {
            model.uiStateFlow
                .distinctUntilChanged { old, new -> old.captionText == new.captionText }
                .collect { state ->
                    val text = state.captionText
                    // A non-empty caption shows the container, sets its text and schedules the
                    // scan animation; null or empty hides it.
                    if (!text.isNullOrEmpty()) {
                        scanContainer.visibility = VISIBLE
                        scanContainer.setText(text)
                        scanContainer.scheduleScanAnimation()
                    } else {
                        scanContainer.visibility = GONE
                    }
                }
        }

        scope.launch(Dispatchers.Main.immediate) {
            model.uiStateFlow
                .distinctUntilChanged { old, new -> old.paa == new.paa }
                .collect { state ->
                    when (val content = state.paa) {
                        is WelcomeContent.ItemsContent -> content.items?.let { showPaa(it, content.flag) }
                        is WelcomeContent.FlagContent -> hidePaa(content.flag)
                    }
                }
        }

        scope.launch(Dispatchers.Main.immediate) {
            model.contentVM.chatViewModel.searchScopesFlow.collect {
                // `skipNextUpdate` starts as true and is never set back, so only the first scope
                // emission after the first bind is ignored. After that, a change resets the
                // session only while this view is visible.
                if (skipNextUpdate) {
                    skipNextUpdate = false
                    return@collect
                }
                if (visibility == VISIBLE) {
                    model.resetSession()
                } else {
                    Log.e(logTag, "newSessionVM searchScope changed: $it，不可见不请求新数据")
                }
            }
        }

        // A non-null capsule hides the PAA area and shows the capsule card, which starts GONE if
        // session loading is in progress. A null capsule removes and releases the card so that the
        // next capsule builds a new one.
        model.sceneResultFlow.onEach { capsule ->
            if (capsule != null) {
                CustomStatusViewUtils.hide(contentLayout)
                val cv = ensureCapsuleViewAdded(model)
                cv.bindItem(capsule)
                val isDataFetching = model.contentVM.getSessionViewModel().loadingFlow.value
                cv.visibility = if (isDataFetching) GONE else VISIBLE
            } else {
                capsuleView?.let { cv ->
                    removeView(cv)
                    cv.onRelease()
                }
                capsuleView = null
            }
        }.launchIn(scope)

        // Keeps the capsule card hidden during loading and shows it again when loading ends; it
        // has no effect while no card exists.
        model.contentVM.getSessionViewModel().loadingFlow.onEach { state ->
            capsuleView?.visibility = if (state) GONE else VISIBLE
        }.launchIn(scope)
        // Refresh events go to the capsule card and clear events pause it; both are skipped when
        // no card exists.
        model.refreshEventFlow.onEach {
            capsuleView?.refresh()
        }.launchIn(scope)
        model.clearEventFlow.onEach {
            capsuleView?.onPause()
        }.launchIn(scope)
    }

    /**
     * Re-reads the theme colors and passes the change to the scan caption, to each content child
     * that implements `ThemeChangeListener`, and to the capsule card.
     */
    override fun onThemeChanged() {
        val titleColor = ResourceUtil.getColor("chat_intro_grey")
        titleView.setTextColor(titleColor)
        subtitleView.setTextColor(ResourceUtil.getColor("chat_intro_grey"))
        scanContainer.refreshTheme()
        contentLayout.children.forEach {
            if (it is ThemeChangeListener) it.onThemeChanged()
        }
        capsuleView?.onThemeChanged()
    }

    /**
     * Cancelling the child scope stops every collector started in `bindViewModel`.
     */
    override fun release() {
        this.coroutineScope?.cancel()
        this.capsuleView?.onRelease()
        this.capsuleView = null
    }

    private fun onImageCardClick(index: Int, item: PaaDataItem, view: View) {
        sendPaaQuery(index, item)
    }

    private fun onTextCardClick(index: Int, item: PaaDataItem, view: View) {
        sendPaaQuery(index, item)
    }

    /**
     * Accepts a query only if at least 1000ms have passed since the last accepted one. For
     * example, clicks at 10,000 and 10,600 ms send once, and a click at 11,000 ms sends again. A
     * null subtitle is passed as "0".
     */
    private fun sendPaaQuery(index: Int, item: PaaDataItem) {
        val now = System.currentTimeMillis()
        if (lastActionTime == null || now - lastActionTime!! >= 1000) {
            lastActionTime = now
            this.newSessionVM.sendPaaPrompt(index, item, item.subtitle ?: "0")
        }
    }

    /**
     * 将 items 中此前未曝光过的项上报（序号取自 sourceItems），并更新 ViewModel 中的 PAA 列表。
     */
    private fun updatePaaItems(items: List<PaaDataItem>, sourceItems: List<PaaDataItem>) {
        // 用 itemId 去重：只上报此前未出现过的 PAA
        val newlyShown = items.filter { paaItem ->
            val key = paaItem.originData.itemId ?: return@filter false
            if (key in shownPaaKeys) return@filter false
            shownPaaKeys.add(key)
            true
        }
        if (newlyShown.isNotEmpty()) {
            newSessionVM.reportPaa(
                items = newlyShown,
                indexList = newlyShown.map { sourceItems.indexOf(it) }
            )
        }
        // The provider list is updated on every call, even when nothing new was reported.
        newSessionVM.updatePaaListInProvider(items)  // 始终更新列表
    }

    /**
     * Read by the search-scope collector in `bindViewModel` to skip its first emission.
     */
    private var skipNextUpdate = true

    /** 焦点场：按顺序淡入+上移展示 PAA 卡片 */
    private fun revealPaaItems() {
        // Each card is reset to transparent and shifted down 30dp before its animation is posted,
        // so it always starts from the same place.
        contentLayout.children.forEachIndexed { index, child ->
            child.alpha = 0f
            child.translationY = DimenUtils.dpToPx(30f).toFloat()
            child.post { animateItemIn(child, index) }
        }
    }

    /**
     * Fades from the view's current alpha to fully opaque over 300ms.
     */
    private fun fadeIn(view: View) {
        view.animate()
            .alpha(1f)
            .setDuration(300)
            .start()
    }

    /** 淡入 + 从下方上移，按序号错开开始时间 */
    private fun animateItemIn(view: View, index: Int) {
        // Each start is delayed by index × 100ms. For example, the third card (index 2) starts at
        // 200ms and settles at 600ms.
        view.animate()
            .alpha(1f)
            .translationY(0f)
            .setDuration(400)
            .setStartDelay((index * 100).toLong())
            .setInterpolator(DecelerateInterpolator(1.5f))
            .start()
    }

    /**
     * Runs after the children are drawn, so the model is notified on every draw pass of this view.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        newSessionVM.onDraw()
    }

    // 手指抬起时通知 ViewModel
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        val action = ev?.actionMasked
        // Lifting any finger, including a secondary pointer, calls `dismiss`; the event is still
        // passed on unchanged.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
            newSessionVM.dismiss()
        }
        return super.dispatchTouchEvent(ev)
    }
}
