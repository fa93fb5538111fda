/*
 * Gives the shared shortcut-widget base class the fixed ids, names and default deep link of the
 * cloud drive 1x1 widget, from one lazily created instance.
 */
package clouddrivewidget;

import android.annotation.SuppressLint;

import widgetbase.ShortcutWidgetManager;

/**
 * The cloud drive 1x1 shortcut: opens the cloud drive home (the same link as the search-with-tools widget's cloud drive slot).
 */
public class CloudDriveWidgetManager extends ShortcutWidgetManager {
    @SuppressLint("StaticFieldLeak")
    private static volatile CloudDriveWidgetManager instance;

    private CloudDriveWidgetManager() {
    }

    /**
     * Double-checked locking: the volatile field lets a thread outside the lock see a fully built
     * instance, and the second null check inside the lock stops two threads from each creating
     * one.
     */
    public static CloudDriveWidgetManager getInstance() {
        if (instance == null) {
            synchronized (CloudDriveWidgetManager.class) {
                if (instance == null) {
                    instance = new CloudDriveWidgetManager();
                }
            }
        }
        return instance;
    }

    @Override
    protected String getWidgetTypeId() {
        return "widget_cloud_alvania_1x1";
    }

    @Override
    protected String getWidgetName() {
        return "cloud_alvania";
    }

    @Override
    protected String getDataKey() {
        return "cloud_alvania";
    }

    @Override
    protected String getStatType() {
        return "cloud_alvania_1x1";
    }

    @Override
    protected String getDefaultDeeplink() {
        // The qk_params value is percent-encoded JSON that opens the home page without animation
        // and tags the entry as "appdesktop_card".
        return "https://www.browser.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main&qk_params=%7B%22statParams%22:%7B%22entry%22:%22appdesktop_card%22%7D,%22flutter_view_mode%22:%7B%22immerse%22:true%7D,%22params%22:%7B%22pageType%22:%22home%22%7D,%22window_mode%22:%7B%22anim_mode%22:%22noanim%22%7D%7D";
    }
}
