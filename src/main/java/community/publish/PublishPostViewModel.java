/*
 * Holds the publish-post screen's state and runs its two network calls, handing their outcomes to
 * observers through LiveData. publishPost posts a loading state, then either a success with the
 * returned PostInfo or an error, into postResult. loadRelateInfo turns the circle and topic ids of
 * the open parameters into a PostInfo with the circle, a filtered topic and the tags, and posts it
 * into relateResult. Both calls go through the service from requestClient.createPostService(2),
 * and their callbacks use postValue, so results may arrive from any thread. publisherState is
 * instead written with setValue and must be set from the main thread.
 */
package community.publish;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.service.api.LegacyToastService;
import r10.ResultCallback;
import community.post.service.PostServiceFactory;

import com.bririlin.browser.R;
import com.norveza.controller.network.data.HttpResult;
import com.norveza.platform.community.quark.circle.repository.bean.CircleInfo;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.publish.post.OpenPublishPostParams;
import com.norveza.platform.community.quark.publish.post.data.bean.PostRelateInfo;
import com.norveza.platform.community.quark.publish.post.page.uistate.PublisherViewState;
import com.norveza.platform.community.quark.topic.data.TopicInfo;
import com.norveza.platform.framework.arch.UiResource;

import appcontext.AppContextHolder;
import locator.ServiceLocator;
import h00.SessionFactory;
import app.monitor.PerformanceMonitor;

import java.util.ArrayList;
import java.util.HashMap;

public class PublishPostViewModel {

    /**
     * Current view state; getPublisherState returns null until setPublisherState is first called.
     */
    private MutableLiveData<PublisherViewState> publisherState = new MutableLiveData<>();
    private MutableLiveData<UiResource<PostInfo>> postResult = new MutableLiveData<>();
    private MutableLiveData<UiResource<HttpResult<PostInfo>>> relateResult = new MutableLiveData<>();
    private PostServiceFactory requestClient = PostServiceFactory.getInstance();
    /**
     * Plain field set by setPublishParams and read back by getPublishParams; publishPost and
     * loadRelateInfo take their params as arguments instead of reading it.
     */
    private OpenPublishPostParams publishParams;


    public LiveData<UiResource<HttpResult<PostInfo>>> getRelateResult() {
        return relateResult;
    }

    public LiveData<UiResource<PostInfo>> getPostResult() {
        return postResult;
    }

    public OpenPublishPostParams getPublishParams() {
        return publishParams;
    }

    public PublisherViewState getPublisherState() {
        return publisherState.getValue();
    }

    public LiveData<PublisherViewState> getPublisherStateLiveData() {
        return publisherState;
    }

    public void publishPost(OpenPublishPostParams params) {
        // Loading goes out before the request so observers can show progress; the callback later
        // replaces it with success or error.
        postResult.postValue(UiResource.loading());
        requestClient.createPostService(2).buildPostInfo(params, new ResultCallback() {
            @Override
            public void onError(String error) {
                // A transport-level failure carries an empty code, which tells it apart from a
                // server rejection that carries the response status.
                postResult.postValue(UiResource.error("", error));
            }

            @Override
            public void onSuccess(@NonNull Object o) {
                HttpResult<PostInfo> result = (HttpResult<PostInfo>) o;
                // Both the code and the status must report success; a response that passes only
                // one of them becomes an error with the server's status and message.
                if (result.isSuccessCode() && result.isSuccessStatus()) {
                    postResult.postValue(UiResource.success(result.getData()));
                } else {
                    postResult.postValue(UiResource.error(result.getStatus(), result.getMessage()));
                }
            }
        });
    }

    public void cancelPublish() {
        requestClient.createPostService(2).reset();
    }

    public void loadRelateInfo(OpenPublishPostParams params) {
        // With no params nothing is posted, so relateResult keeps its previous value.
        if (params == null) {
            return;
        }
        String circleId = params.getCircleId();
        String topicId = params.getTopicId();
        PerformanceMonitor monitor = SessionFactory.create("page_new_post_publish_load_post_relate_info_request");
        // Null or empty ids are reported as empty strings, so the monitor event always carries
        // both keys.
        monitor.addParam("topic_id", TextUtils.isEmpty(topicId) ? "" : topicId);
        monitor.addParam("circle_id", TextUtils.isEmpty(circleId) ? "" : circleId);
        monitor.report();
        // With neither id there is nothing to fetch, so only tags are used, and this runs before
        // the network check so it also works offline. For example, tags [a] give a success holding
        // a PostInfo with just those tags, while no tags make applyTags return null and nothing is
        // posted.
        if (TextUtils.isEmpty(circleId) && TextUtils.isEmpty(topicId)) {
            PostInfo postInfo = applyTags(null, params);
            if (postInfo != null) {
                HttpResult<PostInfo> result = new HttpResult<>();
                result.setData(postInfo);
                relateResult.postValue(UiResource.success(result));
            }
            return;
        }
        // Only non-empty ids go into the request, so a lone circle id sends just circleId.
        HashMap<String, String> params1 = new HashMap<>();
        if (!TextUtils.isEmpty(circleId)) {
            params1.put("circleId", circleId);
        }
        if (!TextUtils.isEmpty(topicId)) {
            params1.put("topicId", topicId);
        }
        if (!ServiceLocator.get(LegacyToastService.class).isNetworkConnected()) {
            // Offline gives code -1 and a localized message without calling the service.
            relateResult.postValue(UiResource.error("-1", AppContextHolder.getContext().getResources().getString(R.string.net_error_tip)));
            return;
        }
        requestClient.createPostService(2).fetchRelateInfo(params1, new ResultCallback() {
            @Override
            public void onError(String s) {
                relateResult.postValue(UiResource.error("", s));
            }

            @Override
            public void onSuccess(@NonNull Object o) {
                HttpResult<PostRelateInfo> result = (HttpResult<PostRelateInfo>) o;
                if (!result.isSuccessStatus() || !result.isSuccessCode()) {
                    // The numeric status becomes the error code, paired with a fixed message
                    // instead of the server's.
                    relateResult.postValue(UiResource.error(String.valueOf(result.getStatus()), "部分信息获取失败，请重试"));
                    return;
                }
                PostInfo postInfo = new PostInfo();
                CircleInfo circleInfo = result.getData().getCircleInfo();
                TopicInfo topic = result.getData().getTopicInfo();
                postInfo.setCircleInfo(circleInfo);
                // A topic is kept only if it has an id and either has no circle, or the response
                // has no circle, or both circles share the same id. For example, circle c1 with a
                // topic in c2 sets an empty topic list, while a null topic leaves the list unset.
                if (topic != null && !TextUtils.isEmpty(topic.getTopicId())) {
                    ArrayList<TopicInfo> topicInfoList = new ArrayList<>();
                    CircleInfo topicCircleInfo = topic.getCircleInfo();
                    if (topicCircleInfo != null) {
                        if (circleInfo == null) {
                            topicInfoList.add(topic);
                        } else {
                            if (TextUtils.equals(topicCircleInfo.getCircleId(), circleInfo.getCircleId())) {
                                topicInfoList.add(topic);
                            }
                        }
                    } else {
                        topicInfoList.add(topic);
                    }
                    postInfo.setTopicList(topicInfoList);
                }

                // A new result wraps the built PostInfo but keeps the server's status and message.
                HttpResult<PostInfo> res = new HttpResult<>();
                res.setData(postInfo);
                res.setStatus(result.getStatus());
                res.setMessage(result.getMessage());
                // applyTags changes postInfo in place, and res already holds that same object, so
                // the tags appear in the posted result and the return value can be ignored.
                applyTags(postInfo, params);
                relateResult.postValue(UiResource.success(res));
            }
        });
    }

    private PostInfo applyTags(@Nullable PostInfo inPostInfo, @NonNull OpenPublishPostParams params) {
        PostInfo postInfo = inPostInfo;
        // Only a non-empty tag list counts; null or empty tags return the input unchanged,
        // including null.
        if (params.getTags() != null && params.getTags().size() > 0) {
            if (postInfo == null) {
                postInfo = new PostInfo();
            }
            postInfo.setTags(params.getTags());
        }
        return postInfo;
    }

    public void setPublishParams(OpenPublishPostParams publishParams) {
        this.publishParams = publishParams;
    }

    public void setPublisherState(PublisherViewState publisherState) {
        // setValue updates synchronously and, as LiveData requires, must run on the main thread.
        this.publisherState.setValue(publisherState);
    }
}
