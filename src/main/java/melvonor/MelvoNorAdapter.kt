/*
 * Supplies a horizontal row of round face thumbnails to a RecyclerView, or ten grey placeholder
 * circles when the given list is empty. Each item is a FrameLayout built in code, and its holder
 * stacks a blue selection ring, the image and a faint outline. Binding fills the image and shows
 * the ring only for the selected position. Selection lives in selectedPosition and changes through
 * selectPosition from outside or through a tap, and both paths redraw the old and new rows with
 * notifyItemChanged. Taps reach onFaceClick only when the list is non-empty and clickable is true.
 */
package melvonor

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import clouddrive.CloudDriveImageUrlHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtils
import facemodel.FaceSelectModel.FaceData
import functions.BiFunction2

class MelvoNorAdapter(
    private val faceDataList: List<FaceData>,
    private val onFaceClick: BiFunction2<FaceData, Int, Unit>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Computed once, since the list is never replaced; an empty list puts the whole adapter into
     * placeholder mode, where binding, selecting and clicking all ignore faceDataList.
     */
    private val empty = faceDataList.isEmpty()
    /**
     * Number of grey circles shown when there are no faces, so an empty list gives getItemCount
     * 10.
     */
    private val placeholderCount = 10
    /**
     * -1 means nothing is selected; any other value is an index into faceDataList.
     */
    private var selectedPosition = -1

    /**
     * 是否可点击，交互禁用时，点击不处理
     */
    var clickable: Boolean = true

    /**
     * Converts dp to pixels by truncation, e.g. 13 at density 2.75 gives 35.75 and returns 35.
     */
    private fun Int.dpToPx(context: Context): Int {
        return (this * context.resources.displayMetrics.density).toInt()
    }

    override fun getItemCount(): Int {
        return if (empty) placeholderCount else faceDataList.size
    }

    /**
     * All items share one view type, so one container serves both faces and placeholders;
     * MarginLayoutParams are set because onBindViewHolder casts the item's params to that type to
     * set spacing.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val container = FrameLayout(parent.context)
        container.layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        return FaceViewHolder(container)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as FaceViewHolder).let { faceHolder ->
            if (empty) {
                // Placeholder rows get no face and are never drawn as selected.
                faceHolder.bind(null, false)
            } else {
                faceHolder.bind(faceDataList[position], position == selectedPosition)
            }

            val marginLayoutParams =
                faceHolder.itemView.layoutParams as ViewGroup.MarginLayoutParams
            val context = faceHolder.itemView.context
            // The first item gets a 13dp left margin, the last a 13dp right margin, and every
            // other item a 6dp gap on its right; a single item gets 13dp on both sides. Margins
            // are reset on each bind because holders are recycled across positions.
            marginLayoutParams.leftMargin = if (position == 0) 13.dpToPx(context) else 0
            marginLayoutParams.rightMargin =
                if (position == itemCount - 1) 13.dpToPx(context) else 6.dpToPx(context)
            faceHolder.itemView.layoutParams = marginLayoutParams
        }
    }

    /**
     * Selects a face without calling onFaceClick. Out-of-range positions and placeholder mode are
     * ignored, and choosing the already selected position keeps it selected, whereas a tap on it
     * clears it.
     */
    fun selectPosition(position: Int) {
        if (empty) {
            return
        }
        if (position >= 0 && position < faceDataList.size) {
            val oldPos = selectedPosition
            selectedPosition = position
            // Redraw the previous row so its ring is hidden; -1 has no row to redraw.
            if (oldPos != -1) {
                notifyItemChanged(oldPos)
            }

            notifyItemChanged(position)
        }
    }

    /**
     * Holds one item's three stacked children; the cached faceId lets rebinds caused by selection
     * changes skip reloading the same image.
     */
    inner class FaceViewHolder(itemView: FrameLayout) :
        RecyclerView.ViewHolder(itemView) {
        private var faceId: String? = null
        private val selectionBorder: View
        private val faceImage: ImageView

        init {
            // 封面
            faceImage = ImageView(itemView.context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    DimenUtils.dpToPx(40f),
                    DimenUtils.dpToPx(40f)
                ).apply {
                    gravity = Gravity.CENTER
                }
                scaleType = ImageView.ScaleType.CENTER_CROP
                background = createPlaceholderBackground()
            }

            // 选择边框
            selectionBorder = View(itemView.context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    DimenUtils.dpToPx(46f),
                    DimenUtils.dpToPx(46f)
                ).apply {
                    gravity = Gravity.CENTER
                }
                background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setStroke(DimenUtils.dpToPx(2f), Color.parseColor("#FF5389FF"))
                    setColor(Color.TRANSPARENT)
                }
                visibility = View.INVISIBLE
            }
            // The order of addView sets the drawing order: the 46dp ring is drawn first, so only a
            // 3dp band of it shows around the 40dp image, and the outline added after it sits on
            // top of the image.
            itemView.addView(selectionBorder)
            itemView.addView(faceImage)

            // 圆形图片上叠加一圈半透明描边
            val rectangle = View(itemView.context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    DimenUtils.dpToPx(40f),
                    DimenUtils.dpToPx(40f)
                ).apply {
                    gravity = Gravity.CENTER
                }
                background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setStroke(DimenUtils.dpToPx(1f), Color.parseColor("#0D000000"))
                    setColor(Color.TRANSPARENT)
                }
            }
            itemView.addView(rectangle)

            // Tapping the selected face clears the selection, and tapping another face moves the
            // selection to it. In both cases onFaceClick gets the tapped face and position, so the
            // arguments alone do not tell a deselect from a select.
            itemView.setOnClickListener {
                if (empty || !clickable) {
                    return@setOnClickListener
                }
                val position = bindingAdapterPosition
                // NO_POSITION means the holder has no current adapter position, for example while
                // it is being removed, so faceDataList must not be indexed.
                if (position == RecyclerView.NO_POSITION) {
                    return@setOnClickListener
                }

                when (selectedPosition) { // 切换选中状态
                    position -> {
                        selectedPosition = -1
                        notifyItemChanged(position)
                        onFaceClick?.invoke(faceDataList[position], position)
                    }

                    else -> {
                        val oldPos = selectedPosition
                        selectedPosition = position
                        oldPos.takeIf { it != -1 }?.also {
                            notifyItemChanged(it)
                        }
                        notifyItemChanged(position)
                        onFaceClick?.invoke(faceDataList[position], position)
                    }
                }
            }
        }

        private fun createPlaceholderBackground(): GradientDrawable {
            return GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(
                    ResourceUtil.getColor("OnPage_Bg_Grey")
                )
            }
        }

        /**
         * With null, the holder is reset to a plain grey circle and faceId is cleared, so the next
         * real face always loads.
         */
        fun bind(face: FaceData?, isSelected: Boolean) {
            if (face == null) {
                faceImage.setImageDrawable(null)
                faceImage.background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(
                        ResourceUtil.getColor("OnPage_Bg_Grey")
                    )
                }
                selectionBorder.visibility = View.INVISIBLE
                faceId = null
            } else {
                faceImage.background = createPlaceholderBackground()
                // Skips the Glide request when this holder already shows the same face. Otherwise
                // the thumbnail URL comes from CloudDriveImageUrlHelper, the image is cropped to a
                // circle, and the grey circle shows while it loads or if it fails.
                if (this.faceId != face.faceId()) {
                    faceId = face.faceId()
                    Glide.with(itemView.context)
                        .load(CloudDriveImageUrlHelper.toImageUrl(face.thumbnail()))
                        .transform(CircleCrop())
                        .placeholder(createPlaceholderBackground())
                        .error(createPlaceholderBackground())
                        .into(faceImage)
                }

                // 设置选择边框显示
                selectionBorder.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
            }
        }
    }
}
