package app.model;

import android.app.Activity;

/**
 * Given the activity a host-side helper works in, once the activity is available.
 */
public interface ActivityListener {
    void attachActivity(Activity activity);
}
