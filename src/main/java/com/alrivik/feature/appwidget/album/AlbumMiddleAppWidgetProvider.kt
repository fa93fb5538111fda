/*
 * Receiver for the middle album widget. The reload action makes AlbumMiddleAppWidgetManager reload
 * widget data, and any other intent goes to its handleIntent. Any Throwable, even one from
 * super.onReceive, is caught and dropped.
 */
package com.alrivik.feature.appwidget.album

import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent

class AlbumMiddleAppWidgetProvider : AppWidgetProvider() {

    override fun onReceive(context: Context, intent: Intent) {
        try {
            super.onReceive(context, intent)
            val isUpdate =
                "com.alrivik.feature.appwidget.album.reload" == intent.action
            try {
                if (isUpdate) {
                    AlbumMiddleAppWidgetManager.instance.reloadWidgetData()
                } else {
                    AlbumMiddleAppWidgetManager.instance.handleIntent(intent, this)
                }
            } catch (e: Throwable) {
                e.message
            }
        } catch (e: Throwable) {
            e.message
        }
    }
}
