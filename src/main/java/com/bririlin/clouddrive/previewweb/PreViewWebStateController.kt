/*
 * Toggles three optional overlay views (loading, network error, file error) around a web page load
 * and sends one result stat event per load attempt. Each show method first returns if destroy()
 * has run and hides the overlays it does not show. showSuccess, showError and showFileError pass
 * the outcome to reportResult, which times it from startTime. Calling reset() before a new load
 * restarts the timer and lets the next outcome be reported again.
 */
package com.bririlin.clouddrive.previewweb

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import androidx.annotation.MainThread
import spm.ParamBuilder
import stat.StatEvent
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.clouddrive.CloudDriveStats
import java.util.concurrent.atomic.AtomicBoolean

/**
 * WebView 状态管理控制器（Loading/Success/Error）
 * - 状态管理：Loading/Success/Error
 * - 状态切换：聚焦三种状态的显示
 */
class PreViewWebStateController(
    private val loadingView: PreViewWebLoadingView?,
    private val errorView: PreViewWebErrorView?,
    private val fileErrorView: PreViewWebFileErrorView?,
    private val fileName: String,
    private val webviewEntry: String
) {

    /**
     * Set by either error method and cleared only by reset(); read through isFailed.
     */
    private var failed = false
    private var retryAction: (() -> Unit)? = null
    private val handler = Handler(Looper.getMainLooper())
    private val destroyed = AtomicBoolean(false)
    /**
     * Posted with a delay by showSuccess; the destroyed check keeps it from touching the view if
     * it runs after destroy().
     */
    private val hideLoadingRunnable = Runnable {
        if (!destroyed.get()) {
            loadingView?.visibility = View.GONE

        }
    }

    private var startTime = SystemClock.elapsedRealtime()
    /**
     * Guards reportResult so only the first outcome after construction or after reset() is sent.
     */
    private val resultReported = AtomicBoolean(false)

    fun destroy() {
        destroyed.set(true)
        // Passing null drops every pending message on this handler, including a delayed
        // hideLoadingRunnable.
        handler.removeCallbacksAndMessages(null)
        retryAction = null
    }

    val isFailed: Boolean
        get() = failed

    fun resetViews() {
        if (destroyed.get()) return
        loadingView?.reset()
        errorView?.refreshTheme()
        fileErrorView?.refreshTheme()
    }

    /**
     * Touches no view; call it before showLoading for a new attempt so timing and reporting start
     * fresh.
     */
    @MainThread
    fun reset() {
        failed = false
        startTime = SystemClock.elapsedRealtime()
        resultReported.set(false)
    }

    fun setRetryAction(action: (() -> Unit)?) {
        retryAction = action
    }

    @MainThread
    fun showSuccess() {
        if (destroyed.get()) return
        errorView?.visibility = View.GONE
        fileErrorView?.visibility = View.GONE
        handler.removeCallbacks(hideLoadingRunnable)
        // On success the loading view stays up for 500 ms instead of hiding at once; removing
        // first keeps a single pending hide, so repeated success calls restart the delay.
        handler.postDelayed(hideLoadingRunnable, 500)
        reportResult(true)
    }

    @MainThread
    fun showError() {
        if (destroyed.get()) return
        failed = true
        errorView?.visibility = View.VISIBLE
        fileErrorView?.visibility = View.GONE
        loadingView?.visibility = View.GONE
        reportResult(false)
    }

    @MainThread
    fun showFileError() {
        if (destroyed.get()) return
        failed = true
        retryAction?.invoke()
        fileErrorView?.visibility = View.VISIBLE
        errorView?.visibility = View.GONE
        loadingView?.visibility = View.GONE
        reportResult(false)
    }

    @MainThread
    fun showLoading() {
        if (destroyed.get()) return
        // Cancels a pending hide so a success from the previous attempt cannot hide the new
        // loading view.
        handler.removeCallbacks(hideLoadingRunnable)
        loadingView?.visibility = View.VISIBLE
        errorView?.visibility = View.GONE
        fileErrorView?.visibility = View.GONE
    }

    private fun reportResult(success: Boolean) {
        // compareAndSet lets only one call through: for example, showError followed by showSuccess
        // on the same attempt reports only "fail".
        if (!resultReported.compareAndSet(false, true)) return

        val start = startTime
        val title = fileName
        val entry = webviewEntry
        // time_cost is elapsed milliseconds as text, for example a start of 1000 and a current
        // time of 3500 gives "2500"; a non-positive start gives "0".
        val timeCost = if (start > 0) {
            (SystemClock.elapsedRealtime() - start).toString()
        } else {
            "0"
        }

        val params = CloudDriveStats.createBaseParams()
        params.putAll(CloudDriveStats.createAccountParams())
        params["result"] = if (success) "success" else "fail"
        params["time_cost"] = timeCost
        params["title"] = title
        params["webview_entry"] = entry

        StatAgent.trackEvent(
            19999,
            StatEvent.create("page_clouddrive_webview", "webview_result", ParamBuilder.build("45987545", "webview", "result")),
            params
        )
    }
}
