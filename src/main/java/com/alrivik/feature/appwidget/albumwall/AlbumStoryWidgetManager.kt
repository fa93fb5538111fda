/*
 * Builds a three-photo polaroid collage from images already stored on the device and pushes it to
 * every home-screen instance of the album-story widget. A size change or a base-class load request
 * posts displayFromLocalImages to a worker thread, which reads the saved fid list and story id
 * from WidgetPrefs, finds and decodes the chosen files, and calls createCollageBitmap.
 * createCollageBitmap runs each image through scaleAndCrop, addWhiteFrame and makePolaroid, then
 * draws the three results onto one canvas. The finished bitmap goes to showCollageOnWidget on the
 * main thread, and the shared renderCache is told, through a signature, whether the render reached
 * a widget.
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
import com.bririlin.browser.R
import com.alrivik.feature.appwidget.AppWidgetDataFetcher
import com.alrivik.feature.appwidget.album.BaseAlbumAppWidgetManager
import app.widget2.WidgetLogger
import app.widget2.WidgetPrefs
import app.widget2.WidgetThreads
import widgetdata.WidgetDataLoader
import kotlin.math.max
import kotlin.math.min

/**
 * 专辑故事桌面小组件 - 拍立得拼贴管理器
 *
 * 加载流程: 先从本地目录读取图片 → 渲染拼贴 → 不走网络 → 无本地图片则什么都不做
 */
class AlbumStoryWidgetManager private constructor() : BaseAlbumAppWidgetManager() {

    companion object {

        /**
         * Volatile together with the synchronized double check in getInstance means only one
         * manager is built, and other threads see it once it is published.
         */
        @Volatile
        private var instance: AlbumStoryWidgetManager? = null

        @JvmStatic
        fun getInstance(): AlbumStoryWidgetManager {
            return instance ?: synchronized(this) {
                instance ?: AlbumStoryWidgetManager().also { instance = it }
            }
        }

        /**
         * 从本地缓存图片渲染拍立得拼贴并显示到小组件上
         */
        private fun displayFromLocalImages(manager: AlbumStoryWidgetManager) {
            // The outer catch logs any Exception, so a failed pass leaves the widget showing
            // whatever it had before.
            try {
                val localImageDir = manager.getImageDir()
                if (!localImageDir.exists() || !localImageDir.isDirectory) {
                    WidgetLogger.appendLog("${manager.widgetName},displayFromLocalImages: no local image dir")
                    return
                }

                val widgetPrefs = WidgetPrefs.getInstance(manager.context)
                // The preload list is a comma-joined string, and empty segments are dropped below.
                // For example, "a,,b," yields [a, b].
                val fidListStr = widgetPrefs.get("widget_preload_fid_list", "") as String
                if (fidListStr.isEmpty()) {
                    WidgetLogger.appendLog("${manager.widgetName},displayFromLocalImages: no preload fid list")
                    return
                }

                val fidList = fidListStr.split(",").filter { it.isNotEmpty() }
                if (fidList.isEmpty()) {
                    WidgetLogger.appendLog("${manager.widgetName},displayFromLocalImages: empty fid list")
                    return
                }

                val storyId = widgetPrefs.get("widget_preload_story_id", "") as String

                // This local holds the screen density, not the scale field. The decode target is
                // the size of the largest collage slot (polaroid2, 120x141 before density), so no
                // slot needs upscaling from a smaller decode.
                val scale = manager.context.resources.displayMetrics.density
                val polaroid0W = (manager.scaleDimen(120) * scale).toInt()
                val polaroid0H = (manager.scaleDimen(141) * scale).toInt()

                // 先选出要用的 fid，再只读取这几张图
                val selectedFids = CollageRenderGuard.utils.pickRandomFids(fidList, storyId)
                // A fid whose file cannot be found is logged and skipped, so imageFiles can be
                // shorter than selectedFids.
                val imageFiles = selectedFids.mapNotNull { fid ->
                    val file = manager.findLocalImage(localImageDir, fid)
                    if (file == null) {
                        WidgetLogger.appendLog("${manager.widgetName},displayFromLocalImages: file missing fid=$fid")
                    }
                    file
                }

                // The collage is drawn only when at least three images are available, even though
                // createCollageBitmap can also draw one or two.
                if (imageFiles.size < 3) {
                    WidgetLogger.appendLog("${manager.widgetName},displayFromLocalImages: not enough local files, need 3 but got ${imageFiles.size}")
                    return
                }

                // The signature combines the story, the chosen fids, their files, the decode size
                // and the current widget ids. Adding or removing a widget instance therefore
                // changes it and allows a fresh render.
                val signature = CollageRenderGuard.utils.buildSignature(
                    storyId, null, selectedFids, imageFiles, polaroid0W, polaroid0H, manager.getWidgetIds()
                )
                // When the guard reports this signature as already taken, the pass stops before
                // any decoding.
                if (!manager.renderCache.tryMarkRendered(signature)) {
                    WidgetLogger.appendLog("${manager.widgetName},displayFromLocalImages: skip duplicate render")
                    return
                }

                // Every exit from this block reports the signature back to renderCache. The one
                // exception is the successful hand-off at the return below, where
                // showCollageOnWidget reports it instead.
                try {
                    val bitmaps = mutableListOf<Bitmap>()
                    for ((index, imageFile) in imageFiles.withIndex()) {
                        // A file that fails to decode is logged by its fid and left out. A null
                        // result is also left out, so the count is checked again after the loop.
                        try {
                            val bitmap = manager.decodeSampledBitmap(
                                imageFile.absolutePath, polaroid0W, polaroid0H
                            )
                            if (bitmap != null) {
                                bitmaps.add(bitmap)
                            }
                        } catch (e: Exception) {
                            WidgetLogger.appendLog("${manager.widgetName},decodeFile error fid=${selectedFids[index]}: ${e.message}")
                        }
                    }

                    if (bitmaps.size < 3) {
                        WidgetLogger.appendLog("${manager.widgetName},displayFromLocalImages: not enough images, need 3 but got ${bitmaps.size}")
                        for (bitmap in bitmaps) {
                            bitmap.recycle()
                        }
                    } else {
                        // The decoded sources are recycled right after the collage is built,
                        // because createCollageBitmap draws copies and keeps no reference to them.
                        val collageBitmap = manager.createCollageBitmap(manager.context, bitmaps)
                        for (bitmap in bitmaps) {
                            bitmap.recycle()
                        }

                        if (collageBitmap != null) {
                            WidgetLogger.appendLog("${manager.widgetName},displayFromLocalImages: collage created with ${selectedFids.size} images")
                            // RemoteViews updates are pushed from the main thread. The collage
                            // bitmap stays alive until that posted block runs.
                            WidgetThreads.postToMain {
                                showCollageOnWidget(manager, collageBitmap, storyId, signature)
                            }
                            return
                        } else {
                            WidgetLogger.appendLog("${manager.widgetName},displayFromLocalImages: createCollageBitmap returned null")
                        }
                    }
                } catch (t: Throwable) {
                    // The signature is reported as not committed before the Throwable is rethrown.
                    // An Exception then reaches the outer catch and is logged there.
                    manager.renderCache.commitSignature(signature, false)
                    throw t
                }

                // This line is reached when the collage was not produced (too few bitmaps or a
                // null result), and it reports the signature as not committed.
                manager.renderCache.commitSignature(signature, false)
            } catch (e: Exception) {
                WidgetLogger.appendLog("${manager.widgetName},displayFromLocalImages error: ${e.message}")
            }
        }

        /**
         * 将拼贴位图显示到所有小组件实例上
         */
        private fun showCollageOnWidget(manager: AlbumStoryWidgetManager, collageBitmap: Bitmap, storyId: String, signature: String) {
            // committed becomes true once at least one widget has been pushed. The final report
            // therefore tells the guard whether any instance actually shows this collage.
            var committed = false
            try {
                val targetClassName = AlbumStoryAppWidgetProvider::class.java.name
                val widgetList = WidgetDataLoader.getInstance(manager.context).getWidgetList()
                for (widgetInfo in widgetList) {
                    val widgetIdStr = widgetInfo.getString("widget_id")
                    val receiver = widgetInfo.getString("widget_receiver")
                    // Only records whose receiver is this provider class are updated, so other
                    // widget types in the same list are left untouched.
                    if (!TextUtils.isEmpty(widgetIdStr) && targetClassName == receiver) {
                        // An exception anywhere in the loop, for instance from toInt, ends the
                        // loop. Widgets pushed before that point still count toward committed.
                        val widgetId = widgetIdStr.toInt()
                        val remoteViews = manager.buildRemoteViews(widgetId)

                        remoteViews.setInt(R.id.album_appwidget_content_layout, "setVisibility", View.VISIBLE)
                        remoteViews.setImageViewBitmap(R.id.album_flipper_image_0, collageBitmap)
                        remoteViews.setInt(R.id.album_flipper_image_0, "setVisibility", View.VISIBLE)

                        // The widget id is used as the request code, so each instance gets its own
                        // PendingIntent. FLAG_UPDATE_CURRENT replaces the extras of an existing
                        // one with the new story's intent.
                        val clickIntent = manager.createStoryDetailIntent(storyId)
                        val pendingIntent = PendingIntent.getActivity(
                            manager.context, widgetId,
                            clickIntent,
                            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                        )
                        remoteViews.setOnClickPendingIntent(R.id.album_appwidget_content_layout, pendingIntent)

                        manager.pushWidget(remoteViews, widgetId, System.currentTimeMillis())
                        committed = true
                        WidgetLogger.appendLog("${manager.widgetName},showCollageOnWidget success widgetId=$widgetIdStr")
                    }
                }
            } catch (e: Exception) {
                WidgetLogger.appendLog("${manager.widgetName},showCollageOnWidget error: ${e.message}")
            }
            manager.renderCache.commitSignature(signature, committed)
        }
    }

    /**
     * The width-based factor set by onWidgetSizeChanged. It starts at 1 and is read by scaleDimen
     * from worker threads.
     */
    @Volatile
    private var scale: Float = 1.0f

    private val renderCache = CollageRenderGuard()

    init {
        initManager()
    }

    /**
     * 居中裁剪并缩放位图到目标尺寸
     */
    private fun scaleAndCrop(bitmap: Bitmap, targetWidth: Int, targetHeight: Int): Bitmap {
        // The image is scaled by the larger of the two ratios so it covers the target, then the
        // overflow is cut off evenly. For example, 400x300 into 120x141 gives a scale of 0.47, a
        // scaled size of 188x141, offsetX 34, offsetY 0, and a 120x141 crop.
        val srcW = bitmap.width.toFloat()
        val srcH = bitmap.height.toFloat()
        val scaleX = targetWidth / srcW
        val scaleY = targetHeight / srcH
        val scaledToW: Int
        val scaledToH: Int
        val scale = max(scaleX, scaleY)
        // coerceAtLeast keeps float truncation, such as 140.99 becoming 140, from leaving the
        // scaled image a pixel short of the target.
        scaledToW = (srcW * scale).toInt().coerceAtLeast(targetWidth)
        scaledToH = (srcH * scale).toInt().coerceAtLeast(targetHeight)

        val scaleW = Bitmap.createScaledBitmap(bitmap, scaledToW, scaledToH, true)
        val offsetX = ((scaleW.width - targetWidth) / 2).coerceAtLeast(0)
        val offsetY = ((scaleW.height - targetHeight) / 2).coerceAtLeast(0)
        val result = Bitmap.createBitmap(scaleW, offsetX, offsetY,
            min(targetWidth, scaleW.width - offsetX),
            min(targetHeight, scaleW.height - offsetY))
        // The intermediate scaled bitmap is freed unless the crop returned that same object.
        if (result !== scaleW) scaleW.recycle()
        return result
    }

    /**
     * 添加白色边框（模拟拍立得相纸）
     */
    private fun addWhiteFrame(bitmap: Bitmap, leftRightPadding: Int, topPadding: Int, bottomPadding: Int): Bitmap {
        // Padding is added around the image. For example, 120x141 with padding 8, 8 and 20 becomes
        // 136x169, with the photo drawn at (8, 8) on white.
        val framedWidth = bitmap.width + leftRightPadding * 2
        val framedHeight = bitmap.height + topPadding + bottomPadding
        val result = Bitmap.createBitmap(framedWidth, framedHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)

        // 白色背景
        val bgPaint = Paint().apply {
            color = Color.WHITE
            style = Paint.Style.FILL
            isAntiAlias = true
        }
        canvas.drawRect(0f, 0f, framedWidth.toFloat(), framedHeight.toFloat(), bgPaint)

        canvas.drawBitmap(bitmap, leftRightPadding.toFloat(), topPadding.toFloat(), null)
        return result
    }

    /**
     * Unlike the loop in showCollageOnWidget, non-numeric ids are skipped here through
     * toIntOrNull. Only ids belonging to this provider are kept.
     */
    private fun getWidgetIds(): List<Int> {
        val targetClassName = AlbumStoryAppWidgetProvider::class.java.name
        val widgetList = WidgetDataLoader.getInstance(this@AlbumStoryWidgetManager.context).getWidgetList()
        return widgetList.mapNotNull { widgetInfo ->
            widgetInfo.getString("widget_id")
                ?.toIntOrNull()
                ?.takeIf { targetClassName == widgetInfo.getString("widget_receiver") }
        }
    }

    /**
     * 给Bitmap添加阴影并旋转
     */
    private fun makePolaroid(bitmap: Bitmap, rotationDegrees: Float): Bitmap {
        val borderWidth = 2
        val framePadding = 14f
        val str = "#1A000000"
        val shadowColor = Color.parseColor(str)

        // 先旋转获取包围盒尺寸
        val rotateMatrix = Matrix()
        // Rotating the bitmap's rectangle about its centre gives the axis-aligned bounding box of
        // the tilted photo. The output is that box plus 16 px of room on each side for the shadow.
        rotateMatrix.postRotate(rotationDegrees, bitmap.width / 2f, bitmap.height / 2f)
        val rotatedRect = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
        rotateMatrix.mapRect(rotatedRect)

        val totalWidth = rotatedRect.width().toInt() + (framePadding.toInt() + borderWidth) * 2
        val totalHeight = rotatedRect.height().toInt() + (framePadding.toInt() + borderWidth) * 2
        val result = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)

        // 居中偏移
        val dx = (totalWidth - bitmap.width) / 2f
        val dy = (totalHeight - bitmap.height) / 2f

        // 阴影 + 白色背景
        val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            style = Paint.Style.FILL
            setShadowLayer(10f, 0f, 4f, shadowColor)
        }
        canvas.save()
        canvas.translate(dx, dy)
        canvas.rotate(rotationDegrees, bitmap.width / 2f, bitmap.height / 2f)
        canvas.drawRect(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat(), shadowPaint)
        canvas.restore()

        // 图片本体
        canvas.save()
        canvas.translate(dx, dy)
        canvas.rotate(rotationDegrees, bitmap.width / 2f, bitmap.height / 2f)
        canvas.drawBitmap(bitmap, 0f, 0f, null)
        canvas.restore()

        return result
    }

    /**
     * 尺寸缩放方法
     */
    private fun scaleDimen(dp: Int): Int {
        // The result is truncated to an integer and kept at least 1. For example, with scale 2 (a
        // 316 px wide widget), scaleDimen(100) returns 200, which callers then multiply by
        // density.
        return (dp * scale).toInt().coerceAtLeast(1)
    }

    /**
     * 拍立得风格的三图拼贴
     */
    fun createCollageBitmap(context: Context, imageUrls: List<Bitmap>): Bitmap? {
        // With one or two bitmaps, only the first slot, or the first two slots, are drawn. Entries
        // beyond the third are ignored.
        if (imageUrls.isEmpty()) return null

        val density = context.resources.displayMetrics.density

        val polaroid0W = (scaleDimen(100) * density).toInt()
        val polaroid0H = (scaleDimen(113) * density).toInt()
        val polaroid1W = (scaleDimen(95) * density).toInt()
        val polaroid1H = (scaleDimen(118) * density).toInt()
        val polaroid2W = (scaleDimen(120) * density).toInt()
        val polaroid2H = (scaleDimen(141) * density).toInt()

        // 相框边距：左右与顶部 8dp，底部 20dp
        val polaroidPadH = (8 * density).toInt()
        val polaroidBottMargin = (20 * density).toInt()
        // Each cell is the photo plus its white frame. At density 1 and scale 1, cell0 is 116x141,
        // cell1 is 111x146 and cell2 is 136x169.
        val cell0W = polaroid0W + polaroidPadH * 2
        val cell0H = polaroid0H + polaroidPadH + polaroidBottMargin
        val cell1W = polaroid1W + polaroidPadH * 2
        val cell1H = polaroid1H + polaroidPadH + polaroidBottMargin
        val cell2W = polaroid2W + polaroidPadH * 2
        val cell2H = polaroid2H + polaroidPadH + polaroidBottMargin

        val compressedOverFactor = 1.3f
        // The canvas is sized larger than the cells so that tilted, shadowed and offset polaroids
        // are not clipped. With the numbers above, the width is max(300, 204) = 300 and the height
        // is max(219, 219) = 219.
        val canvasWidth = max(
            ((cell0W + cell1W + (4 * density).toInt()) * compressedOverFactor).toInt(),
            (cell2W * 1.5f).toInt()
        )
        val canvasHeight = max(
            (max(cell0H, cell1H) * 1.5f).toInt(),
            (cell2H * compressedOverFactor).toInt()
        )

        val resultBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(resultBitmap)

        // 位置0: 左侧，逆时针旋转6度
        val topNudge = (15 * density).toInt()
        val bitmap0 = scaleAndCrop(imageUrls[0], polaroid0W, polaroid0H)
        val framed0 = addWhiteFrame(bitmap0, polaroidPadH, polaroidPadH, polaroidBottMargin)
        val rotated0 = makePolaroid(framed0, -6f)
        // Slot 0 is centred, then moved left by a third of cell1's width. It is drawn first, so
        // later slots overlap it.
        canvas.drawBitmap(rotated0,
            (canvasWidth - rotated0.width) / 2f - cell1W / 3f,
            (canvasHeight - rotated0.height) / 2f,
            null)
        bitmap0.recycle(); framed0.recycle(); rotated0.recycle()

        // 位置1: 右侧偏上，顺时针旋转6度
        if (imageUrls.size >= 2) {
            val bitmap1 = scaleAndCrop(imageUrls[1], polaroid1W, polaroid1H)
            val framed1 = addWhiteFrame(bitmap1, polaroidPadH, polaroidPadH, polaroidBottMargin)
            val rotated1 = makePolaroid(framed1, 6f)
            // Slot 1 is moved right by a third of cell0's width and raised by topNudge,
            // overlapping slot 0.
            canvas.drawBitmap(rotated1,
                (canvasWidth - rotated1.width) / 2f + cell0W / 3f,
                (canvasHeight - rotated1.height) / 2f - topNudge,
                null)
            bitmap1.recycle(); framed1.recycle(); rotated1.recycle()
        }

        // 位置2: 居中偏下，不旋转
        if (imageUrls.size >= 3) {
            val bitmap2 = scaleAndCrop(imageUrls[2], polaroid2W, polaroid2H)
            val framed2 = addWhiteFrame(bitmap2, polaroidPadH, polaroidPadH, polaroidBottMargin)
            val rotated2 = makePolaroid(framed2, 0f)
            val nudgeDown = (6 * density)
            // Slot 2 is drawn last, centred and slightly lowered, so it sits on top of both tilted
            // photos.
            canvas.drawBitmap(rotated2,
                (canvasWidth - rotated2.width) / 2f,
                (canvasHeight - rotated2.height) / 2f + nudgeDown,
                null)
            bitmap2.recycle(); framed2.recycle(); rotated2.recycle()
        }

        return resultBitmap
    }

    override fun getWidgetType(): String = "photo_wall"

    override fun getLayoutId(): Int = R.layout.app_widget_album_story_layout_2x2

    override fun getProviderClass(): Class<out AppWidgetProvider> = AlbumStoryAppWidgetProvider::class.java

    fun getModuleName(): String = "album_story"

    override fun getWidgetKey(): String = "widget_album_story_2x2_add"

    fun getStatKey(): String = "widget_album_story_2x2"

    /**
     * The scale is derived from the width against a 158 px base, and heightPx is only logged. The
     * collage is then rebuilt from local images.
     */
    fun onWidgetSizeChanged(widthPx: Int, heightPx: Int) {
        val sX = widthPx / 158f
        this.scale = min(sX, sX)
        WidgetLogger.appendLog("${getWidgetName()},onWidgetSizeChanged: widget=${widthPx}x${heightPx}, display=${widthPx}x${heightPx}, scale=$scale")
        // 从本地缓存读取图片渲染（不走网络）
        resetWidgetState()
    }

    /**
     * 重写: 从本地缓存图片渲染拼贴并显示到小组件
     */
    override fun resetWidgetState() {
        // Rendering runs off the main thread. displayFromLocalImages posts back to the main thread
        // only when it has a collage to show.
        WidgetThreads.postToWorker {
            displayFromLocalImages(this)
        }
    }

    override fun getDefaultImageSize(): Pair<Int, Int> {
        return Pair(96, 120)
    }

    override fun loadAndDisplayImages(
        widgetId: Int,
        imageUrls: List<BaseAlbumAppWidgetManager.CoverItemBean>,
        storyId: String?,
        storyName: String?,
        storyCover: String?,
        count: Int
    ) {
        // All parameters are ignored. The widget is always redrawn from locally stored images
        // rather than from the supplied cover list.
        WidgetLogger.appendLog("${getWidgetName()},loadAndDisplayWidget -> displayFromLocalImages")
        // 从本地缓存图片重新渲染，不走网络
        resetWidgetState()
    }

    override fun onWidgetDeleted(widgetId: Int) {
        // Removal is reported under the same key that getWidgetKey returns.
        AppWidgetDataFetcher().reportRemoveWidget("widget_album_story_2x2_add")
    }

    override fun onAddClicked(widgetId: String?) {
        AppWidgetDataFetcher().reportAddWidget("widget_album_story_2x2_add")
    }

    /**
     * 重写: 不执行基类逻辑
     */
    override fun onBitmapsLoaded(
        bitmaps: List<Bitmap>,
        storyId: String?,
        storyName: String?,
        storyCover: String?
    ) {
        // 不执行基类逻辑
    }
}
