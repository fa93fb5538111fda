/*
 * Starts background video preloads for home-feed items and tracks them in a bounded first-in,
 * first-out queue. preload checks the remote-config switch and the network, evicts from the head
 * until there is room, initializes the player library once, then builds a stat string and a
 * parameter map and hands the play URL to PreLoader. A listener drops the item from the queue when
 * PreLoader reports back. Eviction goes through a pluggable Evictor; the default one also cancels
 * each evicted item's preload by URL.
 */
package app.home.preload;

import com.talvovex.home.ASHomeUtil;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData;
import com.uc.apollo.Settings;
import com.uc.apollo.preload.PreLoader;
import com.uc.apollo.preload.PreloadListener;
import com.alrivik.feature.video.ApolloInitializer;
import com.ucweb.common.util.network.NetworkUtil;

import appcontext.AppContextHolder;
import cms.CmsConfig;
import java.util.Objects;
import util.StringUtils2;
import playback.CacheStatus;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class PreloadManager {

    /**
     * Oldest first: items are appended at the tail after registration and evicted from the head.
     */
    private LinkedList<ASHomeGalbeTixData> preloadQueue = new LinkedList<>();
    private boolean initialized;
    private Evictor evictor = new DefaultEvictor();

    private PreloadManager() {

    }

    /**
     * Holder idiom: the instance is built when InstanceHolder is first loaded, and class
     * initialization yields exactly one.
     */
    public static PreloadManager getInstance() {
        return PreloadManager.InstanceHolder.getInstance();
    }

    /**
     * Returns without effect when data is null, preloading is not permitted, or the item has no
     * play URL.
     */
    public void preload(ASHomeGalbeTixData data, String from) {
        if (data == null) return;
        if (!isPreloadPermitted()) return;
        if (!StringUtils2.isNotEmpty(getVideoUrl(data))) return;
        int maxSize = getMaxSize();
        final LinkedList<ASHomeGalbeTixData> preloadQueue = this.preloadQueue;
        if (preloadQueue.size() >= maxSize) {
            // Makes room for one more item. With a max of 6 and 6 queued, 6-6+1 = 1 is evicted; if
            // the max drops to 4 with 6 queued, 3 are evicted.
            evictor.evict(preloadQueue, preloadQueue.size() - maxSize + 1);
        }
        // Runs before PreLoader.add so the player library is ready.
        initializeIfNeeded();

        CacheStatus status = CacheStatus.AS_HOME_VIDEO_PRELOAD;
        StringBuilder extendedStat = new StringBuilder("b_type=" + status.getType());

        HashMap<String, String> extStatMap = new HashMap<>();
        extStatMap.put("b_stype", status.getSubType());
        extStatMap.put("preload_from", from);
        // Applied last, so detail params carrying the same keys override b_stype and preload_from;
        // the appended order follows HashMap iteration and is not fixed.
        extStatMap.putAll(ASHomeUtil.getDetailStatParams(data, null));
        for (Map.Entry<String, String> entry : extStatMap.entrySet()) {
            extendedStat.append("&");
            extendedStat.append(entry.getKey());
            extendedStat.append("=");
            extendedStat.append(entry.getValue());
        }

        HashMap<String, String> preloadMap = new HashMap<>();
        // The configured size is in kilobytes; the default 512 becomes 524288 bytes.
        preloadMap.put("preload_max_bytes", String.valueOf(getPreloadSize() * 1024));
        preloadMap.put("preload_from", from);
        preloadMap.put("extended_stat", extendedStat.toString());

        String videoUrl = getVideoUrl(data);
        // The URL is both key and source; removePreload cancels by this same URL.
        PreLoader.add(videoUrl, videoUrl, preloadMap, new PreloadListener() {
            @Override
            public void onInfo(String key, int infoId, int arg1, long arg2, String obj, HashMap<String, String> map) {
                Objects.toString(map);
                // Any info callback removes the item, whatever infoId it carries.
                preloadQueue.remove(data);
            }
        });
        preloadQueue.add(data);
    }

    private boolean isPreloadPermitted() {
        int enable = getPreloadEnable();
        // 2 means always, 1 means only on Wi-Fi, and any other value means off; && binds before
        // ||.
        return enable == 2 || enable == 1 && NetworkUtil.isWifi();
    }

    public boolean isDetailPreloadEnabled() {
        int enable = getDetailPreloadEnable();
        return enable == 2 || enable == 1 && NetworkUtil.isWifi();
    }

    public boolean isDetailPrerenderEnabled() {
        // Only the value 1 enables it.
        return getDetailPrerenderEnable() == 1;
    }

    /**
     * Static so the evictor can call it; does nothing when the URL is empty.
     */
    static void removePreload(final ASHomeGalbeTixData data) {
        String videoUrl = getVideoUrl(data);
        if (StringUtils2.isNotEmpty(videoUrl)) {
            PreLoader.remove(videoUrl);
        }
    }

    private void initializeIfNeeded() {
        if (!initialized) {
            initialized = true;
            ApolloInitializer.init(AppContextHolder.getContext());
            Settings.mediaPlayerServiceInit();
        }
    }

    private static String getVideoUrl(ASHomeGalbeTixData data) {
        return ASHomeUtil.getPlayUrl(data);
    }

    private static int getMaxSize() {
        return CmsConfig.getInt("cms_as_home_video_preload_max", 6);
    }

    private static int getPreloadEnable() {
        return CmsConfig.getInt("cms_as_home_video_preload_enable", 2);
    }

    private static int getDetailPreloadEnable() {
        return CmsConfig.getInt("cms_as_detail_video_preload_enable", 2);
    }

    private static int getDetailPrerenderEnable() {
        return CmsConfig.getInt("cms_as_detail_video_prerender", 1);
    }

    private static long getPreloadSize() {
        return CmsConfig.getLong("cms_as_home_video_preload_size", 512L);
    }

    private static final class InstanceHolder {

        private static final PreloadManager instance = new PreloadManager();

        static PreloadManager getInstance() {
            return instance;
        }
    }

    public static class DefaultEvictor extends Evictor {
        @Override
        public void evict(LinkedList<ASHomeGalbeTixData> preloadQueue, int count) {
            if (preloadQueue == null) return;
            // Removes at most count items, capped at the queue size, so a count of zero or less
            // removes nothing.
            for (int i = 0, size = Math.min(count, preloadQueue.size()); i < size; i++) {
                final ASHomeGalbeTixData front = preloadQueue.removeFirst();
                removePreload(front);
            }
        }
    }

    public abstract static class Evictor {
        /**
         * Package-private, so subclasses outside this package cannot override it.
         */
        abstract void evict(LinkedList<ASHomeGalbeTixData> preloadQueue, int count);
    }
}
