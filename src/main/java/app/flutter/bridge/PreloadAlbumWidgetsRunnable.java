/*
 * Starts the story image preload for the album home screen widgets. It asks four widget managers
 * in turn whether a widget of theirs is installed and lets the first match preload with the tag
 * widget. If the middle-size manager reported no widget of its own, that manager also preloads
 * with the tag widget_init. The force flag is passed unchanged to every preload call.
 */
package app.flutter.bridge;

import android.util.Log;

import com.alrivik.feature.appwidget.album.AlbumMiddleAppWidgetManager;
import com.alrivik.feature.appwidget.album.AlbumSmallAppWidgetManager;
import com.alrivik.feature.appwidget.album.BaseAlbumAppWidgetManager;
import com.alrivik.feature.appwidget.albumwall.AlbumStoryWidgetManager;
import com.alrivik.feature.appwidget.albumwall.AlbumWallStoryWidgetManager;

public final class PreloadAlbumWidgetsRunnable implements Runnable {

    public final boolean force;

    public PreloadAlbumWidgetsRunnable(boolean force) {
        this.force = force;
    }

    @Override
    public final void run() {
        AlbumMiddleAppWidgetManager.Companion companion = AlbumMiddleAppWidgetManager.Companion;
        try {
            // This is captured once before the loop; only the middle manager's answer decides the
            // widget_init fallback below.
            boolean hasAlbumOrStoryWidgetInstalled = companion.getInstance().hasAlbumOrStoryWidgetInstalled();
            // The managers are checked in this order: middle, small, story, wall story.
            BaseAlbumAppWidgetManager[] managers = new BaseAlbumAppWidgetManager[]{companion.getInstance(),
                    AlbumSmallAppWidgetManager.Companion.getInstance(), AlbumStoryWidgetManager.Companion.getInstance(),
                    AlbumWallStoryWidgetManager.Companion.getInstance()};
            // only the first manager with an installed widget preloads
            for (BaseAlbumAppWidgetManager baseAlbumAppWidgetManager : managers) {
                if (baseAlbumAppWidgetManager.hasAlbumOrStoryWidgetInstalled()) {
                    baseAlbumAppWidgetManager.preDownloadStoryImages(this.force, "widget");
                    break;
                }
            }
            // For example, if the middle widget is missing but a small one is installed, small
            // preloads with widget and middle also preloads with widget_init. If no widget is
            // installed anywhere, only the widget_init preload runs.
            if (!hasAlbumOrStoryWidgetInstalled) {
                companion.getInstance().preDownloadStoryImages(this.force, "widget_init");
            }
        } catch (Exception e) {
            // Any exception ends the whole run, so later managers and the fallback are skipped and
            // the error is only logged.
            Log.e("CloudDrivePlugin", "preDownloadStoryImages error: " + e.getMessage());
        }
    }
}
