/*
 * Backs the post-publishing screen for one pair of post types given at construction. It loads the
 * post to edit or a freshly built template, sends publish and submit requests, saves and deletes
 * drafts, and shows the keep-or-discard draft dialog. Each async operation reports into its own
 * MutableLiveData as a UiResource (loading, success, empty or error) using postValue, so callbacks
 * may arrive off the main thread. Template and draft work goes through createPostService(1) and
 * network requests through createPostService(2), with both types stamped onto the
 * OpenPublishPostParams before they reach the service. booksLiveData is filled from outside by
 * PublishBooksCallback.
 */
package community.publish;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import lifecycle.BaseViewModel;

import com.bravadex.android.templates.data.Books;
import com.bririlin.browser.R;
import com.norveza.controller.network.data.HttpResult;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.publish.post.OpenPublishPostParams;
import com.norveza.platform.community.quark.publish.post.PublishPostParams;
import com.norveza.platform.framework.arch.UiResource;
import com.norveza.platform.widgets.dialog.PlatformDialog;

import java.util.HashMap;
import java.util.List;

import app.service.api.EventService;
import app.service.api.TrackerService;
import appcontext.AppContextHolder;
import r10.ResultCallback;
import community.circle.CircleJoinDialog;
import community.post.service.PostServiceFactory;
import draft.DraftDialog;
import locator.ServiceLocator;

public class PostPublishViewModel extends BaseViewModel {
    /**
     * Passed to withType on outgoing params and also sent as "main_post_type" in the draft
     * exposure event.
     */
    private final int mainPostType;
    /**
     * Passed to withType and sent as "post_type" in every draft dialog tracking event.
     */
    private final int postType;

    /**
     * Factory every request method asks for its post service; it comes from
     * PostServiceFactory.getInstance().
     */
    protected final PostServiceFactory draftManager = PostServiceFactory.getInstance();

    protected final CircleJoinDialog draftRepository = new CircleJoinDialog();

    /**
     * 文章信息
     */
    protected final MutableLiveData<UiResource<PostInfo>> postInfoLiveData = new MutableLiveData<>();

    /**
     * Receives the outcome of uploadPost.
     */
    protected final MutableLiveData<UiResource<HttpResult<PostInfo>>> publishResultLiveData = new MutableLiveData<>();

    /**
     * Receives the outcome of submitPost.
     */
    protected final MutableLiveData<UiResource<HttpResult<PostInfo>>> updateResultLiveData = new MutableLiveData<>();

    /**
     * 书籍列表
     */
    protected final MutableLiveData<UiResource<List<Books>>> booksLiveData = new MutableLiveData<>();


    public PostPublishViewModel(int mainPostType, int postType) {
        this.mainPostType = mainPostType;
        this.postType = postType;
    }

    /**
     * Returned as the mutable type, so callers can post book lists into it directly.
     */
    public MutableLiveData<UiResource<List<Books>>> getBooksLiveData() {
        return booksLiveData;
    }


    public LiveData<UiResource<HttpResult<PostInfo>>> getUpdateResultLiveData() {
        return updateResultLiveData;
    }

    public CircleJoinDialog getDraftRepository() {
        return draftRepository;
    }

    public LiveData<UiResource<PostInfo>> getPostInfoLiveData() {
        return postInfoLiveData;
    }

    public LiveData<UiResource<HttpResult<PostInfo>>> getPublishResultLiveData() {
        return publishResultLiveData;
    }

    public int getPostType() {
        return postType;
    }
    public int getMainPostType() {
        return mainPostType;
    }

    /**
     * 设置发布模板加载信息
     *
     * @param openParams 加载参数
     */
    public void loadPostInfo(OpenPublishPostParams openParams) {
        //编辑模式下直接设置postInfo
        if (!openParams.isEditMode()) {
            // Only new posts get the types stamped here, before the template is built from these
            // params.
            openParams.withType(mainPostType, postType);
            draftManager.createPostService(1)
                    .buildPostInfo(openParams, new ResultCallback() {
                        @Override
                        public void onError(String msg) {
                            postInfoLiveData.postValue(UiResource.error("", msg));
                        }
                        @Override
                        public void onSuccess(@NonNull Object hResult) {
                            HttpResult result = (HttpResult) hResult;
                            // Both the code check and the status check must pass; any other server
                            // answer is posted as empty rather than as an error.
                            if (result.isSuccessCode() && result.isSuccessStatus()) {
                                postInfoLiveData.postValue(UiResource.success((PostInfo) result.getData()));
                            } else {
                                postInfoLiveData.postValue(UiResource.empty());
                            }
                        }
                    });
        } else {
            // No service call is made in this branch; wrapping the post in an HttpResult hands the
            // same object on unchanged, and a null post yields empty.
            PostInfo oldPostInfo = openParams.getPostInfo();
            if (oldPostInfo != null) {
                HttpResult<PostInfo> result = new HttpResult<>();
                result.setData(oldPostInfo);
                postInfoLiveData.postValue(UiResource.success(result.getData()));
            }else{
                postInfoLiveData.postValue(UiResource.empty());
            }
        }
    }


    public void uploadPost(PublishPostParams openParams) {
        // Checked before anything is posted: when offline the observer gets only an error with
        // code "-1" and the localized net_error_tip text, with no loading state first.
        boolean isConnected = ServiceLocator.find(TrackerService.class).isNetworkConnected();
        if (!isConnected) {
            Context context = AppContextHolder.getContext();
            publishResultLiveData.postValue(UiResource.error("-1", context.getResources().getString(R.string.net_error_tip)));
            return;
        }

        // Loading is posted before the request so the screen can show progress until a callback
        // replaces it.
        publishResultLiveData.postValue(UiResource.loading());
        // The publish request goes out through editPost on service 2.
        draftManager.createPostService(2)
                .editPost(openParams, new ResultCallback() {
                    @Override
                    public void onError(String msg) {
                        publishResultLiveData.postValue(UiResource.error("", msg));
                    }

                    @Override
                    public void onSuccess(@NonNull Object hResult) {
                        HttpResult result = (HttpResult) hResult;
                        if (result.isSuccessStatus() && result.isSuccessCode() ) {
                            publishResultLiveData.postValue(UiResource.success(result));
                        } else {
                            // A rejected request is reported with the server status as the error
                            // code and the server message as its text.
                            publishResultLiveData.postValue(UiResource.error(String.valueOf(result.getStatus()),result.getMessage()));
                        }
                    }
                });
    }

    public void saveDraft(PostInfo postInfo, OpenPublishPostParams oldPostParams) {
        // Mutates the caller's params; nothing is reported back, and the outcome is not visible
        // here.
        oldPostParams.withType(mainPostType, postType);
        draftManager.createPostService(1).saveDraft(postInfo, oldPostParams);
    }

    /**
     * Removes the draft saved under the params' draft key (stamped with the types, as saveDraft does).
     */
    public void deleteDraft(OpenPublishPostParams openParams) {
        // Stamped the same way as saveDraft so both calls hand the service params carrying the
        // same types.
        openParams.withType(mainPostType, postType);
        draftManager.createPostService(1).deleteDraft(openParams);
    }

    /**
     * Only notifies service 1 with stamped params; no LiveData is touched.
     */
    public void publishPost(OpenPublishPostParams openParams) {
        openParams.withType(mainPostType, postType);
        draftManager.createPostService(1)
                .onPostPublished(openParams);
    }

    /**
     * Same flow as uploadPost, but the request goes through submitPost and results land in
     * updateResultLiveData.
     */
    public void submitPost(PublishPostParams openParams) {

        boolean isConnected = ServiceLocator.find(TrackerService.class).isNetworkConnected();
        if (!isConnected) {
            Context context = AppContextHolder.getContext();
            updateResultLiveData.postValue(UiResource.error("-1", context.getResources().getString(R.string.net_error_tip)));
            return;
        }

        updateResultLiveData.postValue(UiResource.loading());
        draftManager.createPostService(2)
                .submitPost(openParams, new ResultCallback() {
                    @Override
                    public void onError(String msg) {
                        updateResultLiveData.postValue(UiResource.error("", msg));
                    }

                    @Override
                    public void onSuccess(@NonNull Object httpResult) {
                        HttpResult result = (HttpResult) httpResult;
                        if (result.isSuccessStatus() && result.isSuccessCode()) {
                            updateResultLiveData.postValue(UiResource.success(result));
                        } else {
                            updateResultLiveData.postValue(UiResource.error(String.valueOf(result.getStatus()),result.getMessage()));

                        }
                    }
                });
    }

    /**
     * listener may be null, but postInfo must not be: it is dereferenced for the word count right
     * after the dialog is shown.
     */
    public void showDraftDialog(Context context, String title, PostInfo postInfo, DraftDialog.Listener listener){
        PlatformDialog.Builder builder = new PlatformDialog.Builder(context);
        builder.setTitle(title);
        builder.setRequestCode(2202);
        // The "不保留" (don't keep) button calls onDiscard and tracks a click carrying only
        // post_type.
        builder.setNegativeButton("不保留", (dialog, which) -> {
                    if(listener!=null) {
                        listener.onDiscard();
                    }
                    EventService eventService = ServiceLocator.get(EventService.class);
                    HashMap<String, String> trackParams = new HashMap<>();
                    trackParams.put("post_type", String.valueOf(postType));
                    eventService.trackClick("page_new_post", "page_new_post", "page_new_post_draft_confirming_cancel",trackParams);
                    dialog.dismiss();
                });
        // The "保留" (keep) button calls onKeep and tracks its own click event with the same
        // parameter.
        builder.setPositiveButton("保留", (dialog, which) -> {
                    if(listener!=null) {
                        listener.onKeep();
                    }
                    EventService eventService = ServiceLocator.get(EventService.class);
                    HashMap<String, String> trackParams = new HashMap<>();
                    trackParams.put("post_type", String.valueOf(postType));
                    eventService.trackClick("page_new_post", "page_new_post", "page_new_post_draft_confirming_ok",trackParams);
                    dialog.dismiss();
                });
        // show() does not wait for a choice, so the exposure event below fires as the dialog
        // appears.
        builder.build().show();

        //计算字数
        int count = 0;
        // Count is the char length of title plus content plus each book's reading notes, with null
        // or empty parts counting 0; title "Hi" (2), 10-char content and notes of 3 and 0 chars
        // give 15.
        String title1 = postInfo.getTitle();
        int titleLength = TextUtils.isEmpty(title1)?0:title1.length();
        String description = postInfo.getContent();
        int textCount = TextUtils.isEmpty(description)?0:description.length();
        count += (titleLength + textCount);
        List<Books> bookList = postInfo.getBookList();
        // A null or empty book list adds nothing.
        if (bookList != null && bookList.size() > 0) {
            for (Books item : bookList) {
                String bookDesc = item.getReadingNotes();
                int booksTextCount = TextUtils.isEmpty(bookDesc)?0:bookDesc.length();
                count += (booksTextCount);
            }
        }
        EventService eventService = ServiceLocator.get(EventService.class);
        HashMap<String, String> trackParams = new HashMap<>();
        trackParams.put("main_post_type", String.valueOf(mainPostType));
        trackParams.put("post_type", String.valueOf(postType));
        trackParams.put("word_count", String.valueOf(count));
        // The exposure event carries both types and the computed count.
        eventService.trackExposure("page_new_post", "page_new_post", "page_new_post_draft_confirming_expose",trackParams);
    }
}
