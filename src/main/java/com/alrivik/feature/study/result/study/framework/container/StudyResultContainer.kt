/*
 * A white sheet with rounded top corners. It stacks a small handle image, a tab row, a divider and
 * a view pager vertically. A load-state layout is laid over the sheet from 20dp down. Page lists
 * go to the pager and, unless pageOnly is set, also to the tab row, which is then bound to the
 * pager. Events fan out to both pager and tabs, and destruction is reported to the presenter as a
 * container event.
 */
package com.alrivik.feature.study.result.study.framework.container

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.alrivik.feature.study.result.study.framework.container.pager.StudyViewPager
import com.alrivik.feature.study.result.study.framework.container.tab.TabContainer
import com.alrivik.feature.study.result.study.framework.webview.stateview.WebViewLoadState
import com.alrivik.feature.study.result.study.framework.webview.stateview.WebViewStateLayout
import com.alrivik.feature.study.result.study.framework.window.AbsStudyResultPresenter
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtil
import org.json.JSONObject
import app.webtab.PageInfo
import touch.TouchInterceptor
import util.ViewUtils

class StudyResultContainer(
    context: Context,
    var presenter: AbsStudyResultPresenter<*>
) : FrameLayout(context), DefaultLifecycleObserver, TouchInterceptor {


    val viewPager: StudyViewPager = StudyViewPager(context, presenter)
    private val tabContainer: TabContainer = TabContainer(context, presenter)
    /**
     * Assigned in init, since it has no initializer.
     */
    private val divider: View

    /**
     * The getter builds a new drawable on every read.
     */
    private val whiteCornerBackground: Drawable
        get() {
            // RoundRectShape takes eight radii as x/y pairs starting at the top-left corner, so
            // the first four values cover the two top corners.
            val outerR = DimenUtil.dpToPx(20f).toFloat()
            // only the top corners are rounded
            val radiusArray = floatArrayOf(outerR, outerR, outerR, outerR, 0f, 0f, 0f, 0f)
            return ShapeDrawable(RoundRectShape(radiusArray, null, null)).apply {
                paint.color = Color.WHITE
                paint.isAntiAlias = true
            }
        }

    override fun getScrollY(event: MotionEvent?): Int {
        // Returns the current page's scroll offset from its touch handling, or 0 when there is no
        // current page view.
        return viewPager.currentPageView?.handleTouchEvent(event) ?: 0
    }

    fun sendEvent(eventName: String, value: JSONObject?) {
        viewPager.sendEvent(eventName, value)
        tabContainer.sendEvent(eventName, value)
    }

    fun setPageData(pageData: List<PageInfo>,pageOnly: Boolean = false) {
        // Every new page list resets the pager to its first page.
        viewPager.setPageData(pageData)
        viewPager.setCurrentItem(0)
        // pageOnly hides the divider and leaves the tab row untouched.
        if(pageOnly){
            ViewUtils.gone(divider)
        }else{
            ViewUtils.visible(divider)
            tabContainer.setData(pageData)
            tabContainer.setupViewPager(viewPager.viewPager)
        }
    }


    /**
     * Runs only if the container is registered as an observer; the presenter receives an event
     * payload of "destroy".
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        val json = JSONObject()
        json.put("event", "destroy")
        presenter.notifyEvent("QKEVT_Study_Container", json)
    }

    fun onLoadStateChanged(state: WebViewLoadState) {
    }

    init {
        val webContainer = WebViewStateLayout(context, presenter)    //加载态
        divider = View(context)
        tabContainer.apply {
            // The tab row is 45dp tall with a 20dp left inset; these are LinearLayout params
            // because the row goes into the vertical stack below.
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DimenUtil.dpToPx(45.0F)
            ).apply {
                leftMargin = DimenUtil.dpToPx(20.0F)
            }
        }
        divider.apply {
            setBackgroundColor(0x0C000000)
            // Hidden until setPageData shows it for a tabbed page list.
            ViewUtils.gone(this)
        }
        val actualContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // The this@ labels apply elevation, translationZ and the rounded background to the
            // outer FrameLayout, not the inner LinearLayout.
            this@StudyResultContainer.elevation = ResourceUtil.convertDipToPixels(8.0F)
            this@StudyResultContainer.translationZ = ResourceUtil.convertDipToPixels(8.0F)
            this@StudyResultContainer.background = whiteCornerBackground
            // The handle image is 28 by 4 dp, centred, with an 8dp top margin.
            addView(ImageView(context).apply {
                setImageDrawable(ResourceUtil.getDrawable("result_view_banner.png", 320))
            }, LinearLayout.LayoutParams(
                DimenUtil.dpToPx(28.0F),
                DimenUtil.dpToPx(4.0F)
            ).apply {
                topMargin = DimenUtil.dpToPx(8.0F)
                gravity = Gravity.CENTER_HORIZONTAL
            })
            addView(tabContainer)
            addView(divider, LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(1.0F))
            // Added last, so its MATCH_PARENT height takes the space left after the handle, tabs
            // and divider.
            addView(viewPager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        }
        addView(actualContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Added after the stack, so the FrameLayout draws it on top; its top margin equals the
        // 20dp corner radius.
        addView(webContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
            topMargin = ViewUtils.dpToPx(20)
        })
    }
}
