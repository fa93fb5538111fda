/*
 * Builds the image tab of an asset detail screen: a horizontal snapping image pager with a page
 * indicator and a thumbnail strip, a vertical read-mode list, a two-column grid, and a bottom
 * toolbar with an export button. All views are built once in the init block, and the four adapters
 * share the same Store. Every button only dispatches an action to the store. Coroutines collect
 * separate slices of store.state to refresh adapters, switch modes and set enabled states. The
 * focus index moves both ways: onPagerSettled reports the settled page to the store, and focus
 * changes in the store scroll the pager and thumbnails.
 */
package com.alrivik.feature.cameraasset.detail.tabpage

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import assetadapter.AssetGridAdapter
import assetadapter.AssetImageAdapter
import assetadapter.AssetThumbAdapter
import com.bririlin.browser.R
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.lanvovio.AddWaterMarkAction
import com.bririlin.scank.feature.lanvovio.AssetContinueAddAction
import com.bririlin.scank.feature.lanvovio.LanvoVioState
import com.bririlin.scank.feature.lanvovio.ImageStyle
import com.bririlin.scank.feature.lanvovio.ChangeImageFocusIndexAction
import com.bririlin.scank.feature.lanvovio.CropImageEditAction
import com.bririlin.scank.feature.lanvovio.ExportAssetAction
import com.bririlin.scank.feature.lanvovio.ExtractOcrActionAction
import com.bririlin.scank.feature.lanvovio.ImageEditAction
import com.bririlin.scank.feature.lanvovio.ImageRedoAction
import com.bririlin.scank.feature.lanvovio.ImageUndoAction
import com.bririlin.scank.feature.lanvovio.ImageWipeWriteAction
import com.bririlin.scank.feature.lanvovio.JumpCloudPrintAction
import com.bririlin.scank.feature.lanvovio.JumpPageManageAction
import com.bririlin.scank.feature.lanvovio.JumpSelfieLanvoVioPage
import com.bririlin.scank.feature.lanvovio.MoreClickAction
import com.bririlin.scank.feature.lanvovio.PaintImageAction
import com.bririlin.scank.feature.lanvovio.SignSealAction
import com.bririlin.scank.feature.lanvovio.TopicRegroupAction
import com.bririlin.scank.feature.lanvovio.UpdateEditModeAction
import com.bririlin.scank.feature.lanvovio.UpdateItemCompareStateAction
import com.bririlin.scank.feature.lanvovio.UpdateReadModeAction
import com.bririlin.scank.feature.lanvovio.helper.EditType
import com.alrivik.feature.cameraasset.detail.widget.AssetMoreDialog
import com.alrivik.feature.cameraasset.view.SwitchIndicator
import com.alrivik.feature.player.base.BaseItemLifeCycleView
import com.alrivik.feature.study.main.certificate.taobaoprint.TaobaoPrintHelper
import com.alrivik.feature.study.main.certificate.view.ImageTextButton
import com.alrivik.feature.study.main.certificate.view.ThrottledClickListener
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.thread.ThreadManager
import util.DimenUtil
import kotlin.math.max
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ui.drawable.ShapeDrawables

/**
 * 资产详情中的图片页，包含图片列表与底部工具栏
 */
@SuppressLint("ViewConstructor")
class ImageTabPage(context: Context, parentLifecycle: Lifecycle, private val store: Store<LanvoVioState>) :
    BaseItemLifeCycleView(context, parentLifecycle) {
        
    /**
     * Zero passed to setPadding, so the indicator bar and thumbnail strip have no vertical
     * padding.
     */
    companion object {
        const val DEFAULT_ZERO = 0
    }
    
    /**
     * Created on first access, which happens when init attaches it to rvImgList.
     */
    private val pagerSnapHelperLazy = lazy {
        PagerSnapHelper()
    }
    
    /**
     * Gives init and focusIndex the same helper instance, so findSnapView searches the
     * RecyclerView this helper is attached to. A second PagerSnapHelper attached to the same list
     * would throw, because the list already has a fling listener.
     */
    private val pagerSnapHelper: PagerSnapHelper get() = pagerSnapHelperLazy.value
    
    // 正常浏览模式容器
    private val normalModeListLayout: LinearLayout
    
    // 正常浏览模式下的资产列表ui资产
    private val rvImgList: RecyclerView
    
    // 正常浏览模式下的资产列表ui资产
    private val imgListAdapter: AssetImageAdapter
    
    // rvImgList的布局管理器，用于查找当前吸附的图片
    private val rvLayoutManager: LinearLayoutManager
    
    // 与rvImgList对应的指标区域
    private val indicatorView: FrameLayout
    
    // 底部cell的资产列表容器ui资产
    private val thumbAdapter: AssetThumbAdapter
    
    // 底部cell的资产列表容器ui资产
    private val rvThumbImgList: RecyclerView
    
    // 左右切换的指标图标
    private val switchIndicator: SwitchIndicator
    
    // 对比
    private val compareFl: FrameLayout
    
    // 对比图标
    private val compareOriginIcon: ImageView
    
    // 阅读模式下的资产列表ui资产
    private val readAdapter: AssetImageAdapter
    
    /**
     * Vertical list shown in place of normalModeListLayout while isReadMode is true.
     */
    private val rvReadImgList: RecyclerView
    
    // 多图资产列表ui资产
    private val gridAdapter: AssetGridAdapter
    
    /**
     * Two-column grid shown when imageShowStyle is GRID. It is the last child of the content
     * frame, so it draws over both other lists.
     */
    private val rvGridImgList: RecyclerView
    /**
     * Undo/redo row at the start of the indicator bar, visible only in edit mode.
     */
    private val llRedoUndo: LinearLayout
    /**
     * Enabled state follows canUndo from the store.
     */
    private val undoImageView: ImageView
    /**
     * Enabled state follows canRedo from the store.
     */
    private val redoImageView: ImageView
    
    /**
     * Horizontal row of scrolling toolbar, split icon and export button. Its background switches
     * between edit mode and initial mode.
     */
    private val bottomRoot: LinearLayout
    /**
     * Holds exactly one of initBottomLayout or editBottomLayout at a time, and is swapped by
     * showEditModeChange.
     */
    private val bottomParentLayout: FrameLayout
    /**
     * Toolbar for the initial state. Its buttons are chosen once from the state read at
     * construction.
     */
    private val initBottomLayout: ViewGroup
    /**
     * Editing toolbar, also built once at construction.
     */
    private val editBottomLayout: View

    // 初始化底部按钮
    private val btnPageManager: ImageTextButton
    /**
     * Its selected state mirrors isReadMode. In certificate mode it is built but never added to a
     * layout.
     */
    private val btnReadBookMode: ImageTextButton
    /**
     * Stays null unless the asset's tabSource is one of the three values checked in init.
     */
    private var btnHandwriteRemove: ImageTextButton? = null
    /**
     * Badge over the handwriting-removal button. It is null under the same condition as
     * btnHandwriteRemove, which is why the VIP collector uses a safe call.
     */
    private var vipIcon: ImageView? = null
    /**
     * Split icon between the scrolling toolbar and the export button.
     */
    private val bottomSplitView: View
    /**
     * Hidden in edit mode, so the export button shows only its text.
     */
    private val exportIcon: View
    /**
     * Its width switches between 88dp (initial) and 72dp (edit) in showEditModeChange.
     */
    private val exportButton: View
    
    /**
     * 获取初始底部栏中可见按钮的个数
     */
    private val initBottomChildSize: Int
        get() {
            // Counts only VISIBLE children, so buttons marked INVISIBLE or GONE are not counted.
            // As built in init, either toolbar branch adds at least five buttons.
            var count = 0
            for (i in 0 until initBottomLayout.childCount) {
                val child = initBottomLayout.getChildAt(i)
                if (child.visibility == VISIBLE) {
                    count++
                }
            }
            return count
        }
        
    /**
     * 获取图片列表当前吸附显示的位置
     */
    private val focusIndex: Int
        get() {
            // Reads the shared helper so the snap view comes from the list the helper actually
            // controls.
            val pagerSnapHelper = pagerSnapHelper
            val snapView = pagerSnapHelper.findSnapView(rvLayoutManager)
                ?: return 0
            val vh = rvImgList.findContainingViewHolder(snapView)
            // adapterPosition can be RecyclerView.NO_POSITION (-1) while an adapter update is
            // pending.
            val position = vh?.adapterPosition ?: 0
            // Clamps negatives to zero, so -1 becomes 0 and 3 stays 3.
            return max(0.0, position.toDouble()).toInt()
        }

    /** The pager settled on a page: it becomes the store's focus page. */
    internal fun onPagerSettled() {
        // Dispatching only on a difference stops an echo. After the focus collector has already
        // scrolled the pager to the store's index, the settled index matches and nothing is sent.
        val index = focusIndex
        if (index != store.state.value.focusIndex) {
            store.dispatch(ChangeImageFocusIndexAction(index))
        }
    }
    
    //region 初始化底部bar
    private fun buildButtonItemWidget(
        @DrawableRes icon: Int = 0,
        drawable: Drawable? = null,
        text: String = "",
        listener: View.OnClickListener,
    ): ImageTextButton {
        // Builds one toolbar button with fixed margins, elevation, minimum width, bold label and
        // background. The click listener is wrapped before it is set.
        val widget = ImageTextButton(context, 1)
        val layoutParams = LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        )
        layoutParams.marginStart = DimenUtil.dp2px(4f)
        layoutParams.marginEnd = DimenUtil.dp2px(4f)
        widget.layoutParams = layoutParams
        widget.translationZ = DimenUtil.dp2px(2f).toFloat()
        widget.setText(text)
        widget.minimumWidth = DimenUtil.dp2px(48f)
        widget.setTextStyle(1, Typeface.BOLD)
        widget.setTextColorAndSize(Color.parseColor("#222222"), 12)
        widget.setOnClickListener(DelegatingClickListener(listener))
        // A non-null drawable takes precedence. Callers that load PNGs by name through
        // ResourceUtil.getDrawable pass 0 as icon.
        if (drawable != null) {
            widget.setIconDrawable(drawable, null)
        } else {
            widget.setImageResource(icon)
        }
        widget.setBackgroundColorAndRadius(0xFF0D53FF.toInt(), 12)
        return widget
    }
    //endregion
    
    //region 底部数据刷新与显示
    
    private fun showDetailMoreDialog() {
        // A new dialog is created on each call. The collector calls this only when showMoreDialog
        // changes to true, so the flag must return to false before the dialog can open again.
        AssetMoreDialog(context, store).show()
    }
    
    /**
     * 在编辑态与初始态之间切换底部栏及相关ui
     */
    private fun showEditModeChange(isEditMode: Boolean) {
        // Detaches whichever toolbar is attached, so the next addView never adds a view that
        // already has a parent, which would throw.
        bottomParentLayout.removeAllViews()
        if (isEditMode) {
            // Edit mode shows the split icon, the compare button and undo/redo. It narrows the
            // export button to 72dp with a 20dp radius and rounds all corners of the thumbnail
            // strip, with 11dp side margins.
            bottomSplitView.visibility = VISIBLE
            compareFl.visibility = VISIBLE
            llRedoUndo.visibility = VISIBLE
            bottomParentLayout.addView(editBottomLayout)
            bottomRoot.setBackgroundColor(Color.parseColor("#F1F2F8"))
            exportButton.setBackgroundDrawable(ShapeDrawables.createRoundRect(0xFF0D53FF.toInt(), 20f))
            exportButton.layoutParams.width = DimenUtil.dp2px(72f)
            exportIcon.visibility = GONE
            rvThumbImgList.background = ShapeDrawables.createRoundRect(Color.WHITE, 16f)
            val params = rvThumbImgList.layoutParams as LinearLayout.LayoutParams
            params.marginStart = DimenUtil.dp2px(11f)
            params.marginEnd = DimenUtil.dp2px(11f)
            rvThumbImgList.layoutParams = params
        } else {
            // Example: five visible buttons gives 5 > 4, so the split icon shows. Four visible
            // buttons would hide it.
            bottomSplitView.visibility = if (initBottomChildSize > 4) VISIBLE else GONE
            compareFl.visibility = GONE
            llRedoUndo.visibility = GONE
            bottomParentLayout.addView(initBottomLayout)
            bottomRoot.setBackgroundColor(Color.WHITE)
            // Initial mode restores the 88dp export button with an icon, and a thumbnail strip
            // rounded on the top only with no side margins.
            exportButton.setBackgroundDrawable(ShapeDrawables.createRoundRect(0xFF0D53FF.toInt(), 8f))
            exportButton.layoutParams.width = DimenUtil.dp2px(88f)
            exportIcon.visibility = VISIBLE
            rvThumbImgList.background = ShapeDrawables.createRoundRect(Color.WHITE, 16f, 16f, 0f, 0f)
            val params = rvThumbImgList.layoutParams as LinearLayout.LayoutParams
            params.marginStart = DimenUtil.dp2px(0f)
            params.marginEnd = DimenUtil.dp2px(0f)
            rvThumbImgList.layoutParams = params
        }
        // Needed because layoutParams.width was changed in place rather than reassigned, and that
        // change alone does not trigger a new layout.
        exportButton.requestLayout()
    }
    
    /**
     * 更新左右切换指标的页码、可点击状态与宽度
     */
    private fun updateIndexIndicator() {
        // The store's focusIndex is zero-based, while the indicator shows one-based page numbers.
        val stateFocusIndex = store.state.value.focusIndex
        val size = store.state.value.itemIdList.size
        var currentPage = 0
        // An empty list shows 0 of 0 with both arrows disabled. currentPage stays 0, so the width
        // below falls back to 92dp.
        if (size == 0) {
            switchIndicator.updateIndicator(
                0, 0, false, false,
                R.drawable.icon_edit_arrow_left, R.drawable.icon_edit_arrow_right
            )
        } else {
            // Example: focusIndex 0 with 5 items gives page 1 of 5, with left disabled and right
            // enabled. focusIndex 4 gives page 5 of 5, with right disabled.
            currentPage = stateFocusIndex + 1
            val canGoLeft = currentPage != 1
            val canGoRight = currentPage != size
            switchIndicator.updateIndicator(
                currentPage, size, canGoLeft, canGoRight,
                R.drawable.icon_edit_arrow_left, R.drawable.icon_edit_arrow_right
            )
        }
        val layoutParams = switchIndicator.layoutParams
        // 页码位数越多，指标越宽
        layoutParams.width = if (currentPage >= 100 && size >= 100) {
            DimenUtil.dp2px(110f)
        } else if (currentPage >= 10 && size >= 100) {
            DimenUtil.dp2px(100f)
        } else {
            DimenUtil.dp2px(92f)
        }
        // Width was changed in place, so a layout pass is requested explicitly.
        switchIndicator.requestLayout()
    }
    //endregion
    
    private fun onPaintImageClick(view: View?) {
        store.dispatch(PaintImageAction())
    }
    
    /**
     * Dispatches the same action as onPaintImageClick. It is bound to the smear-erase button added
     * at the end of the edit toolbar.
     */
    private fun onPaintImageSecondaryClick(view: View?) {
        store.dispatch(PaintImageAction())
    }
    
    private fun onUpdateEditModeClick(view: View?) {
        store.dispatch(UpdateEditModeAction())
    }
    
    private fun onTextEditClick(view: View?) {
        store.dispatch(ImageEditAction(EditType.TEXT))
    }
    
    private fun onPageManageClick(view: View?) {
        store.dispatch(JumpPageManageAction())
    }
    
    private fun onUndoClick(view: View?) {
        store.dispatch(ImageUndoAction())
    }
    
    init {
        // Builds this view tree: a vertical container holds a weighted content frame (normal
        // layout, read list and grid stacked) above a 60dp bottom row.
        setBackgroundColor(Color.parseColor("#FFF1F2F8"))
        val container = LinearLayout(context)
        container.orientation = LinearLayout.VERTICAL
        container.layoutParams = ViewGroup.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        )
        // 上方内容区域
        val contentLayout = FrameLayout(context)
        // A height of 0 with weight 1 makes the content area take all height left after the bottom
        // row.
        contentLayout.layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f)
        normalModeListLayout = LinearLayout(context)
        normalModeListLayout.orientation = LinearLayout.VERTICAL
        normalModeListLayout.layoutParams = LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        )
        rvImgList = RecyclerView(context)
        // Same weighting inside the normal layout: the pager takes what remains after the
        // indicator bar and thumbnail strip.
        rvImgList.layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f)
        // With clipping off, item content can draw into the 12dp top padding instead of being cut
        // at the padding edge.
        rvImgList.clipChildren = false
        rvImgList.clipToPadding = false
        // Kept as a field because focusIndex passes it to findSnapView.
        rvLayoutManager = LinearLayoutManager(rvImgList.context, RecyclerView.HORIZONTAL, false)
        rvImgList.layoutManager = rvLayoutManager
        val divider = AnimatorSequence()
        rvImgList.addItemDecoration(divider)
        imgListAdapter = AssetImageAdapter(store)
        rvImgList.adapter = imgListAdapter
        // Keeps up to three off-screen pages bound, so swiping back and forth nearby does not
        // rebind them.
        rvImgList.setItemViewCacheSize(3)
        rvImgList.setPadding(0, DimenUtil.dp2px(12f), 0, 0)
        // The scroll listener receives this page, which exposes onPagerSettled as internal.
        rvImgList.addOnScrollListener(AppendFirstImportJob(this))
        // First access of the lazy helper. Attaching makes flings stop on a single page.
        pagerSnapHelper.attachToRecyclerView(rvImgList)
        normalModeListLayout.addView(rvImgList)
        
        indicatorView = FrameLayout(context)
        val layoutParamsTemp = FrameLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        )
        layoutParamsTemp.topMargin = DimenUtil.dp2px(8f)
        layoutParamsTemp.bottomMargin = DimenUtil.dp2px(8f)
        indicatorView.layoutParams = layoutParamsTemp
        // Hidden until the item-list collector sees at least one item.
        indicatorView.visibility = GONE
        indicatorView.setPadding(
            DimenUtil.dp2px(18f), DEFAULT_ZERO, DimenUtil.dp2px(18f), DEFAULT_ZERO
        )
        llRedoUndo = LinearLayout(indicatorView.context)
        llRedoUndo.orientation = LinearLayout.HORIZONTAL
        llRedoUndo.layoutParams =
            LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
        undoImageView = ImageView(llRedoUndo.context)
        undoImageView.layoutParams =
            FrameLayout.LayoutParams(DimenUtil.dp2px(20f), DimenUtil.dp2px(20f)).apply {
                marginEnd = DimenUtil.dp2px(12f)
            }
        undoImageView.setImageResource(R.drawable.asset_edit_undo)
        // Undo and redo only dispatch. Whether they have any effect depends on the store, which
        // also drives their enabled state.
        undoImageView.setOnClickListener(::onUndoClick)
        redoImageView = ImageView(llRedoUndo.context)
        redoImageView.layoutParams =
            FrameLayout.LayoutParams(DimenUtil.dp2px(20f), DimenUtil.dp2px(20f)).apply {
                marginStart = DimenUtil.dp2px(12f)
            }
        redoImageView.setImageResource(R.drawable.asset_edit_redo)
        redoImageView.setOnClickListener(::onRedoClick)
        llRedoUndo.addView(undoImageView)
        llRedoUndo.addView(redoImageView)
        llRedoUndo.visibility = GONE
        switchIndicator = SwitchIndicator(indicatorView.context)
        // Starts at 92dp, the same default width updateIndexIndicator chooses for small page
        // counts.
        val params = FrameLayout.LayoutParams(DimenUtil.dp2px(92f), LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER
        switchIndicator.layoutParams = params
        // The arrow handlers check bounds themselves, so taps at either end dispatch nothing.
        switchIndicator.setToLeftClickListener(ThrottledClickListener(::onPreviousClick))
        switchIndicator.setToRightClickListener(ThrottledClickListener(::onNextClick))
        compareFl = FrameLayout(indicatorView.context)
        val compareLayoutParams =
            FrameLayout.LayoutParams(DimenUtil.dp2px(24f), DimenUtil.dp2px(24f))
        // Pinned to the vertical center of the end edge, while the page indicator sits in the
        // center of the bar.
        compareLayoutParams.gravity = Gravity.CENTER_VERTICAL or Gravity.END
        compareFl.visibility = GONE
        compareFl.layoutParams = compareLayoutParams
        compareFl.background = ShapeDrawables.createRoundRect(Color.WHITE, 4f)
        compareOriginIcon = ImageView(compareFl.context)
        compareOriginIcon.layoutParams =
            FrameLayout.LayoutParams(DimenUtil.dp2px(20f), DimenUtil.dp2px(20f)).apply {
                gravity = Gravity.CENTER
            }
        compareOriginIcon.setImageResource(R.drawable.asset_edit_compare_origin)
        compareFl.addView(compareOriginIcon)
        // A touch listener rather than a click listener, so pressing and releasing can each
        // dispatch a compare state.
        compareFl.setOnTouchListener(::onCompareTouch)
        indicatorView.addView(llRedoUndo)
        indicatorView.addView(switchIndicator)
        indicatorView.addView(compareFl)
        normalModeListLayout.addView(indicatorView)
        
        // Fixed 76dp horizontal thumbnail strip below the indicator, hidden while the item list is
        // empty.
        rvThumbImgList = RecyclerView(context)
        rvThumbImgList.layoutParams =
            LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dp2px(76f))
        rvThumbImgList.background =
            ShapeDrawables.createRoundRect(Color.WHITE, 16f, 16f, 0f, 0f)
        rvThumbImgList.layoutManager = LinearLayoutManager(
            rvThumbImgList.context, LinearLayoutManager.HORIZONTAL, false
        )
        thumbAdapter = AssetThumbAdapter(store)
        rvThumbImgList.adapter = thumbAdapter
        rvThumbImgList.addItemDecoration(AppendImportJob())
        rvThumbImgList.setPadding(
            DimenUtil.dp2px(11f), DEFAULT_ZERO, DimenUtil.dp2px(11f), DEFAULT_ZERO
        )
        rvThumbImgList.visibility = GONE

        normalModeListLayout.addView(rvThumbImgList)
        
        contentLayout.addView(normalModeListLayout)
        // Vertical list for read mode, with 5dp top and bottom padding and clipping off, like the
        // pager.
        rvReadImgList = RecyclerView(context)
        rvReadImgList.layoutParams = LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        )
        rvReadImgList.clipChildren = false
        rvReadImgList.clipToPadding = false
        rvReadImgList.layoutManager =
            LinearLayoutManager(rvReadImgList.context, LinearLayoutManager.VERTICAL, false)
        rvReadImgList.addItemDecoration(ReadImageItemDecoration())
        readAdapter = AssetImageAdapter(store)
        rvReadImgList.adapter = readAdapter
        rvReadImgList.setItemViewCacheSize(3)
        rvReadImgList.setPadding(0, DimenUtil.dp2px(5f), 0, DimenUtil.dp2px(5f))
        rvReadImgList.visibility = GONE
        contentLayout.addView(rvReadImgList)
        
        // The 10dp side margins keep the grid cells away from the screen edges.
        rvGridImgList = RecyclerView(context)
        val gridParams = LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        )
        gridParams.marginStart = DimenUtil.dp2px(10f)
        gridParams.marginEnd = DimenUtil.dp2px(10f)
        rvGridImgList.layoutParams = gridParams
        rvGridImgList.layoutManager = GridLayoutManager(rvGridImgList.context, 2)
        gridAdapter = AssetGridAdapter(store)
        rvGridImgList.adapter = gridAdapter
        rvGridImgList.visibility = GONE
        contentLayout.addView(rvGridImgList)
        
        container.addView(contentLayout)
        // Fixed 60dp height. The content frame's weight gives it all remaining height.
        bottomRoot = LinearLayout(context)
        bottomRoot.orientation = LinearLayout.HORIZONTAL
        bottomRoot.layoutParams =
            FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dp2px(60f))
        bottomRoot.setBackgroundColor(Color.WHITE)
        bottomRoot.gravity = Gravity.CENTER_VERTICAL
        bottomParentLayout = FrameLayout(context)
        bottomParentLayout.layoutParams =
            FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        val bottomInitParentLayout = LinearLayout(context)
        bottomInitParentLayout.orientation = LinearLayout.HORIZONTAL
        bottomInitParentLayout.layoutParams =
            FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        bottomInitParentLayout.gravity = Gravity.CENTER_VERTICAL
        
        // Built before the branch so the read-mode collector can reference btnReadBookMode in
        // either case. Only the non-certificate branch attaches these two buttons.
        btnPageManager = buildButtonItemWidget(
            R.drawable.icon_detail_page_manager, null,
            ResourceUtil.getString(R.string.Asset_Edit_PageManager)
        ) {
            onPageManageClick(it)
        }
        btnReadBookMode = buildButtonItemWidget(
            R.drawable.icon_detail_read, text = ResourceUtil.getString(R.string.Asset_Edit_ReadMode)
        ) {
            onReadModeClick(it)
        }
        // The certificate flag is read once. Changing it later does not rebuild this toolbar.
        if (store.state.value.isCertificates) {
            bottomInitParentLayout.addView(
                buildButtonItemWidget(
                    0,
                    ResourceUtil.getDrawable("icon_crop.png"),
                    ResourceUtil.getString(R.string.LanvoVioWindow_41539493)
                ) { onCropClick(it) })
            bottomInitParentLayout.addView(
                buildButtonItemWidget(
                    0,
                    ResourceUtil.getDrawable("edit_window_smear_erase.png"),
                    ResourceUtil.getString(R.string.AssetEditWindow_8b6f20a1)
                ) { onPaintImageTertiaryClick(it) })
            bottomInitParentLayout.addView(
                buildButtonItemWidget(
                    R.drawable.icon_change_size, text = ResourceUtil.getString(R.string.LanvoVioWindow_8979baba)
                ) { onFormatClick(it) })
            bottomInitParentLayout.addView(
                buildButtonItemWidget(
                    R.drawable.icon_change_bg, text = ResourceUtil.getString(R.string.LanvoVioWindow_1112e759)
                ) { onBgToolClick(it) })
            bottomInitParentLayout.addView(
                buildButtonItemWidget(
                    R.drawable.icon_ai_truing, text = ResourceUtil.getString(R.string.LanvoVioWindow_3388d684)
                ) { onFaceBeautyClick(it) })
            // The cloud-print button exists only if its helper reports enabled at construction
            // time.
            if (TaobaoPrintHelper.isEnabled()) {
                bottomInitParentLayout.addView(
                    buildButtonItemWidget(
                        R.drawable.asset_taobao_cloud_print,
                        text = ResourceUtil.getString(R.string.AssetEditWindow_1b9a46d9)
                    ) { onCloudPrintClick(it) })
            }
        } else {
            // A null assetInfo skips both optional buttons below, because the safe-call
            // comparisons are then false.
            val assetInfo = store.state.value.assetInfo
            
            bottomInitParentLayout.addView(
                buildButtonItemWidget(
                    R.drawable.icon_continue_add,
                    text = ResourceUtil.getString(R.string.Asset_Edit_ContinueAdd)
                ) { onContinueAddClick(it) })
            //状态为文字识别的时候
            if (assetInfo?.source == "assets_word_recognize") {
                bottomInitParentLayout.addView(
                    buildButtonItemWidget(
                        drawable = ResourceUtil.getDrawable("screen_preview_word_rec.png"),
                        text = ResourceUtil.getString(R.string.Asset_Edit_OcrText)
                    ) { onOcrTextClick(it) })
            }
            //tabSource为examination_paper的时候
            if (assetInfo?.tabSource == "examination_paper") {
                bottomInitParentLayout.addView(
                    buildButtonItemWidget(
                        R.drawable.icon_topic_regroup, text = ResourceUtil.getString(R.string.Asset_Edit_Question)
                    ) { onTopicRegroupClick(it) })
            }
            bottomInitParentLayout.addView(
                buildButtonItemWidget(
                    R.drawable.icon_detail_edit, text = ResourceUtil.getString(R.string.Asset_Edit_Edit)
                ) { onUpdateEditModeClick(it) })
            bottomInitParentLayout.addView(btnPageManager)
            bottomInitParentLayout.addView(btnReadBookMode)
            bottomInitParentLayout.addView(
                buildButtonItemWidget(
                    R.drawable.icon_detail_more, text = ResourceUtil.getString(R.string.Asset_Edit_More)
                ) { onMoreClick(it) })
        }
        // Assigned only after all buttons are added, so showEditModeChange attaches a complete
        // toolbar.
        initBottomLayout = bottomInitParentLayout
        
        // Read again from current state, because the assetInfo in the else branch is out of scope
        // here.
        val assetInfo = store.state.value.assetInfo
        val editBottomLayout = LinearLayout(context)
        editBottomLayout.orientation = LinearLayout.HORIZONTAL
        editBottomLayout.layoutParams =
            FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        editBottomLayout.gravity = Gravity.CENTER_VERTICAL
        editBottomLayout.addView(
            buildButtonItemWidget(
                R.drawable.icon_continue_add,
                text = ResourceUtil.getString(R.string.Asset_Edit_ContinueAdd)
            ) { onContinueAddBottomClick(it) })
        editBottomLayout.addView(
            buildButtonItemWidget(
                0,
                ResourceUtil.getDrawable("icon_crop.png"),
                text = ResourceUtil.getString(R.string.LanvoVioWindow_41539493)
            ) { onCropBottomClick(it) })
        // One tabSource value drives both the handwriting-removal button and the position of the
        // smear-erase button.
        val tabSource = assetInfo?.tabSource

        // The flag ensures the smear-erase button is added exactly once. It becomes 1 when the
        // button is placed after the document filter, otherwise the button is appended last.
        // Example: tabSource "examination_paper" places it early, while "scan_file" with any other
        // source places it at the end.
        var editBottomState = 0 // 是否已在前部加入涂抹擦除按钮
        if (listOf("examination_paper", "meeting_record", "scan_file").contains(tabSource)) {
            // 消除笔
            val removeButtonContainer = FrameLayout(editBottomLayout.context)
            removeButtonContainer.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            btnHandwriteRemove = buildButtonItemWidget(
                R.drawable.edit_window_toolbar_handwrite_remove,
                text = ResourceUtil.getString(R.string.LanvoVioWindow_62c697d8)
            ) { onWipeWriteClick(it) }
            
            vipIcon = ImageView(editBottomLayout.context)
            vipIcon?.layoutParams = FrameLayout.LayoutParams(DimenUtil.dp2px(15f), DimenUtil.dp2px(12f)).apply {
                bottomMargin = DimenUtil.dp2px(5f)
                gravity = Gravity.END or Gravity.TOP
            }
            vipIcon?.setImageResource(R.drawable.icon_detail_vip)
            // Hidden until the isWipeWriteVip collector reports true.
            vipIcon?.visibility = GONE
            removeButtonContainer.addView(btnHandwriteRemove)
            removeButtonContainer.addView(vipIcon)
            editBottomLayout.addView((removeButtonContainer))
        }
        editBottomLayout.addView(
            buildButtonItemWidget(
                R.drawable.toolbar_doc_filter, text = ResourceUtil.getString(R.string.LanvoVioWindow_752d463b)
            ) { onDocFilterClick(it) })
        // 试卷或通用去除来源时，涂抹擦除按钮放在前面
        if (assetInfo?.tabSource == "examination_paper" || assetInfo?.source == "assets_general_remove") {
            editBottomState = 1
            editBottomLayout.addView(
                buildButtonItemWidget(
                    0, ResourceUtil.getDrawable("edit_window_smear_erase.png"),
                    text = ResourceUtil.getString(R.string.AssetEditWindow_8b6f20a1)
                ) { onPaintImageClick(it) })
        }
        editBottomLayout.addView(
            buildButtonItemWidget(
                0,
                ResourceUtil.getDrawable("screen_preview_word_rec.png"),
                text = ResourceUtil.getString(R.string.LanvoVioWindow_15dc326c)
            ) { onOcrTextAltClick(it) })
        editBottomLayout.addView(
            buildButtonItemWidget(
                R.drawable.toolbar_inset_text,
                text = ResourceUtil.getString(R.string.LanvoVioWindow_d1971f27)
            ) { onTextEditClick(it) })
        editBottomLayout.addView(
            buildButtonItemWidget(
                R.drawable.toolbar_handwrite, text = ResourceUtil.getString(R.string.LanvoVioWindow_7ac8b670)
            ) { onGraffitiClick(it) })
        editBottomLayout.addView(
            buildButtonItemWidget(
                R.drawable.icon_detail_sign, text = ResourceUtil.getString(R.string.LanvoVioWindow_5745598f)
            ) { onSignSealClick(it) })
        editBottomLayout.addView(
            buildButtonItemWidget(
                R.drawable.toolbar_watermark, text = ResourceUtil.getString(R.string.LanvoVioWindow_c79b7347)
            ) { onWatermarkClick(it) })
        editBottomLayout.addView(
            buildButtonItemWidget(
                R.drawable.toolbar_mosaic, text = ResourceUtil.getString(R.string.AssetEditWindow_9cb4a4e6)
            ) { onMosaicClick(it) })
        // 其余来源的涂抹擦除按钮放在末尾
        if (editBottomState == 0) {
            editBottomLayout.addView(
                buildButtonItemWidget(
                    0, ResourceUtil.getDrawable("edit_window_smear_erase.png"),
                    text = ResourceUtil.getString(R.string.AssetEditWindow_8b6f20a1)
                ) { onPaintImageSecondaryClick(it) })
        }
        // The qualifier is required because the local variable has the same name as the property.
        this.editBottomLayout = editBottomLayout
        
        
        
        // Zero width with weight 1 gives the toolbar the width left after the split icon and
        // export button. The toolbar scrolls sideways when its buttons overflow.
        val bottomScrollParent = HorizontalScrollView(context)
        bottomScrollParent.layoutParams =
            LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
        bottomScrollParent.addView(bottomParentLayout)
        bottomRoot.addView(bottomScrollParent)
        
        bottomSplitView = ImageView(context)
        bottomSplitView.layoutParams =
            FrameLayout.LayoutParams(DimenUtil.dp2px(16f), LayoutParams.MATCH_PARENT)
        (bottomSplitView as ImageView).setImageResource(R.drawable.icon_edit_split)
        bottomRoot.addView(bottomSplitView)
        
        // Starts with the initial-mode values (88dp wide, 8dp radius) that showEditModeChange
        // restores outside edit mode.
        val exportLayout = LinearLayout(context)
        exportLayout.orientation = LinearLayout.HORIZONTAL
        exportLayout.layoutParams =
            FrameLayout.LayoutParams(DimenUtil.dp2px(88f), DimenUtil.dp2px(46f)).apply {
                marginStart = DimenUtil.dp2px(12f)
            }
        exportLayout.setBackgroundDrawable(ShapeDrawables.createRoundRect(0xFF0D53FF.toInt(), 8f))
        exportLayout.gravity = Gravity.CENTER
        exportIcon = ImageView(exportLayout.context)
        (exportIcon as ImageView).setImageResource(R.drawable.icon_detail_export)
        (exportIcon as ImageView).setColorFilter(Color.WHITE)
        exportIcon.layoutParams =
            LinearLayout.LayoutParams(DimenUtil.dp2px(16f), DimenUtil.dp2px(16f))
        exportLayout.addView(exportIcon)
        val exportText = TextView(exportLayout.context)
        exportText.text = ResourceUtil.getString(R.string.Asset_Edit_Export)
        exportText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp2px(14f).toFloat())
        exportText.setTextColor(Color.WHITE)
        exportText.typeface = Typeface.DEFAULT_BOLD
        exportText.layoutParams = LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        ).apply { marginStart = DimenUtil.dp2px(4f) }
        exportLayout.addView(exportText)
        exportLayout.setOnClickListener(::onExportClick)
        exportButton = exportLayout
        bottomRoot.addView(exportButton)
        bottomRoot.setPadding(DimenUtil.dp2px(9f), 0, DimenUtil.dp2px(14f), 0)
        container.addView(bottomRoot)
        addView(container)
        
        // Each collector reacts only when its own mapped slice changes, because
        // distinctUntilChanged drops equal consecutive values. lifecycleScope cancels all of them
        // when the owning lifecycle is destroyed.
        lifecycleScope.launch {
            // All four adapters read the same store list, so each is refreshed whenever the list
            // changes. The indicator bar and thumbnails hide while the list is empty.
            store.state.map { it.itemIdList }.distinctUntilChanged().collect { itemIdList ->
                imgListAdapter.notifyDataSetChanged()
                readAdapter.notifyDataSetChanged()
                thumbAdapter.notifyDataSetChanged()
                gridAdapter.notifyDataSetChanged()
                indicatorView.visibility = if (itemIdList.isEmpty()) GONE else VISIBLE
                rvThumbImgList.visibility = if (itemIdList.isEmpty()) GONE else VISIBLE
                updateIndexIndicator()
            }
        }
        lifecycleScope.launch {
            // After a swipe, onPagerSettled has already dispatched this index and the pager shows
            // it, so the scroll is skipped. Arrow taps or other dispatches do scroll the pager.
            // The thumbnail strip always scrolls to stay in step.
            store.state.map { it.focusIndex }.distinctUntilChanged().collect { index ->
                if (index != focusIndex) {
                    rvImgList.scrollToPosition(index)
                }
                rvThumbImgList.scrollToPosition(index)
                updateIndexIndicator()
            }
        }
        lifecycleScope.launch {
            // Swaps toolbars and restyles the bottom row on every change of edit mode.
            store.state.map { it.showEditMode }.distinctUntilChanged().collect { isEditMode ->
                showEditModeChange(isEditMode)
            }
        }
        lifecycleScope.launch {
            // Read mode hides the whole normal layout, including the indicator and thumbnails, and
            // shows the vertical list.
            store.state.map { it.isReadMode }.distinctUntilChanged().collect { isReadMode ->
                normalModeListLayout.visibility = if (isReadMode) GONE else VISIBLE
                rvReadImgList.visibility = if (isReadMode) VISIBLE else GONE
                btnReadBookMode.isSelected = isReadMode
            }
        }
        lifecycleScope.launch {
            // Maps to a boolean, so switching between two non-grid styles does not emit again.
            store.state.map { it.imageShowStyle == ImageStyle.GRID }.distinctUntilChanged().collect { isGridMode ->
                rvGridImgList.visibility = if (isGridMode) VISIBLE else GONE
            }
        }
        lifecycleScope.launch {
            store.state.map { it.canUndo }.distinctUntilChanged().collect { canUndo ->
                undoImageView.isEnabled = canUndo
            }
        }
        lifecycleScope.launch {
            store.state.map { it.canRedo }.distinctUntilChanged().collect { canRedo ->
                redoImageView.isEnabled = canRedo
            }
        }
        lifecycleScope.launch {
            // Only the icon is disabled. Touches are accepted or ignored in onCompareTouch based
            // on canCompare.
            store.state.map { it.canCompare }.distinctUntilChanged().collect { canCompare ->
                compareOriginIcon.isEnabled = canCompare
            }
        }
        lifecycleScope.launch {
            // Has no effect when the handwriting-removal button was not built for this tabSource.
            store.state.map { it.isWipeWriteVip }.distinctUntilChanged().collect { isVip ->
                vipIcon?.visibility = if (isVip) VISIBLE else GONE
            }
        }
        lifecycleScope.launch {
            // Only a change to true opens the dialog. A change to false does nothing here.
            store.state.map { it.showMoreDialog }.distinctUntilChanged().collect { show ->
                if (show) {
                    showDetailMoreDialog()
                }
            }
        }
    }
    
    /**
     * 切换阅读模式
     */
    private fun onReadModeClick(view: View?) {
        store.dispatch(UpdateReadModeAction())
    }
    
    private fun onCloudPrintClick(view: View?) {
        store.dispatch(JumpCloudPrintAction())
    }
    
    private fun onFormatClick(view: View?) {
        store.dispatch(JumpSelfieLanvoVioPage("imageFormat"))
    }
    private fun onBgToolClick(view: View?) {
        store.dispatch(JumpSelfieLanvoVioPage("imageBgTool"))
    }
    
    private fun onCompareTouch(view: View?, event: MotionEvent): Boolean {
        // Reads the state snapshot at the moment of each touch event.
        val editState = store.state.value
        if (editState.canCompare) {
            // Press starts comparing and release or cancel ends it. Returning true consumes the
            // gesture so the later UP or CANCEL events reach this listener.
            if (event.action == MotionEvent.ACTION_DOWN) {
                store.dispatch(UpdateItemCompareStateAction(true))
            } else if (event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP) {
                store.dispatch(UpdateItemCompareStateAction(false))
            }
            return true
        }
        // When comparing is not allowed, the event is not consumed, so the rest of that gesture is
        // not delivered here.
        return false
    }
    
    //region 题目重组
    private fun onTopicRegroupClick(view: View) {
        store.dispatch(TopicRegroupAction())
    }
    //endregion
    
    private fun onCropClick(view: View?) {
        store.dispatch(CropImageEditAction())
    }
    
    private fun onContinueAddClick(view: View?) {
        store.dispatch(AssetContinueAddAction())
    }
    
    /**
     * Dispatches the same OCR extraction as the edit-toolbar button handled by onOcrTextAltClick.
     */
    private fun onOcrTextClick(view: View?) {
        // 触发提取OCR
        store.dispatch(ExtractOcrActionAction())
    }
    
    private fun onMoreClick(view: View?) {
        store.dispatch(MoreClickAction())
    }
    
    private fun onWatermarkClick(view: View?) {
        store.dispatch(AddWaterMarkAction())
    }
    
    private fun onPreviousClick(view: View?) {
        // Example: at focusIndex 0 the target is -1, so nothing is dispatched and no statistic
        // task runs.
        val previousIndex = store.state.value.focusIndex - 1
        if (previousIndex >= 0) {
            store.dispatch(ChangeImageFocusIndexAction(previousIndex))
            // The statistic task runs on ThreadManager only when the page actually changes.
            ThreadManager.execute(PageTrunTrueClickStatTask())
        }
    }
    
    private fun onGraffitiClick(view: View?) {
        store.dispatch(ImageEditAction(EditType.GRAFFITI))
    }
    
    private fun onNextClick(view: View?) {
        // Example: with 5 items at focusIndex 4 the target is 5, which is not below 5, so nothing
        // is dispatched.
        val nextPageIndex = store.state.value.focusIndex + 1
        if (nextPageIndex < store.state.value.itemIdList.size) {
            store.dispatch(ChangeImageFocusIndexAction(nextPageIndex))
            ThreadManager.execute(PageTrunFalseClickStatTask())
        }
    }
    
    private fun onRedoClick(v: View?) {
        store.dispatch(ImageRedoAction())
    }
    
    private fun onWipeWriteClick(view: View?) {
        store.dispatch(ImageWipeWriteAction())
    }
    
    /**
     * Dispatches the same action as onOcrTextClick, for the OCR button in the edit toolbar.
     */
    private fun onOcrTextAltClick(view: View?) {
        // 触发提取OCR
        store.dispatch(ExtractOcrActionAction())
    }
    
    private fun onSignSealClick(view: View?) {
        store.dispatch(SignSealAction())
    }
    private fun onMosaicClick(view: View?) {
        store.dispatch(ImageEditAction(EditType.MOSAIC))
    }
    
    private fun onDocFilterClick(view: View?) {
        store.dispatch(ImageEditAction(EditType.DOC_FILTER))
    }
    
    /**
     * Dispatches the same crop action as onCropClick, for the crop button in the edit toolbar.
     */
    private fun onCropBottomClick(view: View?) {
        store.dispatch(CropImageEditAction())
    }
    
    /**
     * Dispatches the same action as onContinueAddClick, for the continue-add button in the edit
     * toolbar.
     */
    private fun onContinueAddBottomClick(view: View?) {
        store.dispatch(AssetContinueAddAction())
    }
    
    private fun onExportClick(view: View?) {
        store.dispatch(ExportAssetAction())
    }
    
    private fun onFaceBeautyClick(view: View?) {
        store.dispatch(JumpSelfieLanvoVioPage("imageFaceBeauty"))
    }
    /**
     * Dispatches the same paint action as the other smear-erase handlers, for the button in the
     * certificate toolbar.
     */
    private fun onPaintImageTertiaryClick(view: View?) {
        store.dispatch(PaintImageAction())
    }
}
