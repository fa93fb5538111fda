package clouddrive

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import clouddrive.flutter.FileUiHelper
import com.alrivik.ui.resource.ResourceUtil
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel

/**
 * Text and drawable helpers shared by the chat's cloud-drive cards (search, album, album detail,
 * answer example and wiki agreement).
 */
object CloudDriveUiHelper {

    /** True when the card data carries at least one tag (a list, an array or a non-blank string). */
    fun hasTags(tags: Any?): Boolean = when (tags) {
        null -> false
        is Collection<*> -> tags.isNotEmpty()
        is Array<*> -> tags.isNotEmpty()
        is CharSequence -> tags.isNotBlank()
        is Map<*, *> -> tags.isNotEmpty()
        else -> true
    }

    /** Server text arrives with escaped line breaks; they become real ones. Null stays null. */
    fun format(content: String?): String? =
        content?.replace("\\r\\n", "\n")?.replace("\\n", "\n")?.trim()

    /** A card title whose <hl>...</hl> parts are shown in the highlight colour. */
    fun formatTitle(title: String?): CharSequence {
        if (title.isNullOrEmpty()) return ""
        val builder = SpannableStringBuilder()
        val parts = title.split("<hl>", "</hl>")
        for (i in parts.indices) {
            val start = builder.length
            builder.append(parts[i])
            if (i % 2 == 1) {
                builder.setSpan(
                    ForegroundColorSpan(ResourceUtil.getColor("Quark_Blue")),
                    start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        return builder
    }

    /** True when the search recalled the file from its caption (its summary). */
    fun isCaption(fileModel: FileModel?): Boolean =
        fileModel != null && FileUiHelper.isRecalledFromCaption(fileModel)

    fun formatTime(timestamp: Long): String = FileUiHelper.formatDateTime(timestamp)

    fun formatDuration(duration: Long?): String = FileUiHelper.formatDuration(duration)

    fun setCornerRadius(view: View?, radius: Int) {
        FileUiHelper.applyRoundedOutline(view, radius.toFloat())
    }

    /** Shows [text] with its <hl> parts highlighted, after an optional [prefix]. */
    fun setHighlightText(textView: TextView?, text: String?, prefix: String?) {
        FileUiHelper.setHighlightedText(textView, text, prefix)
    }

    /** The shade behind a video thumbnail. */
    fun createMaskDrawable(): Drawable = FileUiHelper.createGradientBackground()

    /** The single category the tracker reports for a search's category filter ("" when mixed). */
    fun toCategoryParam(categories: List<String>?): String = FileUiHelper.resolveCategory(categories)

    fun toCategoryFilter(categories: List<String>?): String = toCategoryParam(categories)

    /** The server's example flag may come as a boolean, a number or a string. */
    fun isExampleCard(isExample: Any?): Boolean = when (isExample) {
        is Boolean -> isExample
        is Number -> isExample.toInt() != 0
        is CharSequence -> isExample.toString().let { it == "1" || it.equals("true", true) }
        else -> false
    }

    /** Example cards sit on the grey card background; other cards keep their own. */
    fun applyExampleStyle(cardLayout: View?, isExample: Boolean) {
        cardLayout ?: return
        if (isExample) {
            cardLayout.background = FileUiHelper.createCardBackground(
                dimen.DimenUtils.dpToPx(12f).toFloat()
            )
        }
    }

    /** Grey rounded fill shown while an album image loads. */
    fun createPlaceholderBackground(radius: Int): Drawable = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        cornerRadius = radius.toFloat()
        setColor(ResourceUtil.getColor("OnPage_Bg_Grey"))
    }

    /** The thin border laid over an album cell. */
    fun createBorderBackground(): Drawable = FileUiHelper.createStrokeDrawable()

    /** Insets the album icon by [inset] inside its frame, so the background shows round it. */
    fun setIconSize(imageView: ImageView?, inset: Int) {
        imageView?.setPadding(inset, inset, inset, inset)
    }

    fun createIconBackground(radius: Int): Drawable =
        FileUiHelper.createCardBackground(radius.toFloat())
}
