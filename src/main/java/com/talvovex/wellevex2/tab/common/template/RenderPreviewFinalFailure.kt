/*
 * Signals a final preview failure by invoking onFailure once, on the caller's thread.
 */
package com.talvovex.wellevex2.tab.common.template

internal fun renderPreviewFinalFailure(onFailure: () -> Unit) {
    onFailure()
}
