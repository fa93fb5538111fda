/*
 * Builds an erase-tool panel with an "auto" page and a "manual" page, a horizontal tool list, a
 * brush-thickness slider and a start button, and passes user actions on to a RemoveToolPresenter.
 * Tool lists come from the EditPanelViewModel passed in routeParams.extraParam. Taps on tools go
 * through onToolAdded and onToolRemoved to the presenter and into the panel's own selection state,
 * and tab clicks change selectPage, reload the adapter and restore that page's earlier selection.
 * The public setters are meant for outside callers such as the presenter and post their work to a
 * main-looper Handler, so they run after the current UI work. Before its own body, every method
 * checks the shared `$surgeonFlag` through InstrumentAPI.support with a string key; when that key
 * is supported, the call is handed to the ISurgeon object and the body below is skipped.
 */
package com.brarelor.panel.edit.view

import android.content.res.Resources
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.content.Context
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.stat.EditorStatTracker
import com.brarelor.panel.EditSubCommonToolPanel
import com.brarelor.panel.PanelListener
import com.brarelor.panel.ToolPanelLevel
import com.brarelor.panel.ToolPanelNavigator
import com.brarelor.panel.edit.viewmodel.EditPanelViewModel
import com.brarelor.panel.edit.viewmodel.RemoveToolPresenter
import com.brarelor.panel.view.paramadjust.ParamAdjustView
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.bririlin.kmp_ai_studio.http.data.AiHttpResponse
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditHistory
import com.alrivik.feature.quamera.tools.func.ColorResolver
import dl.PanelConfig
import util.DimenUtil as DpConverter
import ui.ToolAdapter
import util.DimenUtil

/**
 * The base class is given the route, listener and navigator unchanged. ParamAdjustCallback is
 * implemented so that slider changes arrive in onIntensityChanged.
 */
class RemoveToolPanelView @JvmOverloads constructor(
    context: Context,
    routeParams: ToolPanelNavigator.RouteParams,
    toolPanelCallback: PanelListener,
    toolPanelNavigator: ToolPanelNavigator,
    attrs: AttributeSet? = null
) : EditSubCommonToolPanel(context, routeParams, toolPanelCallback, toolPanelNavigator, attrs), ParamAdjustView.ParamAdjustCallback {

    /**
     * This is null when extraParam is not an EditPanelViewModel, yet init passes it to the
     * presenter with !!, so the panel cannot be built without one.
     */
    private val viewModel = routeParams.extraParam as? EditPanelViewModel
    /**
     * Assigned as the last step of init, after all views are built. Every use goes through ?., so
     * any call made during view construction reaches no presenter.
     */
    private var presenter: RemoveToolPresenter? = null
    /**
     * Created while the RecyclerView is built and shared by both pages; refreshToolList swaps its
     * list when the page changes. It stays null when the RecyclerView comes from the dispatch
     * path, and every adapter call then does nothing.
     */
    private var toolAdapter: ToolAdapter? = null
    /**
     * Bound to the main looper, so runnables posted through it run on the UI thread whatever
     * thread the public setters are called from.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Gates tab switching: while false, onAutoModeClick and onManualModeClick return before
     * changing anything.
     */
    private var enableHandler = true
    private var startButton: TextView? = null
    /**
     * Selection for the auto page, which allows several tools at once. Entries match by
     * PanelConfig equality; adding the same tool twice stores it twice, and each remove drops only
     * one copy.
     */
    private val autoSelectedTools = mutableListOf<PanelConfig>()
    /**
     * The single selection of the manual page; updateToolSelection replaces it on select and sets
     * it to null on deselect.
     */
    private var manualSelectedTool: PanelConfig? = null

    /**
     * Almost every handler branches on this value, and updateToolSelection acts only on 0 and 1.
     */
    private var selectPage = 0 // 0=自动消除, 1=手动消除
    private val displayedTools = mutableListOf<PanelConfig>() // 当前显示的工具列表
    /**
     * Brush value on a 0..100 scale. It starts at 36, the same value the slider data is built
     * with, so both agree before the first change.
     */
    private var seekProgress = 36f
    /**
     * A vertical column holding the slider, the tool list and the start button, from top to
     * bottom; childRecyclerView finds the list inside it.
     */
    private var contentContainer2: LinearLayout? = null
    private var paramAdjustView: ParamAdjustView? = null
    /**
     * Template slider data. showParamAdjust copies it with the current seekProgress, so the
     * template keeps its original value.
     */
    private var paramAdjustData: AiHttpResponse? = null


    /**
     * Order matters here: initViews runs first, then the views are built or dispatched, and the
     * presenter is created only after that, so the view-building code runs while presenter is
     * still null.
     */
    init {
        // The exposure event is reported on every construction, before any view exists.
        EditorStatTracker.exposeEliminatePanel()
        initViews()
        // When this key is supported, building the whole content is handed off, and
        // contentContainer2, paramAdjustView, startButton and toolAdapter all stay null.
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon!!.`surgeon$dispatch`("5", arrayOf<Any?>(this))
        } else {
            elevation = 8f

            // 创建容器2
            contentContainer2 = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_VERTICAL
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }

            // 使用 ParamAdjustView
            paramAdjustView = ParamAdjustView(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = DimenUtil.toPx(10f)
                }

                // Range 0..100 with starting value 36, which matches the seekProgress default.
                paramAdjustData = AiHttpResponse(
                    label = "粗细",
                    value = 36f,
                    minValue = 0f,
                    maxValue = 100f
                )
                // normalize runs before setData, and showParamAdjust repeats the same order on its
                // copy.
                paramAdjustData?.normalize()
                setData(paramAdjustData!!)
                // The label is needed because `this` inside apply is the ParamAdjustView, not the
                // panel.
                setCallback(this@RemoveToolPanelView)
            }
            contentContainer2?.addView(paramAdjustView)
            // RecyclerView: 使用 ToolAdapter 动态排列布局
            val recyclerSurgeon = `$surgeonFlag`
            // A RecyclerView returned by the dispatch path replaces this builder, and toolAdapter
            // is then never set.
            val rvHorizontal = if (InstrumentAPI.support(recyclerSurgeon, "15")) {
                recyclerSurgeon!!.`surgeon$dispatch`("15", arrayOf<Any?>(this)) as RecyclerView
            } else RecyclerView(context).apply {
                // 计算工具项数量并动态排列
                val tools = viewModel?.getAutoPanel()?.children
                val dp52 = DpConverter.toPx(52f)
                val dp53 = DpConverter.toPx(53f)
                val screenWidth = Resources.getSystem().displayMetrics.widthPixels

                // The list width is the screen width minus the side paddings set below. For
                // example, at 1080 px width and density 3, 1080 − 156 − 159 = 765 px.
                val list_width = screenWidth - dp52 - dp53

                // Integer division: 765 px over 5 tools gives items 153 px wide. An empty list
                // gives width 0 and avoids a division by zero. The width comes from the auto list
                // count and is also used for the manual list.
                val tool_width = if (tools!!.isEmpty()) 0 else list_width / tools.size

                // The height is 88 dp, the same as itemHeight, so every item fills the row.
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    DpConverter.toPx(88f)
                ).apply {
                    gravity = Gravity.CENTER
                }

                layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

                // Item taps go to onToolAdded and delete taps to onToolRemoved. isSelected asks
                // isToolSelected, which returns null until the presenter exists.
                toolAdapter = ToolAdapter(
                    context = context,
                    list = tools,
                    onItemClick = { tool -> onToolAdded(tool) },
                    isSelected = { tool -> isToolSelected(tool) },
                    itemWidth = tool_width,
                    itemHeight = DpConverter.toPx(88f),
                    iconSize = DpConverter.toPx(24f),
                    iconBoxSize = DpConverter.toPx(48f),
                    onItemDelete = { tool -> onToolRemoved(tool) },
                    displayDeleteIcon = true,
                    displayDefaultMark = true,
                )
                adapter = toolAdapter
                overScrollMode = View.OVER_SCROLL_NEVER

                // The paddings are the same 52 dp and 53 dp subtracted above. With clipToPadding
                // false, items can scroll into the padded edges instead of being cut at them.
                setPadding(dp52, 0, dp53, 0)
                clipToPadding = false

            }

            contentContainer2?.addView(rvHorizontal)
            // 添加消除按钮
            val buttonSurgeon = `$surgeonFlag`
            val buttonContainer = if (InstrumentAPI.support(buttonSurgeon, "14")) {
                buttonSurgeon!!.`surgeon$dispatch`("14", arrayOf<Any?>(this)) as LinearLayout
            } else LinearLayout(context).apply {
                // The button label is the erase panel's title; when that is null the button shows
                // no text.
                val title = viewModel?.getErasePanel()?.title
                    orientation = LinearLayout.VERTICAL
                    gravity = Gravity.CENTER_VERTICAL
                    layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        DpConverter.toPx(54f)
                    )

                startButton = TextView(context).apply {
                    text = title
                    textSize = 16f
                    gravity = Gravity.CENTER
                    typeface = Typeface.DEFAULT_BOLD
                    setTextColor(ColorResolver.resolve("Icon_White"))
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        DpConverter.toPx(44f)
                    ).apply {
                        gravity = Gravity.CENTER
                        // 22 dp margins on each side keep the 44 dp-high button inset from the
                        // screen edges.
                        val margin = DpConverter.toPx(22f)
                        setMargins(margin, 0, margin, 0)
                    }

                    // 使用代码方式设置圆角背景
                    val background = GradientDrawable().apply {
                        shape = GradientDrawable.RECTANGLE
                        setColor(ColorResolver.resolve("ai_editor_black"))
                        cornerRadius = DpConverter.toPx(12f).toFloat()
                    }
                    this.background = background

                    isClickable = true
                    isFocusable = true

                    // Each tap starts an erase run through onSelectModeClick.
                    setOnClickListener {
                        onSelectModeClick(it)
                    }
                }

                addView(startButton)
                // The button starts disabled. The style is applied in a posted runnable, so it
                // takes effect after init ends.
                setStartButtonDisable()
            }

            contentContainer2?.addView(buttonContainer)
            // contentLayout belongs to the base class; the column appears only once it is added
            // here.
            contentLayout.addView(contentContainer2)

            // 初始化后立即重置选中状态
            resetViews()
            // 确保 ParamAdjustView 默认隐藏
            hideParamAdjust()
        }

        // The presenter gets the editor context, this panel and the view model, and it becomes the
        // doodle view's callback, so drawing events go to it.
        val presenterSurgeon = `$surgeonFlag`
        if (InstrumentAPI.support(presenterSurgeon, "4")) {
            presenterSurgeon!!.`surgeon$dispatch`("4", arrayOf<Any?>(this))
        } else {
            presenter = RemoveToolPresenter(context, routeParams.editorContext, this, viewModel!!)
            doodleDrawView.callback = presenter!!
        }
    }

    override fun isAnimating(): Boolean {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "41")) {
            return surgeon!!.`surgeon$dispatch`("41", arrayOf<Any?>(this)) as Boolean
        }
        // The presenter is told about the query (it sends a cancel action), but the returned
        // answer comes only from the base class.
        presenter?.sendCancel()
        return super.isAnimating()
    }

    /**
     * Enables or disables the compare view, the undo/redo view and the tool items together. It is
     * reached only through the runnable that setEnableHandler posts.
     */
    private fun setActionsEnabled(enabled: Boolean) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "56")) {
            surgeon!!.`surgeon$dispatch`("56", arrayOf<Any?>(this, enabled))
            return
        }
        compareView.isEnabled = enabled
        undoRedoView.isEnabled = enabled
        toolAdapter?.setItemsEnabled(enabled)
    }

    /**
     * The base animation is cancelled before the presenter drops its pending work.
     */
    override fun cancelAnimation() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "39")) {
            surgeon!!.`surgeon$dispatch`("39", arrayOf<Any?>(this))
            return
        }
        super.cancelAnimation()
        presenter?.cancelPending()
    }

    /**
     * Called first in init, so the base views and resetViews run before this panel adds its own
     * content.
     */
    override fun initViews() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon!!.`surgeon$dispatch`("2", arrayOf<Any?>(this))
            return
        }
        super.initViews()
        resetViews()
    }

    /**
     * The base class handles the press first, then the presenter shows its compare state; the
     * release below follows the same order.
     */
    override fun onComparePressed() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "31")) {
            surgeon!!.`surgeon$dispatch`("31", arrayOf<Any?>(this))
            return
        }
        super.onComparePressed()
        presenter?.onComparePressed()
    }

    override fun onCompareReleased() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "32")) {
            surgeon!!.`surgeon$dispatch`("32", arrayOf<Any?>(this))
            return
        }
        super.onCompareReleased()
        presenter?.onCompareReleased()
    }

    /**
     * On the auto page it looks up the default tool id; on the manual page it only clears the
     * highlight. The default tool is sent to the presenter but is not added to autoSelectedTools.
     */
    override fun onOpenStarted() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "33")) {
            surgeon!!.`surgeon$dispatch`("33", arrayOf<Any?>(this))
            return
        }
        super.onOpenStarted()

        // 获取默认工具ID
        var defaultId: String? = null
        if (toolAdapter != null) {
            if (selectPage == 0) {
                defaultId = getDefaultToolId()
            } else {
                // INVALID_POSITION is -1, so no item is highlighted.
                toolAdapter?.setSelectedPosition(AdapterView.INVALID_POSITION)
            }
        }
        toolAdapter?.notifyDataSetChanged()

        // The default id is looked up among the auto children. If selectedId is blank, "watermark"
        // is searched for, and when no child has that id nothing is selected.
        defaultId?.let { id -> viewModel?.getAutoPanel()?.children?.firstOrNull { it.id == id } }?.let { presenter?.onToolSelected(it) }

        notifyPresenterUpdated()
    }

    /**
     * After the base class shows the panel, the presenter is told the erase tab is active.
     */
    override fun onShow(animated: Boolean) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "38")) {
            surgeon!!.`surgeon$dispatch`("38", arrayOf<Any?>(this, animated))
            return
        }
        super.onShow(animated)
        presenter?.sendEraseTab()
    }

    /**
     * Redo is applied when its animation starts; undo below works the same way.
     */
    override fun onRedoAnimStart() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "28")) {
            surgeon!!.`surgeon$dispatch`("28", arrayOf<Any?>(this))
            return
        }
        super.onRedoAnimStart()
        presenter?.redo()
    }

    override fun onUndoAnimStart() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "27")) {
            surgeon!!.`surgeon$dispatch`("27", arrayOf<Any?>(this))
            return
        }
        super.onUndoAnimStart()
        presenter?.undo()
    }

    /**
     * The presenter is notified before the base class closes the panel.
     */
    override fun closePanel() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "30")) {
            surgeon!!.`surgeon$dispatch`("30", arrayOf<Any?>(this))
            return
        }
        presenter?.sendClose()
        super.closePanel()
    }

    /**
     * History is synced and listeners are unregistered before the base class handles the click and
     * its callback.
     */
    override fun onBottomLayoutRightContainerClick(callback: (() -> Unit)?) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "29")) {
            surgeon!!.`surgeon$dispatch`("29", arrayOf<Any?>(this, callback))
            return
        }
        presenter?.syncHistory()
        presenter?.unregisterListeners()
        super.onBottomLayoutRightContainerClick(callback)
    }

    /**
     * The value is scaled by 100 and passed on as an Int, whatever fromUser is. For example, 0.367
     * becomes 36.7 here and 36 for the presenter.
     */
    override fun onIntensityChanged(effectIntensity: AiHttpResponse, fromUser: Boolean) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "48")) {
            surgeon!!.`surgeon$dispatch`("48", arrayOf<Any?>(this, effectIntensity, fromUser))
            return
        }
        seekProgress = effectIntensity.value * 100
        presenter?.sendStrength(seekProgress.toInt())
    }

    /**
     * Set when the tab bar is built; updateTabColors reaches the tab views through it by child
     * index.
     */
    private var centerLayout: LinearLayout? = null

    /**
     * Builds the tab bar as centerLayout > row > leftLayout > [autoTab, manualTab], each tab
     * holding [text, underline]. updateTabColors depends on exactly these child positions, so
     * changing this tree means changing that method too.
     */
    override fun getBottomLayoutCenterContainerChild(): android.view.View {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "3")) {
            return surgeon!!.`surgeon$dispatch`("3", arrayOf<Any?>(this)) as View
        }

        val layoutSurgeon = `$surgeonFlag`
        val layout = if (InstrumentAPI.support(layoutSurgeon, "16")) {
            layoutSurgeon!!.`surgeon$dispatch`("16", arrayOf<Any?>(this)) as LinearLayout
        } else LinearLayout(context).apply {
            // Keeps a reference to this layout so the tab colors can be updated later without
            // rebuilding it.
            this@RemoveToolPanelView.let { painter ->
                painter.centerLayout = this
            }
            orientation = LinearLayout.VERTICAL
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DpConverter.toPx(48f)
            )

            val linearLayout = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            }

            val leftLayout = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
                gravity = Gravity.CENTER
            }

            val autoTab = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                layoutParams = LinearLayout.LayoutParams(
                    DpConverter.toPx(60f),
                    DpConverter.toPx(48f)
                )
            }

            // The starting colors come from selectPage at the moment the bar is built; later
            // changes go through updateTabColors.
            val autoTabText = TextView(context).apply {
                text = "自动"
                textSize = 14f
                typeface = Typeface.DEFAULT_BOLD
                gravity = Gravity.CENTER
                setTextColor(
                    if (selectPage == 0) ColorResolver.resolve("ai_editor_black")
                    else ColorResolver.resolve("ai_editor_black75")
                )
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                // Only the text view takes clicks, not the whole 60 dp tab.
                setOnClickListener {
                    onAutoModeClick(it)
                }
            }

            // A 4 dp square mark under the tab text. Color 0 makes it transparent on the tab that
            // is not selected.
            val autoTabUnderline = View(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    DpConverter.toPx(4f),
                    DpConverter.toPx(4f)
                ).apply {
                    topMargin = DpConverter.toPx(4f)
                }
                setBackgroundColor(if (selectPage == 0) ColorResolver.resolve("ai_editor_black") else 0)
            }

            autoTab.addView(autoTabText)
            autoTab.addView(autoTabUnderline)

            val manualTab = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                layoutParams = LinearLayout.LayoutParams(
                    DpConverter.toPx(60f),
                    DpConverter.toPx(48f)
                )
            }

            val manualTabText = TextView(context).apply {
                text = "手动"
                textSize = 14f
                typeface = Typeface.DEFAULT_BOLD
                gravity = Gravity.CENTER
                setTextColor(
                    if (selectPage == 1) ColorResolver.resolve("ai_editor_black")
                    else ColorResolver.resolve("ai_editor_black75")
                )
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                setOnClickListener {
                    // The text view is passed on so onManualModeClick can post its delayed
                    // highlight through it.
                    onManualModeClick(this, it)
                }
            }

            val manualTabUnderline = View(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    DpConverter.toPx(4f),
                    DpConverter.toPx(4f)
                ).apply {
                    topMargin = DpConverter.toPx(4f)
                }
                setBackgroundColor(if (selectPage == 1) ColorResolver.resolve("ai_editor_black") else 0)
            }

            manualTab.addView(manualTabText)
            manualTab.addView(manualTabUnderline)

            leftLayout.addView(autoTab)
            leftLayout.addView(manualTab)

            linearLayout.addView(leftLayout)
            addView(linearLayout)
        }
        // The gravity is set here on either branch, including a layout returned by the dispatch
        // path.
        return layout.apply {
            gravity = Gravity.CENTER
        }
    }

    /**
     * Order: report, switch the page, recolor the tabs, reload the list (which clears the
     * highlight and posts a doodle reset), then restore the multi-selection, notify the presenter
     * and hide the slider. The restore must come after refreshToolList, because that call clears
     * the adapter's position.
     */
    private fun onAutoModeClick(clicked: View) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "61")) {
            surgeon!!.`surgeon$dispatch`("61", arrayOf<Any?>(this, clicked))
            return
        }
        // While switching is disabled, nothing is reported or changed.
        if (!enableHandler) return

        EditorStatTracker.reportEliminateModeSwitch("auto")
        selectPage = 0
        updateTabColors()
        refreshToolList()

        // 恢复自动模式之前的多选消除槽位
        val restoreSurgeon = `$surgeonFlag`
        if (InstrumentAPI.support(restoreSurgeon, "46")) {
            restoreSurgeon!!.`surgeon$dispatch`("46", arrayOf<Any?>(this))
        } else {
            toolAdapter?.let { adapter ->
                val multiPositions = autoSelectedTools.mapNotNull { selectedTool ->
                    val tools = viewModel?.getAutoPanel()?.children ?: emptyList()
                    val matchIndex = tools.indexOfFirst { it.id == selectedTool.id }
                    if (matchIndex != -1) {
                        presenter?.onToolSelected(selectedTool)
                    }
                    matchIndex.takeIf { it != -1 }
                }.toSet()
                adapter.setMultiSelected(multiPositions)
                adapter.notifyDataSetChanged()
            }
        }

        notifyPresenterUpdated()

        hideParamAdjust()
    }

    /**
     * Same flow as the auto tab, except that only one stored tool is restored and the slider is
     * not hidden.
     */
    private fun onManualModeClick(tab: TextView, clicked: View) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "63")) {
            surgeon!!.`surgeon$dispatch`("63", arrayOf<Any?>(this, tab, clicked))
            return
        }
        val currentTime = System.currentTimeMillis()
        if (!enableHandler) return

        // 上报消除模式切换 - manual
        EditorStatTracker.reportEliminateModeSwitch("manual")

        selectPage = 1
        updateTabColors()

        refreshToolList()

        // This stays false when no manual tool was stored or when it is no longer in the manual
        // list, which triggers the delayed highlight of item 0 below.
        var restored = false
        val restoreSurgeon = `$surgeonFlag`
        if (InstrumentAPI.support(restoreSurgeon, "47")) {
            restoreSurgeon!!.`surgeon$dispatch`("47", arrayOf<Any?>(this))
        } else {
            manualSelectedTool?.let { selectedTool ->

                val tools = viewModel?.getManualPanel()?.children ?: emptyList()
                val matchIndex = tools.indexOfFirst { it.id == selectedTool.id }
                if (matchIndex != -1) {
                    restored = true
                    toolAdapter?.setSelectedPosition(matchIndex)
                    presenter?.onToolSelected(selectedTool)
                    toolAdapter?.notifyDataSetChanged()
                }
            }
        }

        notifyPresenterUpdated()

        // When no selection was restored above, sets highlight index 0 on the adapter 50 ms
        // later, so it lands after refreshToolList.
        if (!restored) {
            tab.postDelayed({
                resetAdapterHighlight()
            }, 50)
        }
    }

    /**
     * Reports this panel as third level; the navigator is not shown here, so its use of this value
     * is not described.
     */
    override val panelLevel: ToolPanelLevel
        get() {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "1")) {
                return surgeon!!.`surgeon$dispatch`("1", arrayOf<Any?>(this)) as ToolPanelLevel
            }
            return ToolPanelLevel.THIRD
        }

    fun getSelectPage(): Int {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "40")) {
            return surgeon!!.`surgeon$dispatch`("40", arrayOf<Any?>(this)) as Int
        }
        return selectPage
    }

    /**
     * Called after every page switch and after onOpenStarted, so the presenter's tab state follows
     * selectPage.
     */
    private fun notifyPresenterUpdated() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "37")) {
            surgeon!!.`surgeon$dispatch`("37", arrayOf<Any?>(this))
            return
        }
        presenter?.selectPageTab()
    }

    /**
     * The result is read from the adapter's own selection, not from autoSelectedTools or
     * manualSelectedTool. It is empty when there is no adapter.
     */
    fun getSelectedTools(): List<PanelConfig> {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "23")) {
            @Suppress("UNCHECKED_CAST")
            return surgeon!!.`surgeon$dispatch`("23", arrayOf<Any?>(this)) as List<PanelConfig>
        }
        return toolAdapter?.getSelectedItems() ?: emptyList()
    }


    /**
     * The compare view is updated in a posted runnable, so callers on any thread reach it on the
     * main thread.
     */
    fun setCompareState(history: EditHistory?) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon!!.`surgeon$dispatch`("11", arrayOf<Any?>(this, history))
            return
        }
        handler.post {
            updateCompareState(history)
        }
    }


    fun isEnableHandler(): Boolean {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "13")) {
            return surgeon!!.`surgeon$dispatch`("13", arrayOf<Any?>(this)) as Boolean
        }
        return enableHandler
    }


    /**
     * The flag takes effect at once, so tab clicks are blocked right away, while the widgets are
     * enabled or disabled later in the posted runnable.
     */
    fun setEnableHandler(value: Boolean) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "12")) {
            surgeon!!.`surgeon$dispatch`("12", arrayOf<Any?>(this, value))
            return
        }
        enableHandler = value
        handler.post {
            setActionsEnabled(value)
        }
    }


    /**
     * Only the id of the first selected tool is passed on, or null when none is selected. The
     * recorded operation name includes "自动" or "手动" according to the page.
     */
    private fun onSelectModeClick(clicked: View) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "57")) {
            surgeon!!.`surgeon$dispatch`("57", arrayOf<Any?>(this, clicked))
            return
        }
        // 上报消除开始
        EditorStatTracker.reportEliminateStart()

        presenter?.onEraseStart(getSelectedTools().firstOrNull()?.id)
        // 记录绘制操作
        val modeStr = if (selectPage == 0) "自动" else "手动"
        presenter?.opRecorder?.recordOp("编辑·AI消除·${modeStr}消除")
    }

    /**
     * Returns null while the presenter is null. Otherwise it checks membership in
     * autoSelectedTools on page 0 and equality with manualSelectedTool on any other page.
     */
    private fun isToolSelected(tool: PanelConfig): Boolean? {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "59")) {
            return surgeon!!.`surgeon$dispatch`("59", arrayOf<Any?>(this, tool)) as Boolean?
        }
        return presenter?.let { if (selectPage == 0) tool in autoSelectedTools else tool == manualSelectedTool }
    }


    /**
     * The presenter is told first, then the page's selection state is updated.
     */
    private fun onToolAdded(tool: PanelConfig) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "58")) {
            surgeon!!.`surgeon$dispatch`("58", arrayOf<Any?>(this, tool))
            return
        }
        presenter?.onToolSelected(tool)
        updateToolSelection(tool, true)
    }


    private fun onToolRemoved(tool: PanelConfig) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "60")) {
            surgeon!!.`surgeon$dispatch`("60", arrayOf<Any?>(this, tool))
            return
        }
        presenter?.onToolDeselected(tool)
        updateToolSelection(tool, false)
    }


    /**
     * On page 0 the tool is added to or removed from the list. On page 1 a select replaces the
     * stored tool, and a deselect sets it to null even if another tool was stored.
     */
    private fun updateToolSelection(tool: PanelConfig, selected: Boolean) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "42")) {
            surgeon!!.`surgeon$dispatch`("42", arrayOf<Any?>(this, tool, selected))
            return
        }
        when (selectPage) {
            0 -> {
                val autoSurgeon = `$surgeonFlag`
                if (InstrumentAPI.support(autoSurgeon, "44")) {
                    autoSurgeon!!.`surgeon$dispatch`("44", arrayOf<Any?>(this, tool, selected))
                } else {
                    if (selected) {
                        autoSelectedTools.add(tool)
                    } else {
                        autoSelectedTools.remove(tool)
                    }
                }
            }
            1 -> {
                val manualSurgeon = `$surgeonFlag`
                if (InstrumentAPI.support(manualSurgeon, "45")) {
                    manualSurgeon!!.`surgeon$dispatch`("45", arrayOf<Any?>(this, tool, selected))
                } else {
                    manualSelectedTool = if (selected) tool else null
                }
            }
        }
    }

    /**
     * A null or blank selectedId, such as " ", gives "watermark"; any other value is returned as
     * it is.
     */
    fun getDefaultToolId(): String {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "34")) {
            return surgeon!!.`surgeon$dispatch`("34", arrayOf<Any?>(this)) as String
        }
        val defaultId = viewModel?.getAutoPanel()?.selectedId
        return if (defaultId.isNullOrBlank()) {
            "watermark"
        } else {
            defaultId
        }
    }

    /**
     * Runs on the main thread through setUndoRedoState; updateCompareState below is reached the
     * same way through setCompareState.
     */
    private fun updateUndoRedoState(history: EditHistory?) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "54")) {
            surgeon!!.`surgeon$dispatch`("54", arrayOf<Any?>(this, history))
            return
        }
        undoRedoView.updateState(history)
    }

    private fun updateCompareState(history: EditHistory?) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "55")) {
            surgeon!!.`surgeon$dispatch`("55", arrayOf<Any?>(this, history))
            return
        }
        compareView.updateState(history)
    }

    /**
     * The undo/redo view is updated in a posted runnable, so any thread can call this.
     */
    fun setUndoRedoState(history: EditHistory?) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon!!.`surgeon$dispatch`("10", arrayOf<Any?>(this, history))
            return
        }
        handler.post {
            updateUndoRedoState(history)
        }
    }

    /** The tools of the page now shown: the auto page's or the manual page's. */
    private fun pageTools(): List<PanelConfig> =
        (if (selectPage == 0) viewModel?.getAutoPanel() else viewModel?.getManualPanel())?.children ?: emptyList()

    /**
     * Does nothing unless selectPage matches the current page. When the id is found, it highlights
     * that position, tells the presenter and records the selection; an unknown id leaves
     * everything unchanged.
     */
    fun selectToolById(selectPage: Int, targetId: String) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "35")) {
            surgeon!!.`surgeon$dispatch`("35", arrayOf<Any?>(this, selectPage, targetId))
            return
        }
        if (this.selectPage != selectPage) return
        val tools = pageTools()
        val position = tools.indexOfFirst { it.id == targetId }.takeIf { it != -1 } ?: -1
        if (position != -1 && tools.isNotEmpty()) {
            toolAdapter?.setSelectedPosition(position)
            val tool = tools[position]
            presenter?.onToolSelected(tool)
            updateToolSelection(tool, true)
        }
    }

    /**
     * The reverse of selectToolById: same page check and lookup, with the adapter's position
     * cleared instead of set.
     */
    fun deselectToolById(selectPage: Int, targetId: String) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "36")) {
            surgeon!!.`surgeon$dispatch`("36", arrayOf<Any?>(this, selectPage, targetId))
            return
        }
        if (this.selectPage != selectPage) return
        val tools = pageTools()
        val position = tools.indexOfFirst { it.id == targetId }.takeIf { it != -1 } ?: -1
        if (position != -1 && tools.isNotEmpty()) {
            toolAdapter?.clearSelectedAt(position)
            val tool = tools[position]
            presenter?.onToolDeselected(tool)
            updateToolSelection(tool, false)
        }
    }

    /**
     * The text is set in a posted runnable, so any thread can call this.
     */
    fun setStartButtonText(text: String) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon!!.`surgeon$dispatch`("9", arrayOf<Any?>(this, text))
            return
        }
        handler.post {
            setStartButtonTextInternal(text)
        }
    }

    /**
     * Checked twice: once when called and again inside the posted runnable, with another key. The
     * enabled flag and the grey style are applied together.
     */
    fun setStartButtonDisable() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon!!.`surgeon$dispatch`("7", arrayOf<Any?>(this))
            return
        }
        handler.post {
            val postSurgeon = `$surgeonFlag`
            if (InstrumentAPI.support(postSurgeon, "51")) {
                postSurgeon!!.`surgeon$dispatch`("51", arrayOf<Any?>(this))
                return@post
            }
            startButton?.isEnabled = false
            applyStartButtonStyle(false)
        }
    }


    /**
     * Mirrors setStartButtonDisable, with the enabled flag and the dark style.
     */
    fun setStartButtonEnable() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon!!.`surgeon$dispatch`("8", arrayOf<Any?>(this))
            return
        }
        handler.post {
            val postSurgeon = `$surgeonFlag`
            if (InstrumentAPI.support(postSurgeon, "52")) {
                postSurgeon!!.`surgeon$dispatch`("52", arrayOf<Any?>(this))
                return@post
            }
            startButton?.isEnabled = true
            applyStartButtonStyle(true)
        }
    }

    /**
     * A new rounded drawable is built on every call: black with white text when enabled, grey with
     * grey text when disabled. The 12 dp radius matches the one set in init.
     */
    private fun applyStartButtonStyle(enabled: Boolean) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon!!.`surgeon$dispatch`("6", arrayOf<Any?>(this, enabled))
            return
        }

        val bgColor = if (enabled) ColorResolver.resolve("ai_editor_black")
        else ColorResolver.resolve("Button_Grey")
        val textColor = if (enabled) ColorResolver.resolve("Icon_White")
        else ColorResolver.resolve("Icon_Grey")


        val background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(bgColor)
            cornerRadius = DpConverter.toPx(12f).toFloat()
        }
        startButton?.background = background
        startButton?.setTextColor(textColor)
    }

    private fun setStartButtonTextInternal(text: String) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "53")) {
            surgeon!!.`surgeon$dispatch`("53", arrayOf<Any?>(this, text))
            return
        }
        startButton?.text = text
    }

    /**
     * Follows the index path built in getBottomLayoutCenterContainerChild. If centerLayout is null
     * or a child has another type, the as? casts give null and the colors stay unchanged.
     */
    private fun updateTabColors() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "17")) {
            surgeon!!.`surgeon$dispatch`("17", arrayOf<Any?>(this))
            return
        }

        centerLayout?.let { parent ->
            val horizontalLayout = parent.getChildAt(0) as? LinearLayout
            val layout = horizontalLayout?.getChildAt(0) as? LinearLayout

            val autoTab = layout?.getChildAt(0) as? LinearLayout
            val manualTab = layout?.getChildAt(1) as? LinearLayout

            val autoTabText = autoTab?.getChildAt(0) as? TextView
            val autoTabUnderline = autoTab?.getChildAt(1)
            val manualTabText = manualTab?.getChildAt(0) as? TextView
            val manualTabUnderline = manualTab?.getChildAt(1)

            autoTabText?.setTextColor(
                if (selectPage == 0) ColorResolver.resolve("ai_editor_black")
                else ColorResolver.resolve("ai_editor_black75")
            )
            autoTabUnderline?.setBackgroundColor(if (selectPage == 0) ColorResolver.resolve("ai_editor_black") else 0)
            manualTabText?.setTextColor(
                if (selectPage == 1) ColorResolver.resolve("ai_editor_black")
                else ColorResolver.resolve("ai_editor_black75")
            )
            manualTabUnderline?.setBackgroundColor(if (selectPage == 1) ColorResolver.resolve("ai_editor_black") else 0)
        }


    }

    /**
     * Returns the last RecyclerView among the column's children, or null when the column is
     * missing or holds none.
     */
    val childRecyclerView: RecyclerView?
        get() {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "26")) {
                return surgeon!!.`surgeon$dispatch`("26", arrayOf<Any?>(this)) as RecyclerView?
            }
            contentContainer2?.childCount
            return contentContainer2?.children?.lastOrNull { it is RecyclerView } as RecyclerView?
        }

    /**
     * Loads the current page's tools into the adapter, clears the highlight and sets the adapter's
     * auto mode. Only the auto branch posts a doodle reset.
     */
    private fun refreshToolList() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "18")) {
            surgeon!!.`surgeon$dispatch`("18", arrayOf<Any?>(this))
            return
        }
        displayedTools.clear()
        val tools = if (selectPage == 0) {
            postDoodleRefresh()
            viewModel?.getAutoPanel()?.children ?: emptyList()
        } else {
            viewModel?.getManualPanel()?.children ?: emptyList()
        }
        displayedTools.addAll(tools)
        toolAdapter?.let { adapter ->
            adapter.setTools(tools)
            adapter.setSelectedPosition(AdapterView.INVALID_POSITION)
            if (selectPage == 0) {
                adapter.setAutoMode(true)
            }
            if (selectPage == 1) {
                adapter.setAutoMode(false)
            }
        }
        toolAdapter?.notifyDataSetChanged()
    }

    /**
     * Runs on the main thread through the runnable that setMultiSelectedTools posts.
     */
    private fun applyMultiSelection(indices: Set<Int>) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "67")) {
            surgeon!!.`surgeon$dispatch`("67", arrayOf<Any?>(this, indices))
            return
        }
        toolAdapter?.setMultiSelected(indices)
    }

    /**
     * 设置工具列表的多选位置集合，通过 handler.post 切换到主线程执行。
     */
    fun setMultiSelectedTools(positions: Set<Int>) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "24")) {
            surgeon!!.`surgeon$dispatch`("24", arrayOf<Any?>(this, positions))
            return
        }
        handler.post {
            applyMultiSelection(positions)
        }
    }

    /**
     * Returns seekProgress truncated to an Int, for example 36.7 as 36.
     */
    fun getDoodleSeekProgress(): Int {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "21")) {
            return surgeon!!.`surgeon$dispatch`("21", arrayOf<Any?>(this)) as Int
        }
        val progress = doodleDrawView.getProgress()
        return seekProgress.toInt()
    }

    /**
     * Posts the reset, so it runs after the current event; refreshToolList relies on this when it
     * switches to the auto page.
     */
    fun postDoodleRefresh() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "20")) {
            surgeon!!.`surgeon$dispatch`("20", arrayOf<Any?>(this))
            return
        }
        handler.post {
            onDoodleReset()
        }
    }

    private fun onDoodleReset() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "65")) {
            surgeon!!.`surgeon$dispatch`("65", arrayOf<Any?>(this))
            return
        }
        resetDoodle()
    }

    /**
     * Runs on the main thread through postDoodleClear and calls the doodle view's showWandTip.
     */
    private fun clearDoodleAsync() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "66")) {
            surgeon!!.`surgeon$dispatch`("66", arrayOf<Any?>(this))
            return
        }
        doodleDrawView.showWandTip()
    }

    /**
     * The adapter is reached through childRecyclerView rather than the toolAdapter field, and is
     * refreshed only when it is a ToolAdapter.
     */
    private fun refreshChildAdapter() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "68")) {
            surgeon!!.`surgeon$dispatch`("68", arrayOf<Any?>(this))
            return
        }
        (childRecyclerView?.adapter as? ToolAdapter)?.notifyDataSetChanged()
    }

    /**
     * Highlights item 0 and redraws only that item.
     */
    private fun resetAdapterHighlight() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "62")) {
            surgeon!!.`surgeon$dispatch`("62", arrayOf<Any?>(this))
            return
        }
        toolAdapter?.let {
            it.setSelectedPosition(0)
            it.notifyItemChanged(0)
        }
    }

    fun postDoodleClear() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "22")) {
            surgeon!!.`surgeon$dispatch`("22", arrayOf<Any?>(this))
            return
        }
        handler.post {
            clearDoodleAsync()
        }
    }

    /**
     * GONE also frees the slider's space in the column, so the list moves up.
     */
    fun hideParamAdjust() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "49")) {
            surgeon!!.`surgeon$dispatch`("49", arrayOf<Any?>(this))
            return
        }

        paramAdjustView?.visibility = View.GONE
    }


    /**
     * Works only when the slider is not already visible. It copies the template with the current
     * seekProgress, so the slider shows the last value: a stored 50 is set as the copy's value
     * before normalize runs.
     */
    fun showParamAdjust() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "50")) {
            surgeon!!.`surgeon$dispatch`("50", arrayOf<Any?>(this))
            return
        }

        if (paramAdjustView?.visibility != View.VISIBLE) {
            paramAdjustView?.visibility = View.VISIBLE
            paramAdjustData?.let {

                val copy = it.copy(value = seekProgress)
                copy.normalize()
                paramAdjustView?.setData(copy)
            }
        }
    }

    /**
     * The adapter refresh is posted, but the selection state is cleared at once, so by the time
     * the refresh runs, isToolSelected already reports false for every tool on both pages.
     */
    fun resetSelection() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "25")) {
            surgeon!!.`surgeon$dispatch`("25", arrayOf<Any?>(this))
            return
        }
        handler.post {
            refreshChildAdapter()
        }
        val clearSurgeon = `$surgeonFlag`
        if (InstrumentAPI.support(clearSurgeon, "43")) {
            clearSurgeon!!.`surgeon$dispatch`("43", arrayOf<Any?>(this))
        } else {
            autoSelectedTools.clear()
            manualSelectedTool = null
        }
    }

    companion object {
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }
}
