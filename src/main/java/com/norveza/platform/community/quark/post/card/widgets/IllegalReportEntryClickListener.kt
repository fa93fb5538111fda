/*
 * Handles taps on the header's report entry. A tap is ignored when the entry is not shown or no
 * post is bound. Otherwise it tracks the feedback click and opens the report dialog with the
 * header's statParams and statPage. When a report action happens, the dialog callback passes the
 * post to the header's actionCallback.
 */
package com.norveza.platform.community.quark.post.card.widgets

import android.view.View
import app.community.style.PostTrackUtils
import com.norveza.platform.community.quark.post.post.report.widget.ReportActionListener
import com.norveza.platform.community.quark.post.post.report.widget.ReportDialogLauncher
import com.norveza.platform.framework.util.ClickUtils

class IllegalReportEntryClickListener(private val headerView: CircleHeaderView) : View.OnClickListener {
    override fun onClick(v: View) {
        // isShown is false if the entry or any ancestor is not visible, so taps on a hidden entry
        // are dropped.
        if (!ClickUtils.isFastClick() || !headerView.illegalReportEntry.isShown) {
            return
        }
        val postInfo = headerView.postInfo ?: return
        PostTrackUtils.trackFeedbackClick(headerView.statPage, postInfo, headerView.statParams)
        ReportDialogLauncher.show(
            headerView.context,
            headerView.statParams,
            headerView.statPage,
            postInfo,
            ReportDialogCallback(this)
        )
    }

    private class ReportDialogCallback(private val listener: IllegalReportEntryClickListener) :
        ReportActionListener {
        /**
         * Captured when the callback is built inside onClick, just before the dialog opens.
         */
        private val reportedPost = listener.headerView.postInfo

        override fun onReportAction() {
            // Passes the post captured when the dialog opened, so a rebind in between
            // does not change which post is reported.
            val callback = listener.headerView.actionCallback
            // The callback is read when the action happens, so a listener set after the dialog
            // opened is used; if none is set, nothing happens.
            if (callback != null) {
                callback.onPostReported(reportedPost)
            }
        }
    }
}
