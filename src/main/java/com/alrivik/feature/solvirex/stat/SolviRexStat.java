package com.alrivik.feature.solvirex.stat;

import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle;
import com.alrivik.feature.solvirex.bean.series.MiniSeriesArticle;
import com.alrivik.feature.solvirex.view.player.QkVFVideoPlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import stat.StatEvent;

/**
 * Statistics of the mini series video flow: entering and leaving an episode (with the time spent
 * on it), the home page bubble that offers a series, and plain page events.
 */
public final class SolviRexStat {

    private static final String PAGE = "page_mini_series";
    private static final String SPM_PREFIX = "mini_series.";

    public static final SolviRexStat INSTANCE = new SolviRexStat();
    public static final SolviRexStat sInstance = INSTANCE;

    /** When each player's episode was entered, in elapsed-realtime milliseconds. */
    private final Map<QkVFVideoPlayer, Long> enterTimes = new WeakHashMap<>();

    private SolviRexStat() {
    }

    private static StatEvent event(String name) {
        return StatEvent.ofBasic(PAGE, name, SPM_PREFIX + name);
    }

    private static HashMap<String, String> episodeArgs(@Nullable QkVideoPlayArticle article, int sourceType) {
        HashMap<String, String> args = new HashMap<>();
        args.put("source_type", String.valueOf(sourceType));
        if (article instanceof MiniSeriesArticle) {
            MiniSeriesArticle series = (MiniSeriesArticle) article;
            args.put("series_id", String.valueOf(series.getEpisodeInfo().getSeriesId()));
            args.put("episode_id", String.valueOf(series.getEpisodeInfo().getEpisodeId()));
            args.put("episode_no", String.valueOf(series.getEpisodeInfo().getEpisodeNo()));
        }
        return args;
    }

    /** An episode starts to show in the player. */
    public void onEnter(QkVFVideoPlayer player, int sourceType) {
        if (player == null) {
            return;
        }
        synchronized (enterTimes) {
            enterTimes.put(player, SystemClock.elapsedRealtime());
        }
        StatAgent.exposure(event("episode_enter"), episodeArgs(player.getArticle(), sourceType));
    }

    /** The episode in the player is left; reports how long it was shown. */
    public void onLeave(QkVFVideoPlayer player, int sourceType) {
        if (player == null) {
            return;
        }
        Long enteredAt;
        synchronized (enterTimes) {
            enteredAt = enterTimes.remove(player);
        }
        HashMap<String, String> args = episodeArgs(player.getArticle(), sourceType);
        if (enteredAt != null) {
            args.put("stay_time", String.valueOf(SystemClock.elapsedRealtime() - enteredAt));
        }
        StatAgent.customEvent(event("episode_leave"), args);
    }

    /** A plain event of the mini series page, e.g. "pg_fd_show". */
    public void trackEvent(String name) {
        StatAgent.customEvent(event(name), new HashMap<>());
    }

    private static HashMap<String, String> bubbleArgs(String seriesId, String title, int episodeNo) {
        HashMap<String, String> args = new HashMap<>();
        args.put("series_id", seriesId);
        args.put("title", title);
        args.put("episode_no", String.valueOf(episodeNo));
        return args;
    }

    public static void statBubbleShow(String seriesId, String title, int episodeNo) {
        StatAgent.exposure(event("bubble_show"), bubbleArgs(seriesId, title, episodeNo));
    }

    public static void statBubbleClick(String seriesId, String title, int episodeNo) {
        StatAgent.click(event("bubble_click"), bubbleArgs(seriesId, title, episodeNo));
    }
}
