/*
 * Builds and runs the camera asset detail page as a window with its own lifecycle and coroutine
 * scope. The views are built in init, and each state binding and the page event observer then run
 * in their own coroutine on the main dispatcher. User actions (tab clicks, renames, exits) are
 * dispatched to the store as reducers or actions. The companion's static helpers handle the
 * window's activation, deactivation, the exit dialog and the export name, all through the same
 * store and switchWindow. The lifecycle goes CREATED in init, RESUMED on activation and DESTROYED
 * on deactivation, which also cancels the scope.
 */
package com.alrivik.feature.cameraasset.detail

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.alibaba.fastjson.JSONObject
import com.alrivik.feature.cameraasset.LoadErrorLayout
import com.alrivik.feature.cameraasset.detail.tabpage.ImageTabPage
import com.alrivik.feature.cameraasset.detail.tabpage.PDFTabPage
import com.alrivik.feature.cameraasset.detail.widget.OfficeTabSkeletonPage
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.alrivik.ui.widget.AbsStatusBar.StatusBarParam
import com.alrivik.ui.prodialog.ProDialog2
import com.alrivik.ui.prodialog.ProDialog3
import com.alrivik.ui.toast.ToastManager
import app.exportui.RenameExportDialog
import com.bririlin.kmp.base.kmp_base.mvi.Effect
import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.asset.model.AssetItem
import com.bririlin.scank.feature.lanvovio.ChangeAssetFileNameAction
import com.bririlin.scank.feature.lanvovio.LanvoVioPageEvent
import com.bririlin.scank.feature.lanvovio.LanvoVioState
import com.bririlin.scank.feature.lanvovio.LifecycleCreateShowAction
import com.bririlin.scank.feature.lanvovio.LifecycleDestroyAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * The detail page of a camera asset: a title bar (back, name, export in edit mode), the tabs of
 * the asset's forms (image, Word, Excel, PDF) and the page of the selected tab. The page state
 * lives in [store]; the bind* functions of this package map it onto the views, and
 * [PageEventObserver] turns the store's page events into dialogs, toasts and loading views.
 *
 * Leaving asks first when an Office/PDF tab is shown (the export is offered before exit).
 */
class AssetDetailEditWindow(
    val activity: Activity,
    private val windowManager: WindowManager2,
    private val params: JSONObject,
    val liveData: LanvoVioLiveData,
) : AbsWindow(activity), LifecycleOwner {

    /** The page store: a [Store] of the page state that also carries the page events. */
    class PageStore(initial: LanvoVioState) : Store<LanvoVioState>(initial, null) {
        /**
         * Gives the tab pages and bindings the store's state flow.
         */
        fun state() = stateFlow()

        fun events(): Flow<Effect> = effectsFlow

        /**
         * The companion's export helper pushes page events through this, and they reach the
         * observer that collects events().
         */
        fun sendEvent(event: Effect) {
            emitEffect(event)
        }
    }

    /** A loading view over the page showing a text and "index/total". */
    inner class TextLoadingView : FrameLayout(activity) {
        /**
         * White 14dp text on a translucent black box with 16dp padding, centred in the overlay.
         */
        private val textView = TextView(activity).apply {
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            gravity = Gravity.CENTER
            val pad = dp(16)
            setPadding(pad, pad, pad, pad)
            setBackgroundColor(Color.parseColor("#CC000000"))
        }

        /**
         * The overlay starts hidden; because it is clickable, touches inside it are consumed while
         * it shows instead of reaching the page below.
         */
        init {
            addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            isClickable = true
            visibility = View.GONE
        }

        /**
         * For example, show("导出", 2, 5) reads "导出 2/5", while a total of 0 shows only the text;
         * the view is added as a layer only while it has no parent, so repeated calls reuse one
         * layer.
         */
        fun show(text: String, index: Int, total: Int) {
            textView.text = if (total > 0) "$text $index/$total" else text
            if (parent == null) addLayer(this)
            visibility = View.VISIBLE
        }

        /**
         * The view stays attached, so the next show only has to make it visible again.
         */
        fun dismiss() {
            visibility = View.GONE
        }
    }

    /**
     * This lifecycle is handed to the image and PDF tab pages, so their work follows the window's
     * CREATED, RESUMED and DESTROYED states.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)
    override val lifecycle: Lifecycle get() = lifecycleRegistry

    /**
     * SupervisorJob keeps one failing binding from cancelling the others; the main dispatcher lets
     * them touch views, and the scope is cancelled when the page is deactivated.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Kotlin runs property initializers and init blocks in textual order, so the store and the
     * views below must stay declared above the init block that launches the bindings.
     */
    val store: PageStore = PageStore(initialState(params))

    /** The top area (title bar and edit title); its colour follows the status bar's. */
    val statusBarView: LinearLayout = LinearLayout(activity)

    /** The status bar settings of this window, for the bindings of this package. */
    @get:JvmName("getEditStatusBarParam")
    val mStatusBarParam: StatusBarParam
        get() = getStatusBarParam()
    val tvTitle: TextView = TextView(activity)
    private val titleIcon: TextView = TextView(activity)
    val dividerView: View = View(activity)
    /**
     * Set by buildTabs.
     */
    var tabItemLayout: LinearLayout? = null
    val editTitleLayout: LinearLayout = LinearLayout(activity)
    /**
     * Set by buildEditTitle; the button starts hidden.
     */
    var editExportBtn: TextView? = null
    val pageParentContent: FrameLayout = FrameLayout(activity)
    /**
     * Tab page views, keyed by tab type.
     */
    val tabPageMap: MutableMap<String, View> = HashMap()
    val textLoadingView: TextLoadingView = TextLoadingView()

    /**
     * Made on the first showLoading and reused after that; it is a separate layer from
     * textLoadingView.
     */
    private var loadingView: TextLoadingView? = null
    private var errorLayout: LoadErrorLayout? = null
    /**
     * Kept so that a new exit dialog or the page's closing can dismiss the one showing.
     */
    private var exitDialog: ProDialog2? = null
    /**
     * Makes switchWindow act only once.
     */
    private var closed = false

    /**
     * The layout runs top to bottom: the status area (title bar and edit title, 48dp each), the
     * 44dp tabs, a 1px divider, then the page content.
     */
    init {
        val root = LinearLayout(activity)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(Color.WHITE)
        statusBarView.orientation = LinearLayout.VERTICAL
        statusBarView.setBackgroundColor(Color.WHITE)
        statusBarView.addView(buildTitleBar(), LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)))
        statusBarView.addView(buildEditTitle(), LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)))
        root.addView(statusBarView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        root.addView(buildTabs(), LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)))
        dividerView.setBackgroundColor(Color.parseColor("#EEEEEE"))
        root.addView(dividerView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1))
        // A height of 0 with weight 1 lets the content take all the height left over.
        root.addView(pageParentContent, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        addLayer(root)
        // The lifecycle stays at CREATED until the page is activated.
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
        // Each binding collects in its own coroutine, so all of them follow the store at the same
        // time.
        scope.launch { bindTitle() }
        scope.launch { bindTab() }
        scope.launch { bindLoading() }
        scope.launch { bindEditMode() }
        scope.launch { PageEventObserver(this@AssetDetailEditWindow).observe() }
    }

    private fun buildTitleBar(): View {
        val bar = LinearLayout(activity)
        bar.orientation = LinearLayout.HORIZONTAL
        bar.gravity = Gravity.CENTER_VERTICAL
        bar.setPadding(dp(12), 0, dp(12), 0)
        val back = TextView(activity)
        back.text = "‹"
        back.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28f)
        back.setTextColor(Color.parseColor("#222222"))
        // Back leaves through ExitWindowClickListener.
        back.setOnClickListener(ExitWindowClickListener(this))
        bar.addView(back, LinearLayout.LayoutParams(dp(36), ViewGroup.LayoutParams.MATCH_PARENT))
        titleIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
        titleIcon.setTextColor(Color.parseColor("#0D53FF"))
        bar.addView(titleIcon, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        tvTitle.setTextColor(Color.parseColor("#222222"))
        tvTitle.typeface = Typeface.DEFAULT_BOLD
        tvTitle.setSingleLine()
        // Middle ellipsis keeps both the beginning and the end of a long file name in view.
        tvTitle.ellipsize = TextUtils.TruncateAt.MIDDLE
        tvTitle.setPadding(dp(6), 0, 0, 0)
        // A tap on the title renames from the current file name, with fromMoreDialog false.
        tvTitle.setOnClickListener { showChangeFileNameDialog(store.state.value.fileName, false) }
        // Width 0 with weight 1 gives the title all the width left after the back button and icon.
        bar.addView(tvTitle, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        return bar
    }

    private fun buildEditTitle(): View {
        editTitleLayout.orientation = LinearLayout.HORIZONTAL
        editTitleLayout.gravity = Gravity.CENTER_VERTICAL
        editTitleLayout.setPadding(dp(12), 0, dp(12), 0)
        // The edit title starts hidden.
        editTitleLayout.visibility = View.GONE
        val close = TextView(activity)
        close.text = "×"
        close.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f)
        close.setOnClickListener(CloseWindowClickListener(this))
        editTitleLayout.addView(close, LinearLayout.LayoutParams(dp(36), ViewGroup.LayoutParams.MATCH_PARENT))
        // The weighted spacer pushes the export button to the right end.
        editTitleLayout.addView(View(activity), LinearLayout.LayoutParams(0, 1, 1f))
        val export = TextView(activity)
        export.text = "导出"
        export.setTextColor(Color.parseColor("#0D53FF"))
        export.visibility = View.GONE
        export.setOnClickListener { exportCurrentTab() }
        editTitleLayout.addView(export, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        editExportBtn = export
        return editTitleLayout
    }

    private fun buildTabs(): View {
        val layout = LinearLayout(activity)
        layout.orientation = LinearLayout.HORIZONTAL
        // TAB_TITLES is read with the same index, so both arrays must keep the same length and
        // order.
        for (index in TAB_TYPES.indices) {
            val cell = LinearLayout(activity)
            cell.orientation = LinearLayout.VERTICAL
            cell.gravity = Gravity.CENTER
            val tvTab = TextView(activity)
            tvTab.text = TAB_TITLES[index]
            tvTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            cell.addView(tvTab, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1f).apply {
                gravity = Gravity.CENTER
            })
            val indicator = View(activity)
            indicator.setBackgroundColor(Color.parseColor("#0D53FF"))
            cell.addView(indicator, LinearLayout.LayoutParams(dp(16), dp(3)).apply { gravity = Gravity.CENTER_HORIZONTAL })
            cell.setOnClickListener { selectTab(index) }
            // Every tab cell gets weight 1, so the tabs share the width equally.
            layout.addView(cell, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
            // Each tab restyles its own text and indicator from the store in a separate coroutine.
            scope.launch { bindTabStyle(index, tvTab, indicator) }
        }
        tabItemLayout = layout
        return layout
    }

    private fun selectTab(index: Int) {
        store.dispatch(object : Reducer<LanvoVioState> {
            // Only tabIndex changes; the bindings react to the new state.
            override fun reducer(state: LanvoVioState): LanvoVioState = state.copy(tabIndex = index)
        })
    }

    /** The form shown by tab [index]: "image", "word", "excel" or "pdf". */
    fun getTabType(index: Int): String = TAB_TYPES.getOrElse(index) { TAB_TYPES[0] }

    /**
     * Image and PDF get working pages that share this window's lifecycle and store; Word, Excel
     * and any unknown type get OfficeTabSkeletonPage.
     */
    fun createTabPageView(type: String): View = when (type) {
        "image" -> ImageTabPage(activity, lifecycle, store)
        "pdf" -> PDFTabPage(activity, lifecycle, store)
        else -> OfficeTabSkeletonPage(activity)
    }

    /** Marks the title with the form of the selected tab. */
    fun changeTitleIcon(index: Int) {
        // An index outside the tabs clears the mark.
        titleIcon.text = TAB_TITLES.getOrElse(index) { "" }
    }

    private fun exportCurrentTab() {
        // For example, tabIndex 3 gives "pdf", which opens the name dialog with "pdf" as its path
        // argument; the image tab exports nothing from here.
        val type = getTabType(store.state.value.tabIndex)
        if (type != "image") {
            showExportNameDialog(type)
        }
    }

    private fun showExportNameDialog(assetPath: String) {
        // The dialog is filled with the current file name, or left empty when there is none.
        val dialog = RenameExportDialog(activity, store.state.value.fileName ?: "")
        dialog.setCallback(TextInputCallback(assetPath, this, false))
        dialog.show()
    }

    fun showLoading() {
        val view = loadingView ?: TextLoadingView().also { loadingView = it }
        // A total of 0 shows the text without a counter.
        view.show("加载中", 0, 0)
    }

    fun dismissLoading() {
        loadingView?.dismiss()
    }

    fun showLoadingError() {
        val layout = errorLayout ?: LoadErrorLayout(activity).also { errorLayout = it }
        // Retry hides the error and dispatches the same load action that activation dispatches, so
        // the asset is loaded again.
        layout.setOnRetryClickListener {
            layout.visibility = View.GONE
            store.dispatch(LifecycleCreateShowAction(null))
        }
        // The error layout is added to the content area only once and is reused after that.
        if (layout.parent == null) {
            pageParentContent.addView(layout, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        layout.visibility = View.VISIBLE
    }

    /** [type] is the string resource of the message. */
    fun showToast(type: Int) {
        ToastManager.getInstance().showToast(type, 0)
    }

    fun showChangeFileNameDialog(fileName: String?, fromMoreDialog: Boolean) {
        val dialog = RenameExportDialog(activity, fileName ?: "")
        dialog.setCallback(object : RenameExportDialog.ExportNameCallback {
            override fun onChange(newName: String?) {
                // A blank name, or one equal to the name the dialog opened with, changes nothing;
                // cancel does nothing either.
                if (!newName.isNullOrBlank() && newName != fileName) {
                    store.dispatch(ChangeAssetFileNameAction(newName, fromMoreDialog))
                }
            }

            override fun onCancel() {
            }
        })
        dialog.show()
    }

    fun showScheduleLoading(text: String, index: Int, total: Int) {
        // This uses the shared textLoadingView, not the overlay that showLoading uses.
        textLoadingView.show(text, index, total)
    }

    /** Asks before leaving: [action] runs on confirm (export), cancel leaves at once. */
    fun showExitDialog(message: String, title: String, action: () -> Any?) {
        // Only one exit dialog is kept in exitDialog at a time.
        exitDialog?.dismiss()
        val dialog = ProDialog2(activity, false, true)
        dialog.setDialogTitle(title)
        dialog.setDialogContent(message)
        dialog.setDialogType(1)
        // The buttons read "export" and "exit directly".
        dialog.setDialogButtonText("导出", "直接退出")
        dialog.setOnClickListener(DialogClickListener(action, this))
        dialog.show()
        exitDialog = dialog
        ExitDialogShowStatTask().run()
    }

    /** Leaving by back or close: Office/PDF tabs offer the export first. */
    fun onWindowExitEvent(byKey: Boolean) {
        val state = store.state.value
        // In edit mode, leaving only turns edit mode off and keeps the page open.
        if (state.showEditMode) {
            store.dispatch(object : Reducer<LanvoVioState> {
                override fun reducer(state: LanvoVioState): LanvoVioState = state.copy(showEditMode = false)
            })
            return
        }
        // The current tab type goes to ExitConfirmCallback, along with an EditStateFunction built
        // from the same state snapshot.
        ExitConfirmCallback(state, this, EditStateFunction(state, this))
            .onReceiveValue(getTabType(state.tabIndex))
    }

    /** Closes the page. */
    fun switchWindow() {
        // Later calls return at once, so the window is popped only once.
        if (closed) return
        closed = true
        // The loading overlay and the exit dialog are closed before the window leaves the stack.
        textLoadingView.dismiss()
        exitDialog?.dismiss()
        windowManager.popWindowFromCurrentStack(this, true)
    }

    override fun onWindowStateChange(windowState: Byte) {
        super.onWindowStateChange(windowState)
        when (windowState) {
            // After push-in, WindowActionTask is posted to run after the current work; after
            // pop-out, WindowCloseTask runs at once.
            STATE_AFTER_PUSH_IN -> post(WindowActionTask(this))
            STATE_AFTER_POP_OUT -> WindowCloseTask(this).run()
        }
    }

    /**
     * Converts dp to pixels, truncating the result; for example, at density 3, dp(48) is 144.
     */
    private fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()

    companion object {
        const val DEFAULT_VALUE = 0

        private val TAB_TYPES = arrayOf("image", "word", "excel", "pdf")
        private val TAB_TITLES = arrayOf("图片", "Word", "Excel", "PDF")

        // If the asset JSON fails to parse, the asset becomes null; file_name overrides the
        // asset's own name, and tab_index is clamped, so 7 becomes 3 and -1 becomes 0.
        private fun initialState(params: JSONObject): LanvoVioState {
            val asset = runCatching { params.getJSONObject("asset")?.toJavaObject(AssetItem::class.java) }.getOrNull()
            val fileName = params.getString("file_name") ?: asset?.fileName
            val tab = params.getIntValue("tab_index").coerceIn(0, TAB_TYPES.size - 1)
            return LanvoVioState(assetInfo = asset, entry = params.getString("entry"), fileName = fileName, tabIndex = tab)
        }

        /** Leaving without an export: closes the page. */
        @JvmStatic
        fun `onExitRequested$lambda$41`(state: LanvoVioState, window: AssetDetailEditWindow): Any {
            window.switchWindow()
            // Unit is returned to fit the Any return type.
            return Unit
        }

        /** The export name was given: renames the asset when it changed, then exports [assetPath]. */
        @JvmStatic
        fun `handleExportEdit$lambda$49`(assetPath: String?, window: AssetDetailEditWindow, fromMoreDialog: Boolean, newName: String?) {
            val current = window.store.state.value.fileName
            // The new name is compared with the store's current file name, and the rename is
            // dispatched before the export event is sent.
            if (!newName.isNullOrBlank() && newName != current) {
                window.store.dispatch(ChangeAssetFileNameAction(newName, fromMoreDialog))
            }
            window.store.sendEvent(LanvoVioPageEvent.ExportOfficeAssetEvent(assetPath))
        }

        /** The page left the screen: the page lifecycle ends, the views' work stops. */
        @JvmStatic
        fun `onDeActive$lambda$82`(window: AssetDetailEditWindow) {
            // The destroy action is dispatched while the scope still runs; the lifecycle then
            // stops the tab pages, and cancelling the scope last ends every binding and the event
            // observer.
            window.store.dispatch(LifecycleDestroyAction())
            window.lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
            window.scope.cancel()
        }

        /** Confirm runs the export and leaves; cancel leaves without it; closing keeps the page. */
        @JvmStatic
        fun `onExitDialogResult$lambda$7`(action: Function0<*>, window: AssetDetailEditWindow, dialog: ProDialog3?, which: Int, data: Any?) {
            when (which) {
                // Confirm records a statistic, runs the export action, then closes the page; the
                // action runs before switchWindow.
                ProDialog3.BUTTON_YES, ProDialog3.BUTTON_CONFIRM -> {
                    SaveExitClickStatTask().run()
                    action.invoke()
                    window.switchWindow()
                }
                ProDialog3.BUTTON_NO, ProDialog3.BUTTON_CANCEL -> {
                    ExitNowClickStatTask().run()
                    window.switchWindow()
                }
                else -> CloseExitDialogStatTask().run()
            }
            // The dialog is dismissed in every case.
            dialog?.dismiss()
        }

        /** The page is on screen: its lifecycle starts and the asset is loaded. */
        @JvmStatic
        fun `onActive$lambda$83$lambda$80`(window: AssetDetailEditWindow) {
            // The lifecycle is set to RESUMED before the load action is dispatched.
            window.lifecycleRegistry.currentState = Lifecycle.State.RESUMED
            window.store.dispatch(LifecycleCreateShowAction(null))
        }
    }
}
