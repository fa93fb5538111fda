/*
 * Passes each widget broadcast to AppWidgetProvider, then runs the custom reload action through
 * reloadWidgetData and sends anything else to the manager's handleIntent. Each stage runs inside
 * runCatching, so exceptions stay in onReceive, and a failure in the first stage skips the second.
 */
package com.alrivik.feature.appwidget.album

import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent

class AlbumLargeAppWidgetProvider : AppWidgetProvider() {

    override fun onReceive(context: Context, intent: Intent) {
        val isReload = runCatching {
            super.onReceive(context, intent)
            val action = intent.action
            "com.alrivik.feature.appwidget.album.reload" == intent.action
        }.getOrElse { it.message;return }
        runCatching { if(isReload) AlbumLargeAppWidgetManager.getOrCreate().reloadWidgetData()
        else AlbumLargeAppWidgetManager.getOrCreate().handleIntent(intent, this) }.getOrElse {
            it.message
        }
    }
}
