package app.video.effect;

import android.text.TextUtils;

import cms.CmsConfig;

/**
 * Which devices may use the video enhancement: the CMS lists of device models always allowed and
 * never allowed, and the memory (in MB) a device not on either list needs.
 */
class BackupStats {

    private BackupStats() {
    }

    boolean isInAllowList(String model) {
        return isListed(CmsConfig.getString("intelligent_cinema_device_allow_list", ""), model);
    }

    boolean isInForbidList(String model) {
        return isListed(CmsConfig.getString("intelligent_cinema_device_forbid_list", ""), model);
    }

    /** The memory a device needs, in MB; 6 GB unless the CMS sets another. */
    long getMemoryThreshold() {
        try {
            return Long.parseLong(CmsConfig.getString("intelligent_cinema_memory_threshold", "6144").trim());
        } catch (NumberFormatException e) {
            return 6144L;
        }
    }

    /** A comma-separated list holds the model, compared ignoring case. */
    private static boolean isListed(String list, String model) {
        if (TextUtils.isEmpty(list) || TextUtils.isEmpty(model)) {
            return false;
        }
        for (String item : list.split(",")) {
            if (model.trim().equalsIgnoreCase(item.trim())) {
                return true;
            }
        }
        return false;
    }

    /** The shared device filter the controller keeps as its BackupStats. */
    static final class ActionRunner extends BackupStats {

        private static final ActionRunner sInstance = new ActionRunner();

        private ActionRunner() {
        }

        static ActionRunner getInstance() {
            return sInstance;
        }
    }
}
