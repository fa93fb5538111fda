package com.talvovex.wellevex2.tab.common.template

import kotlinx.coroutines.CoroutineScope

/**
 * Invokes the failure callback directly, in this coroutine's current context.
 */
private suspend fun CoroutineScope.notifyPreviewFailed(onFailure: () -> Unit) {
    onFailure.invoke()
}
