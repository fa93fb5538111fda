/*
 * Two-argument callback that logs the action using the constructor's manager tag, then calls
 * resetWidgetState on the manager passed in.
 */
package com.alrivik.feature.appwidget.album

import app.widget.WidgetLogger

class RefreshAllWidgetsCallback(
    val manager: BaseAlbumAppWidgetManager,
) : function.TwoArgFunction<BaseAlbumAppWidgetManager, String, Unit> {
    override fun invoke(manager: BaseAlbumAppWidgetManager, addAction: String) {
        WidgetLogger.appendLog(
            "${this.manager.logTag},refreshAllInstalledAlbumWidgets: refreshing $addAction"
        )
        // This resets the manager passed as an argument, not the constructor's manager.
        manager.resetWidgetState()
    }
}
