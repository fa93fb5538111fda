/*
 * Builds the views used by the cloud-share dialogs: a bold title row, location labels for failed
 * items, and a rounded summary row with stacked thumbnails, a title and an optional progress bar.
 * createShareRow replaces an empty list with one placeholder item. It previews up to four
 * thumbnails when every item is an image, and only the first item otherwise. Each preview is drawn
 * by showThumbnail. That method either shows a file-type icon or loads the thumbnail with Glide,
 * adding cloud-drive cookie headers for remote URLs.
 */
package com.alrivik.feature.clouddrive.newshare

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bririlin.browser.R
import com.alrivik.feature.clouddrive.CloudDriveCookieModel
import com.alrivik.ui.resource.ResourceUtil

import dimen.DimenUtils
import util.StringUtils2
import glide.GlideRequestBuilder

import kotlin.math.max

private const val ZERO = 0
/**
 * Extensions are matched after lowercasing, so "PHOTO.JPG" counts.
 */
private val IMAGE_EXTENSIONS = setOf("jpg", "jpeg", "png", "gif", "webp", "bmp", "heic", "heif", "tif", "tiff")

/**
 * The horizontal padding equals the dialog's left margin. The top padding comes from topDp, and
 * the bottom padding is a fixed 20dp. The title stays on one line and is truncated at the end.
 */
internal fun CloudShareDialogBase.addBoldTitleRow(title: String, topDp: Float) {
    val row = addNewRow(Gravity.START)
    val tv = TextView(context).apply {
        text = title
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.scaledPx(20f))
        setTextColor(CloudShareTheme.SColor.TextBlack.toColor(theme))
        paint.isFakeBoldText = true
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        setPadding(
            ResourceUtil.dimenPx(R.dimen.common_dialog_margin_left).toInt(),
            DimenUtils.dp(topDp),
            ResourceUtil.dimenPx(R.dimen.common_dialog_margin_left).toInt(),
            DimenUtils.dp(20f)
        )
    }
    row.addView(tv, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
}

/**
 * The same dimension is used as the horizontal padding in addBoldTitleRow.
 */
internal fun getDialogMarginLeft(): Int {
    return ResourceUtil.dimenPx(R.dimen.common_dialog_margin_left).toInt()
}

internal fun CloudShareSendAsFileFailedUiItem.getLocationLabel(): String {
    // Both the full-width and ASCII colon forms of the prefix are stripped, so either spelling
    // leads to the same bare folder name.
    val normalizedDirName = sourceDirName
        .removePrefix("来自：")
        .removePrefix("来自:")
        .trim()
    // A blank name or blank folder id gives an empty label. Folder id "0" gets the label without
    // the source prefix, and any other id has the prefix added back after "位置·". For example, name
    // "来自: 照片" with fid "12" becomes "位置·来自：照片".
    return when {
        normalizedDirName.isBlank() -> ""
        sourceDirFid.isBlank() -> ""
        sourceDirFid == "0" -> "位置·$normalizedDirName"
        else -> "位置·来自：$normalizedDirName"
    }
}

/**
 * This is true only when the folder id is non-blank and the normalized folder name is non-blank.
 */
internal fun CloudShareSendAsFileFailedUiItem.hasLocation(): Boolean {
    return sourceDirFid.isNotBlank() && getLocationLabel().isNotBlank()
}

/**
 * A name without a dot yields an empty extension and is never an image. A listed extension alone
 * is not enough: category 3 qualifies directly, and otherwise the MIME type must start with
 * "image/". That check ignores case and surrounding spaces, so "a.PNG" with " Image/png" passes.
 */
internal fun CloudShareSendAsFileUiItem.isImageItem(): Boolean {
    val ext = fileName.substringAfterLast('.', "").lowercase()
    if (ext !in IMAGE_EXTENSIONS) return false
    if (category == 3) return true
    return formatType.trim().startsWith("image/", ignoreCase = true)
}

/**
 * Guarantees at least one item, so previews and titles always have something to show. The
 * placeholder has zero size and null type codes, so it gets the default icon.
 */
internal fun List<CloudShareSendAsFileUiItem>.withDefaultItem(): List<CloudShareSendAsFileUiItem> {
    return if (isEmpty()) {
        listOf(
            CloudShareSendAsFileUiItem(
                fileName = "文件",
                size = 0L,
                formatType = "",
                thumbnail = "",
                fileType = null,
                category = null,
            )
        )
    } else {
        this
    }
}

private fun ImageView.showThumbnail(item: CloudShareSendAsFileUiItem, type: CloudShareTheme.ThemeType) {
    // The fallback icon is chosen from the type code, category and file name. It is also used as
    // the Glide placeholder and error image.
    val defaultDrawable = ResourceUtil.getDrawable(
        CloudShareHelper2.getFileIconByType(item.fileType, item.category, item.fileName)
    )
    val thumb = item.thumbnail
    // The icon is shown when there is no thumbnail URL or the item is not categorised as 3 or 1
    // and is not image or video by MIME type. Unlike isImageItem, this MIME check is
    // case-sensitive.
    if (thumb.isBlank() || (item.category != 3 && item.category != 1 && !item.formatType.startsWith("image/") && !item.formatType.startsWith("video/"))) {
        scaleType = ImageView.ScaleType.FIT_CENTER
        setImageDrawable(defaultDrawable)
        return
    }
    // Loaded thumbnails are center-cropped and rounded by 4dp. The icon path instead uses
    // FIT_CENTER, so the icon is not cropped.
    scaleType = ImageView.ScaleType.CENTER_CROP
    val options = RequestOptions().transform(
        MultiTransformation(CenterCrop(), RoundedCorners(DimenUtils.dp(4f)))
    )
    if (defaultDrawable != null) {
        options
            .placeholder(defaultDrawable)
            .error(defaultDrawable)
    }
    (Glide.with(context) as GlideRequestBuilder)
        .load(
            // Remote thumbnails are requested with the cloud-drive cookie and referer.
            if (thumb.startsWith("http", ignoreCase = true)) {
                // The cookie and referer are read on each load rather than cached. Non-http
                // thumbnails are passed to Glide unchanged as a string model.
                val headers = LazyHeaders.Builder()
                    .addHeader("Cookie", CloudDriveCookieModel.getInstance().getKuusCookie(0))
                    .addHeader("Referer", CloudDriveCookieModel.getReferer())
                    .build()
                GlideUrl(thumb, headers)
            } else {
                thumb
            }
        )
        .apply(options)
        .into(this)
}

/**
 * Non-private entry point to the same loading logic used for the summary row previews.
 */
internal fun ImageView.bindThumbnail(item: CloudShareSendAsFileUiItem, type: CloudShareTheme.ThemeType) {
    showThumbnail(item, type)
}

internal fun createShareRow(
    context: Context,
    type: CloudShareTheme.ThemeType,
    list: List<CloudShareSendAsFileUiItem>,
    progressBar: ProgressBar? = null,
    progressTextView: TextView? = null,
): LinearLayout {
    val safeList = list.withDefaultItem()
    val row = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        minimumHeight = DimenUtils.dp(70f)
        val r = DimenUtils.dp(12f)
        background = ResourceUtil.roundRectDrawable(r, r, r, r, CloudShareTheme.SColor.ButtonGrey.toColor(type))
        setPadding(DimenUtils.dp(16f), DimenUtils.dp(16f), DimenUtils.dp(16f), DimenUtils.dp(16f))
    }

    // Example: six images give four previews. Two images plus one PDF give only the first item's
    // preview.
    val shouldShowMultiImageIcons = safeList.size > 1 && safeList.all { it.isImageItem() }
    val previewItems = if (shouldShowMultiImageIcons) safeList.take(4) else safeList.take(1)
    val iconSize = 36
    val overlap = 28
    // The width is 36 + 28 × (n − 1) dp, which is 120dp for four previews and 36dp for one. The
    // last icon, offset by 28 × (n − 1), ends exactly at this width.
    val iconsWidth = iconSize + overlap * max(ZERO, previewItems.size - 1)
    // Icons overlap; they are added in reverse so the first item is drawn on top.
    val thumbWrap = FrameLayout(context).apply {
        previewItems.asReversed().forEachIndexed { indexFromEnd, item ->
            val index = previewItems.lastIndex - indexFromEnd
            val isImage = item.isImageItem()
            // Image previews get a 1dp inset inside a 1dp border to separate overlapping images.
            // The border is white in DAY theme and the panel color otherwise. Non-images get
            // neither border nor inset.
            val paddingPx = if (isImage) DimenUtils.dp(1f) else ZERO
            val itemFrame = FrameLayout(context).apply {
                if (isImage) {
                    background = GradientDrawable().apply {
                        shape = GradientDrawable.RECTANGLE
                        cornerRadius = ResourceUtil.scaledPx(4f)
                        setColor(Color.TRANSPARENT)
                        setStroke(
                            DimenUtils.dp(1f),
                            if (type == CloudShareTheme.ThemeType.DAY) {
                                Color.WHITE
                            } else {
                                CloudShareTheme.SColor.DefaultPanelWhite.toColor(type)
                            }
                        )
                    }
                }
                clipToOutline = true
                setPadding(paddingPx, paddingPx, paddingPx, paddingPx)
            }
            val imageView = ImageView(context).apply {
                val radius = DimenUtils.dp(3f)
                background = ResourceUtil.roundRectDrawable(radius, radius, radius, radius, Color.TRANSPARENT)
                // Clipping to the rounded transparent background keeps the loaded bitmap within
                // 3dp corners.
                clipToOutline = true
                showThumbnail(item, type)
            }
            itemFrame.addView(
                imageView,
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                )
            )
            addView(
                itemFrame,
                FrameLayout.LayoutParams(
                    DimenUtils.dp(iconSize.toFloat()),
                    DimenUtils.dp(iconSize.toFloat()),
                ).apply {
                    leftMargin = DimenUtils.dp(index * overlap)
                    gravity = Gravity.CENTER_VERTICAL
                }
            )
        }
    }
    thumbWrap.layoutParams = LinearLayout.LayoutParams(
        DimenUtils.dp(iconsWidth),
        DimenUtils.dp(iconSize.toFloat()),
    )
    row.addView(
        thumbWrap,
        LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            DimenUtils.dp(iconSize.toFloat()),
        ).apply {
            // This leaves a 10dp gap between the thumbnails and the text column.
            rightMargin = DimenUtils.dp(10f)
        }
    )

    val textContainer = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER_VERTICAL
    }
    val titleView = TextView(context).apply {
        // The multi-item branch uses the same all-images test as the preview choice, so the title
        // counts pictures ("张") only when stacked image previews are shown. A blank or missing
        // single name falls back to "文件" before formatting.
        text = when {
            safeList.size > 1 && safeList.all { it.isImageItem() } -> "共${safeList.size}张"
            safeList.size > 1 -> "共${safeList.size}个文件"
            else -> {
                val rawName = safeList.firstOrNull()?.fileName?.ifBlank { "文件" } ?: "文件"
                StringUtils2.formatTitle(rawName, 21, 7, true)
            }
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.scaledPx(13f))
        setTextColor(CloudShareTheme.SColor.DefaultMainTextGray.toColor(type))
        paint.isFakeBoldText = true
        maxLines = 1
        // Middle truncation keeps both the start of a long name and its extension visible.
        ellipsize = TextUtils.TruncateAt.MIDDLE
    }
    textContainer.addView(titleView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    // The progress line appears only when both views are supplied. These views are attached here,
    // so they must not already have a parent, or addView throws.
    if (progressBar != null && progressTextView != null) {
        val progressLayout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
        // The bar is 2dp high and takes all width left beside the 40dp-wide percentage text, with
        // a 4dp gap between them.
        val pbLp = LinearLayout.LayoutParams(0, DimenUtils.dp(2f), 1f).apply { rightMargin = DimenUtils.dp(4f) }
        progressLayout.addView(
            progressBar,
            pbLp
        )
        progressLayout.addView(
            progressTextView,
            LinearLayout.LayoutParams(DimenUtils.dp(40f), ViewGroup.LayoutParams.WRAP_CONTENT)
        )
        textContainer.addView(progressLayout, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = DimenUtils.dp(4f)
        })
    }

    // Zero width with weight 1 makes the text column fill whatever the row has left after the
    // thumbnails.
    row.addView(
        textContainer,
        LinearLayout.LayoutParams(
            ZERO,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            1f,
        )
    )
    return row
}
