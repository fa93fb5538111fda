/*
 * Builds a vertical panel with a bold title, a list of share targets and a cancel button, and
 * recolours them whenever the theme host reports a theme change. bind must run before the cancel
 * button is tapped, because it sets the lateinit view model. bind also fills the list from the
 * model and starts collecting the selected-data count. ListEnableCollector passes each count to
 * setEnable, so the list is dimmed and disabled while nothing is selected. That collection runs as
 * a child of a SupervisorJob, which is cancelled when the panel leaves the window.
 */
package com.alrivik.chat_native.share

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.ShapeDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.alrivik.chat.theme.ThemeType
import com.alrivik.chat_native.ChatContext
import com.alrivik.ui.resource.ResourceUtil
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import theme2.ThemeHost
import theme2.ThemeObserver
import app.ui.DimensionHelper
import util.DimenUtil
import java.lang.ref.WeakReference
import com.alrivik.feature.setting.view.widget.UI4ItemSelectListView

/**
 * View of the share panel.
 */
class SharePanel(
    private val windowContext: ChatContext, androidContext: Context,
    val themeManager: ThemeHost,
) : LinearLayout(androidContext), ThemeObserver,
    View.OnClickListener {
    /**
     * Passed as the launch context in bind, this job becomes the parent of the count collection,
     * so cancelling it in onDetachedFromWindow stops that collection.
     */
    private val coroutineScope = SupervisorJob()
    /**
     * Assigned only in bind; reading it earlier, for example from a cancel tap, throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var shareLayerVModel: ShareLayerVModel
    private lateinit var title: TextView
    internal lateinit var listView: UI4ItemSelectListView
    private lateinit var cancelBtn: TextView

    init {
        orientation = VERTICAL
        //标题
        title = TextView(context)
        title.textSize = DimensionHelper.adjustFloat(16F)
        title.typeface = Typeface.DEFAULT_BOLD
        title.text = "分享对话到"
        var layoutParams: LayoutParams =
            LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.leftMargin = DimensionHelper.toIntPx(30F)
        layoutParams.topMargin = DimensionHelper.toIntPx(30F)
        layoutParams.bottomMargin = DimensionHelper.toIntPx(20F)
        addView(title, layoutParams)
        //分享目标列表
        val itemWidth = 44
        val itemHeight = 44
        listView = UI4ItemSelectListView(
            context,
            itemHeight,
            itemWidth
        )
        listView.setExpectFillCount(5)
        listView.setLastItemObvious(true)
        listView.setSelectable(false)
        // Item selections go to a SharePanelItemListener that holds this panel.
        listView.setSelectedItemListener(SharePanelItemListener(this))
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.bottomMargin = DimensionHelper.toIntPx(22F)
        addView(listView, layoutParams)
        //底部取消按钮
        cancelBtn = TextView(context)
        cancelBtn.textSize = DimensionHelper.adjustFloat(16F)
        cancelBtn.typeface = Typeface.DEFAULT_BOLD
        cancelBtn.text = "取消"
        cancelBtn.gravity = Gravity.CENTER
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            DimenUtil.dpToPx(50F)
        )
        layoutParams.leftMargin = DimensionHelper.toIntPx(30F)
        layoutParams.rightMargin = DimensionHelper.toIntPx(30F)
        layoutParams.bottomMargin = DimensionHelper.toIntPx(30F)
        addView(cancelBtn, layoutParams)
        cancelBtn.setOnClickListener(this)
        // Making the panel itself clickable consumes taps on its background; onClick acts only
        // when the view is cancelBtn.
        setOnClickListener(this)
        // The host gets only a weak reference, so registering does not keep the panel alive.
        themeManager.registerThemeChange(true, WeakReference(this))
    }

    /**
     * A count of 0 from the collector gives alpha 0.5 and a disabled list; a count of 3 gives
     * alpha 1 and an enabled list.
     */
    fun setEnable(enable: Boolean) {
        if (enable) {
            listView.setAlpha(1F)
        } else {
            listView.setAlpha(0.5F)
        }
        listView.setEnabled(enable)
    }

    override fun onThemeTypeChanged(theme: ThemeType) {
        // The menu radius is used for the first two corner arguments and zero for the last two;
        // the cancel button below gets 12dp on all four.
        val radius = ResourceUtil.getDimension(R.dimen.mainmenu_bg_radius).toInt()
        var drawable: ShapeDrawable = ResourceUtil.getRoundRectShapeDrawable(
            radius,
            radius,
            0,
            0,
            ResourceUtil.getColor("default_panel_white")
        )
        setBackgroundDrawable(drawable)
        title.setTextColor(
            ResourceUtil.getColor("default_maintext_gray")
        )
        cancelBtn.setTextColor(
            ResourceUtil.getColor("Text_Black")
        )
        val cornerRadius = DimenUtil.dpToPx(12F)
        drawable = ResourceUtil.getRoundRectShapeDrawable(
            cornerRadius,
            cornerRadius,
            cornerRadius,
            cornerRadius,
            ResourceUtil.getColor("Button_Grey")
        )
        cancelBtn.setBackgroundDrawable(drawable)
        // Android draws at elevation plus translationZ, so the panel sits at 24dp worth of pixels.
        elevation = ResourceUtil.convertDipToPixels(12F)
        translationZ = ResourceUtil.convertDipToPixels(12F)
    }

    override fun onClick(v: View?) {
        if (v == cancelBtn) {
            shareLayerVModel.dismiss()
        }
    }

    fun bind(model: ShareLayerVModel) {
        this.shareLayerVModel = model
        listView.setItems(shareLayerVModel.shareItems(), 0)
        // The job passed here replaces the model scope's own job as parent, so detaching the panel
        // ends this collection without cancelling the model's scope.
        shareLayerVModel.scope().launch(coroutineScope) {
            windowContext.getEditHelper().collectSelectDataCount(ListEnableCollector(this@SharePanel))
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        coroutineScope.cancel()
    }
}
