/*
 * Builds a vertical, centred, full-width placeholder from the empty-state layout, reports a
 * blank-display statistic each time one is constructed, and gives the layout's upload container a
 * throttled click handler.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.widget

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.bririlin.browser.R
import clouddrive.homestat.CloudHomeStats
import recentfiles.ErrorHandler
import uiutil.setThrottledClickListener

class RecentFileEmptyView(context: Context) : LinearLayout(context) {

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        LayoutInflater.from(context).inflate(R.layout.cd_recent_empty_view, this, true)
        CloudHomeStats.reportBlankDisplay()
        // The !! makes construction throw if the inflated layout has no uploadContainer view.
        findViewById<LinearLayout>(R.id.uploadContainer)!!.setThrottledClickListener(action = ErrorHandler())
    }
}
