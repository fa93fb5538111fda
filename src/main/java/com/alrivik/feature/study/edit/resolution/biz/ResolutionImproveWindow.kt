/*
 * Builds the resolution improvement page in a vertical stack: the image layer, the free-count tip
 * and the bottom panel. A loading overlay spans the whole layer container. The panel's filter taps
 * go to onFilterClick, which retries the filter through the view model. The panel's cancel action
 * clears the filter in the view model. The view model's loading LiveData shows and hides the
 * overlay. The page image is decoded off the main thread and then shown in the image layer.
 */
package com.alrivik.feature.study.edit.resolution.biz

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Message
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.alrivik.feature.study.edit.resolution.manager.SecondaryPageOpenParam
import com.alrivik.feature.study.edit.view.Level3BottomPanel
import com.alrivik.feature.study.edit.view.filter.FilterUIConfig
import com.ucweb.common.util.thread.ThreadManager

/**
 * The resolution improvement page: the page image on top, the free-count tip and the filter panel
 * below, and the processing overlay while an edit runs. Close and confirm of the panel go to the
 * presenter through the view model's queues (processingQueue closes, abandonedQueue submits).
 */
@SuppressLint("ViewConstructor")
class ResolutionImproveWindow(
    context: Context,
    private val openParam: SecondaryPageOpenParam,
    private val presenter: ResolutionImprovePresenter,
    private val viewModel: ResolutionImproveViewModel
) : IResolutionImproveWindow(context) {

    private val operateView = ResolutionImproveOperateView(context)
    private val freeCountView = ResolutionImproveFreeCountView(context)
    private val loadingView = ResolutionImproveProcessLoadingView(context)
    private val bottomPanel: ResolutionImproveBottomPanel

    override val layer: View
        get() = operateView

    override val bottomLayout: View
        get() = bottomPanel

    init {
        setEnableSwipeGesture(false)
        // Both panel lambdas turn the tapped item's filter type into a FilterUIConfig with a null
        // second value. The first lambda ignores its third argument.
        bottomPanel = ResolutionImproveBottomPanel(
            context,
            openParam,
            viewModel,
            { item, confirmed, _ -> onFilterClick(FilterUIConfig(item.filterType, null), confirmed) },
            { item -> viewModel.cancelFilter(FilterUIConfig(item.filterType, null)) }
        )
        bottomPanel.setCallback(object : Level3BottomPanel.BottomPanelCallback {
            // Yes and no of the panel do nothing on this page.
            override fun onYes() {
            }

            override fun onNo() {
            }

            override fun onClose() {
                // The posted value is null. The post itself is the signal.
                viewModel.processingQueue.post(null)
            }

            override fun onConfirm() {
                // The panel's selection is confirmed first, in the same call, before the submit
                // signal is posted.
                bottomPanel.confirmSelection()
                viewModel.abandonedQueue.post(null)
            }
        })

        val container = LinearLayout(context)
        container.orientation = LinearLayout.VERTICAL
        // A zero height with weight 1 gives the image all the height the tip and the panel leave.
        // For example, a 2000 px container with an 80 px tip and a 500 px panel leaves 1420 px for
        // the image.
        container.addView(operateView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f))
        container.addView(freeCountView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.END })
        container.addView(bottomPanel, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        getLayerContainer().addView(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Added after the container, so it draws above it and covers the full area. It stays
        // hidden until loading turns true.
        getLayerContainer().addView(loadingView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        loadingView.hide()

        // The observers are tied to the presenter's lifecycle owner, so LiveData stops delivering
        // to them once that owner is destroyed.
        val owner = presenter.pelteZaOwner
        freeCountView.bindViewModel(viewModel, owner)
        viewModel.loadingLiveData.observe(owner, Observer { loading ->
            if (loading == true) {
                loadingView.show()
                loadingView.startFakeProgress()
            } else {
                loadingView.stopFakeProgress()
                loadingView.hide()
            }
        })
        // Cancelling the overlay posts false. The observer above then stops the progress and hides
        // the overlay on the main thread.
        loadingView.setCancelListener { viewModel.loadingLiveData.postValue(false) }
        loadPageImage()
    }

    private fun onFilterClick(filter: FilterUIConfig, confirmed: Boolean) {
        // A tap on a filter that is already confirmed does nothing.
        if (confirmed) {
            return
        }
        // The second argument is true only when the last error state is true; null counts as
        // false.
        viewModel.retryFilter(filter, viewModel.errorLiveData.value == true)
    }

    /** Shows the page's enhanced image (its local file, else the original's). */
    private fun loadPageImage() {
        // If there is no page model, or neither image has a path, nothing is shown.
        val pageModel = openParam.session.page?.pageModel ?: return
        val path = pageModel.enhancedImage?.path ?: pageModel.originalImage?.path ?: return
        ThreadManager.execute {
            // This runs on a background thread. If decoding fails it returns null, and the layer
            // stays empty.
            val bitmap = BitmapFactory.decodeFile(path) ?: return@execute
            // The bitmap is set on the main thread. setImageBitmap also refits the matrix to the
            // new image.
            ThreadManager.postMain { operateView.setImageBitmap(bitmap) }
        }
    }

    /** Notifications the controller passes on (membership changes reach the pay manager). */
    fun handleNotification(msgId: Int, msg: Message?) {
        // The message is passed to the presenter unchanged.
        presenter.dispatchMessage(msgId, msg)
    }
}
