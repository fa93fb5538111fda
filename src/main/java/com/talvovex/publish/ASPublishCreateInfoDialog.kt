/*
 * Shows a dimmed, centered dialog that summarizes a publish entry as a horizontal strip of
 * reference images, a text block, up to two tags and a confirm button. The constructor inflates
 * the layout into the dialog's row, and bind then fills each section from the data and shows or
 * hides it. Top margins depend on which earlier sections are visible, so bind must set up images
 * first, then content, then tags. Tapping a thumbnail opens a full-screen viewer over the whole
 * image list. Tapping confirm logs a stat, runs the callback and dismisses the dialog.
 */
package com.talvovex.publish

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvovex.home.detail.card.widget.ASDetailCardCreateBtn
import com.talvovex.publish.data.AIStudioPublishData
import com.bumptech.glide.Glide
import com.bririlin.browser.R
import com.alrivik.feature.quamera.photoviewer.h5.CommonPhotoViewer
import com.alrivik.feature.quamera.photoviewer.h5.ImageSource
import com.alrivik.feature.quamera.photoviewer.h5.collectItemCoordinates
import com.alrivik.feature.quamera.photoviewer.h5.PhotoViewerUiHelper
import com.alrivik.feature.quamera.tools.func.ColorResolver
import util.DimenUtil
import com.alrivik.ui.dialoglayer.BaseDialogLayer
import com.alrivik.ui.resource.ResourceUtil
import app.reader.chapter.EdgeItemDecoration
import dimen.DensityUtil
import transform.RoundedCornersTransform
import ui.viewutil.disableClipChildrenUpward
import ui.viewutil.disableClipToPaddingUpward
import ui.viewutil.ifVisible
import ui.viewutil.setVisible

class ASPublishCreateInfoDialog(context: Context) : BaseDialogLayer(context) {
    
    /**
     * These views are looked up lazily, so the first lookup happens in bind, after init has
     * inflated the layout into currentRow.
     */
    private val rvRefs by lazy { findViewById<RecyclerView>(R.id.rv_refs) }
    private val rvTags by lazy { findViewById<RecyclerView>(R.id.rv_tags) }
    private val tvContent by lazy { findViewById<TextView>(R.id.tv_content) }
    private val btnConfirm by lazy { findViewById<ASDetailCardCreateBtn>(R.id.bt_do_same) }
    
    
    /**
     * These hold the state from the most recent bind call. refImages and tags keep only non-blank
     * entries.
     */
    private var refImages: List<String> = emptyList()
    private var content: String? = null
    private var tags: List<String> = emptyList()
    /**
     * The confirm click handler calls the onConfirm parameter captured by bind, not this field.
     */
    private var onConfirm: (() -> Unit)? = null
    
    init {
        setDim(0.3f)
        setCanceledOnTouchOutside(true)
        addCenteredRow()
        setDialogBgColor(ResourceUtil.getColor("OnPage_Bg_White"))
        // With attachToRoot set to true, inflate returns currentRow itself, so the apply block
        // marks the row as clickable and focusable, not the inflated child.
        LayoutInflater.from(this.context).inflate(
            R.layout.ai_studio_detail_create_info_layout,
            currentRow,
            true
        ).apply {
            isClickable = true
            isFocusable = true
        }
    }
    
    /**
     * first and second become the tags, and null or blank values are dropped, so there are zero to
     * two tags. For example, first = "a" and second = " " give tags ["a"].
     */
    fun bind(
        data: AIStudioPublishData,
        first: String? = null,
        second: String? = null,
        onConfirm: (() -> Unit)? = null,
    ) {
        content = data.content
        refImages = data.refImages
            .filter { it.isNotBlank() }
        tags = listOfNotNull(first, second)
            .filter { it.isNotBlank() }
        this.onConfirm = onConfirm
        
        
        // The image list is configured only inside ifVisible. With no usable image URLs it stays
        // hidden, and the content and tag margins below react to that.
        rvRefs.setVisible(refImages.isNotEmpty()).ifVisible {
            disableClipChildrenUpward()
            disableClipToPaddingUpward()
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // These are LinearLayout params with 20dp side margins, wrapping the strip's width to
            // its items.
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(DimenUtil.dp(20), 0, DimenUtil.dp(20), 0)
            }
            // The adapter gets the filtered list, so adapter positions match the indices the photo
            // viewer uses.
            adapter = RefImageAdapter(
                recyclerView = rvRefs,
                imgList = refImages
            )
            rvRefs.addItemDecoration(
                EdgeItemDecoration(
                    otherLeftOffset = DimenUtil.dp(8)
                )
            )
        }
        // A null or blank content string hides the text view, and its text and color are set only
        // when it is shown.
        tvContent.setVisible(!content.isNullOrBlank()).ifVisible {
            tvContent.text = content
            tvContent.setTextColor(ColorResolver.getColor("Default_Black100"))
        }
        // Content sits closer to the images when they are shown
        tvContent.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            // The top margin is 4dp when the image strip is visible and 16dp when it is gone.
            // These params are set even when the text view is hidden, so the margin is always
            // recomputed for the current bind.
            setMargins(
                DimenUtil.dp(20),
                DimenUtil.dp(if (rvRefs.isVisible) 4 else 16),
                DimenUtil.dp(20),
                0
            )
        }
        
        rvTags.setVisible(tags.isNotEmpty()).ifVisible {
            // Tags get a larger top margin when they are the only content
            rvTags.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // The tags get a 16dp top margin only when both the image strip and the content
                // are gone. If either is visible, the margin is 12dp.
                setMargins(
                    DimenUtil.dp(20),
                    if (rvRefs.isGone && tvContent.isGone) DimenUtil.dp(16) else DimenUtil.dp(12),
                    DimenUtil.dp(20),
                    0
                )
            }
            rvTags.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            rvTags.adapter = TagAdapter(tags)
            rvTags.addItemDecoration(
                EdgeItemDecoration(
                    otherLeftOffset = DimenUtil.dp(4)
                )
            )
        }
        // The same 12dp radius is used for all four corners of the filled button background.
        val radius = DensityUtil.dp2px(12f)
        btnConfirm.setBtnContainerBackground(
            ResourceUtil.getRoundRectShapeDrawable(
                radius,
                radius,
                radius,
                radius,
                ResourceUtil.getColor("Default_Black100"),
            )
        )
        btnConfirm.hideCreditIcon()
        // Only dark mode forces white text. Otherwise the button keeps its default text color.
        if (ResourceUtil.isDarkMode()) {
            btnConfirm.setBtnTextColor(Color.parseColor("#FFFFFF"))
        }
        btnConfirm.setBtnText("确定")
        // The steps run in this order: the click stat is logged, the caller's callback runs, then
        // the dialog dismisses itself.
        btnConfirm.setOnClickCallback {
            PublishStats.logConfirmInfoClick()
            onConfirm?.invoke()
            dismissWithNotify(false)
        }
        // Logs the panel-exit stat each time this dismiss listener fires.
        setOnDismissListener { PublishStats.logInfoPanelExit() }
    }
    
    /**
     * recyclerView is used only to collect on-screen item coordinates for the viewer. Glide loads
     * are tied to the outer rvRefs.
     */
    inner class RefImageAdapter(
        private val recyclerView: RecyclerView,
        private val imgList: List<String>,
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        
        
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.ai_studio_detail_create_info_ref_img_view,
                parent,
                false
            )
            return RefImageViewHolder(view)
        }
        
        override fun getItemCount(): Int {
            return imgList.size
        }
        
        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int
        ) {
            // This cast holds because onCreateViewHolder creates only RefImageViewHolder
            // instances.
            val viewHolder = holder as RefImageViewHolder
            val radius = DensityUtil.dp2px(8f)
            // Each thumbnail is center-cropped and rounded to 8dp, and a grey 8dp rounded
            // rectangle shows until the image arrives.
            Glide
                .with(rvRefs)
                .load(imgList.getOrNull(position) ?: "")
                .centerCrop()
                .placeholder(
                    ResourceUtil.getRoundRectShapeDrawable(radius, radius, radius, radius, ResourceUtil.getColor("Panel_Bg_Grey")),
                )
                .transform(RoundedCornersTransform(DensityUtil.dp2px(8f)))
                .into(viewHolder.image)
            // The viewer gets every image plus the tapped position, so tapping the third thumbnail
            // opens it at index 2. The collected coordinates describe where the thumbnails sit on
            // screen.
            viewHolder.image.setOnClickListener { view ->
                val viewer = CommonPhotoViewer()
                viewer
                    .setImages(imgList.map { ImageSource.Url(it) })
                    .setPosition(position)
                    .setCoordinates(recyclerView.collectItemCoordinates())
                    .setListener { container, viewer ->
                        with(PhotoViewerUiHelper) { container.addTopBar(viewer) }
                    }
                    .setImageLoader { imageView, imageSource ->
                        if (imageSource is ImageSource.Url) {
                            // The loader handles only Url sources, and any other ImageSource kind
                            // leaves the imageView untouched.
                            Glide
                                .with(rvRefs)
                                .load(imageSource.url ?: "")
                                .into(imageView)
                        }
                    }
                    .show()
            }
        }
        
        inner class RefImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val image: ImageView = itemView.findViewById(R.id.iv_img)
        }
    }
    
    /**
     * Each tag is styled at bind time as a centered pill with a 1dp Default_Black20 stroke, a 14dp
     * corner radius and 10dp horizontal padding.
     */
    inner class TagAdapter(private val tags: List<String>)  : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(
                R.layout.ai_studio_detail_create_info_tag_view,
                parent,
                false
            )
            return TagViewHolder(itemView)
        }
        
        override fun getItemCount(): Int {
            return tags.size
        }
        
        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int
        ) {
            val viewHolder = holder as TagViewHolder
            // The safe cast means a tag layout whose root is not a TextView is left unstyled and
            // gets no text.
            val tvItem = viewHolder.itemView as? TextView
            tvItem?.background = ResourceUtil.getRoundRectStrokeDrawable(
                ResourceUtil.getColor("Default_Black20"),
                DensityUtil.dp2px(1f),
                0,
                0,
                DensityUtil.dp2px(14f)
            )
            tvItem?.setPadding(DensityUtil.dp2px(10f), 0, DensityUtil.dp2px(10f), 0)
            tvItem?.gravity = Gravity.CENTER
            tvItem?.text = tags.getOrNull(position) ?: ""
            tvItem?.setTextColor(ResourceUtil.getColor("Default_Black70"))
        }
        
        /**
         * This holder is empty; all access goes through itemView.
         */
        inner class TagViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        }
    }
}
