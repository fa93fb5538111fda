/*
 * Builds a single-line input row in code: a camera icon pinned to the start, a voice icon pinned
 * to the end, a pick icon placed just before the voice icon, and a hint text filling the gap
 * between camera and pick. Every child is vertically centred by constraining both its top and
 * bottom to the parent. Each view gets a generated id when its property is initialised, before the
 * init block runs, because the constraints there refer to ivVoice.id, ivCamera.id and ivPick.id.
 * The y of each press is kept in touchDownY while normal touch handling continues.
 */
package com.alrivik.brarelor.component.singleline

import android.content.Context
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alrivik.brarelor.view.AiIconLayout
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil

class SingleLineLayout(context: Context) : ConstraintLayout(context) {

    val ivCamera = AiIconLayout(context).apply {
        id = View.generateViewId()
    }

    val ivPick = AiIconLayout(context).apply {
        id = View.generateViewId()
    }

    val ivVoice = AiIconLayout(context).apply {
        id = View.generateViewId()
    }

    val tvHint = TextView(context).apply {
        id = View.generateViewId()
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
    }

    /**
     * Shared side length of every square icon, converted from 40 dip and truncated to Int.
     */
    val layoutSize = ResourceUtil.convertDipToPixels(40f).toInt()

    var touchDownY = 0f

    init {
        var layoutParam = LayoutParams(layoutSize, layoutSize)
        layoutParam.apply {
            topToTop = LayoutParams.PARENT_ID
            startToStart = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
            marginStart = DimenUtil.dpToPx(8f)
        }
        addView(ivCamera, layoutParam)
        layoutParam = LayoutParams(layoutSize, layoutSize)
        layoutParam.apply {
            topToTop = LayoutParams.PARENT_ID
            endToEnd = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
            marginEnd = DimenUtil.dpToPx(8f)
        }
        addView(ivVoice, layoutParam)
        layoutParam = LayoutParams(layoutSize, layoutSize)
        layoutParam.apply {
            topToTop = LayoutParams.PARENT_ID
            // Pick has no end margin, so it sits directly against the start edge of the voice
            // icon.
            endToStart = ivVoice.id
            bottomToBottom = LayoutParams.PARENT_ID
        }
        addView(ivPick, layoutParam)
        layoutParam = LayoutParams(0, LayoutParams.WRAP_CONTENT)
        layoutParam.apply {
            topToTop = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
            startToEnd = ivCamera.id
            endToStart = ivPick.id
            marginStart = DimenUtil.dpToPx(2f)
            marginEnd = DimenUtil.dpToPx(2f)
            // Width 0 with constrainedWidth and MATCH_CONSTRAINT_WRAP lets a short hint shrink to
            // its text while a long one is capped at the space between camera and pick;
            // horizontalBias 0 keeps it next to the camera.
            constrainedWidth = true
            matchConstraintDefaultWidth = LayoutParams.MATCH_CONSTRAINT_WRAP
            horizontalBias = 0f
        }
        addView(tvHint, layoutParam)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Remember where the press started
        if (event?.action == MotionEvent.ACTION_DOWN) {
            // Stored in this view's own coordinates; super still receives every event, so normal
            // click handling is unchanged.
            touchDownY = event.y
        }
        return super.onTouchEvent(event)
    }

}
