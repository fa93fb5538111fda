/*
 * Shows up to four thumbnails in a horizontal strip inside contentContainer. The four
 * RecentImageView tiles are created once and reused each time the card is bound. bindModel fills
 * the tiles that have a file, sets the video duration and the "more" state, and attaches a click
 * action, while tiles without a file become INVISIBLE. onMeasure sizes the strip and the tiles
 * before the normal measure, and refresh forwards to the container's RefreshCallback children.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.widget.category

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.ImageSizeCalculator
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.RecentCardModel
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.RecentCardRenderer
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.RefreshCallback
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.component.common.RecentImageView
import com.bririlin.kmp.kmp_clouddrive.base.model.isLive
import camera.anim.FileModelConverter
import camera.anim.FileTypeChecker
import uiutil.setOnThrottledClickListener
import dimen.DimenUtils
import formatutil.DurationFormatter

class RecentCategoryImagesWidget(context: Context) : BaseRecentCategoryFileWidget(context), RecentCardRenderer {
    private var imageContainer = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        // Height starts at 0 and is set for real in onMeasure.
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
    }
    /**
     * This must stay declared after imageContainer, because each tile adds itself to that
     * container during initialization.
     */
    private val imageViews = List(4) { index ->
        RecentImageView(context).apply {
            layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                // Every tile except the first has a 2dp left gap.
                if (index > 0) { setMargins(DimenUtils.floatDpToPx(2f), 0, 0, 0) }
            }
            imageContainer.addView(this)
        }
    }

    init {
        contentContainer.addView(imageContainer)
    }

    override fun bindModel(model: RecentCardModel) {
        buildCategoryCommonHeader(true, model.eventTime(), model.headerInfo())
        val fileList = model.files()
        val firstFile = fileList.firstOrNull()
        // The fourth image carries the "more" state when the first file reports more than four.
        val shouldShowMore = (firstFile?.let { FileModelConverter.relatedCount(it) } ?: 0) > 4
        // imageViews always holds 4 tiles, so this loop covers indices 0 to 3.
        for (index in 0..<minOf(4, imageViews.size)) {
            val imageView = imageViews.getOrNull(index) ?: continue
            // With fewer than four files, the remaining tiles have no file. For example, 2 files
            // leave tiles 2 and 3 hidden.
            val file = if (index < fileList.size) fileList[index] else null
            if (file != null) {
                imageView.visibility = VISIBLE
                when {
                    // The tag is hidden in every case, and only videos show a duration. A null
                    // duration is formatted as 0.
                    file.isLive -> { imageView.setTagVisible(false); imageView.hideDuration() }
                    FileTypeChecker.isVideo(file) -> { imageView.setTagVisible(false); imageView.showDuration(DurationFormatter.formatDuration(file.duration?.toInt() ?: 0)) }
                    else -> { imageView.setTagVisible(false); imageView.hideDuration() }
                }
                // For example, a first file with relatedCount 7 marks tile 3 as "more", which its
                // click action then opens as the list page. The flag is reset on every other tile
                // because the tiles are reused.
                if (index == 3 && shouldShowMore) { imageView.updateShowMore(true) } else { imageView.updateShowMore(false) }
                // bigThumbnail is used when present, with thumbnail as the fallback.
                val imageUrl = file.bigThumbnail ?: file.thumbnail
                val fileId = file.fid.orEmpty()
                imageView.loadImage(imageUrl, fileId, CategoryCreditNameTask(file, imageView))
                imageView.setOnThrottledClickListener(
                    action = RecentCategoryImageClickAction(
                        index = index,
                        file = file,
                        fileList = fileList,
                        imageView = imageView,
                        cardModel = model,
                    ),
                )
            } else {
                // INVISIBLE keeps the tile's width in the row, so the filled tiles stay in their
                // positions.
                imageView.visibility = INVISIBLE
            }
        }
    }

    /**
     * The same computed size becomes the strip height and each tile's width. Since the tiles match
     * the strip's height, they come out square. These params are set before super.onMeasure so the
     * children are measured with them.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val availableWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        val imageHeight = ImageSizeCalculator.calculateItemSize(availableWidth)
        imageContainer.layoutParams.height = imageHeight
        for (imageView in imageViews) { imageView.layoutParams.width = imageHeight }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Only the direct children of contentContainer are checked here, and the image tiles sit one
     * level deeper inside imageContainer.
     */
    override fun refresh() {
        for (i in 0 until contentContainer.childCount) {
            val view = contentContainer.getChildAt(i)
            if (view is RefreshCallback) { view.onRefresh() }
        }
        super.refresh()
    }
}
