/*
 * Reports a node as loaded, with the flag false, to the provided node-loaded listener.
 */
package com.brarelor.panel.resource

import com.bririlin.kmp_ai_studio.http.data.NodeWrapper

internal suspend fun <T : Any?> FlatResourceViewModel<T>.addParentHistory(nodeWrapper: NodeWrapper?) {
    this.onLoadedCallback(nodeWrapper, false, callbacks.provideNodeLoadedListener());
}
