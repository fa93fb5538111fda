/*
 * A full-width ConstraintLayout bar pinned to the top of a FrameLayout parent, with 20dp side
 * margins, sitting below the status bar. A back icon is built and indexProvider defaults to 0 at
 * construction. The share and more icons start null, and moreWithOutCloudDrive creates the more
 * icon and constrains it to the parent.
 */
package com.alrivik.feature.quamera.photoviewer.universalize.ui

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import appcontext.AppContextHolder
import app.util.BarHeightUtils
import util.DimenUtil

class TopBar() : ConstraintLayout(AppContextHolder.getContext()) {
    var back: CloseIcon
    var indexProvider: () -> Int
    var share: ShareBtn? = null
    var more: MoreIcon? = null

    init {
        layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        ).apply {
            gravity = Gravity.TOP
            marginStart = DimenUtil.dpToPx(20)
            marginEnd = DimenUtil.dpToPx(20)
            // Using the status bar height as the top margin places the bar just below the system
            // status bar.
            topMargin = BarHeightUtils.getStatusBarHeight()
        }
        back = CloseIcon.BUILDER.build {
        }
        indexProvider = { 0 }
    }


    fun moreWithOutCloudDrive(size: Int = 0) {
        val icon = MoreIcon.BUILDER.createWithIndex(size)
        more = icon
        // The cast requires the icon from createWithIndex to already carry
        // ConstraintLayout.LayoutParams, or this line throws ClassCastException.
        val params = icon.layoutParams as ConstraintLayout.LayoutParams
        // anchor the icon to the parent layout
        params.topToTop = 0
        params.bottomToBottom = 0
        params.endToEnd = 0
        icon.layoutParams = params
    }


}
