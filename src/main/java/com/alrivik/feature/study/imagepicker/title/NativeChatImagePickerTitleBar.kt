/*
 * Builds a horizontal row of four tappable entries (shoot, album, local file, cloud disk), each an
 * ItemView with an icon above a label. The init block creates the items, wires their clicks, lays
 * out each item's own children, then chains the items across the bar and applies theme colors. The
 * order matters: ItemView.layoutChildren gives each item its view id, and the bar's ConstraintSet
 * needs those ids. Callers register click listeners through the setters, and the companion
 * functions read those listener fields when an item is tapped.
 */
package com.alrivik.feature.study.imagepicker.title

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil

/**
 * Native chat 图片选择器的标题，包含了多个选择功能的直接入口
 * 1、拍摄
 * 2、相册
 * 3、本地文件
 * 4、网盘
 */
class NativeChatImagePickerTitleBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Static click handlers. Each one forwards to the matching stored listener, if set, and passes
     * the item view rather than the view argument, so a listener always receives its own entry.
     */
    companion object {
        @JvmStatic
        fun onCameraItemClick(thiz: NativeChatImagePickerTitleBar, view: View) {
            thiz.cameraClickListener?.onClick(thiz.cameraItem)
        }

        @JvmStatic
        fun onPdfItemClick(thiz: NativeChatImagePickerTitleBar, view: View) {
            // The local-file entry reports to the pdf listener.
            thiz.pdfClickListener?.onClick(thiz.localFileItem)
        }

        @JvmStatic
        fun onCloudDiskItemClick(thiz: NativeChatImagePickerTitleBar, view: View) {
            thiz.cloudDiskClickListener?.onClick(thiz.cloudDiskItem)
        }
    }

    /**
     * Null until a caller sets a listener. A tap on an entry with no listener does nothing.
     */
    private var cameraClickListener:OnClickListener ?=null
    private var pdfClickListener: OnClickListener ?=null
    private var albumClickListener: OnClickListener ?=null
    private var cloudDiskClickListener:OnClickListener? =null
    private val cameraItem:ItemView = ItemView(ResourceUtil.getString(R.string.sk_go_shoot),R.drawable.q_file_picker_ic_camera,context)
    private val albumItem:ItemView = ItemView(ResourceUtil.getString(R.string.sk_go_album), R.drawable.native_chat_ablum,context)
    private val localFileItem:ItemView = ItemView(ResourceUtil.getString(R.string.sk_go_local_file), R.drawable.native_chat_local_file_ic,context)
    private val cloudDiskItem:ItemView = ItemView(ResourceUtil.getString(R.string.sk_go_cloud_disk),R.drawable.cloud_disk_icon,context)
    /**
     * Fixed display order, left to right: camera, album, local file, cloud disk. Both layout and
     * theming walk this list.
     */
    private val items = mutableListOf<ItemView>()

    init {
        id = View.generateViewId()
        // 12dp of horizontal padding keeps the first and last entries off the screen edges.
        setPadding(DimenUtil.dpToPxI(12f), 0, DimenUtil.dpToPxI(12f), 0)
        cameraItem.setOnClickListener {
            NativeChatImagePickerTitleBar.onCameraItemClick(this, it)
        }
        // The album entry is not routed through the companion. Its click goes to a
        // NativeTitleAlbumClickListener built with this bar.
        albumItem.setOnClickListener(NativeTitleAlbumClickListener(this))
        localFileItem.setOnClickListener {
            NativeChatImagePickerTitleBar.onPdfItemClick(this, it)
        }
        cloudDiskItem.setOnClickListener {
            NativeChatImagePickerTitleBar.onCloudDiskItemClick(this, it)
        }

        items.add(cameraItem)
        items.add(albumItem)
        items.add(localFileItem)
        items.add(cloudDiskItem)

        // Must run before the bar's layoutChildren, because it assigns each item the id that the
        // horizontal constraints refer to.
        items.forEach { it.layoutChildren() }
        layoutChildren()
        // Applied once here. Call it again after a theme switch to refresh the colors.
        onThemeChange()
    }

    private fun layoutChildren(){

        // Removing each item before adding it back lets this method run again without adding a
        // view that already has a parent. The first item gets no start margin, and the others get
        // an 8dp gap.
        items.forEachIndexed { index, imageItem ->
            removeView(imageItem)
            if(index==0) {
                addView(imageItem, getFrontLayoutParam())
            } else addView(imageItem, getBehindLayoutParam())
        }

        // Cloning keeps the layout params just added, then the chain links are layered on top. The
        // 0 passed as a target id is the parent. With four items, index 0 links start to parent
        // start and end to item 1; index 3 links start to item 2 and end to parent end.
        val configSet = ConstraintSet()
        configSet.clone(this)
        // 各入口横向依次相连，首尾分别贴住父布局
        items.forEachIndexed { index, view ->
            val nextView = if (index < items.size-1) items[index+1] else null
            val preView = if (index > 0) items[index-1] else null
            if(preView == null) {
                configSet.connect(view.id, ConstraintSet.START, 0, ConstraintSet.START)
            } else {
                configSet.connect(view.id, ConstraintSet.START, preView.id, ConstraintSet.END)
            }
            if (nextView == null) {
                configSet.connect(view.id, ConstraintSet.END, 0, ConstraintSet.END)
            } else {
                configSet.connect(view.id, ConstraintSet.END, nextView.id, ConstraintSet.START)
            }
        }
        items.forEach {
            // Style 2 is ConstraintSet.CHAIN_PACKED. Because every item has zero
            // (match-constraint) width, the items stretch to share the row width.
            configSet.setHorizontalChainStyle(it.id, 2)
        }
        configSet.applyTo(this)

    }

    private fun getFrontLayoutParam():ViewGroup.LayoutParams{

        val heightSize = ResourceUtil.densityDpi
        // Width 0 means the chain constraints decide the width. Height is fixed at 66dp.
        return ConstraintLayout.LayoutParams(0,DimenUtil.dpToPxI(66f))
    }

    private fun getBehindLayoutParam():ViewGroup.LayoutParams{

        val heightSize = ResourceUtil.densityDpi
        return ConstraintLayout.LayoutParams(0,DimenUtil.dpToPxI(66f)).apply {
            marginStart = DimenUtil.dpToPxI(8f)
        }
    }

    fun getClCamera(): ItemView{
        return cameraItem
    }

    fun getAblum():ItemView{
        return albumItem
    }

    fun getClPdf():ItemView{
        return localFileItem
    }

    fun getCloudDisk():ItemView{
        return cloudDiskItem
    }

    /**
     * Returns the live internal list typed as read-only.
     */
    fun getItems():List<ItemView>{
        return items
    }

    fun onThemeChange(){

        items.forEach {
            it.onThemeChange()
        }
        setBackgroundColor(ResourceUtil.getColor("Page_Bg_White"))
    }

    fun getOnCameraClickListener(): OnClickListener?{
        return this.cameraClickListener
    }

    fun setOnCameraClickListener(onClickListener: OnClickListener?){
        this.cameraClickListener = onClickListener
    }

    fun getOnPdfClickListener(): OnClickListener?{
        return this.pdfClickListener
    }

    fun setOnPdfClickListener(onClickListener: OnClickListener?){
        this.pdfClickListener = onClickListener
    }

    fun getOnAblumClickListener(): OnClickListener?{
        return this.albumClickListener
    }

    fun setOnAblumClickListener(onClickListener: OnClickListener?){
        this.albumClickListener = onClickListener
    }

    fun getOnCloudDiskListener(): OnClickListener?{
        return this.cloudDiskClickListener
    }

    fun setOnCloudDiskListener(onClickListener: OnClickListener?){
        this.cloudDiskClickListener = onClickListener
    }

    /**
     * One entry: a 24dp icon stacked over a 10dp bold label. The label text and icon resource are
     * fixed at construction.
     */
    class ItemView(private val text: String, @DrawableRes private val imageRes : Int, context: Context): ConstraintLayout(context){

        private val titleView: TextView = TextView(context)
        private val iconView:ImageView = ImageView(context)

        fun getText(): String{
            return this.text
        }

        fun getImageRes(): Int{
            return this.imageRes
        }

        /**
         * Meant to be called once by the owning bar. It generates a fresh id for the item and for
         * both children, then adds them.
         */
        fun layoutChildren(){

            id = View.generateViewId()
            val imageView = iconView. apply {
                id = View.generateViewId()
                setImageResource(imageRes)
            }
            val heightSize = ResourceUtil.densityDpi
            addView(imageView, ConstraintLayout.LayoutParams(DimenUtil.dpToPxI(24f), DimenUtil.dpToPxI(24f)))
            val titleTextView = titleView.apply {
                id = View.generateViewId()
                text = this@ItemView.text
                setTextSize(TypedValue.COMPLEX_UNIT_DIP,10f)
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }
            addView(titleTextView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                // The 4dp top margin separates the label from the icon.
                setMargins(0,DimenUtil.dpToPxI(4f),0,0)
            })

            val configSet = ConstraintSet()
            configSet.clone(this)
            // The icon and label are linked to each other and to the parent's top and bottom. This
            // forms a vertical chain, and both are centered horizontally by start/end links to the
            // parent.
            configSet.connect(imageView.id, ConstraintSet.TOP, 0, ConstraintSet.TOP)
            configSet.connect(imageView.id, ConstraintSet.BOTTOM, titleTextView.id, ConstraintSet.TOP)
            configSet.connect(imageView.id, ConstraintSet.START, 0, ConstraintSet.START)
            configSet.connect(imageView.id, ConstraintSet.END, 0, ConstraintSet.END)

            configSet.connect(titleTextView.id, ConstraintSet.TOP, imageView.id, ConstraintSet.BOTTOM)
            configSet.connect(titleTextView.id, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM)
            configSet.connect(titleTextView.id, ConstraintSet.START, 0, ConstraintSet.START)
            configSet.connect(titleTextView.id, ConstraintSet.END, 0, ConstraintSet.END)

            // The packed vertical chain keeps the icon and label together as one block, centered
            // vertically in the 66dp item.
            configSet.setVerticalChainStyle(imageView.id, 2)
            configSet.setVerticalChainStyle(titleTextView.id, 2)
            configSet.applyTo(this)
        }

        fun onThemeChange(){

            val heightSize = ResourceUtil.densityDpi
            val radius = DimenUtil.dpToPxI(12f)
            // 12dp rounded corners on every side. The fill, text and icon colors are looked up by
            // theme key each time, so calling this again picks up the current theme.
            background = ResourceUtil.getRoundRectShapeDrawable(radius, radius, radius, radius, ResourceUtil.getColor("OnPage_Bg_Grey3"))
            titleView.setTextColor(ResourceUtil.getColor("Text_Black"))
            // A color filter tints the icon drawable to the theme's icon color.
            iconView.setColorFilter(ResourceUtil.getColor("default_iconcolor"))
        }
    }

}
