/*
 * Shows a three-column grid of media files, with an empty-state panel underneath that replaces the
 * grid when nothing can be shown. Each page arrives through onFilesSelected, which records the
 * cursor, restores selection on the adapter and posts onPageLoaded to the main looper.
 * onPageLoaded then either fills or appends the adapter and turns paging back on, or switches to
 * the empty or retry panel. Subclasses hook in through onJsonResult, onRetryLoad and the other
 * open methods, and the loading dialog comes from the host's dialog provider.
 */
package com.alrivik.feature.searchpage.mellazo.imagepicker

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.webkit.ValueCallback
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import app.loading.LoadingDialog
import com.alrivik.feature.searchpage.mellazo.imagepicker.album.ASMediaAlbumPickerViewModel
import com.alrivik.feature.searchpage.mellazo.imagepicker.album.ASMediaAlbumRecyclerView
import com.alrivik.feature.searchpage.mellazo.imagepicker.album.AppBarOffsetListener
import com.alrivik.feature.searchpage.mellazo.imagepicker.album.BookCaptureProcessor
import com.alrivik.feature.searchpage.mellazo.imagepicker.album.MediaAlbumAdapter
import com.alrivik.filepicker.model.FileData
import com.alrivik.ui.resource.ResourceUtil
import dialog.DialogManager
import host.HostHolder
import org.json.JSONObject
import picker.ImagePickerOptions
import util.DimenUtil

open class ASMediaImagePickerTabParentContainer constructor(
    context: Context,
    options: ImagePickerOptions,
    multiSelect: Boolean
) : AbsMellaZoImagePickerContainer(context), FileSelectListener, BookCaptureProcessor {

    /**
     * Built during field initialisation and given this, before the init block assigns adapter or
     * recyclerView.
     */
    protected val viewModel: ASMediaAlbumPickerViewModel =   ASMediaAlbumPickerViewModel(this, options, context)
    protected lateinit var recyclerView: ASMediaAlbumRecyclerView
    protected lateinit var emptyContainer: FrameLayout
    protected lateinit var emptyText: TextView
    protected lateinit var adapter: MediaAlbumAdapter
    protected var loading: Boolean = false

    /**
     * Volatile so a write made in onFilesSelected, on whatever thread calls it, is seen by code
     * running on the main looper.
     */
    @Volatile
    protected var nextCursor: Long = -1L
    protected var mainHandler: Handler = Handler(Looper.getMainLooper())

    init {
        emptyContainer = FrameLayout(context)
        val container = LinearLayout(context)
        container.orientation = LinearLayout.VERTICAL
        container.layoutParams = FrameLayout.LayoutParams(-2, -2).apply {
            gravity = Gravity.CENTER
        }
        emptyContainer.addView(container)
        val emptyImage  = ImageView(context).apply {
            setImageDrawable(ResourceUtil.getDrawable("as_detail_ugc_comment_empty.webp"))
            layoutParams = LinearLayout.LayoutParams(DimenUtil.toPx(96.0f), DimenUtil.toPx(96.0f)).apply {
                gravity = Gravity.CENTER_HORIZONTAL
            }
        }
        container.addView(emptyImage)
        emptyText = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
            setTextColor(ResourceUtil.getColor("Text_Grey2"))
            text = "暂无数据"
        }
        container.addView(emptyText, LinearLayout.LayoutParams(-2, -2).apply {
            topMargin = DimenUtil.toPx(4.0f)
            gravity = Gravity.CENTER_HORIZONTAL
        })
        // Added before the grid, so the grid is drawn on top of it; the two are swapped by
        // toggling their visibility.
        addView(emptyContainer, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
        ))
        emptyContainer.visibility = View.GONE

        recyclerView = ASMediaAlbumRecyclerView(context)
        recyclerView.apply {
            setHasFixedSize(true)
            // With clipToPadding off, the 22 dp bottom padding lets the last row scroll clear of
            // the bottom edge.
            clipToPadding = false
            clipChildren = false
            val dimen = DimenUtil.toPx(22.0f)
            setPadding(0, 0, 0, dimen)
            setBackgroundColor(Color.TRANSPARENT)
            (itemAnimator as? SimpleItemAnimator)?.apply {
                changeDuration = 0L
                addDuration = 0L
                supportsChangeAnimations = false
            }
            val dimen2 = DimenUtil.toPx(2.0f)
            val overScrollDecoration = AppBarOffsetListener(dimen2,
                Color.WHITE)
            addItemDecoration(overScrollDecoration)
        }
        adapter = MediaAlbumAdapter(options.context, multiSelect).apply {
            setSelectedPaths(options.selectedPaths)
            setResourceId(options.resourceId)
            setOnItemChange(this@ASMediaImagePickerTabParentContainer)
        }
        recyclerView.adapter = adapter
        recyclerView.layoutManager = GridLayoutManager(context, 3)
        addView(recyclerView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))

        // Results from the adapter go to the onJsonResult hook, which does nothing in this class.
        adapter.setCallback(ValueCallback { jsonResult -> onJsonResult(jsonResult) })
    }

    protected open fun requestPendingPermission() {
        var loadingDialog = HostHolder.getInstance().dialogProvider as LoadingDialog
        if (DialogManager.getInstance(context).isShowing()) {
            loadingDialog.release(context)
        }
    }

    override fun onFilesSelected(arrayList: MutableList<FileData?>, cursor: Long, success: Boolean, hadPermission: Boolean) {
        nextCursor = cursor
        // The check skips restoring selection if this runs before the init block has assigned
        // adapter, which can only happen while viewModel, already holding this, is being set up.
        if (::adapter.isInitialized) {
            adapter.restoreSelection(arrayList)
        }
        // The view update is always posted, even when already on the main thread, so onPageLoaded
        // runs after the current message.
        postPageLoaded(arrayList, cursor, success, hadPermission)
    }

    /**
     * Three outcomes, checked in order. If success is true, paging stops and the plain empty panel
     * may show. If success is false with hadPermission, paging stops and a tappable retry panel
     * may show. If both are false, the cursor is stored and the list is filled. Either panel
     * appears only when this page and the adapter both hold no items.
     */
    protected open fun onPageLoaded(mediaList: MutableList<FileData?>, cursor: Long, success: Boolean, hadPermission: Boolean) {
        loading = false
        if (success) {
            recyclerView.canLoadMore = false
            recyclerView.markLoadStarted()
            if (mediaList.isEmpty() && success && adapter.isItemsEmpty && ::emptyContainer.isInitialized) {
                showEmptyState()
            }
            return
        }
        if (hadPermission) {
            recyclerView.canLoadMore = false
            recyclerView.markLoadStarted()
            if (mediaList.isEmpty() && adapter.isItemsEmpty && ::emptyContainer.isInitialized) {
                emptyContainer.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
                emptyText.text = "数据异常，点击重试"
                // Tapping retry restores the grid, opens the loading dialog through refreshData
                // and calls onRetryLoad 1000 ms later on the main looper.
                emptyContainer.setOnClickListener {
                    emptyContainer.visibility = View.GONE
                    recyclerView.visibility = View.VISIBLE
                    refreshData()
                    mainHandler.postDelayed({
                        onRetryLoad()
                    }, 1000L)
                }
            }
            return
        }
        nextCursor = cursor
        if (recyclerView.visibility != View.VISIBLE) {
            recyclerView.visibility = View.VISIBLE
        }
        // The first page replaces the adapter contents and later pages are appended, so a page of
        // 30 after 60 items leaves 90.
        if (adapter.isItemsEmpty) {
            adapter.setItems(mediaList)
        } else {
            adapter.appendItems(mediaList)
        }
        recyclerView.canLoadMore = true

        recyclerView.markLoadFinished()
    }

    protected open fun postPageLoaded(mediaList: MutableList<FileData?>, cursor: Long, success: Boolean, hadPermission: Boolean) {
        mainHandler.post { onPageLoaded(mediaList, cursor, success, hadPermission) }
    }

    // Hook for subclasses; no-op here.
    protected open fun onJsonResult(jsonResult: JSONObject?) {
    }

    // Hook for subclasses; no-op here.
    protected open fun onRetryLoad() {
    }

    /**
     * The text is reset because the retry branch may have replaced it.
     */
    protected open fun showEmptyState() {
        emptyText.text = "暂无数据"
        emptyContainer.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
    }

    /**
     * Here this only opens the host's loading dialog.
     */
    protected open fun refreshData() {
        var loadingDialog = HostHolder.getInstance().dialogProvider as LoadingDialog
        loadingDialog.open(context, null)
    }

    override fun setMediaType(type: Byte) {
    }
}
