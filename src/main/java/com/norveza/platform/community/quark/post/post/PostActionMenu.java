/*
 * Builds and shows the action dialog for one post, then routes the action the user picks to the
 * matching handler. show() picks the layout and the entries from the post's state (own post or
 * not, share URL, status, pin, favor, circle role) and from the scene value. Each entry carries
 * one of the ID_ constants. The dialog's dismiss listener passes the chosen id to the static
 * handleMenuAction, which reads the instance's post, scene, statPage and trackParams to track the
 * click and start the dialog, share, report, delete, pin or favor flow. The static report helpers
 * build a ReportConfig from the post and launch the report screen.
 */
package com.norveza.platform.community.quark.post.post;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bravadex.android.templates.data.Books;
import com.bririlin.browser.R;
import com.norveza.platform.community.quark.circle.repository.bean.CircleInfo;
import com.norveza.platform.community.quark.collect.CollectStateRegistry;
import com.norveza.platform.community.quark.post.bean.ImageInfo;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.post.bean.TagInfo;
import com.norveza.platform.community.quark.post.content.ContentAttr;
import com.norveza.platform.community.quark.post.content.ContentLinkResolver;
import com.norveza.platform.community.quark.post.content.ContentParser;
import com.norveza.platform.community.quark.post.content.HighlightParser;
import com.norveza.platform.community.quark.post.content.RegexTextParser;
import com.norveza.platform.community.quark.post.post.block.PostBlockView;
import com.norveza.platform.community.quark.post.scope.view.AvailableScopeDialogView;
import com.norveza.platform.community.quark.topic.data.TopicInfo;
import com.norveza.platform.community.quark.utils.CommunityUtils;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.report.EmptyReportUiCallback;
import com.norveza.platform.report.ReportConfig;
import com.norveza.platform.report.ReportLauncher;
import com.norveza.platform.widgets.dialog.DialogElement2;
import com.norveza.platform.widgets.dialog.DialogTexts;
import com.norveza.platform.widgets.dialog.PlatformDialog;
import com.norveza.platform.widgets.dialog.RowGroup;

import app.service.api.EventService;
import app.service.api.LegacyUserInfo;
import handler.BookshelfApi;
import locator.ServiceLocator;
import app.share5.ShareHelper;
import app.share5.SharePanel;
import app.community.style.PostTrackUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 帖子操作菜单弹框
 */
public class PostActionMenu {
    /**
     * Action ids carried by the dialog entries and matched in handleMenuAction's switch; they must
     * stay distinct, because an id with no case does nothing when picked.
     */
    private static final int ID_DELETE = 100;
    private static final int ID_REPORT = 101;
    private static final int ID_COPY_CODE = 102;
    private static final int ID_FAVOR = 103;
    private static final int ID_EDIT = 104;
    private static final int ID_SET_TOP = 105;
    private static final int ID_CANCEL_TOP = 106;
    private static final int ID_SHIELD = 107;
    private static final int ID_SET_PIN = 108;
    private static final int ID_CANCEL_PIN = 109;
    private static final int ID_SCOPE_SETTING = 110;

    private final Context context;

    /**
     * Package-private, like statPage, so the static handleMenuAction can read it straight from the
     * instance it is given.
     */
    @NonNull
    final PostInfo post;
    /**
     * Only 2, 3 and 4 change behaviour: 2 shows the circle top and shield options and reports with
     * the circle id as source, 3 reports with the first tag id as source, and 4 allows the pin and
     * scope options.
     */
    private final int scene;
    /**
     * Page name passed to every click, exposure and share tracking call and used as the default
     * report scene; it stays null unless setStatPage is called before show().
     */
    String statPage;
    /**
     * Read only by the report action, where its "page_name" entry can replace the report scene.
     */
    private Map<String, String> trackParams;


    // 是否开启高亮
    private boolean highlightEnabled = false;

    /**
     * Only stores its arguments; the optional setters must be called before show() to affect the
     * dialog.
     */
    public PostActionMenu(Context context, @NonNull PostInfo post, int scene) {
        this.context = context;
        this.post = post;
        this.scene = scene;
    }

    /**
     * Static dispatcher called from the dismiss listener set in show(); text is the parsed post
     * content used for the passcode share. Ids with no case, such as one the dialog returns when
     * nothing was picked, fall through and do nothing.
     */
    public static void handleMenuAction(PostActionMenu contextMenuHelper, String text, int actionId) {
        Context context = contextMenuHelper.context;
        PostInfo post = contextMenuHelper.post;
        switch (actionId) {
            case ID_REPORT:
                // Scene 2 means the report is sourced from the circle and scene 3 from the first
                // tag; with any other scene the report has no source id.
                boolean isCircle = contextMenuHelper.scene == 2;
                boolean isTag = contextMenuHelper.scene == 3;
                // reportPost returns early on a null post by itself; the null check below only
                // guards the click tracking that follows.
                reportPost(context, contextMenuHelper.trackParams, contextMenuHelper.statPage, post, isCircle, isTag, new PostPublishActionCallback(contextMenuHelper));
                if (post == null) {
                    break;
                }
                // Adds topic_id and post_id only when they are non-empty, so the map can be empty;
                // the same pattern is repeated for delete, favor and the exposure in show().
                TopicInfo statTopicInfo = post.getFirstTopic();
                HashMap<String, String> params = new HashMap<>();
                if (statTopicInfo != null && !TextUtils.isEmpty(statTopicInfo.getTopicId())) {
                    params.put("topic_id", statTopicInfo.getTopicId());
                }
                if (!TextUtils.isEmpty(post.getPostId())) {
                    params.put("post_id", post.getPostId());
                }
                ServiceLocator.getService(EventService.class).trackClick(contextMenuHelper.statPage, contextMenuHelper.statPage, "operation_jubao_btn_clk", params);
                break;
            // post_id and post_status are always sent, and circle_id only when the post has a
            // circle with a non-empty id.
            case ID_COPY_CODE:
                HashMap<String, String> shareParams = new HashMap<>();
                shareParams.put("post_id", post.getPostId());
                shareParams.put("post_status", String.valueOf(post.getStatus()));
                CircleInfo circle = post.getCircleInfo();
                if (circle != null && !TextUtils.isEmpty(circle.getCircleId())) {
                    shareParams.put("circle_id", circle.getCircleId());
                }
                ServiceLocator.getService(EventService.class).trackClick(contextMenuHelper.statPage, contextMenuHelper.statPage, "page_post_operation_share_passcode_clk", shareParams);
                // The result arrives asynchronously; sharePasscodeResult gets the passcode on
                // success or a message on failure and records which one happened.
                ShareHelper.sharePost(context, post, text, (isSuccess, passcode) -> {
                    sharePasscodeResult(contextMenuHelper, isSuccess, passcode);
                });
                break;
            // The click is tracked only for a non-null post, but the delete dialog is opened
            // either way and handles the post itself.
            case ID_DELETE:
                if (post != null) {
                    TopicInfo statTopicInfo1 = post.getFirstTopic();
                    HashMap<String, String> params1 = new HashMap<>();
                    if (statTopicInfo1 != null && !TextUtils.isEmpty(statTopicInfo1.getTopicId())) {
                        params1.put("topic_id", statTopicInfo1.getTopicId());
                    }
                    if (!TextUtils.isEmpty(post.getPostId())) {
                        params1.put("post_id", post.getPostId());
                    }
                    ServiceLocator.getService(EventService.class).trackClick(contextMenuHelper.statPage, contextMenuHelper.statPage, "operation_delete_btn_clk", params1);
                }
                PostDeleteDialog.showDeleteDialog(context, post, new PostDeleteLikeTracker(contextMenuHelper));
                break;
            // A missing circle or top list counts as zero top posts.
            case ID_SET_TOP:
                CircleInfo circle2 = post.getCircleInfo();
                List<PostInfo> topPostList = circle2 != null ? circle2.getTopPostList() : null;
                int topCnt = topPostList != null && !topPostList.isEmpty() ? topPostList.size() : 0;
                PlatformDialog.Builder builder = new PlatformDialog.Builder(context);
                builder.setTitle("确定置顶该帖吗？");
                // The message depends on how many posts the circle already has on top: with 2 the
                // plain confirmation is shown, with 3 or more the text asks whether to replace an
                // existing one.
                builder.setMessage(topCnt < 3 ? "置顶后，该帖子将会在圈内置顶展示" : "当前圈内已有置顶中的帖子，确定替换吗？");
                builder.setRequestCode(2202);
                builder.setNegativeButton("取消", null);
                // The top change itself is applied only when the positive button's listener runs;
                // cancelling leaves the circle unchanged.
                builder.setPositiveButton("确定", new PostActionConfirmListener(post));
                builder.build().show();
                break;
            // Undoes a circle top directly, without a confirmation dialog.
            case ID_CANCEL_TOP:
                PostPinHelper.updateCircleTopPost(post, false);
                break;
            case ID_FAVOR:
                // True when the post is not yet collected ("0"), so the tracked status "1" marks a
                // collect and "0" an uncollect.
                boolean isFavor = TextUtils.equals(post.getIsFavored(), "0");
                TopicInfo statTopicInfo2 = post.getFirstTopic();
                HashMap<String, String> params2 = new HashMap<>();
                if (statTopicInfo2 != null && !TextUtils.isEmpty(statTopicInfo2.getTopicId())) {
                    params2.put("topic_id", statTopicInfo2.getTopicId());
                }
                if (!TextUtils.isEmpty(post.getPostId())) {
                    params2.put("post_id", post.getPostId());
                }
                params2.put("status", isFavor ? "1" : "0");
                ServiceLocator.getService(EventService.class).trackClick(contextMenuHelper.statPage, contextMenuHelper.statPage, "operation_collection_btn_clk", params2);
                // The collect or uncollect request is sent after the tracking call and receives
                // the same page name.
                CollectStateRegistry.getPostHelper().collectOrUnCollect(context, post, contextMenuHelper.statPage, null);
                break;
            // The dialog is built and shown first, and the click listener is attached afterwards,
            // given both the post and that dialog instance.
            case ID_SHIELD:
                PostBlockView view = new PostBlockView(context);
                PlatformDialog.Builder builder2 = new PlatformDialog.Builder(context);
                builder2.setCustomView(view);
                builder2.setTopMargin(0);
                builder2.setBottomMargin(0);
                builder2.setMessageTopMargin(0);
                PlatformDialog dialog = builder2.build();
                dialog.show();
                view.setOnButtonClickListener(new PostHideCallback(post, dialog));
                break;
            // Opens the editor before tracking the click; show() never offers this entry for post
            // type 5.
            case ID_EDIT:
                CommunityUtils.openEditPost(post);
                PostTrackUtils.trackEditButtonClick(contextMenuHelper.statPage, post);
                break;
            // Own-post pinning, separate from the circle top above; each call tracks the click
            // with true for pin or false for unpin, then updates the pin state.
            case ID_SET_PIN:
                PostTrackUtils.trackStickButtonClick(contextMenuHelper.statPage, post, true);
                PostPinHelper.updatePostPinned(post, true);
                break;
            case ID_CANCEL_PIN:
                PostTrackUtils.trackStickButtonClick(contextMenuHelper.statPage, post, false);
                PostPinHelper.updatePostPinned(post, false);
                break;
            // Shows the scope view in its own dialog with request code 1004; the view gets the
            // post and page name before the dialog is built.
            case ID_SCOPE_SETTING:
                String statPage = contextMenuHelper.statPage;
                AvailableScopeDialogView availableScopeView = new AvailableScopeDialogView(context);
                availableScopeView.setData(post);
                availableScopeView.setStatPage(statPage);
                PlatformDialog.Builder builder3 = new PlatformDialog.Builder(context);
                builder3.setTopMargin(20);
                builder3.setRequestCode(1004);
                builder3.setCustomView(availableScopeView, new PostManagerUtils$5(availableScopeView));
                builder3.setNegativeButton("取消", null);
                PlatformDialog dialog1 = builder3.build();
                dialog1.show();
                // The item click callback can only be set after build(), since it wraps the dialog
                // instance that was just shown.
                availableScopeView.setItemClickCallback(new DialogDismissAction(dialog1));
                break;
        }
    }

    /**
     * Tracks the outcome of a passcode share. On success value is the passcode; on failure the
     * passcode is sent as "" and value goes into "message". The share code comes from the
     * bookshelf service under a fixed key. circle_id is added only when non-empty, while topic_id
     * is added whenever a first topic exists, even if its id is empty.
     */
    public static void sharePasscodeResult(PostActionMenu contextMenuHelper, boolean isSuccess, String value) {
        String statPage = contextMenuHelper.statPage;
        PostInfo item = contextMenuHelper.post;
        HashMap<String, String> params = new HashMap<>();
        params.put("post_id", item.getPostId());
        params.put("passcode", isSuccess ? value : "");
        params.put("business_code", "quark_novel");
        String shareCode = ServiceLocator.getService(BookshelfApi.class).handle("getShareCode", "cms_novel_post_share_code");
        params.put("share_code", shareCode);
        if (!isSuccess) {
            params.put("message", value);
        }
        CircleInfo circleInfo = item.getCircleInfo();
        if (circleInfo != null && !TextUtils.isEmpty(circleInfo.getCircleId())) {
            params.put("circle_id", circleInfo.getCircleId());
        }
        TopicInfo topicInfo = item.getFirstTopic();
        if (topicInfo != null) {
            params.put("topic_id", topicInfo.getTopicId());
        }
        // One event is sent for either outcome, with the event name chosen by isSuccess.
        ServiceLocator.getService(EventService.class).trackEvent(statPage, statPage, isSuccess ?
                "page_post_passcode_share_success" :
                "page_post_passcode_share_failed", params);
    }

    /**
     * Adds the scope entry only for scene 4 and post status 2. Like the other add helpers, it
     * writes into rowGroup when one is given and otherwise adds the item straight to the builder.
     */
    private void addScopeOption(PlatformDialog.Builder builder, RowGroup rowGroup) {
        if (scene == 4 && post.getStatus() == 2) {
            DialogElement2 dialogElement = new DialogElement2(ID_SCOPE_SETTING, "权限设置");
            dialogElement.setTextColor(R.drawable.icon_scope_only_self);
            if (rowGroup != null) {
                rowGroup.addRow(dialogElement);
            } else {
                builder.addItem(dialogElement);
            }
        }
    }

    /**
     * Circle moderation entries: only for scene 2 and only when the post's circle says the viewer
     * is a manager. A manager always gets a top or untop entry followed by a shield entry.
     */
    private void addTopOption(PlatformDialog.Builder builder, RowGroup rowGroup) {
        if (scene != 2) {
            return;
        }
        PostInfo post = this.post;
        CircleInfo circleInfo = post.getCircleInfo() != null ? post.getCircleInfo() : null;
        boolean isManager = circleInfo != null ? circleInfo.isManager() : false;
        if (!isManager) {
            return;
        }

        // The post counts as on top when its id matches any post id in the circle's top list; an
        // empty or missing list means it is not on top.
        boolean isTop = false;
        circleInfo = post.getCircleInfo() != null ? post.getCircleInfo() : null;
        List<PostInfo> topPostList = circleInfo != null ? circleInfo.getTopPostList() : null;
        if (topPostList != null && !topPostList.isEmpty()) {
            for (PostInfo postInfo : topPostList) {
                if (TextUtils.equals(postInfo.getPostId(), post.getPostId())) {
                    isTop = true;
                    break;
                }
            }
        }

        // Both labels use the same drawable; only the id and text differ between untop and top.
        DialogElement2 dialogElement;
        if (isTop) {
            dialogElement = new DialogElement2(ID_CANCEL_TOP, "取消置顶");
            dialogElement.setTextColor(R.drawable.post_set_top);
        } else {
            dialogElement = new DialogElement2(ID_SET_TOP, "置顶");
            dialogElement.setTextColor(R.drawable.post_set_top);
        }
        if (rowGroup != null) {
            rowGroup.addRow(dialogElement);
        } else {
            builder.addItem(dialogElement);
        }

        dialogElement = new DialogElement2(ID_SHIELD, "屏蔽");
        dialogElement.setTextColor(R.drawable.post_block);
        if (rowGroup != null) {
            rowGroup.addRow(dialogElement);
        } else {
            builder.addItem(dialogElement);
        }
    }

    /**
     * Own-post pin entry for scene 4; the entry is an unpin when getPinned() is 1 and a pin for
     * any other value.
     */
    private void addPinOption(PlatformDialog.Builder builder, RowGroup rowGroup) {
        if (scene != 4) {
            return;
        }
        PostInfo post = this.post;
        // Skipped unless the status is 2, and also when the available scope is 2.
        if (post.getStatus() != 2 || post.getAvailableScope() == 2) {
            return;
        }
        DialogElement2 dialogElement;
        if (post.getPinned() == 1) {
            dialogElement = new DialogElement2(ID_CANCEL_PIN, "取消置顶");
            dialogElement.setTextColor(R.drawable.post_set_top_cancel);
        } else {
            dialogElement = new DialogElement2(ID_SET_PIN, "置顶");
            dialogElement.setTextColor(R.drawable.post_set_top);
        }
        if (rowGroup != null) {
            rowGroup.addRow(dialogElement);
        } else {
            builder.addItem(dialogElement);
        }
    }

    /**
     * Launches a book-list report for the post. The caller's description is used as the report
     * content instead of the post text. A null post shows nothing and never calls the callback.
     */
    public static void reportIllegalPost(Context context, String description, PostInfo post, boolean isCircle, boolean isTag, final PostReportCallback callback) {
        if (post == null) {
            return;
        }
        // Any exception while filling the JSON is swallowed, so the report still launches with
        // whatever fields were set before the failure.
        JSONObject json = new JSONObject();
        try {
            json.put("userId", post.getUserId());
            json.put("nickName", post.getNickname());

            PostImagesKt.putImageIds(post.getImgList(), json);

            json.put("content", description);

        } catch (Exception e) {
        }

        // The source is the circle id when isCircle is set and a circle exists. Otherwise, with
        // isTag set, it is the first tag's id. Example: isCircle true but no circle, and isTag
        // true, gives the first tag's id; with neither flag set the source stays null.
        String sourceId = null;
        if (isCircle && post.getCircleInfo() != null) {
            sourceId = post.getCircleInfo().getCircleId();
        } else if (isTag) {
            List<TagInfo> tags = post.getTags();
            if (tags != null && tags.size() > 0) {
                if (tags.get(0) != null) {
                    sourceId = tags.get(0).getTagId();
                }
            }
        }
        String subType = String.valueOf(post.getPostType());
        ReportConfig config = new ReportConfig()
                .setItemId(post.getPostId())
                .setSourceId(sourceId)
                .setPlatform(ServiceLocator.findService(LegacyUserInfo.class).getAccessToken())
                .setUserId(ServiceLocator.getService(AccountManagerApi.class).getUserId())
                .setType(ReportConfig.Type.BOOK_LIST.getType())
                .setReportExt(json.toString())
                .setResourceName("IllegalPostReportItems")
                .setContentMaxLength(500)
                .setItemSubType(subType)
                .setReportScene(ReportConfig.ReportScene.PAGE_POST_BOOKLIST.getType())
                .setIRportUICallback(new EmptyReportUiCallback() {
                    // The callback's onSuccess runs only on a successful result; a failed result
                    // calls nothing.
                    @Override
                    public void onReportResult(boolean isSuccess, String errorMsg) {
                        if (isSuccess && callback != null) {
                            callback.onSuccess();
                        }
                    }

                    // Closing the report screen without submitting is passed on as onFailure.
                    @Override
                    public void onCancel() {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                });
        ReportLauncher launcher = new ReportLauncher();
        launcher.show(context, config);
    }

    /**
     * Share image: the first book whose cover is non-empty and differs from the fixed default
     * cover URL. If there is none, the first image's thumbnail is used. With no books and no
     * images the result is null.
     */
    private String getShareCoverUrl() {
        PostInfo post = this.post;
        List<Books> books = post.getBookList();
        if (books != null && books.size() > 0) {
            for (Books book : books) {
                if (TextUtils.isEmpty(book.getCoverUrl())) {
                    continue;
                }
                if (!"https://img.cdn.example/cms/upload/img/1650006707914bg_novel_default.png".equals(book.getCoverUrl())) {
                    // 任意一本书有封面就行
                    return book.getCoverUrl();
                }
            }
        }
        List<ImageInfo> imgList = post.getImgList();
        if (imgList != null && imgList.size() > 0) {
            return imgList.get(0).getThumbnailUrl();
        }
        return null;
    }

    /**
     * Post report used by the menu. It sends the post's own content, uses the POST report type,
     * and takes the report scene from statPage unless trackParams says otherwise. A null post
     * returns before anything is shown.
     */
    public static void reportPost(Context context, Map<String, String> trackParams, String statPage, PostInfo post, boolean isCircle, boolean isTag, final PostReportCallback callback) {
        ReportConfig.ReportScene scene = null;
        if (post == null) {
            return;
        }
        // A "page_name" of "发现" or "关注" replaces the caller's statPage with the matching report
        // scene type; since one value cannot match both, at most one of the two checks applies.
        if (trackParams != null && TextUtils.equals(trackParams.get("page_name"), "发现")) {
            scene = ReportConfig.ReportScene.PAGE_COMMUNITY;
            statPage = scene.getType();
        }
        if (trackParams != null && TextUtils.equals(trackParams.get("page_name"), "关注")) {
            scene = ReportConfig.ReportScene.PAGE_DYNAMIC;
            statPage = scene.getType();
        }
        // As in reportIllegalPost, JSON errors are swallowed, and image ids are written by the
        // shared PostImagesKt helper.
        JSONObject json = new JSONObject();
        try {
            String content = post.getContent();

            json.put("userId", post.getUserId());
            json.put("nickName", post.getNickname());

            PostImagesKt.putImageIds(post.getImgList(), json);

            json.put("content", content);

        } catch (Exception e) {
        }

        // Source id is resolved the same way as in reportIllegalPost: circle first, then the first
        // tag.
        String sourceId = null;
        if (isCircle && post.getCircleInfo() != null) {
            sourceId = post.getCircleInfo().getCircleId();
        } else if (isTag) {
            List<TagInfo> tags = post.getTags();
            if (tags != null && tags.size() > 0) {
                if (tags.get(0) != null) {
                    sourceId = tags.get(0).getTagId();
                }
            }
        }
        String subType = String.valueOf(post.getPostType());
        // The callback behaviour matches reportIllegalPost: success only on a successful result,
        // and onFailure on cancel.
        ReportConfig config = new ReportConfig()
                .setItemId(post.getPostId())
                .setSourceId(sourceId)
                .setPlatform(ServiceLocator.findService(LegacyUserInfo.class).getAccessToken())
                .setUserId(ServiceLocator.getService(AccountManagerApi.class).getUserId())
                .setType(ReportConfig.Type.POST.getType())
                .setReportExt(json.toString())
                .setResourceName("IllegalPostReportItems")
                .setContentMaxLength(500)
                .setItemSubType(subType)
                .setReportScene(statPage)
                .setIRportUICallback(new EmptyReportUiCallback() {
                    @Override
                    public void onReportResult(boolean isSuccess, String errorMsg) {
                        if (isSuccess && callback != null) {
                            callback.onSuccess();
                        }
                    }
                    @Override
                    public void onCancel() {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                });
        ReportLauncher launcher = new ReportLauncher();
        launcher.show(context, config);
    }

    /**
     * Activity-banner report. It is the same as reportPost except for the ACTIVITY_BANNER type,
     * the caller's statPage always being the scene, and image ids being joined inline.
     */
    public static void reportActivityBanner(Context context, String statPage, PostInfo post, boolean isCircle, boolean isTag, final PostReportCallback callback) {
        if (post == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            String content = post.getContent();

            json.put("userId", post.getUserId());
            json.put("nickName", post.getNickname());
            // Image ids are joined with commas and the last comma is cut. Example: ids a and b
            // build "a,b," and store "a,b". An empty list stores "", and a null list leaves the
            // images key out.
            List<ImageInfo> imgList = post.getImgList();
            if (imgList != null) {
                StringBuffer images = new StringBuffer();
                for (ImageInfo imageInfo : imgList) {
                    images.append(imageInfo.getImgId());
                    images.append(",");
                }
                // 去掉末尾的逗号
                json.put("images", images.length() > 0 ? images.substring(0, images.length() - 1) : "");
            }
            json.put("content", content);

        } catch (Exception e) {
        }

        // Source id rule as in the other report helpers.
        String sourceId = null;
        if (isCircle && post.getCircleInfo() != null) {
            sourceId = post.getCircleInfo().getCircleId();
        } else if (isTag) {
            List<TagInfo> tags = post.getTags();
            if (tags != null && tags.size() > 0) {
                if (tags.get(0) != null) {
                    sourceId = tags.get(0).getTagId();
                }
            }
        }
        String subType = String.valueOf(post.getPostType());
        ReportConfig config = new ReportConfig()
                .setItemId(post.getPostId())
                .setSourceId(sourceId)
                .setPlatform(ServiceLocator.findService(LegacyUserInfo.class).getAccessToken())
                .setUserId(ServiceLocator.getService(AccountManagerApi.class).getUserId())
                .setType(ReportConfig.Type.ACTIVITY_BANNER.getType())
                .setReportExt(json.toString())
                .setResourceName("IllegalPostReportItems")
                .setContentMaxLength(500)
                .setItemSubType(subType)
                .setReportScene(statPage)
                .setIRportUICallback(new EmptyReportUiCallback() {
                    @Override
                    public void onReportResult(boolean isSuccess, String errorMsg) {
                        if (isSuccess && callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                });
        ReportLauncher launcher = new ReportLauncher();
        launcher.show(context, config);
    }


    /**
     * When set before show(), the content parser is wrapped in a HighlightParser; returns this for
     * chaining.
     */
    public PostActionMenu setHighlightEnabled(boolean highlightEnabled) {
        this.highlightEnabled = highlightEnabled;
        return this;
    }


    /**
     * Must be set before show(), since show() and the later action handlers read it from this
     * instance.
     */
    public PostActionMenu setStatPage(String statPage) {
        this.statPage = statPage;
        return this;
    }

    /**
     * Only the report action reads it, to choose the report scene.
     */
    public PostActionMenu setTrackParams(Map<String, String> trackParams) {
        this.trackParams = trackParams;
        return this;
    }

    /**
     * Builds and shows the menu, then records an exposure event. The dialog is closable by its
     * close button but not by touching outside it.
     */
    public void show() {
        Context context = this.context;
        PlatformDialog.Builder builder = new PlatformDialog.Builder(context);
        builder.setHasCloseButton(true);
        builder.setCanceledOnTouchOutside2(false);
        builder.setTextColor(DensityUtils.dip2px(context, 10.0f));
        PostInfo post = this.post;
        String content = post.getContent();
        // Non-empty content is run through the link resolver, and through the highlight wrapper
        // when enabled; the parsed text is both the share title and the text given to the passcode
        // share.
        if (!TextUtils.isEmpty(content)) {
            RegexTextParser contentLink;
            contentLink = new ContentLinkResolver();
            if (highlightEnabled) {
                contentLink = new HighlightParser(contentLink);
            }
            ContentAttr contentAttr = new ContentAttr(context);
            content = new ContentParser(content, contentLink).parse(contentAttr);
        } else {
            // Empty content is kept as is, which may be null or "".
            content = post.getContent();
        }
        // The share layout is used only when a share URL exists and the status is 2. Otherwise the
        // flat list without share channels is built.
        if (!TextUtils.isEmpty(post.getShareUrl()) && post.getStatus() == 2) {
            SharePanel.ShareContent shareContent = new SharePanel.ShareContent();
            shareContent.setShareUrl(post.getShareUrl());
            shareContent.setTitle(content);
            shareContent.setContent(post.getNickname() + "的动态");
            shareContent.setWeixinTitle(content);
            shareContent.setImageUrl(getShareCoverUrl());
            // The panel gets the page name as its passcode value and the post id as an extra
            // parameter; its channel rows are built below.
            SharePanel panel = new SharePanel(context, shareContent);
            panel.setPasscode(statPage);
            panel.putParam("post_id", post.getPostId());

            // Packs the cover URL, content, caption and share URL into the dialog's text slots.
            DialogTexts texts = new DialogTexts();
            texts.setTitle(getShareCoverUrl());
            texts.setMessage(content);
            texts.setPositiveText(post.getNickname() + "的动态");
            texts.setNegativeText(post.getShareUrl());
            builder.addTexts(texts);

            // First row: the five share channels, in this order.
            RowGroup rowGroup1 = new RowGroup();
            rowGroup1.addRow(panel.buildDialog("WeixinFriend"));
            rowGroup1.addRow(panel.buildDialog("Weixin"));
            rowGroup1.addRow(panel.buildDialog("QQ"));
            rowGroup1.addRow(panel.buildDialog("QZone"));
            rowGroup1.addRow(panel.buildDialog("Weibo"));

            builder.addItem(rowGroup1);

            // Second row: the panel's copy entry, the passcode entry, then the owner or visitor
            // actions.
            RowGroup rowGroup2 = new RowGroup();
            rowGroup2.addRow(panel.buildDialog("Copy"));
            DialogElement2 copyCode = new DialogElement2(ID_COPY_CODE, "复制口令");
            copyCode.setTextColor(R.drawable.topic_share);
            rowGroup2.addRow(copyCode);
            // Owner order in this layout: delete, pin, scope, circle top/shield, then edit unless
            // the post type is 5.
            if (post.isSelf()) {
                DialogElement2 delete = new DialogElement2(ID_DELETE, "删除");
                delete.setTextColor(R.drawable.topic_delete);
                rowGroup2.addRow(delete);
                addPinOption(null, rowGroup2);
                addScopeOption(null, rowGroup2);
                addTopOption(null, rowGroup2);
                if (post.getPostType() != 5) {
                    DialogElement2 edit = new DialogElement2(ID_EDIT, "编辑");
                    edit.setTextColor(R.drawable.topic_edit);
                    rowGroup2.addRow(edit);
                }
            } else {
                // Visitors get report, the circle manager entries when they apply, then favor.
                DialogElement2 report = new DialogElement2(ID_REPORT, "举报");
                report.setTextColor(R.drawable.topic_report);
                rowGroup2.addRow(report);
                addTopOption(null, rowGroup2);

                // Already collected posts show a disabled "已收藏" entry; otherwise an active "收藏"
                // entry is shown.
                if (post.isFavored()) {
                    DialogElement2 collect = new DialogElement2(ID_FAVOR, "已收藏");
                    collect.setTextColor(R.drawable.post_collected);
                    collect.setEnabled(false);
                    rowGroup2.addRow(collect);
                } else {
                    DialogElement2 collect = new DialogElement2(ID_FAVOR, "收藏");
                    collect.setTextColor(R.drawable.post_uncollected);
                    rowGroup2.addRow(collect);
                }
            }
            builder.addItem(rowGroup2);
        } else {
            // Flat layout. It has the same actions as above, but the passcode entry sits among
            // them instead of in a share row.
            if (post.isSelf()) {
                DialogElement2 delete = new DialogElement2(ID_DELETE, "删除");
                delete.setTextColor(R.drawable.topic_delete);
                builder.addItem(delete);

                addPinOption(builder, null);
                addScopeOption(builder, null);
                DialogElement2 copy = new DialogElement2(ID_COPY_CODE, "复制口令");
                copy.setTextColor(R.drawable.topic_share);
                builder.addItem(copy);
                addTopOption(builder, null);
                if (post.getPostType() != 5) {
                    DialogElement2 edit = new DialogElement2(ID_EDIT, "编辑");
                    edit.setTextColor(R.drawable.topic_edit);
                    builder.addItem(edit);
                }
            } else {
                // Visitor order here: report, passcode, circle manager entries, then favor.
                DialogElement2 report = new DialogElement2(ID_REPORT, "举报");
                report.setTextColor(R.drawable.topic_report);
                builder.addItem(report);
                DialogElement2 copy = new DialogElement2(ID_COPY_CODE, "复制口令");
                copy.setTextColor(R.drawable.topic_share);
                builder.addItem(copy);
                addTopOption(builder, null);

                if (post.isFavored()) {
                    DialogElement2 collect = new DialogElement2(ID_FAVOR, "已收藏");
                    collect.setTextColor(R.drawable.post_collected);
                    collect.setEnabled(false);
                    builder.addItem(collect);
                } else {
                    DialogElement2 collect = new DialogElement2(ID_FAVOR, "收藏");
                    collect.setTextColor(R.drawable.post_uncollected);
                    builder.addItem(collect);
                }
            }
        }

        // Request code 1001 is passed to the menu dialog; the nested dialogs use 2202 and 1004.
        builder.setRequestCode(1001);
        // content is reassigned above, so it is copied into an effectively final local for the
        // lambda to capture.
        String finalContent = content;
        // Each action runs only after the menu is dismissed, with the id of the entry that was
        // picked.
        builder.setOnDismissListener(actionId1 -> {
            handleMenuAction(this, finalContent, actionId1);
        });
        builder.build().show();

        String statPage = this.statPage;
        TopicInfo statTopicInfo1 = post.getFirstTopic();
        HashMap<String, String> params1 = new HashMap<>();
        if (statTopicInfo1 != null && !TextUtils.isEmpty(statTopicInfo1.getTopicId())) {
            params1.put("topic_id", statTopicInfo1.getTopicId());
        }
        if (!TextUtils.isEmpty(post.getPostId())) {
            params1.put("post_id", post.getPostId());
        }
        // The exposure is tracked after show(), with topic_id and post_id added only when
        // non-empty.
        ServiceLocator.getService(EventService.class).trackExposure(statPage, statPage, "page_post_operation_wnd_expose", params1);
    }

    /**
     * Result of a report started by the static helpers: onSuccess when the report succeeds,
     * onFailure when the user cancels.
     */
    public interface PostReportCallback {
        void onSuccess();

        void onFailure();
    }
}
