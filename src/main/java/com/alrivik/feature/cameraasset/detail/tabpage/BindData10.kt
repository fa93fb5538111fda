package com.alrivik.feature.cameraasset.detail.tabpage

class BindData10(private val page: ImageTabPage) {
    suspend operator fun invoke() {
        // The event flow never completes, so collecting it does not return.
        page.viewModel.eventFlow().collect { event ->
            event.getContentIfNotHandled()?.let { action ->
                page.onEventReceived(action)
            }
        }
    }
}
