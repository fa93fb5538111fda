/*
 * Builds a horizontal row of picker entries from an AlbumTopBarConfig, attaching only the entries
 * the config has and setting each one's enabled state from it. The attached entries share one
 * width, worked out from the screen width, padding and margins, and that width is reapplied when
 * the bar's width changes. A tap reaches the matching AlbumClickListener callback only while that
 * entry is enabled; a disabled local-file entry shows localFileDisabledTip instead. refreshLayout
 * rebuilds the row from the config, and refreshTheme restyles all five entries.
 */
package com.alrivik.filepicker.view.topbar

import android.annotation.SuppressLint
import android.content.Context
import android.widget.LinearLayout
import com.bririlin.browser.R
import com.alrivik.filepicker.AlbumClickListener
import com.alrivik.filepicker.AlbumTopBarConfig
import com.alrivik.ui.toast.ToastManager
import util.DimenUtil

@SuppressLint("ViewConstructor")
class AlbumTopBar(context: Context, val config: AlbumTopBarConfig) : LinearLayout(context) {
    /**
     * All five entries are built up front and populateItems picks which ones to attach, so the
     * enable and theme calls also reach entries that are not shown.
     */
    val cameraView  = AlbumTopBarItemView(context, "拍照", R.drawable.ic_camera)

    val albumView = AlbumTopBarItemView(context, "相册", R.drawable.ic_album)

    val localFileView = AlbumTopBarItemView(context, "本地文件", R.drawable.ic_local_file)

    val cloudDiskView = AlbumTopBarItemView(context, "网盘文件", R.drawable.ic_cloud_disk)

    val weChatFileView = AlbumTopBarItemView(context, "微信文件", R.drawable.ic_we_chat_file)

    /**
     * Written only by calculateItemWidth, which replaces the 80dp starting value before any entry
     * is added.
     */
    var itemWidth = DimenUtil.dp( 80f)
        private set

    val itemHeight = DimenUtil.dp( 66f)

    val padding = DimenUtil.dp( 12f)

    val itemMargin = DimenUtil.dp( 10f)

    /**
     * The attached entries in config order; its size sets how many gaps and shares
     * calculateItemWidth uses.
     */
    private val items = mutableListOf<AlbumTopBarItemView>()

    var listener: AlbumClickListener? = null

    /**
     * The toast text for a tap on the disabled local-file entry; the tree gives none, so it stays
     * empty (and no toast shows) until a page sets it.
     */
    var localFileDisabledTip: String = ""

    private var layoutChangeListener: OnLayoutChangeListener? = null


    init {
        setPadding(padding, 0, padding, 0)
        populateItems()
        // Registered once; it does work only when the width differs from the previous layout, so
        // height or position changes leave the widths alone.
        addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            // Recompute item widths whenever the bar's width changes
            if ((right - left) != (oldRight - oldLeft)) {
                calculateItemWidth()
                items.forEach { item ->
                    val p = (item.layoutParams as? LayoutParams) ?: return@addOnLayoutChangeListener
                    p.width = itemWidth
                    item.layoutParams = p
                }
            }
        }
        // A disabled entry still receives taps; only the isClickEnable check keeps the callback
        // from firing.
        cameraView.setOnClickListener {
            if (cameraView.isClickEnable) {
                listener?.onCameraClick(it)
            }
        }
        albumView.setOnClickListener {
            if (albumView.isClickEnable) {
                listener?.onAlbumClick(it)
            }
        }
        // Unlike the other entries, a tap on the disabled local-file entry is answered with the
        // tip toast rather than ignored.
        localFileView.setOnClickListener {
            if (!localFileView.isClickEnable) {
                localFileDisabledTip.takeIf { it.isNotEmpty() }?.let { ToastManager.getInstance().showToast(it, 0) }
            } else {
                listener?.onLocalFileClick(it)
            }

        }
        cloudDiskView.setOnClickListener {
            if (cloudDiskView.isClickEnable) {
                listener?.onCloudDiskClick(it)
            }
        }
        weChatFileView.setOnClickListener {
            if (weChatFileView.isClickEnable) {
                listener?.onWeChatFileClick(it)
            }
        }
    }

    /**
     * Uses the screen width, not the bar's own width. For example, with padding 36 px, itemMargin
     * 30 px, a 1080 px screen and five entries: (1080 - 72 - 4 * 30) / 5 = 177 px, with integer
     * division dropping any remainder.
     */
    private fun calculateItemWidth() {
        val screenWidth = context.resources.displayMetrics.widthPixels
        val contentWidth = screenWidth - padding * 2
        itemWidth = (contentWidth - itemMargin * (items.size - 1)) / items.size
    }

    private fun populateItems() {
        // Detaching the old children first lets the same entry views be added again; a view that
        // still has a parent cannot be added to another.
        removeAllViews()
        items.clear()
        with(config) {
            if (hasCamera()) {
                items.add(cameraView)
            }

            if (hasAlbum()) {
                items.add(albumView)
            }
            if (hasLocalFile()) {
                items.add(localFileView)
            }
            if (hasCloudDisk()) {
                items.add(cloudDiskView)
            }
            if (hasWeChatFile()) {
                items.add(weChatFileView)
            }
            // Enable states go to all five entries, including ones left out, so an entry added by
            // a later refresh already has its state.
            setCameraEnable(isCameraEnabled())
            setAlbumEnable(isAlbumEnabled())
            setLocalFileEnable(isLocalFileEnabled())
            setCloudEnable(isCloudDiskEnabled())
            setWeChatFileEnable(isWeChatFileEnabled())
        }
        calculateItemWidth()
        // Only entries after the first get a start margin, matching the items.size - 1 gaps
        // subtracted in calculateItemWidth.
        items.forEachIndexed { index, item ->
            val p = LayoutParams(itemWidth, itemHeight)
            if (index > 0) {
                p.marginStart = itemMargin
            }
            addView(item, p)
        }
    }

    /**
     * Call after the config's answers change; every has and enabled flag is read again.
     */
    fun refreshLayout() {
        populateItems()
        requestLayout()
    }

    /**
     * Nothing themes the entries at construction, so they have no background or tint until this
     * runs.
     */
    fun refreshTheme() {
        cameraView.applyTheme()
        albumView.applyTheme()
        localFileView.applyTheme()
        cloudDiskView.applyTheme()
        weChatFileView.applyTheme()
    }

    fun setCameraEnable(enable: Boolean) {
        cameraView.setClickEnable(enable)
    }

    fun setAlbumEnable(enable: Boolean) {
        albumView.setClickEnable(enable)
    }

    fun setLocalFileEnable(enable: Boolean) {
        localFileView.setClickEnable(enable)
    }

    fun setCloudEnable(enable: Boolean) {
        cloudDiskView.setClickEnable(enable)
    }

    fun setWeChatFileEnable(enable: Boolean) {
        weChatFileView.setClickEnable(enable)
    }
}
