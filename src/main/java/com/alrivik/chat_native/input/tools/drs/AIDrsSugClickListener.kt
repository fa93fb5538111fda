/*
 * Forwards clicks on suggestion items from the adapter to the owning AIDrsView's click lambda.
 */
package com.alrivik.chat_native.input.tools.drs

class AIDrsSugClickListener(private val drsView: AIDrsView): DRSSugAdapter.DRSSugItemClickListener {
    override fun onItemClick(sugItem: DRSSugItem) {
        drsView.sugItemClickListener.invoke(sugItem)
    }
}
