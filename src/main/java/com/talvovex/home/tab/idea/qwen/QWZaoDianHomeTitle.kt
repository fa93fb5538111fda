/*
 * Builds a 50dp-high title bar with centered bold text and a tappable arrow icon. Tapping the icon
 * stops AI studio task polling and then posts a close message for the home window that contains
 * this view.
 */
package com.talvovex.home.tab.idea.qwen

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.talvovex.home.ASHomeWindow
import com.bririlin.browser.R
import com.bririlin.kmp_ai_studio.task.AIStudioTaskManager
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.msg.MessageDef
import app.util.IntentUtils
import messaging.MessageBus
import util.DimenUtil

class QWZaoDianHomeTitle(context: Context) : FrameLayout(context) {

    init {
        val titleTv = TextView(context)
        titleTv.layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            DimenUtil.dpToPx(50f)
        )
        titleTv.gravity = Gravity.CENTER
        titleTv.typeface = Typeface.DEFAULT_BOLD
        titleTv.text = "AI创作"
        titleTv.setTextColor(ResourceUtil.getColor("Default_Black100"))
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)

        val rightIv = ImageView(context)
        // The 50dp square with 13dp padding on each side leaves a 24dp area for the centered icon.
        rightIv.layoutParams = LayoutParams(
            DimenUtil.dpToPx(50f),
            DimenUtil.dpToPx(50f)
        )
        rightIv.setPadding(
            DimenUtil.dpToPx(13f),
            DimenUtil.dpToPx(13f),
            DimenUtil.dpToPx(13f),
            DimenUtil.dpToPx(13f),
        )
        rightIv.scaleType = ImageView.ScaleType.CENTER
        rightIv.setImageResource(R.drawable.ic_left_arrow)
        // Tints the arrow with the theme icon color so it follows the current skin.
        rightIv.setColorFilter(ResourceUtil.getColor("Icon_Black"))
        rightIv.setOnClickListener {
            // Polling is stopped before the close message is sent.
            AIStudioTaskManager.stopPolling()
            // The message carries arguments 1 and 0, and the ASHomeWindow found above this view as
            // its object.
            MessageBus.getInstance().sendMessage(
                MessageDef.MSG_AI_STUDIO_HOME_WINDOW_CLOSE,
                1,
                0,
                IntentUtils.findAncestor(this, ASHomeWindow::class.java)
            )
        }
        // With no gravity set, both children sit at the frame's top-start; the icon is added last,
        // so it draws over the full-width title.
        addView(titleTv)
        addView(rightIv)
    }
}
