/*
 * Binds a list of upload items to RecyclerView rows of three kinds: an add button, a photo
 * thumbnail and a document card. The row kind for each position comes from the item's class and an
 * image check. Each bind turns the item's numeric status and errorType into the visibility of
 * masks, progress, retry controls and status text, and wires clicks to listeners the host installs
 * through the setters. Listeners and the tracker are read when a click fires, so they may be set
 * after binding. The dark flag is read only while binding, so enableDarkTheme shows only after
 * onThemeChanged or a later rebind. Photo and document binds also send upload outcome reports to
 * the tracker.
 */
package com.alrivik.chat_native.input.brarelor.component.file

import android.app.Activity
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.UploadItem
import com.alrivik.chat_native.input.InputBarState
import com.alrivik.chat_native.input.tools.InputTextHelper
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.CircularProgressBar
import com.alrivik.ui.widget.rounded.RoundedImageLayout

import icon.IconManager
import funcitem.AddFuncItem
import uploaditem.ImageItem2
import app.chat.report.ChatInputReporter
import theme.ThemeColors
import util.DimenUtil

/**
 * Keeps the list reference it is given and never changes it, so a caller that edits the list must
 * also call the matching notify method for rows to update.
 */
class FileAttachmentAdapter(
    private val items: List<UploadItem>
) : RecyclerView.Adapter<FileAttachmentAdapter.BaseViewHolder>() {

    /**
     * Null listeners make the matching clicks do nothing apart from the tracker report.
     */
    private var onRemoveListener: ((UploadItem) -> Unit)? = null
    private var onRetryListener: ((UploadItem) -> Unit)? = null
    private var onAddClickListener: (() -> Unit)? = null
    /**
     * The position passed is looked up with indexOf at click time, not taken from the bind
     * position.
     */
    private var onItemImageClickListener: ((position: Int, item: UploadItem, view: View) -> Unit)? = null

    /**
     * Only changes the add button's icon tint; nothing resets it to false.
     */
    private var darkTheme = false
    /**
     * When null, no click or finish reports are sent.
     */
    private var tracker: ChatInputReporter? = null
    /**
     * Every report falls back to InputBarState.DEFAULT while this is null.
     */
    private var inputBarState: InputBarState? = null

    /**
     * Takes effect on rows bound after this call; call onThemeChanged to restyle rows already
     * shown.
     */
    fun enableDarkTheme() {
        darkTheme = true
    }

    fun setOnRemoveListener(listener: ((UploadItem) -> Unit)?) {
        onRemoveListener = listener
    }

    fun setOnRetryListener(listener: ((UploadItem) -> Unit)?) {
        onRetryListener = listener
    }

    fun setOnAddClickListener(listener: (() -> Unit)?) {
        onAddClickListener = listener
    }

    fun setOnItemImageClickListener(listener: ((position: Int, item: UploadItem, view: View) -> Unit)?) {
        onItemImageClickListener = listener
    }

    /**
     * AddFuncItem is tested first, so an add entry becomes ITEM_TYPE_ADD_FUNC even if
     * InputTextHelper.isImage would also accept it.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return when {
            item is AddFuncItem -> ITEM_TYPE_ADD_FUNC
            isImageItem(item) -> ITEM_TYPE_PHOTO
            else -> ITEM_TYPE_DOC
        }
    }

    private fun isImageItem(item: UploadItem): Boolean {
        return InputTextHelper.isImage(item)
    }

    /**
     * Rebinds every row, which reads theme colours, the dark flag and drawables again; rebinding
     * photos or documents also repeats their finish reports.
     */
    fun onThemeChanged() {
        notifyItemRangeChanged(0, itemCount)
    }

    fun setInputBarState(state: InputBarState?) {
        inputBarState = state
    }

    fun setTracker(reporter: ChatInputReporter?) {
        tracker = reporter
    }

    /**
     * Any view type other than photo or add inflates the document layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            ITEM_TYPE_PHOTO -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.chat_ai_file_item_photo, parent, false)
                PhotoViewHolder(itemView)
            }
            ITEM_TYPE_ADD_FUNC -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.chat_ai_file_item_add_func, parent, false)
                AddViewHolder(itemView)
            }
            else -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.chat_ai_file_item_doc, parent, false)
                DocViewHolder(itemView)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Recycled holders keep earlier visibility and text, so each branch sets the views the item's
     * state needs before wiring the clicks.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (holder is PhotoViewHolder) {
            val context = holder.itemView.context
            // Returns before loading with Glide when the row's Activity is destroyed, leaving the
            // holder's earlier contents in place.
            if (context is Activity && context.isDestroyed) {
                return
            }
            val item = items[position]
            val path = if (!item.isLocal) item.filePath else "file://${item.filePath}"
            val radius = DimenUtil.dpToPx(8f)
            holder.photoLayout.setRadius(radius.toFloat())
            // Loads with DiskCacheStrategy.NONE, so Glide writes nothing to its disk cache and
            // each bind reads from the source again.
            Glide.with(holder.photoLayout.imageView)
                .asBitmap()
                .centerCrop()
                .load(path)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(ResourceUtil.getDrawable("search_page_ic_invalid_photo.png"))
                .into(holder.photoLayout.imageView)
            // status: 0 uploading, 8 uploaded, 3 / -2 failed, -1 deleting
            when (item.status) {
                // Uploading shows the dark mask with the circular progress bar set to
                // item.progress.
                0 -> {
                    holder.maskLayer.visibility = View.VISIBLE
                    holder.photoOutline.visibility = View.GONE
                    holder.progressBar.visibility = View.VISIBLE
                    holder.retryIcon.visibility = View.GONE
                    holder.progressBar.setProgress(item.progress)
                }

                // Both failure codes show the mask with the retry icon instead of progress.
                3,
                -2 -> {
                    holder.maskLayer.visibility = View.VISIBLE
                    holder.photoOutline.visibility = View.GONE
                    holder.progressBar.visibility = View.GONE
                    holder.retryIcon.visibility = View.VISIBLE
                }

                // Uploaded photos drop the mask and show the outline.
                8 -> {
                    holder.maskLayer.visibility = View.GONE
                    holder.photoOutline.visibility = View.VISIBLE
                    holder.progressBar.visibility = View.GONE
                    holder.retryIcon.visibility = View.GONE
                }

                -1 -> {
                    // Deleting sets only the text; the check below makes the mask and status text
                    // visible.
                    holder.tvStatus.text = ResourceUtil.getString(R.string.ai_file_deleting)
                }
            }
            // error type: 0 none, 1 too large, 2 invalid format, 3 unreadable
            when (item.errorType) {
                // errorType 0 leaves tvStatus text as it was, which may be the deleting text set
                // above.
                1 -> {
                    holder.tvStatus.text = ResourceUtil.getString(R.string.ai_file_image_too_large)
                }

                2 -> {
                    holder.tvStatus.text = ResourceUtil.getString(R.string.ai_file_image_format_invalid)
                }

                3 -> {
                    holder.tvStatus.text = ResourceUtil.getString(R.string.ai_file_image_cant_read)
                }
            }
            // Any error or the deleting state overrides the status visuals. For example, status 0
            // with errorType 1 hides the progress bar and shows the too-large text over the mask.
            if (item.errorType == 0 && item.status != -1) {
                holder.tvStatus.visibility = View.GONE
            } else {
                holder.tvStatus.visibility = View.VISIBLE
                holder.maskLayer.visibility = View.VISIBLE
                holder.photoOutline.visibility = View.GONE
                holder.progressBar.visibility = View.GONE
                holder.retryIcon.visibility = View.GONE
            }
            // The mask gets the same 8dp corner radius as the photo, so it covers the rounded
            // image exactly.
            holder.maskLayer.background = ResourceUtil.getRoundRectDrawable(
                radius,
                radius,
                radius,
                radius,
                Color.parseColor("#99000000")
            )
            holder.retryIcon.setImageDrawable(ResourceUtil.getDrawable("search_page_upload_retry.png"))
            holder.retryIcon.setColorFilter(ThemeColors.getIconTintColor())
            // Captures the item bound here, so a retry tap reports that item even if the list
            // changes later.
            holder.retryIcon.setOnClickListener {
                onRetryListener?.invoke(item)
            }
            // Taps open the image only once status is 8; the listener gets the imageView, with the
            // index from indexOf, which is -1 if the item is no longer in the list.
            holder.photoLayout.setOnClickListener {
                if (item.status == 8) {
                    onItemImageClickListener?.invoke(items.indexOf(item), item, holder.photoLayout.imageView)
                }
            }
            // isDeleteDisabled only disables the icon view; the click listener sits on
            // deleteContainer.
            holder.deleteIcon.isEnabled = !item.isDeleteDisabled
            holder.deleteIcon.setImageDrawable(ResourceUtil.getDrawable("search_page_ic_delete_file.png"))
            // Calls the remove listener first and then reports a delete click, with type "image"
            // when fileType is null.
            holder.deleteContainer.setOnClickListener {
                onRemoveListener?.invoke(item)
                tracker?.let {
                    it.reportFileUploadClick(
                        "delete",
                        item.fileType ?: "image",
                        inputBarState ?: InputBarState.DEFAULT
                    )
                }
            }
            // Sends a success or fail report on every bind of an item in a final state, not only
            // when the state first changes.
            if (item.status == 8) {
                tracker?.let {
                    it.reportFileUploadFinish(
                        item.uploadDuration,
                        "success",
                        item.fileType ?: "image",
                        inputBarState ?: InputBarState.DEFAULT,
                        if (item.isLocal) "local" else "wechat"
                    )
                }
            } else if (item.status == 3 || item.status == -2) {
                tracker?.let {
                    it.reportFileUploadFinish(
                        item.uploadDuration,
                        "fail",
                        item.fileType ?: "image",
                        inputBarState ?: InputBarState.DEFAULT,
                        if (item.isLocal) "local" else "wechat"
                    )
                }
            }
        } else if (holder is DocViewHolder) {
            val item = items[position]
            // Word, PDF, PowerPoint and text extensions use bundled icons; any other type asks
            // IconManager for an icon.
            when (item.fileType) {
                "doc", "dot", "docm", "docx", "dotx" -> {
                    holder.icon.setImageDrawable(ResourceUtil.getDrawable("search_page_ic_word.png"))
                }

                "pdf" -> {
                    holder.icon.setImageDrawable(ResourceUtil.getDrawable("search_page_ic_pdf.png"))
                }

                "pot", "ppt", "potm", "potx", "pptx" -> {
                    holder.icon.setImageDrawable(ResourceUtil.getDrawable("search_page_ic_ppt.png"))
                }

                "txt" -> {
                    holder.icon.setImageDrawable(ResourceUtil.getDrawable("search_page_ic_txt.png"))
                }

                else -> {
                    // The name passed joins fileName and fileType; for example, "report" and
                    // "xlsx" give "report.xlsx".
                    val iconBitmap = IconManager.getInstance().getFileIcon("${item.fileName}.${item.fileType}")
                    holder.icon.setImageDrawable(iconBitmap)
                }
            }
            // Grey background only while uploading or uploaded with no error. Deleting, failure
            // and any error get the light red background.
            if (item.errorType == 0 && (item.status == 8 || item.status == 0)) {
                val radius = DimenUtil.dpToPx(8f)
                holder.itemView.background = ResourceUtil.getRoundRectDrawable(
                    radius,
                    radius,
                    radius,
                    radius,
                    ResourceUtil.getColorWithAlpha(
                        "Button_Grey",
                        1f
                    )
                )
            } else {
                val radius = DimenUtil.dpToPx(8f)
                holder.itemView.background = ResourceUtil.getRoundRectDrawable(
                    radius,
                    radius,
                    radius,
                    radius,
                    ResourceUtil.getColorWithAlpha(
                        "Button_LightRed",
                        1f
                    )
                )
            }
            holder.title.text = item.fileName
            // Status text is always red, whether it shows deleting, retry or an error.
            holder.tvStatus.setTextColor(ResourceUtil.getColorWithAlpha("Warning_Red", 1f))
            // Status picks the default text and whether the uploading note shows; errorType below
            // may replace the text.
            when (item.status) {
                -1 -> {
                    holder.tvStatus.text = ResourceUtil.getString(R.string.ai_file_deleting)
                }

                0 -> {
                    holder.postscriptTv.visibility = View.VISIBLE
                }

                // Codes 3 and -2 bind the same way: retry text and no uploading note.
                3 -> {
                    holder.postscriptTv.visibility = View.GONE
                    holder.tvStatus.text = ResourceUtil.getString(R.string.ai_file_upload_retry)
                }

                -2 -> {
                    holder.postscriptTv.visibility = View.GONE
                    holder.tvStatus.text = ResourceUtil.getString(R.string.ai_file_upload_retry)
                }

                8 -> {
                    holder.postscriptTv.visibility = View.GONE
                }
            }
            // An error type overrides the text from the status; for example, status 3 with
            // errorType 2 shows the invalid-format text.
            when (item.errorType) {
                1 -> {
                    holder.tvStatus.text = ResourceUtil.getString(R.string.ai_file_doc_too_large)
                }

                2 -> {
                    holder.tvStatus.text = ResourceUtil.getString(R.string.ai_file_doc_format_invalid)
                }

                3 -> {
                    holder.tvStatus.text = ResourceUtil.getString(R.string.ai_file_doc_cant_read)
                }
            }
            // whether tapping the status text retries the upload
            val showFlag: Boolean
            // Normal state: the title gets one line while uploading, leaving room for the
            // uploading note, and two lines once uploaded.
            if (item.errorType == 0 &&
                item.status != -1 &&
                item.status != 3 &&
                item.status != -2
            ) {
                holder.title.maxLines = if (item.status == 0) 1 else 2
                holder.tvStatus.visibility = View.GONE
                holder.retryIcon.visibility = View.GONE
                showFlag = false
            } else {
                holder.postscriptTv.visibility = View.GONE
                holder.title.maxLines = 1
                holder.tvStatus.visibility = View.VISIBLE
                // Retry shows only for failure statuses, even when an error type is also set;
                // deleting or an error with status 0 or 8 shows text without retry.
                if (item.status == 3 || item.status == -2) {
                    holder.retryIcon.visibility = View.VISIBLE
                    showFlag = true
                } else {
                    holder.retryIcon.visibility = View.GONE
                    showFlag = false
                }
            }
            // With no uploadTaskId, the note and retry icon are hidden whatever the status; only
            // errorType then decides title lines and status text. showFlag keeps the value set
            // above.
            if (TextUtils.isEmpty(item.uploadTaskId)) {
                holder.postscriptTv.visibility = View.GONE
                holder.retryIcon.visibility = View.GONE
                if (item.errorType == 0) {
                    holder.title.maxLines = 2
                    holder.tvStatus.visibility = View.GONE
                } else {
                    holder.title.maxLines = 1
                    holder.tvStatus.visibility = View.VISIBLE
                }
            }
            holder.title.setTextColor(ResourceUtil.getColor("Text_Black"))
            holder.postscriptTv.setTextColor(ResourceUtil.getColor("Text_Grey2"))
            holder.retryIcon
                .setImageDrawable(ResourceUtil.getTintedDrawable("search_page_upload_retry.png", "Warning_Red"))
            holder.retryIcon.setOnClickListener {
                onRetryListener?.invoke(item)
            }
            // Clearing the listener matters because a recycled tvStatus could still hold a retry
            // listener from an earlier item.
            if (showFlag) {
                holder.tvStatus.setOnClickListener {
                    onRetryListener?.invoke(item)
                }
            } else {
                holder.tvStatus.setOnClickListener(null)
            }

            // Same delete handling as photos, but the reported type falls back to "file".
            holder.deleteIcon.isEnabled = !item.isDeleteDisabled
            holder.deleteIcon.setImageDrawable(ResourceUtil.getDrawable("search_page_ic_delete_file.png"))
            holder.deleteContainer.setOnClickListener {
                onRemoveListener?.invoke(item)
                tracker?.let {
                    it.reportFileUploadClick(
                        "delete",
                        item.fileType ?: "file",
                        inputBarState ?: InputBarState.DEFAULT
                    )
                }
            }

            // Same per-bind outcome reporting as photos, with "file" as the fallback type.
            if (item.status == 8) {
                tracker?.let {
                    it.reportFileUploadFinish(
                        item.uploadDuration,
                        "success",
                        item.fileType ?: "file",
                        inputBarState ?: InputBarState.DEFAULT,
                        if (item.isLocal) "local" else "wechat"
                    )
                }
            } else if (item.status == 3 || item.status == -2) {
                tracker?.let {
                    it.reportFileUploadFinish(
                        item.uploadDuration,
                        "fail",
                        item.fileType ?: "file",
                        inputBarState ?: InputBarState.DEFAULT,
                        if (item.isLocal) "local" else "wechat"
                    )
                }
            }
        } else if (holder is AddViewHolder) {
            // The add button uses no item data; it reads the whole list to size and label itself.
            holder.addIcon.setImageDrawable(ResourceUtil.getDrawable("search_page_ic_file_add.png"))
            // Size follows the first item: 72dp with a 32dp icon when it is an ImageItem2,
            // otherwise 48dp with a 24dp icon; an empty list takes the smaller size.
            if (items.isNotEmpty() && items[0] is ImageItem2) {
                // layoutParams can be null, in which case the size is left unchanged.
                holder.container.layoutParams?.run {
                    width = DimenUtil.dpToPx(72f)
                    height = DimenUtil.dpToPx(72f)
                }
                holder.addIcon.layoutParams?.run {
                    width = DimenUtil.dpToPx(32f)
                    height = DimenUtil.dpToPx(32f)
                }
            } else {
                holder.container.layoutParams?.run {
                    width = DimenUtil.dpToPx(48f)
                    height = DimenUtil.dpToPx(48f)
                }
                holder.addIcon.layoutParams?.run {
                    width = DimenUtil.dpToPx(24f)
                    height = DimenUtil.dpToPx(24f)
                }
            }
            // The dark flag only chooses the icon tint colour.
            if (darkTheme) {
                holder.addIcon.setColorFilter(ResourceUtil.getColor("Default_Black100"))
            } else {
                holder.addIcon.setColorFilter(ResourceUtil.getColor("Text_Grey2"))
            }
            val radius = DimenUtil.dpToPx(8f)
            holder.itemView.background = ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, ResourceUtil.getColor("OnPage_Bg_Grey1"))
            // Calls the add listener first, then reports an "add" click if a tracker is set.
            holder.itemView.setOnClickListener {
                onAddClickListener?.invoke()
                tracker?.let {
                    // Reports "file" only when InputTextHelper counts every item as a document,
                    // otherwise "image".
                    val fileType = if (InputTextHelper.isAllDocuments(items)) {
                        "file"
                    } else "image"
                    it.reportFileUploadClick(
                        "add",
                        fileType,
                        inputBarState ?: InputBarState.DEFAULT
                    )
                }
            }
        }
    }

    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder; the values only
     * need to be distinct.
     */
    companion object {
        const val ITEM_TYPE_DOC = 2
        const val ITEM_TYPE_ADD_FUNC = 100
        const val ITEM_TYPE_PHOTO = 1
    }

    /**
     * Common parent so onCreateViewHolder can return any of the three holder kinds.
     */
    abstract class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Looks up each view once at creation, so binds reuse the references; the ids must exist in
     * the photo layout.
     */
    open inner class PhotoViewHolder(view: View) : BaseViewHolder(view) {
        val photoLayout: RoundedImageLayout = view.findViewById(R.id.iv_photo)
        val photoOutline: View = view.findViewById(R.id.view_photo_outline)
        val maskLayer: View = view.findViewById(R.id.view_upload_mask)
        val progressBar: CircularProgressBar = view.findViewById(R.id.cpb_progress)
        val retryIcon: ImageView = view.findViewById(R.id.iv_retry)
        val tvStatus: TextView = view.findViewById(R.id.tv_file_status)
        val deleteContainer: FrameLayout = view.findViewById(R.id.fl_delete)
        val deleteIcon: ImageView = view.findViewById(R.id.iv_delete)
    }

    /**
     * postscriptTv holds the uploading note and tvStatus the red deleting, retry or error text.
     */
    inner class DocViewHolder(view: View) : BaseViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.iv_icon)
        val title: TextView = view.findViewById(R.id.tv_title)
        val postscriptTv: TextView = view.findViewById(R.id.tv_uploading)
        val retryIcon: ImageView = view.findViewById(R.id.iv_retry)
        val tvStatus: TextView = view.findViewById(R.id.tv_file_info)
        val deleteContainer: FrameLayout = view.findViewById(R.id.fl_delete)
        val deleteIcon: ImageView = view.findViewById(R.id.iv_delete)
    }

    /**
     * Container and icon are resized on every bind based on the list's first item.
     */
    inner class AddViewHolder(view: View) : BaseViewHolder(view) {
        val addIcon: ImageView = view.findViewById(R.id.iv_add)
        val container: FrameLayout = view.findViewById(R.id.fl_add_container)
    }

}
