/*
 * Binds a CloudAssetsController callback to one ManageCloudNavigationWindow, held in a public
 * final field fixed at construction.
 */
package app.cloudsync.ui;

import com.alrivik.feature.cloudsync.cloudassets.ManageCloudNavigationWindow;

public final class ManageWindowControllerCallback implements com.alrivik.feature.cloudsync.cloudassets.CloudAssetsController.Callback {
    public final ManageCloudNavigationWindow manageWindow;

    public ManageWindowControllerCallback(ManageCloudNavigationWindow manageWindow) {
        this.manageWindow = manageWindow;
    }
}
