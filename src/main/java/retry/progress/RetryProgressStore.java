/*
 * Holds the channels for retry progress UI data: two ClickCallback instances and one LiveData
 * carrying the latest state, which canShow reads to decide on the retry tip.
 */
package retry.progress;

import androidx.lifecycle.MutableLiveData;

import liveevent.ClickCallback;

public class RetryProgressStore {
    private final ClickCallback<RetryProgressUiData> pendingStates = new ClickCallback<>();
    private final ClickCallback<RetryProgressUiData> resultStates = new ClickCallback<>();
    private final MutableLiveData<RetryProgressUiData> progressLiveData = new MutableLiveData<>();

    public ClickCallback<RetryProgressUiData> getPendingStates() {
        return pendingStates;
    }
    public ClickCallback<RetryProgressUiData> getResultStates() {
        return resultStates;
    }
    public MutableLiveData<RetryProgressUiData> getProgressLiveData() {
        return progressLiveData;
    }

    /** Whether the retry tip may show: the last progress is a finished state that offers a retry. */
    public boolean canShow() {
        RetryProgressUiData data = progressLiveData.getValue();
        // States built by fromProgress have both flags false, so only a completion state created
        // with showRetry true passes; no value yet gives false.
        return data != null && data.isShowRetry() && data.isRetryEnabled();
    }
}
