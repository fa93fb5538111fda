/*
 * Shows recent-file cards in a RecyclerView. Each item picks a widget type from its model,
 * onCreateViewHolder builds that widget as the row view, and binding hands the model to the widget
 * itself. View types are hash codes of widget names, so getItemViewType and onCreateViewHolder
 * must use the same strings, and unmatched names fall back to RecentFileEmptyView. RefreshPayload
 * values from FileDiffCallback let a time-only change skip a full bind.
 */
package app.recentfiles

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.CategoryFilesBinder
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.IUpdatePayload
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.RecentCardUtils
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.RecentCardWidget
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.RecentDocAssembleModel
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.widget.RecentFileEmptyView
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.widget.category.RecentCategoryCommonFilesWidget
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.widget.category.RecentCategoryDocFilesWidget
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.widget.category.RecentCategoryImagesWidget
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.widget.timeline.RecentBackupWidget
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.widget.timeline.RecentCommonFilesWidget
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.widget.timeline.RecentImagesWidget
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.widget.timeline.RecentVideosWidget
import com.bririlin.kmp.kmp_clouddrive.file.model.response.RecentFilesModel
import util.DimenUtil

class FileListAdapter(private val context: Context) : ListAdapter<Any, FileListAdapter.FileViewHolder>(FileDiffCallback()) {

    // if the get this, maybe should change getItemViewType()
    private val unknownCls = "RecentFileEmptyView"

    /**
     * Holds nothing extra; the widget built in onCreateViewHolder is the itemView and does its own
     * binding.
     */
    class FileViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when (item) {
            is RecentFilesModel -> {
                cls2Int(RecentCardUtils.getRecentWidgetName(model = item))
            }

            is RecentDocAssembleModel -> {
                cls2Int(
                    when (item.category) {
                        3 -> "RecentCategoryImagesWidget"
                        4 -> "RecentCategoryDocFilesWidget"
                        else -> "RecentCategoryCommonFilesWidget"
                    }
                )
            }

            else -> {
                cls2Int(unknownCls)
            }
        }
    }

    override fun onBindViewHolder(holder: FileViewHolder, position: Int) {
        val item = getItem(position)
        // Views are reached through safe casts, so a view lacking the expected interface, or an
        // item of another type such as Unit, is left unbound.
        when (item) {
            is RecentFilesModel -> {
                (holder.itemView as? RecentCardWidget)?.onResponse(item)
            }

            is RecentDocAssembleModel -> {
                (holder.itemView as? CategoryFilesBinder)?.onItemSelected(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileViewHolder {
        val view = when (viewType) {
            cls2Int("RecentBackupWidget") -> RecentBackupWidget(context)
            cls2Int("RecentImagesWidget") -> RecentImagesWidget(context)
            cls2Int("RecentVideosWidget") -> RecentVideosWidget(context)
            cls2Int("RecentCommonFilesWidget") -> RecentCommonFilesWidget(context)
            cls2Int("RecentCategoryImagesWidget") -> RecentCategoryImagesWidget(context)

            cls2Int("RecentCategoryDocFilesWidget") -> RecentCategoryDocFilesWidget(context)

            cls2Int("RecentCategoryCommonFilesWidget") -> RecentCategoryCommonFilesWidget(context)
            else -> RecentFileEmptyView(context)
        }
        // Every row gets the same 4 dp elevation, converted to pixels.
        view.elevation = DimenUtil.dpToPx(4f)
        return FileViewHolder(view)
    }

    /**
     * we use [payloads] to minimize [onBindViewHolder]'s cost
     */
    override fun onBindViewHolder(holder: FileViewHolder, position: Int, payloads: List<Any>) {
        // An empty list means no partial update was requested, as on a first bind, so a full bind
        // is done.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            var full = true
            val item = getItem(position)
            // Several payloads can arrive together and are handled in order: [TimeRefresh,
            // FullRefresh] runs onEvent and then a full bind, and each FullRefresh in the list
            // triggers its own full bind.
            for (payload in payloads) {
                val viewHolder = (holder.itemView as? IUpdatePayload)
                if (payload is RefreshPayload.TimeRefresh &&
                    (item is RecentFilesModel || item is RecentDocAssembleModel) && viewHolder != null
                ) {
                    viewHolder.onEvent(payload = RefreshPayload.TimeRefresh, model = item)
                    full = false
                } else if (payload is RefreshPayload.FullRefresh) {
                    onBindViewHolder(holder, position)
                    full = false
                }
            }
            // no payload was handled above
            if (full) {
                // Reached when nothing matched, such as a TimeRefresh for a view without
                // IUpdatePayload or an unknown payload.
                onBindViewHolder(holder, position)
            }
        }
    }

    private fun cls2Int(cls: String?): Int {
        // A null name hashes to 0 under Kotlin's nullable hashCode.
        return cls.hashCode()
    }
}
