/*
 * Stand-in for the device vendor's app boost service that PushController asks for when the app
 * returns to the foreground on some devices; no public registry serves it. Without the vendor
 * service there is nothing to raise, so a boost request is only logged.
 */
package boost;

import android.util.Log;

public class AppQuickBooster {

    public void boost(int level) {
        Log.d("AppQuickBooster", "boost " + level + ": no vendor boost service");
    }
}
