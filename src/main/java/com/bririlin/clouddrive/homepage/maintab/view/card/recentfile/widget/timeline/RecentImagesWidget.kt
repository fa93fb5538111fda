/*
 * Timeline card showing up to four square thumbnails in one horizontal row. The row and its four
 * columns are built once and reused across binds. bindModel fills columns from fileList: it sets a
 * duration badge by file type, a "more" mask on the fourth column when the total exceeds four, a
 * thumbnail and a click handler. onMeasure sets the row height and every column width to one size
 * derived from the available width, before each measure pass. onRefresh refreshes the content
 * children, then the row's columns, then the header.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.widget.timeline

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.ImageSizeCalculator
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.RecentFileGroupCard
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.RefreshCallback
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.component.common.RecentImageView
import com.bririlin.kmp.kmp_clouddrive.file.model.response.CloudFileItem
import com.bririlin.kmp.kmp_clouddrive.base.model.isLive
import dimen.DimenUtils
import camera.anim.FileTypeChecker
import formatutil.DurationFormatter

/**
 * 图片分组：一行最多展示 4 张图片。
 * 文件总数超过 4 时第 4 列显示"更多"浮层；图片不足时隐藏多余列。
 */
class RecentImagesWidget(context: Context) : BaseRecentFileWidget(context), RecentFileGroupCard {

    /** 图片行容器 LinearLayout（horizontal），以便 onMeasure 中可直接修改 LayoutParams */
    private var imageContainer: LinearLayout? = null

    /** 可复用的图片列 View 池（4 个），创建后不再增删 */
    private val imageViews: List<RecentImageView> =
        ArrayList<RecentImageView>(4).also { list ->
            val column = LinearLayout(getContext()).apply {
                // Height starts at 0 and is replaced in onMeasure by the computed square size.
                orientation = LinearLayout.HORIZONTAL
                layoutParams =
                    LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0)
            }
            for (i in 0 until 4) {
                val rv = RecentImageView(getContext())
                // Width 0 is a placeholder with no weight; onMeasure overwrites it, so columns get
                // their width only from itemSize.
                val rvLp = LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT)
                // Columns two to four get a 2dp left gap, so the row has three gaps in all.
                if (i > 0) rvLp.setMargins(DimenUtils.dpToPx(2f), 0, 0, 0)
                rv.layoutParams = rvLp
                column.addView(rv)
                list.add(rv)
            }
            contentContainer.addView(column)
            // Assigned from inside this initializer, which works because imageContainer is
            // declared and nulled above. The !! in onMeasure relies on this assignment.
            imageContainer = column
        }

    /**
     * 图片内容：每列承载一个图片占位；第 4 列可叠加"更多"浮层。
     */
    override fun bindModel(model: CloudFileItem) {
        buildCommonHeader(model, false)

        val items = model.fileList
        // For example, a total of 7 with 4 listed files sets the mask on column four. A total of 4
        // leaves every column unmasked.
        val showExtra = model.totalCount > 4
        // Always 4 here, since the pool is fixed at four columns.
        val visibleCount = kotlin.math.min(4, imageViews.size)
        for (i in 0 until visibleCount) {
            val col = imageViews.getOrNull(i) ?: continue
            // Columns past the last item become INVISIBLE rather than GONE. They keep their width,
            // so filled columns stay at fixed size from the left.
            if (i < items.size) {
                val item = items[i]
                col.visibility = View.VISIBLE
                // Live items and plain images hide the duration badge. Only videos show it.
                if (item.isLive()) {
                    col.setSelectMode(false)
                    col.hideDuration()
                } else if (FileTypeChecker.isVideo(item)) {
                    col.setSelectMode(false)
                    // Missing duration counts as 0 seconds, and fractional seconds are truncated
                    // by toInt.
                    val durationSec = item.duration?.toInt() ?: 0
                    col.showDuration(DurationFormatter.formatDuration(durationSec))
                } else {
                    col.setSelectMode(false)
                    col.hideDuration()
                }

                // 文件总数超过 4 时第 4 列加"更多"浮层
                if (i == 3 && showExtra) {
                    col.setMoreMaskVisible(true)
                } else {
                    col.setMoreMaskVisible(false)
                }

                // The big thumbnail is preferred, with a fallback to the regular one; a missing
                // fid is passed as an empty string.
                val thumbUrl = item.bigThumbnail ?: item.thumbnail
                val thumbFid = item.fid ?: ""
                col.loadThumbnail(
                    thumbUrl,
                    thumbFid,
                    TimelineCreditNameTask(item, col)
                )

                // 点击逻辑：将点击事件交给 action 内部处理
                col.setOnClickListener(
                    ImageClickHandler(
                        model,
                        item,
                        i,
                        col,
                        items
                    )
                )
            } else {
                //隐藏多余imageview
                col.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * 按可用宽度计算每张图片的边长，作为图片行高度与各列宽度。
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Padding is subtracted so the computed size fits inside this widget's content width.
        val availableWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        val itemSize = ImageSizeCalculator.calculateItemSize(availableWidth)
        // Layout params are changed before super.onMeasure so this same pass already measures with
        // the new sizes.
        imageContainer!!.layoutParams.height = itemSize
        imageViews.forEach { col ->
            col.layoutParams.width = itemSize
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * The row itself is the container's child, so the columns are reached through imageContainer.
     * That is null during base construction, so the let block is skipped then.
     */
    override fun onRefresh() {
        for (i in 0 until contentContainer.childCount) {
            val child = contentContainer.getChildAt(i)
            if (child is RefreshCallback) child.onRefresh()
        }
        // 刷新 imageContainer 中的子项
        imageContainer?.let { container ->
            for (i in 0 until container.childCount) {
                val child = container.getChildAt(i)
                if (child is RefreshCallback) child.onRefresh()
            }
        }

        super.onRefresh()
    }
}
