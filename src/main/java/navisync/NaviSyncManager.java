package navisync;

import android.text.TextUtils;

import com.alrivik.feature.navigation.model.NaviIconCache;
import com.alrivik.feature.navigation.view.WidgetInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * Fetches the icons of synced navigation widgets. A synced widget's icon lives at
 * NaviIconCache.getSyncIconPath(fid); when that file is missing, the widget's icon url is
 * downloaded there once per fid while the request is pending.
 */
public final class NaviSyncManager {
    private static final NaviSyncManager INSTANCE = new NaviSyncManager();

    private final Set<String> pendingFids = new HashSet<>();

    private NaviSyncManager() {
    }

    public static NaviSyncManager getInstance() {
        return INSTANCE;
    }

    public void requestSyncIcon(WidgetInfo widgetInfo) {
        if (widgetInfo == null || TextUtils.isEmpty(widgetInfo.getFid()) || TextUtils.isEmpty(widgetInfo.getIconUrl())) {
            return;
        }
        final String fid = widgetInfo.getFid();
        synchronized (pendingFids) {
            if (!pendingFids.add(fid)) {
                return;
            }
        }
        final NaviIconCache cache = NaviIconCache.getInstance();
        String iconName = cache.getSyncPath(fid);
        NaviIconCache.IconDownloadTask task = cache.new IconDownloadTask(iconName, widgetInfo.getIconUrl(), iconName) {
            @Override
            public void onSuccess(Object result) {
                release(fid);
                super.onSuccess(result);
            }

            @Override
            public void onFailed(String error) {
                release(fid);
                super.onFailed(error);
            }
        };
        task.start();
    }

    private void release(String fid) {
        synchronized (pendingFids) {
            pendingFids.remove(fid);
        }
    }
}
