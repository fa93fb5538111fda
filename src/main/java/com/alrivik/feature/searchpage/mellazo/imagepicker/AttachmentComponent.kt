package com.alrivik.feature.searchpage.mellazo.imagepicker

import android.graphics.Outline
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alrivik.filepicker.model.ImageSearchSampleConfig.SampleItem
import com.alrivik.ui.resource.ResourceUtil
import com.bumptech.glide.Glide
import util.DimenUtil
import java.io.File

/**
 * The grid of sample images of the image search: each cell shows a sample's picture (a file saved
 * from the sample config) with its query under it. The adapter shows the list it was given, so the
 * owner adds samples to that list and then notifies the adapter. A click on a cell hands its sample
 * to the click listener set last.
 */
class AttachmentComponent(
    private val items: List<SampleItem>
) : RecyclerView.Adapter<AttachmentComponent.SampleHolder>() {

    private var onItemClick: ((SampleItem) -> Unit)? = null

    fun setOnItemClick(listener: (SampleItem) -> Unit) {
        onItemClick = listener
    }

    fun setOnItemClickListener(listener: (SampleItem) -> Unit) {
        onItemClick = listener
    }

    class SampleHolder(
        root: LinearLayout,
        val imageView: ImageView,
        val queryView: TextView
    ) : RecyclerView.ViewHolder(root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SampleHolder {
        val context = parent.context
        val corner = DimenUtil.dp(8f).toFloat()
        val imageView = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            clipToOutline = true
            outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setRoundRect(0, 0, view.width, view.height, corner)
                }
            }
        }
        val queryView = TextView(context).apply {
            textSize = 12f
            maxLines = 1
            gravity = Gravity.CENTER
            setTextColor(ResourceUtil.getColor("Text_Grey1"))
        }
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(DimenUtil.dp(9f), DimenUtil.dp(10f), 0, 0)
            addView(imageView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dp(120f)))
            addView(queryView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = DimenUtil.dp(6f)
            })
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return SampleHolder(root, imageView, queryView)
    }

    override fun onBindViewHolder(holder: SampleHolder, position: Int) {
        val item = items[position]
        holder.queryView.text = item.query
        Glide.with(holder.imageView).load(File(item.image)).into(holder.imageView)
        // The click reads the item at bind time, so a recycled cell reports the sample it now shows.
        holder.itemView.setOnClickListener { onItemClick?.invoke(item) }
    }

    override fun getItemCount(): Int = items.size
}
