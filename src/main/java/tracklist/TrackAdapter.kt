package tracklist

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.kmp.kmp_clouddrive.video.model.AudioTrackInfo
import com.alrivik.feature.player.ui.view.audiotrack.VideoAudioTackItemView

/**
 * The audio track list of the player's track panel: one row a track, one of them selected
 * (selectedPosition -1 means none). A tapped row becomes the selected one and is reported to the
 * select listener. The theme is the view type, so rows are built again in a new theme.
 */
class TrackAdapter(
    diffCallback: DiffUtil.ItemCallback<AudioTrackInfo>,
) : ListAdapter<AudioTrackInfo, RecyclerView.ViewHolder>(diffCallback) {

    private class TrackViewHolder(val view: VideoAudioTackItemView) : RecyclerView.ViewHolder(view)

    private var selectListener: ((AudioTrackInfo) -> Unit)? = null
    private var themeType = 1
    private var selectedPosition = -1

    fun setSelectListener(listener: (AudioTrackInfo) -> Unit) {
        selectListener = listener
    }

    /** Rows bound after this call use the theme (1 is the dark one). */
    fun setTheme(themeType: Int) {
        this.themeType = themeType
    }

    /** Marks the row as selected without reporting it; positions outside the list are ignored. */
    fun selectPosition(position: Int) {
        if (position < 0 || position >= itemCount || position == selectedPosition) {
            return
        }
        updateSelection(position)
    }

    private fun updateSelection(position: Int) {
        val previous = selectedPosition
        selectedPosition = position
        if (previous in 0 until itemCount) {
            notifyItemChanged(previous)
        }
        if (position in 0 until itemCount) {
            notifyItemChanged(position)
        }
    }

    override fun getItemViewType(position: Int): Int = themeType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        TrackViewHolder(VideoAudioTackItemView(parent.context, viewType))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = (holder as TrackViewHolder).view
        val info = getItem(position)
        view.setAudioTrackInfo(info)
        view.isSelected = position == selectedPosition
        view.setOnClickListener {
            val current = holder.bindingAdapterPosition
            if (current == RecyclerView.NO_POSITION) return@setOnClickListener
            updateSelection(current)
            selectListener?.invoke(getItem(current))
        }
    }
}
