/*
 * When run, logs one custom stat event with fixed page, event and argument names, passing the map
 * given at construction as its extra fields.
 */
package navitask;

import com.alrivik.business.stat.StatAgent;

import java.util.Map;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

/** Reports that the navigation started loading, posted by NavigationStat.statNaviLoadStart. */
public final class DownloadPageCallback implements Runnable {
    private final Map<String, String> params;

    /**
     * The map reference is stored as given, so changes made to it before run shows up in the
     * event.
     */
    public DownloadPageCallback(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public void run() {
        StatAgent.onCustom(19999, StatEvent.ofWithArg("Page_home_default", "home_navigation_load_start",
                StrUtil.concat3("8937521", "navi", "navi_load"), "navigation"), params);
    }
}
