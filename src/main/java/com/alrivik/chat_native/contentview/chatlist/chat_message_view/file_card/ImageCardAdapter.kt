/*
 * Binds one square cell per image entry; each cell stacks the image, a mask, a progress ring and
 * an error icon in a FrameLayout. setImageList, setItemSize, setShowUploadProgress, setViewModel
 * and setUploading only store state, which shows on the next bind. finishUploading, hideUploading,
 * setErrorVisible and setAuditErrorVisible rebind every cell. A full bind loads the image and
 * reads the progress for that position from the view model's progressItemsFlow. A bind whose last
 * payload is an ImageProgressItem updates only the ring and the mask.
 */
package com.alrivik.chat_native.contentview.chatlist.chat_message_view.file_card

import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bririlin.browser.R
import com.alrivik.chat_native.contentview.chat_meta.ImageProgressItem
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.file_card.FileCardSendChatMessageViewModel
import com.alrivik.chat_native.contentview.utils.RoundedCornersTransformation
import com.alrivik.chat_native.input.upload.CircleProgressView
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil
import java.io.File

/**
 * The horizontal image list of a sent image card with two or more images
 * (ImageCardSendChatMessageView): one square cell of itemSize per image, with the upload ring while
 * the images upload, the retry icon when sending failed and the grey mask when the images were
 * rejected by the audit. Progress updates arrive as an ImageProgressItem payload per cell.
 */
class ImageCardAdapter : RecyclerView.Adapter<ImageCardAdapter.ImageHolder>() {

    /**
     * Holds a file path or URL per cell; a path to an existing file is loaded from that file.
     */
    private var imageList: List<String> = emptyList()
    /**
     * Sets the width and height of every cell in px; it stays 0 until setItemSize is called.
     */
    private var itemSize = 0
    private var showUploadProgress = false
    private var uploading = false
    /**
     * Once true, bindProgress hides every ring whatever the uploading flags or progress say.
     */
    private var uploadHidden = false
    private var errorVisible = false
    /**
     * When true, the images are cleared, the mask is always shown and the error icon is hidden.
     */
    private var auditErrorVisible = false
    private var viewModel: FileCardSendChatMessageViewModel? = null
    private var listener: ImageCardListener? = null
    private var regenerateListener: OnRegenerateListener? = null

    fun setImageList(list: List<String>) {
        imageList = list
    }

    fun setItemSize(size: Int) {
        itemSize = size
    }

    fun setShowUploadProgress(show: Boolean) {
        showUploadProgress = show
    }

    fun setViewModel(model: FileCardSendChatMessageViewModel?) {
        viewModel = model
    }

    fun setImageCardListener(l: ImageCardListener?) {
        listener = l
    }

    fun setRegenerateListener(l: OnRegenerateListener?) {
        regenerateListener = l
    }

    /** Whether any image still uploads; the per-cell progress follows as payloads. */
    fun setUploading(isUploading: Boolean) {
        uploading = isUploading
    }

    /** The upload finished: the rings go away. */
    fun finishUploading() {
        uploading = false
        notifyDataSetChanged()
    }

    /** The message went past sending: no ring is shown any more, whatever progress arrives. */
    fun hideUploading(hidden: Boolean = true) {
        uploadHidden = hidden
        notifyDataSetChanged()
    }

    fun setErrorVisible(visible: Boolean) {
        errorVisible = visible
        notifyDataSetChanged()
    }

    fun setAuditErrorVisible(visible: Boolean) {
        auditErrorVisible = visible
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = imageList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageHolder {
        val context = parent.context
        val cell = FrameLayout(context)
        val image = ImageView(context).apply {
            id = R.id.item_image_card_list_iv
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        val mask = View(context).apply { setBackgroundColor(ResourceUtil.getColor("default_icon_mask_bg_color")) }
        val progress = CircleProgressView(context)
        val error = ImageView(context).apply {
            setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_image_load_error).mutate().apply {
                setTint(ResourceUtil.getColor("Text_Grey3"))
            })
        }
        val ring = DimenUtil.dpToPx(24f)
        cell.addView(image, FrameLayout.LayoutParams(-1, -1))
        cell.addView(mask, FrameLayout.LayoutParams(-1, -1))
        // The ring and the error icon are both 24 dp and centred; the add order draws them over
        // the mask, and the mask over the image.
        cell.addView(progress, FrameLayout.LayoutParams(ring, ring, Gravity.CENTER))
        cell.addView(error, FrameLayout.LayoutParams(ring, ring, Gravity.CENTER))
        return ImageHolder(cell, image, mask, progress, error)
    }

    override fun onBindViewHolder(holder: ImageHolder, position: Int) {
        // A position beyond the list binds as an empty string.
        val url = imageList.getOrNull(position) ?: ""
        // The layout params are replaced on every bind, so cells follow the latest itemSize.
        holder.itemView.layoutParams = RecyclerView.LayoutParams(itemSize, itemSize)
        // A rejected image is not shown: the cell keeps only the grey mask.
        if (auditErrorVisible) {
            // Clearing the request first keeps a pending load from filling a rejected cell later.
            Glide.with(holder.image).clear(holder.image)
            holder.image.setImageDrawable(null)
        } else {
            // An existing local file loads as a file Uri; anything else is handed to Glide as
            // given.
            val source: Any = if (File(url).exists()) Uri.fromFile(File(url)) else url
            Glide.with(holder.image)
                .load(source)
                .apply(RequestOptions().transform(RoundedCornersTransformation(DimenUtil.dpToPx(8f))))
                .into(holder.image)
        }
        // The position is read at tap time, so it reflects moves made since this bind.
        holder.image.setOnClickListener { v ->
            listener?.onImageClick(holder.bindingAdapterPosition, url, v)
        }
        // Audit rejection wins: the error icon shows only when errorVisible is true and
        // auditErrorVisible is false.
        holder.error.visibility = if (errorVisible && !auditErrorVisible) View.VISIBLE else View.GONE
        holder.error.setOnClickListener { regenerateListener?.onRegenerate() }
        // The progress is null when there is no view model, no list or no entry at this position,
        // and a null progress hides the ring.
        bindProgress(holder, viewModel?.progressItemsFlow?.value?.getOrNull(position)?.progress)
        listener?.onItemBind(holder.itemView)
    }

    override fun onBindViewHolder(holder: ImageHolder, position: Int, payloads: MutableList<Any>) {
        // Only the last payload counts; no payload, or one of another type, leads to a full bind.
        val item = payloads.lastOrNull() as? ImageProgressItem
        if (item == null) {
            onBindViewHolder(holder, position)
        } else {
            bindProgress(holder, item.progress)
        }
    }

    private fun bindProgress(holder: ImageHolder, progress: Float?) {
        // For example, with uploading true, a progress of 0.4 and uploadHidden false, the ring is
        // shown at 0.4 of the max 1.0 with the mask. With a null progress, both are hidden unless
        // the audit rejected the images.
        val show = !uploadHidden && (uploading || showUploadProgress) && progress != null
        holder.progress.visibility = if (show) View.VISIBLE else View.GONE
        holder.mask.visibility = if (show || auditErrorVisible) View.VISIBLE else View.GONE
        if (show) {
            holder.progress.setMax(1.0f)
            // The non-null assertion holds because show requires progress != null.
            holder.progress.setCurPos(progress!!)
        }
    }

    class ImageHolder(
        itemView: View,
        val image: ImageView,
        val mask: View,
        val progress: CircleProgressView,
        val error: ImageView,
    ) : RecyclerView.ViewHolder(itemView)
}
