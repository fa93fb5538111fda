package com.alrivik.feature.solvirex.stat;

import com.alrivik.feature.solvirex.bean.series.MiniSeriesArticle;
import com.alrivik.feature.solvirex.bean.series.MiniSeriesEpisodeInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The short-drama actions of one video container, sent within the container's session (see
 * {@link ContainerStat}): an action on an episode (the container reports 20 when an episode of
 * the feed or of a series page comes into view) and the leaving of an episode, with how long it
 * was watched since its action. The container gets its reporter from
 * {@link AddSubtitleCallback#getReporter()} and clears it when it is released.
 */
public final class CaptureCallback {

    /** When each episode (series id + episode number) had its last action, in ms. */
    private final Map<String, Long> actionTimes = new ConcurrentHashMap<>();

    CaptureCallback() {
    }

    private static String key(MiniSeriesArticle article) {
        MiniSeriesEpisodeInfo info = article.getEpisodeInfo();
        return info == null ? String.valueOf(article.playUrl) : info.getSeriesId() + "#" + info.getEpisodeNo();
    }

    private static Map<String, String> params(String scene, String page, MiniSeriesArticle article) {
        Map<String, String> params = new HashMap<>();
        params.put("scene", scene);
        params.put("page", page == null ? "" : page);
        MiniSeriesEpisodeInfo info = article.getEpisodeInfo();
        if (info != null) {
            params.put("se_id", info.getSeriesId());
            params.put("ep_no", String.valueOf(info.getEpisodeNo()));
        }
        return params;
    }

    /**
     * An action on the episode in a scene ("feed" or "episode") of a page, with its duration so
     * far and the time it happened.
     */
    public void reportAction(int action, String scene, String page, long duration, MiniSeriesArticle article, long time) {
        if (article == null) {
            return;
        }
        actionTimes.put(key(article), time);
        Map<String, String> params = params(scene, page, article);
        params.put("action", String.valueOf(action));
        params.put("duration", String.valueOf(duration));
        params.put("time", String.valueOf(time));
        ContainerStat.INSTANCE.commit("vid_action", params);
    }

    /** The episode of a series page was left. */
    public void reportEpisodeLeave(String page, MiniSeriesArticle article) {
        reportLeave("episode", page, article);
    }

    /** The episode of the feed was left. */
    public void reportFeedLeave(MiniSeriesArticle article) {
        reportLeave("feed", "unknown", article);
    }

    private void reportLeave(String scene, String page, MiniSeriesArticle article) {
        if (article == null) {
            return;
        }
        long now = System.currentTimeMillis();
        Long since = actionTimes.remove(key(article));
        Map<String, String> params = params(scene, page, article);
        params.put("duration", String.valueOf(since == null ? 0L : now - since));
        params.put("time", String.valueOf(now));
        ContainerStat.INSTANCE.commit("vid_leave", params);
    }

    /** The episode's card was removed from the pager: its recorded action is forgotten. */
    public void onArticleRemoved(MiniSeriesArticle article) {
        if (article != null) {
            actionTimes.remove(key(article));
        }
    }

    /** Forgets the recorded actions (the container was released). */
    public void clear() {
        actionTimes.clear();
    }
}
