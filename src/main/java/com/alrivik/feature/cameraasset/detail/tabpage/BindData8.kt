/*
 * Mirrors each isCertificates value onto the page, then tells the presenter about the change.
 */
package com.alrivik.feature.cameraasset.detail.tabpage

import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import kotlinx.coroutines.flow.map

class BindData8(private val page: ImageTabPage) {
    suspend operator fun invoke() {
        FlowCollectHelper.collect(page.viewModel.stateFlow().map { it.isCertificates }) { newVal ->
            page.certificatesMode = newVal
            // The field is written first, so page.certificatesMode already holds newVal while
            // onCertificatesModeChanged runs.
            page.presenter.onCertificatesModeChanged(newVal)
        }
    }
}
