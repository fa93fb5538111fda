/*
 * Receiver for the 2x2 album widget. The reload action makes AlbumSmallAppWidgetManager reload
 * widget data, and any other intent goes to its handleIntent. Any Throwable, even one from
 * super.onReceive, is caught and dropped.
 */
package com.alrivik.feature.appwidget.album

import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent

class AlbumAppWidgetProvider : AppWidgetProvider() {

    override fun onReceive(context: Context, intent: Intent) {
        try {
            super.onReceive(context, intent)
            val isUpdate =
                "com.alrivik.feature.appwidget.album.reload" == intent.action
            try {
                if (isUpdate) {
                    AlbumSmallAppWidgetManager.instance.reloadWidgetData()
                } else {
                    AlbumSmallAppWidgetManager.instance.handleIntent(intent, this)
                }
            } catch (e: Throwable) {
                e.message
            }
        } catch (e: Throwable) {
            e.message
        }
    }

}
