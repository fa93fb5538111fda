package rewardstate;

import java.util.HashMap;

/**
 * The clips the video save-to reward has already been offered for in this run, by clip id
 * (RewardTaskManager marks a clip on its first sighting and clears the whole map on reset).
 */
public final class RewardShownCache {

    public static final HashMap<String, Boolean> shownMap = new HashMap<>();

    private RewardShownCache() {
    }
}
