/*
 * Decides whether two tips, an experience tip and a run-out tip, may be shown, and tracks a count
 * of remaining rights behind them. requestRights sends a rights request at most once until
 * reset(), and the count it relies on is held through setRemainingRights and reset. tryShowExpTip
 * and tryShowRunOutTip check the lazily loaded CMS config, login and membership state, and
 * counters persisted in KeyValueStore before posting a main-thread task. consumeRights posts a
 * consume request. The text getters turn missing config strings into empty ones.
 */
package app.clouddrive.aitip

import app.clouddrive.api.RequestHeaders
import fv2.KeyValueStore
import com.alibaba.fastjson.JSONObject
import com.uc.base.net.unet.quick.Http
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.video.player.resolution.AIResolutionTipCmsData
import com.ucweb.common.util.thread.ThreadManager
import java.util.UUID

object AiResolutionTipManager {

    interface RightsCallback {
        fun onSuccess()
        fun onFailure(code: Int, message: String?)
    }

    /**
     * Holds the count of rights left. Here only setRemainingRights and reset write it, and zero or
     * less counts as none.
     */
    @Volatile private var remainingRights: Int = 0
    /**
     * Set before the request is sent, so repeated requestRights calls do not issue another one.
     * Only reset clears it.
     */
    @Volatile private var rightsRequested = false

    /**
     * Built once, on first access, by VipErrorCodesSupplier. lazy accepts that object as its
     * initializer because it implements () -> Set<Int>.
     */
    val blockedCodes: Set<Int> by lazy(VipErrorCodesSupplier())

    fun notifyFailure(callback: RightsCallback, code: Int, msg: String?) {
        ThreadManager.post(2) { callback.onFailure(code, msg) }
    }
    // CMS 配置，首次访问时懒加载，后续直接复用
    private val tipConfig: AIResolutionTipCmsData by lazy(AiResolutionTipConfigSupplier())

    fun setRemainingRights(count: Int) { remainingRights = count }

    private fun buildUrl(path: String): String {
        val base = CloudDriveHelper.getEnv().apiHost + path
        return CloudDriveHelper.signUrl(base + "?uc_param_str=dtmtutpcsnnnvebipfdnprfr")
    }

    fun requestRights() {
        // Each early return skips the request: the config is disabled, a request was already made,
        // the user is logged out, or the user is already a member.
        if (!tipConfig.enable) return
        if (rightsRequested) return
        if (!AccountManager.getInstance().isLoggedIn()) return
        if (MemberModel.getInstance().isMember()) return
        rightsRequested = true
        Http.get(buildUrl("/1/clouddrive/wv_super/rights"))
            .addHeaders(RequestHeaders.create())
            .enqueue(BookShelfFeedLoadCallback())
    }

    fun tryShowExpTip(): Boolean {
        val config = tipConfig
        // Both stored values default to zero, so a user with no stored values counts as having
        // shown nothing, and the last-show time passes the interval check.
        val showCount = KeyValueStore.getInt("web_video_ai_resolution_tip_show_count", 0)
        val lastShowTime = KeyValueStore.getLong("web_video_ai_resolution_tip_show_time", 0L)
        // The interval is scaled before the comparison. With tipShowInterval 2 the threshold is
        // 172,800,000, and a tip shown exactly that long ago still blocks because the test uses
        // <=.
        if (!config.enable || !hasRemainingRights() || showCount >= config.maxShowCount ||
            System.currentTimeMillis() - lastShowTime <= config.tipShowInterval * 86400000 ||
            KeyValueStore.getBoolean("web_video_has_exp_ai_resolution", false)
        ) return false
        ThreadManager.postMain(BackupActionIconClickListener())
        return true
    }

    fun tryShowRunOutTip(): Boolean {
        val config = tipConfig
        val showCount = KeyValueStore.getInt("web_video_ai_resolution_tip_show_run_out_count", 0)
        // This check needs the has-experienced flag to be true, while tryShowExpTip needs it to be
        // false. For any one stored value, only one of the two tips can pass.
        if (!config.enable || !AccountManager.getInstance().isLoggedIn() || MemberModel.getInstance().isMember() ||
            remainingRights > 0 || !KeyValueStore.getBoolean("web_video_has_exp_ai_resolution", false) ||
            showCount >= config.maxRunOutShowCount
        ) return false
        ThreadManager.postMain(AssetBatchRunnable())
        return true
    }

    fun consumeRights(callback: RightsCallback) {
        // This task is posted before the request is even built, so it is queued whatever the
        // consume request later returns.
        ThreadManager.postMain(AppBarOffsetListener())
        val json = JSONObject()
        // A fresh random UUID on each call gives every consume request its own op_id.
        json.put("op_id", UUID.randomUUID().toString())
        Http.post(
            buildUrl("/1/clouddrive/wv_super/rights/consume"),
            json.toString().toByteArray(Charsets.UTF_8),
            "application/json"
        ).addHeaders(RequestHeaders.create()).enqueue(AiModelConfigManager(callback))
    }

    fun getExpTipDuration(): Long = tipConfig.expTipDuration

    fun getExpTip(): String = tipConfig.expTip ?: ""

    fun getRunOutTipDuration(): Long = tipConfig.runOutTipDuration

    fun getEndTip(): String = tipConfig.endTip ?: ""

    fun getTipDuration(): Long = tipConfig.tipDuration

    fun getTipImagePath(): String = tipConfig.tipImagePath ?: ""

    fun getFreeTip(): String = tipConfig.freeTip ?: ""

    /**
     * A null list from the config means no resolution counts as strong; otherwise the string must
     * match exactly.
     */
    fun isStrongResolution(resolution: String): Boolean {
        val list = tipConfig.strongResolutionList
        return list != null && list.contains(resolution)
    }
    /**
     * Logged-out users and members always get false, whatever the stored count.
     */
    fun hasRemainingRights(): Boolean =
        AccountManager.getInstance().isLoggedIn() && !MemberModel.getInstance().isMember() && remainingRights > 0
    /**
     * Clears both the count and the request guard, so requestRights can send again.
     */
    fun reset() { remainingRights = 0; rightsRequested = false }
}
