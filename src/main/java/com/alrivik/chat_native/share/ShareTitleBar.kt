/*
 * Builds the header of the share layer: a bold centered title showing how many conversation rounds
 * are selected, and a close button at the left that dismisses the bound view model. Selection
 * changes are collected in the model's scope under a local job, which is cancelled on detach, and
 * theme changes recolor both views.
 */
package com.alrivik.chat_native.share

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.alrivik.chat.theme.ThemeType
import com.alrivik.chat_native.ChatContext
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.ui.ViewHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import theme2.ThemeHost
import theme2.ThemeObserver
import app.ui.DimensionHelper
import java.lang.ref.WeakReference
import util.DimenUtil

class ShareTitleBar(
    private val chatContext: ChatContext,
    context: Context,
    val themeManager: ThemeHost,
) : FrameLayout(context), ThemeObserver, View.OnClickListener {

    private lateinit var titleView: TextView
    private lateinit var closeButton: ImageView
    private lateinit var viewModel: ShareLayerVModel

    /**
     * Parent of the collecting coroutine, so cancelling it in onDetachedFromWindow stops the
     * collection; a cancelled job stays cancelled, so a bindModel after detach starts nothing.
     */
    private val job = Job()

    init {
        titleView = TextView(context).also {
            it.textSize = DimensionHelper.adjustFloat(16f)
            it.typeface = Typeface.DEFAULT_BOLD
        }.also { addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).also { p -> p.gravity = Gravity.CENTER }) }

        closeButton = ImageView(context).also {
            it.scaleType = ImageView.ScaleType.CENTER_CROP
            it.setImageDrawable(ResourceUtil.getTintedDrawable("as_head_cancel.png", "Icon_Black"))
        }.also {
            // A 24dp box with 4dp padding on every side leaves a 16dp area for the icon, inset
            // 16dp from the start edge.
            val params = LayoutParams(DimenUtil.dpToPx(24f), DimenUtil.dpToPx(24f)).also { p ->
                p.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
                p.marginStart = DimenUtil.dpToPxInt(16)
            }
            val padding = DimenUtil.dpToPxInt(4)
            ViewHelper.setPadding(it, padding, padding, padding, padding)
            it.setOnClickListener(this)
            addView(it, params)
        }

        // Passes itself through a WeakReference, so this registration alone does not keep the bar
        // alive.
        themeManager.registerThemeChange(true, WeakReference(this))
    }

    private fun updateSelectCount() {
        // Reads the size of the edit helper's list at call time, so the title matches the list
        // even without using the collected value.
        titleView.text = "已选中 ${chatContext.editHelper.selectDataList.size} 轮对话"
    }

    override fun onThemeTypeChanged(theme: ThemeType) {
        titleView.setTextColor(themeManager.resources.getColor("ai_chat_Text_Black"))
        closeButton.setImageDrawable(ResourceUtil.getTintedDrawable("as_head_cancel.png", "Icon_Black"))
    }

    /**
     * Must run before the close button is clicked, since onClick reads the lateinit viewModel;
     * each call launches another collector under the same job.
     */
    fun bindModel(model: ShareLayerVModel) {
        viewModel = model
        model.getScope().launch(job) {
            chatContext.editHelper.collectSelectDataCount {
                updateSelectCount()
            }
        }
    }

    override fun onClick(v: View?) {
        if (v == closeButton) {
            viewModel.dismiss()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        job.cancel()
    }
}
