package launch;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the launch bundle of an entry activity: the meta-data its manifest entry declares, which
 * goes along to the browser activity as the "META DATA" bundle.
 */
public final class BundleHelper {

    private BundleHelper() {
    }

    /** The meta-data of the component the activity was started as, or null when it has none. */
    public static Bundle getLaunchBundle(Activity activity) {
        try {
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
