/*
 * Home-screen provider of the middle-sized album story widget. It matches the same reload action
 * string as AlbumStoryAppWidgetProvider, but it reloads AlbumWallStoryWidgetManager and hands
 * every other broadcast to that manager.
 */
package com.alrivik.feature.appwidget.albumwall

import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent

class AlbumStoryMiddleAppWidgetProvider : AppWidgetProvider() {

    override fun onReceive(context: Context, intent: Intent) {
        try {
            super.onReceive(context, intent)
            val isUpdate =
                "com.alrivik.feature.appwidget.album.reload" == intent.action
            // A failure in the manager is caught here, and a failure in the base dispatch is
            // caught outside, so neither leaves onReceive.
            try {
                if (isUpdate) {
                    AlbumWallStoryWidgetManager.getInstance().reloadWidgetData()
                } else {
                    AlbumWallStoryWidgetManager.getInstance().handleIntent(intent, this)
                }
            } catch (e: Throwable) {
                e.message
            }
        } catch (e: Throwable) {
            e.message
        }
    }
}
