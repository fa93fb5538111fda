/*
 * Builds a three-photo collage for the 4x2 album story widget from images already saved on disk,
 * and pushes it to each widget instance registered for AlbumStoryMiddleAppWidgetProvider. Both
 * loadAndDisplayImages and onWidgetSizeChanged end in resetWidgetState, which runs
 * displayFromLocalImages on a worker thread. That step reads the preload prefs, picks three fids,
 * decodes their files and calls createCollageBitmap, then posts showCollageOnWidget to the main
 * thread. The volatile dp sizes imageWidth and imageHeight are written by onWidgetSizeChanged and
 * read by the decode and collage steps. renderGuard is marked before decoding and committed once,
 * either on failure or after the main-thread push.
 */
package com.alrivik.feature.appwidget.albumwall

import android.app.PendingIntent
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.text.TextUtils
import android.view.View
import androidx.core.graphics.createBitmap
import androidx.core.graphics.scale
import androidx.core.graphics.toColorInt
import com.bririlin.browser.R
import com.alrivik.feature.appwidget.AppWidgetDataFetcher
import com.alrivik.feature.appwidget.album.BaseAlbumAppWidgetManager
import app.widget2.WidgetLogger
import app.widget2.WidgetPrefs
import app.widget2.WidgetThreads
import widgetdata.WidgetDataLoader
import java.io.File
import kotlin.math.max
import kotlin.math.min

class AlbumWallStoryWidgetManager private constructor() : BaseAlbumAppWidgetManager() {

    /**
     * Per-image size in dp, not pixels, defaulting to the design size; volatile because it is
     * written by the size-change caller and read on the worker thread.
     */
    @Volatile
    private var imageWidth: Int = 120

    @Volatile
    private var imageHeight: Int = 141

    /**
     * One guard per singleton, so duplicate suppression covers every render request this manager
     * queues.
     */
    private val renderGuard = CollageRenderGuard()

    companion object {
        // 设计参数
        private const val DESIGN_IMAGE_WIDTH_DP = 120f
        private const val DESIGN_IMAGE_HEIGHT_DP = 141f
        // Design content area; onWidgetSizeChanged divides the measured content area by it to get
        // the image scale factor.
        private const val DESIGN_CONTENT_WIDTH_DP = 291f  // 291x128 显示区域
        private const val DESIGN_CONTENT_HEIGHT_DP = 128f

        @Volatile
        private var sInstance: AlbumWallStoryWidgetManager? = null

        // Double-checked locking on the companion; the volatile sInstance lets other threads see
        // the fully built instance, so init and initManager run once.
        @JvmStatic
        fun getInstance(): AlbumWallStoryWidgetManager {
            if (sInstance == null) {
                synchronized(this) {
                    if (sInstance == null) {
                        sInstance = AlbumWallStoryWidgetManager()
                    }
                }
            }
            return sInstance!!
        }

        /**
         * 在 Widget 上展示拼图
         */
        private fun showCollageOnWidget(self: AlbumWallStoryWidgetManager, bitmap: Bitmap, storyId: String, signature: String) {
            // Becomes true once at least one widget has been pushed; later failures in the loop do
            // not reset it.
            var renderSucceeded = false
            try {
                val className = AlbumStoryMiddleAppWidgetProvider::class.java.name
                val widgetPrefs = WidgetPrefs.getInstance(self.context)
                val widgetInfoList = WidgetDataLoader.getInstance(self.context).widgetDataLoad()
                val title = widgetPrefs.get("widget_preload_title", "") as String

                // A null list throws here and is caught below, leaving renderSucceeded false so
                // the signature is released.
                for (widgetInfo in widgetInfoList!!) {
                    val widgetIdStr = widgetInfo.getString("widget_id")
                    val receiverClassName = widgetInfo.getString("widget_receiver")
                    // Only entries whose receiver is this provider are updated. A non-numeric id
                    // makes toInt throw, which ends the loop; widgets pushed earlier still count
                    // as success.
                    if (!TextUtils.isEmpty(widgetIdStr) && className == receiverClassName) {
                        val widgetId = widgetIdStr!!.toInt()
                        val views = self.buildRemoteViews(widgetId)

                        // Shows the content layout and hides the placeholder, so a widget that
                        // showed the default image switches to the collage.
                        views.setInt(
                            R.id.album_appwidget_content_layout,
                            "setVisibility", View.VISIBLE
                        )
                        views.setInt(
                            R.id.album_default_image,
                            "setVisibility", View.GONE
                        )

                        // Every matching widget receives the same collage bitmap instance.
                        views.setImageViewBitmap(R.id.album_flipper_image_0, bitmap)
                        views.setInt(
                            R.id.album_flipper_image_0,
                            "setVisibility", View.VISIBLE
                        )

                        // An empty title leaves whatever text the layout already shows.
                        if (!TextUtils.isEmpty(title)) {
                            views.setTextViewText(R.id.album_appwidget_text, title)
                        }

                        val intent = self.createStoryDetailIntent(storyId)
                        // Using widgetId as the request code gives each widget its own
                        // PendingIntent, and FLAG_UPDATE_CURRENT replaces the story id held by
                        // that widget's earlier intent.
                        val pendingIntent = PendingIntent.getActivity(
                            self.context,
                            widgetId,
                            intent,
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )
                        views.setOnClickPendingIntent(R.id.album_appwidget_content_layout, pendingIntent)

                        val timestamp = System.currentTimeMillis()
                        self.pushWidget(views, widgetId, timestamp)
                        renderSucceeded = true
                        WidgetLogger.appendLog(
                            self.getWidgetName() + ",showCollageOnWidget success widgetId=" + widgetIdStr
                        )
                    }
                }
            } catch (e: Exception) {
                WidgetLogger.appendLog(self.getWidgetName() + ",showCollageOnWidget error: " + e.message)
            }
            // Placed outside the try so it also runs after an exception. A failure clears the
            // in-flight entry so the same signature can be tried again.
            self.renderGuard.commitSignature(signature, renderSucceeded)
        }

        /**
         * 从本地预加载的图片拼图
         */
        private fun displayFromLocalImages(self: AlbumWallStoryWidgetManager) {
            try {
                val cacheDir = self.getImageDir()
                // These early returns happen before tryMarkRendered, so there is no signature to
                // release.
                if (!cacheDir.exists() || !cacheDir.isDirectory) {
                    WidgetLogger.appendLog(self.getWidgetName() + ",displayFromLocalImages: no local image dir")
                    return
                }

                val widgetPrefs = WidgetPrefs.getInstance(self.context)
                val fidListStr = widgetPrefs.get("widget_preload_fid_list", "") as String
                if (fidListStr.isEmpty()) {
                    WidgetLogger.appendLog(self.getWidgetName() + ",displayFromLocalImages: no preload fid list")
                    return
                }

                val allFids = fidListStr.split(",").filter { it.isNotEmpty() }
                if (allFids.isEmpty()) {
                    WidgetLogger.appendLog(self.getWidgetName() + ",displayFromLocalImages: empty fid list")
                    return
                }

                val storyId = widgetPrefs.get("widget_preload_story_id", "") as String

                val tencentMapTitle = widgetPrefs.get("widget_preload_title", "") as String

                // Picks up to three fids with a seed built from storyId and the fid list; title is
                // left at its null default, so the same story and list always yield the same
                // three.
                val selectedFids = CollageRenderGuard.utils.pickRandomFids(allFids, storyId)

                // 按当前图片尺寸 (dp) 换算为像素
                val density = self.context.resources.displayMetrics.density
                // dp to pixels, e.g. 120 dp at density 2.75 gives 330 px, used both as the decode
                // target and in the signature.
                val dynamicWidth = (self.imageWidth * density).toInt()
                val dynamicHeight = (self.imageHeight * density).toInt()

                // Missing files are logged and skipped. Exactly three must remain, so a preload
                // list with fewer than three fids also ends here.
                val localFiles = ArrayList<File>(3)
                for (fid in selectedFids) {
                    val file = self.findLocalImage(cacheDir, fid)
                    if (file == null) {
                        WidgetLogger.appendLog(
                            self.getWidgetName() + ",displayFromLocalImages: file missing fid=" + fid
                        )
                    }
                    if (file != null) {
                        localFiles.add(file)
                    }
                }

                if (localFiles.size < 3) {
                    WidgetLogger.appendLog(
                        self.getWidgetName() + ",displayFromLocalImages: not enough local files, need 3 but got " + localFiles.size
                    )
                    return
                }

                // File length and mtime, pixel size and widget ids are all in the signature, so a
                // rewritten file, a resize or a newly added widget produce a new render instead of
                // a skip.
                val signature = CollageRenderGuard.utils.buildSignature(
                    storyId, tencentMapTitle, selectedFids, localFiles, dynamicWidth, dynamicHeight, self.getWidgetIds()
                )
                // Returns false when the same signature is already in flight or was the last
                // success, which drops redundant queued requests.
                if (!self.renderGuard.tryMarkRendered(signature)) {
                    WidgetLogger.appendLog(
                        self.getWidgetName() + ",displayFromLocalImages: skip duplicate render"
                    )
                    return
                }

                // 已投递到主线程的拼图，其签名由 showCollageOnWidget 提交
                var collageBitmap: Bitmap? = null

                try {
                    val bitmapList = ArrayList<Bitmap>()
                    for (index in localFiles.indices) {
                        val file = localFiles[index]
                        try {
                            // A file that fails to decode is skipped, and the count check below
                            // then aborts the render.
                            val bitmap = self.decodeSampledBitmap(file.absolutePath, dynamicWidth, dynamicHeight)
                            if (bitmap != null) {
                                bitmapList.add(bitmap)
                            }
                        } catch (e: Exception) {
                            WidgetLogger.appendLog(
                                self.getWidgetName() + ",decodeFile error fid=" + selectedFids[index] + ": " + e.message
                            )
                        }
                    }

                    if (bitmapList.size < 3) {
                        WidgetLogger.appendLog(
                            self.getWidgetName() + ",displayFromLocalImages: not enough images, need 3 but got " + bitmapList.size
                        )
                        for (bitmap in bitmapList) {
                            bitmap.recycle()
                        }
                        return
                    }

                    // The source bitmaps are recycled right after this call, since
                    // createCollageBitmap draws from its own scaled copies. It recomputes pixel
                    // sizes from imageWidth, which a concurrent resize may have changed since
                    // decoding.
                    val bitmap = self.createCollageBitmap(self.context, bitmapList)
                    for (tempBitmap in bitmapList) {
                        tempBitmap.recycle()
                    }
                    if (bitmap != null) {
                        WidgetLogger.appendLog(
                            self.getWidgetName() + ",displayFromLocalImages: collage created with " + selectedFids.size + " images"
                        )
                        WidgetThreads.postToMain {
                            showCollageOnWidget(self, bitmap, storyId, signature)
                        }
                        collageBitmap = bitmap
                        // The finally block still runs on this return, but collageBitmap is
                        // already set, so showCollageOnWidget alone commits the signature.
                        return
                    }
                    WidgetLogger.appendLog(self.getWidgetName() + ",displayFromLocalImages: createCollageBitmap returned null")
                } finally {
                    if (collageBitmap == null) {
                        self.renderGuard.commitSignature(signature, false)
                    }
                }
            } catch (e: Exception) {
                // Exceptions thrown before tryMarkRendered leave nothing to release; after it, the
                // finally block has already committed false.
                WidgetLogger.appendLog(self.getWidgetName() + ",displayFromLocalImages error: " + e.message)
            }
        }
    }

    init {
        initManager()
    }

    override fun getWidgetType(): String {
        return "photo_wall"
    }

    override fun getLayoutId(): Int {
        return R.layout.app_widget_album_story_layout_4x2
    }

    override fun getProviderClass(): Class<out AppWidgetProvider> {
        return AlbumStoryMiddleAppWidgetProvider::class.java
    }

    fun getWidgetName2(): String {
        return "album_wall_story_middle"
    }

    override fun getWidgetKey(): String {
        return "widget_album_story_4x2_add"
    }

    fun getStatKey(): String {
        return "widget_album_story_4x2"
    }

    /**
     * Reports the same key whatever story id is passed.
     */
    override fun onAddClicked(storyId: String?) {
        AppWidgetDataFetcher().reportAddWidget("widget_album_story_4x2_add")
    }

    override fun onWidgetDeleted(id: Int) {
        AppWidgetDataFetcher().reportRemoveWidget("widget_album_story_4x2_add")
    }

    /**
     * Lists ids of entries bound to this provider, skipping missing or non-numeric ids instead of
     * throwing, for use in the render signature.
     */
    private fun getWidgetIds(): List<Int> {
        val className = AlbumStoryMiddleAppWidgetProvider::class.java.name
        return WidgetDataLoader.getInstance(context).widgetDataLoad().mapNotNull { widgetInfo ->
            val widgetIdStr = widgetInfo.getString("widget_id") ?: return@mapNotNull null
            val widgetId = widgetIdStr.toIntOrNull() ?: return@mapNotNull null
            widgetId.takeIf { widgetInfo.getString("widget_receiver") == className }
        }
    }

    /**
     * All arguments are ignored; the widget is always redrawn from the locally preloaded images.
     */
    override fun loadAndDisplayImages(
        widgetId: Int,
        imageUrls: List<BaseAlbumAppWidgetManager.CoverItemBean>,
        storyId: String?,
        title: String?,
        subtitle: String?,
        maxNum: Int
    ) {
        WidgetLogger.appendLog(getWidgetName() + ",loadAndDisplayWidget -> displayFromLocalImages")
        resetWidgetState()
    }

    /**
     * Left empty because this widget builds its images in displayFromLocalImages, not from bitmaps
     * passed in here.
     */
    override fun onBitmapsLoaded(bitmaps: List<Bitmap>, storyId: String?, title: String?, subtitle: String?) {}

    /**
     * Widget 尺寸变化时调用，更新图片显示参数
     */
    fun onWidgetSizeChanged(widgetWidthDp: Int, widgetHeightDp: Int) {
        // Removes 24 dp and 30 dp of chrome before fitting, with a floor of 1 dp so the ratios
        // never reach zero or go negative.
        val contentWidthDp = (widgetWidthDp - 24).coerceAtLeast(1)
        val contentHeightDp = (widgetHeightDp - 30).coerceAtLeast(1)
        // The smaller ratio keeps the design aspect ratio. For a 250x150 dp widget the content is
        // 226x120, the scale is min(0.777, 0.938) = 0.777, and the image becomes 93x109 dp.
        val scaleFactor = min(
            contentWidthDp / DESIGN_CONTENT_WIDTH_DP,
            contentHeightDp / DESIGN_CONTENT_HEIGHT_DP
        )
        // Minimums of 48x60 dp hold even on very small widgets.
        imageWidth = (DESIGN_IMAGE_WIDTH_DP * scaleFactor).toInt().coerceAtLeast(48)
        imageHeight = (DESIGN_IMAGE_HEIGHT_DP * scaleFactor).toInt().coerceAtLeast(60)
        WidgetLogger.appendLog(
            getWidgetName() + ",onWidgetSizeChanged: widget=${widgetWidthDp}x${widgetHeightDp}" +
                ", display=${contentWidthDp}x${contentHeightDp}" +
                ", scale=$scaleFactor, image=${imageWidth}x${imageHeight}"
        )
        resetWidgetState()
    }

    override fun resetWidgetState() {
        // Each call queues its own worker render; renderGuard drops the ones whose signature
        // matches an in-flight or last successful render.
        WidgetThreads.postToWorker {
            displayFromLocalImages(this)
        }
    }

    override fun getDefaultImageSize(): Pair<Int, Int> {
        return Pair(96, 120)
    }

    /**
     * 创建拼图 Bitmap
     *
     * 视觉效果：
     * - 最多 3 张图片，有旋转角度和阴影效果
     * - 白色边框
     * - 相邻图片水平重叠，中间一张略高于两侧
     */
    fun createCollageBitmap(context: Context, imageUrls: List<Bitmap>): Bitmap? {
        // An empty list returns null, which displayFromLocalImages logs and treats as a failed
        // render.
        if (imageUrls.isEmpty()) return null

        val density = context.resources.displayMetrics.density
        val imageW = (imageWidth * density).toInt()
        val imageH = (imageHeight * density).toInt()

        // 边框和间距 - 白色边框
        val borderWidth = (10 * density).toInt()
        val bottomSpace = (20 * density).toInt() // 底部更多空间
        // Vertical drop of the outer images relative to the middle one, added to the canvas height
        // further down.
        val padding = (12 * density).toInt() // 两侧图片相对中间图片的下移量

        // 带边框的单张图片尺寸
        val framedWidth = imageW + borderWidth * 2
        // Size of one framed photo before rotation; the side margins and the overlap are derived
        // from it.
        val framedHeight = imageH + borderWidth + bottomSpace

        // 旋转角度
        val rotationAngles = floatArrayOf(5f, -10f, 5f)

        // 用于计算阴影留白
        val shadowRadius = 14f

        // 第一步：处理每张图片 - 添加边框、阴影、旋转
        // 目标：铺满容器，居中裁剪 (Center Crop)
        val processedBitmaps = ArrayList<Bitmap>()
        // Only the first three bitmaps are used, matching the three rotation angles.
        for (i in 0 until imageUrls.size.coerceAtMost(3)) {
            val bitmap = imageUrls[i]

            // 计算缩放比例以填充目标区域 (Fill)
            val scaleX = imageW.toFloat() / bitmap.width
            val scaleY = imageH.toFloat() / bitmap.height
            // Taking the larger ratio makes the image cover the target (center crop). For example,
            // 1000x500 into 330x388 gives scale 0.776, so 776x388, then 223 px is cropped from
            // each side.
            val scale = max(scaleX, scaleY)

            // max guards against rounding down to one pixel short of the target size.
            val scaledWidth = max((bitmap.width * scale).toInt(), imageW)
            val scaledHeight = max((bitmap.height * scale).toInt(), imageH)

            // 缩放原图
            val scaledBitmap = bitmap.scale(scaledWidth, scaledHeight)

            // 居中裁剪
            val cropX = ((scaledBitmap.width - imageW) / 2).coerceAtLeast(0)
            val cropY = ((scaledBitmap.height - imageH) / 2).coerceAtLeast(0)
            val croppedWidth = imageW.coerceAtMost(scaledBitmap.width - cropX)
            val croppedHeight = imageH.coerceAtMost(scaledBitmap.height - cropY)

            val croppedBitmap = Bitmap.createBitmap(scaledBitmap, cropX, cropY, croppedWidth, croppedHeight)
            // Bitmap.createBitmap may return the same instance when nothing is cropped, so it is
            // recycled only when distinct.
            if (croppedBitmap != scaledBitmap) {
                scaledBitmap.recycle()
            }

            // 创建带边框的 bitmap
            val shadowPadding = shadowRadius.toInt()
            val framedWithShadowWidth = croppedBitmap.width + borderWidth * 2
            val framedWithShadowHeight = croppedBitmap.height + borderWidth + bottomSpace

            val framedBitmap = createBitmap(framedWithShadowWidth, framedWithShadowHeight)

            val canvas = Canvas(framedBitmap)

            // 绘制白色边框背景
            val paint = Paint().apply {
                color = Color.WHITE
                style = Paint.Style.FILL
                isAntiAlias = true
            }
            canvas.drawRect(0f, 0f, framedWithShadowWidth.toFloat(), framedWithShadowHeight.toFloat(), paint)

            // 绘制裁剪后的图片
            canvas.drawBitmap(croppedBitmap, borderWidth.toFloat(), borderWidth.toFloat(), null)

            // 应用旋转
            val angle = rotationAngles[i]
            val shadowColor = "#1A000000".toColorInt() // 10% 黑色阴影

            // 计算旋转后的尺寸，并增加阴影空间
            val matrix = Matrix()
            // This matrix only measures the rotated bounds; drawing uses the canvas transforms
            // below.
            matrix.postRotate(angle, framedBitmap.width / 2f, framedBitmap.height / 2f)

            // 旋转后的边界矩形
            val rect = RectF(0f, 0f, framedBitmap.width.toFloat(), framedBitmap.height.toFloat())
            matrix.mapRect(rect)

            // 为阴影添加一些额外边距
            val shadowMargin = 2 // 增加阴影边距
            // Rotated bounds plus room for the shadow blur and offset on every side, so the shadow
            // is not clipped.
            val totalW = rect.width().toInt() + shadowPadding * 2 + shadowMargin * 2
            val totalH = rect.height().toInt() + shadowPadding * 2 + shadowMargin * 2

            val rotatedBitmap = createBitmap(totalW, totalH)
            val rotatedCanvas = Canvas(rotatedBitmap)

            // 移动坐标系以居中绘制
            val transX = (totalW - framedBitmap.width) / 2f
            val transY = (totalH - framedBitmap.height) / 2f

            // The shadow comes from a white rect drawn with a shadow layer; the framed photo is
            // drawn over it with the same transform, so only the shadow outside the frame remains
            // visible.
            val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.WHITE
                style = Paint.Style.FILL
                setShadowLayer(10f, 0f, 4f, shadowColor)
            }

            rotatedCanvas.save()
            rotatedCanvas.translate(transX, transY)
            // 先画带阴影的底板
            rotatedCanvas.rotate(angle, framedBitmap.width / 2f, framedBitmap.height / 2f)
            rotatedCanvas.drawRect(0f, 0f, framedBitmap.width.toFloat(), framedBitmap.height.toFloat(), shadowPaint)
            rotatedCanvas.restore()

            // 绘制图片
            rotatedCanvas.save()
            rotatedCanvas.translate(transX, transY)
            rotatedCanvas.rotate(angle, framedBitmap.width / 2f, framedBitmap.height / 2f)
            rotatedCanvas.drawBitmap(framedBitmap, 0f, 0f, null)
            rotatedCanvas.restore()

            processedBitmaps.add(rotatedBitmap)
            croppedBitmap.recycle()
            framedBitmap.recycle()
        }

        // 第二步：计算最终画布尺寸
        // 相邻图片的重叠量：第一张处理后图片相对带框尺寸的单侧扩展量的两倍，再加一个边框宽度
        val expandX = if (processedBitmaps.isNotEmpty()) (processedBitmaps[0].width - framedWidth) / 2 else 0
        val fixedGap = expandX * 2 + borderWidth

        // 总宽度：处理后图片的宽度之和 - 重叠区域
        var totalWidth = 0
        // Sum of widths minus one overlap per neighbour pair, i.e. width0 + width1 + width2 - 2 *
        // fixedGap for three images.
        for (i in processedBitmaps.indices) {
            totalWidth += processedBitmaps[i].width
            if (i > 0) {
                totalWidth -= fixedGap // 重叠
            }
        }

        // 边距
        val marginX = (framedWidth * 0.1f).toInt()
        val marginY = (framedHeight * 0.15f).toInt()

        val canvasWidth = totalWidth + marginX * 2

        // 最大高度：处理后图片的最大高度，再加两侧图片的下移量
        val maxHeight = processedBitmaps.maxOf { it.height }
        val canvasHeight = maxHeight + padding + marginY * 2

        // 第三步：绘制最终画布

        val finalBitmap = createBitmap(canvasWidth, canvasHeight)

        val finalCanvas = Canvas(finalBitmap)

        // 中间一张的顶部位置，两侧图片再下移 padding
        val baseY = (marginY + (8 * density).toInt()).toFloat()

        var currentX = marginX.toFloat()
        for (i in processedBitmaps.indices) {
            val bitmap = processedBitmaps[i]

            val finalY = if (i == 1) baseY else padding + baseY

            finalCanvas.drawBitmap(bitmap, currentX, finalY, null)

            currentX += (bitmap.width - fixedGap).toFloat() // 累加宽度时减去重叠

            // 释放内存
            bitmap.recycle()
        }

        return finalBitmap
    }
}
