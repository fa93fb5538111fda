/*
 * Loads data for a source id and params, answering through RewardCallback.
 */
package auth.sms;

import reward.RewardCallback;

public interface DataLoader {
    void loadData(String sourceId, String params, RewardCallback callback);
}
