package com.alrivik.feature.aipicvideo

/**
 * Runs block once both flags are set or timeout milliseconds pass. block runs on timeout too.
 */
suspend fun doAfterListsInit(model: MivoViaPanelViewModel, timeout: Long, block: Function0<Unit>) {
    val startTime = System.currentTimeMillis()
    // Busy-waits until both lists are ready or the timeout has passed
    while (true) {
        if (MivoViaPanelViewModel.getListsReadyFlag(model).get() && MivoViaPanelViewModel.getLoadingFlag(model).get()) {
            break
        } else if (System.currentTimeMillis() - startTime <= timeout) {
        } else {
            break
        }
    }
    block.invoke()
}
