/*
 * Captures the current frame of an embedded Flutter view into a CoverImage bitmap, and holds the
 * shared helpers that schedule refresh captures. captureToCover picks an ordered chain of
 * synchronous readers (FlutterImageView draw, TextureView read, engine renderer bitmap) and can
 * fall back to asynchronous PixelCopy. Each synchronous reader returns false without touching the
 * callback, so the next one can try, and the chain stops at the first reader that succeeds. The
 * scheduling functions share state through Kotlin Ref boxes owned by the caller: scheduleRefresh,
 * postRefreshDelayed and onRefreshFinished coordinate running and pending flags with frame
 * timestamps. startPixelCopyCapture and onDetach end through finishCapture, which reports a result
 * at most once, while cancelCapture only tears down without reporting.
 */
package app.flutter.cover

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.PixelCopy
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import com.bririlin.clouddrive.homepage.main.body.component.ui.CoverImage
import com.bririlin.flutter.NewFlutterImp
import com.alrivik.feature.flutter.NewFlutterViewWrapper
import com.alrivik.ui.resource.ResourceUtil

import fv2.KeyValueStore
import functional.Callback2
import logging.LogLevel2
import logging.Logger2

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.renderer.FlutterRenderer

import kotlin.jvm.internal.Ref
import com.ucweb.common.util.thread.ThreadManager
import java.io.File
import java.io.FileOutputStream

object FlutterCoverCapture {

    /**
     * Runs only when canCapture is true. maxRetry, isSmallScreen, isCaptureCurrent, both start
     * timestamps and onCanCaptureChanged are forwarded to BitmapCaptureCallback, which the chosen
     * path invokes with the bitmap or with null.
     */
    fun captureToCover(
        tag: String,
        curTabName: String,
        activity: Activity,
        flutterView: NewFlutterViewWrapper?,
        coverImg: CoverImage,
        canCapture: Boolean,
        onCanCaptureChanged: Callback2<Boolean, Unit>,
        handler: Handler? = null,
        maxRetry: Int = 4,
        isSmallScreen: Boolean = false,
        preferPixelCopy: Boolean = false,
        isCaptureCurrent: () -> Boolean = { true },
    ) {
        logCapture(tag, "captureToCover: ${flutterView != null} canCapture=$canCapture")
        // Returns before any side effect, so the cover's visibility and the handler queue stay
        // untouched when capture is disabled.
        if (!canCapture) return

        val t0 = System.nanoTime()
        // The cover is hidden before any path runs, and this function never sets it back to
        // visible.
        coverImg.setVisibility(View.INVISIBLE)
        // Passing null removes every pending callback and message on this handler, so work
        // scheduled earlier cannot run alongside the new capture.
        handler?.removeCallbacksAndMessages(null)
        if (flutterView == null) {
            // With no view there is nothing to read, so the failure goes straight to
            // onCanCaptureChanged rather than through the bitmap callback.
            onCanCaptureChanged.invoke(false)
            return
        }

        // 捕获路径：
        // 1. preferPixelCopy: ImageView → TextureView
        // 2. isSmallScreen: ImageView → TextureView → 引擎（SDK 29+ 且支持 native 直接调用时跳过 ImageView）
        // 3. 其它: ImageView → TextureView → PixelCopy（SDK 26+）或引擎
        val t1 = System.nanoTime()
        // One callback object is shared by every path below. A successful reader invokes it with
        // its bitmap, and each branch invokes it with null once every path that branch tries has
        // failed.
        val cacheCallback = BitmapCaptureCallback(isCaptureCurrent, t1, tag, curTabName, isSmallScreen, activity, coverImg, maxRetry, onCanCaptureChanged, t0)
        when {
            // This branch tries only the two view-based readers. When both fail it reports null
            // without trying the engine or PixelCopy.
            preferPixelCopy -> {
                // 仅尝试 ImageView，然后 TextureView（不使用引擎）
                val captured = captureFromImageView(coverImg, flutterView, cacheCallback) ||
                            captureFromTextureView(coverImg, flutterView, cacheCallback)
                if (!captured) {
                    cacheCallback.invoke(null)
                }
            }
            isSmallScreen -> {
                // Q is API 29. There, with native direct call available, the ImageView draw is
                // skipped and only the TextureView is read before the engine fallback.
                val success = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && flutterView.isNativeDirectCallAvailable) {
                    // SDK 29+ 且支持 native 直接调用：跳过 ImageView
                    captureFromTextureView(coverImg, flutterView, cacheCallback)
                } else {
                    captureFromImageView(coverImg, flutterView, cacheCallback) ||
                    captureFromTextureView(coverImg, flutterView, cacheCallback)
                }
                if (!success) {
                    logCapture("FlutterCapture", "captureBitmap: ImageView/TextureView unavailable, fallback to engine bitmap, tab=$curTabName")
                    // The engine renderer is the last resort here. A false return means no reader
                    // has invoked the callback yet, so null is reported explicitly.
                    if (!captureFromEngine(coverImg, flutterView, cacheCallback)) {
                        logCapture("FlutterCapture", "captureBitmap FAIL: all paths failed for first capture, tab=$curTabName")
                        cacheCallback.invoke(null)
                    }
                }
            }
            else -> {
                // 快速模式：优先 ImageView → TextureView，失败后尝试 PixelCopy（SDK 26+），低版本使用引擎
                if (captureFromImageView(coverImg, flutterView, cacheCallback) ||
                    captureFromTextureView(coverImg, flutterView, cacheCallback)
                ) {
                    // 成功
                } else {
                    logCapture("FlutterCapture", "captureBitmap: ImageView/TextureView unavailable, try PixelCopy, tab=$curTabName")
                    // PixelCopy needs API 26 (O), and its result arrives later. No null is
                    // reported here because captureViaPixelCopy receives the callback. Older
                    // devices use the engine reader instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        captureViaPixelCopy(activity, coverImg, curTabName, flutterView, true, cacheCallback)
                    } else {
                        val engineOk = captureFromEngine(coverImg, flutterView, cacheCallback)
                        if (!engineOk) {
                            logCapture("FlutterCapture", "captureBitmap FAIL: all paths failed for legacy sdk, tab=$curTabName")
                            cacheCallback.invoke(null)
                        }
                    }
                }
            }
        }
    }

    // ── 同帧 bitmap 读取 ─────────────────────────────────────────────────────

    /**
     * 同步方式绘制 FlutterImageView，将像素写入 bitmap。
     *
     * @return true 表示 bitmap 已被填充为有效像素；false 表示捕获失败（调用方需降级处理）。
     */
    @Suppress("ReturnCount")
    private fun captureFromImageView(
        coverImg: CoverImage,
        flutterView: NewFlutterViewWrapper,
        notifyStatusChangedCb: Callback2<Bitmap?, Unit>
    ): Boolean {
        val t0 = System.nanoTime()
        // A zero-size or not-yet-laid-out view is rejected below, which sends the caller on to the
        // next path.
        val targetView = findFlutterImageView(flutterView)
        if (targetView == null) {
            logCapture("FlutterCapture", "[ImageView] FAIL reason=not_found")
            return false
        }
        val w = targetView.width
        val h = targetView.height
        if (w <= 0 || h <= 0) {
            logCapture("FlutterCapture", "[ImageView] FAIL reason=invalid_size, size=${w}x$h")
            return false
        }
        val bmp = coverImg.obtainBitmap(w, h)
        val canvas = Canvas(bmp)
        // Clears the bitmap to transparent so whatever it held before cannot show through pixels
        // the view leaves undrawn.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        val tDraw = System.nanoTime()
        try {
            // Software draw of the view onto the bitmap. Any Throwable is logged and turned into
            // false so the caller can fall back.
            targetView.draw(canvas)
        } catch (t: Throwable) {
            logCapture("FlutterCapture", "[ImageView] FAIL reason=draw_throw, msg=${t.message}")
            return false
        }
        val drawMs = (System.nanoTime() - tDraw) / 1_000_000.0
        // The cover receives the bitmap before the callback is invoked. Keep this order if the
        // callback reads the cover.
        coverImg.applyEngineBitmap(CoverImage.EngineBitmap(bmp))
        notifyStatusChangedCb.invoke(bmp)
        val totalMs = (System.nanoTime() - t0) / 1_000_000.0
        logCapture("FlutterCapture",
            "[ImageView] SUCCESS size=${bmp.width}x${bmp.height}, drawMs=$drawMs, totalMs=$totalMs")
        return true
    }

    /**
     * 同步方式，通过 FlutterEngine renderer 直接获取像素
     */
    @Suppress("ReturnCount")
    private fun captureFromEngine(
        coverImg: CoverImage,
        flutterView: NewFlutterViewWrapper,
        notifyStatusChangedCb: Callback2<Bitmap?, Unit>,
    ): Boolean {
        val t0 = System.nanoTime()
        // The implementation and its attached engine may each be null, and either case ends as
        // engine_null.
        val impl: NewFlutterImp? = flutterView.flutterImpl
        val engine: FlutterEngine? = impl?.attachedFlutterEngine2
        if (engine == null) {
            logCapture("FlutterCapture", "[Engine] FAIL reason=engine_null")
            return false
        }

        val renderer: FlutterRenderer? = engine.renderer
        // A null renderer also yields null here and fails the path.
        val raw = renderer?.getBitmap()
        if (raw == null) {
            logCapture("FlutterCapture", "[Engine] FAIL reason=renderer_bitmap_null")
            return false
        }
        if (raw.width <= 0 || raw.height <= 0) {
            logCapture("FlutterCapture", "[Engine] FAIL reason=invalid_size, size=${raw.width}x${raw.height}")
            return false
        }
        // Hardware bitmaps exist only from API 26, hence the version check. The flag feeds only
        // the log line.
        val isHardware = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && raw.config == Bitmap.Config.HARDWARE
        logCapture("FlutterCapture",
            "[Engine] raw bitmap: config=${raw.config}, size=${raw.width}x${raw.height}, " +
            "isRecycled=${raw.isRecycled}, hasAlpha=${raw.hasAlpha()}, isHardware=$isHardware")

        // 复制为 ARGB_8888 的可变 Bitmap
        val tCopy = System.nanoTime()
        val copied = try {
            // Copying to a mutable ARGB_8888 bitmap gives a software copy. A thrown exception or a
            // null result from copy both end the path with false.
            raw.copy(Bitmap.Config.ARGB_8888, /* isMutable */ true)
        } catch (t: Throwable) {
            logCapture("FlutterCapture", "[Engine] FAIL reason=copy_throw, msg=${t.message}")
            null
        } ?: return false
        val copyMs = (System.nanoTime() - tCopy) / 1_000_000.0
        // 将复制出来的内容绘制到封面 bitmap 上，然后回收副本
        val mutableBmp = coverImg.obtainBitmap(copied.width, copied.height)
        Canvas(mutableBmp).apply {
            drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            drawBitmap(copied, 0f, 0f, null)
        }
        copied.recycle()
        val bmp = mutableBmp
        coverImg.applyEngineBitmap(CoverImage.EngineBitmap(bmp))
        notifyStatusChangedCb.invoke(bmp)
        val totalMs = (System.nanoTime() - t0) / 1_000_000.0
        logCapture("FlutterCapture",
            "[Engine] SUCCESS size=${bmp.width}x${bmp.height}, copyMs=$copyMs, totalMs=$totalMs")
        return true
    }

    /**
     * Reads the current texture content of the first TextureView found into a cover-supplied
     * bitmap sized to the view. Returns false on any failure without invoking the callback.
     */
    @Suppress("ReturnCount")
    private fun captureFromTextureView(
        coverImg: CoverImage,
        flutterView: NewFlutterViewWrapper,
        notifyStatusChangedCb: Callback2<Bitmap?, Unit>
    ): Boolean {
        val t0 = System.nanoTime()
        val textureView = findTextureView(flutterView)
        if (textureView == null) {
            // The tree is dumped only on this failure, so the log shows the hierarchy that was
            // searched.
            val tree = dumpViewTree(flutterView, 0)
            logCapture("FlutterCapture",
                    "[TextureView] FAIL reason=not_found, flutterView class=${flutterView.javaClass.simpleName}, childCount=${flutterView.childCount}, viewTree=$tree")
            return false
        }
        // isAvailable stays false until the SurfaceTexture exists, and there is nothing to read
        // before that.
        if (!textureView.isAvailable) {
            logCapture("FlutterCapture", "[TextureView] FAIL reason=not_available (SurfaceTexture not ready)")
            return false
        }
        val w = textureView.width
        val h = textureView.height
        if (w <= 0 || h <= 0) {
            logCapture("FlutterCapture", "[TextureView] FAIL reason=invalid_size, size=${w}x$h")
            return false
        }
        val bmp = coverImg.obtainBitmap(w, h)
        val tGet = System.nanoTime()
        val result = try {
            // getBitmap(Bitmap) fills and returns the passed bitmap, or returns null when the
            // texture cannot be read, so result is either bmp or null.
            textureView.getBitmap(bmp)
        } catch (t: Throwable) {
            logCapture("FlutterCapture", "[TextureView] FAIL reason=getBitmap_throw, msg=${t.message}")
            null
        }
        val getMs = (System.nanoTime() - tGet) / 1_000_000.0
        if (result == null) {
            logCapture("FlutterCapture", "[TextureView] FAIL reason=getBitmap_returned_null, getMs=$getMs")
            return false
        }
        coverImg.applyEngineBitmap(CoverImage.EngineBitmap(result))
        notifyStatusChangedCb.invoke(result)
        val totalMs = (System.nanoTime() - t0) / 1_000_000.0
        logCapture("FlutterCapture",
            "[TextureView] SUCCESS size=${result.width}x${result.height}, getMs=$getMs, totalMs=$totalMs")
        return true
    }

    /** DFS 打印 View 树结构，用于诊断 */
    private fun dumpViewTree(view: View, depth: Int): String {
        // Levels 0 through 6 are printed, and a child at depth 7 becomes a single "..." so deep
        // trees keep the log bounded. Each node is "class(WxH)" on its own line, indented two
        // spaces per level; depth 2, for example, gets four spaces.
        if (depth > 6) return "..."
        val indent = "  ".repeat(depth)
        val sb = StringBuilder()
            .append("\n").append(indent)
            .append(view.javaClass.name)
            .append("(").append(view.width).append("x").append(view.height).append(")")
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                sb.append(dumpViewTree(view.getChildAt(i), depth + 1))
            }
        }
        return sb.toString()
    }

    /** 在 View 树中按类名查找 io.flutter.embedding.android.FlutterImageView */
    private fun findFlutterImageView(view: View): View? {
        // Exact class-name match, so a subclass, whose name differs, is not found. The search is
        // depth-first pre-order and returns the first match.
        if (view.javaClass.name == "io.flutter.embedding.android.FlutterImageView") return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val found = findFlutterImageView(view.getChildAt(i))
                if (found != null) return found
            }
        }
        return null
    }

    /** 在 View 树中查找 TextureView */
    private fun findTextureView(view: View): TextureView? {
        // An is-check, so subclasses of TextureView also match. The first hit in depth-first
        // pre-order wins.
        if (view is TextureView) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val found = findTextureView(view.getChildAt(i))
                if (found != null) return found
            }
        }
        return null
    }

    // ── 封面捕获核心方法 ──────────────────────────────────────────────────────

    @SuppressLint("NewApi")
    fun captureViaPixelCopy(
        activity: Activity,
        coverImg: CoverImage,
        curTabName: String,
        flutterView: NewFlutterViewWrapper,
        async: Boolean,
        callback: Callback2<Bitmap?, Unit>,
    ) {
        // Below API 26 PixelCopy is unavailable, so the callback gets null at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            callback.invoke(null); return
        }

        // 检查 FlutterView 是否已附加到 Window
        if (!flutterView.isAttachedToWindow) {
            // A detached view has no region in the window to copy from.
            callback.invoke(null); return
        }

        // View 未完成测量时等待下一帧
        if (flutterView.width <= 0 || flutterView.height <= 0) {
            // The listener removes itself before retrying, so it fires once. If the size is still
            // zero then, the retry registers a fresh listener for the next frame. Returning true
            // lets that frame draw.
            flutterView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    flutterView.viewTreeObserver.removeOnPreDrawListener(this)
                    captureViaPixelCopy(activity, coverImg, curTabName, flutterView, async, callback)
                    return true
                }
            }); return
        }

        // 使用窗口帧缓冲来获取完整的 Flutter 帧
        val loc = IntArray(2)
        // The source rectangle starts at the view's window position and takes its size from
        // getParentSize. For example, location (0, 120) with size 1080x1800 gives Rect(0, 120,
        // 1080, 1920).
        flutterView.getLocationInWindow(loc)
        val (width, height) = getParentSize(flutterView)
        val (left, top) = loc[0] to loc[1]
        val sourceRect = Rect(left, top, left + width, top + height)

        val bitmap = coverImg.obtainBitmap(
            width,
            height,
        )
        // Returns at once. The result arrives on the main looper through PixelCopyResultListener,
        // which receives the callback.
        PixelCopy.request(
            activity.window,
            sourceRect,
            bitmap,
            PixelCopyResultListener(activity, bitmap, callback, async, flutterView, coverImg, curTabName),
            Handler(Looper.getMainLooper())
        )
    }

    // ── 缓存读写（含主题后缀）────────────────────────────────────────────────

    /**
     * 封面 PNG 写入 cache/flutter_cover/<fileName>.png（后台线程），写成后回调文件路径。
     */
    fun saveCover(activity: Activity, bitmap: Bitmap, fileName: String, onSaved: (String) -> Unit) {
        // Only the directory path is built on the calling thread. Creating the directory,
        // compressing and writing all happen inside the ThreadManager task.
        val dir = File(activity.cacheDir, "flutter_cover")
        ThreadManager.execute {
            try {
                if (!dir.exists()) dir.mkdirs()
                val file = File(dir, "$fileName.png")
                // PNG is lossless, so the quality value 100 has no effect. FileOutputStream
                // truncates any existing file with the same name.
                FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                // onSaved runs inside the same task, after use has closed the stream. On any
                // Exception only a log line is written and onSaved is never called.
                onSaved(file.absolutePath)
            } catch (e: Exception) {
                logCapture("FlutterCapture", "saveCover FAIL: ${e.message}")
            }
        }
    }

    /**
     * Keys are split by the current theme: "cover" becomes "cover_dark" or "cover_light".
     * loadValue and saveValue therefore use separate entries per theme, and a value saved under
     * one theme is not read under the other.
     */
    private fun appendThemeSuffix(key: String): String {
        val themeSuffix = if (ResourceUtil.isDarkMode()) {
            "_dark"
        } else {
            "_light"
        }
        return key + themeSuffix
    }

    fun loadValue(baseKey: String, default: String? = null): String? {
        return KeyValueStore.getString(appendThemeSuffix(baseKey), default)
    }

    fun saveValue(baseKey: String, value: String?) {
        KeyValueStore.putString(appendThemeSuffix(baseKey), value)
    }

    fun logCapture(tag: String, msg: String) {
        Logger2.log(LogLevel2.INFO, tag, msg)
    }

    // ── 刷新调度公共方法 ─────────────────────────────────────────────────────────

    /**
     * 清理截图状态，注销帧提交回调并取消待处理的 callback。
     */
    fun cancelCapture(
        captureActive: Ref.BooleanRef,
        handler: Handler,
        captureTimeoutRunnable: Runnable,
        refreshRunnable: Runnable,
        frameCallback: Ref.ObjectRef<Runnable?>,
        observer: ViewTreeObserver,
    ) {
        // Clearing captureActive first makes a later PixelCopy result see the capture as inactive.
        // This function reports nothing itself, but a copy already in flight still ends through
        // finishCapture with success false.
        captureActive.element = false
        unregisterFrameCallback(frameCallback, observer)
        handler.removeCallbacks(captureTimeoutRunnable)
        handler.removeCallbacks(refreshRunnable)
    }

    /**
     * 收到新帧时记录最新帧时间并调度刷新。
     */
    fun scheduleRefresh(
        refreshEnabled: Ref.BooleanRef,
        isCaptureCurrent: () -> Boolean,
        latestFrameTime: Ref.LongRef,
        frameTime: Long,
        refreshRunning: Ref.BooleanRef,
        refreshPending: Ref.BooleanRef,
        handler: Handler,
        refresh: Ref.ObjectRef<Runnable?>,
        lastRefreshTime: Ref.LongRef,
    ) {
        if (refreshEnabled.element && isCaptureCurrent()) {
            // maxOf keeps latestFrameTime from moving backwards when an older frame time arrives
            // late. For example, latest 500 and frame 480 leaves 500.
            latestFrameTime.element = maxOf(latestFrameTime.element, frameTime)
            postRefreshDelayed(refreshEnabled, refreshRunning, refreshPending, isCaptureCurrent, handler, refresh, lastRefreshTime)
        }
    }

    /**
     * 一次刷新结束：成功时记录已截取的帧时间，期间有更新的帧则再次调度。
     */
    fun onRefreshFinished(
        refreshRunning: Ref.BooleanRef,
        capturedFrameTime: Ref.LongRef,
        frameTime: Long,
        latestFrameTime: Ref.LongRef,
        refreshEnabled: Ref.BooleanRef,
        refreshPending: Ref.BooleanRef,
        isCaptureCurrent: () -> Boolean,
        handler: Handler,
        refresh: Ref.ObjectRef<Runnable?>,
        lastRefreshTime: Ref.LongRef,
        success: Boolean,
    ) {
        // Cleared first because postRefreshDelayed returns early while refreshRunning is true.
        refreshRunning.element = false
        if (success) {
            // Only a successful refresh records the frame it captured, so a failed one leaves
            // capturedFrameTime at its earlier value.
            capturedFrameTime.element = frameTime
        }
        // A newer frame arrived while this refresh ran, for example latest 700 after capturing
        // 600, so another refresh is requested. The post only happens once refreshPending is
        // false.
        if (latestFrameTime.element > frameTime) {
            postRefreshDelayed(refreshEnabled, refreshRunning, refreshPending, isCaptureCurrent, handler, refresh, lastRefreshTime)
        }
    }

    /**
     * 截图超时：尚未发起 PixelCopy 时以失败结束。
     */
    fun onDetach(
        captureActive: Ref.BooleanRef,
        pixelCopyStarted: Ref.BooleanRef,
        frameCallback: Ref.ObjectRef<Runnable?>,
        observer: ViewTreeObserver,
        completed: Ref.BooleanRef,
        onComplete: Callback2<Boolean, Unit>,
    ) {
        // Marking the capture inactive first means a PixelCopy already started sees captureActive
        // false in its listener and finishes with false.
        captureActive.element = false
        unregisterFrameCallback(frameCallback, observer)
        // Once PixelCopy has started, its listener makes the finishCapture call. Otherwise the
        // capture ends here as a failure.
        if (!pixelCopyStarted.element) {
            finishCapture(captureActive, completed, onComplete, frameCallback, observer, false)
        }
    }

    /**
     * 帧提交后通过 PixelCopy 截取 FlutterView 区域，叠加背景色后写入封面。
     */
    fun startPixelCopyCapture(
        captureActive: Ref.BooleanRef,
        pixelCopyStarted: Ref.BooleanRef,
        isCaptureCurrent: () -> Boolean,
        handler: Handler,
        captureTimeoutRunnable: Runnable,
        flutterView: NewFlutterViewWrapper,
        activity: Activity,
        completed: Ref.BooleanRef,
        onComplete: Callback2<Boolean, Unit>,
        frameCallback: Ref.ObjectRef<Runnable?>,
        observer: ViewTreeObserver,
        coverImg: CoverImage,
    ) {
        // Guards against double starts: a capture that is inactive, or whose copy is already
        // requested, returns without effect.
        if (!captureActive.element || pixelCopyStarted.element) return
        // A capture that is no longer current ends as a failure, and its timeout is removed so it
        // cannot fire later.
        if (!isCaptureCurrent()) {
            handler.removeCallbacks(captureTimeoutRunnable)
            finishCapture(captureActive, completed, onComplete, frameCallback, observer, false)
            return
        }
        // The flag is set before unregistering, so a frame-commit callback that runs again returns
        // at the guard above.
        pixelCopyStarted.element = true
        unregisterFrameCallback(frameCallback, observer)
        val loc = IntArray(2)
        flutterView.getLocationInWindow(loc)
        val (width, height) = getParentSize(flutterView)
        if (width <= 0 || height <= 0) {
            handler.removeCallbacks(captureTimeoutRunnable)
            finishCapture(captureActive, completed, onComplete, frameCallback, observer, false)
            return
        }
        // A temporary bitmap receives the raw window pixels. It is composited onto the cover
        // bitmap and recycled in every outcome.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        try {
            PixelCopy.request(
                activity.window,
                Rect(loc[0], loc[1], loc[0] + width, loc[1] + height),
                bitmap,
                PixelCopy.OnPixelCopyFinishedListener { result ->
                    var success = false
                    try {
                        // The result is applied only if the capture is still active and current
                        // when the copy finishes. Otherwise success stays false.
                        if (captureActive.element && isCaptureCurrent() && result == PixelCopy.SUCCESS) {
                            val cover = coverImg.obtainBitmap(width, height)
                            val canvas = Canvas(cover)
                            // Filling with the background color first means transparent Flutter
                            // pixels show that color in the cover.
                            canvas.drawColor(ResourceUtil.getColor("cd_background_color"))
                            canvas.drawBitmap(bitmap, 0f, 0f, null)
                            coverImg.setBitmap(cover)
                            coverImg.background = null
                            success = true
                        }
                    } finally {
                        // The finally block runs on success, on rejection and on an exception
                        // inside the block. The temporary bitmap is recycled, the timeout is
                        // removed and the result is reported in each case.
                        bitmap.recycle()
                        handler.removeCallbacks(captureTimeoutRunnable)
                        finishCapture(captureActive, completed, onComplete, frameCallback, observer, success)
                    }
                },
                handler,
            )
        } catch (_: RuntimeException) {
            // A RuntimeException from request means the listener will not run, so cleanup and the
            // failure report happen here.
            bitmap.recycle()
            handler.removeCallbacks(captureTimeoutRunnable)
            finishCapture(captureActive, completed, onComplete, frameCallback, observer, false)
        }
    }

    private fun unregisterFrameCallback(frameCallback: Ref.ObjectRef<Runnable?>, observer: ViewTreeObserver) {
        val callback: Runnable? = frameCallback.element
        // A ViewTreeObserver that is no longer alive throws when used, so the unregister is
        // skipped in that case. A null element means no callback is registered.
        if (callback != null && observer.isAlive) {
            observer.unregisterFrameCommitCallback(callback)
        }
    }

    /** 结束截图，结果只回调一次 */
    private fun finishCapture(
        captureActive: Ref.BooleanRef,
        completed: Ref.BooleanRef,
        onComplete: Callback2<Boolean, Unit>,
        frameCallback: Ref.ObjectRef<Runnable?>,
        observer: ViewTreeObserver,
        success: Boolean,
    ) {
        captureActive.element = false
        unregisterFrameCallback(frameCallback, observer)
        // completed makes repeated calls report once: cleanup runs every time, but onComplete
        // fires only for the first call, with that call's success value.
        if (!completed.element) {
            completed.element = true
            onComplete.invoke(success)
        }
    }

    /**
     * 延迟刷新。未启用、刷新进行中或已有待处理刷新时直接返回。
     * 距上次刷新至少间隔 250ms。
     */
    private fun postRefreshDelayed(
        refreshEnabled: Ref.BooleanRef,
        refreshRunning: Ref.BooleanRef,
        refreshPending: Ref.BooleanRef,
        isCaptureCurrent: () -> Boolean,
        handler: Handler,
        refresh: Ref.ObjectRef<Runnable?>,
        lastRefreshTime: Ref.LongRef,
    ) {
        // Setting refreshPending before posting blocks further posts until it is cleared, so a
        // burst of frames collapses into one queued refresh.
        if (refreshEnabled.element && !refreshRunning.element && !refreshPending.element && isCaptureCurrent()) {
            refreshPending.element = true
            // refresh must hold a runnable before any refresh is scheduled, because a null element
            // throws here.
            val runnable: Runnable = refresh.element
                ?: throw UninitializedPropertyAccessException("lateinit property refresh has not been initialized")
            // postAtTime uses the uptime clock, so lastRefreshTime must be on that clock too. For
            // example, last 1000 with now 1100 posts at 1250, while now 1400 posts at 1400, which
            // runs as soon as possible.
            handler.postAtTime(runnable, maxOf(SystemClock.uptimeMillis(), lastRefreshTime.element + 250L))
        }
    }
}
