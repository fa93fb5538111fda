/*
 * Builds the bottom album panel as a vertical stack: a top bar, an image list, and an empty-state
 * view. Model callbacks from the sample listener decide which of the list and empty view is shown.
 * Picks from the list, and the empty view's take-photo button, pass through the optional login
 * gate before uploading or opening the camera. Touches are handed to an optional transition helper
 * while the list has items. The click handler reaches back into this class through getAlbumContext
 * and getLoginInterceptor.
 */
package com.alrivik.filepicker.bottomalbum

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import com.alrivik.filepicker.AlbumContext
import com.alrivik.filepicker.model.AlbumModel
import com.alrivik.filepicker.model.BaseItemViewModel
import com.alrivik.filepicker.model.FileData
import com.alrivik.filepicker.model.ImageSearchSampleConfig
import com.alrivik.filepicker.model.SampleModelListener
import com.alrivik.filepicker.view.AlbumEmptyView
import com.alrivik.filepicker.view.AlbumView
import com.alrivik.filepicker.view.topbar.AlbumTopBar
import com.alrivik.ui.resource.ResourceUtil
import pickerutil.AlbumStats
import pickerutil.UploadItemConverter
import transition.TransitionHelper
import util.DimenUtil

/**
 * The loginInterceptor may be null, and then every gated action runs without a login check.
 */
@SuppressLint("ViewConstructor")
class BottomAlbumContainer constructor(
    albumContext: AlbumContext,
    private val loginInterceptor: AlbumLoginGate? = null
) : LinearLayout(albumContext.context), SampleModelListener {
    private val albumContext: AlbumContext = albumContext
    private val topBar: AlbumTopBar = AlbumTopBar(
        albumContext.context, albumContext.config.topBarConfig()
    )

    /**
     * The album view receives the same interceptor, so it may apply its own login checks.
     */
    private val albumView = AlbumView(
        albumContext.context,
        albumContext.config,
        true,
        loginInterceptor = loginInterceptor
    )
    private val emptyView = AlbumEmptyView(albumContext.context)
    /**
     * Set from outside; while it is null, touch handling falls through to the default LinearLayout
     * behaviour.
     */
    var transitionHelper: TransitionHelper? = null

    /**
     * Children are added in order: top bar, list, empty view. The list and empty view both start
     * GONE until updateVisibility runs with a model.
     */
    init {
        orientation = VERTICAL
        id = View.generateViewId()
        // 顶部栏
        val topBarParams = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        )
        topBarParams.topMargin = DimenUtil.dpToPx(4f)
        addView(topBar, topBarParams)
        val rvParams = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        )
        rvParams.topMargin = DimenUtil.dpToPx(16f)
        albumView.visibility = GONE
        albumView.setAdapterSelectMode(false)
        addView(albumView, rvParams)

        val emptyParams = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        )
        emptyParams.gravity = Gravity.CENTER
        emptyView.visibility = GONE
        addView(emptyView, emptyParams)

        // The top bar's clicks are handed to a BottomAlbumClickHandler bound to this container.
        topBar.listener = BottomAlbumClickHandler(this)
        emptyView.setOnGoToTakePhotoClick { view -> onTakePhotoClick(view) }
        albumView.onAlbumItemPick = { data -> onAlbumItemPick(data) }
        albumView.onSampleItemPick = { item -> onSampleItemPick(item) }
        albumView.onSampleImageClick = { onSampleImageClick() }
    }

    /**
     * Takes the same camera path as the login callback below: openPhotoCapture, then takePhoto.
     */
    private fun onTakePhotoClick(view: View) {
        val gate = loginInterceptor
        if (gate != null) {
            gate.withLoginCheck({ loggedIn -> this.onPickerLoginResult(view, loggedIn) })
        } else {
            albumContext.openPhotoCapture(view)
            albumContext.takePhoto()
        }
    }

    private fun onAlbumItemPick(data: FileData) {
        val gate = loginInterceptor
        if (gate != null) {
            gate.withLoginCheck({ loggedIn ->
                this.uploadAfterLogin(data, loggedIn)
            })
        } else {
            uploadFile(data)
        }
    }

    private fun onPickerLoginResult(view: View, loggedIn: Boolean) {
        if (loggedIn) {
            albumContext.openPhotoCapture(view)
            albumContext.takePhoto()
        }
    }

    private fun uploadAfterLogin(data: FileData, loggedIn: Boolean) {
        if (loggedIn) {
            uploadFile(data)
        }
    }

    /**
     * Converts the picked file with the "half_album" tag and submits it through the album context.
     */
    private fun uploadFile(data: FileData) {
        val item = UploadItemConverter.toUploadItem(data, "half_album")
        albumContext.submitUpload(item)
    }

    fun getTopBar(): AlbumTopBar {
        return topBar
    }

    fun getAlbumView(): AlbumView {
        return albumView
    }

    fun getEmptyView(): AlbumEmptyView {
        return emptyView
    }

    /**
     * Shows the list when there are first-part items or a visible sample. For example, with no
     * items but sample enabled and sampleData set, the list shows and the empty view hides. The
     * top bar is enabled or disabled to match.
     */
    private fun updateVisibility(model: AlbumModel) {
        val sampleVisible = (albumContext.config.isSampleEnabled
                && model.sampleData != null)
        val showAlbum = !model.firstPartItems.isEmpty() || sampleVisible
        albumView.visibility = if (showAlbum) VISIBLE else GONE
        emptyView.visibility = if (showAlbum) GONE else VISIBLE
        topBar.setAlbumEnable(showAlbum)
    }

    /**
     * Builds the display list from a copy of firstPartItems, so the model's list is not changed.
     * The sample is put at index 0 when it is enabled and present.
     */
    override fun onSelectChanged(model: AlbumModel, selected: Boolean) {
        val items: MutableList<BaseItemViewModel> = ArrayList(model.firstPartItems)
        val sampleData = model.sampleData
        if (albumContext.config.isSampleEnabled &&
            sampleData != null
        ) {
            items.add(0, sampleData)
        }
        updateVisibility(model)
        // Passes both the full model items and the built display list; the callback resets the
        // scroll.
        albumView.updateImageList(
            model.items, items
        ) { position -> this.scrollToTop(position) }
    }

    /**
     * Scrolls the list back to row 0 whatever position is given.
     */
    private fun scrollToTop(position: Int?) {
        albumView.rvImages.scrollToPosition(0)
    }

    /**
     * Returns early when samples are off or there is no sampleData, leaving visibility unchanged
     * in those cases.
     */
    override fun onItemClicked(model: AlbumModel) {
        if (!albumContext.config.isSampleEnabled) return
        val sampleData = model.sampleData ?: return
        updateVisibility(model)
        albumView.insertSampleData(sampleData)
    }

    private fun onSampleItemPick(item: ImageSearchSampleConfig.SampleItem) {
        albumContext.selectSample(item)
    }

    private fun onSampleImageClick() {
        albumContext.clearSample()
        AlbumStats.statEntryClick("sample", albumContext.bizMode)
    }

    /**
     * Returns early before the view has layout params, or when the height is already equal.
     * Reassigning layoutParams would otherwise request another layout pass.
     */
    fun onLayoutHeight(height: Int) {
        val layoutParams = layoutParams ?: return
        if (layoutParams.height == height) {
            return
        }
        layoutParams.height = height
        this.layoutParams = layoutParams
    }

    fun applyBackground() {
        setBackgroundColor(ResourceUtil.getColor("PageBg_White"))
        topBar.refreshTheme()
        albumView.applyBackground()
        emptyView.onThemeChanged()
    }

    /**
     * With samples on, this reuses onItemClicked, which may return without a visibility update.
     * With samples off, the adapter is released and visibility is recomputed.
     */
    fun refreshAlbum(model: AlbumModel) {
        if (albumContext.config.isSampleEnabled) {
            onItemClicked(model)
        } else {
            albumView.releaseAdapter()
            updateVisibility(model)
        }
        topBar.refreshLayout()
    }

    override fun onCheckChanged(model: AlbumModel, selected: Boolean) {
        super.onCheckChanged(model, selected)
    }

    /**
     * The helper is asked to intercept only when the list has items; otherwise the standard
     * LinearLayout interception applies.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        var intercept = false
        if (!albumView.items.isEmpty()) {
            val helper = transitionHelper
            if (helper != null) {
                intercept = intercept or helper.interceptTouch(this, ev)
            }
        }
        return intercept || super.onInterceptTouchEvent(ev)
    }

    /**
     * Consumes the event only when the list has items and the helper reports that it handled it.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (!albumView.items.isEmpty()) {
            val helper = transitionHelper
            if (helper != null && helper.handleTouch(event)) {
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    fun getAlbumContext(): AlbumContext {
        return albumContext
    }

    fun getLoginInterceptor(): AlbumLoginGate? {
        return loginInterceptor
    }

}
