/*
 * Holds one community post as parsed from the server, along with client-only state used while it
 * is shown in lists. Raw string and int fields are read through getters that filter or derive
 * values: post kind from `type` plus `postType`, display text from counts, and activity or rank
 * blocks hidden when incomplete. `updateFrom` refreshes content from a newer copy and keeps
 * identity and interaction fields. `clone` gives each copy its own temporary-parameter map and its
 * own cloned book list. `checkData` runs a one-time validation on a worker that reports malformed
 * post or book data.
 */
package com.norveza.platform.community.quark.post.bean;

import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.annotation.JSONField;
import com.bravadex.android.templates.data.Books;
import com.norveza.platform.community.quark.circle.repository.bean.CircleInfo;
import com.norveza.platform.community.quark.circle.repository.bean.UserLevelInfo;
import com.norveza.platform.community.quark.topic.data.ActivityInfo;
import com.norveza.platform.community.quark.topic.data.TopicInfo;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.api.ProblemReportApi;
import com.norveza.platform.framework.datachecker.DataChecker;
import com.norveza.platform.framework.datachecker.DataCheckable;
import com.norveza.platform.framework.util.Md5Utils;
import com.norveza.platform.framework.util.NumberFormatUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.service.api.TrackerService;

import locator.ServiceLocator;

/**
 * Fields stay in place after shrinking because fastjson fills and reads them by name through these
 * getters and setters.
 */
@Keep
public class PostInfo implements DataCheckable, Cloneable {
    /**
     * Item kinds for `itemType`; `getSqPostDisplayInfo` checks `ITEM_TYPE_TOPIC` and treats every
     * other value as a post.
     */
    public static final int ITEM_TYPE_TOPIC = 1;
    public static final int ITEM_TYPE_POST = 2;
    /**
     * Values for `status`; `updateFrom` rewrites `POST_STATUS_OFF` to `POST_STATUS_VERIFYING` for
     * the current user's own posts.
     */
    public static final int POST_STATUS_DELETE = -1;
    public static final int POST_STATUS_VERIFYING = 1;
    public static final int POST_STATUS_VERIFIED = 2;
    public static final int POST_STATUS_OFF = 3;

    @Retention(RetentionPolicy.SOURCE)
    public @interface EnterAction {
        //入口，默认
        String ENTER_ACTION_DEFAULT = "";
        //入口，目录
        String ENTER_ACTION_OUTLINE = "ACTION_OUTLINE";
        //入口，增加书籍
        String ENTER_ACTION_ADD_BOOKS = "ACTION_ADD_BOOKS";
        //入口，选择话题
        String ENTER_ACTION_SELECT_TOPIC = "ACTION_SELECT_TOPIC";
    }

    //type=3为图文帖，type=6为书评帖
    @IntDef(value = {
            PostType.TYPE_POST_BOOK_COMMENT,
            PostType.TYPE_POST_GRAPHICS_AND_TEXT,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface PostType {
        // The server sends these as strings in `type`, so `getTypeInt` compares against
        // `String.valueOf` of these constants.
        int TYPE_POST_GRAPHICS_AND_TEXT = 3;
        int TYPE_POST_BOOK_COMMENT = 6;
    }

    //图文帖子的子类型，仅在图文帖子下才有意义
    @IntDef(value = {
            PostSubType.TYPE_UNKNOWN,
            PostSubType.TYPE_NORMAL,
            PostSubType.TYPE_ASKING_BOOK,
            PostSubType.TYPE_DIGEST,
            PostSubType.TYPE_REPLY_POST,
            PostSubType.TYPE_RICH_TEXT
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface PostSubType {
        /**
         * 未知
         */
        int TYPE_UNKNOWN = -1;
        /**
         * 普通贴
         */
        int TYPE_NORMAL = 0;
        /**
         * 问书帖
         */
        int TYPE_ASKING_BOOK = 1;
        /**
         * 书摘帖
         */
        int TYPE_DIGEST = 2;
        /**
         * 追评帖（已废弃）
         */
        @Deprecated
        int TYPE_REPLY_POST = 3;
        /**
         * 富文本帖子
         */
        int TYPE_RICH_TEXT = 5;
    }


    /**
     * Values for `needPush`; `isNeedPush` is true only for `NEED_PUSH`, so any other number counts
     * as no push.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface NEEDPUSH {
        int UN_NEED_PUSH = 0;
        int NEED_PUSH = 1;
    }

    /**
     * Keys into `tmpParams`; `updateFrom` removes `KEY_CONTENT_CACHE` so cached content rendered
     * from the old text is not reused after the content changes.
     */
    public static final String KEY_CONTENT_CACHE = "contentSpannableString";
    public static final String KEY_CONTENT_PARSE_ATTR = "contentParseAttr";

    @IntDef(value = {
            PostAvailableScope.SCOPE_PUBLIC,
            PostAvailableScope.SCOPE_MUTUAL_FOLLOW,
            PostAvailableScope.SCOPE_ONLY_SELF,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface PostAvailableScope {
        // Values for `availableScope`; `isPublicAvailableScope` is true only for `SCOPE_PUBLIC`.
        int SCOPE_PUBLIC = 0;
        int SCOPE_MUTUAL_FOLLOW = 1;
        int SCOPE_ONLY_SELF = 2;
    }

    @IntDef(value = {
            PostPinned.PINNED_CANCEL,
            PostPinned.PINNED,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface PostPinned {
        // Values for `pinned`.
        int PINNED_CANCEL = 0;
        int PINNED = 1;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface PostStatus {
    }

    /**
     * 帖子类型，见PostType
     */
    private String type;
    /**
     * Passed through unchanged; no logic in this class reads it.
     */
    private String showOrd;
    /**
     * 回帖数
     */
    private long postNum;

    /**
     * 书籍列表
     */
    private List<Books> bookList;

    /**
     * 话题列表
     */
    private List<TopicInfo> topicList;

    /**
     * 书籍个数
     */
    private long bookNum;
    /**
     * 动态id
     */
    private String postId;
    /**
     * 帖子内容
     */
    private String content;
    /**
     * 富文本内容列表
     */
    private List<RichContent> richContent;
    /**
     * 用户Id 即是发布人Id
     */
    private String userId;
    /**
     * 用户昵称
     */
    private String nickname;
    /**
     * 用户头像
     */
    private String userPhoto;

    /**
     * 用户信息
     */
    private CommunicationUserInfo userInfo;

    /**
     * 发布时间
     */
    private long pubTime;

    /**
     * 帖子状态，见POST_STATUS_*
     */
    private int status;
    /**
     * 点赞数
     */
    private long likeNum;
    /**
     * 是否点赞过 0无动作  1为点赞
     */
    private int liked;
    /**
     * 帖子浏览量
     */
    private long postPv;
    /**
     * 标题
     */
    private String title;
    /**
     * 标签
     */
    private List<TagInfo> tags;

    /**
     * 映射标签
     */
    private List<TagInfo> mappedTags;

    /**
     * 封面图片
     */
    private ImageInfo coverInfo;
    /**
     * 封面类型
     */
    private int coverType;

    /**
     * 推荐的标签
     */
    private List<TagInfo> recommendTags;
    /**
     * 收藏人数
     */
    private long favoriteNum;
    /**
     * 收藏状态 "1" 已收藏，其他未收藏
     */
    private String isFavored;
    /**
     * 评分
     */
    private String score;
    /**
     * 阅读时间
     */
    private long readTime;

    /**
     * Plain passthrough fields with no derived logic here.
     */
    private String rid;
    /**
     * 圈子信息
     */
    private CircleInfo circleInfo;

    private String shareUrl;
    /**
     * 图片帖子图片地址
     */
    private List<ImageInfo> imgList;
    /**
     * 热评
     */
    private List<ReplyInfo> topComments;

    //动态展示信息
    private String displayInfo;

    /**
     * 活动信息
     */
    private ActivityInfo activityInfo;

    /**
     * 活动提示
     */
    private ActivityInfo activityTips;

    /**
     * 排名活动
     */
    private RankInfo hitRank;
    /**
     * Per-instance scratch storage for UI and cache values. Being `transient`, it is left out of
     * serialization. `clone` replaces it with an empty map, so copies never share cached entries.
     */
    private transient Map<String, Object> tmpParams = new HashMap<>();
    /**
     * Compared with `ITEM_TYPE_TOPIC` in `getSqPostDisplayInfo` to choose between the reply-count
     * and book-count wording.
     */
    private int itemType;
    /**
     * 显示是否高亮显示
     */
    private boolean isHighLight;
    /**
     * 是否已曝光
     */
    private boolean hasExposed;

    /**
     * 引用作品
     */
    private CitedWork citedWork;

    /**
     * 榜单书籍数
     */
    private long rankBookNum;
    /**
     * 编辑时间
     */
    private long editTime;

    //草稿信息
    private long draftSaveTime;
    /**
     * Copied along with `draftSaveTime` by `updateFrom`.
     */
    private String draftSaveKey;
    private int availableScope;//0 公开 1 互关 2仅自己可见

    /**
     * 关注状态
     */
    private int followStatus;
    /**
     * Only its sign matters to `isShowSavedBookShortageNum`: any value above zero shows it.
     */
    private long savedBookShortageNum;

    /**
     * 绑书数量
     */
    private int bookBindNum;

    /**
     * 回复数
     */
    private int replyNum;

    /**
     * 是否需要推送.1推送0否
     */
    private int needPush;
    /**
     * 进入动作
     */
    @EnterAction
    private int enterAction;
    /**
     * 圈子内置顶：0-未置顶，1-置顶
     */
    private int pinned;

    /**
     * 帖子和书籍关联的数量
     */
    private int bookLinkCount;
    /**
     * Boxed, so it stays null when the field is absent from the payload, which is distinct from
     * zero.
     */
    private Integer noPermission;

    /**
     * Subtype from `PostSubType`; the `is*TypePost` checks compare it only after `type` resolves
     * to graphics-and-text.
     */
    private int postType;
    private String quarkId;

    /**
     * Set by `checkData` before scheduling, so each instance is checked at most once. `clone`
     * copies the flag through `super.clone`, so a clone of an already checked post is not checked
     * again.
     */
    private boolean isDataChecked = false;

    /**
     * Defaults to true and is changed only through `setBookExtraValid`.
     */
    private boolean isBookExtraValid = true;

    /**
     * Collects every problem into one message and sends a single report only when at least one
     * check fails. A null element in `bookList` would throw on `getBookId`.
     */
    @WorkerThread
    private void checkDataSubthread() {
        StringBuilder sb = new StringBuilder();
        // When the id is missing, the content is appended after the message so the report still
        // identifies the post.
        if (TextUtils.isEmpty(postId)) {
            sb.append("postId is empty.");
            sb.append(content).append("\n");
        }
        if (TextUtils.isEmpty(content)) {
            sb.append("content is empty\n");
        }
        if (bookList != null) {
            for (Books books : bookList) {
                String bookId = books.getBookId();
                // Book type 0 is reported on its own. The later checks for types 2 and 4 still run
                // against the same id.
                if (books.getBookType() == 0) {
                    sb.append("bookType is none\n");
                }
                // For type 2, an id other than the literal "undefined" must contain a "/" with
                // text on both sides. "12/34" passes; "1234" or a null id (checked as an empty
                // array) is reported. "12/" also fails, because `split` drops trailing empty
                // strings.
                if (books.getBookType() == 2 && !TextUtils.equals(bookId, "undefined")) {
                    String[] array = bookId != null ? bookId.split("/") : new String[0];
                    if (array.length < 2) {
                        sb.append("bookId is wrong ").append(bookId).append("\n");
                    }
                }

                // For type 4, the id must be all ASCII digits (codes 48 to 57). "123" passes,
                // "12a" is reported once thanks to the `break`, and an empty id passes because the
                // loop never runs.
                if (books.getBookType() == 4 && bookId != null) {
                    char[] array = bookId.toCharArray();
                    for (int i = 0; i < array.length; i++) {
                        char ch = array[i];
                        if (ch < 48 || ch > 57) {
                            sb.append("book FishId is wrong ").append(bookId).append("\n");
                            break;
                        }
                    }
                }
            }
        }

        // An empty builder means every check passed, so nothing is reported.
        if (sb.length() == 0) {
            return;
        }

        ProblemReportApi problemReportApi = ServiceLocator.find(ProblemReportApi.class);
        HashMap<String, String> params = new HashMap<>();
        // `stackFunc` and `stackHash` come from a fixed name, so every report from this method
        // shares the same hash, and the post id and message tell them apart.
        String funcName = "帖子内容错误";
        params.put("stackFunc", funcName);
        params.put("stackHash", Md5Utils.stringMd5(funcName, false));
        params.put("errorMsg", sb.toString());
        params.put("postId", postId);
        // A fresh `Throwable` is passed to capture the call stack at report time; nothing is
        // thrown.
        problemReportApi.report("CLIENT_CAUSE", "COMMUNITY", params, new Throwable());
    }

    /**
     * Returns null for a null post; otherwise delegates to the string overload.
     */
    public static String getTypeStatString(PostInfo postInfo) {
        if (postInfo == null) {
            return null;
        }

        return getTypeStatString(postInfo.type);
    }

    /**
     * Only a type string equal to "6" yields "book_post"; null, empty or any other value yields
     * "normal_post".
     */
    public static String getTypeStatString(String type) {
        if (TextUtils.equals(String.valueOf(PostType.TYPE_POST_BOOK_COMMENT), type)) {
            return "book_post";
        }

        return "normal_post";
    }

    /**
     * Maps the string type onto `PostType`, with "6" as book comment and everything else,
     * including null, as graphics-and-text. That fallback makes an untyped post pass the
     * graphics-and-text checks below.
     */
    public static int getTypeInt(String type) {
        if (TextUtils.equals(String.valueOf(PostType.TYPE_POST_BOOK_COMMENT), type)) {
            return PostType.TYPE_POST_BOOK_COMMENT;
        }

        return PostType.TYPE_POST_GRAPHICS_AND_TEXT;
    }

    /**
     * 数字字符串转int ，默认值-1
     */
    public static int getScoreInt(String score) {
        // `Float.parseFloat` throws for null, empty or non-numeric input, and the catch turns that
        // into -1. Rounding is half-up: "4.5" gives 5, "4.4" gives 4 and "-2.5" gives -2.
        try{
            float f = Float.parseFloat(score);
            return Math.round(f);
        }catch(Exception e){
            return -1;
        }
    }

    public String getShowOrd() {
        return showOrd;
    }

    public void setShowOrd(String showOrd) {
        this.showOrd = showOrd;
    }

    public long getPostNum() {
        return postNum;
    }

    public void setPostNum(long postNum) {
        this.postNum = postNum;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTypeInt() {
        return getTypeInt(type);
    }

    public List<Books> getBookList() {
        return bookList;
    }

    /**
     * @return 书籍列表中的第一本书
     */
    public Books getFirstBook() {
        // Returns null when the list is null or empty.
        if (bookList != null && !bookList.isEmpty()) {
            return bookList.get(0);
        }
        return null;
    }

    public void setBookList(List<Books> bookList) {
        this.bookList = bookList;
    }

    public List<TopicInfo> getTopicList() {
        return topicList;
    }

    public void setTopicList(List<TopicInfo> topicList) {
        this.topicList = topicList;
    }

    /**
     * Returns null when there is no topic, unlike the id getters below, which return an empty
     * string.
     */
    public TopicInfo getFirstTopic() {
        if (topicList != null && !topicList.isEmpty()) {
            return topicList.get(0);
        }
        return null;
    }

    /**
     * Returns "" when the list is missing, empty, or starts with a null element, so callers can
     * use the result without a null check.
     */
    public String getFirstTopicId() {
        if (topicList != null && !topicList.isEmpty()) {
            TopicInfo topicInfo = topicList.get(0);
            if (topicInfo != null) {
                return topicInfo.getTopicId();
            }
        }
        return "";
    }

    /**
     * Reads the creator of the first topic through `getTopicList`; it has the same empty-string
     * fallbacks as `getFirstTopicId`.
     */
    public String getTopicUserId() {
        List<TopicInfo> topicList = getTopicList();
        if (topicList != null && !topicList.isEmpty()) {
            TopicInfo topicInfo = topicList.get(0);
            if (topicInfo != null) {
                return topicInfo.getUserId();
            }
        }
        return "";
    }

    public long getBookNum() {
        return bookNum;
    }

    public void setBookNum(long bookNum) {
        this.bookNum = bookNum;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<RichContent> getRichContent() {
        return richContent;
    }

    public void setRichContent(List<RichContent> richContent) {
        this.richContent = richContent;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserInfo(CommunicationUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public CommunicationUserInfo getUserInfo() {
        return userInfo;
    }

    // 自己发布的帖子从账号信息中获取
    public String getNickname() {
        // `TextUtils.equals` treats two nulls as equal, so a post with no `userId` also matches
        // when the account has no user id. In the matching case, the account manager's account id
        // is returned instead of the stored nickname.
        final AccountManagerApi accountManager = ServiceLocator.get(AccountManagerApi.class);
        String userId = accountManager.getUserId();
        if (TextUtils.equals(getUserId(), userId)) {
            return accountManager.getAccountId();
        }
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public long getPubTime() {
        return pubTime;
    }

    public void setPubTime(long pubTime) {
        this.pubTime = pubTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(long likeNum) {
        this.likeNum = likeNum;
    }

    public int getLiked() {
        return liked;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    /**
     * Only 1 counts as liked; 0 and any other value read as not liked.
     */
    public boolean isLike() {
        return liked == 1;
    }

    public void setPostPV(long postPv) {
        this.postPv = postPv;
    }

    public long getPostPV() {
        return postPv;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<TagInfo> getTags() {
        return tags;
    }

    public void setTags(List<TagInfo> tags) {
        this.tags = tags;
    }

    public List<TagInfo> getMappedTags() {
        return mappedTags;
    }

    public void setMappedTags(List<TagInfo> mappedTags) {
        this.mappedTags = mappedTags;
    }

    @Nullable
    public ImageInfo getCoverInfo() {
        return coverInfo;
    }

    public void setCoverInfo(ImageInfo coverInfo) {
        this.coverInfo = coverInfo;
    }

    public int getCoverType() {
        return coverType;
    }

    public void setCoverType(int coverType) {
        this.coverType = coverType;
    }

    public List<TagInfo> getRecommendTags() {
        return recommendTags;
    }

    public void setRecommendTags(List<TagInfo> recommendTags) {
        this.recommendTags = recommendTags;
    }

    public long getFavoriteNum() {
        return favoriteNum;
    }

    public void setFavoriteNum(long favoriteNum) {
        this.favoriteNum = favoriteNum;
    }

    public String getIsFavored() {
        return isFavored;
    }

    public void setIsFavored(String isFavored) {
        this.isFavored = isFavored;
    }

    @Deprecated
    public boolean isFavored() {
        // Only the exact string "1" counts as favored; null or any other text reads as not
        // favored.
        return "1".equals(getIsFavored());
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    /**
     * Parses the stored string on each call; returns -1 when the score is missing or not a number.
     */
    public int getScoreInt() {
        return getScoreInt(score);
    }

    public long getReadTime() {
        return readTime;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getQuarkId() {
        return quarkId;
    }

    public void setQuarkId(String quarkId) {
        this.quarkId = quarkId;
    }

    public CircleInfo getCircleInfo() {
        return circleInfo;
    }

    public void setCircleInfo(CircleInfo circleInfo) {
        this.circleInfo = circleInfo;
    }

    public void updateCircleInfo(CircleInfo circleInfo) {
        // When a circle with a non-empty id is already held and a new one arrives, only managers,
        // top posts and entered state are copied into the existing object, and its other fields
        // stay. In every other case the field is replaced outright, including with null.
        if (this.circleInfo != null && circleInfo != null && !TextUtils.isEmpty(this.circleInfo.getCircleId())) {
            this.circleInfo.setManagers(circleInfo.getManagers());
            this.circleInfo.setTopPostList(circleInfo.getTopPostList());
            this.circleInfo.setEntered(circleInfo.getEntered());
        } else {
            this.circleInfo = circleInfo;
        }
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public List<ImageInfo> getImgList() {
        return imgList;
    }

    public int getImageCount() {
        // Counts entries as stored, so a null list counts as 0 and null elements are still
        // counted.
        return imgList == null ? 0 : imgList.size();
    }

    public void setImgList(List<ImageInfo> imgList) {
        this.imgList = imgList;
    }

    public List<ReplyInfo> getTopComments() {
        return topComments;
    }

    public void setTopComments(List<ReplyInfo> topComments) {
        this.topComments = topComments;
    }

    /**
     * Returns the first reply whose `isHotReply` is true, or null if none is. A null element in
     * `topComments` would throw.
     */
    public ReplyInfo getTopHotReply() {
        if (topComments != null && topComments.size() > 0) {
            for (ReplyInfo replyInfo : topComments) {
                if (replyInfo.isHotReply()) {
                    return replyInfo;
                }
            }
        }
        return null;
    }

    public void setDisplayInfo(String displayInfo) {
        this.displayInfo = displayInfo;
    }

    public String getDisplayInfo() {
        return displayInfo;
    }

    /**
     * Text from the server wins whenever it is non-empty. Otherwise, a topic with no replies gets
     * a fixed placeholder and no like count. A topic with 12 replies and 3 likes gives the
     * formatted 12 plus "个回帖", then " · ", then the formatted 3 plus "点赞". A non-topic item uses
     * the book count instead, or the "等你来推书" placeholder when `bookNum` is zero or negative.
     */
    public String getSqPostDisplayInfo() {
        if (!TextUtils.isEmpty(displayInfo)) {
            return displayInfo;
        }
        StringBuilder sb = new StringBuilder();
        if (itemType == ITEM_TYPE_TOPIC) {
            if (postNum <= 0) {
                return "暂无回帖 · 等你来推书";
            }
            sb.append(NumberFormatUtils.formatCount(postNum)).append("个回帖");
        } else {
            if (bookNum > 0) {
                sb.append(NumberFormatUtils.formatCount(bookNum)).append("本书");
            } else {
                sb.append("等你来推书");
            }
        }
        return sb.append(" · ").append(NumberFormatUtils.formatCount(likeNum)).append("点赞").toString();
    }

    public void setActivityInfo(ActivityInfo activityInfo) {
        this.activityInfo = activityInfo;
    }

    /**
     * A non-null image list, even an empty one, is returned without the other checks. Without one,
     * the block is shown only when all four text fields are present, so callers must treat null as
     * "do not render".
     */
    public ActivityInfo getActivityInfo() {
        if (activityInfo == null) {
            return null;
        }
        // 有图片列表时直接展示
        if (activityInfo.getImgList() != null) {
            return activityInfo;
        }
        // 标题、副标题、图片、链接任一缺失则不展示
        if (TextUtils.isEmpty(activityInfo.getTitle())
                || TextUtils.isEmpty(activityInfo.getSubTitle())
                || TextUtils.isEmpty(activityInfo.getImgUrl())
                || TextUtils.isEmpty(activityInfo.getDeepLink())
        ) {
            return null;
        }
        return activityInfo;
    }

    /**
     * Unlike `getActivityInfo`, this has no image-list shortcut: title, subtitle, image and deep
     * link must all be non-empty, or null is returned.
     */
    public ActivityInfo getActivityTips() {
        if (activityTips == null) return null;
        if ((TextUtils.isEmpty(activityTips.getTitle())
                || TextUtils.isEmpty(activityTips.getSubTitle())
                || TextUtils.isEmpty(activityTips.getImgUrl())
                || TextUtils.isEmpty(activityTips.getDeepLink()))
        ) return null;

        return activityTips;
    }

    public void setActivityTips(ActivityInfo activityTips) {
        this.activityTips = activityTips;
    }

    public void setHitRank(RankInfo hitRank) {
        this.hitRank = hitRank;
    }

    /**
     * The rank entry needs both a deep link and a title to be returned; otherwise callers get
     * null. `updateFrom` copies the raw field, so filtering happens only here.
     */
    public RankInfo getHitRank() {
        if (hitRank == null
                || TextUtils.isEmpty(hitRank.getDeepLink())
                || TextUtils.isEmpty(hitRank.getTitle())) {
            return null;
        }
        return hitRank;
    }

    /**
     * 设置临时参数
     */
    public void putTmpParam(String key, Object value) {
        // An empty key or a null value is silently ignored, so this cannot be used to clear an
        // entry; use `removeTmpParam` for that.
        if (!TextUtils.isEmpty(key) && value != null) {
            tmpParams.put(key, value);
        }
    }

    /**
     * 获取临时参数
     */
    public Object getTmpParam(String key) {
        // An empty or null key returns null without touching the map, which is the same result as
        // a missing key.
        if (!TextUtils.isEmpty(key)) {
            return tmpParams.get(key);
        }
        return null;
    }

    /**
     * Returns the removed value, or null when the key is empty or absent.
     */
    public Object removeTmpParam(String key) {
        if (!TextUtils.isEmpty(key)) {
            return tmpParams.remove(key);
        }
        return null;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int value) {
        this.itemType = value;
    }

    public boolean isSelf() {
        // Resolves the account service on every call. As in `getNickname`, a null `userId` matches
        // a null account user id.
        AccountManagerApi accountManagerApi = ServiceLocator.get(AccountManagerApi.class);
        String selfUserId = accountManagerApi.getUserId();
        return TextUtils.equals(this.userId, selfUserId);
    }

    /**
     * 获取用户段位信息，目前从CircleInfo里获取
     */
    public UserLevelInfo getUserMemberInfo() {
        // Member level lives on the circle, so a post without `circleInfo` has no level.
        if (circleInfo != null) {
            return circleInfo.getUserMemberInfo();
        }
        return null;
    }

    public boolean isHighLight() {
        return isHighLight;
    }

    public void setHighLight(boolean highLight) {
        isHighLight = highLight;
    }

    public boolean hasExposed() {
        return hasExposed;
    }

    public void setHasExposed(boolean hasExposed) {
        this.hasExposed = hasExposed;
    }

    public CitedWork getCitedWork() {
        return citedWork;
    }

    public void setCitedWork(CitedWork referenceAuthor) {
        this.citedWork = referenceAuthor;
    }

    /**
     * A cited work takes precedence even when its author name is null; only when there is no cited
     * work does it fall back to the first book's author.
     */
    public String getCitedWorkAuthor() {
        if (citedWork != null) {
            return citedWork.getAuthorName();
        }

        final Books firstBook = getFirstBook();
        if (firstBook != null) {
            return firstBook.getAuthorName();
        }

        return null;
    }

    public DecorationInfo getDecoration() {
        // Reads through `userInfo`, returning null when the post has no user info.
        return userInfo != null ? userInfo.getDecoration() : null;
    }

    public long getRankBookNum() {
        return rankBookNum;
    }

    public void setRankBookNum(long rankBookNum) {
        this.rankBookNum = rankBookNum;
    }

    public long getEditTime() {
        return editTime;
    }

    public void setEditTime(long editTime) {
        this.editTime = editTime;
    }

    public int getPostType() {
        return postType;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public int getNeedPush() {
        return needPush;
    }

    /**
     * Returns this post so calls can be chained.
     */
    public PostInfo setNeedPush(int needPush) {
        this.needPush = needPush;
        return this;
    }

    /**
     * `serialize = false` keeps fastjson from writing this derived boolean next to the int
     * `needPush` field.
     */
    @JSONField(serialize = false)
    public boolean isNeedPush() {
        return needPush == NEEDPUSH.NEED_PUSH;
    }

    /**
     * Refreshes editable content from a newer copy of the same post. `postId`, `userId`, nickname,
     * photo, like, favorite and follow state, `itemType` and exposure flags are left untouched.
     * Lists and nested objects are shared by reference with the source, not copied. A null
     * argument throws on the first read.
     */
    public void updateFrom(PostInfo postInfo) {
        this.status = postInfo.status;
        this.title = postInfo.title;
        this.content = postInfo.content;
        this.richContent = postInfo.richContent;
        this.bookList = postInfo.bookList;
        this.topicList = postInfo.topicList;
        this.imgList = postInfo.imgList;
        this.tags = postInfo.tags;
        this.circleInfo = postInfo.circleInfo;
        this.score = postInfo.score;
        this.readTime = postInfo.readTime;
        this.shareUrl = postInfo.shareUrl;
        this.citedWork = postInfo.citedWork;
        this.coverInfo = postInfo.coverInfo;
        this.coverType = postInfo.coverType;
        this.rankBookNum = postInfo.rankBookNum;
        this.editTime = postInfo.editTime;
        this.postNum = postInfo.postNum;
        this.bookNum = postInfo.bookNum;
        this.displayInfo = postInfo.displayInfo;
        this.activityInfo = postInfo.activityInfo;
        this.activityTips = postInfo.activityTips;
        this.hitRank = postInfo.hitRank;
        this.userInfo = postInfo.userInfo;
        this.draftSaveTime = postInfo.draftSaveTime;
        this.draftSaveKey = postInfo.draftSaveKey;
        this.availableScope = postInfo.availableScope;
        // Drops the cached rendered content because `content` and `richContent` have just changed;
        // other temporary entries survive.
        this.tmpParams.remove(KEY_CONTENT_CACHE);
        // Resets the link counter that `addBookLinkCount` builds up, so counting starts fresh for
        // the new content.
        this.bookLinkCount = 0;



        // Runs after `status` was copied, so it sees the new value. The current user's own post
        // that comes back off-shelf is shown as under review instead.
        if (isSelf() && status == POST_STATUS_OFF) {
            status = POST_STATUS_VERIFYING;
        }
    }

    public void setDraftSaveTime(long draftSaveTime) {
        this.draftSaveTime = draftSaveTime;
    }

    public long getDraftSaveTime() {
        return draftSaveTime;
    }

    public void setDraftSaveKey(String draftSaveKey) {
        this.draftSaveKey = draftSaveKey;
    }

    public String getDraftSaveKey() {
        return draftSaveKey;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    public void setSavedBookShortageNum(long savedBookShortageNum) {
        this.savedBookShortageNum = savedBookShortageNum;
    }

    public long getSavedBookShortageNum() {
        return savedBookShortageNum;
    }

    /**
     * True only for a positive shortage count; zero or negative hides it.
     */
    public boolean isShowSavedBookShortageNum() {
        return savedBookShortageNum > 0;
    }

    public void setBookBindNum(int bookBindNum) {
        this.bookBindNum = bookBindNum;
    }

    public int getBookBindNum() {
        return bookBindNum;
    }

    public boolean isPublicAvailableScope() {
        return availableScope == PostAvailableScope.SCOPE_PUBLIC;
    }

    public int getAvailableScope() {
        return availableScope;
    }

    public void setAvailableScope(int availableScope) {
        this.availableScope = availableScope;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    public int getEnterAction() {
        return enterAction;
    }

    public void setEnterAction(@EnterAction int enterAction) {
        this.enterAction = enterAction;
    }

    public int getPinned() {
        return pinned;
    }

    public void setPinned(int pinned) {
        this.pinned = pinned;
    }

    public Integer getNoPermission() {
        return noPermission;
    }

    public void setNoPermission(Integer noPermission) {
        this.noPermission = noPermission;
    }

    /**
     * @return 图文帖子 且为非问书的普通帖
     */
    public boolean isNormalTypePost() {
        // Requires both the string type to resolve to graphics-and-text (which includes a null or
        // unknown type) and the subtype to be exactly normal. For example, type "3" with postType
        // 0 is true, while type "6" with postType 0 is false.
        return getTypeInt() == PostInfo.PostType.TYPE_POST_GRAPHICS_AND_TEXT && getPostType() == PostSubType.TYPE_NORMAL;
    }

    /**
     * @return 图文帖子 且为问书贴
     */
    public boolean isAskPost() {
        return getTypeInt() == PostInfo.PostType.TYPE_POST_GRAPHICS_AND_TEXT && getPostType() == PostSubType.TYPE_ASKING_BOOK;
    }

    /**
     * @return 图文帖子 且为书摘帖
     */
    public boolean isDigestTypePost() {
        return getTypeInt() == PostInfo.PostType.TYPE_POST_GRAPHICS_AND_TEXT && getPostType() == PostSubType.TYPE_DIGEST;
    }

    /**
     * @return 是否为书评帖
     */
    public boolean isBookCommentTypePost() {
        // Checks only the string type, so `postType` has no effect on this result.
        return getTypeInt() == PostInfo.PostType.TYPE_POST_BOOK_COMMENT;
    }

    /**
     * @return 是否为富文本帖子
     */
    public boolean isRichTextTypePost() {
        return getTypeInt() == PostInfo.PostType.TYPE_POST_GRAPHICS_AND_TEXT && getPostType() == PostSubType.TYPE_RICH_TEXT;
    }

    /**
     * Incremented by callers while book links are processed and reset to 0 in `updateFrom`. There
     * is no overflow guard.
     */
    public void addBookLinkCount() {
        bookLinkCount++;
    }

    public int getBookLinkCount() {
        return bookLinkCount;
    }

    public boolean isBookExtraValid() {
        return isBookExtraValid;
    }

    public void setBookExtraValid(boolean bookExtraValid) {
        isBookExtraValid = bookExtraValid;
    }

    @Override
    public PostInfo clone() {
        PostInfo postInfo = null;
        try {
            postInfo = (PostInfo) super.clone();
            postInfo.tmpParams = new HashMap<>();

            List<Books> cloneBookList = new ArrayList<>();
            postInfo.setBookList(cloneBookList);

            List<Books> bookList = this.bookList;
            if (bookList != null) {
                for (Books book : bookList) {
                    Books cloneBooks = book.clone();
                    if (cloneBooks != null) {
                        // 置空展示的flag
                        cloneBooks.setHasExposed(false);
                        cloneBookList.add(cloneBooks);
                    }
                }
            }
        } catch (CloneNotSupportedException e) {
            return null;
        }
        return postInfo;
    }

    /**
     * Marks the post as checked before handing the validation to the tracker service, so calling
     * this again, even before the first check runs, does not queue another one.
     */
    public void checkData() {
        if (isDataChecked) {
            return;
        }

        isDataChecked = true;
        final TrackerService trackerService = ServiceLocator.get(TrackerService.class);
        trackerService.postDelayed(this::checkDataSubthread);
    }

    @Override
    public @NonNull DataChecker dataCheck() {
        // Only a missing post id fails this check; the book and content checks in
        // `checkDataSubthread` only report problems and never affect this result.
        if (TextUtils.isEmpty(postId)) {
            return DataChecker.fail("postId is empty");
        }
        return DataChecker.success();
    }
}
