/*
 * Reports the stages of an upgrade check to a listener: the start, the result together with its
 * response, and a cancellation.
 */
package app.update;

import com.ucweb.upgrade.UpgradeResponse;

public interface UpgradeStateListener {
    /**
     * 开始检查
     */
    void onChecking(boolean fromSystemNotification);

    /**
     * 检查结果回调
     * @param newVersionFound true:有新版本，false：无新版本
     */
    void onCheckResult(boolean newVersionFound, UpgradeResponse upgradeResponse);

    /**
     * 结束检查
     */
    void onCancel();

}
