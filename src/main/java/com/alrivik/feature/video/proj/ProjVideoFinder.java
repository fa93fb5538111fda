package com.alrivik.feature.video.proj;

import android.text.TextUtils;

import java.util.List;
import java.util.Locale;

import projection.ProjectionVideo;

/**
 * Picks the projection (cast) video that best fits the resolution being played. Each video the
 * server offers becomes a {@link Candidate} with a score; the highest score wins.
 */
public final class ProjVideoFinder {

    private static final String TAG = "ProjVideoFinder";

    /**
     * Resolution ranks, lowest first. A name matches a rank by any of its aliases, compared
     * without case; an unknown name has rank 0.
     */
    private static final String[][] RANKS = {
            {"low", "360p", "360"},
            {"normal", "480p", "480", "540p", "540"},
            {"high", "720p", "720"},
            {"super", "1080p", "1080"},
            {"2k", "1440p", "1440"},
            {"4k", "2160p", "2160"},
            {"raw", "origin"},
    };

    private ProjVideoFinder() {
    }

    /** The rank of a resolution name: 1 for the lowest known one, 0 for an unknown or empty one. */
    public static int rankOf(String resolutionName) {
        if (TextUtils.isEmpty(resolutionName)) {
            return 0;
        }
        String name = resolutionName.trim().toLowerCase(Locale.ROOT);
        for (int i = 0; i < RANKS.length; i++) {
            for (String alias : RANKS[i]) {
                if (alias.equals(name)) {
                    return i + 1;
                }
            }
        }
        return 0;
    }

    /** The best candidate among videos, or null when there is none. Ties keep the earlier video. */
    public static ProjectionVideo findBest(List<ProjectionVideo> videos, String playResolution) {
        if (videos == null) {
            return null;
        }
        Candidate best = null;
        for (ProjectionVideo video : videos) {
            if (video == null) {
                continue;
            }
            Candidate current = new Candidate(video, playResolution);
            if (best == null || current.compareTo(best) > 0) {
                best = current;
            }
        }
        ProjLog.d(TAG, "findBest for " + playResolution + ": "
                + (best != null ? best.getVideo().getResolutionName() : "none"));
        return best != null ? best.getVideo() : null;
    }

    /** One projection video scored against the resolution being played. */
    public static final class Candidate implements Comparable<Candidate> {

        /** Added when the video has the exact resolution being played. */
        private static final int SCORE_SAME = 100;
        /** Added when the video has a projection URL at all. */
        private static final int SCORE_HAS_URL = 1000;

        private final ProjectionVideo video;
        private final int score;

        public Candidate(ProjectionVideo video, String playResolution) {
            this.video = video;
            this.score = scoreOf(video, playResolution);
        }

        /**
         * Same resolution first; then, among the rest, the one closest to the played rank, where
         * a lower resolution beats a higher one at the same distance (it casts more reliably).
         */
        private static int scoreOf(ProjectionVideo video, String playResolution) {
            if (video == null) {
                return Integer.MIN_VALUE;
            }
            int score = 0;
            if (!TextUtils.isEmpty(video.getProjectionUrl())) {
                score += SCORE_HAS_URL;
            }
            String name = video.getResolutionName();
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(playResolution)
                    && name.trim().equalsIgnoreCase(playResolution.trim())) {
                return score + SCORE_SAME;
            }
            int rank = rankOf(name);
            int playRank = rankOf(playResolution);
            if (playRank == 0) {
                // Nothing to aim at: the higher the resolution, the better.
                return score + rank * 10;
            }
            int distance = Math.abs(rank - playRank);
            score += (RANKS.length - distance) * 10;
            if (rank < playRank) {
                score += 5;
            }
            return score;
        }

        public ProjectionVideo getVideo() {
            return video;
        }

        public int getScore() {
            return score;
        }

        @Override
        public int compareTo(Candidate other) {
            if (other == null) {
                return 1;
            }
            return Integer.compare(score, other.score);
        }
    }
}
