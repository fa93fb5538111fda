package ops.download

import android.widget.Toast
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.operations.coral.CoralTask
import com.alrivik.feature.operations.download.LordeRaRewardConfig
import com.alrivik.ui.toast.ToastManager

/**
 * Holds the fast-download reward config and the pending reward tasks.
 */
object RewardManager {

    /**
     * Built once, on first access; the init check, the label and the claim path all read this same
     * instance.
     */
    private val rewardConfig: Lazy<LordeRaRewardConfig?> =
        lazy {
            LordeRaRewardProvider().invoke()
        }

    private val pendingTasks = mutableListOf<CoralTask>()

    init {
        // Runs once, when the object is first used. Members are refreshed only if a config exists,
        // it is enabled and the user is logged in.
        if (rewardConfig.value?.isEnabled == true && AccountManager.getInstance().isLoggedIn()) {
            MemberModel.getInstance().refresh()
        }
    }

    fun getButtonLabel(): String {
        // A null config or blank text gives the default label, so the !! below only runs on a
        // non-null config.
        return if (rewardConfig.value?.buttonText.isNullOrBlank()) {
            "看视频加速"
        } else {
            rewardConfig.value!!.buttonText
        }
    }

    /**
     * Shows a toast when no task is left for today; otherwise reads the first task and the ad config.
     */
    fun claimReward(callback: Callback2?) {
        val taskCount = pendingTasks.size
        if (pendingTasks.isEmpty()) {
            ToastManager.getInstance().showToast("当日权益领取已达上限", Toast.LENGTH_SHORT)
        } else {
            val task = pendingTasks[0]
            val appKey = rewardConfig.value?.adAppKey
            val adSlot = rewardConfig.value?.adSlot
            val timestamp = System.currentTimeMillis()
        }
    }

    interface Callback2 {
    }
}
