/*
 * Turns a successful result into a live-data event: a non-null TopicInfo is emitted to observers,
 * and a null result emits nothing.
 */
package topic;

import com.norveza.platform.community.quark.topic.data.TopicInfo;
import com.norveza.platform.framework.arch.ActionLiveData;

import callback.ResultCallback;

import livedata.MutableActionLiveData;

public class TopicInfoObserver implements ResultCallback {
    private MutableActionLiveData<TopicInfo> liveData = new MutableActionLiveData<>();

    public ActionLiveData<TopicInfo> getLiveData() {
        return this.liveData;
    }

    @Override // callback.ResultCallback
    public void success(Object obj) {
        // Any result that is not a TopicInfo makes this cast throw.
        TopicInfo topicInfo = (TopicInfo) obj;
        if (topicInfo != null) {
            this.liveData.emit(topicInfo);
        }
    }
}
