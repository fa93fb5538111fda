/*
 * Shows a gesture tips panel whose layout is inflated into the panel itself, and fits its margins,
 * texts and top line to where it is shown from. The init block makes this view the click listener
 * of the one clickable row, the change-gesture row, and onClick passes each click on to the outer
 * clickListener. updateLayoutForShowFrom reads mShowFrom from the base class and two stored
 * gesture preferences. It must run after mShowFrom is set, and again after either preference
 * changes, or the texts fall out of date. getPanelWidth and getPanelHeight size the panel from the
 * same mShowFrom value.
 */
package com.alrivik.feature.player.ui.layers

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import background.RoundedBackgroundFactory
import com.bririlin.browser.R
import com.alrivik.feature.video.player.ViewId
import dimen.DimenUtils
import fv2.PreferenceStore

class GestureTipPanel(context: Context) : AbstractVideoPanel(context), View.OnClickListener {

    /**
     * With attachToRoot set to true, inflate returns the root passed in, so container is this
     * panel itself, and the lookups below search its inflated children.
     */
    private val container: View = LayoutInflater.from(context).inflate(R.layout.gesture_new_tip_panel, this, true)
    private val topLineView: View = container.findViewById(R.id.top_line_view)
    private val titleWhole: View = container.findViewById(R.id.title_whole)
    private val wholeVelocity: View = container.findViewById(R.id.ll_whole_velocity)
    private val titleFullScreen: View = container.findViewById(R.id.title_full_screen)
    private val llChangeGesture: View = container.findViewById(R.id.ll_change_gesture)
    private val llFullVertical: View = container.findViewById(R.id.ll_full_vertical)
    private val tvFullVertical: TextView = container.findViewById(R.id.tv_full_vertical)
    private val llFullHorizontal: View = container.findViewById(R.id.ll_full_horizontal)
    private val llDoubleTop: View = container.findViewById(R.id.ll_double_tap)
    private val tvDoubleTap: TextView = container.findViewById(R.id.tv_double_tap)
    private val titleFloat: View = container.findViewById(R.id.tv_title_float)
    private val llFloatClose: View = container.findViewById(R.id.ll_float_close)
    private val llFloatDown: View = container.findViewById(R.id.ll_float_down)
    private val titleLittle: View = container.findViewById(R.id.tv_title_little)
    private val llDoubleLittle: View = container.findViewById(R.id.ll_double_little)

    /**
     * Receives clicks from the change-gesture row; while it is null those clicks are dropped.
     */
    var clickListener: View.OnClickListener? = null

    init {
        layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )
        topLineView.setBackgroundDrawable(RoundedBackgroundFactory.create(Color.parseColor("#3D3D3D"), 2f))
        // Because container is this panel, this sets the panel's own id. The row gets a separate
        // id, which a listener can compare against v.id.
        container.id = ViewId.FULL_GESTURE_TIP_PANEL.id
        llChangeGesture.id = ViewId.FULL_CHANGE_GESTURE_ID.id
        // The panel takes the click itself and relays it in onClick.
        llChangeGesture.setOnClickListener(this)
    }

    /**
     * Each cast assumes the view's parent is a LinearLayout, and any other parent type throws
     * ClassCastException. Section titles get larger gaps than rows: from Bottom, titles get 32dp
     * and rows 12dp; otherwise titles get 22dp and rows 8dp.
     */
    override fun updateLayoutForShowFrom() {
        (wholeVelocity.layoutParams as LinearLayout.LayoutParams).apply {
            topMargin = if (mShowFrom == ShowFrom.Bottom) DimenUtils.dpToPx(12f) else DimenUtils.dpToPx(8f)
        }
        (titleFullScreen.layoutParams as LinearLayout.LayoutParams).apply {
            topMargin = if (mShowFrom == ShowFrom.Bottom) DimenUtils.dpToPx(32f) else DimenUtils.dpToPx(22f)
        }
        (llFullVertical.layoutParams as LinearLayout.LayoutParams).apply {
            topMargin = if (mShowFrom == ShowFrom.Bottom) DimenUtils.dpToPx(12f) else DimenUtils.dpToPx(8f)
        }
        (llFullHorizontal.layoutParams as LinearLayout.LayoutParams).apply {
            topMargin = if (mShowFrom == ShowFrom.Bottom) DimenUtils.dpToPx(12f) else DimenUtils.dpToPx(8f)
        }
        (llDoubleTop.layoutParams as LinearLayout.LayoutParams).apply {
            topMargin = if (mShowFrom == ShowFrom.Bottom) DimenUtils.dpToPx(12f) else DimenUtils.dpToPx(8f)
        }
        (titleFloat.layoutParams as LinearLayout.LayoutParams).apply {
            topMargin = if (mShowFrom == ShowFrom.Bottom) DimenUtils.dpToPx(32f) else DimenUtils.dpToPx(22f)
        }
        (llFloatClose.layoutParams as LinearLayout.LayoutParams).apply {
            topMargin = if (mShowFrom == ShowFrom.Bottom) DimenUtils.dpToPx(12f) else DimenUtils.dpToPx(8f)
        }
        (llFloatDown.layoutParams as LinearLayout.LayoutParams).apply {
            topMargin = if (mShowFrom == ShowFrom.Bottom) DimenUtils.dpToPx(12f) else DimenUtils.dpToPx(8f)
        }
        (titleLittle.layoutParams as LinearLayout.LayoutParams).apply {
            topMargin = if (mShowFrom == ShowFrom.Bottom) DimenUtils.dpToPx(32f) else DimenUtils.dpToPx(22f)
        }
        (llDoubleLittle.layoutParams as LinearLayout.LayoutParams).apply {
            topMargin = if (mShowFrom == ShowFrom.Bottom) DimenUtils.dpToPx(12f) else DimenUtils.dpToPx(8f)
        }
        // The margins were changed in place on the existing params objects, so a new layout pass
        // is needed to apply them.
        requestLayout()
        // Both preferences default to true when never stored, so by default the first text of each
        // pair below is shown.
        val gestureDoubleClickSetting = PreferenceStore.getInstance().getBoolean("setting_video_gesture_double_pause", true)
        val isPageTurnYes = PreferenceStore.getInstance().getBoolean("setting_video_vertical_move_paging", true)
        tvFullVertical.text = if (isPageTurnYes) "按住屏幕上下滑动：切换视频"
        else "按住屏幕上下滑动：调整音量&亮度"
        tvDoubleTap.text = if (gestureDoubleClickSetting) "双击屏幕：暂停/播放"
        else "双击屏幕：隐藏/显示播控"

        // INVISIBLE, unlike GONE, keeps the line's space in the layout while it is hidden.
        topLineView.visibility = if (mShowFrom == ShowFrom.Bottom) View.VISIBLE else View.INVISIBLE
    }

    /**
     * From Bottom the panel spans the full width; otherwise it is a fixed 310dp wide and, per
     * getPanelHeight, full height.
     */
    override fun getPanelWidth(): Int = if (mShowFrom == ShowFrom.Bottom) ViewGroup.LayoutParams.MATCH_PARENT else DimenUtils.dpToPx(310f)

    override fun getPanelHeight(): Int = if (mShowFrom == ShowFrom.Bottom) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT

    /**
     * v is the clicked row, passed on unchanged.
     */
    override fun onClick(v: View?) {
        clickListener?.onClick(v)
    }
}
