/*
 * Counts down asset package installations through an int array shared with
 * CaptionAssetController.installAssetPackages, which sets the starting count and also lowers it
 * itself. Each finished installation lowers the count, whatever its error code. The one that
 * reaches zero runs the completion callback, if there is one, and detaches this listener from the
 * package manager.
 */
package app.caption.edit;

import com.meicam.effect.sdk.NvsAssetPackageManager;

class AssetPackageInstallListener implements NvsAssetPackageManager.AssetPackageManagerCallback {
    final int[] installedCounter;
    final CaptionAssetController.InstallCallback onComplete;
    final NvsAssetPackageManager assetPackageManager;

    AssetPackageInstallListener(CaptionAssetController controller,
                                final int[] installedCounter,
                                CaptionAssetController.InstallCallback complete,
                                NvsAssetPackageManager assetPackageManager) {
        this.installedCounter = installedCounter;
        this.onComplete = complete;
        this.assetPackageManager = assetPackageManager;
    }

    @Override
    public void onFinishAssetPackageUpgrading(String s, String s1, int i, int i1) {
        
    }

    @Override
    public void onFinishAssetPackageInstallation(String assetPackageId, String assetPackagePath, int assetType, int errorCode) {
        if (--installedCounter[0] == 0) {
            if (onComplete != null) {
                onComplete.onInstalled();
            }
            assetPackageManager.setCallbackInterface(null);
        }
    }
}
