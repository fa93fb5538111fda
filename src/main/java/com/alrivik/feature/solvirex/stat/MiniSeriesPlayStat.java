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
 * Play stats of the short-drama episodes on the mini series page (see {@link SolviRexStat}): an
 * episode started playing, and an episode played to its end with how long it played. Articles
 * that are not mini-series episodes are not reported.
 */
public final class MiniSeriesPlayStat {

    private static final String PAGE = "page_mini_series";
    private static final String SPM_PREFIX = "mini_series.";

    public static final MiniSeriesPlayStat INSTANCE = new MiniSeriesPlayStat();

    private final Map<QkVFVideoPlayer, Long> startTimes = new WeakHashMap<>();

    private MiniSeriesPlayStat() {
    }

    private static StatEvent event(String name) {
        return StatEvent.ofBasic(PAGE, name, SPM_PREFIX + name);
    }

    @Nullable
    private static HashMap<String, String> args(QkVFVideoPlayer player, int sourceType) {
        QkVideoPlayArticle article = player.getArticle();
        if (!(article instanceof MiniSeriesArticle)) {
            return null;
        }
        MiniSeriesArticle series = (MiniSeriesArticle) article;
        HashMap<String, String> args = new HashMap<>();
        args.put("source_type", String.valueOf(sourceType));
        args.put("series_id", String.valueOf(series.getEpisodeInfo().getSeriesId()));
        args.put("episode_id", String.valueOf(series.getEpisodeInfo().getEpisodeId()));
        args.put("episode_no", String.valueOf(series.getEpisodeInfo().getEpisodeNo()));
        return args;
    }

    /** The episode in the player started playing. */
    public void onStart(QkVFVideoPlayer player, int sourceType) {
        if (player == null) {
            return;
        }
        HashMap<String, String> args = args(player, sourceType);
        if (args == null) {
            return;
        }
        synchronized (startTimes) {
            startTimes.put(player, SystemClock.elapsedRealtime());
        }
        StatAgent.customEvent(event("episode_play_start"), args);
    }

    /** The episode in the player played to its end. */
    public void onComplete(QkVFVideoPlayer player, int sourceType) {
        if (player == null) {
            return;
        }
        HashMap<String, String> args = args(player, sourceType);
        if (args == null) {
            return;
        }
        Long startedAt;
        synchronized (startTimes) {
            startedAt = startTimes.remove(player);
        }
        if (startedAt != null) {
            args.put("play_time", String.valueOf(SystemClock.elapsedRealtime() - startedAt));
        }
        StatAgent.customEvent(event("episode_play_complete"), args);
    }
}
