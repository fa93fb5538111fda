/*
 * Compares two anthology row lists for DiffUtil. Rows match first by type string and then by a
 * per-type identity key, and matched rows count as unchanged only when AnthologyUIInfo equality
 * holds.
 */
package app.anthology

import androidx.recyclerview.widget.DiffUtil
import com.alrivik.feature.player.panel.video.AnthologyUIInfo

internal class AnthologyDiffCallback(
    private val oldItems: List<AnthologyUIInfo>,
    private val newItems: List<AnthologyUIInfo>
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int {
        return oldItems.size
    }

    override fun getNewListSize(): Int {
        return newItems.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]
        if (oldItem.type != newItem.type) {
            return false
        }
        return when (oldItem.type) {
            "sub_series" -> {
                val oldTabInfo = oldItem.tabInfo
                val newTabInfo = newItem.tabInfo
                // Sub-series rows are identified by their tab id.
                oldTabInfo?.tabId == newTabInfo?.tabId
            }

            "rec_series" -> oldItem.anthologyKey == newItem.anthologyKey
            "rec_title" -> true
            "rec_video" -> oldItem.anthologyKey == newItem.anthologyKey
            else -> {
                // When both playItem chains yield null, null == null makes the rows match.
                val oldPlayItem = oldItem.playItem
                val newPlayItem = newItem.playItem
                oldPlayItem?.fileModel?.uniqueId == newPlayItem?.fileModel?.uniqueId
            }
        }
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems[oldItemPosition] == newItems[newItemPosition]
    }
}
