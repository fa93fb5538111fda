/*
 * Turns a task query response into a list of reward items and hands it to the RewardCallback given
 * at construction. A null or unsuccessful response is reported as null, while a successful one
 * with no data or no tasks gives an empty list, so a receiver can tell failure apart from an empty
 * result.
 */
package app.novel.bridge;

import android.webkit.ValueCallback;

import com.alrivik.feature.operations.coral.CoralTask;
import com.alrivik.feature.operations.coral.CoralTaskListData;
import com.alrivik.feature.operations.coral.CoralTaskQueryResponse;

import java.util.ArrayList;

import reward.RewardCallback;
import reward.RewardItem;
import weakref.CollectionUtils;

public final class CoralTaskQueryCallback implements ValueCallback {
    public final RewardCallback taskCallback;

    public CoralTaskQueryCallback(RewardCallback rewardCallback) {
        this.taskCallback = rewardCallback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        CoralTaskQueryResponse coralTaskQueryResponse = (CoralTaskQueryResponse) obj;
        RewardCallback rewardCallback = this.taskCallback;
        if (coralTaskQueryResponse == null || !coralTaskQueryResponse.getSuccess()) {
            rewardCallback.onResult(null);
            return;
        }
        ArrayList<RewardItem> arrayList = new ArrayList<>();
        CoralTaskListData data = coralTaskQueryResponse.getData();
        if (data != null && !CollectionUtils.isEmpty(data.getValues())) {
            // Each task copies only its id, url, name and state, and items keep the iteration
            // order of data.getValues().
            for (CoralTask coralTask : data.getValues()) {
                RewardItem rewardItem = new RewardItem();
                rewardItem.setId(coralTask.getId());
                rewardItem.setUrl(coralTask.getUrl());
                rewardItem.setName(coralTask.getName());
                rewardItem.setState(coralTask.getState());
                arrayList.add(rewardItem);
            }
        }
        rewardCallback.onResult(arrayList);
    }
}
