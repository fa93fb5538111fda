package metadata;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** Reads the meta-data an activity declares in the manifest. */
public final class ActivityMetaDataHelper {

    private ActivityMetaDataHelper() {
    }

    /** The activity's manifest meta-data; null when it has none or it cannot be read. */
    public static Bundle get(Activity activity) {
        if (activity == null) {
            return null;
        }
        try {
            ActivityInfo info = activity.getPackageManager()
                    .getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }
}
