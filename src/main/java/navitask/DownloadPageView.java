package navitask;

import com.alrivik.feature.navigation.NavigationStat;

import java.util.Map;

/**
 * Reports how long the navigation took to load, posted by NavigationStat.statNaviLoadEnd with the
 * cost it measured ("cost_time", in ms).
 */
public final class DownloadPageView implements Runnable {
    private final Map<String, String> params;

    public DownloadPageView(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public void run() {
        String cost = params != null ? params.get("cost_time") : null;
        if (cost == null) {
            return;
        }
        try {
            NavigationStat.statNaviLoadCostTime(Long.parseLong(cost));
        } catch (NumberFormatException ignored) {
            // Not a cost: nothing to report.
        }
    }
}
