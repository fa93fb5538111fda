/*
 * Combines the CMS style filter JSON, device feature properties and the image pack check into one
 * volatile readiness snapshot, and notifies listeners only when its environment part changes. The
 * first addListener registers refresh with CmsConfigCache, and removeListener unregisters it once
 * no listeners remain. buildSceneContext separately derives preference keys from page and item
 * state.
 */
package com.alrivik.feature.player.clouddrvie.stylefilter

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.SceneData
import com.bririlin.kmp.kmp_clouddrive.video.repository.RepositoryFactory
import com.bririlin.kmp.kmp_clouddrive.video.stylefilter.StyleFilterConfig
import com.bririlin.kmp.kmp_clouddrive.video.stylefilter.StyleFilterParser
import com.bririlin.kmp.kmp_clouddrive.video.stylefilter.StyleFilterPreferenceContext
import com.bririlin.kmp.kmp_clouddrive.video.util.CloudGuestChecker
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.video.CmsConfigCache
import deviceconfig.ColorResources
import hg.JsonProvider
import kotlinx.serialization.serializer
import org.json.JSONObject
import java.security.MessageDigest
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.reflect.typeOf

/** Aggregates runtime environment inputs and refreshes CMS/resource readiness. */
object StyleFilterManager {
    data class Snapshot(
        val config: StyleFilterConfig?,
        val supported: Boolean,
        val resourceVersion: String,
        val imagesReady: Boolean = false,
    )

    data class ReadinessSnapshot(
        val environment: Snapshot,
        val readiness: StyleFilterReadiness,
    )

    private val listeners = CopyOnWriteArraySet<() -> Unit>()
    private var listening = false
    @Volatile
    private var snapshot: ReadinessSnapshot = ReadinessSnapshot(
        environment = Snapshot(config = null, supported = false, resourceVersion = ""),
        readiness = StyleFilterReadiness(),
    )
    /**
     * Kept as one instance so that removeListener unregisters the same Runnable that addListener
     * registered.
     */
    private val refreshTask = Runnable { refresh() }

    fun getEnvironment(): Snapshot = snapshot.environment
    fun getSnapshot(): ReadinessSnapshot = snapshot

    fun addListener(listener: () -> Unit) {
        listeners += listener
        if (!listening) {
            listening = true
            CmsConfigCache.addListener(refreshTask)
        }
        // Runs on every add, so the new listener is called only if this refresh changes the
        // environment.
        refresh()
    }

    fun removeListener(listener: () -> Unit) {
        listeners.remove(listener)
        if (listeners.isEmpty() && listening) {
            CmsConfigCache.removeListener(refreshTask)
            listening = false
        }
    }

    fun refresh() {
        // Any exception inside, including the !! on a missing CMS JSON, yields the
        // environment_read_error snapshot with an unsupported, config-less environment.
        val nextSnapshot = runCatching {
            val cmsJson = CmsConfigCache.getCmsConfigJson("cms_video_style_filters")
            val apolloSwitch = ColorResources.getString("ro.global.feature.video_filters")
            // Only the exact string 1 enables the feature, and the catalog is read only then, so
            // unsupported devices parse with an empty catalog.
            val supported = apolloSwitch == "1"
            val catalogJson = if (supported) {
                ColorResources.getString("ro.global.video_filters").orEmpty()
            } else {
                ""
            }
            val parseResult = StyleFilterParser.parseCmsAndCatalog(
                cmsJson = cmsJson!!,
                catalogJson = catalogJson,
            )
            // Images are checked only for a config whose funcSwitch is on; otherwise the parsed
            // config is kept without path rewriting.
            val safeConfig = parseResult.config?.takeIf { it.funcSwitch }
            val imageCheck = if (supported && safeConfig != null) {
                val resourceRoot = CmsConfigCache.getImagePackPath(
                    "cms_video_style_filters",
                    cmsJson,
                )
                ImagePackChecker.checkResourcePack(safeConfig, resourceRoot)
            } else {
                null
            }
            val activeConfig = imageCheck?.config ?: parseResult.config
            // Causes are checked in priority order: device support, then parse result, then CMS
            // switch, then image pack. For example, a supported device with funcSwitch off reports
            // cms_func_switch_off even though its images were never checked.
            val state = when {
                !supported && apolloSwitch.isNullOrEmpty() -> "apollo_feature_empty"
                !supported -> "apollo_feature_unsupported"
                activeConfig == null -> parseResult.reason
                !activeConfig.funcSwitch -> "cms_func_switch_off"
                imageCheck == null -> "image_pack_not_ready"
                imageCheck.ready -> "ready"
                else -> imageCheck.reason
            }
            // The resource version is the lowercase hex SHA-256 of the catalog JSON, and it stays
            // empty when no config was parsed.
            val version = activeConfig?.let {
                val digest = MessageDigest.getInstance("SHA-256").digest(catalogJson.toByteArray())
                digest.joinToString("") { "%02x".format(it) }
            }.orEmpty()
            val imagesReady = imageCheck?.ready == true
            val environmentSnapshot = Snapshot(
                config = activeConfig,
                supported = supported,
                resourceVersion = version,
                imagesReady = imagesReady,
            )
            // A null or empty switch gives unknown, 1 gives 1, and any other value, such as 2,
            // gives 0.
            val apolloSwitchFact = if (apolloSwitch.isNullOrEmpty()) {
                "unknown"
            } else {
                apolloSwitch.takeIf { supported }.orEmpty().ifEmpty { "0" }
            }
            val cmsSwitchFact = activeConfig?.let { if (it.funcSwitch) "1" else "0" } ?: "unknown"
            // Counts use -1 when unknown. Without an image check, the expected count is the filter
            // count plus one for the original image, so 4 filters give 5.
            val readinessSnapshot = StyleFilterReadiness(
                ready = state == "ready",
                reason = state,
                apolloSupport = apolloSwitchFact,
                funcSwitch = cmsSwitchFact,
                cmsFilterCount = parseResult.cmsFilterCount,
                catalogFilterCount = parseResult.catalogFilterCount,
                imageCheckedCount = imageCheck?.checkedCount ?: -1,
                imageExpectedCount = imageCheck?.expectedCount
                    ?: parseResult.config?.let { it.filters.size + 1 } ?: -1,
            )
            ReadinessSnapshot(environmentSnapshot, readinessSnapshot)
        }.getOrElse {
            ReadinessSnapshot(
                environment = Snapshot(null, false, ""),
                readiness = StyleFilterReadiness(reason = "environment_read_error"),
            )
        }
        val oldEnvironment = snapshot.environment
        // Data-class equality covers config, support, version and the images flag. A change only
        // in readiness, such as a new failure reason with the same config, updates the snapshot
        // without notifying listeners.
        val sameEnvironment = oldEnvironment == nextSnapshot.environment
        snapshot = if (sameEnvironment) {
            nextSnapshot.copy(environment = oldEnvironment)
        } else {
            nextSnapshot
        }
        if (sameEnvironment) return
        listeners.forEach { listener -> listener() }
    }

    /** Builds the preference context for the given page and item. */
    fun buildSceneContext(
        page: CloudPlayerPageState,
        item: CloudPlayerItemState,
    ): StyleFilterPreferenceContext {
        // Both parses fall back to null on malformed or empty scene data, so every field below
        // tolerates a missing source.
        val sceneData = runCatching {
            val format = JsonProvider.getJson()
            val serializer = format.serializersModule.serializer(typeOf<SceneData>())
            format.decodeFromString(serializer, item.cloudSceneData.orEmpty()) as SceneData
        }.getOrNull()
        val rawJson = runCatching {
            JSONObject(item.cloudSceneData.orEmpty())
        }.getOrNull()
        // Takes the first candidate that is neither blank nor the literal text null, preferring
        // the file model, then scene data, then the guest page.
        val parentFid = listOf(
            item.fileModel?.pFid,
            sceneData?.scenePdirFid,
            page.guestPageExtraInfo?.pdirFid,
        ).firstOrNull { !it.isNullOrBlank() && it != "null" }
        val seriesId = sceneData?.seriesId?.takeUnless { it.isBlank() || it == "null" }
        val guest = CloudGuestChecker.isGuestFromStates(page, item)
        // optString yields an empty string for a missing key, which takeUnless turns into null so
        // that the next source is tried.
        val guestScopeId = page.guestPageExtraInfo?.shareId?.takeUnless(String::isBlank)
            ?: rawJson?.optString("share_id")?.takeUnless(String::isBlank)
            ?: rawJson?.optString("pwd_id")?.takeUnless(String::isBlank)
        // An EMPTY scene counts as a single video only when the scene data names no series.
        val isSingleVideo = page.playListScene == RepositoryFactory.PlayListScene.SINGLE_FILE ||
            (page.playListScene == RepositoryFactory.PlayListScene.EMPTY && seriesId == null)
        return StyleFilterPreferenceContext(
            accountId = AccountManager.getInstance().uid.orEmpty(),
            isGuest = guest,
            seriesId = seriesId,
            parentFid = parentFid,
            isSingleVideo = isSingleVideo,
            guestScopeId = guestScopeId,
        )
    }
}
