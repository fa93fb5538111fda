/*
 * Hosts the recommended bookstore web page and draws operation backgrounds behind its web content.
 * Two full-width hero layers (a colour gradient with an image above it) and two tab-bar layers (a
 * gradient with a mask image above it) are added under the web view. At startup they are filled
 * from a saved config. The page can replace that config through a custom event: a valid config is
 * applied and saved, while an invalid or missing one hides every layer and clears the saved copy.
 * Web scrolling and refresh-header pulls shift the hero layers vertically, and their height
 * follows the loaded bitmap's aspect ratio.
 */
package com.alrivik.feature.readingcenter.novel.bookstore.rec

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.ImageWidget
import com.uc.nezha.adapter.impl.BrowserWebViewEx
import com.alrivik.feature.readingcenter.novel.bookstore.NewBookStoreWebPage
import com.alrivik.feature.readingcenter.novel.bookstore.rec.bean.BookstoreRecOperationConfig
import com.alrivik.feature.readingcenter.novel.browser.NovelBrowserView
import device.AddSubtitleCallback
import com.norveza.platform.framework.util.DensityUtils
import org.json.JSONObject
import app.bookstore.rec.BookstoreRecConfigParser
import app.bookstore.rec.BookstoreRecConfigStore
import recevent.RecEventService
import fv2.KeyValueStore
import com.scwang.smart.refresh.layout.api.RefreshHeader
import dimen.DimenUtils
import servicehub.ServiceHub
import app.keyboard.SystemBarUtil
import novel.tab.NovelTabInfo as TabInfo

class RecBookStoreWebPage(
    context: Context?,
    tabInfo: TabInfo?,
    isAutoNovelMode: Boolean,
    nlFrom: String?
) : NewBookStoreWebPage(context, tabInfo, isAutoNovelMode, nlFrom) {
    private val tag = "RecBookStoreWebPage"
    /**
     * Hero image layer; both web scrolling and refresh-header movement shift it.
     */
    private lateinit var operationBg: ImageWidget
    private lateinit var operationTabBg: ImageWidget
    /**
     * Gradient layer under operationBg; only web scrolling shifts it, because the refresh listener
     * passes hasColorBg as false.
     */
    private lateinit var operationColorBg: ImageWidget
    private lateinit var operationTabColorBg: ImageWidget
    /**
     * Last known wide-screen state; onConfigurationChanged relayouts only when it flips.
     */
    private var wideScreen = false
    /**
     * Width divided by height of the last loaded hero bitmap; 0 means no bitmap has loaded, so
     * resizing on a configuration change is skipped.
     */
    private var scaleRatio = 0f
    fun getTAG(): String {
        return tag
    }

    /**
     * The order of addView sets stacking: hero gradient, hero image, tab gradient, then tab mask
     * on top. Hero layers begin below the status bar with a 375dp placeholder height until a
     * bitmap sets the real one, and tab layers are contentMarginTop tall.
     */
    protected override fun initView(context: Context?) {
        operationColorBg = ImageWidget(context)
        operationColorBg.setVisibility(GONE)
        var params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            DensityUtils.dpToPx(context, 375f)
        )
        params.topMargin = SystemBarUtil.getStatusBarHeight()
        addView(operationColorBg, params)
        operationBg = ImageWidget(context)
        operationBg.setVisibility(GONE)
        params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            DensityUtils.dpToPx(context, 375f)
        )
        params.topMargin = SystemBarUtil.getStatusBarHeight()
        operationBg.setScaleType(ImageView.ScaleType.FIT_XY)
        addView(operationBg, params)
        operationTabColorBg = ImageWidget(context)
        operationTabColorBg.setVisibility(GONE)
        params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            contentMarginTop
        )
        addView(operationTabColorBg, params)
        operationTabBg = ImageWidget(context)
        operationTabBg.setVisibility(GONE)
        operationTabBg.setScaleType(ImageView.ScaleType.FIT_XY)
        params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            contentMarginTop
        )
        addView(operationTabBg, params)
        // Initialised before BookstoreRecConfigStore.load so the saved config can be read.
        KeyValueStore.init(context)
        val config: BookstoreRecOperationConfig? = BookstoreRecConfigStore.load()
        if (BookstoreRecConfigParser.isValid(config)) {
            setTopBarGradient(config!!.topBarStartColor, config.topBarEndColor)
            operationTabBg.setImageUrl(config.maskImage)
            // At startup the tab mask is shown only when a mask image or both colours exist,
            // whereas applyOperationConfig shows it unconditionally.
            if (!TextUtils.isEmpty(config.maskImage) || (!TextUtils.isEmpty(config.topBarStartColor) && !TextUtils.isEmpty(
                    config.topBarEndColor
                ))
            ) {
                showTabBg()
            }
            // showOnLoadSuccess is false here, so the hero image is sized but its visibility is
            // not changed; only a config pushed by the page makes it visible.
            loadOperationBg(config.image, false)
        }
        wideScreen = AddSubtitleCallback.isWideScreen()
    }

    /**
     * Keeps both tab layers exactly as tall as the content top margin; the casts rely on the
     * FrameLayout params set in initView.
     */
    override fun setContentMarginTop(contentMarginTop: Int) {
        super.setContentMarginTop(contentMarginTop)
        var layoutParams: ViewGroup.MarginLayoutParams = operationTabBg.getLayoutParams() as ViewGroup.MarginLayoutParams
        layoutParams.height = contentMarginTop
        operationTabBg.requestLayout()
        layoutParams = operationTabColorBg.getLayoutParams() as ViewGroup.MarginLayoutParams
        layoutParams.height = contentMarginTop
        operationTabColorBg.requestLayout()
    }

    /**
     * t is the web view's vertical scroll, so the hero layers move up by the same amount, e.g. t =
     * 120 gives translationY -120.
     */
    protected override fun onWebViewScrolled(webView: BrowserWebViewEx?, l: Int, t: Int, oldl: Int, oldt: Int) {
        translateOperationBg(t, true)
    }

    protected override fun onConfigurationChanged(configuration: Configuration?) {
        super.onConfigurationChanged(configuration)
        // Widths above 550dp count as wide, and a null configuration counts as narrow.
        val isWideScreen: Boolean = configuration != null && configuration.screenWidthDp > 550f
        if (isWideScreen != wideScreen) {
            wideScreen = isWideScreen
            if (operationBg.getVisibility() == VISIBLE && scaleRatio != 0f) {
                // The height is recomputed from the current screen width, e.g. width 1080 with
                // ratio 2.0 gives 540 px.
                operationBg.getLayoutParams().height = (DimenUtils.getScreenWidth() / scaleRatio).toInt()
                operationBg.requestLayout()
            }
            if (operationColorBg.getVisibility() == VISIBLE && scaleRatio != 0f) {
                operationColorBg.getLayoutParams().height = (DimenUtils.getScreenWidth() / scaleRatio).toInt()
                operationColorBg.requestLayout()
            }
            if (operationTabColorBg.getVisibility() == VISIBLE) {
                operationTabColorBg.requestLayout()
            }
            if (operationTabBg.getVisibility() == VISIBLE) {
                operationTabBg.requestLayout()
            }
            if (browserView != null) {
                browserView.requestLayout()
            }
            if (browserView != null && browserView.getRefreshLayout() != null) {
                browserView.getRefreshLayout().requestLayout()
            }
        }
    }

    /**
     * Without a browser view and refresh layout, no header listener is installed.
     */
    protected override fun setupListeners() {
        if (browserView == null || browserView.getRefreshLayout() == null) {
            return
        }
        browserView.getRefreshLayout()
            .setOnMultiListener(object : SimpleMultiListener() {
                override fun onHeaderMoving(
                    header: RefreshHeader?, isDragging: Boolean, percent: Float, offset: Int, headerHeight: Int,
                    extendHeight: Int
                ) {
                    // offset is the pull-down distance, and negating it moves only the hero image
                    // down with the header, e.g. offset 80 gives translationY 80.
                    translateOperationBg(-offset, false)
                }
            })
    }

    /**
     * Handles only the config method, and only when it comes from this page's own browser view
     * (matching JS callback id); every other event goes to super.
     */
    override fun onCustomEvent(view: NovelBrowserView?, method: String?, params: JSONObject?) {
        if (TextUtils.equals(
                "novel.setBookstoreRecOperationConfig",
                method
            ) && view != null && view.getJsCallbackId() == browserView.getJsCallbackId()
        ) {
            // Null params leave config null, which is treated as invalid and clears everything.
            var config: BookstoreRecOperationConfig? = null
            if (params != null) {
                config = BookstoreRecConfigParser.parse(params)
            }
            applyOperationConfig(config)
        } else {
            super.onCustomEvent(view, method, params)
        }
    }

    /**
     * The valid branch applies colours and mask, loads the hero image so it appears once decoded,
     * and persists the config. The invalid branch hides all four layers, drops the tab image,
     * reports the top bar hidden and clears the store so the next startup shows nothing.
     */
    private fun applyOperationConfig(config: BookstoreRecOperationConfig?) {
        if (BookstoreRecConfigParser.isValid(config)) {
            setTopBarGradient(config!!.topBarStartColor, config.topBarEndColor)
            setOperationBarBg(config.maskImage)
            showTabBg()
            loadOperationBg(config.image, true)
            BookstoreRecConfigStore.save(config)
        } else {
            if (operationBg.getVisibility() == VISIBLE) {
                operationBg.setVisibility(GONE)
            }
            if (operationColorBg.getVisibility() == VISIBLE) {
                operationColorBg.setVisibility(GONE)
            }
            operationTabBg.setImageUrl(null)
            operationTabBg.setImageDrawable(null)
            if (operationTabBg.getVisibility() == VISIBLE) {
                operationTabBg.setVisibility(GONE)
            }
            if (operationTabColorBg.getVisibility() == VISIBLE) {
                operationTabColorBg.setVisibility(GONE)
            }
            ServiceHub.get(RecEventService::class.java).onTopBarHidden("mixreco")
            BookstoreRecConfigStore.clear()
        }
    }

    private fun loadOperationBg(imageUrl: String?, showOnLoadSuccess: Boolean) {
        // A null bitmap or one with zero width is ignored, leaving earlier state. For example, a
        // 750x375 bitmap gives a ratio of 2.0, so on a 1080 px screen both hero layers become 540
        // px tall.
        operationBg.loadImageUrl(imageUrl) { bitmap: Bitmap? ->
            if (bitmap != null && bitmap.getWidth() > 0) {
                scaleRatio = bitmap.getWidth().toFloat() / bitmap.getHeight()
                operationBg.getLayoutParams().height = (DimenUtils.getScreenWidth() / scaleRatio).toInt()
                operationBg.setImageBitmap(bitmap)
                operationBg.requestLayout()
                operationColorBg.getLayoutParams().height = (DimenUtils.getScreenWidth() / scaleRatio).toInt()
                operationColorBg.requestLayout()
                if (showOnLoadSuccess) {
                    if (operationBg.getVisibility() == GONE) {
                        operationBg.setVisibility(VISIBLE)
                    }
                    if (operationColorBg.getVisibility() == GONE) {
                        operationColorBg.setVisibility(VISIBLE)
                    }
                }
            }
        }
    }

    /**
     * Translation is the negated offset, so positive scroll moves layers up and negative offsets
     * move them down.
     */
    private fun translateOperationBg(offset: Int, hasColorBg: Boolean) {
        operationBg.setTranslationY((-offset).toFloat())
        if (hasColorBg) {
            operationColorBg.setTranslationY((-offset).toFloat())
        }
    }

    /**
     * Each layer has its own try block, so a failure while setting the tab gradient does not skip
     * the hero gradient. onTopBarShown is reported only if both colours parse. The visibility of
     * operationColorBg is not changed here.
     */
    private fun setTopBarGradient(startColor: String?, endColor: String?) {
        try {
            operationTabColorBg.setImageDrawable(
                SkinHelper.createLinearGradientDrawable(
                    Color.parseColor(startColor),
                    Color.parseColor(endColor)
                )
            )
            if (operationTabColorBg.getVisibility() == GONE) {
                operationTabColorBg.setVisibility(VISIBLE)
            }
            ServiceHub.get(RecEventService::class.java)
                .onTopBarShown("mixreco")
        } catch (e: Exception) {
            // malformed color values are ignored
        }
        try {
            operationColorBg.setImageDrawable(
                SkinHelper.createLinearGradientDrawable(
                    Color.parseColor(startColor),
                    Color.parseColor(endColor)
                )
            )
        } catch (e: Exception) {
            // malformed color values are ignored
        }
    }

    /**
     * Changes only visibility; the mask image is set by the callers.
     */
    private fun showTabBg() {
        if (operationTabBg.getVisibility() == GONE) {
            operationTabBg.setVisibility(VISIBLE)
        }
    }

    /**
     * Sets the tab mask image from the config's maskImage URL.
     */
    private fun setOperationBarBg(imageUrl: String?) {
        operationTabBg.setImageUrl(imageUrl)
    }
}
