package com.bririlin.clouddrive.homepage.maintab.view.card.recentfile

import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.bririlin.kmp.kmp_clouddrive.file.model.response.CloudFileItem
import dimen.DimenUtils

/**
 * Sizes and layout choices of the recent-files card: the side of the square thumbnails of an
 * image row (four per row, 2dp apart), whether the card shows the timeline or the category view,
 * which widget shows a timeline record, and whether file titles of a document row overflow.
 */
object ImageSizeCalculator {

    private const val IMAGES_PER_ROW = 4
    private const val IMAGE_GAP_DP = 2f

    /** Side (px) of one square thumbnail in a row of [availableWidth] px. */
    @JvmStatic
    fun calculateItemSize(availableWidth: Int): Int {
        val gaps = DimenUtils.dpToPx(IMAGE_GAP_DP) * (IMAGES_PER_ROW - 1)
        return ((availableWidth - gaps) / IMAGES_PER_ROW).coerceAtLeast(0)
    }

    /** Height (px) of an image row filling the card's content width [contentWidth] px. */
    @JvmStatic
    fun calculateImageSize(contentWidth: Int): Int = calculateItemSize(contentWidth)

    /** True when the card shows the timeline view (recent-files type 1, signed in). */
    @JvmStatic
    fun isTimelineMode(): Boolean = isRecentFilesTypeOne()

    /** True when the timeline view is on, so timeline records are shown instead of categories. */
    @JvmStatic
    fun isFeatureEnabled(): Boolean = isRecentFilesTypeOne()

    /** Name of the widget that shows [item] (RecentBackupWidget, RecentImagesWidget, ...). */
    @JvmStatic
    fun getWidgetName(item: CloudFileItem): String = getRecentWidgetName(item.model)

    @JvmStatic
    fun widgetName(item: CloudFileItem): String = getWidgetName(item)

    /**
     * True when a title of files [start] until [end] is wider than [titleMaxWidth] px, so the row
     * needs its taller, two-line form.
     */
    @JvmStatic
    fun fitsRow(files: List<FileModel>, start: Int, end: Int, titleMaxWidth: Float): Boolean =
        hasOverflowingTitle(files, start, end, titleMaxWidth)
}
