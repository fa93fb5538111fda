/*
 * Lists ShareFileConfig.FileType entries in a RecyclerView, one inflated row per entry, and
 * forwards the file type of a tapped row to a ShareFileListener. setFileTypes must run before the
 * adapter is asked for its count, because mData is lateinit and getItemCount reads it. Binding
 * happens only in the payload overload of onBindViewHolder, which stores the type in
 * FileTypeViewHolder so the click handler can read it back.
 */
package com.alrivik.feature.share

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil

open class ShareMenuAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private lateinit var mData: List<ShareFileConfig.FileType>
    private var listener: ShareFileListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.layout_share_menu_item, parent, false)
        return FileTypeViewHolder(itemView)
    }

    /**
     * RecyclerView dispatches binds to the payload overload, which does all the work here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        //空实现
    }

    override fun onBindViewHolder(
        h: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        val holder = h as FileTypeViewHolder
        var item: ShareFileConfig.FileType? = null
        // A position past the end of the list binds null, and bindFileType then leaves the row as
        // it was.
        if(mData.size > position){
            item = mData[position]
        }
        holder.bindFileType(item)
        // The listener is read at click time, so one set after binding still receives clicks.
        holder.getItemView().setOnClickListener(View.OnClickListener { v: View? ->
            val data = holder.getFileType()
            if (data != null && listener != null) {
                listener!!.onFileTypeClick(data)
            }
        })
    }

    override fun getItemCount(): Int {
        return mData.size
    }


    init {
        // Ids equal positions, so an item's id changes if the list is reordered.
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    fun setFileTypes(fileTypes: List<ShareFileConfig.FileType>) {
        // Replaces the list reference and refreshes every row.
        this.mData = fileTypes
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: ShareFileListener) {
        this.listener = listener
    }

    class FileTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // 加粗title
        private val titleTextView: TextView = itemView.findViewById<TextView>(R.id.title_textView).apply {
            // The title is drawn fake-bold through its paint.
            paint.isFakeBoldText = true
        }
        private val iconImageView: ImageView = itemView.findViewById<ImageView>(R.id.icon_imageView)
        private val goImageView: ImageView = itemView.findViewById<ImageView>(R.id.go_imageView)
        private var fileType: ShareFileConfig.FileType? = null
        fun bindFileType(data: ShareFileConfig.FileType?) {
            // On null the holder keeps its earlier fileType and views, so a recycled row still
            // shows and reports its previous item.
            if (data == null) return
            fileType = data
            // Colors and drawables are looked up by resource name on every bind.
            val titleColor = ResourceUtil.getColor("Text_Black")
            titleTextView.setTextColor(titleColor)
            titleTextView.setText(data.desc)

            val goIcon = ResourceUtil.getDrawable("ai_agent_task_go.png")
            goImageView.setImageDrawable(goIcon)
            goImageView.setColorFilter(ResourceUtil.getColor("Icon_Black"));

            val icon: Drawable = ResourceUtil.getIconDrawable(data.drawableName)
            iconImageView.setImageDrawable(icon)
        }

        fun getItemView(): View {
            return itemView
        }

        fun getFileType(): ShareFileConfig.FileType? {
            return fileType
        }
    }
}
