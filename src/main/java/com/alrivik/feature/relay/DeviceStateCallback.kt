/*
 * Turns upload state changes for one device row into that row's status text, progress bar and
 * taskState.
 */
package com.alrivik.feature.relay

import android.view.View
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil

internal class DeviceStateCallback(
    val holder: DeviceListAdapter.DeviceViewHolder
) : RelayObserver {

    override fun onStateChanged(state: UploadState) {
        // Once the user has cancelled, every later state is dropped, including Completed and
        // Failed.
        if (holder.taskState === TaskState.CANCEL) return
        if (state is UploadState.UploadIdle) {
            holder.showState(TaskState.IDLE)
        } else if (state is UploadState.UploadStarted) {
            holder.showState(TaskState.START)
        } else if (state is UploadState.Progress) {
            // Progress is capped at 90: a report of 95 shows 90, and the rest is filled by
            // animateToEnd when Completed arrives.
            if (state.percent <= 90) {
                holder.showProgress(state.percent)
            } else {
                holder.showProgress(90)
            }
        } else if (state is UploadState.Completed) {
            // taskState is set before the animation starts, so a tap during it starts a new upload
            // instead of cancelling; the runnable then hides the bar and shows success.
            holder.taskState = TaskState.SUCCESS
            holder.progressBar.animateToEnd(Runnable {
                holder.progressBar.visibility = View.GONE
                holder.showState(TaskState.SUCCESS)
            })
        } else if (state is UploadState.Failed) {
            // FAIL makes the row's next tap pass isFailed true to startUpload.
            holder.taskState = TaskState.FAIL
            holder.showState(TaskState.FAIL)
        } else if (state is UploadState.Start90Animation) {
            // Unlike showProgress, this branch does not set the status view's visibility, only its
            // color and text.
            holder.progressBar.visibility = View.VISIBLE
            holder.progressBar.start90Animation()
            holder.statusView.setTextColor(ResourceUtil.getColor("Default_Grey50"))
            holder.statusView
                .setText(ResourceUtil.getString(R.string.relay_sending))
        }
    }
}
