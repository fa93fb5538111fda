package playerutil;

import com.MelvaLor.Apollo.MediaPlayer;
import com.alrivik.feature.video.VideoPlayerCore;
import com.alrivik.feature.video.VideoPresenterApi;
import com.alrivik.feature.video.constant.VideoConstant;

import java.util.Map;

import playback.CacheStatus;
import playback.CacheStatusExtra;

import playeroption.PlayerOptionHelper;

/**
 * Player-side URL helpers of the shell video layer: the cache-key processor a page may hand over
 * with its play request (message key 32), and the engine options ("rw.instance.*") set on a
 * player or its core.
 */
public final class UrlUtils {

    /** Turns a play URL into the key the engine caches its data under. */
    public interface UrlProcessor {
        String getCacheKey(String url);
    }

    private UrlUtils() {
    }

    /** Sets an engine option on the core of the presenter's player; false without a core. */
    public static boolean setPlayerOption(VideoPresenterApi player, String name, String value) {
        if (player == null) {
            return false;
        }
        return PlayerOptionHelper.setOption(player.getPlayerCore(), name, value);
    }

    /** Same as {@link #setCoreOption}. */
    public static boolean setPlayerOption(VideoPlayerCore core, String name, String value) {
        return PlayerOptionHelper.setOption(core, name, value);
    }

    /** Adds a "key=value" entry to the stats the engine reports for this player. */
    public static boolean addStatInfo(VideoPlayerCore core, String info) {
        return PlayerOptionHelper.setOption(core, "rw.instance.add_stat", info);
    }

    /** Whether the engine's global switch of that name is on ("1"). */
    public static boolean isGlobalSwitchOn(String name) {
        return videoutils.UrlUtils.isGlobalOptionEnabled(name);
    }

    /** Sets an engine option on a player core; false without a core. */
    public static boolean setCoreOption(VideoPlayerCore core, String name, String value) {
        return PlayerOptionHelper.setOption(core, name, value);
    }

    /**
     * Sets a player core up for a new source: the source's cache state and the module that plays
     * it go into the stats the engine reports, with the business type and the extra stats when
     * given.
     */
    public static void initPlayer(VideoPlayerCore core, CacheStatus cacheStatus, CacheStatusExtra cacheStatusExtra,
                                  VideoConstant.PlayerModule module, String bizType, Map<String, ?> stats) {
        if (core == null) {
            return;
        }
        if (cacheStatus != null) {
            addStatInfo(core, "cache_status=" + cacheStatus.getValue());
        }
        if (cacheStatusExtra != null) {
            addStatInfo(core, "cache_status_extra=" + cacheStatusExtra.getValue());
        }
        if (module != null) {
            addStatInfo(core, "player_module=" + module.getValue());
        }
        if (bizType != null) {
            addStatInfo(core, "biz_type=" + bizType);
        }
        if (stats != null) {
            for (Map.Entry<String, ?> entry : stats.entrySet()) {
                addStatInfo(core, entry.getKey() + "=" + entry.getValue());
            }
        }
    }

    /** Asks the engine to drop its cached data older than the given number of seconds. */
    public static void pruneCache(long expiredSeconds) {
        MediaPlayer.setGlobalOption("rw.global.prune_cache_expired", String.valueOf(expiredSeconds));
    }
}
