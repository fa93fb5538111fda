/*
 * Lays out a toolbar of three 40 dip icon buttons along its bottom edge. Confirm and voice share
 * the same bottom-end box with identical margins, and confirm starts INVISIBLE so that voice is
 * the one shown there. The pick button sits just to the start of that box. Each button is passed
 * through ViewBuilder.named with a name before it is added, and the returned instance replaces the
 * field.
 */
package com.alrivik.brarelor.component.toolbar

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.alrivik.brarelor.view.AiIconLayout
import com.alrivik.ui.resource.ResourceUtil
import composemonitor.ViewBuilder
import util.DimenUtil

class BrareLorToolbarLayout(context: Context) : ConstraintLayout(context) {
    var flConfirm = AiIconLayout(context).apply {
        id = View.generateViewId()
        contentDescription = "确认按钮"
    }
    val ivConfirm = flConfirm.ivIcon

    var flVoice = AiIconLayout(context).apply {
        id = View.generateViewId()
        contentDescription = "语音按钮"
    }
    val ivVoice = flVoice.ivIcon

    var flPick = AiIconLayout(context).apply {
        id = View.generateViewId()
        contentDescription = "文件选择按钮"
    }
    val ivPick = flPick.ivIcon

    init {
        val size = ResourceUtil.convertDipToPixels(40f).toInt()
        // The fields are vars so the results of ViewBuilder.named(...).get() can replace them, and
        // every id read below is taken after this swap.
        flConfirm = ViewBuilder.named(flConfirm, "confirm_btn").get()
        flVoice = ViewBuilder.named(flVoice, "voice_btn").get()
        flPick = ViewBuilder.named(flPick, "pick_btn").get()

        var layoutParam = LayoutParams(size, size)
        layoutParam.apply {
            bottomToBottom = LayoutParams.PARENT_ID
            endToEnd = LayoutParams.PARENT_ID
            setMargins(
                0, 0,
                DimenUtil.dpToPx(8f),
                DimenUtil.dpToPx(8f)
            )
        }
        // INVISIBLE rather than GONE keeps confirm measured as a 40 dip box, so flPick's
        // endToStart constraint still resolves against it.
        flConfirm.visibility = View.INVISIBLE
        addView(flConfirm, layoutParam)
        layoutParam = LayoutParams(size, size)
        layoutParam.apply {
            bottomToBottom = LayoutParams.PARENT_ID
            endToEnd = LayoutParams.PARENT_ID
            setMargins(
                0, 0,
                DimenUtil.dpToPx(8f),
                DimenUtil.dpToPx(8f)
            )
        }
        addView(flVoice, layoutParam)
        layoutParam = LayoutParams(size, size)
        layoutParam.apply {
            bottomToBottom = LayoutParams.PARENT_ID
            // Pick is anchored to confirm rather than voice, but both occupy the same box, so pick
            // lands beside whichever of them is showing.
            endToStart = flConfirm.id
            setMargins(
                0, 0,
                0,
                DimenUtil.dpToPx(8f)
            )
        }
        addView(flPick, layoutParam)
        // Swallow clicks on the empty area of the toolbar
        setOnClickListener { }
    }
}
