package navitask;

import com.alrivik.feature.navigation.NavigationStat;
import com.alrivik.feature.navigation.view.WidgetInfo;

import java.util.List;

/**
 * Reports the add of each icon of a list (NavigationStat.statWidgetListAdd) off the calling
 * thread: icons a CMS operation added count as operation adds, the others as the user's.
 */
public final class WidgetListAddStatTask implements Runnable {
    private final List<WidgetInfo> widgets;
    private final boolean fromCms;
    private final String cmsDataId;

    public WidgetListAddStatTask(List<WidgetInfo> widgets, boolean fromCms, String cmsDataId) {
        this.widgets = widgets;
        this.fromCms = fromCms;
        this.cmsDataId = cmsDataId;
    }

    @Override
    public void run() {
        if (widgets == null) {
            return;
        }
        for (WidgetInfo widget : widgets) {
            if (widget != null) {
                NavigationStat.statWidgetAdd(widget, !fromCms, cmsDataId, widget.getExtendInfo("cms_mid"));
            }
        }
    }
}
