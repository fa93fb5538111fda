/*
 * Shows markdown in a full-window list in one of three ways: a raw markdown string, one pre-parsed
 * node, or the streamed think content of a message view model. The title bar's back icon, the
 * hardware back key and the window-exit callback all lead to onWindowExitEvent. The two init
 * blocks run in order: the first styles the title bar and status bar by bizType, and the second
 * builds a renderer holder by mode, attaches its adapter to the RecyclerView and feeds it content.
 * markdownHolder is shared with the collector classes and the copy handler. The MainScope runs the
 * launched renders and collections, is also handed to the custom block handler, and is cancelled
 * in resetStatusBar.
 */
package com.alrivik.chat_native.contentview.markdown.preview

import com.alrivik.chat_native.contentview.markdown.MarkwonRenderMode
import com.alrivik.chat_native.contentview.markdown.setRenderMode
import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrivik.chat.trace.TraceLogger2
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.MarkDownMessageViewModel
import com.alrivik.chat_native.contentview.markdown.BaseMarkdownRenderer
import com.alrivik.chat_native.contentview.markdown.ChatMarkdownFactory
import com.alrivik.chat_native.contentview.markdown.MarkdownThemeColors
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.alrivik.ui.widget.BaseTitleBarView
import com.alrivik.ui.widget.TitleBar
import io.noties.markwon.ext.tables.Table
import com.alrivik.chat_native.contentview.markdown.TableText
import io.noties.markwon.recycler.opt.MarkwonAdapter
import io.noties.markwon.recycler.opt.NodeWrapper
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import app.bridge2.AiOfficeManagerProvider
import app.statusbar.StatusBarController
import org.commonmark.ext.gfm.tables.TableBlock
import util.DimenUtil
import com.ui.edittext.ContextMenuItem

/**
 * Acts as both the view and its own WindowCallbacks, registered in the first init block, so the
 * window manager sends exit, key, state and menu events back into this object.
 */
class MarkdownPreviewWindow(
    val markdownPreviewData: MarkdownPreviewData,
    context: Context, val windowManager: WindowManager2
) : BaseTitleBarView(context), WindowCallbacks {
    /**
     * Id given to the copy item on the right of the title bar; onRightMenuClick compares the
     * clicked item against it, so both places must use this value.
     */
    private val copyActionId = 1

    /**
     * Kotlin runs property initializers and init blocks in textual order, so this block runs
     * before scope and recyclerView exist and must not touch them.
     */
    init {
        setBackgroundColor(ResourceUtil.getColor("default_background_white"))
        windowNickName = "MarkdownPreviewWindow"
        // DS_THINK gets a titled bar with a back icon and a visible status bar; other biz types
        // keep the default bar unless handled below.
        if (markdownPreviewData.bizType == MarkdownPreviewData.BizType.DS_THINK) {
            titleBar.setTitle("深度思考")
            titleBar.setLeftIcon(ResourceUtil.getIcon("back.svg"))
            setStatusBarShow(true)
        }
        setWindowCallBacks(this)
        setEnableSwipeGesture(false)
        // Both full-screen types get an immersive, translucent status bar with dark icons and hand
        // the context to the host bridge; that cast requires the context to be an Activity, or it
        // throws.
        if (markdownPreviewData.bizType == MarkdownPreviewData.BizType.TABLE_FULL_SCREEN || markdownPreviewData.bizType == MarkdownPreviewData.BizType.CODE_FULL_SCREEN) {
            mStatusBarParam.isImmersive = true
            mStatusBarParam.isFullScreen = false
            mStatusBarParam.isTranslucent = true
            mStatusBarParam.isLightStatusBar = true
            mStatusBarParam.context = context
            setupStatusBar()
            // When the status bar controller is active, the bar is hidden rather than shown over
            // the content.
            if(StatusBarController.isEnabled()){
                setStatusBarShow(false)
            }
            AiOfficeManagerProvider.instance.getHostBridge().attachActivity(context as Activity)
            // Only the table view gets the bold title, the tinted back icon and the copy menu; the
            // code view keeps the plain bar.
            if (markdownPreviewData.bizType == MarkdownPreviewData.BizType.TABLE_FULL_SCREEN) {
                titleBar.setTitle(if (markdownPreviewData.bizType == MarkdownPreviewData.BizType.TABLE_FULL_SCREEN) "表格" else "代码")
                titleBar.titleView.typeface = Typeface.DEFAULT_BOLD
                titleBar.setLeftIcon(ResourceUtil.getIcon("back.svg", "Text_Black"))
                titleBar.titleView.setTextColor(ResourceUtil.getColor("Text_Black"))
                titleBar.titleView.visibility = VISIBLE
                titleBar.titleView.setPadding(DimenUtil.dpToPx(12f), 0, 0, 0)
                titleBar.setRightMenu(
                    ResourceUtil.getIcon("ai_chat_markdown_block_copy.png", "Text_Black"),
                    object : TitleBar.RightMenuItem {
                        override fun getItemId(): Int {
                            return copyActionId
                        }
                    })
            }
        }
    }

    /**
     * Teardown shared by exit and the state callback. It cancels the scope so running renders and
     * flow collections stop, then asks the host bridge to finish the hosting Activity; any
     * exception from that call is ignored, so exit still goes ahead.
     */
    private fun resetStatusBar() {
        scope.cancel()
        try {
            val ctx = context
            if (ctx is Activity) {
                AiOfficeManagerProvider.instance.getHostBridge().finishActivity(ctx)
            }
        } catch (e: Throwable) {

        }
    }

    /**
     * Resets first, so collectors stop before the window manager removes the window.
     */
    override fun onWindowExitEvent(withAnimation: Boolean) {
        resetStatusBar()
        windowManager.exitWindow(withAnimation);
    }

    /**
     * Acts only when the event is about this window and carries state 13, running the same reset
     * as an explicit exit.
     */
    override fun onWindowStateChange(window: AbsWindow?, state: Byte) {
        if (state.toInt() == 13 && window === this) {
            resetStatusBar()
        }
    }

    override fun popBackgroundWindow(window: AbsWindow?) {

    }

    /**
     * The back icon closes the window without animation.
     */
    override fun onLeftMenuClick(bar: TitleBar?, view: View?, item: TitleBar.LeftMenuItem?) {
        onWindowExitEvent(false)
    }

    /**
     * Copy acts only for a full-screen table whose node is a TableBlock, and only once the holder
     * exists, because its Markwon instance is needed to parse the table.
     */
    override fun onRightMenuClick(bar: TitleBar?, view: View?, item: TitleBar.RightMenuItem?) {
        if (item != null && item.itemId == copyActionId) {
            TraceLogger2.instance.log(TAG, "onCopyClick: ${markdownPreviewData.bizType}")
            var data = markdownPreviewData
            if (data.bizType == MarkdownPreviewData.BizType.TABLE_FULL_SCREEN && data.node is TableBlock) {
                if (::markdownHolder.isInitialized) {
                    val markwon = markdownHolder.markwon
                    // When Table.parse returns null, no table text is copied and no toast is
                    // shown.
                    val table = Table.parse(markwon, data.node as TableBlock)
                    if (table != null) {
                        val tableStr = TableText.toPlainText(table)
                        ToastManager.getInstance().showCommonToast("复制成功",1)
                        AiOfficeManagerProvider.instance.copyText(tableStr!!)
                    }
                    val model = data.customBlockHandler?.messageViewModel
                    if (model != null) {
                        model.answerFlow.value?.content?.let {
                            AiOfficeManagerProvider.instance.copyText(it)
                        }
                    }
                }
            }
        }
    }

    /**
     * Only AbsWindow views are looked up in the window manager; any other view has nothing behind
     * it.
     */
    override fun onGetViewBehind(view: View?): View? {
        if (view is AbsWindow) {
            return windowManager.getViewBehind(view)
        }
        return null
    }

    /**
     * Consumes the back key only on release and returns true, so the window exits once per back
     * press; key-down events and other keys return false and pass on.
     */
    override fun onWindowKeyEvent(window: AbsWindow?, keyCode: Int, event: KeyEvent?): Boolean {
        if (window != null && keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_UP) {
            onWindowExitEvent(false)
            return true
        }
        return false
    }

    /**
     * Assigned by the second init block according to mode, and read by both collectors and by
     * onRightMenuClick. It stays unset when the chosen mode's input is null. In ORIGIN_MARKDOWN
     * mode it stays unset until the launched coroutine runs, which is why the copy handler checks
     * isInitialized first.
     */
    internal lateinit var markdownHolder: BaseMarkdownRenderer

    /**
     * Main-thread scope for render and collect jobs; cancelled in resetStatusBar.
     */
    private val scope = MainScope()

    /**
     * Vertical list of rendered markdown blocks. Item animations are off so content updates redraw
     * in place, and up to 20 off-screen item views are kept for reuse.
     */
    private val recyclerView = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        background = null
        itemAnimator = null
        setItemViewCacheSize(20)
    }

    override fun onThemeChanged() {
        super.onThemeChanged()
    }

    /**
     * Placed after scope and recyclerView so both exist here. Each mode builds a holder, sets its
     * adapter on the list, and applies the dark or light theme to match the current mode, with the
     * default markdown style. A null input for the chosen mode leaves the list empty.
     */
    init {
        contentLayout.addView(recyclerView, LinearLayout.LayoutParams(-1, -1))
        when (markdownPreviewData.mode) {
            MarkdownPreviewData.Mode.ORIGIN_MARKDOWN -> {
                val markdown = markdownPreviewData.markdown
                if (markdown != null) {
                    // Holder creation and rendering run in a launched coroutine, so they happen
                    // after the constructor returns rather than inline.
                    scope.launch {
                        markdownHolder = ChatMarkdownFactory.createSimpleHolder(context);

                        markdownHolder.run {
                            recyclerView.adapter = this.adapter
                            this.adapter.setTheme(
                                if (ResourceUtil.isDarkMode()) MarkwonAdapter.Holder.Theme.DARK else MarkwonAdapter.Holder.Theme.LIGHT,
                                MarkdownThemeColors.DEFAULTS.defaultStyle()
                            )

                            // Renders the whole string once, passing true where the collectors
                            // pass the completion state.
                            markdownHolder.render(markdown, true, true)
                        }
                    }
                }
            }

            // Renders one pre-parsed node synchronously. Render mode is set to NORMAL, the node is
            // wrapped at index 0, and its info and spans are generated with this Markwon. The
            // finished list goes to the adapter after the theme is set.
            MarkdownPreviewData.Mode.PARSED_NODE -> {
                val node = markdownPreviewData.node
                if (node != null) {
                    markdownHolder = ChatMarkdownFactory.createSimpleHolder(context)

                    markdownHolder.markwon.setRenderMode(MarkwonRenderMode.NORMAL)

                    markdownHolder.run {
                        recyclerView.adapter = this.adapter

                        val newList = mutableListOf<NodeWrapper>()
                        NodeWrapper(node, 0).run {
                            newList.add(this)
                        }
                        newList.forEach {
                            it.generateNodeInfoIfNeed()
                            it.renderSpanned(this.markwon)
                        }
                        this.adapter.setTheme(
                            if (ResourceUtil.isDarkMode()) MarkwonAdapter.Holder.Theme.DARK else MarkwonAdapter.Holder.Theme.LIGHT,
                            MarkdownThemeColors.DEFAULTS.defaultStyle()
                        )
                        this.adapter.setRenderedMarkdown(markwon, newList)
                    }
                }
            }

            // Streams the think widget content of a message view model. The holder is built with a
            // custom block handler that shares this window's scope, and MarkdownTextCollector
            // renders each emitted string until the scope is cancelled.
            MarkdownPreviewData.Mode.VIEWMODEL -> {
                val vm = markdownPreviewData.viewModel as? MarkDownMessageViewModel
                if (vm != null) {
                    markdownHolder = ChatMarkdownFactory.createDefaultHolder(context, QuarkCustomBlockHandler(vm, scope,ChatMarkdownFactory.cardFactory,ChatMarkdownFactory.cardFactory))

                    markdownHolder.run {
                        recyclerView.adapter =
                            this.adapter
                        this.adapter.setTheme(
                            if (ResourceUtil.isDarkMode()) MarkwonAdapter.Holder.Theme.DARK else MarkwonAdapter.Holder.Theme.LIGHT,
                            MarkdownThemeColors.DEFAULTS.defaultStyle()
                        )

                        scope.launch {
                            if (vm !is MarkDownMessageViewModel) {
                                vm.contentStateFlow.collect(ThinkContentCollector(this@MarkdownPreviewWindow))
                            } else {
                                val thinkWidget = vm.thinkWidget
                                thinkWidget.contentFlow.collect(
                                    MarkdownTextCollector(thinkWidget, this@MarkdownPreviewWindow)
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {
        const val TAG = "MarkdownPreviewWindow"
    }

    // The window (BaseTitleBarView) and WindowCallBacks both give these; the window's own stand.
    override fun onContextMenuItemClick(item: ContextMenuItem?, userData: Any?) = super<BaseTitleBarView>.onContextMenuItemClick(item, userData)

    override fun onContextMenuShow() = super<BaseTitleBarView>.onContextMenuShow()

    override fun onContextMenuHide() = super<BaseTitleBarView>.onContextMenuHide()
}
