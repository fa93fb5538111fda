/*
 * Builds a horizontal bar of four tappable tiles, each an icon above a short bold label, and
 * forwards each tile's tap to a listener the owner sets through the matching property.
 * Construction runs in a fixed order. First each ItemView lays out its own children and gets its
 * view id. Then the bar adds the tiles and chains them edge to edge with a ConstraintSet, and
 * finally applies theme colours. Nearly every method first asks InstrumentAPI.support whether its
 * string id is handled by surgeonFlag; if so, the call goes to surgeon$dispatch with the receiver
 * and arguments, and the local body is skipped.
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
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil

class ImagePickerTopBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0 ) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * A tile whose constructor only stores the label and icon and creates the two child views;
     * nothing is added or constrained until layoutChildren runs, and no colours are set until
     * onThemeChange runs.
     */
    class ItemView : ConstraintLayout {

        companion object {
            /**
             * Kept apart from the bar's companion surgeonFlag; InstrumentAPI.support is asked
             * about it, with this class's own ids, before each ItemView body runs.
             */
            private var surgeonFlag: ISurgeon? = null
        }

        private val itemText: String
        private val itemImageRes: Int
        private val textView: TextView
        private val imageView: ImageView

        /**
         * Returns the label given to the constructor, unless the call is dispatched, in which case
         * the dispatched result is cast to String.
         */
        val text: String
            get() {
                if (InstrumentAPI.support(surgeonFlag, "1")) {
                    return surgeonFlag!!.`surgeon$dispatch`("1", arrayOf<Any>(this)) as String
                }
                return itemText
            }

        val imageRes: Int
            get() {
                if (InstrumentAPI.support(surgeonFlag, "2")) {
                    return surgeonFlag!!.`surgeon$dispatch`("2", arrayOf<Any>(this)) as Int
                }
                return itemImageRes
            }

        constructor(text: String, imageRes: Int, context: Context) : super(context) {
            this.itemText = text
            this.itemImageRes = imageRes
            textView = TextView(context)
            imageView = ImageView(context)
        }

        /**
         * Assigns fresh ids to the tile and both children, adds a 24dp icon and a 10dp bold label,
         * then stacks them in a vertical chain. The tile's own id must exist before the bar builds
         * its ConstraintSet, which connects tiles by id.
         */
        fun layoutChildren() {
            if (InstrumentAPI.support(surgeonFlag, "3")) {
                surgeonFlag!!.`surgeon$dispatch`("3", arrayOf<Any>(this))
                return
            }
            id = generateViewId();
            imageView.id = generateViewId()
            imageView.setImageResource(itemImageRes)
            addView(imageView, LayoutParams(
                DimenUtil.dpToPx(24f),
                DimenUtil.dpToPx(24f)
            ))
            textView.id = generateViewId()
            textView.text = itemText
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
            textView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            val tvLp = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            tvLp.setMargins(0, DimenUtil.dpToPx(4f), 0, 0)
            addView(textView, tvLp)
            val constraintSet = ConstraintSet()
            // Cloning copies the children's current layout params, so the connects below add
            // constraints on top of the sizes and the label's 4dp top margin.
            constraintSet.clone(this)
            // Side codes are ConstraintSet constants: 3 top, 4 bottom, 6 start, 7 end, and 0 the
            // parent. The icon's top goes to the parent top and its bottom to the label's top, and
            // the label's bottom goes to the parent bottom, forming a chain; both are also pinned
            // to parent start and end, which centres them.
            constraintSet.connect(imageView.getId(), 3, 0, 3)
            constraintSet.connect(imageView.getId(), 4, textView.getId(), 3)
            constraintSet.connect(imageView.getId(), 6, 0, 6)
            constraintSet.connect(imageView.getId(), 7, 0, 7)
            constraintSet.connect(textView.getId(), 3, imageView.getId(), 4)
            constraintSet.connect(textView.getId(), 4, 0, 4)
            constraintSet.connect(textView.getId(), 6, 0, 6)
            constraintSet.connect(textView.getId(), 7, 0, 7)
            // Chain style 2 is packed, so the icon and label sit together in the tile's vertical
            // middle instead of spreading apart.
            constraintSet.setVerticalChainStyle(imageView.getId(), 2)
            constraintSet.setVerticalChainStyle(textView.getId(), 2)
            constraintSet.applyTo(this)
        }

        /**
         * Colours are looked up by resource name on every call, so calling it again after a theme
         * switch repaints the tile's rounded grey background, label colour and icon tint.
         */
        fun onThemeChange() {
            if (InstrumentAPI.support(surgeonFlag, "4")) {
                surgeonFlag!!.`surgeon$dispatch`("4", arrayOf<Any>(this))
                return
            }

            // The same 12dp radius is passed for all four corners.
            val raduis = DimenUtil.dpToPx(12f)
            background = ResourceUtil.createRoundRectDrawable(
                raduis,
                raduis,
                raduis,
                raduis,
                ResourceUtil.getColor("OnPage_Bg_Grey3")
            )
            textView.setTextColor(ResourceUtil.getColor("Text_Black"))
            imageView.setColorFilter(ResourceUtil.getColor("default_iconcolor"))
        }
    }

    /**
     * Targets set through the on...ClickListener properties; they start null, so a tap does
     * nothing until the owner assigns one.
     */
    private var cameraClickListener: OnClickListener? = null
    private var localFileClickListener: OnClickListener? = null
    private var albumClickListener: OnClickListener? = null
    private var cloudClickListener: OnClickListener? = null
    /**
     * Each tile gets a fixed label and drawable; the order in which itemList is filled below
     * decides the left-to-right position.
     */
    private val cameraItem: ItemView = ItemView("\u62cd\u7167", R.drawable.q_file_picker_ic_camera, context)
    private val albumItem: ItemView = ItemView("\u76f8\u518c", R.drawable.native_chat_ablum, context)
    private val localFileItem: ItemView = ItemView("\u672c\u5730\u6587\u4ef6", R.drawable.native_chat_local_file_ic, context)
    private val cloudDiskItem: ItemView = ItemView("\u7f51\u76d8\u6587\u4ef6", R.drawable.cloud_disk_icon, context)
    /**
     * Ordered tile list shared by layout, theming and the items getter; index 0 is the leftmost
     * tile.
     */
    private val itemList: MutableList<ItemView> = ArrayList()

    init {
        if (InstrumentAPI.support(surgeonFlag, "16")) {
            surgeonFlag!!.`surgeon$dispatch`("16", arrayOf<Any>(this))
        } else {
            id = generateViewId()
            // 12dp horizontal padding keeps the outer tiles off the bar's edges, which is why the
            // first tile gets no start margin.
            setPadding(DimenUtil.dpToPx(12f), 0, DimenUtil.dpToPx(12f), 0)
            // Camera, local file and cloud tiles go through companion handlers that read the
            // stored listener at tap time, so a listener set after construction still takes
            // effect. The album tile uses an AlbumClickListener built with this bar instead.
            cameraItem.setOnClickListener { view -> onCameraClick(this, view) }
            albumItem.setOnClickListener(AlbumClickListener (this));
            localFileItem.setOnClickListener { view -> onLocalFileClick(this, view) }
            cloudDiskItem.setOnClickListener { view -> onCloudDiskClick(this, view) }
            itemList.add(cameraItem)
            itemList.add(albumItem)
            itemList.add(localFileItem)
            itemList.add(cloudDiskItem)
            // Must run before the constraint pass below, because layoutChildren assigns the tile
            // ids that the ConstraintSet connects.
            for (itemView in itemList) {
                itemView.layoutChildren()
            }
            if (InstrumentAPI.support(surgeonFlag, "17")) {
                surgeonFlag!!.`surgeon$dispatch`("17", arrayOf<Any>(this))
            } else {
                itemList.forEachIndexed { index, itemView ->
                    removeView(itemView)
                    // The first tile gets front params (0 width, 66dp tall); tiles 1 to 3 get
                    // behind params with an 8dp start margin, leaving three 8dp gaps between the
                    // four tiles.
                    if (index == 0) {
                        addView(itemView, getFrontLayoutParam())
                    } else {
                        addView(itemView, getBehindLayoutParam())
                    }
                }
                val constraintSet = ConstraintSet()
                constraintSet.clone(this)
                // Chain each item to its neighbours, or to the parent at both ends
                itemList.forEachIndexed { index, itemView ->
                    val view: View = itemView
                    // With four tiles, index 0 links its start to the parent and its end to tile
                    // 1's start, and index 3 links its start to tile 2's end and its end to the
                    // parent; indexes 1 and 2 link both sides to neighbours.
                    val behindIndexView = if (index < itemList.size - 1) itemList[index + 1] else null
                    val preIndexView = if (index > 0) itemList[index - 1] else null
                    if (preIndexView == null) {
                        constraintSet.connect(view.id, 6, 0, 6)
                    } else {
                        constraintSet.connect(view.id, 6, preIndexView.id, 7)
                    }
                    if (behindIndexView == null) {
                        constraintSet.connect(view.id, 7, 0, 7)
                    } else {
                        constraintSet.connect(view.id, 7, behindIndexView.id, 6)
                    }
                }
                for (itemView in itemList) {
                    // Style 2 is packed; ConstraintSet reads a chain's style from its head, tile
                    // 0, so setting it on every tile covers whichever tile heads the chain.
                    constraintSet.setHorizontalChainStyle(itemView.id, 2)
                }
                constraintSet.applyTo(this)
            }
            if (InstrumentAPI.support(surgeonFlag, "22")) {
                surgeonFlag!!.`surgeon$dispatch`("22", arrayOf<Any>(this))
            } else {
                // Theming comes last, after every tile has been added and constrained.
                for (itemView in itemList) {
                    itemView.onThemeChange()
                }
                this.setBackgroundColor(
                    ResourceUtil.getColor("Page_Bg_White")
                )
            }
        }
    }

    /**
     * These getters hand out the tile instances themselves, or the dispatched result. Calling
     * setOnClickListener on a returned tile replaces the routing to the bar's stored listener.
     */
    val clCamera: ItemView
        get() {
            if (InstrumentAPI.support(surgeonFlag, "9")) {
                return surgeonFlag!!.`surgeon$dispatch`("9", arrayOf<Any>(this)) as ItemView
            }
            return cameraItem
        }

    val album: ItemView
        get() {
            if (InstrumentAPI.support(surgeonFlag, "10")) {
                return surgeonFlag!!.`surgeon$dispatch`("10", arrayOf<Any>(this)) as ItemView
            }
            return albumItem
        }

    val clPdf: ItemView
        get() {
            if (InstrumentAPI.support(surgeonFlag, "11")) {
                return surgeonFlag!!.`surgeon$dispatch`("11", arrayOf<Any>(this)) as ItemView
            }
            return localFileItem
        }

    val cloudDisk: ItemView
        get() {
            if (InstrumentAPI.support(surgeonFlag, "12")) {
                return surgeonFlag!!.`surgeon$dispatch`("12", arrayOf<Any>(this)) as ItemView
            }
            return cloudDiskItem
        }

    val items: List<ItemView>
        get() {
            if (InstrumentAPI.support(surgeonFlag, "13")) {
                @Suppress("UNCHECKED_CAST")
                return surgeonFlag!!.`surgeon$dispatch`("13", arrayOf<Any>(this)) as List<ItemView>
            }
            // Returns itemList itself, not a copy, in left-to-right order.
            return itemList
        }

    private fun getBehindLayoutParam(): ViewGroup.LayoutParams {
        if (InstrumentAPI.support(surgeonFlag, "14")) {
            return surgeonFlag!!.`surgeon$dispatch`("14", arrayOf<Any>(this)) as ViewGroup.LayoutParams
        }
        // Width 0 means match-constraint, so the horizontal chain, not these params, decides each
        // tile's width; the height is fixed at 66dp.
        val layoutParams = LayoutParams(0,
            DimenUtil.dpToPx(66f))
        layoutParams.marginStart = DimenUtil.dpToPx(8f)
        return layoutParams
    }

    private fun getFrontLayoutParam() : ViewGroup.LayoutParams {
        if (InstrumentAPI.support(surgeonFlag, "15")) {
            return surgeonFlag!!.`surgeon$dispatch`("15", arrayOf<Any>(this)) as ViewGroup.LayoutParams
        }
        return LayoutParams(0,
            DimenUtil.dpToPx(66f))
    }

    /**
     * Only reads or writes cameraClickListener; storing a listener leaves the tile's own click
     * listener alone, since that one already forwards through onCameraClick.
     */
    var onCameraClickListener:OnClickListener?
        get() {
            if (InstrumentAPI.support(surgeonFlag, "1")) {
                return surgeonFlag!!.`surgeon$dispatch`("1", arrayOf<Any>(this)) as OnClickListener?
            }
            return cameraClickListener
        }
        set(listener) {
            if (InstrumentAPI.support(surgeonFlag, "2")) {
                surgeonFlag!!.`surgeon$dispatch`("2", arrayOf<Any?>(this, listener))
                return
            }
            cameraClickListener = listener
        }

    var onLocalFileClickListener:OnClickListener?
        get() {
            if (InstrumentAPI.support(surgeonFlag, "3")) {
                return surgeonFlag!!.`surgeon$dispatch`("3", arrayOf<Any>(this)) as OnClickListener?
            }
            return localFileClickListener
        }
        set(listener) {
            if (InstrumentAPI.support(surgeonFlag, "4")) {
                surgeonFlag!!.`surgeon$dispatch`("4", arrayOf<Any?>(this, listener))
                return
            }
            localFileClickListener = listener
        }

    var onAlbumClickListener:OnClickListener?
        get() {
            if (InstrumentAPI.support(surgeonFlag, "5")) {
                return surgeonFlag!!.`surgeon$dispatch`("5", arrayOf<Any>(this)) as OnClickListener?
            }
            return albumClickListener
        }
        set(listener) {
            if (InstrumentAPI.support(surgeonFlag, "6")) {
                surgeonFlag!!.`surgeon$dispatch`("6", arrayOf<Any?>(this, listener))
                return
            }
            albumClickListener = listener
        }

    var onCloudClickListener:OnClickListener?
        get() {
            if (InstrumentAPI.support(surgeonFlag, "7")) {
                return surgeonFlag!!.`surgeon$dispatch`("7", arrayOf<Any>(this)) as OnClickListener?
            }
            return cloudClickListener
        }
        set(listener) {
            if (InstrumentAPI.support(surgeonFlag, "8")) {
                surgeonFlag!!.`surgeon$dispatch`("8", arrayOf<Any?>(this, listener))
                return
            }
            cloudClickListener = listener
        }

    companion object {
        private var surgeonFlag: ISurgeon? = null

        @JvmStatic
        fun onCameraClick(imagePickerTopBar: ImagePickerTopBar, view: View) {
            if (InstrumentAPI.support(surgeonFlag, "23")) {
                surgeonFlag!!.`surgeon$dispatch`("23", arrayOf<Any>(imagePickerTopBar, view))
                return
            }

            imagePickerTopBar.cameraClickListener?.onClick(imagePickerTopBar.cameraItem)
        }

        @JvmStatic
        fun onLocalFileClick(imagePickerTopBar: ImagePickerTopBar, view: View) {
            if (InstrumentAPI.support(surgeonFlag, "24")) {
                surgeonFlag!!.`surgeon$dispatch`("24", arrayOf<Any>(imagePickerTopBar, view))
                return
            }

            imagePickerTopBar.localFileClickListener?.onClick(imagePickerTopBar.localFileItem)
        }

        @JvmStatic
        fun onCloudDiskClick(imagePickerTopBar: ImagePickerTopBar, view: View) {
            if (InstrumentAPI.support(surgeonFlag, "25")) {
                surgeonFlag!!.`surgeon$dispatch`("25", arrayOf<Any>(imagePickerTopBar, view))
                return
            }
            imagePickerTopBar.cloudClickListener?.onClick(imagePickerTopBar.cloudDiskItem)
        }
    }
}
