/*
 * Draws up to five avatar images in an overlapping horizontal row, with a "+N" badge on the fifth
 * when the list holds more than five entries and the total count exceeds five. setData stores the
 * list and count, trims or inflates child views to match, and reuses a FaceItemHolder kept in each
 * child's tag. It also gives each child a left margin so that neighbours overlap, then binds the
 * image and the badge. onMeasure sizes the row from the stored list, and onLayout places each
 * child at its margin as a fixed square. The holder skips reloading an image whose URL has not
 * changed.
 */
package com.alrivik.chat_native.contentview.markdown.card.clouddrive.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.bumptech.glide.Glide
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil

import app.report.bridge.CloudDriveReporter

import util.DimenUtil

import kotlin.math.min

/**
 * 重叠排列的头像列表，超出部分在最后一个头像上显示剩余数量
 */
class FaceListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * One avatar entry; the shown code reads only faceUrl.
     */
    data class FaceItemData(
        val groupId: String? = "",
        val faceUrl: String? = "",
    )

    companion object {
        /**
         * ITEM_SIZE is both the width and height of each slot; ITEM_OVERLAP is how far each slot
         * slides under its left neighbour.
         */
        private val ITEM_SIZE = DimenUtil.dp(40)
        private val FACE_PADDING = DimenUtil.dp(2)
        private val ITEM_OVERLAP = DimenUtil.dp(6)
    }

    private var faceList: List<FaceItemData> = emptyList()
    /**
     * Number of faces beyond the five shown, capped at 99; a value of zero or less hides the
     * badge.
     */
    private var remainCount = 0

    fun setData(dataList: List<FaceItemData>, totalCount: Int) {
        this.faceList = dataList
        // For example, totalCount 12 gives 7, totalCount 300 gives 99, and totalCount 3 gives -2.
        this.remainCount = min(totalCount - 5, 99)

        // An empty list hides the view and returns before children are touched, so the old
        // children stay attached.
        if (faceList.isEmpty()) {
            visibility = View.GONE
            return
        }

        visibility = View.VISIBLE
        val count = min(faceList.size, 5)
        // Drops surplus children from the end, so a shorter list reuses the first slots.
        while (childCount > count) {
            removeViewAt(childCount - 1)
        }

        (0 until count).forEach { index ->
            val isLast = index == count - 1
            // The badge can appear only on the fifth slot; bind separately requires remainCount to
            // be above zero.
            val showRemain = isLast && faceList.size > 5

            // An existing child is reused, and a holder is created and cached in its tag if
            // missing; otherwise a new item is inflated unattached and appended, which lands at
            // this index because all earlier slots exist.
            val (view, holder) = if (index < childCount) {
                getChildAt(index).let {
                    it to (it.tag as? FaceItemHolder ?: FaceItemHolder(it).also { h -> it.tag = h })
                }
            } else {
                LayoutInflater.from(context).inflate(R.layout.chat_clouddrive_face_item, this, false).let {
                    val h = FaceItemHolder(it).apply { it.tag = this }
                    addView(it)
                    it to h
                }
            }
            LayoutParams(ITEM_SIZE, ITEM_SIZE).apply {
                // With slots 40 wide and an overlap of 6, index 2 starts at 68.
                leftMargin = (ITEM_SIZE - ITEM_OVERLAP) * index
                view.layoutParams = this
            }
            holder.bind(faceList[index], showRemain)

            view.measure(
                MeasureSpec.makeMeasureSpec(ITEM_SIZE, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(ITEM_SIZE, MeasureSpec.EXACTLY)
            )
        }
    }

    /**
     * Ignores gravity and the given bounds; the cast relies on setData having set FrameLayout
     * params on every child.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val params = child.layoutParams as LayoutParams
            child.layout(
                params.leftMargin, 0,
                params.leftMargin + ITEM_SIZE,
                ITEM_SIZE
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width follows the stored list rather than childCount, capped at five. For example, five
        // items of 40 with an overlap of 6 give 34 * 4 + 40 = 176.
        val itemCount = min(faceList.size, 5)

        // 计算总宽度：(item宽度 - 重叠部分) * (数量 - 1) + item宽度
        var totalWidth = if (itemCount > 0) {
            (ITEM_SIZE - ITEM_OVERLAP) * (itemCount - 1) + ITEM_SIZE
        } else 0

        // 高度取 item 高度
        val totalHeight = ITEM_SIZE

        // 处理 EXACTLY / AT_MOST 模式
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        // EXACTLY takes the parent's width as given, while AT_MOST clips the computed row width to
        // the limit.
        totalWidth = when (widthMode) {
            MeasureSpec.EXACTLY -> MeasureSpec.getSize(widthMeasureSpec)
            MeasureSpec.AT_MOST -> min(totalWidth, MeasureSpec.getSize(widthMeasureSpec))
            else -> totalWidth
        }

        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val finalHeight = when (heightMode) {
            MeasureSpec.EXACTLY -> MeasureSpec.getSize(heightMeasureSpec)
            MeasureSpec.AT_MOST -> min(totalHeight, MeasureSpec.getSize(heightMeasureSpec))
            else -> totalHeight
        }

        setMeasuredDimension(totalWidth, finalHeight)
    }

    /**
     * Declared inner so that bind can read the outer remainCount.
     */
    inner class FaceItemHolder(private val itemView: View) {
        /**
         * Both views are nullable, so a layout lacking either id just skips that part.
         */
        private val faceView: ImageView? = itemView.findViewById(R.id.face_iv)
        private val remainView: TextView? = itemView.findViewById(R.id.face_remain_tv)
        private var boundUrl: String? = null

        /**
         * The border drawable and the FACE_PADDING inset are applied once per holder.
         */
        init {
            faceView?.let {
                it.background = ResourcesCompat.getDrawable(it.resources, R.drawable.bg_face_item_border, null)
                val extra = FACE_PADDING
                it.setPadding(extra, extra, extra, extra)
            }
        }

        fun bind(faceData: FaceItemData, showRemain: Boolean) {
            // An image load is issued only when faceUrl differs from the last bound one. Rebinding
            // the same url keeps the current image.
            if (boundUrl != faceData.faceUrl) {
                // boundUrl is recorded even when faceView is null.
                boundUrl = faceData.faceUrl
                faceView?.let { face ->
                    Glide.with(face)
                        .load(CloudDriveReporter.buildGlideUrl(faceData.faceUrl))
                        .circleCrop().into(face)
                }
            }

            remainView?.let { remain ->
                if (showRemain && remainCount > 0) {
                    remain.text = "+$remainCount"
                    remain.typeface = Typeface.createFromAsset(
                        remain.context.assets,
                        "fonts/D-DINExp-Regular.ttf"
                    )
                    remain.visibility = View.VISIBLE
                    // If dp(40) yields 120 and dp(2) yields 6, the radius is (120 - 6) / 2 = 57.
                    val radius = ((ITEM_SIZE - FACE_PADDING) / 2).toFloat()
                    remain.background = ResourceUtil.roundRectDrawable(
                        radius, radius, radius, radius,
                        Color.parseColor("#80000000")
                    )
                } else {
                    remain.visibility = View.GONE
                }
            }
        }
    }
}
