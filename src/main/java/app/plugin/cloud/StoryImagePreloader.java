/*
 * Runnable that triggers story image pre-downloads for album widgets. Four widget managers are
 * checked in a fixed order, and the first that reports an installed widget gets a pre-download
 * tagged widget. The small album manager also gets one tagged widget_init whenever it reports no
 * installed widget. The refresh flag is passed unchanged to each call, and any exception is logged
 * instead of thrown.
 */
package app.plugin.cloud;

import android.util.Log;

import com.alrivik.feature.appwidget.album.AlbumMiddleAppWidgetManager;
import com.alrivik.feature.appwidget.album.AlbumSmallAppWidgetManager;
import com.alrivik.feature.appwidget.album.BaseAlbumAppWidgetManager;
import com.alrivik.feature.appwidget.albumwall.AlbumStoryWidgetManager;
import com.alrivik.feature.appwidget.albumwall.AlbumWallStoryWidgetManager;

/**
 * Preloads story images for the album app widgets.
 */
public final class StoryImagePreloader implements Runnable {
    public final boolean refresh;

    public StoryImagePreloader(boolean refresh) {
        this.refresh = refresh;
    }

    @Override
    public final void run() {
        try {
            // Holds whether the small album widget is installed, read once before the loop; it
            // decides the widget_init call below.
            boolean isEmpty = AlbumSmallAppWidgetManager.Companion.getInstance().hasCurrentWidgetInstalled();
            // The order is small, middle, story, then wall story. For example, with only middle
            // and wall story installed, just middle is pre-downloaded in the loop.
            BaseAlbumAppWidgetManager[] albums = {
                    AlbumSmallAppWidgetManager.Companion.getInstance(),
                    AlbumMiddleAppWidgetManager.Companion.getInstance(),
                    AlbumStoryWidgetManager.Companion.getInstance(),
                    AlbumWallStoryWidgetManager.Companion.getInstance()
            };
            // Only the first manager that has a widget is refreshed.
            for (BaseAlbumAppWidgetManager widget : albums) {
                if (widget.hasCurrentWidgetInstalled()) {
                    widget.preDownloadStoryImages(this.refresh, "widget");
                    break;
                }
            }

            // This runs when no small widget is installed, so the small manager is called even if
            // another manager already got a pre-download. When a small widget is installed, only
            // the loop's call happens.
            if (!isEmpty) {
                AlbumSmallAppWidgetManager.Companion.getInstance().preDownloadStoryImages(this.refresh, "widget_init");
            }
        } catch (Exception e) {
            // An exception from any manager call skips the remaining steps and is only written to
            // the Android log.
            Log.e("CloudDrivePlugin", "preDownloadStoryImages error: " + e.getMessage());
        }
    }
}
