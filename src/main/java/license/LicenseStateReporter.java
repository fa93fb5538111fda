package license;

import android.app.Activity;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatDef;

import java.util.HashMap;

/**
 * Reports that the app came to the front or went to the back while it runs in the basic mode
 * (no accepted licence agreement), and whether the user chose that mode by declining.
 */
public final class LicenseStateReporter {

    private LicenseStateReporter() {
    }

    public static void report(Activity activity, boolean foreground, boolean basicModeSelected) {
        HashMap<String, String> params = StatAgent.createParams();
        params.put("state", foreground ? "foreground" : "background");
        params.put("basic_mode_selected", basicModeSelected ? "1" : "0");
        if (activity != null) {
            params.put("page", activity.getClass().getSimpleName());
        }
        StatAgent.onEvent(StatDef.Priority.IMPORTANT, "license", "basic_mode_state", params);
    }
}
