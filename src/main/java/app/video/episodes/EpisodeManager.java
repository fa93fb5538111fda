/*
 * Singleton that finds episode lists for a video page and resolves play urls for single episodes.
 * Lists come from JS on the page (updateEpisodes), from the web sniffer's results and from an
 * asynchronous VPS query (both in fetchEpisodes). Each list is tagged with a fromType code, and
 * that code later decides how playEpisode resolves a chosen episode. Lists with more than one
 * episode in total go into an LRU cache keyed by page url. Pending list and play-url callbacks
 * wait in maps until updateEpisodes answers them or removeCallbacks drops them.
 */
package app.video.episodes;

import android.text.TextUtils;
import android.util.LruCache;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.clouddrive.sniffer.SnifferItem;
import com.alrivik.feature.clouddrive.sniffer.SniffResourceFetcher;
import com.alrivik.feature.clouddrive.sniffer.SnifferItemGroup;
import com.alrivik.feature.clouddrive.sniffer.SnifferItemList;
import com.alrivik.feature.clouddrive.sniffer.WebSnifferManager;
import com.alrivik.feature.video.vps.VpsClient;
import com.alrivik.feature.video.vps.model.response.EpisodesInfo;
import com.alrivik.feature.video.vps.model.response.EpisodesItemInfo;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import url.UrlUtils;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

import cms.CmsConfig;

import weakref.CollectionUtils;

import util.StringUtils2;

import message.MessageBus;

import com.uc.base.jssdk.JsSdkBridge;

public class EpisodeManager {

    // 剧集列表回调,按页面Url保存
    private final Map<String, EpisodesListCallback> listCallbacks = new WeakHashMap<>();
    // 播放地址回调,按剧集Url保存
    private final Map<String, PlayUrlCallback> urlCallbacks = new WeakHashMap<>();
    // 是否开启地址预提取
    private boolean preloadNextEnabled = false;
    // 是否开启播放完成自动播放
    private boolean autoplayNextEnabled = false;
    // 按页面Url缓存剧集列表,LRU容量由cms配置,默认50
    private final LruCache<String, EpisodeCache> episodeCache = new LruCache<String, EpisodeCache>(
            CmsConfig.getInt("video_episode_max_cache_count", 50));

    /**
     * Holder idiom: class initialization builds the single manager the first time getInstance is
     * called.
     */
    private static class InstanceHolder {
        private static final EpisodeManager instance = new EpisodeManager(null);

        static EpisodeManager get() {
            return instance;
        }
    }

    /**
     * Both flags are read from CMS config once here, so config changes made later do not reach the
     * singleton.
     */
    EpisodeManager(EpisodeManagerArgs arg) {
        // 是否预提取:通过cms配置控制
        preloadNextEnabled = CmsConfig.getBoolean("web_video_episodes_preload_next_enable", false);
        // 是否开启自动播放:通过cms配置控制
        autoplayNextEnabled = CmsConfig.getBoolean("web_video_episodes_autoplay_next_enable", true);
    }

    public static EpisodeManager getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Success requires an item with a non-empty play url; otherwise the callback still fires, with
     * empty strings for url and title, so a given callback always gets an answer.
     */
    private void notifyPlayUrl(String currentPageUrl, PlayUrlCallback callback, SnifferItem itemInfo) {
        if (callback != null) {
            callback.onPlayUrlResolved(itemInfo != null && StringUtils2.isNotEmpty(itemInfo.playUrl),
                    currentPageUrl, itemInfo != null ? itemInfo.playUrl : "",
                    itemInfo != null ? itemInfo.title : "");
        }
    }

    /**
     * Shared sink for VPS list answers, where an error arrives as a null list. Every list is
     * tagged fromType 0 so playEpisode later asks VPS for its url, and total_episode is used as
     * VPS reported it. Success only needs a non-empty list, but caching needs more than one
     * episode in total: one group with total_episode 1 is reported but not cached, so the next
     * fetchEpisodes queries again.
     */
    static void notifyEpisodes(EpisodeManager episodeManager, String currentPageUrl, List<EpisodesInfo> episodesList, EpisodesListCallback callback) {
        boolean success = false;
        if (!CollectionUtils.isEmpty(episodesList)) {
            for (EpisodesInfo episodeInfo : episodesList) {
                episodeInfo.fromType = 0;
            }
            EpisodeCache cache = new EpisodeCache();
            cache.episodes.addAll(episodesList);
            if (cache.hasMultipleEpisodes()) {
                // 缓存结果
                episodeManager.episodeCache.put(currentPageUrl, cache);
            }
            success = true;
        }
        if (callback != null) {
            callback.onEpisodesLoaded(success, currentPageUrl, episodesList);
        }
    }

    /**
     * 获取选中剧集的下一个剧集
     */
    public EpisodesItemInfo getNextEpisode(EpisodesInfo currentEpisodes, String currentPageUrl) {
        EpisodesItemInfo nextEpisodes = null;
        if (currentEpisodes != null) {
            // 找出当前剧集
            EpisodesItemInfo currentEpisode = null;
            for (EpisodesItemInfo episodesItem : currentEpisodes.episodes) {
                if (episodesItem.curpage) {
                    currentEpisode = episodesItem;
                    break;
                }
            }
            // 如果没有找到
            if (currentEpisode == null) {
                // This fallback flags the matching item curpage, so the lookup changes the list
                // and later calls are settled by the first loop.
                for (EpisodesItemInfo episodesItem : currentEpisodes.episodes) {
                    if (TextUtils.equals(episodesItem.url, currentPageUrl)) {
                        episodesItem.curpage = true;
                        currentEpisode = episodesItem;
                        break;
                    }
                }
            }
            // 寻找选中剧集的下一个
            int index = currentEpisodes.episodes.indexOf(currentEpisode);
            int next = index + 1;
            if (next < currentEpisodes.episodes.size()) {
                nextEpisodes = currentEpisodes.episodes.get(next);
            }
        }
        return nextEpisodes;
    }

    /**
     * 更新剧集列表
     *
     * @param currentPageUrl 视频窗口Url地址
     * @param videoPlayUrl   视频播放地址
     * @param videoTitle     视频窗口标题
     * @param videoType      视频窗口播放格式
     * @param episodesList   JS执行后的剧集列表
     * @param urlResolved    视频地址是否已经提取
     */
    public void updateEpisodes(String currentPageUrl, String videoPlayUrl, String videoTitle, String videoType,
                               List<EpisodesInfo> episodesList, boolean urlResolved) {
        // Feature switch from the CMS param config; any value other than "1" makes this method
        // ignore the JS list entirely, including any pending play-url callback.
        String cmditemClose = CMSService.getInstance().getParamConfig("video_episode_js_enable", "1");
        if (!"1".equals(cmditemClose)) {
            return;
        }
        if (CollectionUtils.isEmpty(episodesList)) {
            return;
        }
        // 上报播放地址
        PlayUrlCallback callback = urlCallbacks.get(currentPageUrl);
        // This answers a fromType 1 or 3 request from playEpisode whose episode page has now
        // loaded; it reports success even when videoPlayUrl is empty, and the callback stays in
        // the map.
        if (callback != null) {
            callback.onPlayUrlResolved(true, currentPageUrl, videoPlayUrl, videoTitle);
        }

        // 标记当前的剧集url
        if (!CollectionUtils.isEmpty(episodesList)) {
            // Only the first matching item across all groups receives the play url, title and
            // type; once one is marked, later groups are only tagged and recounted.
            boolean notMarkNext = true;
            for (EpisodesInfo episodes : episodesList) {
                // 标记播放源的来源:3为JS已提取地址,1为JS未提取地址
                episodes.fromType = urlResolved ? 3 : 1;
                // 矫正剧集数量
                episodes.total_episode = episodes.episodes.size();
                // 标记当前播放的剧集
                if (notMarkNext) {
                    for (EpisodesItemInfo item : episodes.episodes) {
                        // An item counts as current when the page flagged it or when its url
                        // equals the page url.
                        if (item.curpage || StringUtils2.isEqual(currentPageUrl, item.url)) {
                            item.playUrl = videoPlayUrl;
                            item.title = videoTitle;
                            item.videoType = videoType;
                            notMarkNext = false;
                            break;
                        }
                    }
                }
            }
        }
        // 缓存
        EpisodeCache cache = episodeCache.get(currentPageUrl);
        if (cache == null) {
            cache = new EpisodeCache();
        }
        cache.episodes.clear();
        cache.episodes.addAll(episodesList);
        // With one episode or fewer in total the list is not stored again and the list callback is
        // not called.
        if (cache.hasMultipleEpisodes()) {
            episodeCache.put(currentPageUrl, cache);
            // 通知回调
            EpisodesListCallback episodesListCallback = listCallbacks.get(currentPageUrl);
            if (episodesListCallback != null) {
                episodesListCallback.onEpisodesLoaded(true, currentPageUrl, cache.episodes);
            }
        }
    }

    public boolean isAutoplayNextEnabled() {
        return autoplayNextEnabled;
    }

    public boolean isPreloadNextEnabled() {
        return preloadNextEnabled;
    }

    /**
     * 外部配合移除监听使用
     */
    public void removeCallbacks(String currentPageUrl) {
        // Both maps are cleared under the same key; because play-url callbacks are keyed by
        // episode url, only one registered for this exact url is removed. Null or empty urls are
        // ignored.
        if (StringUtils2.isNotEmpty(currentPageUrl)) {
            listCallbacks.remove(currentPageUrl);
            urlCallbacks.remove(currentPageUrl);
        }
    }

    /**
     * 获取剧集列表
     * 有缓存则使用缓存回调，没缓存则先从嗅探结果中提取，再通过VPS接口查询。
     *
     * @param currentPageUrl 当前播放窗口的链接
     * @param videoPlayUrl   当前播放窗口的播放地址
     * @param videoTitle     当前播放窗口的播放标题
     * @param callback       剧集列表回调
     */
    public void fetchEpisodes(String currentPageUrl, String videoPlayUrl, String videoTitle, EpisodesListCallback callback) {
        Objects.toString(callback);
        // 尝试读取缓存
        EpisodeCache cache = episodeCache.get(currentPageUrl);
        // A cache hit hands the caller a copy made by EpisodesUtil.copyEpisodes and returns,
        // skipping both sniffing and the VPS query.
        if (cache != null) {
            if (callback != null) {
                callback.onEpisodesLoaded(true, currentPageUrl, EpisodesUtil.copyEpisodes(cache.episodes));
            }
            return;
        }
        // 开启监听
        listCallbacks.put(currentPageUrl, callback);
        // 从嗅探结果中提取
        if (CmsConfig.getBoolean("video_episode_sniff_enable", true)) {
            Map<String, SnifferItemList> sourceMap = WebSnifferManager.getInstance().getSniffResults();
            SnifferItemList sniffRoot = null;
            SnifferItemList source = null;
            Collection<SnifferItemList> collection = sourceMap.values();
            // Searches every ready sniff result for a VIDEO_PAGE group that contains the page url;
            // the first such result in the map's iteration order is chosen.
            for (SnifferItemList snifferItemList : collection) {
                if (snifferItemList.isReady()) {
                    boolean notCurrent = true;
                    // Clearing notCurrent ends the group loop as soon as the page url is found in
                    // one group.
                    for (int i = 0; i < snifferItemList.getGroups().size() && notCurrent; i++) {
                        SnifferItemGroup group = snifferItemList.getGroups().get(i);
                        // 查找包含当前页面的VIDEO_PAGE分组
                        if (group.type == SnifferItem.Type.VIDEO_PAGE) {
                            for (SnifferItem snifferItem : group.items) {
                                if (StringUtils2.isEqual(currentPageUrl, snifferItem.url)) {
                                    notCurrent = false;
                                    break;
                                }
                            }
                        }
                    }
                    if (!notCurrent) {
                        sniffRoot = snifferItemList;
                        break;
                    }
                }
            }
            // 如果没找到，直接从当前播放窗口的链接查找一次
            if (sniffRoot == null) {
                // Fallback: the result stored under the page url itself, discarded when it is
                // empty.
                source = sourceMap.get(currentPageUrl);
                if (source != null && source.isEmpty()) {
                    source = null;
                }
            }
            if (sniffRoot != null) {
                source = sniffRoot;
            }
            if (source != null) {
                cache = new EpisodeCache();
                // 遍历List，还原剧集列表
                for (SnifferItemGroup group : source.getGroups()) {
                    // 只处理视频和视频页
                    if (group.type == SnifferItem.Type.VIDEO || group.type == SnifferItem.Type.VIDEO_PAGE) {
                        EpisodesInfo episodes = new EpisodesInfo();
                        episodes.source = group.source;
                        episodes.total_episode = group.items.size();
                        // 来源:嗅探
                        episodes.fromType = 2;
                        boolean notMarkCurrentPlay = true;
                        for (SnifferItem sniffItem : group.items) {
                            EpisodesItemInfo itemInfo = new EpisodesItemInfo();
                            itemInfo.url = sniffItem.url;
                            itemInfo.playUrl = StringUtils2.isNotEmpty(sniffItem.playUrl) ? sniffItem.playUrl : "";
                            // The display name prefers the file name and falls back to the title.
                            itemInfo.name = StringUtils2.isNotEmpty(sniffItem.fileName) ? sniffItem.fileName : sniffItem.title;
                            itemInfo.title = sniffItem.title;
                            itemInfo.extra = sniffItem;
                            // 标记当前播放剧集
                            if (notMarkCurrentPlay) {
                                if (sniffItem.type == SnifferItem.Type.VIDEO
                                        && StringUtils2.isEqual(videoPlayUrl, sniffItem.playUrl)) {
                                    itemInfo.title = videoTitle;
                                    notMarkCurrentPlay = false;
                                } else if (sniffItem.type == SnifferItem.Type.VIDEO_PAGE
                                        && StringUtils2.isEqual(currentPageUrl, sniffItem.url)) {
                                    itemInfo.playUrl = videoPlayUrl;
                                    itemInfo.title = videoTitle;
                                    // 刷新地址缓存
                                    sniffItem.playUrl = videoPlayUrl;
                                    // Writing the url and Success back into the SnifferItem lets a
                                    // later playEpisode for this item take the synchronous path.
                                    sniffItem.deepSniffStatus = SnifferItem.DeepSniffStatus.Success;
                                    notMarkCurrentPlay = false;
                                }
                            }
                            episodes.episodes.add(itemInfo);
                        }
                        cache.episodes.add(episodes);
                    }
                }
                // Fewer than two episodes in total drops the sniffed result, leaving the VPS query
                // as the only source.
                if (!cache.hasMultipleEpisodes()) {
                    cache = null;
                }
            }

            if (cache != null && cache.hasMultipleEpisodes()) {
                // 缓存嗅探结果
                episodeCache.put(currentPageUrl, cache);
                if (callback != null) {
                    callback.onEpisodesLoaded(true, currentPageUrl, cache.episodes);
                }
            }
        }
        // 通过VPS异步查询
        String vpsEnabled;
        // The VPS query runs when the param is "1" and UrlUtils does not exclude the url, even
        // after a sniffed cache put; its answer goes through notifyEpisodes, which can replace
        // that cache entry.
        vpsEnabled = CMSService.getInstance().getParamConfig("video_episode_vps_enable", "1");
        if ("1".equals(vpsEnabled)) {
            // VPS查询
            if (!UrlUtils.isExcluded(currentPageUrl)) {
                VpsClient client = VpsClient.getInstance();
                client.requestEpisodes(currentPageUrl, new VpsEpisodesCallback(this, currentPageUrl, callback));
            }
        }
    }

    /**
     * Resolves a chosen episode's play url according to the list's fromType; episodes and
     * currentEpisodeItem are dereferenced directly, so neither may be null, and a fromType outside
     * 0 to 3 does nothing and never calls back.
     */
    public void playEpisode(int playerHashcode, int windowHashcode, int webViewHashcode,
                            String parentPageUrl, EpisodesInfo episodes,
                            EpisodesItemInfo currentEpisodeItem, PlayUrlCallback callback) {
        Objects.toString(episodes);
        Objects.toString(currentEpisodeItem);
        switch (episodes.fromType) {
            // VPS剧集:请求播放地址
            case 0: {
                // The VPS lookup runs as a task posted to ThreadManager, and the answer arrives
                // through VpsPlayUrlCallback.
                ThreadManager.post(3, new EpisodeLoadTask(this, currentEpisodeItem, callback));
                break;
            }
            // JS已提取地址:通知页面切换剧集
            case 3: {
                notifyEpisodeChanged(playerHashcode, windowHashcode, webViewHashcode, parentPageUrl, currentEpisodeItem, callback);
                break;
            }
            // 嗅探剧集
            case 2: {
                // An extra that is not a SnifferItem ends this case without calling back.
                Object object = currentEpisodeItem.extra;
                if (object instanceof SnifferItem) {
                    SnifferItem item = (SnifferItem) object;
                    // 尝试同步取
                    if (StringUtils2.isNotEmpty(item.playUrl)) {
                        notifyPlayUrl(currentEpisodeItem.url, callback, item);
                    } else {
                        SniffResourceFetcher.getInstance().fetch(currentEpisodeItem.url, snifferItem -> {
                            item.playUrl = snifferItem != null ? snifferItem.playUrl : "";
                            item.deepSniffStatus = StringUtils2.isEmpty(item.playUrl)
                                    ? SnifferItem.DeepSniffStatus.NONE : SnifferItem.DeepSniffStatus.Success;
                            // The fetched item, possibly null, is what gets reported;
                            // notifyPlayUrl turns null into a failure with empty strings.
                            notifyPlayUrl(currentEpisodeItem.url, callback, snifferItem);
                        });
                    }
                }
                break;
            }
            // JS未提取地址:加载剧集页面
            case 1: {
                // The callback is registered under the episode url, which is also the tabId of the
                // load; updateEpisodes answers it once JS on that page reports its episode list.
                urlCallbacks.put(currentEpisodeItem.url, callback);
                WebWindowParams params = new WebWindowParams();
                params.tabId = currentEpisodeItem.url;
                params.loadFromWhere = WebWindowParams.LOAD_FROM_SOURCE_14;
                MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
                break;
            }
        }
    }

    /**
     * Used for fromType 3: registers the callback by episode url, then fires a JS SDK event with
     * the player, window and webview hash codes and both urls so the page switches episode itself;
     * the play url comes back later through updateEpisodes. A JSON failure is swallowed and the
     * event still fires with the keys set so far.
     */
    public void notifyEpisodeChanged(
            int playerHashcode, int windowHashcode, int webViewHashcode,
            String parentPageUrl, EpisodesItemInfo currentEpisodeItem, PlayUrlCallback callback) {
        if (callback != null) {
            urlCallbacks.put(currentEpisodeItem.url, callback);
        }
        JSONObject jsonArgs = new JSONObject();
        try {
            jsonArgs.put("playerId", playerHashcode);
            jsonArgs.put("windowId", windowHashcode);
            jsonArgs.put("webViewId", webViewHashcode);
            jsonArgs.put("currentUrl", parentPageUrl);
            jsonArgs.put("episodeUrl", currentEpisodeItem.url);
        } catch (Throwable ignore) {
        }
        JsSdkBridge.getInstance().dispatchEvent("UCEVT_VideoPlayer_OnChangeEpisode", jsonArgs);
    }

    /**
     * hasMultipleEpisodes sums total_episode over all groups rather than list sizes: two groups of
     * 1 give 2 and count as multiple, while one group of 1 does not.
     */
    private static class EpisodeCache {
        List<EpisodesInfo> episodes = new ArrayList<>();

        boolean hasMultipleEpisodes() {
            int total = 0;
            for (EpisodesInfo episodesInfo : episodes) {
                total += episodesInfo.total_episode;
            }
            return total > 1;
        }
    }
}
