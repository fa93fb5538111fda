/*
 * Stateless helpers for file-list UI: they build themed background drawables, colour highlighted
 * search text, format durations and timestamps, collapse content types or category lists into
 * single category strings, and clip views to rounded outlines. Nothing is shared between calls, so
 * any function can be used on its own. The only coupling is that each Int overload converts its
 * radius and calls its Float form.
 */
package clouddrive.flutter

import android.graphics.Color
import android.graphics.Outline
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.TextView
import com.bririlin.kmp.kmp_clouddrive.base.model.ContentType
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.alrivik.ui.resource.ResourceUtil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import mi.JsonUtils
import util.DimenUtil

object FileUiHelper {

    /**
     * The default radius is converted from 6dp when the function is called. Light mode blends two
     * different colours from top to bottom, while dark mode passes the same colour twice, which
     * gives a flat fill.
     */
    fun createGradientBackground(radius: Float = DimenUtil.dpToPx(6).toFloat()): Drawable {
        // 创建渐变背景
        val bgDrawable = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            if (!ResourceUtil.isDarkMode()) {
                // 浅色模式下的渐变色
                intArrayOf(
                    Color.parseColor("#0D000000"),  // 最浅的灰色
                    Color.parseColor("#26000000")   // 稍深的灰色
                )
            } else {
                // 深色模式下的渐变色
                intArrayOf(
                    Color.parseColor("#333333"),
                    Color.parseColor("#333333")
                )
            }
        ).apply {
            cornerRadius = radius
        }
        return bgDrawable
    }

    /**
     * No corner radius is set, so the result is a square-cornered, transparent rectangle with a
     * 1dp stroke.
     */
    fun createStrokeDrawable(): Drawable {
        // 创建带描边的透明背景
        val iconBg = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // 设置描边颜色
            setStroke(DimenUtil.dpToPx(1), Color.parseColor("#0D000000"))
            // 设置背景颜色
            setColor(Color.TRANSPARENT)
        }

        return iconBg
    }

    /**
     * The output is the name, with no separator, followed by the title with its markers removed.
     * Nothing changes on the view when the title is null or empty, even if a name is given.
     */
    fun setHighlightedText(textView: TextView?, highlightedTitle: String?, name: String?) {
        if (textView == null || highlightedTitle.isNullOrEmpty()) {
            return
        }
        val stringBuilder = SpannableStringBuilder()

        name?.let {
            stringBuilder.append(name)
            stringBuilder.setSpan(
                ForegroundColorSpan(ResourceUtil.getColor("Text_Black")),
                0,
                name.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // Both markers act as the same delimiter, so odd indices are the marked runs. For example,
        // "a<hl>b</hl>c" splits into ["a","b","c"], and only "b" is coloured. Marker order and
        // pairing are never checked.
        val parts = highlightedTitle.split("<hl>", "</hl>")
        for (i in parts.indices) {
            if (i % 2 == 0) {
                stringBuilder.append(parts[i])
            } else {
                val colorSpan = ForegroundColorSpan(ResourceUtil.getColor("Quark_Blue"))
                // Offsets are taken from the builder's current length, so spans stay correct after
                // the name prefix.
                val start = stringBuilder.length
                stringBuilder.append(parts[i])
                val end = stringBuilder.length
                stringBuilder.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        textView.text = stringBuilder
    }

    /**
     * For example, 3725 gives 1 hour, 2 minutes and 5 seconds, shown as "01:02:05". An input of
     * 125 has no hours and gives "02:05". Hours are not capped, so 100 hours prints three digits.
     */
    fun formatDuration(durationSeconds: Long?): String {
        if (durationSeconds == null || durationSeconds < 0) {
            return ""
        }

        val hours = durationSeconds / 3600
        val minutes = (durationSeconds % 3600) / 60
        val seconds = durationSeconds % 60

        return if (hours > 0) {
            String.format("%02d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format("%02d:%02d", minutes, seconds)
        }
    }

    /**
     * The timestamp is read as milliseconds by Date and formatted in the default locale. Any
     * exception gives an empty string instead of failing.
     */
    fun formatDateTime(timestamp: Long): String {
        return try {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
            sdf.format(Date(timestamp))
        } catch (e: Exception) {
            ""
        }
    }

    /** Same as the Float form, for a radius in whole pixels. */
    fun createCardBackground(radius: Int): Drawable = createCardBackground(radius.toFloat())

    /**
     * Passes the radius, the themed grey colour, a fixed colour and a 1dp width to ResourceUtil.
     */
    fun createCardBackground(radius: Float): Drawable {
        return ResourceUtil.getRoundedRectDrawable(
            radius,
            ResourceUtil.getColor("OnPage_Bg_Grey"),
            Color.parseColor("#0D000000"),
            DimenUtil.dpToPx(1),
        )
    }

    /**
     * Several document types collapse into "doc", both video types into "video", AI_COURSE into
     * "raw", and every unlisted type into "others".
     */
    fun getFileCategory(model: FileModel): String {
        return when (model.getFileContentType(true)) {
            ContentType.FOLDER -> "folder"
            ContentType.IMAGE -> "image"
            ContentType.AUDIO -> "audio"
            ContentType.VIDEO, ContentType.VIDEO_LARGE -> "video"
            ContentType.DOC, ContentType.PDF,
            ContentType.XLS, ContentType.TXT,
            ContentType.PPT, ContentType.EPUB -> "doc"
            ContentType.ARCHIVE -> "archive"
            ContentType.APP -> "app"
            ContentType.AI_COURSE -> "raw"
            else -> "others"
        }
    }

    /**
     * 将分类列表映射为单一分类
     *
     * @param categories 分类列表，可识别以下值：
     *   - yingshi/video
     *   - package
     *   - app
     *   - dir
     *   - doc
     *   - audio
     *   - image
     *   - other
     *
     * @return 所有分类映射后相同时返回该值，否则返回空字符串。映射结果可能为：
     *   - "video"
     *   - "package"
     *   - "app"
     *   - "dir"
     *   - "doc"
     *   - "audio"
     *   - "album"（由 image 映射）
     *   - "other"
     *   - ""（无法识别的值）
     */
    fun resolveCategory(categories: List<String>?): String {
        if (categories.isNullOrEmpty()) {
            return ""
        }
        val mainCategory = categories
            .map { category ->
                when (category) {
                    "yingshi", "video" -> "video"
                    "package" -> "package"
                    "app" -> "app"
                    "dir" -> "dir"
                    "doc" -> "doc"
                    "audio" -> "audio"
                    "image" -> "album"
                    "other" -> "other"
                    else -> ""
                }
            }
            .toSet()

        // For example, ["yingshi","video"] collapses to {"video"} and returns "video", while
        // ["image","doc"] leaves two values and returns "". Unrecognised inputs all map to "", so
        // a list of only unknown values returns "".
        return if (mainCategory.size == 1) mainCategory.first() else ""
    }

    fun addZeroWidthSpaces(original: String?): String? {
        if (original.isNullOrEmpty()) {
            return original
        }
        val modifiedText = StringBuilder()
        var i = 0
        while (i < original.length) {
            val codePoint = Character.codePointAt(original, i)
            modifiedText.appendCodePoint(codePoint).append('\u200B')
            i += Character.charCount(codePoint)
        }
        return modifiedText.toString()
    }

    /**
     * 判断文件 recallInfo 中 "recall_from" 字段的值是否为 "caption"。
     */
    fun isRecalledFromCaption(model: FileModel): Boolean {
        // The raw value is parsed by JsonUtils.toValue. A missing key, a null recallInfo or any
        // non-String result makes the comparison false.
        val recallFrom = model.recallInfo?.get("recall_from")?.let { raw ->
            when (val extracted = JsonUtils.toValue(raw)) {
                is String -> extracted
                else -> null
            }
        }
        return recallFrom == "caption"
    }

    /** Same as the Float form, for a radius in whole pixels. */
    fun applyRoundedOutline(target: View?, radius: Int) = applyRoundedOutline(target, radius.toFloat())

    fun applyRoundedOutline(target: View?, radius: Float) {
        // A null view is ignored silently.
        target ?: return
        target.outlineProvider = RoundOutlineProvider(radius)
        // Without clipping, the outline would only shape shadows and leave the content square.
        target.clipToOutline = true
    }

    /**
     * The radius is fixed when the provider is built, but the view's width and height are read on
     * each getOutline call, so the outline follows size changes.
     */
    private class RoundOutlineProvider(private val radius: Float) : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(0, 0, view.width, view.height, radius)
        }
    }
}
