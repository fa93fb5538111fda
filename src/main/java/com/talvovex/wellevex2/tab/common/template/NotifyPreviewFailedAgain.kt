package com.talvovex.wellevex2.tab.common.template

import kotlinx.coroutines.CoroutineScope

/**
 * Like notifyPreviewFailed, this only forwards to the caller's failure callback.
 */
private suspend fun CoroutineScope.notifyPreviewFailedAgain(onFailure: () -> Unit) {
    onFailure.invoke()
}
