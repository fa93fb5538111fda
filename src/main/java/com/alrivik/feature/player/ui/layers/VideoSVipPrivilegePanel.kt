/*
 * Inflates a privilege panel from a layout resource and forwards clicks on four of its views to
 * one listener set through setListener. The constructor finds the views, sets text sizes and bold
 * titles, and gives the clickable views ViewId ids so the listener can tell them apart. Size
 * follows mShowFrom as in the other panels, and onPanelAttached adjusts one container's margins
 * for bottom display.
 */
package com.alrivik.feature.player.ui.layers

import android.content.Context
import android.util.TypedValue.COMPLEX_UNIT_PX
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.bririlin.browser.R
import com.alrivik.base.system.ScreenHelper
import com.alrivik.feature.video.player.ViewId
import dimen.DimenUtils
import app.folding.LargeScreenHelper
import textstyle.QcWebServiceLazyImpl

class VideoSVipPrivilegePanel(context: Context) : AbstractVideoPanel(context), View.OnClickListener {
    private lateinit var scrollView: ScrollView
    private lateinit var titleView: TextView
    private lateinit var moreTitleView: TextView
    private lateinit var introLayout: LinearLayout
    private lateinit var ssvipMoreContainer: View
    private lateinit var ssvipMoreTitleView: TextView
    private lateinit var ssvipMoreIntroView: ImageView
    private lateinit var ssvipGuideView: ImageView
    private var clickListener: View.OnClickListener? = null
    private lateinit var privilegeActionView: ViewGroup
    private lateinit var bottomShaderView: View

    init {

        // Inflated with no parent, so the root's layout params come only from the addView call
        // below.
        val root = LayoutInflater.from(context).inflate(R.layout.video_vip_privilege_panel, null, false)
        addView(root, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        id = ViewId.FULL_SVIP_PANEL.id
        scrollView = root.findViewById(R.id.video_vip_scrollview)
        // This cast only works after the addView above has given root FrameLayout params. A copy
        // of those params, as LinearLayout params for scrollView's parent root, is then handed to
        // scrollView.
        val params = LinearLayout.LayoutParams(root.layoutParams as FrameLayout.LayoutParams)
        // The scrollView gets 10dp margins on top, left and right on top of the copied size
        // values.
        params.topMargin = DimenUtils.dpToPx(10f)
        params.leftMargin = DimenUtils.dpToPx(10f)
        params.rightMargin = DimenUtils.dpToPx(10f)
        scrollView.layoutParams = params
        val contentView = root.findViewById<LinearLayout>(R.id.video_vip_content)
        titleView = root.findViewById(R.id.video_vip_title)
        // Title sizes are given in px from 13dp, so they follow the dp size and not the user's
        // font scale.
        titleView.setTextSize(COMPLEX_UNIT_PX, DimenUtils.dpToPx(13f).toFloat())
        privilegeActionView = root.findViewById(R.id.video_vip_privilege_action)
        // The id is replaced after findViewById has found the view; a later lookup by its layout
        // id would no longer find it.
        privilegeActionView.id = ViewId.FULL_SVIP_PANEL_OPEN.id
        privilegeActionView.setOnClickListener(this)
        introLayout = root.findViewById(R.id.video_vip_more_intro)
        moreTitleView = root.findViewById(R.id.video_more_title)
        moreTitleView.setTextSize(COMPLEX_UNIT_PX, DimenUtils.dpToPx(13f).toFloat())
        ssvipMoreContainer = root.findViewById(R.id.video_ssvip_more_container)
        ssvipMoreTitleView = root.findViewById(R.id.video_ssvip_more_title)
        ssvipMoreTitleView.setTextSize(COMPLEX_UNIT_PX, DimenUtils.dpToPx(13f).toFloat())
        ssvipMoreIntroView = root.findViewById(R.id.video_ssvip_more_intro)
        ssvipGuideView = root.findViewById(R.id.video_ssvip_guide)
        ssvipMoreIntroView.id = ViewId.FULL_PRIVILEGE_PANEL_SVIP_PLUS_INTRO.id
        ssvipGuideView.id = ViewId.FULL_PRIVILEGE_PANEL_SVIP_PLUS_GUIDE.id
        introLayout.id = ViewId.FULL_SVIP_PANEL_INTRO.id
        bottomShaderView = root.findViewById(R.id.video_vip_privilege_bottom_shader)
        // Four views send clicks to onClick here: the action view, the intro layout, the guide
        // image and the more-intro image, each identified by its ViewId id.
        introLayout.setOnClickListener(this)
        ssvipGuideView.setOnClickListener(this)
        ssvipMoreIntroView.setOnClickListener(this)
        QcWebServiceLazyImpl.setTextBold(titleView, true)
        QcWebServiceLazyImpl.setTextBold(moreTitleView, true)
        QcWebServiceLazyImpl.setTextBold(ssvipMoreTitleView, true)
    }

    /**
     * Only for bottom display, the ssvip container's existing LinearLayout params get a 34dp
     * bottom margin and no right margin; for other positions the inflated margins stay. The cast
     * requires those params to be LinearLayout params.
     */
    override fun onPanelAttached() {
        if (mShowFrom == ShowFrom.Bottom) {
            (ssvipMoreContainer.layoutParams as LinearLayout.LayoutParams).apply {
                bottomMargin = DimenUtils.dpToPx(34f)
                rightMargin = DimenUtils.dpToPx(0f)
            }
        }
    }

    /**
     * -2 wraps the content at the bottom, -1 fills the height elsewhere.
     */
    override fun getPanelHeight(): Int {
        return if (mShowFrom == ShowFrom.Bottom) -2 else -1
    }

    /**
     * Full width at the bottom; otherwise the device width capped at 0.6 of the device height, or
     * 0.5 on a large screen.
     */
    override fun getPanelWidth(): Int {
        return if (mShowFrom == ShowFrom.Bottom) -1 else {
            val deviceInfo = ScreenHelper.deviceInfo
            deviceInfo.deviceWidth.coerceAtMost(
                (deviceInfo.deviceHeight * (if (LargeScreenHelper.isLargeScreen(context)) 0.5 else 0.6)).toInt()
            )
        }
    }


    /**
     * With no listener set, the click is dropped.
     */
    override fun onClick(v: View) {
        clickListener?.onClick(v)
    }

    fun setListener(clickListener: OnClickListener?) {
        this.clickListener = clickListener
    }

    class PrivilegeMarker
}
