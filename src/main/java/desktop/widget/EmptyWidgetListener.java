/*
 * Implements WidgetAddListener with empty bodies, so result, add-start, add-finish and stat
 * callbacks are all accepted and ignored. The dialog and image callbacks passed in are never
 * invoked here.
 */
package desktop.widget;

import com.bririlin.desktop_widget.config.WidgetAddConfig;

import java.util.HashMap;

import widget.ImageLoadCallback;
import widget.WidgetAddListener;
import widget.WidgetDialogCallback;

public class EmptyWidgetListener implements WidgetAddListener {
    @Override
    public void onResult(String packageName, ImageLoadCallback callback) {
    }

    @Override
    public void onAddStart(WidgetAddConfig config, WidgetDialogCallback callback) {

    }

    @Override
    public void onAddFinish(WidgetAddConfig config, WidgetDialogCallback callback) {

    }

    @Override
    public void onStat(String eventID, String arg1, String arg2, HashMap<String, String> map) {

    }
}
