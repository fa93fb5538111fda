/*
 * Builds a panel that lists the available video effects and lets the user pick one. Each time the
 * layout is applied for its show-from position, it refreshes VideoListManager and marks the entry
 * whose index equals VideoEffectController's active index. It then rebuilds one row per titled
 * entry inside the scroll container. Tapping a row sends a SelectEffect intent with that row's
 * index to a MorePanelController bound to this panel's lifecycle and the stores, then closes the
 * panel. Colors follow themeType, where the value 1 picks light text on translucent fills.
 */
package com.alrivik.feature.player.ui.layers

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.bririlin.kmp.base.lifecycle.LifecycleAgent
import com.bririlin.kmp.kmp_clouddrive.video.controller.MorePanelController
import com.alrivik.base.system.ScreenHelper
import com.alrivik.feature.video.player.ViewId
import com.alrivik.feature.player.ui.newpanel.MyScrollView
import com.alrivik.feature.video.player.VideoListManager
import com.alrivik.feature.video.player.view.EffectItemBase
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtils
import logging.LogLevel2
import logging.Logger2
import di.EffectEvents
import cloudplayer.state.CloudPlayerItemStore
import cloudplayer.state.PageStore
import app.folding.LargeScreenHelper
import app.video.effect.VideoEffectController

class VideoEffectPanel(context: Context, itemStore: CloudPlayerItemStore, pageStore: PageStore) : AbstractVideoPanel(context) {


    /**
     * Concrete row item type. All of its state comes from EffectItemBase, keyed by the given view
     * id.
     */
    class EffectItem(viewId: Int) : EffectItemBase(viewId)

    private lateinit var title: TextView
    /**
     * Kept so that applyShowFromLayout can change margins on the same params object the title
     * already uses.
     */
    private lateinit var titleLayoutParams: LinearLayout.LayoutParams
    private lateinit var scrollView: MyScrollView
    private var mClickListener: View.OnClickListener? = null
    private lateinit var mTipText: TextView

    /**
     * Receives the SelectEffect intents produced by row taps.
     */
    private val panelController = MorePanelController(LifecycleAgent(lifecycle), itemStore, pageStore)

    init {
        // The panel takes the resolution panel's view id.
        setId(ViewId.FULL_RESOLUTION_PANEL.id)
        // attachToRoot is true, so the layout's views become children of this panel and
        // findViewById on this panel finds them.
        val convertView = LayoutInflater.from(this.context).inflate(R.layout.video_apollo_effect_panel, this, true)
        title = findViewById(R.id.apollo_effect_panel_title)
        scrollView = convertView.findViewById(R.id.apollo_effect_panel_scroll)
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        titleLayoutParams = title.getLayoutParams() as LinearLayout.LayoutParams
        mTipText = findViewById(R.id.apollo_effect_panel_tip)
        // The tip spans the full width, with 20dp above and below it and centered text.
        val layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        layoutParams.topMargin = DimenUtils.dp(20f)
        layoutParams.bottomMargin = DimenUtils.dp(20f)
        mTipText.gravity = Gravity.CENTER
        mTipText.layoutParams = layoutParams
        this.layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    override fun applyShowFromLayout() {
        // Both branches set the same text size, typeface and side margins. Only the title's top
        // margin differs: 30dp when shown from the bottom, 20dp from the side.
        if (mShowFrom == ShowFrom.Bottom) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getRealPx(13f))
            title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            titleLayoutParams.topMargin = DimenUtils.dp(30f)
            titleLayoutParams.bottomMargin = DimenUtils.dp(20f)
            titleLayoutParams.leftMargin = DimenUtils.dp(20f)
            titleLayoutParams.rightMargin = DimenUtils.dp(20f)
            title.setLayoutParams(titleLayoutParams)
        } else {
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getRealPx(13f))
            title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            titleLayoutParams.topMargin = DimenUtils.dp(20f)
            titleLayoutParams.bottomMargin = DimenUtils.dp(20f)
            titleLayoutParams.leftMargin = DimenUtils.dp(20f)
            titleLayoutParams.rightMargin = DimenUtils.dp(20f)
            title.setLayoutParams(titleLayoutParams)
        }
        onThemeChanged()
        val list: MutableList<EffectItem> = ArrayList()
        // Refreshing first makes count and the item titles reflect the current effect list before
        // any rows are built.
        VideoListManager.getInstance().refresh();
        var moduleIndex: Int = VideoEffectController.getShared().activeIndex;
        val count: Int = VideoListManager.getInstance().count
        for (i in 0 until count) {
            // Indices 0 to 4 map to fixed view ids. Any later index reuses the close id, so such
            // rows share an id with the first row.
            val viewId =  when (i) {
                0-> ViewId.FULL_VIDEO_EFFECT_CLOSE.id
                1->ViewId.FULL_VIDEO_EFFECT_1.id
                2->ViewId.FULL_VIDEO_EFFECT_2.id
                3->ViewId.FULL_VIDEO_EFFECT_3.id
                4->ViewId.FULL_VIDEO_EFFECT_4.id
                else->ViewId.FULL_VIDEO_EFFECT_CLOSE.id
            }
            val item = EffectItem(viewId)
            item.title = VideoListManager.getInstance().getItemTitle(i)
            // Example: with count 3 and activeIndex 2, the rows get the close, first-effect and
            // second-effect ids, and only the third row is selected. An activeIndex outside 0
            // until count selects no row.
            if (moduleIndex == i) {
                item.selected = true
            }
            list.add(item)
        }
        // Hands the list to setResolutionDatas, which replaces every row in the container.
        setResolutionDatas(list)
    }


    override fun getPanelWidth(): Int {
        return if (mShowFrom == ShowFrom.Bottom) {
            ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            // Side panel: no wider than the device, and half (large screen) or 60% of the device height
            val deviceInfo = ScreenHelper.deviceInfo
            // Example: on a large 2000x1600 screen, this gives min(2000, 1600 * 0.5 = 800) = 800
            // px.
            deviceInfo.getDeviceWidth()
                .coerceAtMost(
                    (if (LargeScreenHelper.isLargeScreen(context))
                        (deviceInfo.getDeviceHeight() * 0.5).toInt() else
                        (deviceInfo.getDeviceHeight() * 0.6).toInt())
                )
        }
    }

    override fun getPanelHeight(): Int {
        return if (mShowFrom == ShowFrom.Bottom) {
            ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    /**
     * index is the position in the list passed to setResolutionDatas, which applyShowFromLayout
     * builds in VideoListManager order. close runs right after the controller has been handed the
     * intent.
     */
    private fun onEffectItemClick(index: Int, view: View) {
        panelController.handleIntent(EffectEvents.SelectEffect(index))
        close()
    }

    override fun onThemeChanged() {
        // When themeType is 1, the title is white and the tip a mid gray. Any other value gives a
        // dark title and a lighter gray tip.
        val white = Color.parseColor(if (themeType == 1) "#ffffffff" else "#ff222222")
        title.setTextColor(white)
        val gray = Color.parseColor(if (themeType == 1) "#FF666666" else "#FF999999")
        mTipText.setTextColor(gray)
    }

    override val canScrollUp: Boolean get() {
        // Direction -1 asks whether the scroll view can still move toward its top, that is,
        // whether it is scrolled past the start.
        val result = scrollView.canScrollVertically(-1)
        Logger2.log(LogLevel2.DEBUG, "AbstractVideoPanel", "canScrollUp: $result")
        return result
    }

    fun setClickListener(clickListener: View.OnClickListener?) {
        mClickListener = clickListener
        // The listener is also installed on the panel itself, so taps on the panel outside the
        // rows reach it.
        setOnClickListener(clickListener)
    }

    fun setResolutionDatas(beans: List<EffectItem?>?) {
        // Null or empty input returns before anything is cleared, so the existing rows stay in
        // place.
        if (beans.isNullOrEmpty()) {
            return
        }
        val container = findViewById<LinearLayout>(R.id.apollo_effect_panel_container)
        // All previous rows are removed, so each call fully replaces the list.
        container.removeAllViews()
        val size = beans.size
        for (i in 0 until size) {
            val bean = beans[i]
            val view: View?
            if (bean?.title.isNullOrEmpty()) {
                continue
            }

            // Inflating against this with attachToRoot false gives the row layout params without
            // adding it. The row is added to the container at the end of the loop.
            view = LayoutInflater.from(context).inflate(R.layout.cloud_oblenex_apollo_effect_panel_item, this, false)
            val textView: TextView = view.findViewById<TextView?>(R.id.apollo_effect_panel_item_text)
            textView.setTextColor(Color.parseColor(if (themeType == 1) "#ffffffff" else "#ff222222"))
            textView.text = bean?.title
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getRealPx(13f))
            val param = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            val margin: Int = DimenUtils.dp(20f)
            param.setMargins(margin, 0, margin, DimenUtils.dp(12f))
            textView.setLayoutParams(param)
            val cornerView: ImageView = view.findViewById<ImageView?>(R.id.apollo_effect_panel_item_corner)
            // Row fill: when themeType is 1, every row gets translucent white. Otherwise the
            // selected row gets opaque white and the rest an opaque light gray.
            val color = if (themeType == 1) {
                0x1affffff
            } else {
                if (bean != null) {
                    if (bean.selected) {
                        -0x1
                    } else {
                        -0x70708;
                    }
                } else {
                    -0x70708;
                }
            }
            var selectDrawable: Drawable
            if (themeType == 1) {
                // The !! makes a missing drawable throw. The drawable is loaded for every row,
                // even rows that end up unselected.
                selectDrawable = ResourceUtil.getDrawableByName("cloud_oblenex_av_option_selected.png", 320)!!
            } else {
                selectDrawable = ResourceUtil.getDrawableById(R.drawable.cloud_oblenex_selected_icon_day)!!
            }
            val textViewBackground = GradientDrawable()
            textViewBackground.setCornerRadius(ResourceUtil.getRealPx(8f).toFloat())
            textViewBackground.setColor(color)
            if (bean != null && bean.selected) {
                // The selected row gets an outline: 1dp translucent white when themeType is 1, and
                // 2dp of an opaque color otherwise. Both branches use the same 11dp vertical
                // padding.
                textViewBackground.setStroke(DimenUtils.dp(if (themeType == 1) 1f else 2f), if (themeType == 1) 0x4dffffff else -0xf2ac01)
                val textPadding = DimenUtils.dp(11f)
                textView.setPadding(0, textPadding, 0, textPadding)
            } else {
                val textPadding = DimenUtils.dp(11f)
                textView.setPadding(0, textPadding, 0, textPadding)
                // Unselected rows also drop any compound drawables from the text.
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
            textView.setBackground(textViewBackground)
            if (bean != null && bean.selected) {
                cornerView.visibility = VISIBLE
                // The 18dp check icon sits bottom-right with 12dp and 20dp margins. These match
                // the text view's bottom and right margins, so the icon lands on the corner of the
                // text background.
                val param2 = FrameLayout.LayoutParams(DimenUtils.dp(18f), DimenUtils.dp(18f))
                param2.gravity = Gravity.BOTTOM or Gravity.RIGHT
                param2.bottomMargin = DimenUtils.dp(12f)
                param2.rightMargin = DimenUtils.dp(20f)
                cornerView.setLayoutParams(param2)
                cornerView.setImageDrawable(selectDrawable)
            } else {
                cornerView.visibility = GONE
            }
            // A descriptionRes of -1 means there is no description resource.
            if (bean != null && bean.descriptionRes!=-1) {
                view.contentDescription=resources.getString(bean.descriptionRes)
            }
            if (bean != null) {
                // The row's view id comes from the item, so rows built by applyShowFromLayout
                // carry the ViewId chosen for their index.
                view.id = bean.id
            }
            // The lambda captures this iteration's i, so each row reports its own index.
            view.setOnClickListener { v: View? ->  onEffectItemClick(i, view) }
            // Disabled items are dimmed to 30% opacity. The click listener above stays attached to
            // them.
            view.alpha =  if (bean == null || bean.isEnabled) 1f else 0.3f
            container.addView(view)
        }
    }
}
