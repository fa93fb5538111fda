package com.alrivik.base.kmp

import analytics.EventSender

/**
 * The shared code's event sender: a deeplink message opens the link (see [KmpWebNavigator]); an
 * event is reported as a stat (see [KmpStatReporter]), its values as text.
 */
class KmpEventSender : EventSender {

    private val navigator = KmpWebNavigator()
    private val stats = KmpStatReporter()

    override fun sendMessage(message: String) {
        if (message.isNotEmpty()) {
            navigator.loadUrl(message)
        }
    }

    override fun sendEventWithParams(message: String, params: Map<String, *>) {
        val values = HashMap<String, String>(params.size)
        for ((key, value) in params) {
            if (value != null) {
                values[key] = value.toString()
            }
        }
        stats.sendStat(message, values)
    }
}
