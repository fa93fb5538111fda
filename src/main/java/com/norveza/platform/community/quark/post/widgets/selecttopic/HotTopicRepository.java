/*
 * Loads the recommended hot topics and exposes them as LiveData of UiResource. refresh checks
 * connectivity and posts a loading state. It then starts an async state workflow whose result
 * returns through postResult. Every path in postResult posts a success resource, possibly with a
 * null list. getTopics reads the latest value synchronously, so it sees data only after a posted
 * value has been applied.
 */
package com.norveza.platform.community.quark.post.widgets.selecttopic;

import androidx.lifecycle.MutableLiveData;

import com.norveza.platform.community.quark.topic.data.TopicInfo;
import com.norveza.platform.community.quark.topic.topiclist.bean.TopicListNetResult;
import com.norveza.platform.framework.arch.UiResource;
import com.norveza.platform.operation.core.Request;
import com.norveza.platform.operation.core.StateResult;

import java.util.List;

import locator.ServiceLocator;
import app.operation.Action2;
import app.service.api.LegacyToastService;
import operation2.OperationRegistry;

public class HotTopicRepository {

    /**
     * One static action, shared by every instance, identifies the recommend request.
     */
    private static final Action2<TopicListNetResult> RECOMMEND_REQUEST = new Action2<TopicListNetResult>("RecommendHotTopics") {};
    private final MutableLiveData<UiResource<List<TopicInfo>>> topicsLiveData = new MutableLiveData<>();

    public List<TopicInfo> getTopics() {
        UiResource<List<TopicInfo>> resource = topicsLiveData.getValue();
        // Only a status-2 value yields a list here; loading, error and an unset value all give
        // null.
        if (resource != null && resource.getStatus() == 2) {
            return resource.getData();
        }
        return null;
    }

    public MutableLiveData<UiResource<List<TopicInfo>>> getTopicsLiveData() {
        return topicsLiveData;
    }

    public static void postResult(HotTopicRepository target, StateResult stateResult) {
        MutableLiveData<UiResource<List<TopicInfo>>> liveData = target.topicsLiveData;
        // A missing, invalid or deleted result is not reported as an error. Success is posted with
        // null data, which QkSelectTopicView treats like an empty list.
        if (stateResult == null || stateResult.getState() == StateResult.State.INVALID || stateResult.getState() == StateResult.State.DELETE) {
            liveData.postValue(UiResource.success(null));
            return;
        }
        if (stateResult.getResult() == null) {
            liveData.postValue(UiResource.success(null));
        } else {
            TopicListNetResult result = (TopicListNetResult) stateResult.getResult();
            liveData.postValue(UiResource.success(result.getList()));
        }
    }

    public void refresh() {
        MutableLiveData<UiResource<List<TopicInfo>>> liveData = topicsLiveData;
        boolean isConnected = ServiceLocator.get(LegacyToastService.class).isNetworkConnected();
        if (!isConnected) {
            // Without network only publish an error if nothing was loaded before
            if (liveData.getValue() == null) {
                liveData.postValue(UiResource.error());
            }
            return;
        }
        // Loading is posted before the request starts, so the value that postResult posts later
        // replaces it.
        liveData.postValue(UiResource.loading());
        OperationRegistry operationRegistry2 = OperationRegistry.INSTANCE;
        operationRegistry2.createStateWorkFlow(new Request<>(RECOMMEND_REQUEST, true))
                .async(result -> HotTopicRepository.postResult(this, (StateResult) result));
    }
}
