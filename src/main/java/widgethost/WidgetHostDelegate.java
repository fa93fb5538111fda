package widgethost;

import com.bririlin.desktop_widget.config.WidgetAddConfig;

import java.util.HashMap;

/**
 * The app side the home-screen widget code calls back into: loading an image, reporting a stat,
 * and the guide dialogs for adding a widget and for the permission it needs.
 */
public interface WidgetHostDelegate {

    void loadImage(String imageUrl, ImageLoadCallback callback);

    void onStat(String category, String action, String label, HashMap<String, String> params);

    void showAddGuideDialog(WidgetAddConfig addConfig, WidgetAddCallback addCallback);

    void showPermissionGuideDialog(WidgetAddConfig addConfig, WidgetAddCallback addCallback);
}
