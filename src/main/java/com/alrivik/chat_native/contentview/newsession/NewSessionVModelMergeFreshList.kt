/*
 * Merges multi-scene results only when cloud drive is selected and more than one result arrives.
 */
package com.alrivik.chat_native.contentview.newsession

import qc.paa.PaaResult

internal fun NewSessionVModel.mergeFreshListIfNeeded(freshList: List<PaaResult>) {
    if (isCloudDriveSelected() && freshList.size > 1) {
        mergeMultiScenePaa(freshList)
    }
}
