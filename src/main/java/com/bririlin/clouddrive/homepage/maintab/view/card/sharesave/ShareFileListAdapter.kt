/*
 * Backs a RecyclerView list of files saved from shares. updateList swaps in a new list without
 * nulls and redraws every row, and onBindViewHolder fills one item_update_file row per file. A tap
 * opens the file's preview through CloudAppPlugin and then sends a click stat. The view holder
 * keeps its four child views and reapplies the theme's text colours on each bind.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.sharesave

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.click.ThrottledClickListener
import app.clouddrive3.TimeFormatter as FileTimeFormatter
import app.fileicon.FileTypeIcons
import app.helper.formatFileSize
import com.alrivik.feature.clouddrive.CloudDriveStats
import com.alrivik.ui.resource.ResourceUtil
import com.bririlin.browser.R
import com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.RefreshCallback
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModelMerger
import com.bririlin.clouddrive.flutter.CloudAppPlugin

/**
 * The rows of the share card's "saved" tab: each file saved from a share with its type icon, name
 * and when it was saved with its size. A tap previews the file. [tabsCount] is the number of tabs
 * the card shows, sent with the click stat.
 */
class ShareFileListAdapter(
    private val context: Context,
    private val tabsCount: Int
) : RecyclerView.Adapter<ShareFileListAdapter.FileViewHolder>() {

    private var files: List<FileModel> = emptyList()

    /** Null entries are dropped; null empties the list. */
    fun updateList(list: List<FileModel?>?) {
        files = list?.filterNotNull() ?: emptyList()
        // notifyDataSetChanged rebinds every visible row because no per-item diff is made.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_update_file, parent, false)
        return FileViewHolder(view)
    }

    override fun onBindViewHolder(holder: FileViewHolder, position: Int) {
        // Colours are reset before the bounds check, so a recycled holder takes the current theme
        // even when its position has no item.
        holder.onRefresh()
        // A position past the end of the list leaves the row showing whatever it showed before.
        val item = files.getOrNull(position) ?: return
        holder.iconView.setImageResource(with(FileTypeIcons) { item.getFileIcon() })
        holder.nameView.text = item.fileName ?: ""
        // A missing updatedAt leaves the time empty, so the detail text then starts with the two
        // spaces before the size.
        val time = item.updatedAt?.let { FileTimeFormatter.formatRelativeTime(it) } ?: ""
        holder.detailView.text = time + "  " + formatFileSize(item.size, true, true)
        // Saved files need no save button.
        holder.saveIconView.visibility = View.GONE
        // The listener is replaced on each bind and captures this row's item and the position it
        // had at bind time.
        holder.itemView.setOnClickListener(ThrottledClickListener { _: View? -> onItemClick(item, position) })
    }

    private fun onItemClick(item: FileModel, position: Int) {
        // The preview call takes the encoded file plus the fixed options below.
        val args = mutableMapOf<String, Any>("fileModel" to FileModelMerger.encodeToMap(item))
        args["withContainer"] = true
        args["windowAnimation"] = "alpha"
        args["nativeScene"] = "native_home"
        args["pathEntry"] = "save_list_share"
        CloudAppPlugin.previewFileWithBasicInfo(args)
        val extra = HashMap<String, String>()
        // A null fid is sent as an empty string. item_no counts from 1, so the first row reports
        // 1.
        extra["file_id"] = item.fid ?: ""
        extra["item_no"] = (position + 1).toString()
        extra["tabs_count"] = tabsCount.toString()
        CloudDriveStats.statClick("page_clouddrive_home", "homepage", "share", "save_item", "share_save_item", null, extra)
    }

    override fun getItemCount(): Int = files.size

    class FileViewHolder(view: View) : RecyclerView.ViewHolder(view), RefreshCallback {
        val iconView: ImageView = view.findViewById(R.id.file_icon)
        val nameView: TextView = view.findViewById(R.id.file_name)
        val detailView: TextView = view.findViewById(R.id.file_detail_tv)
        val saveIconView: ImageView = view.findViewById(R.id.save_to_iv)

        /** Re-applies the theme colours. */
        override fun onRefresh() {
            // Only the name and detail texts are recoloured; the icons keep their drawables.
            nameView.setTextColor(ResourceUtil.getColor("Text_Black"))
            detailView.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        }
    }
}
