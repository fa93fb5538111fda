package com.alrivik.feature.aichat

import cf2.UpgradeManager2
import kotlinx.coroutines.suspendCancellableCoroutine
import ze2.UpgradeTipInfo
import kotlin.coroutines.resume

/**
 * The app update as the chat host offers it: whether a newer version can be installed, and starting
 * its install. Both go through the app's update service.
 */
object UpgradeFuncHelper {

    /** The result of the last check; startUpgrade installs what it offers. */
    @Volatile
    private var lastTip: UpgradeTipInfo? = null

    /** True when the update service offers a newer version; null when it gives no result. */
    suspend fun checkCanUpgrade(): Boolean? {
        val tip = suspendCancellableCoroutine<UpgradeTipInfo?> { cont ->
            UpgradeManager2.getInstance().checkUpgrade(false) { info ->
                if (cont.isActive) {
                    cont.resume(info)
                }
            }
        }
        lastTip = tip
        return tip?.hasNewVersion()
    }

    /** Starts installing the version the last check offered; checks first when none was made. */
    fun startUpgrade() {
        val tip = lastTip
        if (tip != null) {
            UpgradeManager2.getInstance().startUpgrade(tip)
            return
        }
        UpgradeManager2.getInstance().checkUpgrade(true) { info ->
            lastTip = info
            UpgradeManager2.getInstance().startUpgrade(info)
        }
    }
}
