/*
 * Receives the outcome of an upgrade check, flagged when a silent upgrade produced it.
 */
package app.update;

import com.ucweb.upgrade.UpgradeResponse;

public interface UpgradeCallback {
    /**
     * 检查更新结果回调
     */
    void onUpgradeResponse(UpgradeResponse upgradeResponse, boolean isFromSilentUpgrade);
}
