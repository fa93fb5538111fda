/*
 * Shows a floating TTS debug overlay: a clock line refreshed on the main thread, with timestamped
 * log lines below it. Log lines build up in an in-memory list, and each append or clear rebuilds
 * their views if the window exists. The *Async entry points check the
 * live_chat_tts_debug_window_enable setting and move to the UI thread, while the plain methods
 * touch views directly. showDebugWindow builds the view and starts the clock job, and
 * hideDebugWindow removes the view, cancels the job and drops both references.
 */
package com.alrivik.feature.livechat.debug

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import com.alrivik.model.SettingFlags
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.TextView
import com.ucweb.common.util.thread.ThreadManager
import dimen.DimenUtil
import floatwindow.FloatPermissionChecker
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The object keeps a View in a static field, which this lint suppression covers; hideDebugWindow
 * is what releases it.
 */
@SuppressLint("StaticFieldLeak")
object TTSDebugWindowHelper {
    private var debugView: View? = null
    /**
     * Coroutine that refreshes the clock text; null while no window is shown.
     */
    private var debugJob: Job? = null
    /**
     * Produces text such as 14:03:07:042, with milliseconds after the last colon.
     */
    val timeFormat = SimpleDateFormat("HH:mm:ss:SSS", Locale.CHINA)

    /** Formats with a copy of [timeFormat], so any thread may call it while the UI clock uses the shared one. */
    fun formatTime(millis: Long): String = SimpleDateFormat(timeFormat.toPattern(), Locale.CHINA).format(millis)

    /**
     * Lines are kept even while no window is shown, so opening the window later shows the full
     * history; only clearLogs shrinks the list.
     */
    private val logLines = mutableListOf<String>()
    /**
     * The setting is read on every call rather than cached.
     */
    private fun isLogEnabled(): Boolean {
        return SettingFlags.getBooleanValue("live_chat_tts_debug_window_enable", false)
    }

    @JvmStatic
    fun clearLogs() {
        logLines.clear()
        refreshLogViews()
    }

    /**
     * 只创建用于TTS调试的浮动窗口
     */
    fun showDebugWindow(context: Context) {
        val windowManager =
            context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val layoutParams = WindowManager.LayoutParams().apply {
            // With overlay permission the floating-window type is used; otherwise it falls back to
            // an application panel type.
            type = if (FloatPermissionChecker.hasPermission(context))
                FloatPermissionChecker.getWindowType()
            else WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
            // Not focusable and not touch-modal, so touches outside the overlay and key input go
            // to the app underneath.
            flags =
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            gravity = Gravity.TOP or Gravity.END
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            // Offset in pixels from the top edge, because gravity is TOP; the drag listener edits
            // this same y.
            y = 742
        }
        // The view tree is built only when none exists; because hideDebugWindow nulls it, each
        // show after a hide builds a new one.
        if (debugView == null) {
            debugView = LinearLayout(context).also { root ->
                root.orientation = LinearLayout.VERTICAL
                val bg = GradientDrawable()
                bg.setColor(ResourceUtil.getColor("page_bg_grey"))
                bg.cornerRadius = ResourceUtil.convertDipToPixels(8f)
                root.background = bg
                val padding = DimenUtil.dpToPx(16f)
                root.setPadding(padding, padding, padding, padding)

                TextView(context).apply {
                    // Fixed id 100 lets the clock job find this text view later.
                    id = 100
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                    text = timeFormat.format(System.currentTimeMillis())
                    setTextColor(ResourceUtil.getColor("default_maintext_gray"))
                }.also { root.addView(it) }

                LinearLayout(context).apply {
                    // Fixed id 101 marks the container that refreshLogViews fills with log lines.
                    id = 101
                    orientation = LinearLayout.VERTICAL
                }.also {
                    root.addView(
                        it, LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    )
                }
            }
        }
        windowManager.addView(debugView, layoutParams)
        // The listener gets the same layoutParams instance used to add the view, so its changes to
        // y move this window.
        debugView?.setOnTouchListener(WindowDragTouchListener(windowManager, layoutParams))
        // MainScope runs on the main dispatcher, so the loop may set view text directly; it runs
        // until hideDebugWindow cancels it, and delay is where that cancellation takes effect.
        debugJob = MainScope().launch {
            while (true) {
                debugView?.let { debugWindow ->
                    debugWindow.findViewById<TextView?>(100)?.let {
                        it.text = timeFormat.format(System.currentTimeMillis())
                    }
                }
                // A 3 ms pause keeps the millisecond field close to live.
                delay(3)
            }
        }
    }

    /**
     * If no window is shown, only the job and view references are reset; the context is used only
     * to reach the WindowManager.
     */
    fun hideDebugWindow(context: Context) {
        debugView?.let {
            val windowManager =
                context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            windowManager.removeView(it)
        }
        debugJob?.cancel()
        debugView = null
        debugJob = null
    }

    /**
     * The caller supplies an already formatted time string, such as formatTime output, and it is
     * joined to the message with one space.
     */
    fun appendLog(time: String, message: String) {
        logLines.add("$time $message")
        refreshLogViews()
    }

    /**
     * Every row is rebuilt from logLines, one TextView per line on each change; nothing happens
     * when the window or its container is absent.
     */
    private fun refreshLogViews() {
        debugView?.let { debugView ->
            (debugView.findViewById<LinearLayout?>(101))?.let { container ->
                container.removeAllViews()
                logLines.forEach {
                    TextView(container.context).apply {
                        text = it
                        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                        setTextColor(ResourceUtil.getColor("default_maintext_gray"))
                        gravity = Gravity.START
                    }.also { textView ->
                        container.addView(
                            textView,
                            LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            ).apply {
                                topMargin = DimenUtil.dpToPx(10f)
                            }
                        )
                    }
                }
            }
        }
    }

    class WindowDragTouchListener(
        private val windowManager: WindowManager,
        private val layoutParams: WindowManager.LayoutParams
    ) : View.OnTouchListener {

        private var lastRawTouchY = 0f
        /**
         * Holds the window's y at ACTION_DOWN, a layout offset rather than a touch position.
         */
        private var lastTouchY = 0

        // Drags the window vertically only
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
            val params = layoutParams
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastTouchY = params.y
                    lastRawTouchY = motionEvent.rawY
                    return true
                }

                MotionEvent.ACTION_MOVE -> {
                    // The new y is the starting offset plus how far the finger has moved since the
                    // press. For example, with the window at 742 and the finger moving from raw
                    // 900 to 1000, y becomes 842.
                    params.y = lastTouchY + (motionEvent.rawY - lastRawTouchY).toInt()
                    windowManager.updateViewLayout(view, params)
                    return true
                }
            }

            // Up, cancel and other actions are not consumed.
            return false
        }
    }

    fun logMessage(log: String) {
        if (isLogEnabled().not()) return
        // The timestamp is taken on the calling thread before the hop, so it marks when the
        // message was logged. It uses formatTime because this may run off the main thread.
        val time = formatTime(System.currentTimeMillis())
        // On this path logLines is changed only on the UI thread.
        ThreadManager.runOnUiThread { appendLog(time, log) }
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun clearLogsAsync() {
        if (isLogEnabled().not()) return
        // Unlike clearLogs, this posts a TtsDebugTask to the UI thread, and only when the setting
        // is on.
        ThreadManager.runOnUiThread(TtsDebugTask())
    }

    fun hideDebugWindowAsync(context: Context) {
        if (isLogEnabled().not()) return
        ThreadManager.runOnUiThread { hideDebugWindow(context) }
    }

    fun showDebugWindowAsync(context: Context) {
        if (isLogEnabled().not()) return
        ThreadManager.post(2) { showDebugWindow(context) }
    }
}
