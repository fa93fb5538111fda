/*
 * Reports video cache events to StatAgent. reportM3u8Failure sends one event, and each P2P
 * reporter sends one custom event built from a VideoCacheTask. reportCacheStart sends both an
 * event and a custom event. The custom events share the video_cache category, the id 19999 and the
 * Apollo version, and differ in their event name.
 */
package app.videocache;

import videotask.VideoCacheTask;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatDef;
import com.alrivik.feature.video.ApolloInitializer;
import com.ucweb.common.util.network.URLUtil;

import java.util.HashMap;

/**
 * 视频缓存相关统计工具类
 */
public class VideoCacheStats {

    /**
     * 上报m3u8失败
     */
    public static void reportM3u8Failure(String from, String url) {
        HashMap<String, String> ev = StatAgent.buildParams(from, "m3u8_fail", "url", url);
        StatAgent.onEvent(StatDef.Priority.IMPORTANT, "video_cache", "msg", ev);
    }

    /**
     * 上报Apollo P2P缓存任务升级
     */
    public static void reportP2pTaskUpgrade(VideoCacheTask task, String from) {
        // Hosts come from the proxy and video URLs through URLUtil.getHost, and sizes are
        // integer-divided by 1024, so a cached size of 3000 becomes "2". task must be non-null.
        HashMap<String, String> otherParam = new HashMap<>();
        otherParam.put("ev_ct", "video_cache");
        otherParam.put("type", "p2p_apollo");
        otherParam.put("from", from);
        otherParam.put("status", task.getStatus());
        otherParam.put("p_host", URLUtil.getHost(task.getProxyUrl()));
        otherParam.put("v_host", URLUtil.getHost(task.getVideoUrl()));
        otherParam.put("c_size", String.valueOf(task.getCachedSize() / 1024));
        otherParam.put("t_size", String.valueOf(task.getTotalSize() / 1024));
        otherParam.put("a_version", ApolloInitializer.apolloVersion);
        StatAgent.onCustomEvent(null, 19999,
                "p2p_task_upgrade", null, null, null, otherParam);
    }

    /**
     * 上报Apollo P2P缓存任务未就绪
     */
    public static void reportP2pTaskNotReady(VideoCacheTask task, String from) {
        // Builds the same parameters as reportP2pTaskUpgrade; only the event name
        // p2p_task_notready differs.
        HashMap<String, String> otherParam = new HashMap<>();
        otherParam.put("ev_ct", "video_cache");
        otherParam.put("type", "p2p_apollo");
        otherParam.put("from", from);
        otherParam.put("status", task.getStatus());
        otherParam.put("p_host", URLUtil.getHost(task.getProxyUrl()));
        otherParam.put("v_host", URLUtil.getHost(task.getVideoUrl()));
        otherParam.put("c_size", String.valueOf(task.getCachedSize() / 1024));
        otherParam.put("t_size", String.valueOf(task.getTotalSize() / 1024));
        otherParam.put("a_version", ApolloInitializer.apolloVersion);
        StatAgent.onCustomEvent(null, 19999,
                "p2p_task_notready", null, null, null, otherParam);
    }

    /**
     * 开始启动缓存
     */
    public static void reportCacheStart(String type, String videoUrl, String proxyUrl) {
        // The short event carries only the type, while the custom event adds the full video and
        // proxy URLs and their hosts.
        HashMap<String, String> ev = StatAgent.buildParams("type", type);
        StatAgent.onEvent(StatDef.Priority.IMPORTANT, "video_cache", "cache_start", ev);
        HashMap<String, String> otherParam = new HashMap<>();
        otherParam.put("ev_ct", "video_cache");
        otherParam.put("type", type);
        otherParam.put("v_url", videoUrl);
        otherParam.put("p_url", proxyUrl);
        otherParam.put("p_host", URLUtil.getHost(proxyUrl));
        otherParam.put("v_host", URLUtil.getHost(videoUrl));
        otherParam.put("a_version", ApolloInitializer.apolloVersion);
        StatAgent.onCustomEvent(null, 19999,
                "video_cache_start", null, null, null, otherParam);
    }
}
