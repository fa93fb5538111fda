package com.alrivik.feature.searchpage.mellazo

import com.alrivik.feature.searchpage.cms.MellaZoFeatureData

/**
 * Told which option of the AI picture panel's lists the user picked: [onSelect] from the style
 * popup (with its position), [onFeatureAction] from an option list (with the list's sub function).
 * Both are empty by default.
 */
interface MellaZoFeatureCallback {

    fun onSelect(data: MellaZoFeatureData, position: Int) {
    }

    fun onFeatureAction(data: MellaZoFeatureData, subFunction: Int) {
    }
}
