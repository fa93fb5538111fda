/*
 * A publish page for book review posts that places a rating row above the content editor and ties
 * the submit button to both. Rating changes and bindPost end in onDraftChanged, which recomputes
 * submitDisabled and pushes it to the publisher state's publish button. submitPost repeats the
 * length checks with toasts before uploading pending images and publishing. A loaded post arrives
 * through the presenter's LiveData, and bindPost prunes its images and restores topic, circle and
 * rating.
 */
package com.norveza.platform.community.quark.publish.post.publish;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.post.bean.ImageInfo;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.publish.post.OpenPublishPostParams;
import com.norveza.platform.community.quark.publish.post.PublishPostPageBase;
import com.norveza.platform.community.quark.publish.post.page.publish.BasePublishPage;
import com.norveza.platform.community.quark.publish.post.page.widgets.outline.OutlineTemple;
import com.norveza.platform.community.quark.publish.post.page.widgets.pic.PublishPostAdapter;
import com.norveza.platform.community.quark.publish.post.page.widgets.rating.RatingView;
import com.norveza.platform.framework.arch.UiResource;
import com.norveza.platform.framework.util.ClickUtils;

import community.publish.PublishPostViewModel;

import publishcallback.PublishUiCallback;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import stateview.StateView;

import novel.tab.NovelTabInfo;

public class PublishBookCommentPostPage extends BasePublishPage {
    private RatingView ratingView;

    public PublishBookCommentPostPage(@NonNull Context context,
                                      @NonNull PublishPostViewModel stateController,
                                      @NonNull StateView stateView,
                                      @NonNull PublishPostPageBase publishPresenter,
                                      @NonNull PublishUiCallback uiCallback) {
        super(context, stateController, stateView, publishPresenter, uiCallback, 6, 0);

        ratingView = new RatingView(getContext());
        LinearLayout.LayoutParams ratingViewLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) getContext().getResources().getDimension(R.dimen.dp_60));
        ratingView.setLayoutParams(ratingViewLp);
        // Added before the divider and the content editor, so the rating row comes first in
        // customLayout.
        customLayout.addView(ratingView);
        ratingView.setOnRatingChangeListener((rating, fromUser) -> onDraftChanged());
        addDivider((int) getContext().getResources().getDimension(R.dimen.dp_8));
        super.initContentEditor(1000);
        contentEditText.setHint("多维度、真实客观的评价，可以帮助更多书友种草或避坑");
        initImageList();
        onPageInit();
        initKeyboardCompat(OutlineTemple.getPostTemple());
        applyTheme();
        LiveData<UiResource<PostInfo>> o = this.publishPresenter.getPostInfoLiveData();
        Observer<UiResource<PostInfo>> observer = result -> {
            // Only a result whose state is 2 refreshes the view and binds its post; other states
            // are ignored here.
            if (result.getState() == 2) {
                updateViewState(this.stateController.getPublisherState());
                PostInfo post = result.getData();
                setToolbarPost(post);
                bindPost(post);
            }
        };
        // publishRepository serves as the LifecycleOwner, so the observer is removed when that
        // owner is destroyed.
        o.observe(publishRepository, observer);
    }

    @Override
    protected boolean isEditChanged(PostInfo editPostInfo) {
        String content = contentEditText.getText().toString().trim();
        boolean changed = false;
        if (editPostInfo != null) {
            boolean contentUnChanged = (TextUtils.isEmpty(content) && TextUtils.isEmpty(editPostInfo.getContent())) ||
                    TextUtils.equals(content, editPostInfo.getContent());
            changed = contentChanged || !contentUnChanged;
        }
        return changed;
    }

    @Override
    public void bindPost(PostInfo post) {
        super.bindPost(post);
        if (post != null) {
            List<ImageInfo> images = post.getImgList();
            // onBindImages runs before the pruning below.
            onBindImages(post);
            if (images != null && images.size() > 0) {
                // An image is kept if it has a URL, or else a file path to an existing file. Null
                // entries, entries with neither, and missing files are removed; for example, [url,
                // missing file, null] leaves only the URL entry.
                Iterator<ImageInfo> iterator = images.iterator();
                while (iterator.hasNext()) {
                    ImageInfo imageInfo = iterator.next();
                    if (imageInfo == null) {
                        iterator.remove();
                        continue;
                    }
                    if (!TextUtils.isEmpty(imageInfo.getUrl())) {
                        continue;
                    }
                    String filePath = imageInfo.getFilePath();
                    if (TextUtils.isEmpty(filePath)) {
                        iterator.remove();
                        continue;
                    }
                    File file = new File(filePath);
                    if (!file.exists()) {
                        iterator.remove();
                    }
                }
            }
            if (images != null && images.size() > 0) {
                imageAdapter.setImages(images);
            }
        }
        OpenPublishPostParams params = openParams;
        // Topic and circle are resolved from the open params even when the post is null.
        setTopicInfo(params.resolveTopicInfo(post));
        circleInfo = params.resolveCircleInfo(post);

        // Scores below 1 leave the rating bar as it is.
        if (post != null && post.getScoreInt() >= 1) {
            ratingView.getRatingBar().setRating(post.getScoreInt());
        }
        onDraftChanged();
    }

    @Override
    protected PostInfo getDraftPost() {
        PostInfo result = super.getDraftPost();
        // The rating is stored as a string, so the -1 that the checks treat as no rating is stored
        // as "-1".
        result.setScore(String.valueOf(ratingView.getRatingBar().getRating()));
        return result;
    }

    @Override
    protected int getScore() {
        return ratingView.getRatingBar().getRating();
    }

    protected void onBindImages(@NonNull PostInfo postInfo) {

    }

    protected void onPageInit() {

    }


    @Override
    public void submitPost() {
        if (!ClickUtils.isFastClick()) {
            return;
        }
        int trimLength = contentEditText.getTrimLength();
        // Without a rating (-1), text is required and must reach 5 trimmed characters: 0
        // characters shows the rating prompt, and 3 shows the 5-character toast. With a rating,
        // empty text passes, but 1 to 4 characters are refused.
        if (ratingView.getRatingBar().getRating() == -1) {
            if (trimLength == 0) {
                showToast("请输入评分");
                return;
            }
            if (trimLength < 5) {
                showToast("正文最少输入5个字");
                return;
            }
        } else {
            if (trimLength != 0 && trimLength < 5) {
                showToast("正文最少输入5个字");
                return;
            }
        }

        // In edit mode, the disabled state set by onDraftChanged blocks an unchanged edit.
        if (isEditMode() && submitDisabled) {
            showToast("没有修改");
            return;
        }

        hideSoftInput();
        uploadPendingImages(() -> {
            doPublish();
        });
    }

    @Override
    protected void onDraftChanged() {
        // In edit mode, either no change or fewer than 5 trimmed characters disables submit.
        if (isEditMode()) {
            //方法说明：保证最少输入5个字
            submitDisabled = !isEditChanged(editPostInfo) || contentEditText.getTrimLength() < 5;
        } else {
            int trimLength = contentEditText.getTrimLength();
            if (ratingView.getRatingBar().getRating() == -1) {
                //判断正文最少输入5个字
                submitDisabled = trimLength < 5;
            } else {
                // With a rating, 1 to 4 characters disable submit, and so does empty text with
                // images attached. For example, rating 4 with no text and no images enables it,
                // while rating 4 with no text and 2 images disables it.
                if (trimLength != 0 && trimLength < 5) {
                    submitDisabled = true;
                } else if (trimLength == 0 && imageAdapter != null && imageAdapter.getImages().size() > 0) {
                    submitDisabled = true;
                } else {
                    submitDisabled = false;
                }
            }
        }
        stateController.getPublisherState().publishBtn.enabled = !submitDisabled;
        updateViewState(stateController.getPublisherState());
        // The over-1000 warning shows only when submit is enabled, and it does not disable submit.
        if (!submitDisabled && contentEditText.getTrimLength() > 1000) {
            showToast("正文最多输入1000字");
        }
    }

    /**
     * Starts false; onDraftChanged rewrites it, and submitPost reads it in edit mode.
     */
    private boolean submitDisabled;

    @Override
    public NovelTabInfo getTabInfo() {
        return null;
    }

    @Override
    public boolean getSelectedState() {
        return false;
    }

    @Override
    public void setContentMarginTop(int marginTop) {

    }

    @Override
    protected boolean isNeedSaveDraft() {
        // Beyond the base rule, a visible rating other than -1 is reason enough to save a draft.
        if (super.isNeedSaveDraft()) {
            return true;
        }

        if (ratingView != null && ratingView.getVisibility() == View.VISIBLE) {
            return ratingView.getRatingBar().getRating() != -1;
        }

        return false;
    }
}
