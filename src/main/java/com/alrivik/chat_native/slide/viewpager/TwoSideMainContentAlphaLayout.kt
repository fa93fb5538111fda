/*
 * Wraps the main chat content in a FrameLayout with a full-size shadow view on top, whose alpha
 * follows drawer scrolling through page callbacks from the SlidePagerController. While a drawer is
 * open it consumes every touch itself and turns a tap within touchSlop into closeDrawer, so the
 * content gets no touches. It listens for page changes only while attached to a window. The shadow
 * colour depends on night mode and is reapplied by onThemeChanged.
 */
package com.alrivik.chat_native.slide.viewpager

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.viewpager.widget.ViewPager
import com.alrivik.ui.prodialog.ThemeAware
import com.alrivik.ui.resource.ResourceUtil
import kotlin.math.abs

class TwoSideMainContentAlphaLayout(
    context: Context,
    private val drawerLayout: SlidePagerController,
    private val mMainContent: View
) : FrameLayout(context), ViewPager.OnPageChangeListener, ThemeAware {

    private var touchDownX = 0f
    private var touchDownY = 0f
    private val shadowView = View(context)
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    init {
        addView(mMainContent, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        onThemeChanged()
        // Added after the content so the shadow draws above it.
        addView(shadowView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Starts fully visible until a scroll or an idle, closed state updates it.
        setShadowAlpha(1f)
    }

    private fun setShadowAlpha(alpha: Float) {
        shadowView.alpha = alpha
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (drawerLayout.isDrawerOpen()) {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    touchDownX = ev.x
                    touchDownY = ev.y
                }
                MotionEvent.ACTION_UP -> {
                    val dx = ev.x - touchDownX
                    val dy = ev.y - touchDownY
                    // With a touchSlop of 24, an up 10 px right and 5 px down from the down point
                    // counts as a tap; 30 px sideways does not.
                    if (abs(dx) < touchSlop && abs(dy) < touchSlop) {
                        // 点击时，关闭抽屉
                        drawerLayout.closeDrawer()
                    }
                }
            }
            // Consuming the whole sequence, moves included, keeps the content from receiving
            // touches while a drawer is open.
            return true
        } else {
            return try {
                super.dispatchTouchEvent(ev)
            } catch (e: Exception) {
                // An exception from the children is swallowed and the event is reported as
                // consumed.
                true
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        drawerLayout.addOnPageChangeListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        drawerLayout.removeOnPageChangeListener(this)
    }

    override fun onPageScrollStateChanged(state: Int) {
        // 抽屉关闭后，将透明度设置为0
        if (state == ViewPager.SCROLL_STATE_IDLE && !drawerLayout.isDrawerOpen()) {
            setShadowAlpha(0f)
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        when (position) {
            // position is the left page of the visible pair: 0 with offset 0.25 gives 0.75, and 1
            // with offset 0.25 gives 0.25, so alpha rises as either drawer covers more of the
            // content.
            TwoSideDrawerViewPager.DRAWER_LEFT -> setShadowAlpha(1f - positionOffset)
            TwoSideDrawerViewPager.DRAWER_MIDDLE -> setShadowAlpha(positionOffset)
        }
    }

    override fun onPageSelected(position: Int) {
    }

    override fun onThemeChanged() {
        val night = ResourceUtil.isNightMode()
        if (night) {
            shadowView.setBackgroundColor(ResourceUtil.getColor("Default_Black50"))
        } else {
            shadowView.setBackgroundColor(ResourceUtil.getColor("Default_Black10"))
        }
    }

}
