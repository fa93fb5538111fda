/*
 * Holds one community topic as a data bean: identity, author, counts, audit status, type, theme
 * colours, corner badge, tags and book list, each set through its own setter. Display helpers turn
 * those fields into text and colours with fixed fallbacks. Validity checks combine the status with
 * the clock or with the signed-in account id. updateFrom merges a newer copy into an existing
 * instance field by field, then rewrites the unshelved status for topics the current user created.
 * A transient map carries per-instance extras that are not meant to be stored.
 */
package com.norveza.platform.community.quark.topic.data;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravadex.android.templates.data.Books;
import com.norveza.platform.community.quark.circle.repository.bean.CircleInfo;
import com.norveza.platform.community.quark.post.bean.CommunicationUserInfo;
import com.norveza.platform.community.quark.post.bean.ImageInfo;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.datachecker.DataChecker;
import com.norveza.platform.framework.datachecker.DataCheckable;
import com.norveza.platform.framework.util.NumberFormatUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import report.ReportTarget;
import locator.ServiceLocator;

@Keep
public class TopicInfo implements ReportTarget, DataCheckable {

    public static final String COLUMN_OPT_STATUS = "optStatus";
    public static final String COLUMN_SYNC_STATUS = "syncStatus";
    /**
     * The values of these two constants match the names of the topicId and userId fields of this
     * class.
     */
    public static final String COLUMN_TOPIC_ID = "topicId";
    public static final String COLUMN_USER_ID = "userId";

    /**
     * 同步或未同步
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SyncState {

    }

    /**
     * Sync flag values: 0 means not yet synced and 1 means synced.
     */
    public static final int STATE_UNSYNCED = 0;
    public static final int STATE_SYNCED = 1;

    /**
     * 新增，更新，删除
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OptState {

    }

    /**
     * Operation values for a pending change: add is 0, update is 1 and delete is 2.
     */
    public static final int OPT_ADD = 0;
    public static final int OPT_UPDATE = 1;
    public static final int OPT_DEL = 2;

    /**
     * 话题状态
     */
    @IntDef({
            // Deleted is -1, while the audit and shelf states run from 1 to 4; isValid and
            // isCornerMarkValid compare against these values.
            TOPIC_STATUS_AUDIT_ING, TOPIC_STATUS_AUDIT_ACCEPT, TOPIC_STATUS_AUDIT_REJECT,
            TOPIC_STATUS_UNSHELF, TOPIC_STATUS_DELETE
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface TopicStatus {

    }

    /**
     * 已删除
     */
    public static final int TOPIC_STATUS_DELETE = -1;
    /**
     * 待审核
     */
    public static final int TOPIC_STATUS_AUDIT_ING = 1;
    /**
     * 审核通过
     */
    public static final int TOPIC_STATUS_AUDIT_ACCEPT = 2;
    /**
     * 审核拒绝
     */
    public static final int TOPIC_STATUS_AUDIT_REJECT = 3;
    /**
     * 已下架
     */
    public static final int TOPIC_STATUS_UNSHELF = 4;

    /**
     * The allowed values for topicType, checked by lint on getTopicType and setTopicType.
     */
    @IntDef({
            TOPIC_TYPE_NORMAL, TOPIC_TYPE_PRIZE, TOPIC_TYPE_TOPIC_IS_ACTIVITY
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface TopicType {

    }

    /**
     * 普通类型的话题
     */
    public static final int TOPIC_TYPE_NORMAL = 0;
    /**
     * 带奖品的话题（成长活动）
     */
    public static final int TOPIC_TYPE_PRIZE = 1;
    /**
     * 带有活动的话题
     */
    public static final int TOPIC_TYPE_TOPIC_IS_ACTIVITY = 2;

    /**
     * Values stored in isFavored: 1 means favoured and 0 means not favoured.
     */
    @IntDef({
            TOPIC_FAVORITE, TOPIC_UN_FAVORITE,
    })
    public @interface TopicFavorite {

    }

    public static final int TOPIC_FAVORITE = 1;
    public static final int TOPIC_UN_FAVORITE = 0;

    private String topicId;
    private String userId;
    private int type;
    private String quarkId;
    private int recomEnable;
    private String nickname;
    private String userPhoto;
    private String shareUrl;
    private long creator;
    private String displayInfo;
    private String moduleName;
    private CircleInfo circleInfo;
    private String rid;
    private String ridType;

    // 来源,外部传入
    private String topicFrom;
    private CommunicationUserInfo userInfo;
    private ImageInfo coverInfo;
    private List<Books> bookList;
    private List<TopicTag> tags;
    private ActivityInfo activityInfo;

    // transient fields, don't have to store in db
    @NonNull
    private final transient Map<String, Object> tmpParams = new HashMap<>();

    @NonNull
    @Override
    public DataChecker dataCheck() {
        // TextUtils.isEmpty treats both null and "" as empty, so a topic without an id fails the
        // check. No other field is checked.
        if (TextUtils.isEmpty(topicId)) {
            return DataChecker.fail("topicId is empty");
        }
        return DataChecker.success();
    }

    @Keep
    public static class TopicTag {

        private String tagName;
        private int tagId;

        public String getTagName() {
            return tagName;
        }

        public int getTagId() {
            return tagId;
        }

        public void setTagId(int tagId) {
            this.tagId = tagId;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }
    }

    @Keep
    public static class CornerMark {

        // 过期时间
        private long endTime;
        // 开始时间
        private long startTime;
        // 顶部角标
        private String backImgUrl;
        // 左侧角标
        private String imgUrl;

        public String getBackImgUrl() {
            return backImgUrl;
        }

        public long getEndTime() {
            return endTime;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setBackImgUrl(String backImgUrl) {
            this.backImgUrl = backImgUrl;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }
    }

    @Keep
    public static class TopicTheme {

        /**
         * getTopicHeaderDynamicTextColor and getTopicHeaderDynamicBgColor parse these strings with
         * Color.parseColor.
         */
        private String textColor; // 十六进制码值 如 #E54145
        private String bgColor; //如 #E54145

        public String getBgColor() {
            return bgColor;
        }

        public String getTextColor() {
            return textColor;
        }

        public void setBgColor(String bgColor) {
            this.bgColor = bgColor;
        }

        public void setTextColor(String textColor) {
            this.textColor = textColor;
        }

    }

    /**
     * Starts as true, so a topic stays editable unless it is set otherwise or updateFrom copies
     * false.
     */
    private boolean isEditable = true;

    private String topicTitle;
    private String topicDescription;
    private long pubTime;
    private long editTime;
    private int bookNum; //书籍数量
    private int postBookNum; //帖子书本数量
    private int readingNum; //阅读人数
    private long postNum; //发帖数量
    private int bookBindNum; //绑定书籍数
    private String productId;
    private int status;
    @TopicType
    private int topicType;
    private long rank;
    private boolean isHighLight;
    private int followStatus;
    private int isFavored;
    private long favoriteNum;
    private boolean isInCircle;
    private String coverUrl;
    private TopicTheme theme;
    private boolean hasExposed;

    /**
     * isCornerMarkValid reads this badge's time window and left image URL.
     */
    private CornerMark cornerMark;
    private long topicExpireTime;
    private long topicPv;
    private String cornerImgUrl;
    private String topicBackImage;

    /**
     * Marked transient, so Java serialization skips it, and updateFrom leaves it untouched.
     */
    private transient String operationTag;

    public CircleInfo getCircleInfo() {
        return circleInfo;
    }

    public String getCircleId() {
        // Returns null when no circle is attached, rather than failing.
        if (circleInfo != null) {
            return circleInfo.getCircleId();
        }
        return null;
    }

    public ActivityInfo getActivityInfo() {
        return activityInfo;
    }

    public void setActivityInfo(ActivityInfo activityInfo) {
        this.activityInfo = activityInfo;
    }

    public String getQuarkId() {
        return quarkId;
    }

    public void setQuarkId(String quarkId) {
        this.quarkId = quarkId;
    }

    public void setInCircle(boolean inCircle) {
        isInCircle = inCircle;
    }

    public boolean hasExposed() {
        return hasExposed;
    }

    public void setHasExposed(boolean hasExposed) {
        this.hasExposed = hasExposed;
    }

    public void setCircleInfo(CircleInfo circleInfo) {
        this.circleInfo = circleInfo;
    }

    public List<TopicTag> getTags() {
        return tags;
    }

    public void setTags(List<TopicTag> tags) {
        this.tags = tags;
    }

    public String getCornerImgUrl() {
        return cornerImgUrl;
    }

    public void setCornerImgUrl(String cornerImgUrl) {
        this.cornerImgUrl = cornerImgUrl;
    }

    public long getTopicExpireTime() {
        return topicExpireTime;
    }

    public CornerMark getCornerMark() {
        return cornerMark;
    }

    public void setCornerMark(CornerMark cornerMark) {
        this.cornerMark = cornerMark;
    }

    /**
     * Returns this so calls can be chained.
     */
    public TopicInfo setTopicExpireTime(long topicExpireTime) {
        this.topicExpireTime = topicExpireTime;
        return this;
    }

    public boolean isHighLight() {
        return isHighLight;
    }

    public void setHighLight(boolean highLight) {
        isHighLight = highLight;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    public boolean isEditable() {
        return isEditable;
    }

    public void setEditable(boolean editable) {
        isEditable = editable;
    }

    public int getRecomEnable() {
        return recomEnable;
    }

    public void setRecomEnable(int recomEnable) {
        this.recomEnable = recomEnable;
    }

    /**
     * The rank accessors implement an interface method; updateFrom also copies rank.
     */
    @Override
    public long getRank() {
        return rank;
    }

    public boolean isRecomEnabled() {
        // Only the value 1 counts as enabled; 0, 2 or any other value gives false.
        return recomEnable == 1;
    }

    @TopicType
    public int getTopicType() {
        return topicType;
    }

    public TopicInfo setTopicType(@TopicType int topicType) {
        this.topicType = topicType;
        return this;
    }

    public TopicTheme getTheme() {
        return theme;
    }

    public void setTheme(TopicTheme theme) {
        this.theme = theme;
    }

    @Deprecated
    public boolean isFavored() {
        // Any value other than 1, including an unset 0, reads as not favoured.
        return isFavored == TOPIC_FAVORITE;
    }

    public int getIsFavored() {
        return isFavored;
    }

    public void setIsFavored(int isFavored) {
        this.isFavored = isFavored;
    }

    public long getFavoriteNum() {
        return favoriteNum;
    }

    public void setFavoriteNum(long favoriteNum) {
        this.favoriteNum = favoriteNum;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getRid() {
        return rid;
    }

    public String getRidType() {
        return ridType;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public String getTopicDescription() {
        return topicDescription;
    }

    public void setTopicDescription(String topicDescription) {
        this.topicDescription = topicDescription;
    }

    public long getPubTime() {
        return pubTime;
    }

    public void setPubTime(long pubTime) {
        this.pubTime = pubTime;
    }

    public long getEditTime() {
        return editTime;
    }

    public void setEditTime(long editTime) {
        this.editTime = editTime;
    }

    public int getBookNum() {
        return bookNum;
    }

    public void setBookNum(int bookNum) {
        this.bookNum = bookNum;
    }

    public int getPostBookNum() {
        return postBookNum;
    }

    public void setPostBookNum(int postBookNum) {
        this.postBookNum = postBookNum;
    }

    public int getReadingNum() {
        return readingNum;
    }

    public void setReadingNum(int readingNum) {
        this.readingNum = readingNum;
    }

    public long getPostNum() {
        return postNum;
    }

    public void setPostNum(long postNum) {
        this.postNum = postNum;
    }

    public int getBookBindNum() {
        return bookBindNum;
    }

    public void setBookBindNum(int bookBindNum) {
        this.bookBindNum = bookBindNum;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Deprecated
    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    @Nullable
    public ImageInfo getCoverInfo() {
        return coverInfo;
    }

    public void setCoverInfo(ImageInfo coverInfo) {
        this.coverInfo = coverInfo;
    }

    public List<Books> getBookList() {
        return bookList;
    }

    public void setBookList(List<Books> bookList) {
        this.bookList = bookList;
    }

    public void setRidType(String ridType) {
        this.ridType = ridType;
    }

    public String getDisplayInfo() {
        return displayInfo;
    }

    public void setDisplayInfo(String displayInfo) {
        this.displayInfo = displayInfo;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    @Override
    public void setRank(long rank) {
        this.rank = rank;
    }

    public String getTopicFrom() {
        return topicFrom;
    }

    public void setTopicFrom(String topicFrom) {
        this.topicFrom = topicFrom;
    }

    public String getOperationTag() {
        return operationTag;
    }

    public void setOperationTag(String operationTag) {
        this.operationTag = operationTag;
    }

    /**
     * 是否有效
     *
     * @return true有效，false无效。有效且可互动
     */
    public boolean isValid() {
        // Only pending and accepted count. Deleted (-1), rejected (3), unshelved (4) and any
        // unknown value all give false.
        return status == TOPIC_STATUS_AUDIT_ACCEPT || status == TOPIC_STATUS_AUDIT_ING;
    }

    public CommunicationUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(CommunicationUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Adds or subtracts one post and never lets the count drop below zero. For example, a count of
     * 0 with add false becomes -1 and is then reset to 0.
     */
    public void updatePostNum(boolean add) {
        if (add) {
            postNum++;
        } else {
            postNum--;
        }
        if (postNum < 0) {
            postNum = 0;
        }
    }

    public String getNickname() {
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

    public long getCreator() {
        return creator;
    }

    public void setCreator(long creator) {
        this.creator = creator;
    }

    public boolean isInCircle() {
        return isInCircle;
    }

    /**
     * 是否是自己创建的话题
     */
    public boolean isSelfCreate() {
        // The account id is looked up on every call, so the answer follows whoever is signed in at
        // that moment.
        String userId = ServiceLocator.getService(AccountManagerApi.class).getUserId();
        // An empty or null id gives false before parsing. Otherwise the id must be numeric text,
        // because Long.parseLong throws NumberFormatException on anything else.
        return !TextUtils.isEmpty(userId) && Long.parseLong(userId) == creator;
    }

    /**
     * 话题是否开启角标显示
     */
    public boolean isCornerMarkValid() {
        // Only accepted topics can show the badge; every other status gives false before the badge
        // is looked at.
        if (getStatus() != TOPIC_STATUS_AUDIT_ACCEPT) {
            return false;
        }
        // A badge needs a non-empty left image URL; backImgUrl is not consulted.
        if (cornerMark != null && !TextUtils.isEmpty(cornerMark.getImgUrl())) {
            // Converts milliseconds to seconds to match the badge's time fields. Both bounds are
            // inclusive: with start 100, end 200 and now 200, the result is true.
            long currentTimes = System.currentTimeMillis() / 1000;
            return currentTimes <= cornerMark.getEndTime() &&
                    currentTimes >= cornerMark.getStartTime();
        }
        return false;
    }

    public String getTopicBackImage() {
        return topicBackImage;
    }

    public void setTopicBackImage(String topicBackImage) {
        this.topicBackImage = topicBackImage;
    }

    /**
     * 获取话题阅读数等信息
     *
     * @return 阅读数果后缀的字符串
     */
    public String getTopicPVDisplayInfo() {
        // Zero still produces a label with the formatted count. Only a negative value gives an
        // empty string.
        if (topicPv >= 0) {
            return NumberFormatUtils.formatCountByLocale(topicPv) + "次浏览";
        }
        return "";
    }

    /**
     * 获取话题头部动态背景色
     */
    public int getTopicHeaderDynamicBgColor() {
        // A missing theme is treated as an empty colour string, so it takes the default below.
        String bgColorStr = theme != null ? theme.getBgColor() : "";
        if (!TextUtils.isEmpty(bgColorStr)) {
            try {
                // Color.parseColor throws on strings it cannot read, such as "E54145" without the
                // '#'. The catch sends those strings to the default colour as well.
                return Color.parseColor(bgColorStr);
            } catch (Throwable e) {
                // ignore
            }
        }
        // Fallback used both when no colour is given and when parsing fails.
        return Color.parseColor("#E5ECF2");
    }

    /**
     * 获取话题头部动态背景色的字符串值
     */
    public String getTopicHeaderDynamicBgColorStr() {
        // Unlike getTopicHeaderDynamicBgColor, this returns any non-empty string unparsed, so a
        // malformed value is passed through as it is.
        String bgColorStr = theme != null ? theme.getBgColor() : "";
        if (!TextUtils.isEmpty(bgColorStr)) {
            return bgColorStr;
        }
        return "#E5ECF2";
    }


    /**
     * 获取话题头部动态文字色
     */
    public int getTopicHeaderDynamicTextColor() {
        // Same flow as the background colour: a missing theme or empty string, or a parse failure,
        // falls back to the default.
        String textColorStr = theme != null ? theme.getTextColor() : "";
        if (!TextUtils.isEmpty(textColorStr)) {
            try {
                return Color.parseColor(textColorStr);
            } catch (Throwable e) {
                // ignore
            }
        }
        return Color.parseColor("#041640");
    }

    public long getTopicPv() {
        return topicPv;
    }

    public void setTopicPv(long topicPv) {
        this.topicPv = topicPv;
    }

    public String getCustomDisplayInfo() {
        StringBuilder sb = new StringBuilder();
        // A post count of 0 or more always prints, even at 0. Views are appended after a "·" only
        // when above zero. For example, postNum -1 with topicPv 0 gives an empty string.
        if (postNum >= 0) {
            sb.append(NumberFormatUtils.formatCountByLocale(postNum)).append("个帖子");
            if (topicPv > 0) {
                sb.append("·").append(NumberFormatUtils.formatCountByLocale(topicPv)).append("次浏览");
            }
        } else {
            // With a negative post count, only a positive view count is shown, without the
            // separator.
            if (topicPv > 0) {
                sb.append(NumberFormatUtils.formatCountByLocale(topicPv)).append("次浏览");
            }
        }
        return sb.toString();
    }

    public void putTmpParam(String key, Object value) {
        // Empty keys and null values are silently ignored, so a null put never clears an existing
        // entry; use removeTmpParam for that.
        if (!TextUtils.isEmpty(key) && value != null) {
            tmpParams.put(key, value);
        }
    }

    public Object getTmpParam(String key) {
        if (!TextUtils.isEmpty(key)) {
            // Returns null both for an empty key and for a key that was never stored.
            return tmpParams.get(key);
        }
        return null;
    }

    public void removeTmpParam(String key) {
        if (!TextUtils.isEmpty(key)) {
            tmpParams.remove(key);
        }
    }

    /**
     * Copies nearly every field from the newer instance by reference, so lists, theme, cover,
     * circle and badge objects end up shared between both instances. from must not be null. Fields
     * not assigned here keep their current values: rid, ridType, topicFrom, hasExposed,
     * topicBackImage, operationTag and the temporary params.
     */
    public void updateFrom(TopicInfo from) {
        // 状态字段强制更新
        topicType = from.topicType;
        topicExpireTime = from.topicExpireTime;

        // 数据字段全量更新
        rank = from.rank;
        pubTime = from.pubTime;
        editTime = from.editTime;
        isHighLight = from.isHighLight;

        // 属性字段也全量更新（属性变化要更新）
        topicId = from.topicId;
        userId = from.userId;
        type = from.type;
        topicTitle = from.topicTitle;
        topicDescription = from.topicDescription;
        coverUrl = from.coverUrl;
        coverInfo = from.coverInfo;
        bookNum = from.bookNum;
        postBookNum = from.postBookNum;
        readingNum = from.readingNum;
        postNum = from.postNum;
        bookBindNum = from.bookBindNum;
        productId = from.productId;
        status = from.status;
        followStatus = from.followStatus;
        tags = from.tags;
        bookList = from.bookList;
        recomEnable = from.recomEnable;
        theme = from.theme;
        moduleName = from.moduleName;
        isEditable = from.isEditable;
        topicPv = from.topicPv;

        // 用户交互状态更新
        isFavored = from.isFavored;
        favoriteNum = from.favoriteNum;
        shareUrl = from.shareUrl;
        isInCircle = from.isInCircle;

        circleInfo = from.circleInfo;
        creator = from.creator;
        cornerImgUrl = from.cornerImgUrl;
        cornerMark = from.cornerMark;
        displayInfo = from.displayInfo;
        quarkId = from.quarkId;
        nickname = from.nickname;
        userPhoto = from.userPhoto;
        activityInfo = from.activityInfo;
        userInfo = from.userInfo;

        // 已下架状态的兼容
        if (isSelfCreate()) {
            if (status == TOPIC_STATUS_UNSHELF) {
                status = TOPIC_STATUS_AUDIT_ING;
            }
        }

    }
}
