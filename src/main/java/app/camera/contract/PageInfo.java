package app.camera.contract;

import java.util.Collections;
import java.util.Map;

public interface PageInfo {
    String getPageName();

    String getSpm();

    /** The page's extra stat properties; a page that has none reports an empty map. */
    default Map<String, String> getExtras() {
        return Collections.emptyMap();
    }
}
