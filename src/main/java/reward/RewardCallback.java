package reward;

import java.util.List;

/**
 * Hears the result of a reward task query: the tasks found (an empty list when there are none),
 * or null when the query failed.
 */
public interface RewardCallback {

    void onResult(List<RewardItem> rewards);
}
