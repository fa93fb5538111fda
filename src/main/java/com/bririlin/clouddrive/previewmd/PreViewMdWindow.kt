package com.bririlin.clouddrive.previewmd

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.TextView
import com.bririlin.browser.R
import com.bririlin.clouddrive.previewmd.data.MdPreviewRequest
import com.bririlin.clouddrive.previewmd.ui.ReaderColors
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.TitleBar
import io.noties.markwon.Markwon
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.ui.edittext.ContextMenuItem

/**
 * The window that previews a Markdown document ([request]: the document's URI, its local path and
 * name): a title bar with the file name and a back button, and the rendered document below it,
 * which can be scrolled. The document is read off the main thread (at most [MAX_DOCUMENT_BYTES]);
 * when it can't be read a notice takes its place. Back and the title bar's back button close the
 * window through [onClose]; [release] frees it and tells the controller through
 * [onReleaseRequested].
 */
@SuppressLint("ViewConstructor")
class PreViewMdWindow(
    context: Context,
    private val windowManager: WindowManager2?,
    private val activity: Activity,
    private val request: MdPreviewRequest,
    private val onClose: (PreViewMdWindow) -> Unit,
    private val onReleaseRequested: (PreViewMdWindow) -> Unit,
) : AbsWindow(context), WindowCallBacks {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var titleBar: TitleBar? = null
    private var scrollView: ScrollView? = null
    private var contentView: TextView? = null
    private var markdown: String? = null
    private var failed = false
    private var shown = false
    private var released = false

    init {
        setWindowCallBacks(this)
    }

    /** Builds the title bar and content and starts reading the document. */
    fun initPage() {
        val ctx = context
        val titleBarHeight = ResourceUtil.getDimension(R.dimen.common_titlebar_height).toInt()
        val padding = dp(16f)
        val text = TextView(ctx).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            setLineSpacing(0f, 1.3f)
            setPadding(padding, padding, padding, padding)
            setTextIsSelectable(true)
        }
        contentView = text
        val scroll = ScrollView(ctx).apply {
            isFillViewport = true
            addView(text, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        }
        scrollView = scroll
        layerContainer.addView(scroll, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT).apply { topMargin = titleBarHeight })

        titleBar = TitleBar(ctx).apply {
            setTitle(request.fileName)
            setLeftIcon(ResourceUtil.getDrawable("back.svg"))
            setRightVisible(false)
            setOnTitleBarClickListener(PreviewTitleBarListener(this@PreViewMdWindow))
        }
        layerContainer.addView(titleBar?.getView(), FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))

        refreshTheme()
        loadDocument()
    }

    private fun loadDocument() {
        scope.launch {
            val result = withContext(Dispatchers.IO) { runCatching { readDocument() } }
            if (released) return@launch
            result.onSuccess { md ->
                markdown = md
                failed = false
                render()
            }.onFailure {
                failed = true
                contentView?.gravity = Gravity.CENTER
                contentView?.setText(R.string.cd_md_open_failed)
            }
        }
    }

    /** The document's text: from its URI, else from its local path. */
    private fun readDocument(): String {
        val bytes = try {
            activity.contentResolver.openInputStream(request.origin)?.use { readCapped(it) }
                ?: throw IOException("Unable to open ${request.origin}")
        } catch (e: Exception) {
            if (request.localPath.isEmpty()) throw e
            val file = File(request.localPath)
            if (!file.isFile || !file.canRead()) throw e
            file.inputStream().use { readCapped(it) }
        }
        return bytes.toString(Charsets.UTF_8)
    }

    private fun readCapped(stream: InputStream): ByteArray {
        val output = ByteArrayOutputStream()
        val buffer = ByteArray(32 * 1024)
        while (true) {
            val read = stream.read(buffer)
            if (read < 0) break
            if (output.size().toLong() + read > MAX_DOCUMENT_BYTES) {
                throw IOException("Document exceeds ${MAX_DOCUMENT_BYTES / (1024 * 1024)} MiB")
            }
            output.write(buffer, 0, read)
        }
        return output.toByteArray()
    }

    private fun render() {
        val text = contentView ?: return
        val md = markdown ?: return
        text.gravity = Gravity.START
        Markwon.create(context).setMarkdown(text, md)
    }

    /** Applies the reader colours of the current theme. */
    fun refreshTheme() {
        val colors = ReaderColors()
        setBackgroundColor(colors.background)
        scrollView?.setBackgroundColor(colors.background)
        contentView?.setTextColor(if (failed) colors.commentsText else colors.mainText)
        contentView?.setLinkTextColor(colors.accent)
        titleBar?.onThemeChanged()
        titleBar?.setLeftIcon(ResourceUtil.getDrawable("back.svg"))
    }

    /** The window came to the front. */
    fun onShown() {
        if (released || shown) return
        shown = true
    }

    /** The window went to the back or the app paused. */
    fun onHidden() {
        shown = false
    }

    /** Closes the window (the controller removes it from the stack and releases it). */
    fun close() {
        if (released) return
        onClose(this)
    }

    /** Frees the window; it can't be shown again. */
    fun release() {
        if (released) return
        released = true
        shown = false
        scope.cancel()
        contentView?.text = null
        markdown = null
        onReleaseRequested(this)
    }

    override fun onWindowKeyEvent(window: AbsWindow, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            close()
            return true
        }
        return keyCode == KeyEvent.KEYCODE_BACK
    }

    private fun dp(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()

    companion object {
        /** The largest document the window reads, in bytes (16 MiB). */
        const val MAX_DOCUMENT_BYTES = 16L * 1024 * 1024
    }

    // The window (AbsWindow) and WindowCallBacks both give these; the window's own stand.
    override fun onContextMenuItemClick(item: ContextMenuItem?, userData: Any?) = super<AbsWindow>.onContextMenuItemClick(item, userData)

    override fun onContextMenuShow() = super<AbsWindow>.onContextMenuShow()

    override fun onContextMenuHide() = super<AbsWindow>.onContextMenuHide()
}
