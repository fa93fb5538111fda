/*
 * Reports a failed preview render by calling onFailure at once and doing nothing else.
 */
package com.talvovex.wellevex2.tab.common.template

internal fun renderPreviewFallback(onFailure: () -> Unit) {
    onFailure()
}
