package com.talvovex.wellevex2.tab.common.template

/**
 * renderPreviewFailureOnError function. Reports a failed preview render.
 * @param onFailure () -> Unit
 */
internal fun renderPreviewFailureOnError(onFailure: () -> Unit) {
    // Called on the main thread when resolving or rendering throws.
    onFailure()
}
