/*
 * Applies an image-size pick from the feature list to the panel view model and refreshes the
 * function list; the id is not written to the key-value store.
 */
package com.alrivik.feature.aipicvideo

import com.alrivik.feature.searchpage.mellazo.MellaZoFeatureListener
import com.alrivik.feature.searchpage.cms.MellaZoFeatureData

class MivoViaImageSelectCallback(
    private val viewModel: MivoViaPanelViewModel
) : MellaZoFeatureListener {

    override fun onFeatureSelected(
        data: MellaZoFeatureData,
        fromWhere: Int
    ) {
        viewModel.setSizeId(data.id)
        viewModel.refreshFuncList()
    }

}
