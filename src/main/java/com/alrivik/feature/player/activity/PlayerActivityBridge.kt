/*
 * Connects a web-side command bridge to the active video player. JSON commands arrive through
 * handleCommand and are answered through a Callback2 with either {success:true, data} or
 * {success:false, code}. Player callbacks such as onVideoInfoReady, onPlayerEvent,
 * onSessionClosed, onAccountChanged and onForegroundChanged update the shared flags and a cached
 * player snapshot, and they push events to the app worker through JsBridgeDispatcher. Most entry
 * points repost themselves to the main looper first, so these fields are read and written on that
 * thread. The snapshot's playerSessionId and the live account uid gate most commands, and the
 * player host is held weakly and replaced each time a snapshot is cached.
 */
package com.alrivik.feature.player.activity

import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.alibaba.fastjson.JSON
import com.uc.base.jssdk.DispatchType
import com.uc.base.jssdk.JsBridgeDispatcher
import com.uc.sdk.cms.CMSService
import com.uc.sdk.cms.data.BaseCMSBizData
import com.uc.sdk.cms.data.CMSMultiData
import com.uc.sdk.cms.listener.MultiDataConfigListener
import com.alrivik.config.RuntimeSettings
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.video.cloudcms.bartips.TipsData
import com.ucweb.common.util.msg.NotificationDef
import functional.Callback2
import java.lang.ref.WeakReference
import kotlin.jvm.JvmStatic
import org.json.JSONArray
import org.json.JSONObject
import fv2.KeyValueStore
import app.videoplayer.PlayerEventDispatcher

/**
 * Shared state for the player activity bridge. Player callbacks, bridge commands and playback
 * requests are re-posted to the main looper before they touch this state.
 */
object PlayerActivityBridge {
    /** The bridge itself, under the name its Java callers read. */
    @JvmField val shared: PlayerActivityBridge = this
    /**
     * CMS key that gets a multi-data listener and a param listener once, on the first command or
     * the first cached snapshot, whichever comes first.
     */
    private const val CONFIG_KEY = "clouddrive_player_activity_config"
    /**
     * KeyValueStore flag copied into every payload as guideDebug.twoDays.
     */
    private const val DEBUG_GUIDE_TWO_DAYS_KEY = "player_activity_debug_guide_two_days"
    private const val PROTOCOL_VERSION = 2
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Keys that already have a ConfigChangeListener. Set.add returning false is what stops a
     * duplicate registration.
     */
    private val registeredConfigKeys = mutableSetOf<String>()

    /**
     * Seeded from RuntimeSettings when the object initializes and later changed only by
     * onForegroundChanged. It gates the H5, toast and play/pause commands.
     */
    private var foreground = RuntimeSettings.sIsForeground
    private var playing = false
    private var playbackStarted = false
    private var playbackEnded = false
    private var configListening = false
    /**
     * Counter bumped by sendEvent and by the VIDEO_EXIT event in resetPlayback. Snapshot replies
     * reuse the current value without bumping it.
     */
    private var eventSequence = 0L
    /**
     * Wall-clock milliseconds of a pause that followed playback. It is reset to 0 on start,
     * completion, error and reset.
     */
    private var pausedAt = 0L
    /**
     * Uid recorded by the last onAccountChanged. cacheSnapshot compares it with the live uid to
     * detect a switch of account.
     */
    private var accountUid = ""
    /**
     * Whitelisted copy of the latest player info. Its playerSessionId defines the current session,
     * and null means there is no player.
     */
    private var playerSnapshot: JSONObject? = null
    /**
     * Last accepted sign-up notice. It is merged into every payload under signUp and dropped on
     * account change.
     */
    private var signUpInfo: JSONObject? = null
    /**
     * Weak, so the bridge does not keep a player alive. get() can return null, so every use is
     * null-checked.
     */
    private var hostRef = WeakReference<PlayerActivityHost?>(null)

    /**
     * Player-side operations the bridge calls. For togglePlayPause, refreshRights and
     * setActivityQuality, the bridge checks the session again when the callback fires.
     */
    interface PlayerActivityHost {
        fun updateStats(values: Map<String, String>)

        fun setEntryTips(data: TipsData?)

        fun setLegacyEntryVisibility(visible: Boolean)

        fun setActivityQuality(
            quality: String,
            callback: Callback2<JSONObject, Unit>
        )

        fun refreshRights(
            kinds: List<String>,
            callback: Callback2<JSONObject, Unit>
        )

        // Returns whether the toast was accepted. The callback's string becomes the action field
        // of a UiResult event.
        fun showToast(
            json: JSONObject,
            callback: Callback2<String, Unit>
        ): Boolean

        // A false return is reported as H5_UNAVAILABLE.
        fun openH5Page(url: String): Boolean

        fun togglePlayPause(
            shouldPlay: Boolean,
            callback: Callback2<Boolean, Unit>
        )

        // Returned verbatim as playbackState. "other" is used when there is no host.
        fun getActivityPlaybackState(): String

        fun pausePlayer()
    }

    /**
     * Per-key CMS listener that posts to the main handler, so the refresh runs on the bridge's
     * thread whatever thread CMS calls from.
     */
    private class ConfigChangeListener(private val key: String) : MultiDataConfigListener<BaseCMSBizData> {
        override fun onMultiDataChanged(
            configKey: String?,
            data: CMSMultiData<BaseCMSBizData>?,
            isNewConfig: Boolean
        ) {
            mainHandler.post { PlayerActivityPlaybackTips.refresh(key) }
        }
    }

    /**
     * Works in two stages. The first when answers self-contained actions and returns. The four
     * actions with empty branches fall through to a shared session-and-host check and are then
     * handled by the second when.
     */
    fun handleCommand(
        args: JSONObject,
        callback: Callback2<JSONObject, Unit>
    ) {
        // The original call returns at once, and the callback fires later from the posted run.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { handleCommand(args, callback) }
            return
        }
        // Lazy one-time CMS registration, also present in cacheSnapshot. The flag keeps the param
        // listener from being added twice.
        if (!configListening) {
            configListening = true
            registerCmsListener(CONFIG_KEY)
            CMSService.getInstance().addParamConfigListener(CONFIG_KEY, false, ParamChangeListener())
        }
        val action = args.optString("action")
        when (action) {
            "getVideoInfo" -> {
                // Returns the current payload without bumping eventSequence.
                callback.invoke(successResult(buildEventPayload("SNAPSHOT")))
                return
            }

            "useActivityQuality",
            "refreshPlaybackRights"
            -> {}

            "setLegacyEntryVisibility" -> {}
            "updateEntry" -> {}
            "openActivityH5" -> {
                val host = hostRef.get()
                // Only foreground and a live host are required here, not a matching session.
                if (!foreground || host == null) {
                    callback.invoke(errorResult("PLAYER_CHANGED"))
                    return
                }
                val uri = Uri.parse(args.optString("url"))
                if (uri.scheme !in setOf("http", "https") || uri.host.isNullOrBlank()) {
                    callback.invoke(errorResult("INVALID_URL"))
                    return
                }
                callback.invoke(
                    if (host.openH5Page(uri.toString())) successResult(JSONObject().put("submitted", true))
                    else errorResult("H5_UNAVAILABLE")
                )
                return
            }

            "showToast" -> {
                // The text must be 1 to 1000 characters and not only whitespace. A toastId is
                // required so the UI result event can be matched to the request.
                val validText = args.optString("text").length in 1..1000 &&
                        args.optString("text").isNotBlank() &&
                        args.optString("toastId").isNotBlank()
                val validPosition = args.optString("position") in setOf(
                    "top",
                    "top_center",
                    "center",
                    "bottom_center",
                    "bottom_left"
                )
                // All five failed conditions share the single INVALID_TOAST code.
                if (!foreground || playbackEnded || !isSessionValid(args) || !validText || !validPosition) {
                    callback.invoke(errorResult("INVALID_TOAST"))
                    return
                }
                val host = hostRef.get()
                // A missing host and a host that refuses the toast both produce TOAST_BLOCKED.
                val submitted = host?.showToast(args) { reportUiResult(args, it) } == true
                callback.invoke(
                    if (submitted) successResult(JSONObject()) else errorResult("TOAST_BLOCKED")
                )
                return
            }

            "notifySignUpChanged" -> {
                val accountId = args.optString("accountId")
                // Compared against the live uid, not accountUid. A null uid is compared as an
                // empty string.
                if (accountId != (AccountManager.getInstance().getUid() ?: "")) {
                    callback.invoke(errorResult("ACCOUNT_CHANGED"))
                    return
                }
                val status = args.optString("signUpStatus")
                if (args.optString("activityKey").isBlank() ||
                    status !in setOf("NOT_SIGNED_UP", "SIGNED_UP", "SIGN_UP_CLOSED")
                ) {
                    callback.invoke(errorResult("INVALID_SIGN_UP_STATUS"))
                    return
                }
                // Computed before signUpInfo is overwritten, so it is true only on a move into
                // SIGNED_UP. A repeated SIGNED_UP notice therefore does not pause again.
                val changed = status == "SIGNED_UP" && signUpInfo?.optString("signUpStatus") != "SIGNED_UP"
                signUpInfo = JSONObject().apply {
                    put("activityKey", args.optString("activityKey"))
                    put("signUpStatus", status)
                    put("examType", args.optString("examType"))
                    // Stores the live uid, which was just checked equal to the caller's accountId.
                    put("accountId", AccountManager.getInstance().getUid() ?: "")
                    put("reason", args.optString("reason", "notification"))
                    put("appId", args.optString("appId"))
                }
                if (changed) hostRef.get()?.pausePlayer()
                // Dispatches a copy, so the object sent out and the stored signUpInfo stay
                // separate.
                dispatchEvent("QKEVT_PlayerActivitySignUpChanged", JSONObject(signUpInfo.toString()))
                callback.invoke(successResult(JSONObject()))
                return
            }

            "play",
            "pause",
            "getPlaybackState" -> {
                // The playback handler performs its own foreground, session and host checks.
                handlePlaybackRequest(args, callback)
                return
            }

            else -> {
                callback.invoke(errorResult("UNKNOWN_ACTION"))
                return
            }
        }

        // The remaining actions need the current player session and a live host.
        val host = hostRef.get()
        // Shared gate for updateEntry, setLegacyEntryVisibility, refreshPlaybackRights and
        // useActivityQuality.
        if (!isSessionValid(args) || host == null) {
            callback.invoke(errorResult("PLAYER_CHANGED"))
            return
        }
        when (action) {
            "updateEntry" -> {
                val stat = args.optJSONObject("activityStat")
                if (stat != null) {
                    // Stats are flattened to strings and applied even if the entry later fails
                    // validation.
                    host.updateStats(stat.keys().asSequence().associateWith { stat.optString(it) })
                }
                // A request without an entry key updates only the stats.
                if (!args.has("entry")) {
                    callback.invoke(successResult(JSONObject()))
                    return
                }
                // A non-object entry reads as an empty object. That object is visible by default
                // and then fails the text check.
                val entry = args.optJSONObject("entry") ?: JSONObject()
                val visible = entry.optBoolean("visible", true)
                if (visible) {
                    if (entry.optString("text").isBlank()) {
                        callback.invoke(errorResult("INVALID_ENTRY"))
                        return
                    }
                    // Entries whose action is not one of the two in-app actions need a url. The
                    // in-app actions instead need a data object, which is checked below.
                    if (entry.optString("action") !in setOf("openActivityH5", "openActivityAppLayer")) {
                        if (entry.optString("url").isBlank()) {
                            callback.invoke(errorResult("INVALID_ENTRY"))
                            return
                        }
                    }
                    if (entry.optString("action") in setOf("openActivityH5", "openActivityAppLayer") &&
                        entry.optJSONObject("data") == null
                    ) {
                        callback.invoke(errorResult("INVALID_ENTRY"))
                        return
                    }
                    // The whole entry is mapped to TipsData with fastjson. Any parse exception
                    // becomes INVALID_ENTRY.
                    val data =
                        runCatching { JSON.parseObject(entry.toString(), TipsData::class.java) }
                            .getOrNull()
                    if (data == null) {
                        callback.invoke(errorResult("INVALID_ENTRY"))
                        return
                    }
                    host.setEntryTips(data)
                } else {
                    host.setEntryTips(null)
                }
                // The entry's contentKey is registered for CMS changes even for a hidden entry.
                // Without a data object, an empty key reaches registerCmsListener, which ignores
                // it.
                val contentKey = entry.optJSONObject("data")?.optString("contentKey")
                registerCmsListener(contentKey ?: "")
                callback.invoke(successResult(JSONObject()))
            }

            "setLegacyEntryVisibility" -> {
                // A missing visible flag reads as false and hides the entry.
                host.setLegacyEntryVisibility(args.optBoolean("visible"))
                callback.invoke(successResult(JSONObject()))
            }

            "refreshPlaybackRights" -> {
                // A missing kinds array means ["all"]. An empty array passes an empty list.
                val array = args.optJSONArray("kinds")
                val kinds = if (array == null) {
                    listOf("all")
                } else {
                    (0 until array.length()).map { array.optString(it) }
                }
                // The reply waits for the host. applyRefreshResult then checks the session again.
                host.refreshRights(kinds) { applyRefreshResult(args, it, callback) }
            }

            "useActivityQuality" -> {
                host.setActivityQuality(args.optString("quality")) { applyRefreshResult(args, it, callback) }
            }
        }
    }

    /**
     * A state query always succeeds. Play and pause need foreground, playback not ended, a valid
     * session and a host, checked both before the toggle and again in its callback.
     */
    private fun handlePlaybackRequest(
        request: JSONObject,
        callback: Callback2<JSONObject, Unit>
    ) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { handlePlaybackRequest(request, callback) }
            return
        }
        val host = hostRef.get()
        // A state query skips every session check.
        if (request.optString("action") == "getPlaybackState") {
            callback.invoke(
                successResult(
                    buildEventPayload("SNAPSHOT").apply {
                        // Overrides the payload's available flag so it also requires a live host.
                        put("available", playerSnapshot != null && host != null)
                        put("playbackState", host?.getActivityPlaybackState() ?: "other")
                    }
                )
            )
            return
        }
        if (foreground && !playbackEnded && isSessionValid(request) && host != null) {
            host.togglePlayPause(request.optString("action") == "play") { ok ->
                callback.invoke(
                    if (foreground && !playbackEnded && isSessionValid(request) && hostRef.get() === host) {
                        if (ok) successResult(JSONObject()) else errorResult("PLAYBACK_UNAVAILABLE")
                    } else errorResult("PLAYER_CHANGED")
                )
            }
        } else {
            callback.invoke(errorResult("PLAYER_CHANGED"))
        }
    }

    /**
     * Builds a panel request from the entry's data object, or from params itself. It copies
     * accountId and playerSessionId from the outer params and derives signUpStatus when absent;
     * for example, {isSignedUp:true} gives SIGNED_UP and anything else gives UNKNOWN.
     */
    fun onEntryClicked(params: JSONObject) {
        val data = params.optJSONObject("data") ?: params
        // Copies through toString, so the puts below leave the caller's object unchanged.
        val request = JSONObject(data.toString()).apply {
            if (params.has("accountId")) {
                put("accountId", params.optString("accountId"))
            }
            if (params.has("playerSessionId")) {
                put("playerSessionId", params.optString("playerSessionId"))
            }
            if (!has("signUpStatus")) {
                put(
                    "signUpStatus",
                    if (optBoolean("isSignedUp")) "SIGNED_UP" else "UNKNOWN"
                )
            }
        }
        if (!isSessionValid(request)) return
        reportPanelResult(request, "entry_clicked", null)
    }

    /**
     * Drops the report silently when the session does not match. appId is read from a nested
     * config object, and a null data is sent as JSON null so the key is still present.
     */
    fun reportPanelResult(context: JSONObject, action: String, data: JSONObject?) {
        if (!isSessionValid(context)) return
        dispatchEvent("QKEVT_PlayerActivityPanelResult", JSONObject().apply {
            put("accountId", context.optString("accountId"))
            put("playerSessionId", context.optString("playerSessionId"))
            put("videoId", context.optString("videoId"))
            put("activityKey", context.optString("activityKey"))
            put("action", action)
            put("appId", context.optJSONObject("config")?.optString("appId") ?: "")
            put("data", data ?: JSONObject.NULL)
        })
    }

    @JvmStatic
    fun onAccountChanged() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(::onAccountChanged)
            return
        }
        // Runs while the host is still referenced, so the old player is paused and its tips are
        // cleared. The snapshot and host reference themselves are kept.
        releaseHost()
        hostRef.get()?.updateStats(emptyMap())
        signUpInfo = null
        // Recording the uid here stops cacheSnapshot from treating the same account as changed
        // again.
        accountUid = AccountManager.getInstance().getUid() ?: ""
        sendEvent("QKEVT_PlayerActivityPlayback", "ACCOUNT_CHANGE")
    }

    @JvmStatic
    fun onForegroundChanged(current: Boolean) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { onForegroundChanged(current) }
            return
        }
        foreground = current
        // Going to the background pauses the player, and an event is sent in both directions.
        if (!current) hostRef.get()?.pausePlayer()
        sendEvent("QKEVT_PlayerActivityPlayback", "FOREGROUND_CHANGE")
    }

    /**
     * The snapshot is cached even when the info is not ready. The VIDEO_INFO event needs
     * videoInfoReady and a non-blank url.
     */
    fun onVideoInfoReady(snapshot: JSONObject, host: PlayerActivityHost) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { onVideoInfoReady(snapshot, host) }
            return
        }
        cacheSnapshot(snapshot, host)
        if (snapshot.optBoolean("videoInfoReady") && snapshot.optString("url").isNotBlank()) {
            sendEvent("QKEVT_PlayerActivityVideoInfo", "VIDEO_INFO")
        }
    }

    fun onPlayerEvent(snapshot: JSONObject, eventId: Int, host: PlayerActivityHost) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { onPlayerEvent(snapshot, eventId, host) }
            return
        }
        // Unlisted notification ids return before the snapshot is cached or any event is sent.
        val event = when (eventId) {
            NotificationDef.N_ON_VIDEO_PLAYER_START -> "PLAY_START"
            NotificationDef.N_ON_VIDEO_PLAYER_PAUSE -> "PLAY_PAUSE"
            NotificationDef.N_ON_VIDEO_PLAYER_COMPLETE -> "PLAY_COMPLETE"
            NotificationDef.N_ON_VIDEO_PLAYER_ERROR -> "PLAY_ERROR"

            NotificationDef.N_ON_VIDEO_PLAYER_DATA_SET,
            NotificationDef.N_ON_VIDEO_PLAYER_PREPARED,
            NotificationDef.N_ON_VIDEO_PLAYER_FULLSCREEN_CHANGE,
            0 -> "SCENE_CHANGE"

            else -> return
        }
        // Caching first lets a new session reset the flags before this event's flags are applied.
        cacheSnapshot(snapshot, host)
        when (event) {
            "PLAY_START" -> {
                playing = true
                playbackStarted = true
                playbackEnded = false
                pausedAt = 0L
            }

            "PLAY_PAUSE" -> {
                // Set only when pausing from playing, so repeated pause events keep the first
                // timestamp.
                if (playing) pausedAt = System.currentTimeMillis()
                playing = false
            }

            "PLAY_COMPLETE",
            "PLAY_ERROR" -> {
                playing = false
                // The ended state blocks toasts and play/pause until the next PLAY_START.
                playbackEnded = true
                pausedAt = 0L
            }
        }
        sendEvent("QKEVT_PlayerActivityPlayback", event)
    }

    fun onSessionClosed(playerSessionId: String) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { onSessionClosed(playerSessionId) }
            return
        }
        // A close for an earlier session id is ignored, so it cannot reset a newer session.
        if (playerSnapshot?.optString("playerSessionId") == playerSessionId) {
            resetPlayback()
        }
    }

    private fun sendEvent(name: String, eventType: String) {
        // Bumped before the payload is built, so the event carries the new number.
        eventSequence += 1
        dispatchEvent(name, buildEventPayload(eventType))
    }

    private fun buildEventPayload(eventType: String): JSONObject {
        // Starts from a copy of the snapshot, so the added state fields never enter the cached
        // snapshot.
        return JSONObject(playerSnapshot?.toString() ?: "{}").apply {
            put("protocolVersion", PROTOCOL_VERSION)
            put(
                "capabilities",
                JSONArray(
                    listOf(
                        "activity_query",
                        "activity_rights",
                        "independent_activity_entry",
                        "activity_stat",
                        "playback_control"
                    )
                )
            )
            put("eventSequence", eventSequence)
            put("eventType", eventType)
            put("timestamp", System.currentTimeMillis())
            put("available", playerSnapshot != null)
            put("accountId", AccountManager.getInstance().getUid() ?: "")
            put("foreground", foreground)
            put("playing", playing)
            put("playbackStarted", playbackStarted)
            put("playbackEnded", playbackEnded)
            put("pausedAt", pausedAt)
            put(
                "guideDebug",
                JSONObject().put(
                    "twoDays",
                    KeyValueStore.getBoolean(DEBUG_GUIDE_TWO_DAYS_KEY, false)
                )
            )
            // Copied so the payload does not share the stored object.
            signUpInfo?.let { put("signUp", JSONObject(it.toString())) }
        }
    }

    /**
     * The account check runs before the session compare. A different or first playerSessionId
     * triggers resetPlayback: with snapshot s1 and new info s2, VIDEO_EXIT goes out with s1's
     * data, and then the flags are cleared. playbackEnded is forced back to false after reset set
     * it to true. The host reference is assigned last because resetPlayback clears it.
     */
    private fun cacheSnapshot(videoInfo: JSONObject, host: PlayerActivityHost) {
        if (!configListening) {
            configListening = true
            registerCmsListener(CONFIG_KEY)
            CMSService.getInstance().addParamConfigListener(CONFIG_KEY, false, ParamChangeListener())
        }
        val currentUid = AccountManager.getInstance().getUid() ?: ""
        if (accountUid != currentUid) onAccountChanged()
        if (playerSnapshot?.optString("playerSessionId") != videoInfo.optString("playerSessionId")) {
            resetPlayback()
            playbackStarted = false
            playbackEnded = false
            pausedAt = 0L
        }
        playerSnapshot = JSONObject().apply {
            for (key in listOf(
                "playerSessionId",
                "videoId",
                "objKey",
                "videoInfoReady",
                "url",
                "quality",
                "playSpeed",
                "videoTags",
                "videoTagsReady",
                "video_list",
                "screenOrientation",
                "displayMode"
            )) {
                // opt gives null for a missing key, and put with null drops the mapping, so absent
                // fields stay absent.
                put(key, videoInfo.opt(key))
            }
        }
        hostRef = WeakReference(host)
    }

    /**
     * releaseHost runs before the reference is cleared, so the old player is still paused.
     * VIDEO_EXIT is sent only if a snapshot existed, carrying that snapshot with available false,
     * and playbackEnded stays true.
     */
    private fun resetPlayback() {
        playing = false
        playbackEnded = true
        releaseHost()
        if (playerSnapshot != null) {
            eventSequence += 1
            dispatchEvent(
                "QKEVT_PlayerActivityPlayback",
                buildEventPayload("VIDEO_EXIT").put("available", false)
            )
        }
        playerSnapshot = null
        hostRef.clear()
        playbackStarted = false
        pausedAt = 0L
    }

    private fun releaseHost() {
        hostRef.get()?.pausePlayer()
        hostRef.get()?.setEntryTips(null)
        // Called even when there is no host.
        PlayerEventDispatcher.getInstance().refreshTips()
    }

    private fun registerCmsListener(key: String) {
        // Blank keys are ignored, and add returning false means the key is already registered.
        if (key.isBlank() || !registeredConfigKeys.add(key)) return
        CMSService.getInstance().addMultiDataConfigListener(
            key,
            BaseCMSBizData::class.java,
            false,
            ConfigChangeListener(key)
        )
    }

    /** The main-looper handler the bridge posts its work on. */
    @JvmStatic
    fun getMainHandler(): Handler = mainHandler

    /** Dispatches [eventName] with [param] to the app worker, as the config tasks call it. */
    fun dispatchEventOn(eventName: String, param: JSONObject) = dispatchEvent(eventName, param)

    private fun dispatchEvent(name: String, data: JSONObject) {
        // Dispatch exceptions are swallowed, so events are fire-and-forget and callers never see a
        // failure.
        runCatching { JsBridgeDispatcher.getInstance().dispatchEvent(DispatchType.APP_WORKER, name, data) }
    }

    private fun applyRefreshResult(
        request: JSONObject,
        result: JSONObject,
        callback: Callback2<JSONObject, Unit>
    ) {
        // The session is checked at callback time. The failure code comes from the host result,
        // with REFRESH_FAILED as the fallback.
        callback.invoke(
            when {
                !isSessionValid(request) -> errorResult("PLAYER_CHANGED")
                result.optBoolean("success") -> successResult(result)
                else -> errorResult(result.optString("code", "REFRESH_FAILED"))
            }
        )
    }

    private fun reportUiResult(request: JSONObject, action: String) {
        dispatchEvent("QKEVT_PlayerActivityUiResult", JSONObject().apply {
            put("toastId", request.optString("toastId"))
            put("action", action)
            put("playerSessionId", request.optString("playerSessionId"))
            put("accountId", request.optString("accountId"))
            put("activityKey", request.optString("activityKey"))
        })
    }

    /**
     * Needs a current session and an exact match of both ids. With snapshot session s1, a request
     * {playerSessionId:s1, accountId:the live uid} passes, while s2 or a different account fails,
     * and so does any request when there is no snapshot.
     */
    private fun isSessionValid(request: JSONObject): Boolean {
        val currentSessionId = playerSnapshot?.optString("playerSessionId").orEmpty()
        return currentSessionId.isNotEmpty() &&
                currentSessionId == request.optString("playerSessionId") &&
                request.optString("accountId") == (AccountManager.getInstance().getUid() ?: "")
    }

    /**
     * Success replies wrap the payload under data.
     */
    private fun successResult(data: JSONObject): JSONObject {
        return JSONObject().put("success", true).put("data", data)
    }

    /**
     * Error replies carry only the code, with no data field.
     */
    private fun errorResult(code: String): JSONObject {
        return JSONObject().put("success", false).put("code", code)
    }
}
