/*
 * Binds a CloudAssetsPresenter callback to one ManageCloudNavigationWindow, held in a public final
 * field fixed at construction.
 */
package app.cloudsync.ui;

import com.alrivik.feature.cloudsync.cloudassets.ManageCloudNavigationWindow;

public final class ManageWindowPresenterCallback implements com.alrivik.feature.cloudsync.cloudassets.CloudAssetsPresenter.Callback {
    public final ManageCloudNavigationWindow manageWindow;

    public ManageWindowPresenterCallback(ManageCloudNavigationWindow manageWindow) {
        this.manageWindow = manageWindow;
    }
}
