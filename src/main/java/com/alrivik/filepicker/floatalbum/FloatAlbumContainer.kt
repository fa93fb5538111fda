/*
 * Hosts a picker panel: a title bar on top, the album grid below it, a bottom confirm button, and
 * a folder-picker overlay region stacked over the grid. Folder lists arrive through
 * updateFolderList, also called from the model's onCheckChanged callback; they are stored, and the
 * first folder is shown. Choosing a folder in the lazily created overlay swaps the grid contents,
 * and grid selection changes drive the confirm button's count and visibility. Confirming converts
 * the selected items and hands them to albumContext.submit. Touch events go to an optional
 * transitionHelper while the grid has items and the overlay is closed, and scroll-progress
 * callbacks slide the title bar.
 */
package com.alrivik.filepicker.floatalbum

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.alrivik.filepicker.AlbumContext
import com.alrivik.filepicker.PhotoPreviewParams
import com.alrivik.filepicker.PickerStateListener
import com.alrivik.filepicker.bottomalbum.AlbumLoginGate
import com.alrivik.filepicker.model.AlbumModel
import com.alrivik.filepicker.model.BaseItemViewModel
import com.alrivik.filepicker.model.FileData
import com.alrivik.filepicker.model.FileFolder
import com.alrivik.filepicker.model.SampleData
import com.alrivik.filepicker.model.SampleModelListener
import com.alrivik.filepicker.view.AlbumView
import com.alrivik.filepicker.view.ClipFrameLayout
import com.alrivik.filepicker.view.ImageConfirmButton
import com.alrivik.filepicker.view.folder.FolderSelectView
import com.ucweb.common.util.msg.MessageDef
import transition.TransitionHelper
import pickerutil.AlbumStats
import pickerutil.UploadItemConverter
import util.DimenUtil
import message.MessageBus
import kotlin.math.max
import kotlin.math.min

/**
 * The constructor registers this view with albumContext at the end of init, so listener callbacks
 * can arrive as soon as construction finishes.
 */
@SuppressLint("ViewConstructor")
class FloatAlbumContainer(
    val albumContext: AlbumContext,
    val loginInterceptor: AlbumLoginGate? = null,
    val params: Map<String, String>,
) : FrameLayout(albumContext.context), PickerStateListener, SampleModelListener {
    val titleBar = FloatAlbumTitleBar(albumContext.context)
    val albumView = AlbumView(
        albumContext.context,
        albumContext.config,
        loginInterceptor = loginInterceptor
    )
    val confirmBtn = ImageConfirmButton(albumContext.context)
    val folderSelectContainer = ClipFrameLayout(albumContext.context)
    var folderSelectView: FolderSelectView? = null
        private set
    /**
     * Height of the title bar in pixels; the grid and the folder container use it as their top
     * margin so they start just below the bar.
     */
    val titleHeight: Int = DimenUtil.dpToPx(60f)
    /**
     * Kept in the order received; folders[0] is the target for close and reset, and its file list
     * is the full set used for preview.
     */
    private val folders = mutableListOf<FileFolder>()
    /**
     * Keyed by folder name, so when two folders share a name the later one wins.
     */
    private val folderMap = mutableMapOf<String, FileFolder>()
    /**
     * Remembered so updateFolder can skip rebuilding the grid for the folder already shown.
     */
    private var currentFolder: FileFolder? = null

    var transitionHelper: TransitionHelper? = null
    /**
     * When config.showSample is set, this item is inserted at position 0 of the grid list.
     */
    private var sampleData: SampleData? = null

    init {
        id = generateViewId()

        // Views are added in drawing order, so the folder container, added last, draws over the
        // grid and the confirm button.
        addView(titleBar, LayoutParams(LayoutParams.MATCH_PARENT, titleHeight))
        val lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        lp.topMargin = titleHeight
        addView(albumView, lp)

        val confirmParams = LayoutParams(DimenUtil.dpToPx(335f), LayoutParams.WRAP_CONTENT)
        confirmParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        confirmParams.bottomMargin = DimenUtil.dpToPx(16f)
        confirmBtn.visibility = View.GONE
        confirmBtn.setBgColor(Color.parseColor("#FF0D53FF"))
        addView(confirmBtn, confirmParams)

        val lp2 = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        lp2.topMargin = titleHeight
        addView(folderSelectContainer, lp2)

        // Switches back to the first folder before closing, so the next open starts there.
        titleBar.onCloseClickListener = {
            updateFolder(folders.firstOrNull())
            albumContext.close(it)
        }
        // The overlay is built on the first title tap and then reused. It starts GONE, shifted up
        // by the container's height, and each tap toggles it.
        titleBar.onTitleClickListener = {
            if (folderSelectView == null) {
                folderSelectView = FolderSelectView(albumContext.context).apply {
                    val lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                    visibility = View.GONE
                    setFolders(folders)
                    // Picking a folder refreshes the grid with animation and then reports the
                    // choice to albumContext.
                    setOnFolderSelectListener { folder ->
                        updateFolder(folder, true)
                        albumContext.selectFolder(folder)
                    }
                    translationY = -folderSelectContainer.height.toFloat()
                    resultCallback = FloatAlbumResultCallback(this@FloatAlbumContainer)

                    folderSelectContainer.addView(this, lp)
                }
            }
            folderSelectView?.toggle()
        }

        albumView.onSampleItemPick = {
            albumContext.pickSample(it)
        }
        albumView.onSampleImageClick = {
            albumContext.openSampleImage()
        }

        albumView.onSelectUpdateListener = {
            onSelectionChanged()
        }
        // The preview browses the first folder's full file list. Only the FileData entries of the
        // grid form the photo list, so the sample item is left out. The stat is reported even when
        // there are no folders and nothing opens.
        albumView.onPreviewListener = {
            if (folders.isNotEmpty()) {
                val folder = folders[0]
                folder.fileList?.let { fileList ->
                    val photoList = albumView.items.filterIsInstance<FileData>().toMutableList()
                    val previewData =
                        PhotoPreviewParams(it, fileList, photoList, albumContext.config.maxCount).apply {
                            setOptions(albumContext.config.options)
                            setItemUpdateListener { data, select ->
                                updateItem(data, select)
                            }
                            setConfirmListener {
                                onConfirmed()
                            }
                        }
                    // The preview window opens through the message bus and reports back through
                    // the item-update and confirm listeners set above.
                    MessageBus.getInstance()
                        .send(MessageDef.MSG_OPEN_PHOTO_PRE_WINDOW_WITH_CONFIG, 0, 0, previewData)
                }
            }
            AlbumStats.page.report("preview", albumContext.bizMode)
        }

        confirmBtn.setOnClickListener {
            submitSelection()
            AlbumStats.page.report("confirm", albumContext.bizMode)
        }

        refreshTheme()

        albumContext.register(this)
    }

    private fun onConfirmed() {
        submitSelection()
        AlbumStats.page.report("confirm", albumContext.bizMode)
    }

    private fun updateItem(data: FileData, select: Boolean) {
        albumView.selectItem(data)
    }

    /**
     * With 3 items selected and maxCount 9, the button shows updateCount(3, 9) and becomes
     * visible. With 0 selected it is hidden.
     */
    private fun onSelectionChanged() {
        confirmBtn.updateCount(albumView.selectedItems.size, albumContext.config.maxCount)
        confirmBtn.visibility =
            if (albumView.selectedItems.isEmpty()) View.GONE else View.VISIBLE
        AlbumStats.page.report("select", albumContext.bizMode)
    }

    private fun submitSelection() {
        // The selection is copied into a list before conversion; the items are tagged "album_pop".
        val itemSelect = albumView.selectedItems.toList()
        val convert = UploadItemConverter.convert(itemSelect, "album_pop")
        albumContext.submit(convert)
    }

    private fun updateFolder(folder: FileFolder?, withAnim: Boolean = false) {
        if (folder == null) {
            return
        }
        // The refresh is skipped only if the folder is the current one and the grid holds the same
        // number of items. When a sample item is prepended, a 10-file folder gives an 11-item
        // grid, so the counts differ and the grid is rebuilt.
        if (folder == currentFolder && folder.fileList.size == albumView.items.size) {
            return
        }

        currentFolder = folder
        val title = folder.name
        titleBar.setTitle(title)
        val items: MutableList<BaseItemViewModel> = ArrayList(folder.fileList)
        if (albumContext.config.showSample) {
            sampleData?.let {
                items.add(0, it)
            }
        }
        // The first folder's list is always passed as the reference list, whichever folder is
        // displayed.
        val curr = if (folders.isNotEmpty()) folders[0].fileList else emptyList()
        albumView.updateImageList(curr, items, withAnim)
    }

    fun refreshTheme() {
        titleBar.onThemeChanged()
        albumView.applyBackground()
        confirmBtn.refreshTheme()
    }

    /**
     * Returns the panel to its initial look: no selection, first folder, overlay reset, confirm
     * button hidden.
     */
    fun resetState() {
        albumView.clearSelection()
        updateFolder(folders.firstOrNull())
        folderSelectView?.reset()
        confirmBtn.visibility = View.GONE
    }

    fun updateFolderList(folders: List<FileFolder>, sampleData: SampleData? = null) {
        this.folders.clear()
        this.folders.addAll(folders)
        folderMap.clear()
        folderMap.putAll(folders.map { it.name to it })
        this@FloatAlbumContainer.sampleData = sampleData
        updateFolder(folders.firstOrNull())
        // Only an overlay that already exists is updated here; one built later receives the
        // folders when it is created.
        folderSelectView?.setFolders(folders)
    }

    fun animateAlbum(toChoose: Boolean) {
        albumView.setAdapterSelectMode(toChoose)
    }

    /**
     * Entering edit mode pushes the title bar down by its own height and takes the grid out of
     * select mode. Alpha is 0 if the bar has not been measured yet.
     */
    override fun onEditModeChanged(isEdit: Boolean) {
        if (isEdit) {
            val ty = titleBar.height
            titleBar.translationY = ty.toFloat()
            titleBar.alpha = if (ty == 0) 0f else 1f
            animateAlbum(false)
        }
    }

    /**
     * Transition gestures apply only while the grid has items and the folder overlay is not open.
     */
    private fun isTransitionState(): Boolean {
        return albumView.items.isNotEmpty() && (folderSelectView?.isOpened == true).not()
    }

    /**
     * Returns true only when the helper claims the event, which takes the gesture away from child
     * views.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (isTransitionState()) {
            transitionHelper?.apply {
                if (interceptTouch(this@FloatAlbumContainer, ev)) return true
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (isTransitionState()) {
            transitionHelper?.apply {
                if (handleTouch(event)) return true
            }
        }
        return super.onTouchEvent(event)
    }

    fun canScrollUp(): Boolean {
        // A direction of -1 asks whether the grid can still scroll toward its top.
        return albumView.rvImages.canScrollVertically(-1)
    }

    override fun onCheckChanged(model: AlbumModel, isChoose: Boolean) {
        updateFolderList(model.folders, model.sampleData)
    }

    override fun onSelectionChanged(
        isEditMode: Boolean,
        showTitle: Boolean
    ) {
        if (isEditMode) {
            animateAlbum(true)
        }
        // Any selection-state change shows the title bar fully, undoing edit-mode or scroll
        // offsets.
        titleBar.alpha = 1f
        titleBar.translationY = 0f
    }

    /**
     * The title bar moves only in the outer 10% of progress. For a 180px bar scrolling up at
     * progress 0.05, the offset is 180 × (0.1 − 0.05) / 0.1 = 90. Scrolling down at 0.95 gives
     * (0.95 − 0.9) / 0.1 × 180 = 90. Between 0.1 and 0.9 the bar stays at 0.
     */
    override fun onScrollProgress(up: Boolean, progress: Float) {
        val ty = titleBar.height
        titleBar.alpha = if (ty == 0) 0f else 1f
        if (up) {
            if (progress < 0.1f) {
                titleBar.translationY = ty * min(1f, (0.1f - progress) / 0.1f)
            } else {
                titleBar.translationY = 0f
            }
        } else {
            if (progress < 1f - 0.1f) {
                titleBar.translationY = 0f
            } else {
                titleBar.translationY = max(0f, (progress - (1f - 0.1f)) / 0.1f) * ty
            }
        }
    }

    /**
     * Rotates the title bar's filter indicator and reports the same state to albumContext.
     */
    fun updateTitleBarState(ifChoose: Boolean) {
        titleBar.setFilterRotated(ifChoose)
        albumContext.notifyFilterState(ifChoose)
    }
}
