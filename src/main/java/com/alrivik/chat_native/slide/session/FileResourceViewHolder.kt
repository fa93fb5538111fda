/*
 * Fills one row's attachment area from a QcFileResources, choosing one of three displays in a
 * fixed order. It shows a strip of local image thumbnails first; failing that, a one-line summary
 * of the first local file that has no thumbnail; failing that, the same summary with a cloud icon
 * for the first drive file. bind clears both containers before choosing, so a reused row never
 * keeps earlier views, and it shows nothing when the file list is null or empty. The count shown
 * comes from total, not from the list size. resolveResourceType applies the same order to name the
 * type as a string.
 */
package com.alrivik.chat_native.slide.session

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.report.bridge.CloudDriveReporter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil
import app.chat.util.hide
import app.chat.util.show
import app.chat.model.QcFileResourceItem
import app.chat.model.QcFileResources

/**
 * 文件资源展示 ViewHolder
 *
 * 根据 fromSource 判断资源类型：
 *  - 本地图片（任意一项 fromSource == "local_file" 且 thumbnail 非空）→ 显示图片组
 *  - 本地文件（fromSource == "local_file" 且 thumbnail 为空）→ 显示文件摘要
 *  - fromSource == "drive_file" → 显示文件摘要（复用本地文件 UI）
 */
class FileResourceViewHolder(itemView: View) {

    // 本地图片容器
    private val imageContainer: LinearLayout =
        itemView.findViewById(R.id.file_res_image_container)

    // 本地文件摘要容器
    private val fileContainer: LinearLayout =
        itemView.findViewById(R.id.file_res_file_container)

    private val iconView: ImageView = itemView.findViewById(R.id.file_res_icon)
    private val nameView: TextView = itemView.findViewById(R.id.file_res_name)

    fun bind(resources: QcFileResources?) {
        imageContainer.hide()
        imageContainer.removeAllViews()
        fileContainer.hide()
        if (resources?.files.isNullOrEmpty()) return
        val files = resources!!.files!!
        // total is used as given and is not checked against files.size.
        val total = resources.total

        // Images win even when the list also holds plain local or drive files; the strip then
        // shows only the items that have a thumbnail.
        val localImages = files.filter { hasLocalImageUrl(it) }
        if (localImages.isNotEmpty()) {
            imageContainer.show()
            bindLocalImages(localImages, total)
            return
        }

        // 判断本地文件（fromSource=local_file 且 thumbnail 为空）→ 显示文件摘要
        val localFiles = files.filter { isLocalFileWithoutUrl(it) }
        if (localFiles.isNotEmpty()) {
            // Only the first match is named; the others are counted through total alone.
            bindFileSummary(localFiles.first(), total, false)
            return
        }

        // 判断 fromSource == drive_file → 显示文件摘要
        val driveFiles = files.filter { it.fromSource == "drive_file" }
        if (driveFiles.isNotEmpty()) {
            bindFileSummary(driveFiles.first(), total, true)
        }
    }

    private fun bindLocalImages(images: List<QcFileResourceItem>, total: Int) {
        // At most five thumbnails are shown, and the badge compares total against the same five.
        val maxShow = 5
        val displayList = images.take(maxShow)
        val context = imageContainer.context
        val themeType = ResourceUtil.themeType
        val size = DimenUtil.dpToPx(32f)
        // Example: total 8 with six thumbnails shows five, and the fifth is overlaid with "+3".
        // With only three thumbnails and total 8, the third carries "+3".
        val showMore = total > 5

        displayList.forEachIndexed { index, item ->
            val isLast = index == displayList.lastIndex
            val imageView = ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                layoutParams = FrameLayout.LayoutParams(size, size)
                background = createRoundBackground()
            }
            if (isLast && showMore) {
                // The badged thumbnail sits in a FrameLayout so the half-transparent text layer
                // can cover it; the frame, not the image, takes the row margin.
                val frame = FrameLayout(context).apply {
                    layoutParams = LinearLayout.LayoutParams(size, size).apply {
                        marginEnd = DimenUtil.dpToPx(4f)
                    }
                }
                frame.addView(imageView)

                val overlayView = TextView(context).apply {
                    layoutParams = FrameLayout.LayoutParams(size, size)
                    gravity = Gravity.CENTER
                    setText("+${total - maxShow}")
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(13f).toFloat())
                    typeface = Typeface.createFromAsset(context.assets, "fonts/D-DINExp-Regular.ttf")
                    setTextColor(ResourceUtil.getColor("Icon_White"))
                    background = GradientDrawable().apply {
                        setColor(Color.parseColor("#80000000"))
                        cornerRadius = DimenUtil.dpToPx(4f).toFloat()
                    }
                }
                frame.addView(overlayView)

                // The thumbnail string goes through CloudDriveReporter.buildGlideUrl before
                // loading, and the image is cropped and rounded to match its 4dp background.
                Glide.with(context).load(CloudDriveReporter.buildGlideUrl(item.thumbnail))
                    .transform(CenterCrop(), RoundedCorners(DimenUtil.dpToPx(4f)))
                    .dontAnimate()
                    .into(imageView)
                imageContainer.addView(frame)
            } else {
                val plainImageView = ImageView(context).apply {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    layoutParams = LinearLayout.LayoutParams(size, size).apply {
                        marginEnd = DimenUtil.dpToPx(4f)
                    }
                    background = createRoundBackground()
                }
                Glide.with(context).load(CloudDriveReporter.buildGlideUrl(item.thumbnail))
                    .transform(CenterCrop(), RoundedCorners(DimenUtil.dpToPx(4f)))
                    .dontAnimate()
                    .into(plainImageView)
                imageContainer.addView(plainImageView)
            }
        }
    }

    private fun bindFileSummary(item: QcFileResourceItem, total: Int, showCloudIcon: Boolean) {
        fileContainer.show()
        val textColor = ResourceUtil.getColor("Text_Grey2")

        // Drive files get the cloud icon; local files without a thumbnail get the local one.
        val fileIcon = if (showCloudIcon) R.drawable.ic_chat_resource_file_cloud
        else R.drawable.ic_chat_resources_file_local
        iconView.setImageResource(fileIcon)

        val displayName = item.fileName.orEmpty()
        // For "a.pdf" with total 3 this reads "a.pdf  共3项"; a null name leaves only the count.
        val summaryText = "$displayName  共${total}项"
        nameView.text = summaryText
        nameView.setTextColor(textColor)
    }

    /**
     * Grey rounded background that sits behind each thumbnail view.
     */
    private fun createRoundBackground(): GradientDrawable {
        return GradientDrawable().apply {
            setColor(ResourceUtil.getColor("OnPage_Bg_Grey"))
            cornerRadius = DimenUtil.dpToPx(4f).toFloat()
        }
    }

    companion object {
        /**
         * A thumbnail, not a blank string, is what marks a local file as an image.
         */
        private fun hasLocalImageUrl(item: QcFileResourceItem): Boolean =
            !item.thumbnail.isNullOrBlank() && item.fromSource == "local_file"

        private fun isLocalFileWithoutUrl(item: QcFileResourceItem): Boolean =
            item.fromSource == "local_file" && item.thumbnail.isNullOrBlank()

        fun resolveResourceType(resources: QcFileResources?): String {
            // Only a null list returns "normal" early; an empty list also ends at "normal" because
            // no check matches.
            val files = resources?.files ?: return "normal"
            if (files.any { hasLocalImageUrl(it) }) return "local_img"
            if (files.any { isLocalFileWithoutUrl(it) }) return "local_file"
            if (files.any { it.fromSource == "drive_file" }) return "drive_file"
            return "normal"
        }
    }
}
