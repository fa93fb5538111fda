package recovery;

import android.content.Context;

import fv2.PreferenceStore;

/**
 * Bookkeeping of the scan home's recovery offer: the id of the record last shown to the user.
 */
public final class RecoveryHelper {

    private static final String KEY_LAST_SHOWN = "sk_home_recovery_last_shown_id";

    private RecoveryHelper() {
    }

    public static void onRecoveryShown(Context context, String recoveryId) {
        PreferenceStore.putString(KEY_LAST_SHOWN, recoveryId != null ? recoveryId : "");
    }

    /** The id of the record last offered; empty when none was. */
    public static String getLastShownId() {
        return PreferenceStore.getString(KEY_LAST_SHOWN, "");
    }
}
