/*
 * Renders one recent-video card: a cover image, a title, a location or series line, progress and
 * duration text, and a resolution badge, with click routing to the series, the file or its parent
 * folder. The companion bind fills every part from a FileModel and its CloudFileItem, then applies
 * theme colors through onRefresh. Later, onItemAction receives an updated CloudFileItem, finds the
 * entry whose fid matches the bound file, and re-applies only the affected parts. The fields
 * currentFile and thumbnailMissing carry state between bind, bindThumbnail and onItemAction.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.component.timeline

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.milevex.findCardContainerWidth
import camera.anim.FileTypeChecker
import app.fileicon.toStringMap
import com.bririlin.browser.R
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.ItemActionCallback
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.RefreshCallback
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.bririlin.kmp.kmp_clouddrive.file.model.response.CloudFileItem
import com.bririlin.kmp.kmp_clouddrive.video.util.CloudSeriesConfig
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.ui.resource.ResourceUtil
import dimenutil.DimenUtils
import app.clouddrive2.CloudDriveRouter
import app.clouddrive2.loadImage
import app.clouddrive2.TextEllipsis
import uiutil.setOnThrottledClickListener
import formatutil.DurationFormatter
import app.clouddrive.home2.HomeCardStats
import app.recentfile.RecentRefreshPayload
import com.alrivik.feature.cleaner.quarkinfopage.view.RoundRectOutlineProvider

class RecentVideoItemView(context: Context) : LinearLayout(context), RefreshCallback, ItemActionCallback {

    /**
     * This init block sits above the findViewById properties, and Kotlin runs initializers in
     * declaration order, so the layout is inflated before any child view is looked up; placed
     * lower, those lookups would find nothing.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.cd_recent_video_item_view, this, true)
    }

    /**
     * The 8dp rounded outline with clipToOutline clips both cover images inside this container to
     * rounded corners.
     */
    private val coverContainer: FrameLayout = findViewById<FrameLayout>(R.id.coverContainer).apply {
        outlineProvider = RoundRectOutlineProvider(ResourceUtil.dpToPxF(8f))
        clipToOutline = true
    }
    private val verticalCover: ImageView = findViewById<ImageView>(R.id.verticalVideoIv).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
    }
    private val normalCover: ImageView = findViewById<ImageView>(R.id.normalIv).apply {
        outlineProvider = RoundRectOutlineProvider(ResourceUtil.dpToPxF(8f))
        clipToOutline = true
        scaleType = ImageView.ScaleType.CENTER_CROP
    }
    private val resolutionText: TextView = findViewById<TextView>(R.id.resolutionTv).apply {
        outlineProvider = RoundRectOutlineProvider(ResourceUtil.dpToPxF(4f))
        clipToOutline = true
    }
    private val titleText: TextView = findViewById(R.id.titleTv)
    private val locationIcon: ImageView = findViewById(R.id.locationIv)
    private val locationText: TextView = findViewById(R.id.locationTv)
    private val processText: TextView = findViewById(R.id.processTv)
    /**
     * A top-to-bottom gradient from fully transparent to 30% black sits behind the duration text
     * so it stays readable over the cover.
     */
    private val durationText: TextView = findViewById<TextView>(R.id.durationTv).apply {
        background =
            GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(
                    ResourceUtil.colorWithAlpha(0xFF000000.toInt(), 0.0f),
                    ResourceUtil.colorWithAlpha(0xFF000000.toInt(), 0.3f)
                )
            )
    }

    /**
     * The bound file; onItemAction matches updates against its fid and compares the old values
     * with the new ones.
     */
    private var currentFile: FileModel? = null
    /**
     * True while a fallback icon is shown instead of a thumbnail, so a later update that brings a
     * URL can trigger a cover rebind.
     */
    private var thumbnailMissing: Boolean = false

    /**
     * Shows exactly one of the two cover views, chosen by isVerticalVideo, and loads the thumbnail
     * or a type icon into it.
     */
    private fun bindThumbnail(file: FileModel) {
        val vertical = isVerticalVideo(file)
        if (vertical) {
            normalCover.visibility = View.GONE
            verticalCover.visibility = View.VISIBLE
            // 宽度 = 高度 * 3/4
            val h = verticalCover.height
            // Height is 0 before the first layout pass, so on an early bind the width from the
            // layout file is kept; for example, h = 400 gives a width of 300.
            if (h > 0) {
                val targetW = (h * 0.75).toInt()
                verticalCover.layoutParams.width = targetW
                verticalCover.requestLayout()
            }
            // bigThumbnail is preferred over thumbnail, and an empty result falls back to the
            // FileTypeChecker icon for this file.
            val url = file.bigThumbnail ?: file.thumbnail ?: ""
            if (url.isNotEmpty()) {
                verticalCover.loadImage(url, cacheKey = file.fid ?: "")
                thumbnailMissing = false
            } else {
                thumbnailMissing = true
                verticalCover.setImageResource(FileTypeChecker.fallbackIcon(file))
            }
            // A black backdrop fills the container around the narrower vertical cover; the normal
            // branch resets it to transparent.
            coverContainer.setBackgroundColor(0xFF000000.toInt())
        } else {
            verticalCover.visibility = View.GONE
            normalCover.visibility = View.VISIBLE
            normalCover.scaleType = ImageView.ScaleType.CENTER_CROP
            val url = file.bigThumbnail ?: file.thumbnail ?: ""
            if (url.isNotEmpty()) {
                normalCover.loadImage(url, cacheKey = file.fid ?: "")
                thumbnailMissing = false
            } else {
                thumbnailMissing = true
                normalCover.setImageResource(FileTypeChecker.fallbackIcon(file))
            }
            coverContainer.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    /**
     * 竖屏视频：考虑旋转后宽 < 高（旋转 90/270 时宽高互换）。
     */
    private fun isVerticalVideo(file: FileModel): Boolean {
        val w = file.videoWidth ?: 0
        val h = file.videoHeight ?: 0
        val rotate = file.videoRotate
        val isRotated = rotate == 90 || rotate == 270
        val effectiveW = if (isRotated) h else w
        val effectiveH = if (isRotated) w else h
        return effectiveW > 0 && effectiveH > 0 && effectiveW < effectiveH
    }

    /**
     * Sets the icon and text for the series or location line and installs both click listeners;
     * the file counts as part of a series only when series_id is non-empty.
     */
    private fun bindLocation(
        file: FileModel,
        item: CloudFileItem
    ) {
        val seriesInfo = file.seriesInfoV2?.toStringMap()
        val seriesId = seriesInfo?.get("series_id")
        // 合辑用 ic_cd_recent_series，普通文件用 ic_cd_recent_location
        if (!seriesId.isNullOrEmpty()) {
            locationIcon.setImageResource(R.drawable.ic_cd_recent_series)
        } else {
            locationIcon.setImageResource(R.drawable.ic_cd_recent_location)
        }
        // 合辑文案为 “合辑·xxx”，非合辑为 “位置·xxx”
        val shownText =
            if (!seriesId.isNullOrEmpty()) "合辑·" + (seriesInfo?.get("series_name") ?: "")
            else "位置·" + (file.pdirName ?: "文件")
        // 动态截断：可用宽度 = 卡片宽度 - 64dp - 120dp - 12dp - 10dp
        val cardWidth = this.findCardContainerWidth()
        // Example: for a 1080 px card at density 3, the margins total 206dp = 618 px, leaving 462
        // px; a narrower card is clamped to 0 rather than going negative.
        val maxAvailWidth = (cardWidth - DimenUtils.dpToPx(64) - DimenUtils.dpToPx(120) - DimenUtils.dpToPx(12) - DimenUtils.dpToPx(10)).coerceAtLeast(0)
        val ellipsized =
            TextEllipsis.ellipsize(
                text = shownText,
                maxWidth = maxAvailWidth,
                maxLines = 3,
                textSize = locationText.textSize
            )
        locationText.text = ellipsized

        // 点击整体：合辑 → 打开合辑；非合辑 → 打开文件
        // 点击位置：合辑 → 打开合辑；非合辑 → 进入所在文件夹
        val fileLocalId: String = seriesId ?: ""
        // A click on the whole card reports the event through HomeCardStats, then opens the
        // series, or passes the file to CloudDriveRouter.isFlutterReady with no extra parameters.
        setOnThrottledClickListener {
            if (fileLocalId.isNotEmpty()) {
                with(HomeCardStats) { item.reportCollectionFile(file.fid?:"") }
                openSeries(file, seriesInfo, fileLocalId)
            } else {
                with(HomeCardStats) { item.reportRecentFileDefault(file.fid?:"") }
                CloudDriveRouter.isFlutterReady(file, emptyMap())
            }
        }

        // A click on the location text differs only for plain files: it opens the file list of the
        // parent folder, using pFid, pdirName and fileSource, with empty strings for missing
        // values.
        locationText.setOnThrottledClickListener {
            if (fileLocalId.isNotEmpty()) {
                with(HomeCardStats) { item.reportCollectionFile(file.fid?:"") }
                openSeries(file, seriesInfo, fileLocalId)
            } else {
                with(HomeCardStats) { item.reportFolderFile(file.fid?:"") }
                CloudDriveRouter.openFlutterPage(
                    "/clouddrive/files",
                    mapOf(
                        "fid" to (file.pFid ?: ""),
                        "fileName" to (file.pdirName ?: ""),
                        "fileSource" to (file.fileSource ?: ""),
                        "crumbPopPage" to true,
                    )
                )
            }
        }
    }

    /**
     * When CloudDriveHelper.isCompilationAllowed accepts the platform and source, the compilation
     * page gets the whole series map; otherwise the file is opened with five series fields, each
     * defaulting to an empty string.
     */
    private fun openSeries(
        file: FileModel,
        seriesInfo: Map<String, String>?,
        seriesId: String
    ) {
        val platform = seriesInfo?.get("platform") ?: ""
        val source = seriesInfo?.get("source") ?: ""
        if (CloudDriveHelper.isCompilationAllowed(platform, source)) {
            // 直接打开合辑页
            CloudDriveRouter.openFlutterWithParams(
                "/clouddrive/video_compilation_page",
                mapOf("series_info" to seriesInfo as Map<String, Any>)
            )
        } else {
            // 带上合辑信息打开文件
            val seriesName = seriesInfo?.get("series_name") ?: ""
            val seriesType = seriesInfo?.get("type") ?: ""
            CloudDriveRouter.isFlutterReady(
                file,
                mapOf(
                    "native_openType" to "series_router",
                    "series_info" to mapOf(
                        "series_name" to seriesName,
                        "series_id" to seriesId,
                        "platform" to platform,
                        "source" to source,
                        "type" to seriesType
                    )
                )
            )
        }
    }

    /**
     * The progress text is shown as stored, and the duration is formatted by DurationFormatter.
     */
    private fun setProcessAndDuration(fileModel: FileModel) {
        processText.text = fileModel.mediaRecentProgress
        durationText.text = DurationFormatter.format(fileModel.duration)
    }

    /**
     * The raw videoMaxResolution is a key into the offline map from CloudSeriesConfig; the badge
     * is hidden when the key is empty or has no non-empty label.
     */
    private fun setResolution(fileModel: FileModel) {
        val videoMaxResolution = fileModel.videoMaxResolution
        if (videoMaxResolution.isNullOrEmpty()) {
            resolutionText.visibility = View.GONE
            return
        }
        val offlineResolutionMap = CloudSeriesConfig.getOfflineResolutionMap()
        val resolution = offlineResolutionMap[videoMaxResolution]
        if (resolution.isNullOrEmpty()) {
            resolutionText.visibility = View.GONE
            return
        }
        resolutionText.visibility = View.VISIBLE
        resolutionText.text = resolution
    }

    /**
     * A Layout exists only after a layout pass, so the two-line rewrite runs in a global layout
     * listener that removes itself first and therefore runs once per call.
     */
    private fun setTitle(model: FileModel) {
        titleText.text = model.fileName ?: ""
        // 标题超过两行时，第二行改写为 “前缀 + ... + 文件名末尾 7 字”：
        // "第一行内容\n前缀...最后7字"
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                val layout = titleText.layout ?: return
                // The rewrite keeps only the first two lines, so any text that would have gone on
                // a third or later line is dropped.
                if (layout.lineCount <= 2) return
                val firstLine = titleText.text.subSequence(layout.getLineStart(0), layout.getLineEnd(0)).toString()
                val secondLineRaw = titleText.text.subSequence(layout.getLineStart(1), layout.getLineEnd(1)).toString()
                val fileName = model.fileName ?: ""
                val tail7 = fileName.takeLast(minOf(7, fileName.length))
                // The pixel budget is the text view's inner width, excluding left and right
                // padding.
                val availWidth = titleText.width - titleText.paddingLeft - titleText.paddingRight
                val modifiedSecondLine = formatLineWithTail(secondLineRaw, availWidth, tail7, titleText.paint)
                titleText.text = "$firstLine\n$modifiedSecondLine"
            }
        })
    }

    /**
     * 将 line 改写为 "前缀 + ... + tail7"，像素宽度不超过 availablePx。
     * 若 "...tail7" 已放不下，则改为 "..." 加 tail7 的前缀。
     */
    private fun formatLineWithTail(line: String, availablePx: Int, tail7: String, paint: Paint): String {
        if (line.isEmpty()) return "...$tail7"
        val tailWithEllipsis = "...$tail7"
        val tailWidth = paint.measureText(tailWithEllipsis)
        // If even the ellipsis plus tail does not fit, characters are dropped from the end of
        // tail7; if "..." plus a single character still does not fit, the ellipsis is dropped and
        // the longest fitting start of tail7, possibly empty, is returned.
        if (tailWidth >= availablePx) {
            // "...tail7" 放不下：逐个缩短 tail7
            for (k in tail7.length downTo 1) {
                val candidate = "..." + tail7.take(k)
                if (paint.measureText(candidate) <= availablePx) return candidate
            }
            // 都放不下时，截到第一个单字放不下的位置
            for (i in tail7.indices) {
                if(paint.measureText(tail7.substring(0, i + 1))>availablePx){
                    return tail7.substring(0, i)
                }
            }
            return tail7
        }
        val allowedForPrefix = (availablePx - tailWidth).toFloat()
        var end = line.length
        // The scan measures growing prefixes one character at a time; end stays at line.length
        // when the whole line fits.
        for (i in 1..line.length) {
            if (paint.measureText(line.substring(0, i)) > allowedForPrefix) {
                end = i - 1
                break
            }
        }
        return line.substring(0, end) + tailWithEllipsis
    }

    /**
     * Does nothing unless data is a CloudFileItem that holds a file with the bound fid.
     */
    override fun onItemAction(
        payload: RecentRefreshPayload,
        data: Any
    ) {
        if (data is CloudFileItem) {
            // 查找当前文件
            val updatedFile =
                data.fileList().find { it.fid == currentFile?.fid } ?: return
            val oldFile = currentFile
            currentFile = updatedFile
            if (payload is RecentRefreshPayload.ProgressRefresh) {
                // 标题
                if (oldFile?.fileName != updatedFile.fileName) {
                    setTitle(updatedFile)
                }
                // 位置 / 合辑
                bindLocation(updatedFile, data)
                // 文件处理进度
                setProcessAndDuration(updatedFile)
                // 视频分辨率
                setResolution(updatedFile)
            }
            // 封面：竖屏、横屏切换，或封面URL从空变为有效时更新
            val newThumbnailUrl = updatedFile.bigThumbnail ?: updatedFile.thumbnail ?: ""
            // The cover is rebound only when the orientation flips or a thumbnail URL arrives for
            // a card showing a fallback icon, so ordinary progress updates do not reload the
            // image.
            if ((oldFile != null && isVerticalVideo(oldFile) != isVerticalVideo(updatedFile)) ||
                (newThumbnailUrl.isNotEmpty() && thumbnailMissing)
            ) {
                bindThumbnail(updatedFile)
            }
        }
    }

    /**
     * Re-reads the text colors by resource name, so calling it again applies the current theme.
     */
    override fun onRefresh() {
        titleText.setTextColor(ResourceUtil.getColor("Text_Black"))
        locationText.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        processText.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        resolutionText.setTextColor(ResourceUtil.getColor("White_Constant"))
    }

    companion object {
        @JvmStatic
        fun bind(
            view: RecentVideoItemView,
            file: FileModel,
            timelineFile: CloudFileItem
        ) {
            // currentFile is set first so that later onItemAction calls match this file;
            // thumbnailMissing is cleared before bindThumbnail sets it again, and onRefresh runs
            // last to apply colors.
            view.currentFile = file
            view.thumbnailMissing = false
            view.bindThumbnail(file)
            view.setTitle(file)
            view.bindLocation(file, timelineFile)
            view.setProcessAndDuration(file)
            view.setResolution(file)
            view.onRefresh()
        }
    }
}
