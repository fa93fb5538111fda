package navitask;

import com.alrivik.feature.navigation.NavigationStat;
import com.alrivik.feature.navigation.view.WidgetInfo;

/** Sends the exposure of a navigation icon off the calling thread (NavigationStat.statWidgetInBackground). */
public final class BackupManager implements Runnable {
    private final WidgetInfo widgetInfo;

    public BackupManager(WidgetInfo widgetInfo) {
        this.widgetInfo = widgetInfo;
    }

    @Override
    public void run() {
        NavigationStat.statWidgetShow(widgetInfo);
    }
}
