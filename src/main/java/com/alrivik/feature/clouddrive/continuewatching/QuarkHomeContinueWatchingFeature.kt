/*
 * Prefetches cloud-drive play info for a home continue-watching entry, caches it briefly per file
 * and account, and lets a later bridge request splice that cached info into its JSON instead of
 * fetching again. preloadForContinueWatching clears the cache, bumps a generation counter, fetches
 * on a coroutine, stores the result only if the generation and account uid are unchanged, then
 * starts a stream preload at the resume position. tryReuseNativePlayInfo consumes the entry once,
 * copying selected serialized fields into the bridge object. Every access to the cache and
 * generation goes through one lock, and an entry is usable for two minutes of elapsed realtime.
 */
package com.alrivik.feature.clouddrive.continuewatching

import streampreload.StreamPreloadHelper
import android.os.SystemClock
import android.util.Log
import config.ColorResources
import com.bririlin.kmp.base.kmp_base.AppCoroutineScope
import com.bririlin.kmp.kmp_clouddrive.video.VelteFenRequest
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.bririlin.kmp.kmp_clouddrive.video.repository.CloudPlayerRepository
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerSettings
import com.bririlin.kmp.kmp_clouddrive.video.util.SmartStreamUtil
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.files.db.FileEnum
import hg.JsonProvider
import kotlinx.coroutines.launch
import filetype.FileTypeResolver
import playertype.PlayerTypes
import org.json.JSONArray
import org.json.JSONObject
import kotlin.jvm.internal.Ref

object QuarkHomeContinueWatchingFeature {

    /**
     * Guards cachedInfo and generation; every read and write of both happens inside
     * synchronized(lock).
     */
    private val lock = Any()

    private var cachedInfo: CachedPlayInfo? = null
    /**
     * Incremented on each preload start and each invalidation; a fetch stores its result only if
     * the value it captured still equals this one.
     */
    private var generation: Int = 0

    /**
     * The timestamp comes from SystemClock.elapsedRealtime, so the age check is unaffected by
     * wall-clock changes.
     */
    private data class CachedPlayInfo(
        val fid: String,
        val uid: String,
        val playInfo: PlayInfo,
        val cachedAtElapsedMs: Long,
    )

    interface PreloadGuard

    /**
     * Each preloadForContinueWatching call invokes this exactly once: on the caller's thread for
     * early exits, otherwise from the coroutine's finally block.
     */
    interface PreloadCallback {
        fun onPreloadFinished(success: Boolean)
    }

    /**
     * Picks in order: the default-named resolution with a non-empty URL, then "low" with a URL,
     * then the first with any URL, else null. Example: default "high" has an empty URL and "low"
     * has one, so "low" is returned.
     */
    private fun pickPlayableResolution(playInfo: PlayInfo) = run {
        val preferred = playInfo.videoList.firstOrNull { resolution ->
            resolution.name == playInfo.defaultResolutionName &&
                !resolution.videoInfo?.url.isNullOrEmpty()
        }
        preferred ?: playInfo.videoList.firstOrNull { resolution ->
            resolution.name == "low" && !resolution.videoInfo?.url.isNullOrEmpty()
        } ?: playInfo.videoList.firstOrNull { resolution ->
            !resolution.videoInfo?.url.isNullOrEmpty()
        }
    }

    // Drops the cache and bumps the generation so in-flight preloads discard their result.
    @JvmStatic
    fun invalidateCache() {
        synchronized(lock) {
            cachedInfo = null
            generation++
        }
    }

    @JvmStatic
    fun hasValidCache(fid: String): Boolean = synchronized(lock) {
        // Read-only check: unlike tryReuseNativePlayInfo it never clears a stale or foreign entry.
        val cached = cachedInfo ?: return@synchronized false
        val currentUid = AccountManager.getInstance().uid.orEmpty()
        if (cached.fid != fid || !AccountManager.getInstance().isLogin() || currentUid.isEmpty() ||
            cached.uid != currentUid
        ) {
            return@synchronized false
        }
        val elapsedMs = SystemClock.elapsedRealtime() - cached.cachedAtElapsedMs
        // Example: cached at 10000 ms and checked at 131000 ms gives 121000, which exceeds 120000,
        // so the cache is reported invalid.
        if (elapsedMs > COOKIE_VALID_MS) {
            return@synchronized false
        }
        // An entry with no resolution carrying a URL counts as invalid.
        pickPlayableResolution(cached.playInfo) != null
    }

    @JvmStatic
    fun tryReuseNativePlayInfo(bridgeData: JSONObject): Boolean = synchronized(lock) {
        // The caller must opt in through reuse_native_play_info and a scene_entry equal to
        // SCENE_ENTRY.
        if (!bridgeData.optBoolean("reuse_native_play_info")) {
            return@synchronized false
        }
        val sceneData = bridgeData.optJSONObject("scene_data") ?: return@synchronized false
        if (sceneData.optString("scene_entry") != SCENE_ENTRY) {
            return@synchronized false
        }
        val fid = bridgeData.optString("fid")
        val cached = cachedInfo ?: return@synchronized false
        // A different fid leaves the entry in place for a matching request.
        if (cached.fid != fid) {
            return@synchronized false
        }

        val currentUid = AccountManager.getInstance().uid.orEmpty()
        val elapsedMs = SystemClock.elapsedRealtime() - cached.cachedAtElapsedMs
        // An account change or expiry discards the entry so it cannot be reused later.
        if (!AccountManager.getInstance().isLogin() || currentUid.isEmpty() || cached.uid != currentUid) {
            cachedInfo = null
            return@synchronized false
        }
        if (elapsedMs > COOKIE_VALID_MS) {
            cachedInfo = null
            return@synchronized false
        }

        val pickedResolution = pickPlayableResolution(cached.playInfo) ?: return@synchronized false
        // Round-trips PlayInfo through the serializer to obtain its JSON field names; a
        // serialization failure keeps the cache and returns false.
        val mappedObject = runCatching {
            JSONObject(
                JsonProvider.getInstance().encodeToString(
                    PlayInfo.serializer(),
                    cached.playInfo,
                ),
            )
        }.getOrElse { error ->
            Log.e("QuarkHomeContinue", "native playInfo reuse miss, fid=$fid, reason=serialize", error)
            return@synchronized false
        }
        // A serialized form without a non-empty video_list is a miss, and the entry is kept.
        val videoList = mappedObject.optJSONArray("video_list").takeIf { it != null && it.length() > 0 }
            ?: return@synchronized false

        // Only these keys are copied; absent or JSON-null ones leave any existing bridgeData value
        // untouched.
        listOf(
            "origin_default_resolution",
            "video_list",
            "audio_list",
            "seek_preview_data",
            "meta",
            "credits_setting",
            "doc_labels",
            "obj_key",
            "preload_level",
            "need_fetch_preview_data",
        ).forEach { key ->
            if (mappedObject.has(key) && !mappedObject.isNull(key)) {
                bridgeData.put(key, mappedObject.get(key))
            }
        }

        val lastPlayInfo = bridgeData.optJSONObject("last_play_info") ?: JSONObject()
        val existingTime = lastPlayInfo.optLong("time")
        val mappedTime = cached.playInfo.lastPlayInfo?.time ?: 0L
        // Prefers the server's positive resume time, else keeps the bridge's own clamped to zero.
        // Example: server 0 and bridge -5 gives 0; server 300 gives 300.
        lastPlayInfo.put("time", if (mappedTime > 0L) mappedTime else existingTime.coerceAtLeast(0L))
        bridgeData.put("last_play_info", lastPlayInfo)
        // This is the picked playable resolution, which can differ from playInfo's default when
        // that one has no URL.
        bridgeData.put("default_resolution", pickedResolution.name.orEmpty())
        bridgeData.put("cookie", cached.playInfo.serverCookie.orEmpty())

        // Marks the playback as served from the home continue-watching preload.
        val stats = bridgeData.optJSONObject("stats") ?: JSONObject()
        stats.put("hit_video_info_preload", "1")
        stats.put("video_preload_info_entry", SCENE_ENTRY)
        bridgeData.put("stats", stats)

        // Single use: a hit consumes the entry, so a second call for the same fid returns false.
        cachedInfo = null
        true
    }

    @JvmStatic
    fun isPlayableFile(file: JSONObject, fid: String): Boolean {
        // Requires a matching fid, file_type 1, a non-blank string file_name and a non-negative
        // category; missing numeric fields default to -1 and fail.
        return file.optString("fid") == fid &&
            file.optInt("file_type", -1) == 1 &&
            file.opt("file_name") is String &&
            file.optString("file_name").isNotBlank() &&
            file.optInt("category", -1) >= 0
    }

    @JvmStatic
    fun isAudioFile(file: JSONObject): Boolean {
        // file_type 0 rules out audio; otherwise a known category decides (2 means audio), then a
        // format_type prefix, then the resolver on the lowercased name.
        if (file.optInt("file_type", -1) == 0) {
            return false
        }
        val category = file.optInt("category", -1)
        if (category >= 0) {
            return category == 2
        }
        val mime = file.optString("format_type")
        if (mime.startsWith("audio/", ignoreCase = true)) {
            return true
        }
        val fileName = file.optString("file_name").lowercase()
        return FileTypeResolver.getFileType(fileName) == FileEnum.FileType.audio
    }

    @JvmStatic
    fun preloadForContinueWatching(
        fid: String,
        fileName: String,
        playProgress: Long,
        bFrom: Int,
        guard: PreloadGuard,
        callback: PreloadCallback,
    ) {
        if (fid.isEmpty()) {
            callback.onPreloadFinished(false)
            return
        }
        // Starting a preload discards any earlier entry and claims a new generation, so an older
        // in-flight fetch can no longer write.
        val requestGen = synchronized(lock) {
            cachedInfo = null
            generation++
            generation
        }
        // Captured before the fetch so the result can be dropped if the account changes meanwhile.
        val requestUid = AccountManager.getInstance().uid.orEmpty()
        if (requestUid.isEmpty()) {
            callback.onPreloadFinished(false)
            return
        }
        AppCoroutineScope.getScope().launch {
            // A mutable flag read in finally; it is set only after the cache write, so the
            // callback reports whether the cache was filled, not whether the stream preload
            // worked.
            val cacheUpdated = Ref.BooleanRef()
            try {
                val playInfoResult = runCatching {
                    val request = VelteFenRequest(
                        cloudFileId = fid,
                        cloudType = "",
                        supports = ColorResources.getVideoSupports(),
                        isShare = false,
                    )
                    // getOrThrow turns a failed repository result into an exception so runCatching
                    // routes it to onFailure.
                    CloudPlayerRepository.getPlayInfo(request.buildParams()).getOrThrow()
                }
                playInfoResult
                    .onSuccess { playInfo ->
                        val currentUid = AccountManager.getInstance().uid.orEmpty()
                        if (requestUid.isEmpty() || requestUid != currentUid) {
                            return@onSuccess
                        }

                        val matchesCurrentGeneration = synchronized(lock) {
                            // The generation check and the cache write share one synchronized
                            // block so invalidateCache cannot slip between them.
                            if (requestGen != generation) {
                                return@synchronized false
                            }
                            val now = SystemClock.elapsedRealtime()
                            cachedInfo = CachedPlayInfo(
                                fid = fid,
                                uid = requestUid,
                                playInfo = playInfo,
                                cachedAtElapsedMs = now,
                            )
                            true
                        }
                        if (!matchesCurrentGeneration) {
                            return@onSuccess
                        }
                        cacheUpdated.element = true

                        // Stream preload failures are only logged; the entry stays cached and the
                        // callback still receives true.
                        runCatching {
                            val encodedTime = playInfo.lastPlayInfo?.time ?: 0L
                            val fallbackTime = playProgress.coerceAtLeast(0L)
                            // Example: server time 0 and playProgress 42 starts the preload at 42;
                            // server time 300 starts it at 300.
                            val startTime = if (encodedTime > 0L) encodedTime else fallbackTime
                            preloadStream(
                                fid = fid,
                                fileName = fileName,
                                playProgress = startTime,
                                bFrom = bFrom,
                                playInfo = playInfo,
                            )
                        }.onFailure { error ->
                            Log.e("QuarkHomeContinue", "stream preload failed, fid=$fid", error)
                        }
                    }
                    .onFailure { error ->
                        ULog.e("QuarkHomeContinue", "playInfo prefetch failed, fid=$fid, message=${error.message}")
                    }
            } finally {
                // Runs even when the coroutine throws or is cancelled, so the caller always hears
                // back.
                callback.onPreloadFinished(cacheUpdated.element)
            }
        }
    }

    private fun preloadStream(
        fid: String,
        fileName: String,
        playProgress: Long,
        bFrom: Int,
        playInfo: PlayInfo,
    ) {
        val params = StreamPreloadHelper.StreamPreloadParams()

        val videoList = JSONArray()
        // Resolutions without videoInfo or with an empty URL are left out of the list passed to
        // the helper.
        playInfo.videoList.forEach { resolution ->
            val videoInfo = resolution.videoInfo ?: return@forEach
            if (videoInfo.url.isNullOrEmpty()) {
                return@forEach
            }
            videoList.put(
                JSONObject().apply {
                    put("resolution", resolution.name)
                    put(
                        "video_info",
                        JSONObject().apply {
                            put("url", videoInfo.url)
                            put("audio_url", videoInfo.audioUrl)
                        },
                    )
                },
            )
        }
        val m3u8Json = JSONObject().apply {
            put("default_resolution", pickPlayableResolution(playInfo)?.name.orEmpty())
            put("video_list", videoList)
        }
        // StreamPreloadHelper fills params from this JSON; the URL check below depends on what it
        // sets.
        StreamPreloadHelper.applyVideoJson(m3u8Json, params, true)

        // If the helper derives no URL, nothing is preloaded and the cached play info stays valid.
        if (params.getUrl().isNullOrEmpty()) {
            ULog.e("QuarkHomeContinue", "stream preload skipped, fid=$fid, reason=empty_url")
            return
        }

        if (PlayerSettings.isSmartQualityAvailable()) {
            params.setSmartStreams(SmartStreamUtil.toSmartStreams(playInfo.videoList))
        }

        val currentSec = System.currentTimeMillis() / 1000
        // The cookie header is built from the server cookie and the current epoch seconds.
        params.setCookie(CloudDriveHelper.buildCookieHeaders(playInfo.serverCookie, currentSec.toString())["Cookie"])
        // playProgress is multiplied by 1000 here; example: 90 gives the range "90000,10000".
        params.setPreloadRange("${playProgress.coerceAtLeast(0L) * 1000},10000")

        StreamPreloadHelper.preload(
            params,
            bFrom,
            "b_from=$bFrom&b_type=${PlayerTypes.current.code()}",
            fileName,
        )
    }

    private const val SCENE_ENTRY = "homepage_continue_watching"
    /**
     * 120 seconds in milliseconds, checked by both hasValidCache and tryReuseNativePlayInfo.
     */
    private const val COOKIE_VALID_MS = 120L * 1000L
}
