/*
 * Builds the empty-chat welcome screen: two title lines above three suggestion cards stacked
 * vertically, with fade-in and fade-out for the cards. The bindings in this package collect the
 * view model's state and call applyPaaItem, showPaa, hidePaa and the title text views. Card taps
 * go through one shared one-second debounce to newSessionVM.onPaaClick. Drawing and finger-lift
 * events report the view's state back to the same view model, so newSessionVM must be assigned
 * before the view is first drawn or touched.
 */
package com.alrivik.chat_native.contentview.newsession

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.LinearLayout
import android.widget.TextView

import app.chat.util.setFontWeight
import viewutil.showIf

import com.uc.sdk.ulog.ULog
import com.alrivik.chat.trace.TraceLogger2
import com.alrivik.chat_native.contentview.utils.ViewUtils
import com.alrivik.ui.prodialog.ThemeAware
import com.alrivik.ui.resource.ResourceUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.SupervisorJob

import paa.PaaQueryWithExtra

import util.DimenUtil

class NewSessionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr),
    NewSessionHost,
    ThemeAware {

    /**
     * Must be assigned before the first draw or touch, because dispatchDraw and dispatchTouchEvent
     * call it unconditionally; reading it earlier throws UninitializedPropertyAccessException.
     */
    internal lateinit var newSessionVM: NewSessionVModel
    private var source = "0"
    private var scope: CoroutineScope? = null

    /**
     * Time in milliseconds of the last forwarded card tap, shared by all three cards; null until
     * the first tap.
     */
    private var lastClickTime: Long? = null
    /**
     * True only after a non-quick showPaa; applyPaaItem and the end of a hidePaa fade clear it.
     */
    private var paaVisible = false
    internal val textViewTitle1: TextView
    internal val textViewTitle2: TextView
    private val paaViewContainer: LinearLayout
    internal val paaView1: ChatHomePagePaaView
    internal val paaView2: ChatHomePagePaaView
    internal val paaView3: ChatHomePagePaaView
    /**
     * Cancels the scope from any earlier call, then swaps the parent's Job for a SupervisorJob
     * with no parent. Cancelling the parent's job therefore does not reach this scope, so
     * release() is what cancels it, and a failing child does not cancel its siblings.
     */
    override fun setParentScope(scope: CoroutineScope) {
        this.scope?.let { it.cancel() }
        this.scope = CoroutineScope(scope.coroutineContext + SupervisorJob(null))
    }

    /**
     * Each of the three handlers indexes the list captured when applyPaaItem set the listener, so
     * a tap reports the item shown at that time.
     */
    private fun onPaaItemClick(i: Int, paaQueryWithExtras: List<PaaQueryWithExtra>) {
        handleItemClick(i, paaQueryWithExtras[i])
    }

    private fun onPaaItemClick2(i: Int, paaQueryWithExtras: List<PaaQueryWithExtra>) {
        handleItemClick(i, paaQueryWithExtras[i])
    }

    private fun onPaaItemClick3(i: Int, paaQueryWithExtras: List<PaaQueryWithExtra>) {
        handleItemClick(i, paaQueryWithExtras[i])
    }

    /**
     * Fills up to three cards from the front of the list. With two items the third card keeps its
     * previous item and listener, and an empty list changes no card; visibility is not touched
     * here.
     */
    internal fun applyPaaItem(paaQueryWithExtras: List<PaaQueryWithExtra>) {
        if (paaQueryWithExtras.isNotEmpty()) {
            val paa1 = paaQueryWithExtras[0]
            paaView1.setPaaItem(paa1)
            paaView1.setOnItemClickListener { onPaaItemClick(0, paaQueryWithExtras) }
        }
        if (paaQueryWithExtras.size > 1) {
            paaView2.setPaaItem(paaQueryWithExtras[1])
            paaView2.setOnItemClickListener { onPaaItemClick2(1, paaQueryWithExtras) }
        }
        if (paaQueryWithExtras.size > 2) {
            paaView3.setPaaItem(paaQueryWithExtras[2])
            paaView3.setOnItemClickListener { onPaaItemClick3(2, paaQueryWithExtras) }
        }
        paaVisible = false
    }

    /**
     * Makes the cards visible and tappable at once; with quick both the 300 ms fade-in and the
     * paaVisible update are skipped. One animation instance drives all three cards so they fade
     * together.
     */
    internal fun showPaa(quick: Boolean) {
        showPaaViews(true)
        paaView1.isClickable = true
        paaView2.isClickable = true
        paaView3.isClickable = true
        if (quick) {
            return
        }
        val anim = AlphaAnimation(0f, 1f)
        anim.duration = 300
        paaView1.startAnimation(anim)
        paaView2.startAnimation(anim)
        paaView3.startAnimation(anim)
        if (!paaVisible) {
            paaVisible = true
        }
    }

    /**
     * Fades the cards out, then after a further delay hides them and turns off their clicks. Quick
     * uses 10 ms for each step, otherwise 300 ms, so a normal hide takes about 600 ms before the
     * cards are gone and they stay tappable during that time.
     */
    internal fun hidePaa(quick: Boolean) {
        ULog.i("NewSessionView", "hide paa called, isQuick: $quick")
        val anim: Animation = AlphaAnimation(1f, 0f)
        anim.duration = if (quick) 10L else 300L
        paaView1.startAnimation(anim)
        paaView2.startAnimation(anim)
        paaView3.startAnimation(anim)
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                if (paaVisible) {
                    paaVisible = false
                }
                postDelayed({
                    showPaaViews(false)
                    paaView1.isClickable = false
                    paaView2.isClickable = false
                    paaView3.isClickable = false
                }, if (quick) 10.toLong() else 300.toLong())
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
    }

    /**
     * The debounce compares against the last forwarded tap, not the last tap: taps at 5000 and
     * 5800 ms forward only the first, and one at 6000 ms goes through. Dropped taps are still
     * logged because logging comes first.
     */
    private fun handleItemClick(item: Int, info: PaaQueryWithExtra) {
        TraceLogger2.i("jdoe-1", "start click " + item + " " + info.originData.query + " " + source)
        // Ignore clicks within one second of the previous one
        lastClickTime?.let {
            if (System.currentTimeMillis() - it < 1000) {
                return
            }
        }
        lastClickTime = System.currentTimeMillis()
        newSessionVM.onPaaClick(item, info, info.extraText)
    }

    /**
     * Reports true to the view model after every draw pass of this view and its children.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        newSessionVM.notifyViewState(true)
    }

    /**
     * Reports false when the last or a secondary finger lifts, before the event reaches the
     * children; other actions and a null event are not reported.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        if (event?.actionMasked == MotionEvent.ACTION_UP || event?.actionMasked == MotionEvent.ACTION_POINTER_UP) {
            newSessionVM.notifyViewState(false)
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * Always makes the container visible, even when hiding, and toggles only the three cards; init
     * leaves the container invisible, so the first call is what reveals it.
     */
    internal fun showPaaViews(show: Boolean) {
        paaViewContainer.visibility = VISIBLE
        paaView1.showIf { show }
        paaView2.showIf { show }
        paaView3.showIf { show }
    }

    override fun release() {
        scope?.cancel()
    }

    override fun getView(): View {
        return this
    }

    /**
     * Restyles the cards and resets both title colors from the current theme; init calls it once
     * so the first colors come from the same path.
     */
    override fun onThemeChanged() {
        paaView1.applyStyle()
        paaView2.applyStyle()
        paaView3.applyStyle()
        textViewTitle1.setTextColor(ResourceUtil.getColor("chat_intro_grey"))
        textViewTitle2.setTextColor(ResourceUtil.getColor("chat_intro_grey"))
    }

    /**
     * A fixed 120 dp in pixels, not the measured height of the titles.
     */
    override fun getTitleViewHeight(): Int {
        return DimenUtil.dpToPx(120)
    }

    /**
     * All five child views must exist before the closing onThemeChanged call, which touches each
     * of them.
     */
    init {
        orientation = VERTICAL
        gravity = Gravity.TOP
        // 距离顶部的距离
        val padding = ViewUtils.pxToDp(16)
        setPadding(
            padding,
            DimenUtil.dpToPx(160),
            padding,
            padding
        )
        // 添加标题
        textViewTitle1 = TextView(context)
        // Default text, replaced by TitleCollector when a state carries a non-empty title; the
        // subtitle below works the same way through SubtitleCollector.
        textViewTitle1.text = "我是千问"
        textViewTitle1.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPixel(24))
        val layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        layoutParams.marginStart = DimenUtil.dpToPxFloat(24f)
        layoutParams.marginEnd = DimenUtil.dpToPxFloat(24f)
        textViewTitle1.layoutParams = layoutParams
        addView(textViewTitle1)
        textViewTitle2 = TextView(context)
        textViewTitle2.text = "随时为你答疑、创作，也欢迎找我聊天"
        textViewTitle2.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPixel(13))
        textViewTitle2.setLineSpacing(ResourceUtil.dpToPixelFloat(6f).toFloat(), 1.0f)
        val layoutParams2 = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        layoutParams2.marginStart = DimenUtil.dpToPxFloat(24f)
        layoutParams2.marginEnd = DimenUtil.dpToPxFloat(24f)
        layoutParams2.topMargin = DimenUtil.dpToPxFloat(8f)
        layoutParams2.gravity = Gravity.START
        textViewTitle2.layoutParams = layoutParams2
        addView(textViewTitle2)
        paaViewContainer = LinearLayout(context)
        paaViewContainer.orientation = VERTICAL
        val layoutParams4 = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        paaViewContainer.layoutParams = layoutParams4
        addView(paaViewContainer)
        paaView1 = ChatHomePagePaaView(context)
        val lp1 = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        lp1.marginStart = DimenUtil.dpToPxFloat(20f)
        lp1.marginEnd = DimenUtil.dpToPxFloat(20f)
        // The first card sits 30 dp below the subtitle, the next two 12 dp apart, and only the
        // last gets a 20 dp bottom margin.
        lp1.topMargin = DimenUtil.dpToPxFloat(30f)
        lp1.bottomMargin = 0
        paaView1.layoutParams = lp1
        paaViewContainer.addView(paaView1)
        paaView2 = ChatHomePagePaaView(context)
        val lp2 = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        lp2.marginStart = DimenUtil.dpToPxFloat(20f)
        lp2.marginEnd = DimenUtil.dpToPxFloat(20f)
        lp2.topMargin = DimenUtil.dpToPxFloat(12f)
        lp2.bottomMargin = 0
        paaView2.layoutParams = lp2
        paaViewContainer.addView(paaView2)
        paaView3 = ChatHomePagePaaView(context)
        val lp3 = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        lp3.marginStart = DimenUtil.dpToPxFloat(20f)
        lp3.marginEnd = DimenUtil.dpToPxFloat(20f)
        lp3.topMargin = DimenUtil.dpToPxFloat(12f)
        lp3.bottomMargin = DimenUtil.dpToPxFloat(20f)
        paaView3.layoutParams = lp3
        paaViewContainer.addView(paaView3)
        // INVISIBLE still reserves the cards' space in the layout until showPaaViews runs.
        paaViewContainer.visibility = INVISIBLE
        textViewTitle1.setFontWeight(600)
        textViewTitle2.setFontWeight(400)
        onThemeChanged()
    }
}
