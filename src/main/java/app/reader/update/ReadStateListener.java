/*
 * Told, after a non-cloud load when the switch is on, whether the load returned data.
 */
package app.reader.update;

import locator.BaseCallback;

public interface ReadStateListener extends BaseCallback {

    void onLoadFinished(boolean isSuccess);
}
