package bizutil;

import app.syneto.VisualResultStat;

/**
 * The label a business carries in the asset stats: the camera_entry value the visual result stats
 * map the business name to.
 */
public final class BizLabelUtil {

    private BizLabelUtil() {
    }

    public static String getLabel(String bizName) {
        return VisualResultStat.buildStatParamsWithExtra(bizName, null).get("camera_entry");
    }
}
