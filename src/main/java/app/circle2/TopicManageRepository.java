package app.circle2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.request.HttpRequest2;
import com.norveza.platform.community.quark.circle.manager.topic.data.model.ManageModel;
import com.norveza.platform.community.quark.topic.data.TopicInfo;
import com.norveza.platform.framework.arch.UiResource;
import com.norveza.platform.framework.util.NetInterfaceUtil;

import java.util.List;

import topicdata.TopicCache;
import topicdata.TopicDataSource;

import network.NetworkUtils;

import report.ReportTarget;

import api.ApiRequest;

public class TopicManageRepository<T extends ReportTarget> implements TopicRepository<T> {
    private boolean hasMore;
    private TopicCache<T> localCache;
    private String nextIndex;
    private TopicDataSource<T> remoteSource;

    public TopicManageRepository(TopicDataSource<T> remote) {
        this.remoteSource = remote;
        this.localCache = new TopicCache<>();
    }

    public boolean containsTopic(@NonNull T item) {
        return this.localCache.contains(item);
    }

    public UiResource<Void> deleteTopic(@NonNull String circleId, @NonNull T topic) {
        TopicInfo topicInfo = (TopicInfo) topic;
        String url = NetInterfaceUtil.getAddressByPathNew("/interact/circle/topic/delete");
        int networkMode = NetworkUtils.networkMode;
        HttpRequest2<ApiRequest> request = new ApiRequest(url);
        request.addParam("circleId", circleId);
        request.addParam("topicId", topicInfo.getTopicId());
        HttpResult httpResult = request.execute(Object.class);
        UiResource result;
        if (httpResult.isSuccessStatus()) {
            result = UiResource.success(null);
        } else {
            result = UiResource.error(httpResult.getStatus(), httpResult.getMessage());
        }
        if (result.getState() == 2) {
            this.localCache.remove(topic);
        }
        return result;
    }

    @Nullable
    public ManageModel<T> getCachedModel() {
        return this.localCache.getModel();
    }

    @NonNull
    public UiResource<ManageModel<T>> loadMore(@NonNull String circleId) {
        if (!this.hasMore) {
            return UiResource.success(null);
        }
        ManageModel<T> model = this.remoteSource.fetchPage(circleId, this.nextIndex, 10);
        if (model != null) {
            this.nextIndex = model.getNextItemIndex();
            this.hasMore = model.isHasMore();
            this.localCache.appendPage(model);
            return UiResource.success(model);
        }
        return UiResource.failure();
    }

    @NonNull
    public UiResource<ManageModel<T>> refresh(@NonNull String circleId) {
        this.nextIndex = "";
        this.hasMore = false;
        ManageModel<T> model = this.remoteSource.fetchPage(circleId, this.nextIndex, 10);
        if (model != null) {
            this.nextIndex = model.getNextItemIndex();
            this.hasMore = model.isHasMore();
            this.localCache.setPage(model);
            return UiResource.success(model);
        }
        return UiResource.failure();
    }

    public UiResource<Void> deleteTopics(@NonNull String circleId, @NonNull List<T> topics, @NonNull List<Long> localCircleIds) {
        UiResource<Void> result = this.remoteSource.deleteTopics(circleId, topics, localCircleIds);
        if (result.getState() == 2) {
            this.localCache.removeItems(topics, localCircleIds);
        }
        return result;
    }
}
