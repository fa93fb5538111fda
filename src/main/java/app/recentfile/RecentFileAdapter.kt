/*
 * Shows the recent-files card as a RecyclerView list whose items are CloudFileItem timeline cards,
 * RecentCardModel category cards or other values. getItemViewType turns each item into an integer
 * type, and onCreateViewHolder maps that integer to a widget view. The two onBindViewHolder
 * overloads push the item into the view through RecentFileGroupCard, RecentCardRenderer or
 * IUpdatePayload. RecentFileDiffCallback attaches a RecentRefreshPayload to changed rows, and the
 * payload overload uses it to choose a partial update or a full rebind.
 */
package app.recentfile

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.IUpdatePayload
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.ImageSizeCalculator
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.RecentCardModel
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.RecentCardRenderer
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.RecentFileGroupCard
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.widget.RecentFileEmptyView
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.widget.category.RecentCategoryCommonFilesWidget
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.widget.category.RecentCategoryDocFilesWidget
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.widget.category.RecentCategoryImagesWidget
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.widget.timeline.RecentBackupWidget
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.widget.timeline.RecentCommonFilesWidget
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.widget.timeline.RecentImagesWidget
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.widget.timeline.RecentVideosWidget
import com.bririlin.kmp.kmp_clouddrive.file.model.response.CloudFileItem
import util.DimenUtil

class RecentFileAdapter(private val context: Context) : ListAdapter<Any, RecentFileAdapter.RecentFileViewHolder>(RecentFileDiffCallback()) {

    /**
     * The type is the String.hashCode of a widget name, and only a value equal to one of the
     * constants in onCreateViewHolder gets a real widget. For RecentCardModel, type 3 picks the
     * images widget, 4 the doc widget, and anything else, e.g. 7, the common-files widget. Other
     * items get 1192982715, which matches no constant there, so they show RecentFileEmptyView.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val item = getItem(position)) {
            is CloudFileItem -> ImageSizeCalculator.getWidgetName(item).hashCode() // 每个组件类型唯一 ID
            is RecentCardModel -> {
                when (item.type) {
                    3 -> "RecentCategoryImagesWidget".hashCode()
                    4 -> "RecentCategoryDocFilesWidget".hashCode()
                    else -> "RecentCategoryCommonFilesWidget".hashCode()
                }
            }
            else -> 1192982715
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentFileViewHolder {
        // 按 viewType 创建对应组件，未知类型显示空视图
        val view = when (viewType) {
            -1444312895 -> RecentBackupWidget(context)
            -1049053961 -> RecentImagesWidget(context)
            -1794472489 -> RecentVideosWidget(context)
            1793174389 -> RecentCommonFilesWidget(context)

            -1640042987 -> RecentCategoryImagesWidget(context)
            -933810116 -> RecentCategoryDocFilesWidget(context)
            289961239 -> RecentCategoryCommonFilesWidget(context)
            else -> RecentFileEmptyView(context)
        }
        // Every created view, the empty one included, gets 4dp of elevation converted to pixels.
        view.setElevation(DimenUtil.dpToPxF(4.0f))
        return RecentFileViewHolder(view)
    }

    /**
     * The view is cast with as?, so a view without the matching interface, or an item of neither
     * type, is left unbound.
     */
    override fun onBindViewHolder(holder: RecentFileViewHolder, position: Int) {
        val item = getItem(position)
        if (item is CloudFileItem) {
            (holder.itemView as? RecentFileGroupCard)?.bindModel(item)
        } else if (item is RecentCardModel) {
            (holder.itemView as? RecentCardRenderer)?.bindModel(item)
        }

    }

    override fun onBindViewHolder(holder: RecentFileViewHolder, position: Int, payloads: MutableList<Any>) {
        // An empty payload list asks for a full bind, e.g. for a new row or when the diff produced
        // no payload.
        if (payloads.isEmpty()) {
            // 无 payload，全量绑定
            onBindViewHolder(holder, position)
        } else {
            val item = getItem(position)
            val view = holder.itemView
            // Stays false unless some payload was applied, so unknown payloads, or views that
            // cannot apply them, still end in a full bind below.
            var payloadHandled = false // 标记是否有payload被处理

            payloads.forEach { payload ->
                when (payload) {
                    is RecentRefreshPayload.TimeRefresh,
                    is RecentRefreshPayload.ProgressRefresh -> {
                        if (item !is CloudFileItem && item !is RecentCardModel) return@forEach
                        (view as? IUpdatePayload)?.onItemAction(payload as RecentRefreshPayload, item) ?: return@forEach
                        payloadHandled = true
                    }

                    is RecentRefreshPayload.FullRefresh -> {
                        onBindViewHolder(holder, position) // 全量绑定
                        payloadHandled = true
                    }

                    else -> {}
                }
            }

            if (!payloadHandled) {
                onBindViewHolder(holder, position)
            }
        }
    }


    class RecentFileViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
