/*
 * Keeps an in-memory record of web video resources for the whole process and gives their data to
 * players and to the save and patch flows. Two caches work together. The first holds per-URL
 * entries (metadata, playability, probe, hint) in an access-ordered map that trimCache keeps near
 * 100. The second holds per URL-and-referer predict results, which keep prediction flags and patch
 * state. Players register through bindPlayer and through hint requests, and these registrations
 * keep entries alive until unbindPlayer runs. Network work is posted to the work thread as tasks
 * whose callbacks write back into the shared cached objects, and most entry points are gated by
 * CMS config switches.
 */
package com.alrivik.feature.clouddrive.reporter;

import static com.alrivik.feature.clouddrive.reporter.PlayResourceDefines.ResourcePlayable.RESOURCE_NOT_PLAYABLE;
import static com.alrivik.feature.clouddrive.reporter.PlayResourceDefines.ResourcePlayable.RESOURCE_PLAYABLE;
import static com.alrivik.feature.clouddrive.reporter.PlayResourceDefines.ResourcePlayable.RESOURCE_UNKNOWN;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.MelvaLor.Apollo.ApolloSDK;
import com.uc.base.net.unet.quick.Http;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveConfig;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.reporter.PlayResourceDefines.PredictResult;
import com.alrivik.feature.clouddrive.reporter.PlayResourceDefines.ProbeInfo;
import com.alrivik.feature.clouddrive.reporter.PlayResourceDefines.ResourceEntry;
import com.alrivik.feature.clouddrive.reporter.PlayResourceDefines.ResourceKey;
import com.alrivik.feature.clouddrive.reporter.PlayResourceDefines.ResourceMeta;
import com.alrivik.feature.clouddrive.reporter.PlayResourceDefines.ResourcePlayable;
import com.alrivik.feature.clouddrive.reporter.PlayResourceDefines.ResultCallback;
import com.alrivik.feature.clouddrive.reporter.PlayResourceDefines.VideoInfo;
import com.alrivik.feature.clouddrive.reporter.impl.HintTask;
import com.alrivik.feature.clouddrive.reporter.impl.HlsPredictTask;
import com.alrivik.feature.clouddrive.reporter.impl.HlsUploadTask;
import com.alrivik.feature.clouddrive.reporter.impl.PatchTask;
import com.alrivik.feature.clouddrive.reporter.impl.PlayResourceHintHandler;
import com.alrivik.feature.clouddrive.reporter.impl.PlayResourcePatchHandler;
import com.alrivik.feature.clouddrive.reporter.impl.PlayResourcePredictHandler;
import com.alrivik.feature.clouddrive.reporter.impl.RetryUploadTask;
import com.alrivik.feature.clouddrive.reporter.impl.SaveUploadTask;
import com.alrivik.feature.clouddrive.saveto.SaveToManager2;
import com.alrivik.feature.clouddrive.videoprobe.VideoProbeManager;
import com.alrivik.feature.clouddrive.videoprobe.VideoProbeReporter;
import com.alrivik.feature.video.VideoPlayer;
import com.alrivik.feature.video.player.PlayerCallBackData;

import hlsupload.AppRuntime;
import hlsupload.PredictTaskHolder;
import hlsupload.PredictUploadHolder;
import hlsupload.QcWebServiceLazyImpl;

import cms.CmsConfig;
import media.MediaMetadataParser;
import savetask.ActionClickListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * 播放资源的统一管理：缓存（上传/预测/提示结果）、回调，对外 API。
 * 通过缓存播放资源的各种数据，提供获取各种字段的接口
 */
public class PlayResourceManager {
    /**
     * Maps each bound player to its page URL and media URL. trimCache will not evict an entry
     * whose key appears in any of these lists. Weak keys let a player that is never unbound drop
     * out once it is collected. Guarded by the pageCache lock.
     */
    private final Map<VideoPlayer, List<String>> playerUrls = new WeakHashMap<>();
    /**
     * Holds the players waiting for, or shown, a hint for an entry. A list that still has live,
     * unflagged refs stops trimCache from evicting that entry. Guarded by the pageCache lock.
     */
    private final Map<ResourceEntry, List<PlayerRef>> hintListeners = new WeakHashMap<>();

    /**
     * Access-ordered because the third constructor argument is true. Every get moves the URL to
     * the end, so iteration starts from the least recently used entry, which trimCache relies on.
     * All access goes through synchronized(pageCache).
     */
    private final HashMap<String, ResourceEntry> pageCache = new LinkedHashMap<>(16, 0.75f, true);
    /**
     * Predict results keyed by URL and referer and created on first lookup by obtainResult.
     * Callers and task holders share the returned object, so state such as patched or flagA
     * persists across calls.
     */
    private final HashMap<ResourceKey, PredictResult> resourceMap = new HashMap<>();
    private final PlayResourcePredictHandler predictHandler = new PlayResourcePredictHandler();
    private final PlayResourcePatchHandler patchHandler = new PlayResourcePatchHandler();

    private final PlayResourceHintHandler hintHandler = new PlayResourceHintHandler();

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and JVM
     * class initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        static PlayResourceManager INSTANCE = new PlayResourceManager();
    }

    public static PlayResourceManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private PlayResourceManager() {
    }

    /**
     * Returns the shared PredictResult for this URL/referer pair, creating and storing an empty
     * one on first use. Every caller with the same pair therefore works on the same object.
     */
    private PredictResult obtainResult(String url, String referer) {
        synchronized (resourceMap) {
            ResourceKey key = new ResourceKey(url, referer);
            PredictResult result = resourceMap.get(key);
            if (result == null) {
                result = new PredictResult();
                resourceMap.put(key, result);
            }
            return result;
        }
    }

    /**
     * Returns the cached entry for url, creating one when it is absent. This is the only place the
     * cache grows, so trimming runs here, with the new entry exempt so it is not evicted at once.
     * As a result, read-style callers such as getPlayable and markPlayed also add entries.
     */
    private ResourceEntry obtainEntry(String url) {
        synchronized (pageCache) {
            ResourceEntry entry = pageCache.get(url);
            if (entry == null) {
                entry = new ResourceEntry();
                pageCache.put(url, entry);
                trimCache(entry);
            }
            return entry;
        }
    }

    /**
     * 缓存超过 100 条时按最久未访问顺序淘汰（跳过 keep）：
     * - 先清理已解绑或已回收的播放器引用，仍有存活引用则保留该条目
     * - 没有 hint 且不被任何已绑定播放器的 url 引用时淘汰
     */
    private void trimCache(ResourceEntry keep) {
        // Walks from the least recently accessed URL. Example: inserting the 101st URL makes the
        // size 101. If the oldest entry has no hint, no live listeners and no bound player
        // referencing it, it is removed and the loop stops at 100. If every older entry is
        // protected, the loop ends when the iterator runs out and the cache stays above 100.
        Iterator<Map.Entry<String, ResourceEntry>> iterator = pageCache.entrySet().iterator();
        while (pageCache.size() > 100 && iterator.hasNext()) {
            Map.Entry<String, ResourceEntry> cand = iterator.next();
            // keep is null when called from unbindPlayer, so no entry is exempt then.
            if (cand.getValue() != keep) {
                // clean up released player refs of the candidate entry
                ResourceEntry candValue = cand.getValue();
                List<PlayerRef> listeners = hintListeners.get(candValue);
                if (listeners != null) {
                    Iterator<PlayerRef> it = listeners.iterator();
                    while (it.hasNext()) {
                        PlayerRef ref = it.next();
                        // A flagged ref belongs to an unbound player; a null referent means the
                        // player was collected.
                        if (ref.flagged || ref.ref.get() == null) {
                            it.remove();
                        }
                    }
                    if (!listeners.isEmpty()) {
                        continue;
                    }
                    hintListeners.remove(candValue);
                }
                if (candValue.getHint() == null) {
                    String candKey = cand.getKey();
                    boolean referenced = false;
                    // A match on either the page URL or the media URL a player was bound with
                    // counts as a reference.
                    for (List<String> urls : playerUrls.values()) {
                        if (urls.contains(candKey)) {
                            referenced = true;
                            break;
                        }
                    }
                    if (!referenced) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Posts a background patch request for the page unless the switch is set to "0"; a missing
     * value counts as on.
     */
    public void onRmbNotify(String refererUrl) {
        if ("0".equals(CmsConfig.getConfig("cloud_alvania_enable_hls_upload_at_rmb_notify", "1"))){
            return;
        }

        PlayResourcePatchHandler.PatchCallback patchCallback = (url, referer, wasPatched, patchResultData) -> {
            if (!TextUtils.isEmpty(url)) {
                PredictResult result = obtainResult(url, referer);
                // Patched is sticky: once it is true for a URL/referer pair, a later unsuccessful
                // patch does not reset it.
                result.setPatched(wasPatched || result.isPatched());
                patchResultData.put("patch_count", String.valueOf(result.getPatchCount()));
                patchResultData.put("patch_result", String.valueOf(result.isPatched()));
            }
            // The report is sent even when no URL came back, just without the patch count and
            // result.
            QcWebServiceLazyImpl.report(patchResultData);
        };
        ThreadManager.post(ThreadManager.THREAD_WORK, new PatchTask(refererUrl, patchCallback));
    }

    /**
     * Retries the HLS upload when a user retries a task. If the URL/referer pair is already
     * patched, it only reports err_already_patch_success with upload entry retry.
     */
    public void onUserRetry(
            String taskId,
            String url,
            String referer,
            String formHash,
            String downloadId,
            String parseMode) {
        // 用户重试时的 HLS 上传开关
        if ("0".equals(CmsConfig.getConfig("cloud_alvania_enable_hls_upload_at_user_retry", "1"))) {
            return;
        }
        ResourceEntry entry = obtainEntry(url);
        ResourceMeta resourceMeta = entry.getMeta();
        // A fresh ResourceMeta used when the entry has none is passed to the task but is not
        // stored on the entry.
        if (resourceMeta == null) {
            resourceMeta = new ResourceMeta();
        }
        PredictResult predictResult = obtainResult(url, referer);
        // Nulls become empty strings only for the report map; the retry task below still gets the
        // original, possibly null, values.
        String url2 = url == null ? "" : url;
        String referer2 = referer == null ? "" : referer;
        String taskId2 = taskId == null ? "" : taskId;
        String downloadId2 = downloadId != null ? downloadId : "";
        if (predictResult.isPatched()) {
            // 已补全成功，只上报
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("url", url2);
            hashMap.put("task_id", taskId2);
            hashMap.put("referer", referer2);
            hashMap.put("hls_index_required", "1");
            hashMap.put("download_id", downloadId2);
            hashMap.put("upload_entry", "retry");
            hashMap.put("parse_mode", String.valueOf(parseMode));
            hashMap.put("retry_err", "err_already_patch_success");
            QcWebServiceLazyImpl.report(hashMap);
        } else {
            // AppRuntime wraps the same cached PredictResult that later obtainResult calls return
            // for this pair.
            AppRuntime taskHolder = new AppRuntime(predictResult);
            ThreadManager.post(ThreadManager.THREAD_WORK, new RetryUploadTask(taskId,
                    url,
                    referer,
                    formHash,
                    downloadId, parseMode, taskHolder, resourceMeta));
        }
    }

    /**
     * 需要补全或开启探测时，把资源信息上报到补全接口
     */
    public void patchResource(ProbeInfo probeInfo) {
        String url = probeInfo.getUrl();
        // The entry is created even when no patch request follows.
        ResourceEntry entry = obtainEntry(url);
        if (probeInfo.needPatch() || VideoProbeManager.getInstance().isEnabled()) {
            ActionClickListener saveToTask = SaveToManager2.getInstance().getTask(url);
            String saveToId = saveToTask != null ? saveToTask.taskId : "";
            String referer = probeInfo.getReferer();
            String taskId = probeInfo.getTaskId();
            String extraInfo = probeInfo.getExtraInfo();
            // The same millisecond timestamp is sent as X-U-VCODE and fed into the signature
            // header, so both must use this one value.
            String vcode = String.valueOf(System.currentTimeMillis());
            String requestUrl = CloudDriveHelper.signUrl(CloudDriveConfig.getResourcePatchUrl());
            ResourceMeta meta = entry.getMeta();
            // When the entry already has metadata, the WEB and video/mp4 defaults below are
            // written into that cached object. A freshly created object is not stored.
            ResourceMeta resourceMeta = meta == null ? new ResourceMeta() : meta;
            PlayResourceManager manager = getInstance();
            String playable = String.valueOf(manager.getPlayable(url).getValue());
            // getResourceInfo never returns null, so currentProbe can be used without a check
            // below.
            ProbeInfo currentProbe = manager.getResourceInfo(url);
            // 没有下载类型时按网页 mp4 处理
            if (TextUtils.isEmpty(resourceMeta.getDownloadType())) {
                resourceMeta.setDownloadType("WEB");
                resourceMeta.setContentType("video/mp4");
            }
            JSONObject request = PlayResourceDefines.buildPatchRequest(url, referer, taskId, String.valueOf(4),
                    saveToId, extraInfo, false, playable, resourceMeta, currentProbe);
            // When buildPatchRequest returns null, nothing is sent and no probe report is made.
            if (request != null) {
                boolean probed = currentProbe.isProbed();
                String chainId = resourceMeta.getVideoInfo() == null ? null : resourceMeta.getVideoInfo().getChainId();
                // The probe report happens before the request is enqueued. ResourcePatchCallback
                // also receives the probed flag, the probe and the chain ID taken from recorded
                // video info.
                if (probed) {
                    VideoProbeReporter.report(currentProbe, "resource_patch");
                }
                String body = request.toString();
                // The JSON body is encrypted before sending, and the headers carry the
                // AccountManager values plus the signed timestamp.
                Http.post(requestUrl, CloudDriveHelper.encryptBody(body.getBytes())).contentType("application/json")
                        .addHeader("X-U-KPS-WG", AccountManager.getInstance().getKpsWg()).addHeader("X-U-Content-Encoding", "wg")
                        .addHeader("X-U-VCODE", vcode).addHeader("X-U-SIGN-WG", AccountManager.getInstance().createSignWithTime(vcode))
                        .enqueue(new ResourcePatchCallback(this, probed, currentProbe, chainId));
            }
        }
    }

    /**
     * Stores the duration, size and chain ID from player callback data on the URL's entry,
     * creating and attaching metadata when it is missing, so fillBundle and patch requests can
     * include them later. Each call replaces the previous VideoInfo. Null data or an empty URL is
     * ignored.
     */
    public void recordPlayerData(PlayerCallBackData data, String chainId) {
        if (data != null && !TextUtils.isEmpty((data.getUrl()))) {

            String url = data.getUrl();
            int videoWidth = data.getVideoWidth();
            int videoHeight = data.getVideoHeight();
            int duration = data.getDuration();

            ResourceEntry entry = obtainEntry(url);
            ResourceMeta resourceMeta = entry.getMeta();
            if (resourceMeta == null) {
                resourceMeta = new ResourceMeta();
                entry.setMeta(resourceMeta);
            }
            resourceMeta.setVideoInfo(new VideoInfo(duration, videoWidth, videoHeight, chainId));
        }
    }

    /**
     * Records playable only when the player reported success with a positive width. For example,
     * playable=true with width 0 records RESOURCE_NOT_PLAYABLE. Empty URLs are ignored.
     */
    public void setPlayable(String url, int width, boolean playable) {
        if (!TextUtils.isEmpty(url)) {
            ResourceEntry entry = obtainEntry(url);
            entry.setPlayable(playable && width > 0 ?
                    RESOURCE_PLAYABLE : RESOURCE_NOT_PLAYABLE);
        }
    }

    /**
     * Reads from the shared result and creates an empty one for a new pair, so an unknown pair
     * yields whatever a new PredictResult holds.
     */
    public String getPlayUrl(String url, String referer) {
        return obtainResult(url, referer).getPlayUrl();
    }

    public ResourceEntry getResource(String url) {
        return obtainEntry(url);
    }

    /**
     * Never returns null. An empty URL, or an entry with no probe, yields a new empty ProbeInfo
     * that is not stored.
     */
    public ProbeInfo getResourceInfo(String url) {
        ProbeInfo probe = !TextUtils.isEmpty(url) ? obtainEntry(url).getProbe() : null;
        return probe != null ? probe : new ProbeInfo();
    }

    /**
     * Copies cached metadata for the bundle's url back into the same bundle. Keys are added only
     * for non-empty strings, positive sizes and counts, and non-negative video values, so an
     * absent key means unknown. Without a url or cached metadata nothing is added, though a
     * missing entry is still created.
     */
    public void fillBundle(Bundle bundle) {
        String url = bundle.getString("url");
        bundle.getString("referer");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ResourceEntry entry = obtainEntry(url);
        ResourceMeta resourceMeta = entry.getMeta();
        if (resourceMeta == null) {
            return;
        }
        if (!TextUtils.isEmpty(resourceMeta.getDownloadHash())) {
            bundle.putString("download_hash", resourceMeta.getDownloadHash());
        }
        if (!TextUtils.isEmpty(resourceMeta.getDownloadHashConditions())
                && "1".equals(CmsConfig.getConfig("cloud_zallario_download_hash_conditions_switch", "1"))) {
            bundle.putString("download_hash_conditions", resourceMeta.getDownloadHashConditions());
        }
        if (!TextUtils.isEmpty(resourceMeta.getDownloadHashV2())) {
            bundle.putString("download_hash_v2", resourceMeta.getDownloadHashV2());
        }
        if (!TextUtils.isEmpty(resourceMeta.getPlayableFormat())) {
            bundle.putString("playable_format", resourceMeta.getPlayableFormat());
        }
        if (!TextUtils.isEmpty(resourceMeta.getDownloadType())) {
            bundle.putString("download_type", resourceMeta.getDownloadType());
        }
        if (!TextUtils.isEmpty(resourceMeta.getContentType())) {
            bundle.putString("content_type", resourceMeta.getContentType());
        }
        if (resourceMeta.getFileSize() > 0) {
            bundle.putLong("file_size", resourceMeta.getFileSize());
        }
        int hashV2EmptyR = resourceMeta.getHashV2EmptyR();
        if (hashV2EmptyR > 0) {
            bundle.putInt("hash_v2_empty_r", hashV2EmptyR);
        }
        VideoInfo videoInfo = resourceMeta.getVideoInfo();
        if (videoInfo != null) {
            // Zero passes the >= 0 test, so a zero duration, width or height is still written.
            if (videoInfo.getDuration() >= 0) {
                bundle.putLong("duration", videoInfo.getDuration());
            }
            if (videoInfo.getWidth() >= 0) {
                bundle.putInt("width", videoInfo.getWidth());
            }
            if (videoInfo.getHeight() >= 0) {
                bundle.putInt("height", videoInfo.getHeight());
            }
        }
    }

    /**
     * An empty URL returns RESOURCE_UNKNOWN without touching the cache. Otherwise the entry is
     * created if needed and its stored state is returned.
     */
    public ResourcePlayable getPlayable(String url) {
        ResourcePlayable playable = RESOURCE_UNKNOWN;
        if (!TextUtils.isEmpty(url)) {
            ResourceEntry entry = obtainEntry(url);
            playable = entry.getPlayable();
        }
        return playable;
    }

    /**
     * 判断当前播放资源是否可播放
     */
    public boolean isResourcePlayable(String url) {
        // Unlike getPlayable, this never creates an entry, and an uncached URL reads as not
        // playable. The get still refreshes the entry's access order.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        synchronized (pageCache) {
            ResourceEntry entry = pageCache.get(url);
            return entry != null && entry.isPlayable();
        }
    }

    /**
     * 已缓存提示时直接展示，返回是否已展示
     */

    public boolean showHintIfCached(String url) {
        // The hint is read under the lock but shown after releasing it, so the handler runs
        // without holding pageCache.
        Object hint = null;
        synchronized (pageCache) {
            ResourceEntry entry = pageCache.get(url);
            if (entry != null) {
                hint = entry.getHint();
            }
        }
        boolean shown = false;
        if (hint != null) {
            hintHandler.show(hint);
            shown = true;
        }
        return shown;
    }

    /**
     * Records the player's page and media URLs so trimCache keeps both entries. Binding the same
     * player again replaces the earlier pair.
     */
    public void bindPlayer(VideoPlayer videoPlayer, PlayerCallBackData data) {
        if (videoPlayer != null && data != null) {
            synchronized (pageCache) {
                List<String> urls = Arrays.asList(data.getPageUrl(), data.getUrl());
                playerUrls.put(videoPlayer, urls);
            }
        }
    }

    public void unbindPlayer(VideoPlayer videoPlayer) {
        if (videoPlayer == null) {
            return;
        }
        synchronized (pageCache) {
            playerUrls.remove(videoPlayer);

            Iterator<Map.Entry<ResourceEntry, List<PlayerRef>>> iterator = hintListeners.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<ResourceEntry, List<PlayerRef>> entry = iterator.next();
                Iterator<PlayerRef> listenerIt = entry.getValue().iterator();
                while (listenerIt.hasNext()) {
                    PlayerRef ref = listenerIt.next();
                    VideoPlayer value = ref.ref.get();
                    // Flagging matters for a hint request still in flight: onHintResult sees the
                    // flag and neither caches nor shows its result.
                    if (value == videoPlayer) {
                        ref.flagged = true;
                        Object hint = ref.hint != null ? ref.hint.get() : null;
                        // The entry's hint is cleared only if it is the very object shown to this
                        // player (identity check), so a hint stored later for another player
                        // survives.
                        if (hint != null && entry.getKey().getHint() == hint) {
                            entry.getKey().setHint(null);
                        }
                        listenerIt.remove();
                    }
                }
                if (entry.getValue().isEmpty()) {
                    iterator.remove();
                }
            }
            // With keep null no entry is exempt, so entries this player was protecting can be
            // evicted now if the cache is over 100.
            trimCache(null);
        }
    }

    /**
     * 供播放器调用：预测播放资源，结果通过回调返回
     */
    public void predict(VideoPlayer videoPlayer, PlayerCallBackData data, ResultCallback cb) {
        // Each of the three early exits below still calls cb with null.
        if (videoPlayer == null || data == null) {
            if (cb != null) {
                cb.onResult(null);
            }
            return;
        }
        String url = data.getUrl();
        String referer = data.getReferer();
        String taskId = data.getTaskId();
        if (TextUtils.isEmpty(url)) {
            if (cb != null) {
                cb.onResult(null);
            }
            return;
        }
        if (!"1".equals(CmsConfig.getConfig("cloud_alvania_predict_web_video", "1"))) {
            if (cb != null) {
                cb.onResult(null);
            }
            return;
        }
        PredictResult result = obtainResult(url, referer);
        // A flagA stored by an earlier successful prediction for this URL/referer skips the
        // network. The flags are copied into the player data, and cb gets a new PredictResult
        // built from the cached one.
        if (result.isFlagA()) {
            data.getPredictInfo().flagA = result.isFlagA();
            data.getPredictInfo().flagB = result.getFlagB();
            data.getPredictInfo().flagC = result.getFlagC();
            if (cb != null) {
                cb.onResult(new PredictResult(result));
            }
            return;
        }

        // Leaves the calling thread. The cache path is taken from the player only if the entry has
        // none yet, and HlsPredictTask is then posted as a separate work item whose
        // PredictCallback writes into the shared result.
        ThreadManager.post(ThreadManager.THREAD_WORK, () -> {
            ResourceEntry entry = obtainEntry(url);
            if (videoPlayer != null && TextUtils.isEmpty(entry.getCachePath())) {
                entry.setCachePath(videoPlayer.getOption("ro.instance.cache_file_path"));
            }

            PredictCallback predictCallback = new PredictCallback(PlayResourceManager.this, result, data, cb, referer, videoPlayer);
            ThreadManager.post(ThreadManager.THREAD_WORK, new HlsPredictTask(url, referer, taskId, predictCallback));
        });
    }

    /**
     * 预测未命中时的 HLS 上传，已补全成功则只上报
     */
    void uploadHlsAtPredict(String url, String referer, String taskId, String downloadId, String hlsIndexRequired) {
        // Unlike the other upload gates, this one requires the switch to be exactly "1". The cache
        // path stored by predict is passed to the upload task.
        if ("1".equals(CmsConfig.getConfig("cloud_alvania_enable_hls_upload_at_predict", "1"))) {
            ResourceEntry entry = obtainEntry(url);
            PredictResult predictResult = obtainResult(url, referer);
            if (predictResult.isPatched()) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("url", url == null ? "" : url);
                hashMap.put("referer", referer == null ? "" : referer);
                hashMap.put("hls_index_required", hlsIndexRequired == null ? "" : hlsIndexRequired);
                hashMap.put("download_id", downloadId != null ? downloadId : "");
                hashMap.put("upload_entry", "play_after");
                hashMap.put("retry_err", "err_already_patch_success");
                QcWebServiceLazyImpl.report(hashMap);
            } else {
                ResourceMeta meta = entry.getMeta();
                ResourceMeta resourceMeta = meta == null ? new ResourceMeta() : meta;
                PredictUploadHolder taskHolder = new PredictUploadHolder(predictResult);
                String cachePath = entry.getCachePath();
                ThreadManager.post(ThreadManager.THREAD_WORK, new HlsUploadTask(url, referer, taskId, downloadId, hlsIndexRequired, 4,
                        taskHolder, cachePath, resourceMeta));
            }
        }
    }

    /**
     * 资源还没有下载 hash 时，为播放器请求资源提示
     */
    void showResourceHint(VideoPlayer player, PlayerCallBackData data, String url, String referer, String taskId,
                          String downloadId, ArrayList<Integer> tsNoList) {
        // v1 is on unless configured otherwise; v2 is off by default.
        boolean v1Enabled = "1".equals(CmsConfig.getConfig("cloud_resource_hint_v1_switch", "1"));
        boolean v2Enabled = "1".equals(CmsConfig.getConfig("cloud_resource_hint_v2_switch", "0"));
        if (v1Enabled || v2Enabled) {
            PlayerRef playerRef = new PlayerRef(player);
            ResourceEntry entry;
            synchronized (pageCache) {
                entry = obtainEntry(url);
                ResourceMeta resourceMeta = entry.getMeta();
                // No hint is requested once the hash for an enabled version is known. For example,
                // with only v1 on, a non-empty download hash returns early.
                if (resourceMeta != null && (v1Enabled && !TextUtils.isEmpty(resourceMeta.getDownloadHash())
                        || v2Enabled && !TextUtils.isEmpty(resourceMeta.getDownloadHashV2()))) {
                    return;
                }
                // Registering the waiting player under the lock protects the entry from trimCache
                // until the hint arrives. It also lets unbindPlayer cancel the request by flagging
                // the ref.
                List<PlayerRef> listeners = hintListeners.get(entry);
                if (listeners == null) {
                    listeners = new ArrayList<>();
                    hintListeners.put(entry, listeners);
                }
                listeners.add(playerRef);
            }
            HintResultCallback hintCallback = new HintResultCallback(this, data, entry, playerRef);
            // May be null if predict has not yet stored a cache path for this entry.
            String cachePath = entry.getCachePath();
            ThreadManager.post(ThreadManager.THREAD_WORK, new HintTask(player, url, referer, taskId, downloadId, tsNoList, cachePath, hintCallback));
        }
    }

    /**
     * The hint requested for a waiting player has arrived: it is cached on the entry and, unless
     * the player was unbound meanwhile, recorded for that player and shown.
     */
    void onHintResult(PlayerCallBackData data, ResourceEntry entry, PlayerRef playerRef, String hint) {
        boolean show;
        synchronized (pageCache) {
            List<PlayerRef> listeners = hintListeners.get(entry);
            if (listeners != null) {
                listeners.remove(playerRef);
                if (listeners.isEmpty()) {
                    hintListeners.remove(entry);
                }
            }
            // All three must hold: a hint arrived, the player was not unbound, and the player was
            // not collected.
            show = hint != null && !playerRef.flagged && playerRef.ref.get() != null;
            if (show) {
                entry.setHint(hint);
                // The weak hint reference lets unbindPlayer clear the entry's hint only when it is
                // this exact object. Storing the hint on the entry also keeps trimCache from
                // evicting it.
                playerRef.hint = new WeakReference<>(hint);
            }
        }
        if (show) {
            hintHandler.show(hint);
        }
    }

    /**
     * 标记该资源已播放
     */
    public void markPlayed(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Creates the entry if needed so the played mark is kept.
        ResourceEntry entry = obtainEntry(url);
        entry.markPlayed(true);
    }

    /**
     * Adds probe statistics to the save request JSON. Apollo proactive results go into
     * extraParams; other probes go into jsonObject as probe_network_stat, with one item per
     * sub-request. Any Throwable is swallowed, so a failure leaves the objects partly filled and
     * skips the save_to report.
     */
    public void fillSaveProbe(String url, String referer, String taskId, @NonNull JSONObject jsonObject, @NonNull JSONObject extraParams) {
        try {
            ProbeInfo probeInfo = obtainEntry(url).getProbe();
            /**
             * 有探测信息时填充探测统计，并带上 ab 标识
             */
            VideoProbeReporter.reportProbe(probeInfo);

            // reportProbe above has already been called, possibly with a null probeInfo; the
            // fields below are written only for a probed probe.
            if (probeInfo != null && probeInfo.isProbed()) {
                if (probeInfo.isApolloProactive()) {
                    extraParams.put("apollo_proactive_detect_info", probeInfo.getApolloInfo());
                } else {
                    // 非 apollo 主动探测时上报探测请求的网络统计
                    JSONObject req = buildProbeItem(probeInfo, true);
                    HashMap<String, ProbeInfo> subRequests = probeInfo.getSubRequests();
                    if (subRequests != null && !subRequests.isEmpty()) {
                        JSONObject subJson = new JSONObject();
                        for (Map.Entry<String, ProbeInfo> e : subRequests.entrySet()) {
                            subJson.put(e.getKey(), buildProbeItem(e.getValue(), false));
                        }
                        req.put("sub_request_stat", subJson);
                    }
                    jsonObject.put("probe_network_stat", req);
                }
                jsonObject.put("ab_tag", "apollo_version_" + ApolloSDK.getVersion() + "_apollo");
                VideoProbeReporter.report(probeInfo, "parse");
            }
            // Reached for probed and unprobed resources alike, as long as nothing above threw.
            VideoProbeManager.getInstance().reportSaveTo(url, referer, taskId, "save_to", true, "save_after", null);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Runs only with probing enabled. It replaces the entry's probe with a fresh failure record
     * that keeps the previous referer and task ID, then passes it to VideoProbeManager.
     */
    public void reportSaveFail(String url) {
        if (VideoProbeManager.getInstance().isEnabled()) {
            ResourceEntry entry = obtainEntry(url);
            ProbeInfo probeInfo = new ProbeInfo();
            probeInfo.setUrl(url);
            ProbeInfo oldProbeInfo = entry.getProbe();
            if (oldProbeInfo != null) {
                probeInfo.setReferer(oldProbeInfo.getReferer());
                probeInfo.setTaskId(oldProbeInfo.getTaskId());
            }
            probeInfo.setErrorStage("save_to_fail");
            probeInfo.setFailed(true);
            probeInfo.setStage("fail_after");
            entry.setProbe(probeInfo);
            VideoProbeManager.getInstance().recordProbe(probeInfo);
        }
    }

    /**
     * Returns null for a null or unprobed probe. The layout matches fillSaveProbe: a top-level
     * item with timings, plus sub-request items without them. If an exception occurs after the top
     * item is built, that item is returned partly filled.
     */
    public static JSONObject buildProbeStat(ProbeInfo probe) {
        JSONObject req = null;
        if (probe != null) {
            try {
                if (probe.isProbed()) {
                    req = buildProbeItem(probe, true);
                    HashMap<String, ProbeInfo> subRequests = probe.getSubRequests();
                    if (subRequests != null && !subRequests.isEmpty()) {
                        JSONObject subJson = new JSONObject();
                        for (Map.Entry<String, ProbeInfo> e : subRequests.entrySet()) {
                            subJson.put(e.getKey(), buildProbeItem(e.getValue(), false));
                        }
                        req.put("sub_request_stat", subJson);
                    }
                }
            } catch (Throwable ignored) {
            }
        }
        return req;
    }

    /**
     * org.json removes a key when it is put with a null value, so the null-valued fields leave no
     * key. In effect the item carries probe_times, content_length, and either the two gap timings
     * (top level) or ts_no 0 (sub-request, when tag lines are off).
     */
    private static JSONObject buildProbeItem(ProbeInfo p, boolean includeTiming) {
        JSONObject item = new JSONObject();
        try {
            item.put("network_type", null);
            item.put("probe_times", p.getProbeTimes());
            item.put("http_code", null);
            item.put("unet_code", null);
            item.put("all_header_field", null);
            item.put("http_body_prefix", null);
            item.put("dst_host_port", null);
            item.put("content_length", p.getContentLength());
            if (includeTiming) {
                item.put("created_gap_ms", p.getCreatedGapMs());
                item.put("finished_gap_ms", p.getFinishedGapMs());
            } else {
                if (MediaMetadataParser.isTagLineEnabled(null)) {
                    item.put("tag_line", null);
                } else {
                    item.put("ts_no", 0);
                }
            }
        } catch (Throwable ignored) {
        }
        return item;
    }

    /**
     * 保存到网盘时触发 HLS 上传，已补全成功则只上报
     */
    public void uploadHlsAtSaveTo(
            String taskId,
            String url,
            String referer,
            String formHash,
            String downloadId,
            int parseMode,
            String hlsIndex,
            String opt) {
        // The upload runs unless the switch is "0". As in onUserRetry, nulls become empty strings
        // only in the report, and a fresh metadata object is not stored on the entry.
        if ("0".equals(CmsConfig.getConfig("cloud_alvania_enable_hls_upload_at_saveto", "1"))) {
            return;
        }
        ResourceEntry entry = obtainEntry(url);
        ResourceMeta resourceMeta = entry.getMeta();
        if (resourceMeta == null) {
            resourceMeta = new ResourceMeta();
        }
        PredictResult predictResult = obtainResult(url, referer);
        String url2 = url == null ? "" : url;
        String referer2 = referer == null ? "" : referer;
        String taskId2 = taskId == null ? "" : taskId;
        String downloadId2 = downloadId != null ? downloadId : "";
        String indexTemplate = hlsIndex == null ? "" : hlsIndex;
        if (predictResult.isPatched()) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("url", url2);
            hashMap.put("task_id", taskId2);
            hashMap.put("referer", referer2);
            hashMap.put("hls_index_required", indexTemplate);
            hashMap.put("download_id", downloadId2);
            hashMap.put("upload_entry", "parse");
            hashMap.put("parse_mode", String.valueOf(parseMode));
            hashMap.put("retry_err", "err_already_patch_success");
            QcWebServiceLazyImpl.report(hashMap);
        } else {
            // Unlike onUserRetry, the task also gets the cache path stored during predict, which
            // may be null.
            PredictTaskHolder taskHolder = new PredictTaskHolder(predictResult);
            ThreadManager.post(ThreadManager.THREAD_WORK, new SaveUploadTask(taskId, url, referer, formHash, downloadId, hlsIndex, parseMode,
                    opt, taskHolder, entry.getCachePath(), resourceMeta));
        }
    }

    /**
     * Represents one player waiting for a hint. Weak references keep the registry from holding the
     * player or the shown hint alive. unbindPlayer sets flagged so that a late result is dropped
     * and trimCache discards the ref.
     */
    static class PlayerRef {
        private final WeakReference<VideoPlayer> ref;
        private WeakReference<Object> hint;
        private boolean flagged;

        PlayerRef(VideoPlayer player) {
            this.ref = new WeakReference<>(player);
        }
    }
}
