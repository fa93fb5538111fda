/*
 * Resolves a rights-trial item by right name and key from a CMS multi-config, parsed and cached
 * lazily in the same way. A process-wide openMode, when set, replaces the open mode on the
 * returned item. The helpers test mode strings, and applyOverride layers the first manual-open
 * entry's set fields over the item's own values.
 */
package frequency.limit

import com.bririlin.kmp.base.cms.CMSService
import hg.JsonProvider
import logging.LogLevel2
import app.audio.trial.RightsTrialGroup
import app.audio.trial.RightsTrialItem

object RightsTrial {
    private var cache: RightsTrialGroup? = null
    /**
     * Empty means no override; it is read on each findRight call, so a change applies to the next
     * lookup.
     */
    var openMode: String = ""

    fun findRight(rightName: String, rightKey: String): RightsTrialItem? {
        // Only a non-empty parsed config is kept in the cache
        val configGroup = cache ?: CMSService.getMultiDataMultiConfig(
            "cms_player_cloud_rights_trial_config"
        )?.let { element ->
            val trialItems = mutableListOf<RightsTrialItem>()
            element.forEach { item ->
                runCatching { JsonProvider.json().decodeFromJsonElement(RightsTrialItem.serializer(), item) }
                    .onFailure { error ->
                        LogLevel2.e(
                            "RightsTrialCms",
                            "cms cms_player_cloud_rights_trial_config item parse failed",
                            error
                        )
                    }.getOrNull()?.let(trialItems::add)
            }
            RightsTrialGroup(trialItems)
        }?.takeIf { it.list.isNotEmpty() }?.also { cache = it }
        val rules = configGroup?.list ?: return null
        // An exact key match wins; a rule of the same name with an empty key is the fallback
        val base = rules.firstOrNull {
            // The isNotEmpty check is on the requested key, so an empty request always goes to the
            // empty-key fallback.
            it.rightName == rightName && it.rightKey == rightKey && rightKey.isNotEmpty()
        } ?: rules.firstOrNull {
            it.rightName == rightName && it.rightKey.isEmpty()
        } ?: return null
        val mode = openMode
        // The cached item itself is returned when no override applies; otherwise a copy is made so
        // the cache is not altered, e.g. base "1" with openMode "2" gives a copy with "2".
        if (mode.isEmpty() || mode == base.openMode) return base
        LogLevel2.log("RightsTrialCms", "open mode overridden: ${base.openMode} -> $mode")
        return base.copy(openMode = mode)
    }

    fun isNotPositionMode(mode: String) = mode != "position"

    fun isMode2(mode: String) = mode == "2"

    fun applyOverride(item: RightsTrialItem): RightsTrialItem {
        // Only the first manual entry is used; with an empty array the item comes back unchanged.
        val manual = item.manualOpenArray.firstOrNull() ?: return item
        return item.copy(
            openTitle = manual.manualOpenTitle.ifEmpty { item.openTitle },
            openShowSec = manual.manualOpenShowSec.takeIf { it > 0 } ?: item.openShowSec,
            openBtnAction = manual.manualOpenBtnAction.ifEmpty { item.openBtnAction },
            openBtnTitle = manual.manualOpenBtnTitle.ifEmpty { item.openBtnTitle },
            openNeverDay = manual.manualOpenNeverDay.takeIf { it > 0 } ?: item.openNeverDay
        )
    }
}
