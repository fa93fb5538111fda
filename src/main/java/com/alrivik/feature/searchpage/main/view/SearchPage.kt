/*
 * Builds the search page as a FrameLayout holding a lower ConstraintLayout (clRoot), a title bar
 * and an animation layer on top. Inside clRoot the search editor sits in an editor box that hangs
 * on a barrier above the input-enhance view, with the AI tool bar and guide area stacked above it.
 * Optional panels (AI write, translate, scholarship, tool box, customize, associate list, copy
 * tip, album, input history) are created lazily by the ensure and show methods, inserted at
 * computed child indexes and wired to the search bar with ConstraintSet, so their getters return
 * null until then. Layout-change listeners on the search bar, tool bar and editor box feed back
 * into the editor box height, the open panel's height and the guide height. The keyboard animator
 * and its insets callback supply keyboard visibility, input heights and focus, show and hide
 * events, while a main-thread handler delays the input-state reset after page scrolls.
 */
package com.alrivik.feature.searchpage.main.view

import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.LayoutAnimationController
import android.view.animation.TranslateAnimation
import android.widget.AbsListView
import android.widget.FrameLayout
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.children
import ar2.BackgroundStyle
import app.util.BarHeightUtils
import uiutil.DisplayUtils
import com.bririlin.browser.R
import com.bririlin.monitor.compose.ComposeProvider
import com.bririlin.monitor.compose.ComposeProxy
import com.alrivik.feature.homepage.HomePageElements
import com.alrivik.feature.searchpage.aischolarship.QkEvoScholarshipView
import com.alrivik.feature.searchpage.aitool.QkEvoSearchAiToolView
import com.alrivik.feature.searchpage.aitranslate.QkEvoSearchAiTranslateView
import com.alrivik.feature.searchpage.aiwrite.QkEvoSearchAiWriteView
import com.alrivik.feature.searchpage.anim.layer.SearchPageAnimLayer
import com.alrivik.feature.searchpage.associate.SearchAssociateWrapperView
import com.alrivik.feature.searchpage.cms.AiSearchModelConfig
import com.alrivik.feature.searchpage.cms.CmsDataEventBus
import com.alrivik.feature.searchpage.cms.SampleImageConfig
import com.alrivik.feature.searchpage.cms.VerticalSearchUrlConfig
import com.alrivik.feature.searchpage.copytip.CopyTipView
import com.alrivik.feature.searchpage.customize.CustomizePanelView
import com.alrivik.feature.searchpage.guide.SearchPageGuideView
import com.alrivik.feature.searchpage.velvalio.QkEvoSearchVelvaLioView
import com.alrivik.feature.searchpage.velvalio.SearchVelvaLioView
import com.alrivik.feature.searchpage.inputhistory.InputHistoryView
import com.alrivik.feature.searchpage.main.AbsSearchPage
import com.alrivik.feature.searchpage.main.SearchPageController
import com.alrivik.feature.searchpage.main.SearchPageMainView
import com.alrivik.feature.searchpage.model.SearchAction
import com.alrivik.feature.searchpage.searchbar.AbsSearchBar
import com.alrivik.feature.searchpage.searchbar.SearchBarMirrorManager
import com.alrivik.feature.searchpage.searchbar.SearchEditor
import com.alrivik.feature.searchpage.title.SearchPageTitleBar
import com.alrivik.feature.searchpage.ubox.AiToolUBoxView
import com.alrivik.filepicker.AlbumContext
import com.alrivik.filepicker.AlbumPickerPresenter
import com.alrivik.filepicker.FilePickerConfig
import com.alrivik.filepicker.FilePickerView
import com.alrivik.filepicker.floatalbum.FloatAlbumContainer
import com.alrivik.filepicker.model.ImageSearchSampleConfig
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.MirrorView
import app.searchpage.callback.OnViewEventListener
import appcontext.AppContextHolder
import fv2.KeyValueStore
import aimodel.AiModelManager
import monitor.ChatMonitor
import album.AlbumItem
import util.DimenUtil
import app.ui.insets.InsetsAnimationCallback
import app.statusbar.StatusBarController
import searchkeyboard.SearchKeyboardAnimator
import searchkeyboard.SearchKeyboardCallback
import searchkeyboard.SearchKeyboardListener
import lorsator.LorsaTorController
import app.search.feature.SearchAiEntryHelper
import app.search.feature.SearchPageAnimTracker
import mvp.Presenter
import java.util.LinkedHashMap
import java.util.Objects
import kotlin.math.max

/**
 * 搜索页容器
 */
@ComposeProxy(
    page = "search_page",
    spmName = "search_page",
    spmRoot = "search",
    enhanceContainerIfNeed = true,
    type = ComposeProvider.PROVIDER
)
/**
 * Acts as the child panels' view event listener and the file picker's view; album, selection,
 * edit-mode and scroll events are forwarded to pageWindow as mask changes and to AiModelManager as
 * state.
 */
@SuppressLint("ViewConstructor")
class SearchPage constructor(
    context: Context,
    private val pageWindow: SearchPageWindow
) : AbsSearchPage(context), OnViewEventListener, FilePickerView {

    /**
     * 动画容器
     */
    val animLayer: SearchPageAnimLayer = SearchPageAnimLayer(context).apply {
        // Each child gets a generated id because ConstraintSet and Barrier address views only by
        // id; views left with NO_ID could not be told apart in the connections made below.
        id = generateViewId()
    }
    /**
     * 标题
     */
    val titleBar: SearchPageTitleBar = SearchPageTitleBar(context).apply {
        id = generateViewId()
    }
    /**
     * 下半拉容器 ConstraintLayout
     */
    val clRoot: ConstraintLayout = ConstraintLayout(context).apply {
        // Lower container for the editor and all panels; its translationY is set by
        // updateSlideLayoutPlaceholder and enters both updateGuideHeight and getSearchBarBottom.
        id = generateViewId()
    }
    /**
     * 输入框
     */
    private val searchBar: SearchEditor = SearchEditor(context).apply {
        id = generateViewId()
    }
    /**
     * 搜索栏蒙层
     */
    val mirrorSearchBar: MirrorView = MirrorView(context, searchBar).apply {
        // Starts INVISIBLE and is constrained to the search bar's four edges, so it always has the
        // editor's bounds without being drawn.
        id = generateViewId()
    }
    /**
     * Shared by both views: it is handed to the search bar in init, and prepareEnter is called on
     * it at the start of enterSearchPage.
     */
    val searchBarMirrorManager = SearchBarMirrorManager(searchBar, mirrorSearchBar)
    /**
     * AI 态 border box
     */
    val editorBox: View = View(context).apply {
        // Its height is written only by updateEditorBoxHeight; the shadow and outline follow its
        // horizontal edges, and the search bar is pinned to its bottom, so extra box height grows
        // above the bar.
        id = generateViewId()
    }
    /**
     * Box 描边
     */
    val editorOutline: View = View(context).apply {
        id = generateViewId()
    }
    /**
     * Box 投影
     */
    val editorShadow: View = View(context).apply {
        id = generateViewId()
    }
    /**
     * 推荐区域
     */
    val guideView: SearchPageGuideView = SearchPageGuideView(context).apply {
        id = generateViewId()
    }
    /**
     * 输入框上， search_input_enhance 的组件
     */
    val velvaLioView: SearchVelvaLioView = if (
        CmsDataEventBus.getInstance().isEnabled &&
        !VerticalSearchUrlConfig.getInstance().verticalSearchNames.isNullOrEmpty()
    ) {
        // The subclass is picked once at construction, when CmsDataEventBus is enabled and the
        // vertical search name list is non-empty; a later config change does not swap the view.
        QkEvoSearchVelvaLioView(context).apply {
            id = generateViewId()
        }
    } else {
        SearchVelvaLioView(context).apply { id = generateViewId() }
    }
    /**
     * 底部 图片 album
     */
    var albumPicker: AlbumPickerPresenter? = null
    /**
     * 历史记录
     */
    private var inputHistoryView: InputHistoryView? = null
    /**
     * Floor for the bottom album: it is the album's first height and the lower bound in
     * updateAlbumHeight.
     */
    private val albumMinHeight: Int = DimenUtil.dpToPx(200f)
    /**
     * ai 写作
     */
    private var searchAiWriteView: QkEvoSearchAiWriteView? = null
    /**
     * AI 翻译
     */
    private var searchAiTranslateView: QkEvoSearchAiTranslateView? = null
    /**
     * 学术
     */
    private var scholarshipView: QkEvoScholarshipView? = null

    /**
     * TOP barrier that first references only velvaLioView; showAlbum adds the album container, so
     * the editor box and shadow, whose bottoms hang on it, sit above whichever of the two reaches
     * higher.
     */
    private val editorBarrier: Barrier = Barrier(context).apply {
        id = generateViewId()
        type = Barrier.TOP
        referencedIds = intArrayOf(velvaLioView.id)
    }

    private val searchAiToolView: QkEvoSearchAiToolView = QkEvoSearchAiToolView(context).apply {
        id = generateViewId()
    }

    /**
     * Last slide offset reported by onViewChanged; updateEditorBoxHeight treats negative values as
     * no slide.
     */
    private var slideOffset = 0
    /**
     * Its insetsCallback is the only source used here for keyboard visibility, input height and
     * inset height.
     */
    val animator = SearchKeyboardAnimator(this)
    /**
     * 联想
     */
    private var associateView: SearchAssociateWrapperView? = null
    /**
     * Drives the album layer's show and hide; its endCallback is set in init to refresh the guide
     * height.
     */
    val albumAnimator = LorsaTorController(this)
    private val editorMargin = DimenUtil.dpToPx(12f)
    private var copyTipView: CopyTipView? = null
    /**
     * Main-looper handler used only for the delayed reset posted by onPageScrolled; onHidden,
     * onPageScrolled and resetAll drop it with removeCallbacksAndMessages(null).
     */
    private val handler = Handler(Looper.getMainLooper())
    private var aiToolUBoxView: AiToolUBoxView? = null
    /**
     * 自定义面板
     */
    private var customizePanelView: CustomizePanelView? = null
    /**
     * Set only through setPresenter; used to close the page from AI panel clicks and onConfirm.
     */
    var presenter: SearchPageMainView? = null
        private set
    /**
     * Written by adjustOpenedPanelHeight while the keyboard shows and persisted under a fixed
     * KeyValueStore key, so getAiViewAvailableHeight can return a value before the keyboard has
     * been measured in this instance.
     */
    private var aiViewAvailableHeight: Int = 0
    /** 标记是否已经设置过 statusBar 的 margin */
    private var paddingApplied = false

    init {
        ChatMonitor.attach(this)
        // Children are added in drawing order: tool bar 0, guide 1, shadow 2, editor box 3,
        // input-enhance view 4, search bar 5, mirror 6, outline 7, barrier 8; later panels are
        // inserted relative to these indexes.
        clRoot.apply {
            val slParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
            // Stays hidden until setAiToolMode(true).
            searchAiToolView.visibility = GONE
            addView(searchAiToolView, slParams)
            // Each view registered on the animator receives the keyboard transition callbacks.
            animator.addListener(searchAiToolView)
            addView(guideView, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT))
            animator.addListener(guideView)
        }
        // Width 0 lets the start and end constraints to the editor box set the width; height is a
        // fixed 30dp.
        clRoot.addView(
            editorShadow,
            ConstraintLayout.LayoutParams(0, DimenUtil.dpToPx(30f))
        )
        // Both sizes 0 here; width comes from the start/end constraints to clRoot minus the 12dp
        // margins, and height is replaced by updateEditorBoxHeight.
        with(ConstraintLayout.LayoutParams(0, 0)) {
            setMargins(editorMargin, 0, editorMargin, editorMargin)
            clRoot.addView(
                editorBox,
                this
            )
        }
        clRoot.apply {
            // Width -1 is MATCH_PARENT; height comes from the input-enhance dimension.
            addView(
                velvaLioView,
                ConstraintLayout.LayoutParams(
                    -1,
                    ResourceUtil.getDimensionPx(R.dimen.search_input_enhance_height)
                        .toInt()
                )
            )
            addView(searchBar, ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT))
            animator.addListener(searchBar)
            // INVISIBLE, not GONE, keeps the mirror measured and laid out at the search bar's
            // bounds.
            mirrorSearchBar.visibility = INVISIBLE
            addView(mirrorSearchBar, ConstraintLayout.LayoutParams(0, 0))
            addView(editorOutline, ConstraintLayout.LayoutParams(0, 0))
            addView(editorBarrier, ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        }
        // The input-enhance view is pinned to clRoot's bottom, the barrier tracks its top, and the
        // editor box bottom hangs on the barrier; the search bar sits at the box bottom, with the
        // tool bar above the bar and the guide above the tool bar. clone copies the current layout
        // params, so it must run after all addView calls.
        clRoot.apply {
            val constraintSet = ConstraintSet()
            constraintSet.clone(this)
            constraintSet.connect(velvaLioView.id, ConstraintSet.BOTTOM, id, ConstraintSet.BOTTOM)
            constraintSet.connect(editorShadow.id, ConstraintSet.BOTTOM, editorBarrier.id, ConstraintSet.TOP)
            constraintSet.connect(editorShadow.id, ConstraintSet.START, editorBox.id, ConstraintSet.START)
            constraintSet.connect(editorShadow.id, ConstraintSet.END, editorBox.id, ConstraintSet.END)
            constraintSet.connect(editorBox.id, ConstraintSet.BOTTOM, editorBarrier.id, ConstraintSet.TOP)
            constraintSet.connect(editorBox.id, ConstraintSet.START, id, ConstraintSet.START)
            constraintSet.connect(editorBox.id, ConstraintSet.END, id, ConstraintSet.END)
            constraintSet.connect(editorOutline.id, ConstraintSet.START, editorBox.id, ConstraintSet.START)
            constraintSet.connect(editorOutline.id, ConstraintSet.END, editorBox.id, ConstraintSet.END)
            constraintSet.connect(editorOutline.id, ConstraintSet.TOP, editorBox.id, ConstraintSet.TOP)
            constraintSet.connect(editorOutline.id, ConstraintSet.BOTTOM, editorBox.id, ConstraintSet.BOTTOM)
            constraintSet.connect(searchBar.id, ConstraintSet.BOTTOM, editorBox.id, ConstraintSet.BOTTOM)
            constraintSet.connect(searchBar.id, ConstraintSet.START, editorBox.id, ConstraintSet.START)
            constraintSet.connect(searchBar.id, ConstraintSet.END, editorBox.id, ConstraintSet.END)
            constraintSet.connect(mirrorSearchBar.id, ConstraintSet.BOTTOM, searchBar.id, ConstraintSet.BOTTOM)
            constraintSet.connect(mirrorSearchBar.id, ConstraintSet.TOP, searchBar.id, ConstraintSet.TOP)
            constraintSet.connect(mirrorSearchBar.id, ConstraintSet.START, searchBar.id, ConstraintSet.START)
            constraintSet.connect(mirrorSearchBar.id, ConstraintSet.END, searchBar.id, ConstraintSet.END)

            constraintSet.connect(searchAiToolView.id, ConstraintSet.BOTTOM, searchBar.id, ConstraintSet.TOP)
            constraintSet.connect(guideView.id, ConstraintSet.BOTTOM, searchAiToolView.id, ConstraintSet.TOP)

            constraintSet.applyTo(this)
        }
        // The title bar is added after clRoot and the animation layer last, so the layer draws
        // above everything else.
        addView(clRoot, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        // Starts fully transparent; as an animator listener it takes part in the enter and exit
        // transitions.
        titleBar.alpha = 0f
        addView(titleBar, FrameLayout.LayoutParams(-1,
            ResourceUtil.getDimensionPx(R.dimen.search_page_title_bar_height)
                .toInt()
        ))
        animator.addListener(titleBar)
        addView(animLayer, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        searchBar.setMirrorManager(searchBarMirrorManager)
        // Turned off on both levels so translated or shadowed children are not clipped by clRoot
        // or the page.
        clRoot.clipChildren = false
        clipChildren = false
        // Only vertical changes of the search bar matter; when a panel is chosen,
        // adjustOpenedPanelHeight resizes it and posts the box update itself, otherwise the box is
        // resized at once.
        searchBar.addOnLayoutChangeListener { _, _, top, _, bottom, _, oldTop, _, oldBottom ->
            if (top != oldTop || bottom != oldBottom) {
                if (!adjustOpenedPanelHeight()) {
                    updateEditorBoxHeight()
                }
            }
        }
        // The guide height is derived from the tool bar's top, so any move of that top recomputes
        // it.
        searchAiToolView.addOnLayoutChangeListener { _, _, top, _, _, _, oldTop, _, _ ->
            if (top != oldTop) {
                refreshGuideHeight()
            }
        }
        // When the tool bar has no positive top, the guide height falls back to the editor box's
        // top, so its moves are watched too.
        editorBox.addOnLayoutChangeListener { _, _, top, _, _, _, oldTop, _, _ ->
            if (top != oldTop) {
                refreshGuideHeight()
            }
        }
        // Called when the album animation ends, so the guide follows the editor's final position.
        albumAnimator.endCallback = ::onEditorLayoutDone

        animator.insetsCallback.setOnShowListener(::onGuideFinished)
        animator.insetsCallback.setOnFocusListener(::onFocusChanged)
        searchBar.setOnClickListener(::enableEditText)

        // 拦截点击，不做处理
        velvaLioView.setOnClickListener { }
        // Registered with the insets callback together with the show and focus listeners above.
        animator.insetsCallback.setOnHideListener(::onKeyboardClosed)
        // Added after the child views above, so it is registered later than they are.
        animator.addListener(SearchKeyboardListener(this))
        animator.addListener(animLayer)
    }

    /**
     * Sizes the open AI panel to the search bar's top (plus the input height while the keyboard
     * shows outside AI mode), e.g. top 900 and input height 300 give 1200. The AI write view is
     * the fallback even when it is not opening, so false is returned only when none of the first
     * four panels is opening and the write view has not been created.
     */
    private fun adjustOpenedPanelHeight(): Boolean {
        val isKeyBoardVisible = isKeyboardShowing()
        val searchBarTopAbs = searchBar.top
        val topAdjust = if (isKeyBoardVisible && !AiModelManager.instance.isAiModeActive())
            (searchBarTopAbs + animator.insetsCallback.getInputHeight()).toInt()
        else searchBarTopAbs
        // Only a measurement taken with the keyboard up is stored, e.g. clRoot 2000 - enhance 150
        // - min bar 120 - margin 36 + input height 0 = 1694.
        if (isKeyboardShowing()) {
            val velvaLioViewBottom =
                ResourceUtil.getDimensionPx(R.dimen.input_enhance_layout_height).toInt()
            val minDistance = ResourceUtil.getDimensionPx(R.dimen.search_new_address_bar_min_height).toInt()
            aiViewAvailableHeight =
                (clRoot.measuredHeight - velvaLioViewBottom - minDistance - editorMargin + animator.insetsCallback.getInputHeight()).toInt()
            KeyValueStore.putInt("59FD95AC785FF0A1", aiViewAvailableHeight)
        }
        val activePanel = when {
            searchAiTranslateView?.isOpening() == true -> searchAiTranslateView
            scholarshipView?.isOpening() == true -> scholarshipView
            aiToolUBoxView?.isOpening() == true -> aiToolUBoxView
            customizePanelView?.isOpening() == true -> customizePanelView
            else -> searchAiWriteView
        } ?: return false
        activePanel.layoutParams?.let {
            it.height = topAdjust
        }
        val offset = searchBarTopAbs + animator.insetsCallback.getInputHeight()
        // The new height takes effect on the next layout pass.
        activePanel.requestLayout()
        // Posted so the editor box is recomputed after the panel's relayout has run.
        activePanel.post {
            updateEditorBoxHeight()
        }
        return true
    }

    /**
     * Keeps the album at least albumMinHeight: e.g. inset 800 + improve 40 = 840 wins over 600
     * (200dp at density 3), while a hidden keyboard with inset 0 gives 40 and the floor of 600 is
     * used.
     */
    private fun updateAlbumHeight() {
        if (albumPicker == null) return
        val height = max(
            animator.insetsCallback.getInsetHeight()
                    + velvaLioView.getVelvaLioImproveHeight(),
            albumMinHeight
        )
        albumPicker?.updateBottomAlbumHeight(height)
    }

    /**
     * Box height is the search bar's measured height plus room for the slide offset or the copy
     * tip.
     */
    private fun updateEditorBoxHeight() {
        val inputBox = editorBox
        val layoutParams = inputBox.layoutParams ?: return
        var newHeight: Int = searchBar.measuredHeight
        val shouldAddTip = copyTipView?.isShowing() == true
        val tipHeight = copyTipView?.measuredHeight ?: 0
        // 有滑动偏移时取偏移与提示高度的较大者，否则仅在提示显示时加上提示高度
        newHeight += if (slideOffset >= 0) {
            if (!shouldAddTip || slideOffset >= tipHeight) slideOffset else tipHeight
        } else {
            if (shouldAddTip) {
                tipHeight
            } else {
                0
            }
        }
        layoutParams.height = newHeight
        // Reassigning the params makes the box request layout with the new height.
        inputBox.layoutParams = layoutParams
        // During a keyboard transition the animator is refreshed after the next layout, posted on
        // the outline, so it reads the updated bounds.
        if (animator.isAnimating) {
            editorOutline.post {
                animator.refresh()
            }
        }
    }

    /**
     * A guide whose content height is still 0 has not been measured yet, so the update is deferred
     * one message to let layout finish.
     */
    private fun refreshGuideHeight() {
        if (guideView.contentViewHeight == 0) {
            guideView.post {
                updateGuideHeight()
            }
        } else {
            updateGuideHeight()
        }
    }

    /**
     * New AI panels go right after the copy tip if it exists, otherwise right after the editor box
     * (index 3 gives 4), so they draw above the box but below the input-enhance view, search bar
     * and outline; a missing target yields -1 + 1 = 0.
     */
    private fun getAiViewIndex(): Int {
        return (copyTipView?.let { childIndexOf(it) } ?: childIndexOf(editorBox)) + 1
    }

    private fun isKeyboardShowing(): Boolean = animator.insetsCallback.isKeyboardVisible

    override fun refreshSearch() {
        searchBar.showKeyboard()
    }

    override fun hideSearchKeyboard() {
        searchBar.hideKeyboard()
    }

    /**
     * The first show builds the picker once; later calls reuse it, and a hide request before any
     * show returns at the null check below.
     */
    fun showAlbum(isShow: Boolean) {
        val tab = searchBar
        if (isShow) {
            if (albumPicker == null) {
                // Multi-select is on, samples are off, and the AI-write option is set only when
                // the current scene is "ai_write".
                val config = FilePickerConfig().apply {
                    options.multiSelect = true
                    options.aiWriteMode = AiModelManager.instance.getCurrentScene() == "ai_write"
                    isSampleEnabled = false
                }
                val albumContext = AlbumContext.create(context, config)
                val albumPicker = AlbumPickerPresenter(albumContext, this, null, LinkedHashMap())
                val albumContainer = albumPicker.bottomAlbumContainer
                val albumHeight = albumMinHeight
                val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, albumHeight)
                // Added GONE at the minimum height and at the end of clRoot, so it draws above
                // earlier children; showBottomAlbum makes it visible.
                albumContainer.visibility = GONE
                clRoot.addView(albumPicker.bottomAlbumContainer, params)
                albumPicker.albumContext.setAlbum(SampleImageConfig)
                albumPicker.albumContext.addListener(this)

                tab.fileProcessor.setAlbumPicker(albumPicker)
                this.albumPicker = albumPicker
                albumPicker.clearAlbumData()
                updateAlbumHeight()

                // Adding the album to the barrier lifts the editor box above the album whenever
                // the album is taller than the input-enhance view.
                editorBarrier.referencedIds = intArrayOf(velvaLioView.id, albumPicker.bottomAlbumContainer.id)
                val constraintSet = ConstraintSet()
                constraintSet.clone(clRoot)
                constraintSet.connect(albumPicker.bottomAlbumContainer.id, ConstraintSet.BOTTOM, clRoot.id, ConstraintSet.BOTTOM)
                constraintSet.applyTo(clRoot)
                // The anim layer is added only on the first creation.
                albumAnimator.addAnimLayer()
            }
        }

        if (albumPicker == null) return

        if (isShow) {
            // Showing marks the insets callback as shown, shows the layer and album, and asks the
            // keyboard to hide.
            animator.insetsCallback.onShow()
            albumAnimator.setLayerVisible(true)
            albumPicker?.showBottomAlbum()
            hideSearchKeyboard()
        }
        // Hiding always animates; showing animates only when the keyboard is not reported visible.
        // After a hide animation the insets state is cleared.
        if (!isShow || !isKeyboardShowing()) {
            albumAnimator.animateAlbum(isShow) {
                if (!isShow) {
                    animator.insetsCallback.clearState()
                }
            }
        }
        // Voice mode state follows the album's visibility on each call.
        tab.setVoiceModeState(isShow, true)
    }

    /**
     * Common reset used by page entry, the delayed scroll reset, keyboard close, resetAll and the
     * slide placeholder: album selection, voice mode, insets state and album animation are all
     * returned to idle.
     */
    private fun resetInputState() {
        albumPicker?.resetAlbums()
        searchBar.setVoiceModeState(false, false)
        animator.insetsCallback.clearState()
        albumAnimator.cancelAndHide()
    }

    /**
     * Linear scan of clRoot's children returning the position of target or -1.
     */
    private fun childIndexOf(target: View): Int {
        var result = 0
        for (child in clRoot.children) {
            if (child == target) {
                return result
            }
            result++
        }
        return -1
    }

    /**
     * Created once, hidden, inserted at getAiViewIndex and pinned above the search bar across its
     * width; a click closes the page through the presenter only when AiModelManager reports a home
     * entry.
     */
    fun ensureAiToolUBoxView() {
        if (aiToolUBoxView != null) return
        val currentAiView = AiToolUBoxView(context)
        currentAiView.id = View.generateViewId()
        currentAiView.visibility = View.GONE
        val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        clRoot.addView(currentAiView, getAiViewIndex(), params)
        ConstraintSet().apply {
            clone(clRoot)
            connect(currentAiView.id, ConstraintSet.BOTTOM, searchBar.id, ConstraintSet.TOP)
            connect(currentAiView.id, ConstraintSet.START, searchBar.id, ConstraintSet.START)
            connect(currentAiView.id, ConstraintSet.END, searchBar.id, ConstraintSet.END)
            applyTo(clRoot)
        }
        currentAiView.setOnShowingListener(this)
        currentAiView.setOnClickListener {
            if (AiModelManager.instance.isHomeEntry()) {
                presenter?.onClickCancelOrBack()
            }
        }
        aiToolUBoxView = currentAiView
    }

    /**
     * Also creates a full-size FrameLayout that is handed to the write view and pinned to clRoot's
     * top and bottom.
     */
    fun ensureAiWriteView() {
        if (searchAiWriteView != null) return
        val weightLayout = FrameLayout(context)
        weightLayout.id = View.generateViewId()
        val currentSearchAiWriteView = QkEvoSearchAiWriteView(context, weightLayout)
        currentSearchAiWriteView.id = View.generateViewId()
        currentSearchAiWriteView.visibility = View.GONE
        val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        clRoot.addView(currentSearchAiWriteView, getAiViewIndex(), params)
        // The index is read after the write view was inserted, so it already reflects that shift
        // and places the layer right after the outline, above the search bar.
        clRoot.addView(weightLayout, childIndexOf(editorOutline) + 1, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT))
        ConstraintSet().apply {
            clone(clRoot)
            connect(weightLayout.id, ConstraintSet.BOTTOM, clRoot.id, ConstraintSet.BOTTOM)
            connect(weightLayout.id, ConstraintSet.TOP, clRoot.id, ConstraintSet.TOP)
            connect(currentSearchAiWriteView.id, ConstraintSet.BOTTOM, searchBar.id, ConstraintSet.TOP)
            connect(currentSearchAiWriteView.id, ConstraintSet.START, searchBar.id, ConstraintSet.START)
            connect(currentSearchAiWriteView.id, ConstraintSet.END, searchBar.id, ConstraintSet.END)
            applyTo(clRoot)
        }
        currentSearchAiWriteView.setOnShowingListener(this)
        searchAiWriteView = currentSearchAiWriteView
    }

    /**
     * Created once with the full display height; its bottom sits on the editor box's top, so the
     * list extends upward from the editor.
     */
    fun ensureAssociateView() {
        if (associateView != null) return
        val associateView = SearchAssociateWrapperView(context)
        associateView.id = View.generateViewId()
        associateView.visibility = GONE
        val params = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            DisplayUtils.getDisplayMetrics().heightPixels
        )
        clRoot.addView(associateView, params)

        // Each item fades in and slides up from half its own height over 100ms.
        val set = AnimationSet(true)
        var animation: Animation = AlphaAnimation(0.0F, 1.0F)
        animation.duration = 100
        set.addAnimation(animation)
        animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.0f)
        animation.duration = 100
        set.addAnimation(animation)
        // A delay of 0.1 staggers item starts by 0.1 × 100ms = 10ms; reverse order makes the last
        // item start first.
        val controller = LayoutAnimationController(set, 0.1f)
        controller.order = LayoutAnimationController.ORDER_REVERSE
        associateView.layoutAnimation = controller

        ConstraintSet().apply {
            clone(clRoot)
            connect(associateView.id, ConstraintSet.BOTTOM, editorBox.id, ConstraintSet.TOP)
            applyTo(clRoot)
        }
        associateView.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
            }

            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
                // Any non-idle scroll state hides the keyboard when scroll-hide is enabled,
                // otherwise closes the album in AI mode.
                if (view != null && scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    val instance = AiModelManager.instance
                    if (instance.isScrollHideEnabled()) {
                        hideSearchKeyboard()
                    } else if (instance.isAiModeActive()) {
                        showAlbum(false)
                    }
                }
            }
        })
        this.associateView = associateView
        animator.addListener(associateView)
    }

    /**
     * Created once, 50dp tall, inserted right after the editor box and pinned above the search bar
     * across its width.
     */
    fun ensureCopyTipView() {
        if (copyTipView != null) return
        val copyTipView = CopyTipView(context)
        copyTipView.id = View.generateViewId()
        val tipHeight = DimenUtil.dpToPx(50f)
        val params = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
            tipHeight)
        clRoot.addView(copyTipView, childIndexOf(editorBox) + 1, params)

        ConstraintSet().apply {
            clone(clRoot)
            connect(copyTipView.id, ConstraintSet.BOTTOM, searchBar.id, ConstraintSet.TOP)
            connect(copyTipView.id, ConstraintSet.START, searchBar.id, ConstraintSet.START)
            connect(copyTipView.id, ConstraintSet.END, searchBar.id, ConstraintSet.END)
            // The tool bar is rehung on the tip's top, so the tool bar and the guide above it
            // stack over the tip; the tip's height enters updateEditorBoxHeight while it shows.
            connect(searchAiToolView.id, ConstraintSet.BOTTOM, copyTipView.id, ConstraintSet.TOP)
            applyTo(clRoot)
        }
        copyTipView.visibility = GONE
        // The tip receives the animator's transition scene.
        copyTipView.setTransitionScene(animator.transitionScene)
        this.copyTipView = copyTipView
        animator.addListener(copyTipView)
    }

    /**
     * Created once, hidden, inserted at getAiViewIndex and pinned above the search bar across its
     * width.
     */
    fun ensureCustomizePanelView() {
        if (customizePanelView != null) return
        val customizePanelView = CustomizePanelView(context)
        customizePanelView.id = View.generateViewId()
        customizePanelView.visibility = View.GONE
        val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        clRoot.addView(customizePanelView, getAiViewIndex(), params)

        val constraintSet = ConstraintSet()
        constraintSet.clone(clRoot)
        constraintSet.connect(customizePanelView.id, ConstraintSet.BOTTOM, searchBar.id, ConstraintSet.TOP)
        constraintSet.connect(customizePanelView.id, ConstraintSet.START, searchBar.id, ConstraintSet.START)
        constraintSet.connect(customizePanelView.id, ConstraintSet.END, searchBar.id, ConstraintSet.END)
        constraintSet.applyTo(clRoot)
        customizePanelView.setOnShowingListener(this)
        this.customizePanelView = customizePanelView
    }

    /**
     * Creates the history view once; later calls return at once. It is added to the page at index
     * 0, behind clRoot.
     */
    fun showInputHistory() {
        if (inputHistoryView != null) return
        val inputHistoryView = InputHistoryView(context)
        inputHistoryView.id = View.generateViewId()
        val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        inputHistoryView.setInputHistoryListener { show ->
            if (show) {
                // Showing brings the history view to the front and fades clRoot to 0.3 alpha over
                // 200ms.
                inputHistoryView.bringToFront()
                clRoot.animate().alpha(0.3f).setDuration(200).start()
            } else {
                // Hiding moves it back to index 0, behind clRoot, and fades clRoot back to full
                // alpha.
                removeView(inputHistoryView)
                addView(inputHistoryView, 0, params)
                clRoot.animate().alpha(1.0f).setDuration(200).start()
            }
        }
        this.addView(inputHistoryView, 0, params)
        this.inputHistoryView = inputHistoryView
        animator.addListener(inputHistoryView)
        AiModelManager.instance.setInputHistoryShown(true)
    }

    /**
     * Falls back to the persisted value when the field is 0 or less; -1 means nothing was ever
     * stored.
     */
    fun getAiViewAvailableHeight(): Int {
        if (aiViewAvailableHeight <= 0) {
            aiViewAvailableHeight = KeyValueStore.getInt("59FD95AC785FF0A1", -1)
        }
        return aiViewAvailableHeight
    }

    /**
     * With the keyboard up: clRoot - search bar - input-enhance view - 8dp + input height, e.g.
     * 2000 - 150 - 120 - 24 + 0 = 1706; otherwise only the search bar is subtracted.
     */
    fun getAiViewRelativelyAvailableHeight(): Int {
        val marginHeight = DimenUtil.dpToPx(8f)
        return if (isKeyboardShowing()) ((clRoot.measuredHeight - searchBar.measuredHeight - velvaLioView.measuredHeight - marginHeight) + animator.insetsCallback.getInputHeight()).toInt() else clRoot.measuredHeight - searchBar.measuredHeight
    }

    /**
     * Bounds are the outline's rectangle in clRoot coordinates; stroke colour and corner radius
     * come from SearchAiEntryHelper, with a 1dp border.
     */
    fun getEditorOutlineProperty(): BackgroundStyle {
        val result = BackgroundStyle()
        result.boundsRef().set(
            editorOutline.left.toFloat(),
            editorOutline.top.toFloat(),
            editorOutline.left + editorOutline.width.toFloat(),
            editorOutline.top + editorOutline.height.toFloat()
        )
        result.strokeColor = SearchAiEntryHelper.instance.getLineColor()
        result.borderWidth = ResourceUtil.dpToPxFloat(1f)
        result.cornerRadius = SearchAiEntryHelper.instance.getCornerRadius()
        return result
    }

    /**
     * searchBar.y already includes the bar's own translation; clRoot's translationY is added on
     * top.
     */
    fun getSearchBarBottom(): Float {
        return searchBar.y + searchBar.measuredHeight + clRoot.translationY
    }

    override fun getCopyTipView(): CopyTipView? {
        return this.copyTipView
    }

    override fun getInputHistoryView(): InputHistoryView? {
        return inputHistoryView
    }

    override fun getSearchAiTranslateView(): QkEvoSearchAiTranslateView? {
        return this.searchAiTranslateView
    }

    override fun getSearchAiWriteView(): QkEvoSearchAiWriteView? {
        return this.searchAiWriteView
    }

    /**
     * The shadow image is used only in the dark theme and is transparent otherwise; nullable
     * panels not yet created are skipped by the safe calls.
     */
    override fun onThemeChanged() {
        editorBox.background = SearchAiEntryHelper.instance.getBackgroundDrawable()
        editorOutline.background = SearchAiEntryHelper.instance.getBorderDrawable()
        if (ResourceUtil.isDarkTheme()) {
            editorShadow.background = ResourceUtil.getDrawable("search_page_editor_shadow.png")
        } else {
            editorShadow.setBackgroundColor(Color.TRANSPARENT)
        }
        this.titleBar.onThemeChanged()
        this.albumPicker?.clearAlbumData()
        this.searchBar.onThemeChanged()
        this.velvaLioView.onThemeChanged()
        this.guideView.refreshTheme()
        this.inputHistoryView?.onThemeChanged()
        this.associateView?.onThemeChanged()
        this.copyTipView?.onThemeChanged()
        this.searchAiToolView.onThemeChanged()
        this.searchAiWriteView?.onThemeChanged()
        this.searchAiTranslateView?.onThemeChanged()
        this.scholarshipView?.onThemeChanged()
        this.customizePanelView?.onThemeChanged()
    }

    override fun isInVoiceState(): Boolean {
        return this.searchBar.isInEvoVoiceState()
    }

    fun onLayoutDirty() {
        this.updateEditorBoxHeight()
    }

    /**
     * The keyboard is reopened only when AI is both available and active.
     */
    fun refreshOnResume() {
        val instance = AiModelManager.instance
        if (instance.isAiAvailable() && instance.isAiModeActive()) {
            refreshSearch()
        }
    }

    override fun getAiToolUBoxView(): AiToolUBoxView? {
        return this.aiToolUBoxView
    }

    fun getCustomizePanelView(): CustomizePanelView? {
        return this.customizePanelView
    }

    /**
     * The floating album is appended to the page, so it draws above clRoot, the title bar and the
     * animation layer, full size with a 10dp top margin.
     */
    override fun onFloatAlbumShown(floatAlbum: FloatAlbumContainer) {
        addView(floatAlbum, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT).apply {
            setMargins(0, DimenUtil.dpToPx(10f), 0, 0)
        })
    }

    /**
     * Edit mode dims the window mask and is recorded in AiModelManager.
     */
    override fun onEditModeChanged(inEdit: Boolean) {
        pageWindow.setMaskDimmed(inEdit)
        AiModelManager.instance.setEditMode(inEdit)
    }

    fun clearAlbumAndUpdate() {
        albumPicker?.hideFloatAlbum()
    }

    override fun onCancel() {
        adjustOpenedPanelHeight()
    }

    /**
     * Records the offset for updateEditorBoxHeight, passes the ratio to the search bar, then
     * recomputes the box and the guide in that order.
     */
    override fun onViewChanged(view: View, isExpanded: Boolean, slideOffset: Int, slideOffsetRatio: Float) {
        this.slideOffset = slideOffset
        this.searchBar.updateEditorMinHeight(view, isExpanded, slideOffsetRatio)
        updateEditorBoxHeight()
        refreshGuideHeight()
    }

    override fun getAssociateView(): SearchAssociateWrapperView? {
        return this.associateView
    }

    override fun getScholarshipView(): QkEvoScholarshipView? {
        return this.scholarshipView
    }

    override fun setHomePage(homePage: HomePageElements?) {
        animator.setHomePage(homePage)
    }

    override fun getSearchBar(): AbsSearchBar = searchBar

    /**
     * A non-null presenter that is not a SearchPageMainView makes the cast throw
     * ClassCastException; null is stored as null.
     */
    override fun setPresenter(presenter: Presenter?) {
        this.presenter = presenter as SearchPageMainView?
    }

    override fun onScrollProgress(isScrolling: Boolean, progress: Float) {
        pageWindow.setMaskProgress(isScrolling, progress)
    }

    override fun getSearchAiToolView(): QkEvoSearchAiToolView = searchAiToolView

    fun getEditorBarrier(): Barrier = editorBarrier

    fun getPageWindow(): SearchPageWindow = pageWindow

    /**
     * A click on the search bar re-enables its edit text if it had been disabled.
     */
    private fun enableEditText(view: View) {
        if (this.searchBar.editText.isEnabled.not()) {
            this.searchBar.editText.isEnabled = true
        }
    }

    private fun onGuideFinished() {
        refreshGuideHeight()
    }

    /**
     * Resets only while the insets callback still reports the keyboard visible; otherwise this
     * hide event changes nothing here.
     */
    private fun onKeyboardClosed() {
        if (isKeyboardShowing()) {
            this.resetInputState()
        }
    }

    /**
     * Notifies the insets callback and drops any pending delayed reset; the two flags are not read
     * here.
     */
    override fun onHidden(clearAlbum: Boolean, keepQuery: Boolean) {
        animator.insetsCallback.onHidden()
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Any action change recomputes the editor box height.
     */
    override fun onActionChanged(action: SearchAction) {
        Objects.toString(action)
        updateEditorBoxHeight()
    }

    /**
     * Debounces scrolling: each event cancels the pending reset and posts a new one, so
     * resetInputState runs once scrolling has paused for 300ms.
     */
    override fun onPageScrolled(offset: Int, isHomeShown: Boolean) {
        animator.insetsCallback.setScrollOffset(offset)
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            resetInputState()
        }, 300)
    }

    /**
     * Hides the keyboard and drops the pending reset before resetting input, then hides every
     * created panel and resets the animator last.
     */
    override fun resetAll() {
        hideSearchKeyboard()
        handler.removeCallbacksAndMessages(null)
        resetInputState()
        animator.insetsCallback.clearState()
        inputHistoryView?.resetEditState()
        copyTipView?.hide()
        associateView?.hideAssociate(false)
        searchAiWriteView?.hide()
        scholarshipView?.hide()
        searchAiTranslateView?.hide()
        aiToolUBoxView?.hide()
        customizePanelView?.hide()
        animator.reset()
    }

    override fun isDeepThinkActive(): Boolean {
        searchBar.let {
            return it.curAction == SearchAction.AI_DEEP_THINK
        }
    }

    /**
     * Closes the page through the presenter only for a home entry.
     */
    private fun onAiViewClick(v: View?) {
        if (AiModelManager.instance.isHomeEntry()) {
            presenter?.onClickCancelOrBack()
        }
    }

    /**
     * The let returns from the function when the view already exists; otherwise it is created,
     * hidden, inserted at getAiViewIndex and pinned above the search bar.
     */
    fun ensureAiTranslateView() {
        searchAiTranslateView?.let { return }
        val searchAiTranslateView = QkEvoSearchAiTranslateView(context)
        searchAiTranslateView.id = generateViewId()
        searchAiTranslateView.visibility = GONE
        val slParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        clRoot.addView(searchAiTranslateView, getAiViewIndex(), slParams)
        ConstraintSet().also {
            it.clone(clRoot)
            it.connect(
                searchAiTranslateView.id,
                ConstraintSet.BOTTOM,
                searchBar.id,
                ConstraintSet.TOP
            )
            it.connect(
                searchAiTranslateView.id,
                ConstraintSet.START,
                searchBar.id,
                ConstraintSet.START
            )
            it.connect(
                searchAiTranslateView.id,
                ConstraintSet.END,
                searchBar.id,
                ConstraintSet.END
            )
            it.applyTo(clRoot)
        }
        searchAiTranslateView.setOnShowingListener(this)
        searchAiTranslateView.setOnClickListener {
            onAiViewClick(it)
        }
        this.searchAiTranslateView = searchAiTranslateView
    }

    /**
     * Created once, hidden, inserted at getAiViewIndex and pinned above the search bar across its
     * width.
     */
    fun ensureScholarshipView() {
        scholarshipView?.let { return }
        val scholarshipView = QkEvoScholarshipView(context)
        scholarshipView.id = generateViewId()
        scholarshipView.visibility = GONE
        val slParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        clRoot.addView(scholarshipView, getAiViewIndex(), slParams)
        ConstraintSet().also {
            it.clone(clRoot)
            it.connect(
                scholarshipView.id,
                ConstraintSet.BOTTOM,
                searchBar.id,
                ConstraintSet.TOP
            )
            it.connect(scholarshipView.id, ConstraintSet.START, searchBar.id, ConstraintSet.START)
            it.connect(scholarshipView.id, ConstraintSet.END, searchBar.id, ConstraintSet.END)
            it.applyTo(clRoot)
        }
        scholarshipView.setOnShowingListener(this)
        this.scholarshipView = scholarshipView
    }

    /**
     * Returns a new list each call: the insets callback, the animation layer's input-enhance
     * callback, and the album observer when present.
     */
    fun getImeStateObservers(): List<InsetsAnimationCallback> {
        val list = mutableListOf<InsetsAnimationCallback>(animator.insetsCallback, animLayer.velvaLioAnimView)
        val observer = albumAnimator.imeStateObserver
        if (observer != null) {
            list.add(observer)
        }
        return list
    }

    override fun isKeyBoardShowing(): Boolean {
        return isKeyboardShowing()
    }

    /**
     * Multi-select makes the window mask opaque and is recorded in AiModelManager.
     */
    override fun onAlbumMultiSelectChanged(enabled: Boolean) {
        pageWindow.setMaskOpaque(enabled)
        AiModelManager.instance.setMultiPick(enabled)
    }

    override fun onSelectionChanged(hasSelection: Boolean, hasOrigin: Boolean) {
        pageWindow.setMaskFlags(hasSelection, hasOrigin)
        AiModelManager.instance.setSelectionState(hasSelection, hasOrigin)
    }

    /**
     * The album layer's visibility follows the enabled state.
     */
    override fun onAlbumEnabledChanged(enabled: Boolean) {
        AiModelManager.instance.setAlbumEnabled(enabled)
        albumAnimator.setLayerVisible(enabled)
    }

    /**
     * Sample clicks, picks, item changes and selections all reopen the keyboard through
     * refreshSearch.
     */
    override fun onSampleItemClick(item: ImageSearchSampleConfig.SampleItem) {
        refreshSearch()
    }

    override fun onSampleItemPicked(item: ImageSearchSampleConfig.SampleItem) {
        refreshSearch()
    }

    override fun onItemsChanged(items: List<AlbumItem>) {
        refreshSearch()
    }

    /**
     * For a home entry the page closes; otherwise only the search bar's file list is hidden.
     */
    override fun onConfirm() {
        if (AiModelManager.instance.isHomeEntry()) {
            presenter?.onClickCancelOrBack()
        } else {
            searchBar.setFileListVisible(false)
        }
    }

    override fun onItemSelected(itemData: AlbumItem) {
        refreshSearch()
    }

    /**
     * Acts only on true: in AI mode clRoot is shifted down by the improve height, then input and
     * insets state are cleared.
     */
    fun updateSlideLayoutPlaceholder(isShow: Boolean) {
        if (isShow) {
            if (AiModelManager.instance.isAiModeActive()) {
                clRoot.translationY = velvaLioView.getVelvaLioImproveHeight().toFloat()
            }
            resetInputState()
            animator.insetsCallback.clearState()
        }
    }

    // 推荐区域高度取内容高度与可用空间的中间值
    private fun updateGuideHeight() {
        val searchPageGuideViewHeight = guideView.contentViewHeight
        val layoutParams = guideView.layoutParams as? ConstraintLayout.LayoutParams ?: return

        var marginTop = 0f
        // A positive top means the tool bar is laid out inside clRoot; otherwise the editor box's
        // top is used.
        val lastViewTop = if (searchAiToolView.top > 0) {
            searchAiToolView.top
        } else {
            editorBox.top
        }
        marginTop +=
            ((clRoot.translationY + lastViewTop) - ResourceUtil.getDimensionPx(R.dimen.search_page_title_back_size)
                .toInt())
        // A negative available space leaves the guide height unchanged.
        if (marginTop < 0) return

        val params = layoutParams
        // E.g. content 400 and space 1200 + 0 - 100 = 1100 give 400 + 350 = 750; space 200 gives
        // 300, below the content height.
        val newParamsHeight = (searchPageGuideViewHeight + (marginTop - searchPageGuideViewHeight) / 2).toInt()

        // An equal height is not reassigned, so no extra layout pass is requested.
        if (params.height == newParamsHeight) {
            return
        }
        params.height = newParamsHeight
        guideView.layoutParams = params
    }

    private fun onEditorLayoutDone() {
        refreshGuideHeight()
    }

    /**
     * Gaining focus resizes the album; in AI mode with the current activity's window focused,
     * voice mode is turned off; the open panel is resized in every case.
     */
    private fun onFocusChanged(isFocused: Boolean) {
        if (isFocused) {
            updateAlbumHeight()
        }
        val activity = AppContextHolder.getCurrentActivity()
        if (isFocused && AiModelManager.instance.isAiModeActive() && activity != null && activity.hasWindowFocus()) {
            this.searchBar.setVoiceModeState(false, true)
        }
        this.adjustOpenedPanelHeight()
    }

    fun getAlbumMinHeight(): Int {
        return albumMinHeight
    }

    override fun onAiModelSelected(model: AiSearchModelConfig.AiModelItem) {
    }

    /**
     * No animation runs here: the adapter's end callback fires at once with a fresh ValueAnimator.
     */
    override fun setAnimationListener(endAdapter: AnimatorListenerAdapter?) {
        Objects.toString(endAdapter)
        endAdapter?.onAnimationEnd(ValueAnimator())
    }

    /**
     * Prepares the mirror, resets input state, applies the status bar margin, then opens or hides
     * the keyboard before starting the enter transition.
     */
    @Suppress("UNUSED_PARAMETER")
    override fun enterSearchPage(type: String, direction: Boolean, actionParam: SearchPageController.SearchActionParam?, transitionScene: String, onEnterCompleted: SearchKeyboardCallback?) {
        searchBarMirrorManager.prepareEnter()
        resetInputState()

        if (layoutParams != null && layoutParams is FrameLayout.LayoutParams) {
            val mlp = layoutParams as FrameLayout.LayoutParams
            // paddingApplied makes the top margin change only when StatusBarController's enabled
            // state differs from what was last applied: the status bar height when enabled, 0 when
            // disabled.
            if (StatusBarController.isEnabled() && !paddingApplied) {
                mlp.setMargins(0, BarHeightUtils.getStatusBarHeight(), 0, 0)
                paddingApplied = true
            } else if (!StatusBarController.isEnabled() && paddingApplied) {
                mlp.setMargins(0, 0, 0, 0)
                paddingApplied = false
            }
        }
        animator.insetsCallback.onEnter()
        // direction true hides the keyboard; false shows it.
        if (direction) {
            hideSearchKeyboard()
        } else {
            refreshSearch()
        }
        animator.enter(transitionScene, onEnterCompleted, direction)
    }

    /** The keyboard came up and the page's visible height became height: panels and album follow it. */
    @Suppress("UNUSED_PARAMETER")
    fun onKeyboardShow(height: Int, keyboardMoved: Boolean) {
        // Sizes come from the insets callback; the panel is resized before the album.
        adjustOpenedPanelHeight()
        updateAlbumHeight()
    }

    /** The keyboard went down; panels are resized only when the page height changed with it. */
    @Suppress("UNUSED_PARAMETER")
    fun onKeyboardHide(keyboardMoved: Boolean, heightChanged: Boolean) {
        if (heightChanged) {
            adjustOpenedPanelHeight()
        }
        updateAlbumHeight()
    }

    /** Shows the AI tool bar above the search bar in AI tool mode and hides it otherwise. */
    fun setAiToolMode(aiTool: Boolean) {
        // The guide hangs on the tool bar's top, so its height is recomputed whenever the bar's
        // visibility changes.
        searchAiToolView.visibility = if (aiTool) VISIBLE else GONE
        refreshGuideHeight()
    }

    fun hideAiToolView() {
        setAiToolMode(false)
    }

    /** The AI entrance changed: the editor box takes its style again and is resized. */
    fun onAiEntranceChanged() {
        // Same drawables as onThemeChanged, followed by a box resize.
        editorBox.background = SearchAiEntryHelper.instance.getBackgroundDrawable()
        editorOutline.background = SearchAiEntryHelper.instance.getBorderDrawable()
        updateEditorBoxHeight()
    }

    /** Closes whichever AI panel is open. */
    fun collapsePanel() {
        // hide is called on each created panel, whether or not it is open.
        searchAiWriteView?.hide()
        scholarshipView?.hide()
        searchAiTranslateView?.hide()
        aiToolUBoxView?.hide()
        customizePanelView?.hide()
    }

    override fun hideWithTransition(transitionScene: String, onHomeShown: SearchKeyboardCallback?) {
        // A page that is not shown cancels the callback immediately; otherwise voice mode is
        // turned off, the exit transition starts and SearchPageAnimTracker is disabled.
        if (!this@SearchPage.isShown) {
            onHomeShown?.onCancelled()
        } else {
            this.searchBar.setVoiceModeState(false, false)
            this.animator.exit(transitionScene, onHomeShown)
            SearchPageAnimTracker.disable()
        }
    }
}
