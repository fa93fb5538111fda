/*
 * Shows face avatars as round items in a RecyclerView with single selection, and a fixed set of
 * grey placeholders when the list is empty. The selection is held in selectedIndex and changed in
 * two ways: by selectItem from outside, or by a tap in a holder, which also reports the face to
 * onItemClick. Both paths notify the old and new rows so they rebind.
 */
package app.rennorel

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.clouddrive.album.CloudDriveAlbumFaceData
import app.report.bridge.CloudDriveReporter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil

class FaceListAdapter(
    private val faceDataList: List<CloudDriveAlbumFaceData.FaceData>,
    private val onItemClick: ((CloudDriveAlbumFaceData.FaceData, Int) -> Unit)?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Position of the selected face, or -1 for none; at most one item shows the selection ring.
     */
    private var selectedIndex = -1
    /**
     * When false, taps are ignored but selectItem still works.
     */
    private var isClickEnabled = true
    /**
     * Fixed at construction, so the adapter stays in placeholder mode even if the list's contents
     * change later.
     */
    private val isEmptyState = faceDataList.isEmpty()

    // Number of placeholder items shown while there is no face data
    private val emptyItemCount = 10

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context: Context = parent.getContext()
        val root = android.widget.FrameLayout(context)
        root.layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        return FaceViewHolder(root)
    }

    override fun getItemCount(): Int {
        return if (isEmptyState) emptyItemCount else faceDataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val faceViewHolder = holder as FaceViewHolder
        // Placeholder rows bind null, which shows a grey circle and never the ring.
        if (isEmptyState) {
            faceViewHolder.bind(null, false)
        } else {
            faceViewHolder.bind(faceDataList[position], position == selectedIndex)
        }
        val lp = faceViewHolder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        val context: Context = faceViewHolder.itemView.getContext()
        // Outer ends get 13 dp and gaps get 6 dp; with three items the left/right margins are
        // 13/6, 0/6 and 0/13.
        if (position == 0) {
            lp.leftMargin = dpToPx(13, context)
        } else {
            lp.leftMargin = 0
        }
        lp.rightMargin = if (position == itemCount - 1) {
            dpToPx(13, context)
        } else {
            dpToPx(6, context)
        }
        faceViewHolder.itemView.layoutParams = lp
    }

    /**
     * Truncates toward zero: at density 2.75, 13 dp gives 35.75 and returns 35.
     */
    private fun dpToPx(dp: Int, context: Context): Int {
        return (dp * context.getResources().getDisplayMetrics().density).toInt()
    }

    fun isClickEnabled(): Boolean = isClickEnabled

    /**
     * Sets the selection from code without calling onItemClick; out-of-range positions and empty
     * state are ignored, and reselecting the current item keeps it selected.
     */
    fun selectItem(position: Int) {
        if (isEmptyState) return
        if (position in faceDataList.indices) {
            val previous = selectedIndex
            selectedIndex = position
            // Both the old and new rows are rebound so the ring moves; -1 has no row to refresh.
            if (previous != -1) {
                notifyItemChanged(previous)
            }
            notifyItemChanged(position)
        }
    }

    fun setClickEnabled(enabled: Boolean) {
        isClickEnabled = enabled
    }

    inner class FaceViewHolder(itemView: android.widget.FrameLayout) : RecyclerView.ViewHolder(itemView) {
        private val selectionFrame: View
        private val avatarView: android.widget.ImageView
        /**
         * Cover image last sent to Glide for this holder, so a rebind for a selection change does
         * not reload the same image.
         */
        private var boundFaceId: String? = null

        init {
            val context: Context = itemView.getContext()
            // Layers are added back to front: a 46 dp ring, the 40 dp avatar, then a 40 dp
            // outline. The ring extends (46 - 40) / 2 = 3 dp past the avatar on each side, so its
            // 2 dp stroke shows around it.
            selectionFrame = View(context).let { v ->
                v.layoutParams = android.widget.FrameLayout.LayoutParams(
                    DimenUtil.dp2px(46f),
                    DimenUtil.dp2px(46f),
                ).also { lp ->
                    lp.gravity = Gravity.CENTER
                }
                val drawable = GradientDrawable()
                drawable.shape = GradientDrawable.OVAL
                drawable.setStroke(DimenUtil.dp2px(2), Color.parseColor("#FF5389FF"))
                drawable.setColor(Color.TRANSPARENT)
                v.background = drawable
                v.visibility = View.INVISIBLE
                v
            }
            itemView.addView(selectionFrame)

            avatarView = android.widget.ImageView(context).also { iv ->
                iv.layoutParams = android.widget.FrameLayout.LayoutParams(
                    DimenUtil.dp2px(40f),
                    DimenUtil.dp2px(40f),
                ).also { lp ->
                    lp.gravity = Gravity.CENTER
                }
                iv.scaleType = android.widget.ImageView.ScaleType.CENTER_CROP
                iv.background = createPlaceholderBackground()
            }
            itemView.addView(avatarView)

            val strokeView = View(context)
            strokeView.layoutParams = android.widget.FrameLayout.LayoutParams(
                DimenUtil.dp2px(40f),
                DimenUtil.dp2px(40f),
            ).also { lp ->
                lp.gravity = Gravity.CENTER
            }
            val strokeDrawable = GradientDrawable()
            strokeDrawable.shape = GradientDrawable.OVAL
            strokeDrawable.setStroke(DimenUtil.dp2px(1), Color.parseColor("#0D000000"))
            strokeDrawable.setColor(Color.TRANSPARENT)
            strokeView.background = strokeDrawable
            itemView.addView(strokeView)

            itemView.setOnClickListener { view ->
                onItemClicked(view)
            }
        }

        private fun onItemClicked(view: View?) {
            // Ignores taps on placeholders or while clicks are disabled.
            if (isEmptyState || !isClickEnabled) return

            val position = bindingAdapterPosition
            // NO_POSITION means the holder currently has no adapter position, so there is nothing
            // to report.
            if (position == RecyclerView.NO_POSITION) return

            val previous = selectedIndex
            // Tapping the selected face clears the selection, yet the callback still receives that
            // face and position, just as on selection.
            if (previous == position) {
                selectedIndex = -1
                notifyItemChanged(position)
                onItemClick?.invoke(faceDataList[position], position)
                return
            }

            selectedIndex = position
            if (previous != -1) {
                notifyItemChanged(previous)
            }
            notifyItemChanged(position)
            onItemClick?.invoke(faceDataList[position], position)
        }

        /**
         * Returns a new drawable on each call so the background, placeholder and error slots never
         * share one instance.
         */
        private fun createPlaceholderBackground(): GradientDrawable {
            return GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(ResourceUtil.getColor("OnPage_Bg_Grey"))
            }
        }

        fun bind(faceData: CloudDriveAlbumFaceData.FaceData?, isSelected: Boolean) {
            val selectionFrame = selectionFrame
            val avatarView = avatarView
            // Clearing boundFaceId lets the next real bind on this recycled holder load its image
            // again.
            if (faceData == null) {
                avatarView.setImageDrawable(null)
                avatarView.background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(ResourceUtil.getColor("OnPage_Bg_Grey"))
                }
                selectionFrame.visibility = View.INVISIBLE
                boundFaceId = null
                return
            }

            avatarView.background = createPlaceholderBackground()
            // Only a different cover image starts a Glide load; the same one keeps the current
            // image in place.
            if (boundFaceId != faceData.coverImg) {
                boundFaceId = faceData.coverImg
                Glide.with(itemView.context).load(CloudDriveReporter.buildGlideUrl(faceData.coverImg))
                    .transform(CircleCrop())
                    .placeholder(createPlaceholderBackground())
                    .error(createPlaceholderBackground())
                    .into(avatarView)
            }
            selectionFrame.visibility = if (isSelected)  View.VISIBLE else View.INVISIBLE
        }
    }
}
