/*
 * Declares the publish toolbar's operations as an interface only. Post info comes in through
 * applyOpenParams, bindPostInfo, updatePostInfo, fillMentionTags and refreshTags.
 * fillPublishParams takes a PublishPostParams builder. setUiCallback and setListener install the
 * objects that carry events back to the page.
 */
package toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.publish.post.OpenPublishPostParams;
import com.norveza.platform.community.quark.publish.post.PublishPostParams;
import com.norveza.platform.community.quark.publish.view.ToolbarContainer;

import stateview.StateView;
import toolbarstate.ToolbarStates;

/**
 * The toolbar view that ToolbarContainer forwards to (ToolbarView implements it).
 */
public interface ToolbarProxy {

    void applyOpenParams(@Nullable OpenPublishPostParams params);

    void fillMentionTags(@NonNull PostInfo postInfo);

    /**
     * Accepts null, unlike bindPostInfo, fillMentionTags and refreshTags, which require a
     * PostInfo.
     */
    void updatePostInfo(@Nullable PostInfo postInfo);

    void updateViewState(ToolbarStates.ToolbarViewState state);

    void setOutlineVisible(boolean visible);

    void setAddTopicEnabled(boolean addTopicEnabled);

    void setSeekBookNoticeEnabled(boolean enabled);

    void bindPostInfo(@NonNull PostInfo postInfo);

    void setEmojiMode(int mode);

    void applyTypeStyle(int style);

    void setAddPicEnabled(boolean addPicEnabled);

    void setListener(ToolbarContainer.ToolbarClickListener listener);

    boolean isNeedSaveDraft();

    void clearTags();

    boolean isNeedSeekBookNotice();

    void refreshTags(@NonNull PostInfo postInfo);

    void scheduleTypeSwitchTip();

    void trackExposures();

    void fillPublishParams(@NonNull PublishPostParams.PublishPostParamsBuilder builder);

    /**
     * The three String arguments carry no nullness annotation.
     */
    void loadRecommendTags(String query, String bookIds, String imageList);

    void updateAddBookEnabled(int curCount, int maxCount);

    /**
     * Accepts null.
     */
    void setTemplateStateView(@Nullable StateView stateView);

    void setUiCallback(UiCallback uiCallback);
}
