/*
 * Records, for each player page, the fids, normalized URLs and filter selection of its item,
 * keeping at most eight pages, and turns the active page's record into a video filter for player
 * requests. setActivePage picks a capture, wraps it in a CaptureSession and registers a listener.
 * refreshSession computes a filter from the current environment and stores it together with that
 * environment. recordRequest binds a request to the session's gate. resolveSnapshot later returns
 * a filter only for that same request and capture id, and the original filter otherwise.
 */
package com.alrivik.feature.player.clouddrvie.stylefilter

import android.net.Uri
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.GuestPageExtraInfo
import com.bririlin.kmp.kmp_clouddrive.video.stylefilter.StyleFilterPreferenceContext
import com.bririlin.kmp.kmp_clouddrive.video.stylefilter.StyleFilterSelection
import com.uc.mirror.ProjManager
import com.uc.mirror.enhance.EnhanceMarker
import com.uc.mirror.enhance.EnhanceRequestCache
import com.uc.mirror.enhance.NoopEnhancement
import com.uc.mirror.enhance.SourceKey
import com.uc.mirror.enhance.VideoFilter
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.member.MemberModel
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/**
 * 风格滤镜快照缓存
 * - [captures] 按页面保存 [PageCapture]：片源 Fid、同目录文件 Fid、各分辨率地址 URL、本地文件路径等
 * - 当前页面对应一个 [CaptureSession]，监听滤镜环境（[StyleFilterManager]）变化后刷新页面快照
 * - 播放器请求 [SourceKey] 时，按当前会话解析出对应的 [VideoFilter]；
 *   同一请求重复解析时可沿用上一次的快照
 */
internal object SnapshotCache {

    /**
     * Current page's session; while it is null, or its capture id differs from the caller's scope
     * id, resolveSnapshot returns the original filter.
     */
    @Volatile
    private var session: CaptureSession? = null

    /**
     * Insertion order makes the first key the oldest page, which is the one createCapture evicts
     * first.
     */
    private val captures = LinkedHashMap<String, PageCapture>()

    /**
     * Keeps the listener from being registered twice; setActivePage sets it and removeCapture
     * clears it once no page is active.
     */
    private var listening = false

    private val listener = StyleFilterResetAction()

    /**
     * Once true, createCapture adds no fids to a new capture's members; nothing in this object
     * sets it back to false.
     */
    @Volatile
    private var suspended = false

    fun setActivePage(id: String?) {
        suspended = true
        val cap = id?.let { captures[it] }
        // Comparing by identity keeps the existing session, with its gate and stored filter, when
        // the same page is activated again.
        if (session?.capture !== cap) {
            session = cap?.let { CaptureSession(it) }
        }
        // Activation empties the capture's member fids, so matchesRequest rejects internal
        // requests for it until fids are added again.
        cap?.members?.clear()
        // An unknown id leaves no page active, which lets removeCapture unregister the listener
        // later.
        if (id == null || !captures.containsKey(id)) {
            activeId = null
        } else {
            activeId = id
        }
        if (activeId != null && !listening) {
            listening = true
            StyleFilterManager.addListener(listener)
        }
        // The filter is computed now so the first request after a page switch does not see a
        // missing page value.
        refreshSession()
    }

    class PageCapture(
        val id: String,
        val context: StyleFilterPreferenceContext,
        initialFid: String,
        val localVideo: Boolean,
        /**
         * 各分辨率播放地址、playUrl 及本地文件路径（已归一化）
         */
        val urls: Set<String>,
        val selection: StyleFilterSelection,
        /*
        * 可与后续请求的 fid 匹配的文件 Fid
        * */
        val members: MutableSet<String>,
        val guestInfo: GuestPageExtraInfo?,
        val order: Int?,
        handoff: StyleFilterMarker = StyleFilterMarker(),
        val requests: Set<SourceKey> = mutableSetOf(),
        val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate),
    )

    private fun normalizeUrl(value: String?): String? {
        if (value.isNullOrBlank()) return null
        return runCatching {
            val uri = Uri.parse(value)
            if (uri.scheme != null && uri.scheme != "file") {
                "${uri.scheme}://${uri.host}${uri.path}"
            } else {
                "file:${uri.path}"
            }
        }.getOrNull()
    }

    fun createCapture(
        page: CloudPlayerPageState,
        item: CloudPlayerItemState,
        selection: StyleFilterSelection,
    ): String {
        // The random id is both the map key and the scope id that callers later pass to
        // resolveSnapshot.
        val scope = UUID.randomUUID().toString()
        val members = LinkedHashSet<String>()
        val localParent = StyleFilterManager.buildSceneContext(page, item)
        val playLists = listOf(page.playTabListState.currentPlayList)
        if (!suspended) {
            members.add(item.fid)
        }
        // With a storage key, every fid in the current playlist is added; a non-blank parent fid
        // limits this to items in that folder. Blank fids are skipped.
        if (!suspended && localParent.buildStorageKey() != null) {
            playLists.flatMapTo(mutableListOf()) { playlist -> playlist.playList }
                .filter { playItem ->
                    localParent.parentFid.takeUnless { parent -> parent.isNullOrBlank() }?.let { parent ->
                        playItem.fileModel.pFid == parent
                    } ?: true
                }
                .mapNotNull { playItem -> playItem.fileModel.fid?.takeUnless { fid -> fid.isBlank() } }
                .forEach(members::add)
        }
        val playTasks = (item.playInfo?.videoList ?: emptyList()).mapNotNull { resolution ->
            resolution.videoInfo?.url
        }
        // All resolution URLs, the play URL and the local path are normalized alike, so
        // matchesRequest can compare them with request tags.
        val urls = (playTasks + listOfNotNull(item.playUrl) + listOfNotNull(item.playInfo?.localFilePath))
            .mapNotNull(::normalizeUrl)
            .toSet()
        val capture = PageCapture(
            id = scope,
            context = localParent,
            initialFid = item.fid,
            localVideo = item.isLocalVideo(),
            urls = urls,
            selection = selection,
            members = members,
            guestInfo = page.guestPageExtraInfo?.copy(),
            order = item.fileModel?.nameSpace
        )
        captures[scope] = capture
        // 最多保留 8 个页面，优先淘汰最早加入且非当前页面的记录
        while (captures.size > 8) {
            // Neither the active page nor the page just added is evicted; if only those remain,
            // the map may stay above eight.
            val removal = captures.keys.firstOrNull { it != activeId && it != scope } ?: break
            removeCapture(removal)
        }
        return scope
    }

    private class CaptureSession(
        val capture: PageCapture,
    ) {
        @Volatile
        var enabled = true

        @Volatile
        var pageValue: PageValue? = null

        val gate = SnapshotGate()

        /**
         * Returns the stored filter only while the session is enabled and the environment has not
         * been replaced since refreshSession; otherwise it returns the original filter. The gate
         * has the final say.
         */
        fun resolveForRequest(key: SourceKey): VideoFilter {
            if (!enabled) return VideoFilter.original()
            val value = pageValue
            val snapshot = if (value?.environment === StyleFilterManager.getEnvironment()) {
                value.snapshot
            } else {
                VideoFilter.original()
            }
            return gate.acquireSnapshot(key, snapshot)
        }
    }

    data class SnapshotDecision(
        val snapshot: VideoFilter,
        val reason: String,
    )

    private fun matchesRequest(capture: PageCapture, key: SourceKey): Boolean {
        val localVideo = capture.localVideo || key.isLocalVideo
        return when {
            // Rejects a mix of local and remote: a local capture with a remote request, or the
            // reverse, never matches.
            localVideo != capture.localVideo || localVideo != key.isLocalVideo -> false
            localVideo -> {
                val requestKeys = listOf(key.tag, key.label).mapNotNull(::normalizeUrl)
                val playKeys = capture.urls
                // Matches when the normalized tag or label equals one of the capture's URLs.
                requestKeys.isNotEmpty() && requestKeys.any(playKeys::contains)
            }
            key.isInternal -> {
                key.fid.isNotBlank() && key.fid.let(capture.members::contains)
            }
            else -> false
        }
    }

    // 把快照交给增强回调
    private fun deliverSnapshot(callback: EnhanceMarker, snapshot: VideoFilter, scopeId: String) {
        callback as NoopEnhancement
        callback.onFilterResolved(snapshot, scopeId)
    }

    fun resolveSnapshot(request: SourceKey, scopeId: String): VideoFilter {
        // A stale scope id from an earlier page gets the original filter, not the current page's
        // filter.
        return session?.takeIf { it.capture.id == scopeId }?.resolveForRequest(request) ?: VideoFilter.original()
    }

    fun suspend() {
        suspended = true
    }

    fun recordRequest(request: SourceKey, autoLoad: Boolean): String? {
        // Without a session the request is not bound, and null tells the caller there is no scope
        // id.
        val attempt = session ?: return null
        attempt.gate.bindRequest(request, autoLoad)
        return attempt.capture.id
    }

    fun resetSession() {
        session?.apply {
            // The session stays disabled, because refreshSession never re-enables it; only a new
            // session from setActivePage brings filtering back.
            enabled = false
            pageValue = null
        }
    }

    fun refreshSession() {
        val attempt = session ?: return
        // A signed-out user (null uid) is compared as an empty string, so a capture made under
        // another account is disabled.
        if (attempt.capture.context.accountId != (AccountManager.getInstance().uid ?: "")) attempt.enabled = false
        val env = StyleFilterManager.getEnvironment()
        // Until the environment reports images ready, the page gets the original filter.
        val snapshot = if (attempt.enabled && env.imagesReady) {
            decideSnapshot(attempt.capture.selection, env).snapshot
        } else {
            VideoFilter.original()
        }
        attempt.pageValue = PageValue(env, snapshot)
    }

    private fun originalDecision(reason: String) = SnapshotDecision(VideoFilter.original(), reason)

    fun decideSnapshot(
        selection: StyleFilterSelection,
        environment: StyleFilterManager.Snapshot = StyleFilterManager.getEnvironment(),
    ): SnapshotDecision {
        // The checks run in a fixed order and the first failure names the reason, e.g. a config
        // with funcSwitch off gives "func_switch_off".
        val config = environment.config ?: return originalDecision("config_unavailable")
        if (!config.funcSwitch) return originalDecision("func_switch_off")
        if (!config.projectSwitch) return originalDecision("project_switch_off")
        val selected = selection as? StyleFilterSelection.Style ?: return originalDecision("selected_original")
        val remote = config.findFilter(selected.apolloFilterName) ?: return originalDecision("filter_missing")
        val visible = remote.isAvailable(MemberModel.getInstance().isMember())
        if (!visible) return originalDecision("entitlement_denied")
        return runCatching {
            // Intensity is a percentage: 75 becomes 0.75f. A failure while building the filter
            // gives the original filter, with the exception class name in the reason.
            val filter = VideoFilter.style(remote.apolloFilterName, remote.filterType, selected.intensity / 100f, environment.resourceVersion)
            SnapshotDecision(filter, "style_ready")
        }.getOrElse { error ->
            originalDecision("snapshot_invalid_${error.javaClass.simpleName}")
        }
    }

    private data class PageValue(
        val environment: StyleFilterManager.Snapshot,
        val snapshot: VideoFilter,
    )

    fun removeCapture(id: String?) {
        if (id == null) return
        /**
         * Dropping the session first means a removed page can no longer resolve a filter.
         */
        if (session?.capture?.id == id) session = null
        captures.remove(id)?.let { removal ->
            removal.requests.forEach { request -> ProjManager.getInstance().dispatchEnhanceEvent(request) }
            removal.scope.cancel()
        }
        if (activeId == id) {
            activeId = null
        }
        /**
         * The listener stays registered while any page is active.
         */
        if (activeId == null && listening) {
            StyleFilterManager.removeListener(listener)
            listening = false
        }
    }

    /**
     * Id of the page last activated; createCapture eviction skips it.
     */
    private var activeId: String? = null
}
