/*
 * Renders a fixed two-page RecyclerView grid of cloud-drive shortcut icons, each built from a
 * route config with a label, a local icon and a click action. Items are built lazily from the
 * route list, and each of the two pages binds five-column rows from that flat list by index. In
 * layout mode 1, icon file paths from CMS entries keyed by route name replace the local drawables,
 * picked by night mode and decoded through a per-path bitmap cache. updateIcons swaps the mode and
 * CMS map, clears that cache and rebinds both pages.
 */
package app.clouddrive.navi

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.SystemClock
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.browser.R
import com.bririlin.clouddrive.homepage.maintab.view.card.icongrid.CDHomeGridIcon
import com.alrivik.feature.flutter.FlutterStartupManager
import com.alrivik.ui.resource.ResourceUtil
import design.DesignUnitUtils
import logging.LogLevel2
import logging.Logger2
import java.io.File
import kotlin.jvm.internal.Ref
import kotlin.math.max
import unnamed.TouchClickListener
import unnamed.ClickUtils
import unnamed.setThrottledClickListener

/**
 * layoutMode and the CMS icon map are read again on every bind, so a change through updateIcons
 * shows up on the next rebind without rebuilding the item list.
 */
class IconGridAdapter(
    private val context: Context,
    private var layoutMode: Int,
    cmsIcons: List<CDHomeGridIcon>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * ICON_SIZE is in dp and serves as both the on-screen icon size and the downsampling target in
     * loadBitmap, so changing it affects decode quality as well as layout.
     */
    companion object {
        private const val ICON_SIZE = 36
        private const val TEXT_SIZE = 12f
        private const val LABEL_MAX_LENGTH = 6
    }

    /**
     * id carries the config's routePath, while routeName is the key used to look up CMS icons,
     * including its "_dark" variant.
     */
    data class MainPageItem(val id: String, val localIconRes: Int, val name: String, val clickCallback: () -> Unit, val routeName: String)
    // CMS icons are only used in layout mode 1
    private var cmsIconMap: Map<String, CDHomeGridIcon> = if (layoutMode == 1) cmsIcons.associateBy { it.name } else emptyMap()
    /**
     * Keys are absolute file paths, so two routes pointing at the same file share one decoded
     * bitmap; entries live until updateIcons clears the map.
     */
    private val bitmapCache = mutableMapOf<String, Bitmap>()

    /**
     * The count is fixed at two pages regardless of how many items exist, so bind must handle
     * slots past the end of the list.
     */
    override fun getItemCount() = 2
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) { (holder as GridViewHolder).bind(position) }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every page holder gets a container filling the parent and the same item list; reading
        // items here is what first triggers the lazy build.
        return GridViewHolder(FrameLayout(context).apply { layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) }, items)
    }

    /**
     * The map is rebuilt before notifyDataSetChanged so the rebinds see the new mode; the cache is
     * cleared so bitmaps decoded from the previous icon set are not reused.
     */
    fun updateIcons(mode: Int, icons: List<CDHomeGridIcon>) {
        layoutMode = mode
        cmsIconMap = if (layoutMode == 1) icons.associateBy { it.name } else emptyMap()
        bitmapCache.clear()
        notifyDataSetChanged()
    }

    /**
     * This must stay lazy: routeConfigs is declared below, so an eager initializer would run
     * buildItems before that list was assigned.
     */
    private val items by lazy { buildItems() }

    /**
     * isNeedLogin defaults to true and only listen_note sets it to false; it is passed on whole to
     * HomeItemClickAction.
     */
    data class RouteConfig(val name: String, val title: String, val localIconRes: Int, val routePath: String, val isNeedLogin: Boolean = true, val call: () -> Unit)

    /**
     * The list order fixes grid placement: entries 0 to 9 fill page 0 and entries 10 to 14 fill
     * page 1, so inserting an entry shifts every later icon.
     */
    private val routeConfigs = listOf(
        RouteConfig("photo", "相册", R.drawable.ic_cd_mainpage_ig_photo_v0, "/clouddrive/image_album_path", call = NaviImageStatsAction()),
        RouteConfig("video", "视频", R.drawable.ic_cd_mainpage_ig_video2_v0, "/clouddrive/video_page", call = NaviVideoStatsAction()),
        RouteConfig("document", "文档", R.drawable.ic_cd_mainpage_ig_document_v0, "/clouddrive/document_main_page", call = NaviDocStatsAction()),
        RouteConfig("audio", "音频", R.drawable.ic_cd_mainpage_ig_audio_v0, "http://www.cloud.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=%2Fclouddrive%2Faudio_files&qk_params=%7B%22params%22%3A%7B%22title%22%3A%22%E9%9F%B3%E9%A2%91%22%2C%22filePageType%22%3A%22audio%22%2C%22isNewVersion%22%3Atrue%2C%22source%22%3A%22home%22%7D%2C%22flutter_view_mode%22%3A%7B%22immerse%22%3Atrue%7D%7D", call = MusicNaviStats()),
        RouteConfig("archive", "压缩包", R.drawable.ic_cd_mainpage_ig_archive_v0, "/clouddrive/compress_files", call = ArchiveNaviStats()),
        RouteConfig("novel", "小说", R.drawable.ic_cd_mainpage_ig_novel_v0, "/clouddrive/export_bookshelf_selector_page", call = NovelToolStats()),
        RouteConfig("recycle_bin", "回收站", R.drawable.ic_cd_mainpage_ig_recycle_bin_v0, "/clouddrive/recycle_bin", call = RecycleBinToolStats()),
        RouteConfig("private_space", "隐私空间", R.drawable.ic_cd_mainpage_ig_private_space_v0, "/clouddrive/secret_files", call = PrivacySpaceToolStats()),
        RouteConfig("file_clean", "文件清理", R.drawable.ic_cd_mainpage_ig_file_clean_v0, "/clouddrive/space_clear", call = FileCleanToolStats()),
        RouteConfig("meltabex", "文件扫描", R.drawable.ic_cd_mainpage_ig_meltabex, "/meltabex/home", call = MeltaBexToolStats()),
        RouteConfig("quick_transfer", "快传", R.drawable.ic_cd_mainpage_ig_quick_transfer_v0, "https://www.cloud.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/group/main&qk_params=%7B%22statParams%22%3A%7B%22pageentry%22%3A%22home_tool%22%7D%2C%22flutter_view_mode%22%3A%7B%22immerse%22%3Atrue%7D%7D", call = QuickTransferToolStats()),
        RouteConfig("pdf_convert", "PDF转换", R.drawable.ic_cd_mainpage_ig_pdf_convert_v0, "https://www.cloud.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/tools&qk_params=%7B%22index%22%3A%20%221%22%2C%20%22flutter_view_mode%22%3A%7B%22immerse%22%3A%20true%7D%7D", call = PdfConvertToolStats()),
        RouteConfig("listen_note", "录音纪要", R.drawable.ic_cd_mainpage_ig_listen_note_v0, "/clouddrive/asr_main_list", isNeedLogin = false, call = RecordSummaryToolStats()),
        RouteConfig("ai_video_summary", "AI视频总结", R.drawable.ic_cd_mainpage_ig_ai_video_summary_v0, "/clouddrive/video_ai_home", call = MivoViaSummaryToolStats()),
        RouteConfig("cloud_favorites", "云收藏", R.drawable.ic_cd_mainpage_ig_cloud_favorites_v0, "/clouddrive/offline_list_page", call = CloudFavoriteToolStats()),
    )

    private fun buildItems(): List<MainPageItem> {
        // Each item gets its own HomeItemClickAction built from its config and this adapter, so
        // the click behavior is fixed when the list is first built.
        return routeConfigs.map { config -> MainPageItem(id = config.routePath, localIconRes = config.localIconRes, name = config.title, clickCallback = HomeItemClickAction(config, this), routeName = config.name) }
    }

    /**
     * labels collects the label views created by the current bind and is reset at the start of
     * each bind.
     */
    inner class GridViewHolder(itemView: View, private val items: List<MainPageItem>) : RecyclerView.ViewHolder(itemView) {
        private val container = itemView as FrameLayout
        private val labels = mutableListOf<TextView>()

        fun bind(position: Int) {
            // Holders are recycled, so old rows are removed before new ones are added; without
            // this, a rebind would stack a second grid on top of the first.
            container.removeAllViews()
            labels.clear()
            if (position == 0) {
                val outer = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) }
                // Page 0 holds two rows covering indices 0 to 4 and 5 to 9; the first row has a
                // 7dp top margin and the second a 17dp one.
                repeat(2) { r -> outer.addView(buildRow(r * 5, 5, if (r == 0) 7 else 17)) }
                container.addView(outer)
            } else if (position == 1) {
                val outer = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) }
                outer.addView(buildRow(10, 5, 7))
                // A weight-1 empty spacer takes the remaining height, so the single row on page 1
                // stays at the top like the first row of page 0.
                outer.addView(LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f) })
                container.addView(outer)
            }
        }

        /**
         * Each row has a fixed height of 60dp and lays out count slots at equal width; indices
         * past the item list become empty placeholders.
         */
        private fun buildRow(start: Int, count: Int, topMargin: Int): LinearLayout {
            return LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL; gravity = Gravity.TOP
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DesignUnitUtils.dpToPx(60)).apply { this.topMargin = DesignUnitUtils.dpToPx(topMargin) }
                setPadding(DesignUnitUtils.dpToPx(3), 0, DesignUnitUtils.dpToPx(3), 0)
                repeat(count) { col ->
                    val flatIndex = start + col
                    // With 15 items, both pages fill exactly, but a shorter list would leave
                    // trailing placeholders rather than fail on an out-of-range index.
                    val slot = if (flatIndex < items.size) {
                        val item = items[flatIndex]
                        // Night mode is read at bind time, so a theme change only swaps icons once
                        // the page is bound again.
                        val isDark = ResourceUtil.isNightMode()
                        val isCmsMode = layoutMode == 1
                        val localIconRes = item.localIconRes
                        // Example: in dark mode with route "video", a "video_dark" entry with a
                        // non-blank iconPath wins; in light mode that dark entry is never
                        // consulted.
                        val cmsIcon = cmsIconMap[item.routeName].takeIf { isCmsMode }
                        val darkCms = cmsIconMap["${item.routeName}_dark"].takeIf { isCmsMode }
                        // In dark mode the "_dark" entry wins, then the entry's dark icon; otherwise its normal icon
                        val cmsIconPath = when { isDark && !darkCms?.iconPath.isNullOrBlank() -> darkCms?.iconPath; isDark && !cmsIcon?.nightIconPath.isNullOrBlank() -> cmsIcon?.nightIconPath; !cmsIcon?.iconPath.isNullOrBlank() -> cmsIcon?.iconPath; else -> null }
                        ConstraintLayout(context).apply {
                            layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DesignUnitUtils.dpToPx(60))
                            val iconView = ImageView(context).apply {
                                id = View.generateViewId()
                                val file = cmsIconPath?.let { File(it) }
                                // Local drawables are used whenever there is no route name, no
                                // chosen CMS path, a path that is not a regular file, or a failed
                                // decode.
                                if (item.routeName.isBlank()) {
                                    setImageResource(localIconRes)
                                } else if (file == null) {
                                    setImageResource(localIconRes)
                                } else {
                                    if (!file.isFile) {
                                        Logger2.log(LogLevel2.WARN, "CDHomeGridIconCMS", "[ui] CMS 图标文件不存在，route=${item.routeName}, file=${file.name}")
                                        setImageResource(localIconRes)
                                    } else {
                                        // The start time is taken only so the failure log can
                                        // report how long the synchronous decode took.
                                        val decodeStart = SystemClock.elapsedRealtime()
                                        // runCatching turns any exception thrown while decoding
                                        // into null, so the fallback branch covers both decoding
                                        // errors and a null result.
                                        val cmsBitmap = runCatching { loadBitmap(file) }.getOrNull()
                                        if (cmsBitmap != null) {
                                            setImageBitmap(cmsBitmap)
                                        } else {
                                            Logger2.log(LogLevel2.WARN, "CDHomeGridIconCMS", "[ui] CMS 图标同步解码失败，route=${item.routeName}, file=${file.name}, cost=${(SystemClock.elapsedRealtime() - decodeStart).coerceAtLeast(0)}ms")
                                            setImageResource(localIconRes)
                                        }
                                    }
                                }
                                scaleType = ImageView.ScaleType.CENTER_INSIDE
                                // The icon is pinned to the top center of its slot, and
                                // CENTER_INSIDE keeps a larger bitmap from being cropped.
                                layoutParams = ConstraintLayout.LayoutParams(DesignUnitUtils.dpToPx(ICON_SIZE), DesignUnitUtils.dpToPx(ICON_SIZE)).apply { startToStart = ConstraintLayout.LayoutParams.PARENT_ID; topToTop = ConstraintLayout.LayoutParams.PARENT_ID; endToEnd = ConstraintLayout.LayoutParams.PARENT_ID }
                            }
                            val labelView = TextView(context).apply {
                                // Labels are cut to six characters, so "AI视频总结" fits exactly and
                                // anything longer is truncated without an ellipsis.
                                text = item.name.take(LABEL_MAX_LENGTH)
                                gravity = Gravity.CENTER; setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE); setTextColor(ResourceUtil.getColor("cd_text_color"))
                                // The label is pinned to the bottom center, so icon and label sit
                                // at opposite ends of the 60dp slot.
                                layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { startToStart = ConstraintLayout.LayoutParams.PARENT_ID; bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID; endToEnd = ConstraintLayout.LayoutParams.PARENT_ID }
                            }
                            addView(iconView); addView(labelView); labels.add(labelView)
                            // When FlutterStartupManager is enabled, the slot gets a touch
                            // listener plus a click listener that share counters; otherwise it
                            // gets a 500ms throttled click with ViewTapForwarder.
                            if (FlutterStartupManager.getInstance().isEnabled()) {
                                val block = ViewClickForwarder(item)
                                if (!FlutterStartupManager.getInstance().isEnabled()) {
                                    setThrottledClickListener(500L, block)
                                } else {
                                    // These refs are shared between the touch listener and the
                                    // click handler, so both see the same click count, long-press
                                    // flag and pending touch position.
                                    val maxClickCount = Ref.IntRef()
                                    val isLongClickTriggered = Ref.BooleanRef()
                                    val pendingX = Ref.FloatRef()
                                    val pendingY = Ref.FloatRef()
                                    // The scaled touch slop is passed to TouchClickListener along
                                    // with the refs and the 500ms interval.
                                    val slop = ViewConfiguration.get(context).getScaledTouchSlop()
                                    setOnTouchListener(TouchClickListener(isLongClickTriggered, pendingX, pendingY, slop, 500L, maxClickCount, block))
                                    setOnClickListener { v -> ClickUtils.handleTapOrThrottle(maxClickCount, 500L, block, v) }
                                }
                            } else {
                                setThrottledClickListener(500L, ViewTapForwarder(item))
                            }
                        }
                    } else {
                        // An empty slot still takes a column, so the icons in a partly filled row
                        // stay aligned with the columns of a full row.
                        ConstraintLayout(context).apply { layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DesignUnitUtils.dpToPx(60)) }
                    }
                    // Zero width with weight 1 splits the row width equally among its five slots,
                    // whatever each slot's own content width is.
                    addView(slot, LinearLayout.LayoutParams(0, DesignUnitUtils.dpToPx(60), 1f))
                }
            }
        }
    }

    // Decodes the file downsampled by powers of two towards the icon size, caching by path
    private fun loadBitmap(file: File): Bitmap? {
        // A recycled bitmap in the cache is skipped and decoded again, and the new bitmap replaces
        // the recycled entry.
        val cached = bitmapCache[file.path]
        if (cached != null && !cached.isRecycled) return cached
        // Example: at a density of 3, size is 108px; a 1000x800 file doubles inSampleSize while
        // 1000 divided by twice the sample is at least 108, ending at 8 for roughly a 125x100
        // bitmap.
        val size = DesignUnitUtils.dpToPx(ICON_SIZE).coerceAtLeast(1)
        var inSampleSize = 1
        val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // This first pass reads only the image dimensions into opts and allocates no pixels.
        BitmapFactory.decodeFile(file.path, opts)
        val maxDim = max(opts.outWidth, opts.outHeight)
        // A non-positive dimension means the bounds pass could not read the file as an image, so
        // null sends the caller to the local drawable.
        if (maxDim <= 0) return null
        while (maxDim / (inSampleSize * 2) >= size) { inSampleSize *= 2 }
        // A failed full decode returns null before caching, so a bad file is decoded again on each
        // bind rather than being stored.
        val bm = BitmapFactory.decodeFile(file.path, BitmapFactory.Options().apply { this.inSampleSize = inSampleSize }) ?: return null
        bitmapCache[file.path] = bm
        return bm
    }
}
