package com.brarelor.panel.resource

private suspend fun applyNodeWrapperRender(
    render: suspend () -> Unit,
    recordOpDes: () -> Unit
) {
    render()
    // Runs only after the suspending render has finished.
    recordOpDes()
}
