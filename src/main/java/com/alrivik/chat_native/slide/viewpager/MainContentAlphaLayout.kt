/*
 * Layers the main content under a full-size black scrim inside a FrameLayout and ties both to a
 * DrawerViewPager. While the drawer is closed, touches pass through as usual. While it is open,
 * this layout consumes every touch and treats a tap as a request to close the drawer. It listens
 * for page changes only while attached, fading the scrim with the scroll offset and clearing it
 * when scrolling stops with the drawer closed.
 */
package com.alrivik.chat_native.slide.viewpager

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.viewpager.widget.ViewPager

/**
 * 用于实现主内容区alpha渐变的容器。
 * 将主内容和渐变遮罩层放在一个FrameLayout中，并直接监听DrawerViewPager的滑动事件。
 */
class MainContentAlphaLayout(
    context: Context,
    private val drawerLayout: DrawerViewPager,
    private val mainContent: View
) : FrameLayout(context), ViewPager.OnPageChangeListener {

    private val scrim: View = View(context)
    private val touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f

    init {
        addView(mainContent, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(scrim, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Full alpha gives 51 of 255, so the scrim starts dimmed until a scroll callback or an
        // idle-closed state changes it.
        setScrimAlpha(1f)
    }

    private fun setScrimAlpha(alpha: Float) {
        // The scrim never goes past 20% black. Example: alpha 1 gives 1*255*0.2 = 51, and alpha
        // 0.5 gives 25 after truncation.
        val alphaValue = (alpha * 255 * 0.2f).toInt()
        scrim.setBackgroundColor(Color.argb(alphaValue, 0, 0, 0))
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Read once per event, so a drawer that closes mid-gesture still has the rest of that
        // gesture consumed here.
        val isDrawerOpen = drawerLayout.isDrawerOpen
        if (!isDrawerOpen) {
            // 当抽屉关闭时，不处理触摸事件，让父容器正常处理
            return super.dispatchTouchEvent(ev)
        }
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
            }
            MotionEvent.ACTION_UP -> {
                val dx = ev.x - downX
                val dy = ev.y - downY
                // 只有在没有明显滑动的情况下才认为是点击
                if (Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                    drawerLayout.closeDrawer()
                }
            }
        }
        // Returning true without calling super keeps the main content from seeing any event while
        // the drawer is open.
        return true
    }
    /**
     * Registration is paired with the removal on detach, so a detached layout gets no scroll
     * callbacks.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        drawerLayout.addOnPageChangeListener(this)
    }
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        drawerLayout.removeOnPageChangeListener(this)
    }
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // For position 0 the offset goes from 0 to 1 as page 1 scrolls in, and the scrim alpha
        // follows it.
        if (position == 0) {
            setScrimAlpha(positionOffset)
        }
    }
    override fun onPageSelected(position: Int) {
    }
    override fun onPageScrollStateChanged(state: Int) {
        // When scrolling settles with the drawer closed, the scrim is set fully transparent.
        if (state == ViewPager.SCROLL_STATE_IDLE && !drawerLayout.isDrawerOpen) {
            setScrimAlpha(0f)
        }
    }
}
