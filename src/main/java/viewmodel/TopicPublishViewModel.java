/*
 * Drives a topic publish page. bindPageInfo takes the target topic and circle and reloads the
 * draft stored under that topic's id. saveDraft stores the current title and content and, when the
 * button state allows publishing, posts a confirm dialog. publish submits the post and reports
 * through the loading and result live data. The page edits title and content in the shared state
 * object and reads the result back from it. bindPageInfo should run first, since until then the
 * draft keys and the target come from an empty PublishPageInfo.
 */
package viewmodel;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.platform.community.quark.circle.repository.bean.CircleInfo;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.publish.post.PublishPostParams;
import com.norveza.platform.community.quark.topic.data.TopicInfo;
import com.norveza.platform.framework.arch.UiResource;
import com.norveza.platform.framework.util.SharedPrefsUtil;

import community.post.service.PostServiceFactory;
import liveevent.ClickCallback;
import params.PublishPageInfo;
import r10.ResultCallback;
import state.PublishState;

/**
 * The topic publish page's model: the page state, the draft (kept per topic), the confirm dialog,
 * the loading state and the publish result. A post goes into the page's topic (and circle) through
 * the post publish service; success carries the post's topic.
 */
public class TopicPublishViewModel {
    /**
     * The shared preferences file that holds every topic's draft, keyed by field and topic id.
     */
    private static final String DRAFT_FILE = "novel_topic_publish_draft";

    /** The confirm dialog the page shows. */
    public static class DialogInfo {
        public String title;
        public String message;
        public String negativeText;
        public String positiveText;
    }

    private final PublishState state = new PublishState();
    private final MutableLiveData<UiResource<TopicInfo>> publishLiveData = new MutableLiveData<>();
    /**
     * An event channel for the dialog, kept apart from the plain live data fields.
     */
    private final ClickCallback<DialogInfo> dialogLiveData = new ClickCallback<>();
    private final MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>();
    private PublishPageInfo pageInfo = new PublishPageInfo();

    /** Takes where the page publishes to, and the draft saved for that topic. */
    public void bindPageInfo(PublishPageInfo info) {
        // A null info is replaced with an empty one, so later reads of pageInfo never meet null.
        pageInfo = info != null ? info : new PublishPageInfo();
        state.getResult().source = pageInfo.getSource();
        // A topic with no saved draft starts with an empty title and content, and any text already
        // in the state is overwritten.
        state.getTitleConfig().title = SharedPrefsUtil.getString3(DRAFT_FILE, draftKey("title"), "");
        state.getContentConfig().content = SharedPrefsUtil.getString3(DRAFT_FILE, draftKey("content"), "");
    }

    public PublishState getState() {
        return state;
    }

    public LiveData<UiResource<TopicInfo>> getPublishLiveData() {
        return publishLiveData;
    }

    public ClickCallback<DialogInfo> getDialogLiveData() {
        return dialogLiveData;
    }

    public LiveData<Boolean> getLoadingLiveData() {
        return loadingLiveData;
    }

    /**
     * Keeps the title and content as the topic's draft; when they can be published the page is
     * asked to confirm publishing.
     */
    public void saveDraft() {
        SharedPrefsUtil.putString(DRAFT_FILE, draftKey("title"), state.getTitleConfig().title);
        SharedPrefsUtil.putString(DRAFT_FILE, draftKey("content"), state.getContentConfig().content);
        // The draft is saved whether or not the dialog follows.
        if (state.getButtonState().canPublish) {
            DialogInfo dialog = new DialogInfo();
            dialog.title = "发布帖子";
            dialog.message = "确认发布到话题吗？";
            dialog.negativeText = "取消";
            dialog.positiveText = "发布";
            dialogLiveData.onClick(dialog);
        }
    }

    /**
     * Builds the post from the current state, marks loading and submits it; each outcome clears
     * loading and sets the state's result before posting to publishLiveData.
     */
    public void publish() {
        PublishPostParams.PublishPostParamsBuilder builder = new PublishPostParams.PublishPostParamsBuilder()
                .setTitle(state.getTitleConfig().title)
                .setContent(state.getContentConfig().content);
        final TopicInfo topic = new TopicInfo();
        topic.setTopicId(pageInfo.getTopicId());
        builder.setTopicInfo(topic);
        // The circle is attached only when the page names one; the topic is always attached.
        if (!TextUtils.isEmpty(pageInfo.getCircleId())) {
            CircleInfo circle = new CircleInfo();
            circle.setCircleId(pageInfo.getCircleId());
            circle.setName(pageInfo.getCircleName());
            builder.setCircleInfo(circle);
        }
        loadingLiveData.postValue(true);
        PostServiceFactory.getInstance().createPostService(2).submitPost(builder.build(), new ResultCallback<HttpResult<PostInfo>>() {
            @Override
            public void onSuccess(@NonNull HttpResult<PostInfo> result) {
                loadingLiveData.postValue(false);
                PublishState.PublishResult publishResult = state.getResult();
                // Success needs both the code check and the status check to pass.
                publishResult.success = result.isSuccessCode() && result.isSuccessStatus();
                if (publishResult.success) {
                    publishResult.message = "发布成功";
                    // The draft is cleared only on success, so a failed publish keeps the text for
                    // a retry.
                    clearDraft();
                    PostInfo post = result.getData();
                    // Prefers the first topic of the returned post and falls back to the topic
                    // sent, so observers always get a non-null topic on success.
                    TopicInfo published = post != null && post.getFirstTopic() != null ? post.getFirstTopic() : topic;
                    publishLiveData.postValue(UiResource.success(published));
                } else {
                    publishResult.message = result.getMessage();
                    publishLiveData.postValue(UiResource.error(String.valueOf(result.getStatus()), result.getMessage()));
                }
            }

            @Override
            public void onError(String msg) {
                loadingLiveData.postValue(false);
                // A transport error carries no status, so the error code is empty.
                state.getResult().success = false;
                state.getResult().message = msg;
                publishLiveData.postValue(UiResource.error("", msg));
            }
        });
    }

    private void clearDraft() {
        SharedPrefsUtil.putString(DRAFT_FILE, draftKey("title"), "");
        SharedPrefsUtil.putString(DRAFT_FILE, draftKey("content"), "");
    }

    /**
     * Joins the field and the topic id, so "title" with topic id 42 gives "title_42" and each
     * topic keeps its own draft.
     */
    private String draftKey(String field) {
        return field + "_" + pageInfo.getTopicId();
    }
}
