/*
 * Builds a horizontal title bar for the home window: the supplied title view takes all spare
 * width, followed by a fade mask, a credit button and a close button, in that left-to-right order.
 * The mask drawable is picked from the day or night theme once, at construction, so a later theme
 * switch does not swap it. Tapping close stops the task polling and then posts a window-close
 * message. openParams is only stored and handed back through getOpenParams.
 */
package com.talvovex.home.tab.idea

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import app.util.IntentUtils
import com.talvovex.home.ASHomeChannelCreditBtn
import com.talvovex.home.ASHomeOpenParams
import com.talvovex.home.ASHomeWindow
import com.bririlin.browser.R
import com.bririlin.kmp_ai_studio.task.AIStudioTaskManager
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.msg.MessageDef
import messaging.MessageBus
import util.DimenUtil

/**
 * Wraps the title layer and adds a mask, the credit button and the close button beside it.
 */
class ASHomeIdeaTitleLayerWrapper(
    context: Context,
    titleLayer: View,
    private val openParams: ASHomeOpenParams? = null
) : LinearLayout(context) {

    init {
        orientation = HORIZONTAL

        // The actual title layer - weight=1 so it fills remaining space
        val titleParams = LayoutParams(0, LayoutParams.MATCH_PARENT).apply {
            weight = 1f
            gravity = Gravity.BOTTOM
        }
        addView(titleLayer, 0, titleParams)

        // Mask image
        val maskView = ImageView(context)
        val maskWidth = DimenUtil.dpToPx(30f)
        val maskParams = LayoutParams(
            maskWidth,
            LayoutParams.MATCH_PARENT
        ).apply {
            // The negative margin pulls the 30dp mask 16dp back over the title, so the mask
            // overlaps the title's last 16dp instead of sitting beside it.
            leftMargin = DimenUtil.dpToPx(-16f)
        }
        maskView.layoutParams = maskParams
        maskView.scaleType = ImageView.ScaleType.FIT_CENTER
        if (ResourceUtil.isDayMode()) {
            maskView.setImageResource(R.drawable.as_home_channel_list_mask)
        } else {
            maskView.setImageResource(R.drawable.as_home_channel_list_mask_dark)
        }
        addView(maskView)

        // Credit button
        val creditBtn = ASHomeChannelCreditBtn(context)
        val creditParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            DimenUtil.dpToPx(32f)
        ).apply {
            leftMargin = DimenUtil.dpToPx(12f)
            topMargin = DimenUtil.dpToPx(14f)
            rightMargin = DimenUtil.dpToPx(12f)
        }
        addView(creditBtn, creditParams)

        // Close button
        val closeBtn = ImageView(context)
        val closeWidth = DimenUtil.dpToPx(30f)
        val closeHeight = DimenUtil.dpToPx(30f)
        val closeParams = LayoutParams(closeWidth, closeHeight).apply {
            // A 15dp top margin on a 30dp icon puts its centre at the same height as the credit
            // button's (14dp + 32/2 = 30dp, and 15dp + 30/2 = 30dp).
            topMargin = DimenUtil.dpToPx(15f)
            rightMargin = DimenUtil.dpToPx(16f)
        }
        closeBtn.layoutParams = closeParams
        closeBtn.scaleType = ImageView.ScaleType.FIT_XY
        val closeDrawable = ResourceUtil.getTintedDrawable("icon_close_24.png", "Icon_Black")
        closeBtn.setImageDrawable(closeDrawable)
        closeBtn.setOnClickListener {
            // Polling stops before the close message goes out. The message carries 1 and 0 as its
            // two int arguments and, as its object, the ASHomeWindow ancestor looked up from this
            // view.
            AIStudioTaskManager.stopPolling()
            MessageBus.getInstance().sendMessage(
                MessageDef.MSG_AI_STUDIO_HOME_WINDOW_CLOSE, 1, 0,
                IntentUtils.findAncestor(this@ASHomeIdeaTitleLayerWrapper, ASHomeWindow::class.java)
            )
        }
        addView(closeBtn)
    }

    fun getOpenParams(): ASHomeOpenParams? = openParams
}
