/*
 * Shows a podcast album's play list as a transparent, full-screen window. The init block sets up
 * the status bar and blur flags. It reads the album id from the bundle, adds the detail page's
 * view as a full-size layer when an id is present, and then layers a back-arrow action bar just
 * below the status bar. onResume and onPause each send a tracking event, keyed by this window's
 * hash code and carrying the album id as book_id, but only when an EventService can be found.
 */
package com.uc.application.novel.podcast

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import app.util.BarHeightUtils
import app.service.api.EventService
import com.bririlin.browser.R
import com.norveza.platform.widgets.actionbar.NovelActionBar
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.alrivik.ui.resource.ResourceUtil
import com.uc.application.novel.framework.AbsNovelWindow
import lifecycle.DataMap
import quark.novel.util.SkinImageUtils
import locator.ServiceLocator
import stat.ParamsBuilder
import stat.StatUtils

class PodCastPlayListDetailWindow(mCxt: Context, windowManager: WindowManager2, bundle: DataMap): AbsNovelWindow(SkinImageUtils.getSkinContext(mCxt), windowManager, bundle) {

    private var actionBar: NovelActionBar? = null
    private val albumId: String?
    private var resumed = false

    override fun getReachPageName(): String = "PodcastDetailPage"

    init {
        /**
         * 设置透明
         */
        setTransparent(true)
        // The window's context is the skin context built from mCxt, so the Activity is reached
        // through its base context; when it wraps no Activity, the status bar param's context is
        // left unset.
        val context = context
        if (context is ContextWrapper) {
            if (context.baseContext is Activity) {
                mStatusBarParam.setContext(context.baseContext)
            }
        }
        mStatusBarParam.setColorLocked(true)
        /**
         * 设置状态栏不显示
         */
        setStatusBarShow(false)
        /**
         * 背景不需要模糊
         */
        setEnableBlurBackground(false)
        /**
         * 状态栏锁定
         */
        mStatusBarParam.setLocked(true)

        // "albumId" wins over "album_id"; when both are missing, no page layer is added and the
        // window holds only the action bar.
        albumId = bundle.getString("albumId", null) ?: bundle.getString("album_id", null)
        if (albumId != null) {
            val page = PodCastPlayListDetailPage(albumId, getContext())
            val pageParam: FrameLayout.LayoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            addLayer(page.view, pageParam)
        }

        actionBar = NovelActionBar(context)
        actionBar?.setTitle("")
        actionBar?.setTitleColors(Color.parseColor("#FFFFFE"), Color.parseColor("#FFFFFE"))
        actionBar?.setLeftBackImageView(context.applicationContext.resources?.getDrawable(R.drawable.podcast_detail_play_list_white_arrow))
        actionBar?.setLeftBackArrowVisibility(View.VISIBLE)
        actionBar?.setLeftBackOnClickListener(PlayListWindowClickListener(this))
        val actionBarParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ResourceUtil.getDimension(R.dimen.common_titlebar_height).toInt())
        // The window hides its own status bar, so the bar is pushed down by the status bar height
        // to keep it out of that area.
        actionBarParams.topMargin = BarHeightUtils.getStatusBarHeight()

        actionBar?.let { addLayer(it, actionBarParams) }
    }

    companion object {
        const val ZERO = 0
    }

    override fun onPause() {
        super.onPause()
        // onPause and onResume both use the hash code as page id, so the events of one window
        // instance share the same id.
        val pageId = hashCode().toString()
        val service = ServiceLocator.getService<EventService?>(EventService::class.java)
        if (service != null) {
            val bookDetailExpoParams: ParamsBuilder = ParamsBuilder()
            // albumId may be null here; it is passed to put unchanged.
            bookDetailExpoParams.put("book_id", albumId)
            val params = bookDetailExpoParams.build()
            StatUtils.fillParams(params)
            // Sent on every pause, so a window paused several times reports detail_expo once per
            // pause.
            service.trackPage("page_podcast_detail", pageId, "detail_expo", params)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!resumed) {
            resumed = true
        }
        val pageId = hashCode().toString()
        val service = ServiceLocator.getService<EventService?>(EventService::class.java)
        if (service != null) {
            val bookDetailCustomParams: ParamsBuilder =
                ParamsBuilder()
            bookDetailCustomParams.put("book_id", albumId)
            bookDetailCustomParams.put("spmB", "30384802")
            val params = bookDetailCustomParams.build()
            StatUtils.fillParams(params)
            // Sent on every resume, whatever the value of resumed.
            service.trackCustom("page_podcast_detail", pageId, params)
        }
    }

}
