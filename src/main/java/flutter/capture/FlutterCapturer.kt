/*
 * Captures the current Flutter frame into a bitmap supplied by a CoverImage, trying several
 * sources in turn: a FlutterImageView drawn onto a canvas, then a TextureView's getBitmap, then
 * either the engine renderer's bitmap or an asynchronous PixelCopy of the window. Each synchronous
 * path fills a bitmap from coverImg.obtainBitmap, hands it to coverImg.prepareEngineBitmap and
 * then to the shared callback, or returns false without touching the callback so the next path can
 * run. The PixelCopy path finishes later on the main looper through PixelCopyFinishListener. The
 * object also stores string values under keys suffixed with the current theme, and sends capture
 * logs through one logger.
 */
package flutter.capture

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import app.log.FallbackDelegatingLogger
import app.log.Logger2
import com.bririlin.clouddrive.homepage.main.body.component.ui.CoverImage
import com.alrivik.feature.flutter.NewFlutterViewWrapper
import com.alrivik.ui.resource.ResourceUtil
import fv2.KeyValueStore

object FlutterCapturer {

    /**
     * The cover is hidden and pending coverHandler messages are dropped before the null check, so
     * a missing view still leaves the cover invisible and reports false through
     * onCanCaptureChanged. The && short-circuits, so the TextureView path runs only when the
     * ImageView path returned false. coverRetryOnce picks the last resort: the engine bitmap for a
     * first capture, or PixelCopy on API 26+ (engine below it) for a normal one.
     */
    fun captureToCover(
        tag: String,
        curTabName: String,
        activity: Activity,
        flutterView: NewFlutterViewWrapper?,
        coverImg: CoverImage,
        canCapture: Boolean,
        onCanCaptureChanged: (Any?) -> Unit,
        coverHandler: Handler? = null,
        coverMaxRetry: Int = 4,
        coverRetryOnce: Boolean = false,
    ) {
        logCapture(tag, "captureToCover: ${flutterView != null} canCapture=$canCapture")
        if (!canCapture) {
            return
        }
        // startTime is read before the cover is hidden and the handler is cleared, while
        // captureStartTime is read only after the null check; both go to CoverCaptureCallback.
        val startTime = System.nanoTime()
        coverImg.visibility = View.INVISIBLE
        coverHandler?.removeCallbacksAndMessages(null)
        if (flutterView == null) {
            onCanCaptureChanged.invoke(false)
            return
        }
        val captureStartTime = System.nanoTime()
        val callback = CoverCaptureCallback(
            captureStartTime,
            tag,
            curTabName,
            coverRetryOnce,
            activity,
            coverImg,
            coverMaxRetry,
            onCanCaptureChanged,
            startTime,
        )
        if (coverRetryOnce) {
            // 首次截图：ImageView/TextureView 都不可用时回退到引擎 bitmap
            if (!captureFromImageView(coverImg, flutterView, callback) &&
                !captureFromTextureView(coverImg, flutterView, callback)
            ) {
                logCapture(
                    "FlutterCapture",
                    "captureBitmap: ImageView/TextureView unavailable, fallback to engine bitmap, tab=$curTabName"
                )
                if (!captureFromEngine(coverImg, flutterView, callback)) {
                    logCapture(
                        "FlutterCapture",
                        "captureBitmap FAIL: all paths failed for first capture, tab=$curTabName"
                    )
                    // Each failed synchronous path returns false without calling the callback, so
                    // this null is the callback's only invocation when every path fails.
                    callback.invoke(null)
                }
            }
            // Keeps a first capture from falling through into the PixelCopy branch below.
            return
        }
        // 普通截图：ImageView/TextureView 都不可用时用 PixelCopy，低于 API 26 时回退到引擎 bitmap
        if (!captureFromImageView(coverImg, flutterView, callback) &&
            !captureFromTextureView(coverImg, flutterView, callback)
        ) {
            logCapture(
                "FlutterCapture",
                "captureBitmap: ImageView/TextureView unavailable, try PixelCopy, tab=$curTabName"
            )
            // PixelCopy.request needs API 26; captureWithPixelCopy repeats this check itself.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                captureWithPixelCopy(activity, coverImg, curTabName, flutterView, fallbackEnabled = true, callback = callback)
            } else {
                if (!captureFromEngine(coverImg, flutterView, callback)) {
                    logCapture(
                        "FlutterCapture",
                        "captureBitmap FAIL: all paths failed for legacy sdk, tab=$curTabName"
                    )
                    callback.invoke(null)
                }
            }
        }
    }

    /**
     * 从 FlutterEngine 的 renderer 获取 bitmap，拷贝后绘制到封面 bitmap
     */
    private fun captureFromEngine(
        coverImg: CoverImage,
        flutterViewWrapper: NewFlutterViewWrapper,
        onBitmap: (Bitmap?) -> Unit
    ): Boolean {
        // Returns false without calling onBitmap when the engine, the renderer bitmap, a positive
        // size or the copy is missing. On success the frame is copied into a mutable ARGB_8888
        // bitmap first, because a HARDWARE-config bitmap cannot be drawn onto a software Canvas.
        val startTime = System.nanoTime()
        val engine = flutterViewWrapper.flutterImpl?.getEngine() ?: run {
            logCapture("FlutterCapture", "[Engine] FAIL reason=engine_null")
            return false
        }
        val renderer = engine.renderer
        var raw = renderer?.bitmap
        if (raw == null) {
            logCapture("FlutterCapture", "[Engine] FAIL reason=renderer_bitmap_null")
            return false
        }
        if (raw.width <= 0 || raw.height <= 0) {
            logCapture("FlutterCapture", "[Engine] FAIL reason=invalid_size, size=${raw.width}x${raw.height}")
            return false
        }

        // Only used in the log line below; the copy at 143 is made whatever the config is.
        val isHardware = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            raw.config == Bitmap.Config.HARDWARE
        val rawConfig = raw.config
        val rawWidth = raw.width
        val rawHeight = raw.height
        val rawIsRecycled = raw.isRecycled
        val rawHasAlpha = raw.hasAlpha()
        logCapture(
            "FlutterCapture",
            "[Engine] raw bitmap: config=$rawConfig, size=${rawWidth}x${rawHeight}, isRecycled=${rawIsRecycled}, hasAlpha=${rawHasAlpha}, isHardware=$isHardware"
        )

        // 直接拷贝到软件 Bitmap
        val copyStartTime = System.nanoTime()
        var copy: Bitmap? = null
        try {
            // copy can both throw and return null; each case is treated as a failure.
            copy = raw.copy(Bitmap.Config.ARGB_8888, true)
        } catch (e: Throwable) {
            logCapture("FlutterCapture", "[Engine] FAIL reason=copy_throw, msg=${e.message}")
            return false
        }
        if (copy == null) {
            return false
        }
        val copyTimeMs = (System.nanoTime() - copyStartTime) / 1000000.0

        val result = coverImg.obtainBitmap(copy.width, copy.height)
        val canvas = Canvas(result)
        // Clears whatever pixels the obtained bitmap already holds, so transparent parts of the
        // frame show nothing older.
        canvas.drawColor(android.graphics.Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        canvas.drawBitmap(copy, 0f, 0f, null)
        // The copy is recycled once drawn, because result now holds its own pixels.
        copy.recycle()
        // The cover receives the bitmap before the callback runs, matching the order in the other
        // two paths.
        coverImg.prepareEngineBitmap(CoverImage.EngineBitmap(result))
        onBitmap.invoke(result)
        val totalTimeMs = (System.nanoTime() - startTime) / 1000000.0
        logCapture(
            "FlutterCapture",
            "[Engine] SUCCESS size=${result.width}x${result.height}, copyMs=$copyTimeMs, totalMs=$totalTimeMs"
        )
        return true
    }

    /**
     * 从 FlutterImageView 直接 draw 到封面 bitmap
     */
    private fun captureFromImageView(
        coverImg: CoverImage,
        flutterViewWrapper: NewFlutterViewWrapper,
        onBitmap: (Bitmap?) -> Unit
    ): Boolean {
        // The view is found by exact class name and drawn through View.draw into a bitmap of its
        // own size; a zero size or a throwing draw returns false.
        val startTime = System.nanoTime()
        // 搜索 FlutterImageView
        val imageView = findFlutterImageView(flutterViewWrapper) ?: run {
            logCapture("FlutterCapture", "[ImageView] FAIL reason=not_found")
            return false
        }

        val width = imageView.width
        val height = imageView.height
        if (width <= 0 || height <= 0) {
            logCapture("FlutterCapture", "[ImageView] FAIL reason=invalid_size, size=${width}x${height}")
            return false
        }

        // 直接 draw(canvas)
        val bitmap = coverImg.obtainBitmap(width, height)
        val canvas = Canvas(bitmap)
        // Same clearing as in captureFromEngine, needed before View.draw paints over the bitmap.
        canvas.drawColor(android.graphics.Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

        val drawStartTime = System.nanoTime()
        try {
            imageView.draw(canvas)
        } catch (e: Throwable) {
            logCapture("FlutterCapture", "[ImageView] FAIL reason=draw_throw, msg=${e.message}")
            return false
        }
        val drawTimeMs = (System.nanoTime() - drawStartTime) / 1000000.0
        coverImg.prepareEngineBitmap(CoverImage.EngineBitmap(bitmap))
        onBitmap.invoke(bitmap)
        val totalTimeMs = (System.nanoTime() - startTime) / 1000000.0
        logCapture(
            "FlutterCapture",
            "[ImageView] SUCCESS size=${bitmap.width}x${bitmap.height}, drawMs=$drawTimeMs, totalMs=$totalTimeMs"
        )
        return true
    }

    private fun captureFromTextureView(
        coverImg: CoverImage,
        flutterViewWrapper: NewFlutterViewWrapper,
        onBitmap: (Bitmap?) -> Unit
    ): Boolean {
        // Needs a TextureView whose SurfaceTexture is available and whose size is positive.
        // getBitmap fills the bitmap passed in and the returned bitmap is the one used.
        val startTime = System.nanoTime()
        val captureView = findTextureView(flutterViewWrapper) ?: run {
            logCapture(
                "FlutterCapture",
                "[TextureView] FAIL reason=not_found, flutterView class=${flutterViewWrapper.javaClass.simpleName}, childCount=${flutterViewWrapper.childCount}, viewTree=${dumpViewTree(flutterViewWrapper, 0)}"
            )
            return false
        }
        if (!captureView.isAvailable) {
            logCapture("FlutterCapture", "[TextureView] FAIL reason=not_available (SurfaceTexture not ready)")
            return false
        }
        val width = captureView.width
        val height = captureView.height
        if (width <= 0 || height <= 0) {
            logCapture("FlutterCapture", "[TextureView] FAIL reason=invalid_size, size=${width}x${height}")
            return false
        }
        val bitmap = coverImg.obtainBitmap(width, height)
        val getBitmapStartTime = System.nanoTime()
        var getBitmapResult: Bitmap? = null
        try {
            getBitmapResult = captureView.getBitmap(bitmap)
        } catch (e: Throwable) {
            // A throw leaves getBitmapResult null, so the check below also fails and logs a second
            // line.
            logCapture("FlutterCapture", "[TextureView] FAIL reason=getBitmap_throw, msg=${e.message}")
        }
        val getBitmapTimeMs = (System.nanoTime() - getBitmapStartTime) / 1000000.0
        if (getBitmapResult == null) {
            logCapture(
                "FlutterCapture",
                "[TextureView] FAIL reason=getBitmap_returned_null, getMs=$getBitmapTimeMs"
            )
            return false
        }
        coverImg.prepareEngineBitmap(CoverImage.EngineBitmap(getBitmapResult))
        onBitmap.invoke(getBitmapResult)
        val totalTimeMs = (System.nanoTime() - startTime) / 1000000.0
        logCapture(
            "FlutterCapture",
            "[TextureView] SUCCESS size=${getBitmapResult.width}x${getBitmapResult.height}, getMs=$getBitmapTimeMs, totalMs=$totalTimeMs"
        )
        return true
    }

    /** 深度遍历 View 树，输出层级信息用于排查 TextureView 查找失败 */
    private fun dumpViewTree(view: View, depth: Int): String {
        // Depth 0 is the wrapper; any view at depth 7 or below is printed as "..." and its subtree
        // is skipped.
        if (depth > 6) return "..."
        val indent = "  ".repeat(depth)
        val sb = StringBuilder()
        sb.append("\n${indent}${view.javaClass.name}(${view.width}x${view.height})")
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                sb.append(dumpViewTree(view.getChildAt(i), depth + 1))
            }
        }
        return sb.toString()
    }

    private fun findTextureView(view: View): TextureView? {
        // Depth-first, pre-order search; the first TextureView found wins, even if later siblings
        // hold others.
        if (view is TextureView) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                findTextureView(view.getChildAt(i))?.let { return it }
            }
        }
        return null
    }

    /**
     * 按类名搜索 FlutterImageView
     */
    private fun findFlutterImageView(view: View): View? {
        // Exact name match, so a subclass of FlutterImageView is not found.
        if (view.javaClass.name == "io.flutter.embedding.android.FlutterImageView") return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                findFlutterImageView(view.getChildAt(i))?.let { return it }
            }
        }
        return null
    }

    /**
     * With no size yet, it registers a one-shot pre-draw listener and retries; if the size is
     * still zero, the retry registers another listener. The copy rectangle starts at the view's
     * window position but takes its size from measureContentSize, which may be an ancestor's size.
     * Example: view at (0, 200), content 1080x1800 gives Rect(0, 200, 1080, 2000).
     */
    @SuppressLint("NewApi")
    fun captureWithPixelCopy(
        activity: Activity,
        coverImg: CoverImage,
        curTabName: String,
        flutterView: NewFlutterViewWrapper,
        fallbackEnabled: Boolean,
        callback: (Bitmap?) -> Unit
    ) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            callback.invoke(null)
            return
        }
        // A detached view gets null at once, with no retry.
        if (!flutterView.isAttachedToWindow) {
            callback.invoke(null)
            return
        }
        val width = flutterView.width
        val height = flutterView.height
        if (width <= 0 || height <= 0) {
            // 尚未布局，等下一次绘制前重试
            flutterView.viewTreeObserver.addOnPreDrawListener(object :
                ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // Removed before the retry so each registration fires once.
                    flutterView.viewTreeObserver.removeOnPreDrawListener(this)
                    captureWithPixelCopy(activity, coverImg, curTabName, flutterView, fallbackEnabled, callback)
                    // Returning true lets the current draw go ahead.
                    return true
                }
            })
            return
        }
        val locationInWindow = IntArray(2)
        flutterView.getLocationInWindow(locationInWindow)
        val (contentWidth, contentHeight) = ViewUtils.measureContentSize(flutterView)
        val left = locationInWindow[0]
        val top = locationInWindow[1]
        val rect = Rect(left, top, left + contentWidth, top + contentHeight)
        // dest matches the rect size, as PixelCopy scales the source rect into the destination
        // bitmap.
        val dest = coverImg.obtainBitmap(contentWidth, contentHeight)
        PixelCopy.request(
            activity.window,
            rect,
            dest,
            PixelCopyFinishListener(
                activity,
                dest,
                callback,
                fallbackEnabled,
                flutterView,
                coverImg,
                curTabName,
            ),
            Handler(Looper.getMainLooper())
        )
    }

    private const val THEME_DARK = "dark"
    private const val THEME_LIGHT = "light"

    /**
     * The key is resolved from the current theme on every call, so a value written in light mode
     * is not read back in dark mode.
     */
    fun getThemedValue(baseKey: String, defaultValue: String? = null): String? {
        return KeyValueStore.getString(themedKey(baseKey), defaultValue)
    }

    fun putThemedValue(baseKey: String, value: String?) {
        KeyValueStore.putString(themedKey(baseKey), value)
    }

    private fun themedKey(baseKey: String): String {
        // For example, baseKey "cover" becomes "cover_dark" in dark mode and "cover_light"
        // otherwise.
        val suffix = if (ResourceUtil.isDarkMode()) THEME_DARK else THEME_LIGHT
        return "${baseKey}_$suffix"
    }

    fun logCapture(tag: String, msg: String) {
        val logger: Logger2 = FallbackDelegatingLogger.instance
        logger.log(tag, msg)
    }
}
