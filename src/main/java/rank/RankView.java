package rank;

import locator.BaseCallback;

/**
 * Callback for showing a rank list chosen by group id and rule id.
 */
public interface RankView extends BaseCallback {
    void showRank(String groupId, String ruleId);
}
