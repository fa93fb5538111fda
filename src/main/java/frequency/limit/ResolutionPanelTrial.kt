/*
 * Looks up a resolution-panel trial stage config from a CMS multi-config, decoding each element
 * into a ResolutionPanelRightConfig and keeping the whole group once it holds at least one item. A
 * lookup first picks a right rule by exact key, falling back to a rule with an empty key. It then
 * returns that rule's stage whose tailStage equals the requested stage.
 */
package frequency.limit

import com.bririlin.kmp.base.cms.CMSService
import hg.JsonProvider
import logging.LogLevel2
import app.audio.trial.ResolutionPanelRightConfig
import app.audio.trial.ResolutionPanelStageConfig
import app.audio.trial.ResolutionTrialGroup

object ResolutionPanelTrial {
    /**
     * Filled lazily by findItem and never cleared here, so once set, later CMS changes are not
     * read again; while it stays null every call refetches.
     */
    private var cache: ResolutionTrialGroup? = null

    fun findItem(rightKey: String, stage: String): ResolutionPanelStageConfig? {
        // Only a non-empty parsed config is kept in the cache
        val configGroup = cache ?: CMSService.getMultiDataMultiConfig(
            "cms_player_cloud_resolutionpannel_trial_config"
        )?.let { element ->
            val trialItems = mutableListOf<ResolutionPanelRightConfig>()
            element.forEach { item ->
                runCatching { JsonProvider.json().decodeFromJsonElement(ResolutionPanelRightConfig.serializer(), item) }
                    .onFailure { error ->
                        LogLevel2.e(
                            "ResolutionPanelTrialCms",
                            "cms cms_player_cloud_resolutionpannel_trial_config item parse failed",
                            error
                        )
                    }.getOrNull()?.let(trialItems::add)
            }
            ResolutionTrialGroup(trialItems)
        }?.takeIf { it.list.isNotEmpty() }?.also { cache = it }
        val rules = configGroup?.list ?: return null
        // An exact key match wins; a rule with an empty key is the fallback
        val rightRule = rules.firstOrNull { it.rightKey.isNotEmpty() && it.rightKey == rightKey }
            ?: rules.firstOrNull { it.rightKey.isEmpty() }
            ?: return null
        // Takes the first matching stage only, so with stages [a, b, b] a request for "b" gets the
        // first b; no match gives null.
        return rightRule.stages.firstOrNull { it.tailStage == stage }
    }
}
