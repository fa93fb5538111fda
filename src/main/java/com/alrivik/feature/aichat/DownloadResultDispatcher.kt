/*
 * Fans one download result out to every listener registered so far and then drops them all, so
 * each registration receives a single result.
 */
package com.alrivik.feature.aichat

import com.alrivik.chat.config.download.ChatDownloadResult
import com.alrivik.chat.config.download.DownloadCallback

class DownloadResultDispatcher : DownloadCallback {
    private val listeners = arrayListOf<DownloadCallback>()

    override fun onResult(result: ChatDownloadResult) {
        val list: List<DownloadCallback>
        synchronized(listeners) {
            // The list is copied and cleared under the lock, and callbacks then run outside it, so
            // a callback can call addListener without waiting on the lock.
            list = listeners.toList()
            listeners.clear()
        }
        list.forEach {
            it.onResult(result)
        }
    }

    fun addListener(listener: DownloadCallback) {
        synchronized(listeners) {
            listeners.add(listener)
        }
    }
}
