/*
 * Routes string reads and writes for one BizType to three AgentSettings stores from
 * SettingsManager: one keyed by the raw bizId, one by sceneKey, and one by bizId joined to the
 * current uid. The get methods read the store's whole map and convert either one entry or every
 * entry with toString, so an Int stored as 5 comes back as "5". The put methods hand values to
 * AgentSettings.put.
 */
package app.settings2

import app.bridge2.FeatureFlags
import com.alrivik.chat.config.BizType

/**
 * Wraps three stores: shared by bizId, bizType.sceneKey, and "bizId_uid". All of them live in
 * the same id namespace as agent ids.
 */
class BizSettings(bizId: BizType) {
    private val bizType: BizType = bizId

    /**
     * The uid is fetched on every call, so a change of current user switches the store used; for
     * example, bizId "b1" and uid "u9" give the id "b1_u9".
     */
    private fun buildUserScopeId(bizType: BizType): String {
        return "${bizType.bizId}_${FeatureFlags.currentUser().getUid()}"
    }

    fun getSharedString(key: String, defaultValue: String?): String? {
        // A missing key, or one holding null, yields defaultValue, which may itself be null.
        return SettingsManager.instance.getAgentSettings(bizType.bizId)
            .all.getOrElse(key) { defaultValue }?.toString()
    }

    fun getSharedAll(): Map<String, String?> {
        val all = SettingsManager.instance.getAgentSettings(bizType.bizId).all
        return all.mapValues { (_, value) -> value?.toString() }
    }

    fun getUserString(key: String, defaultValue: String?): String? {
        return SettingsManager.instance.getAgentSettings(bizType.sceneKey)
            .all.getOrElse(key) { defaultValue }?.toString()
    }

    fun getUserAll(): Map<String, String?> {
        val all = SettingsManager.instance.getAgentSettings(bizType.sceneKey).all
        return all.mapValues { (_, value) -> value?.toString() }
    }

    fun getBizString(key: String, defaultValue: String?): String? {
        return SettingsManager.instance
            .getAgentSettings(buildUserScopeId(bizType))
            .all.getOrElse(key) { defaultValue }?.toString()
    }

    fun getBizAll(): Map<String, String?> {
        val all =
            SettingsManager.instance.getAgentSettings(buildUserScopeId(bizType)).all
        return all.mapValues { (_, value) -> value?.toString() }
    }

    fun putSharedString(key: String, value: String?) {
        SettingsManager.instance.getAgentSettings(bizType.bizId).put(key, value)
    }

    fun putUserString(key: String, value: String?) {
        SettingsManager.instance.getAgentSettings(bizType.sceneKey).put(key, value)
    }

    fun putBizString(key: String, value: String?) {
        SettingsManager.instance
            .getAgentSettings(buildUserScopeId(bizType))
            .put(key, value)
    }
}
