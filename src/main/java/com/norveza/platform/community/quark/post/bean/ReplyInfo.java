/*
 * Carries one comment reply as plain fields plus a list of nested ReplyInfo children, the reply it
 * answers, images, a rank entry and author decoration. The child list is replaced by copying,
 * grown at the front or end, pruned by mid and trimmed to a two-item preview, and the count and
 * the preview read that same list. A transient map holds per-instance temporary values, including
 * the highlight flag, and clone gives each copy a fresh empty map. getNickname and isSelf compare
 * userId with the signed-in user obtained through ServiceLocator.
 */
package com.norveza.platform.community.quark.post.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norveza.platform.framework.api.AccountManagerApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.service.api.LegacyUserInfo;
import locator.ServiceLocator;

@Keep
public class ReplyInfo implements Cloneable {

    /**
     * Preview cutoff used by getThumbnailReplyComment: child lists longer than this are cut to
     * their first two entries.
     */
    public static final int MORE_REPLY_CRITICAL = 2;

    private String mid;
    private String userId;
    private String quarkId;
    private String content;
    private int textType; // 0的是旧的文本，1的是富文本
    private String nickname;
    private String userPhoto;
    private String rootMid;
    private String rootUid;
    private int replyNum;
    private int liked;
    private int isHot;
    private int status;
    private long likeNum;
    private long pubTime;
    private int posterLiked;
    private int followStatus;//关注状态  1已关注  0未关注
    private CommunicationUserInfo userInfo;

    /**
     * Nested replies shown under this one; null until set or first added, and may be empty after
     * setTopComments with an empty list.
     */
    private List<ReplyInfo> topComments;

    private List<ImageInfo> imgList;
    private ReplyInfo repliedComment;
    private boolean isAutoIdentifyBook;
    private RankInfo hitRank;
    /**
     * Scratch values for this instance only; transient, so Java serialization skips it, and clone
     * replaces it with a new empty map.
     */
    private transient Map<String, Object> tmpParams = new HashMap<>();

    // 是否已曝光过。
    private boolean isExposed;

    public String getMid() {
        return mid;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setQuarkId(String quarkId) {
        this.quarkId = quarkId;
    }

    public String getQuarkId() {
        return quarkId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setTextType(int textType) {
        this.textType = textType;
    }

    public int getTextType() {
        return textType;
    }

    public boolean isLike() {
        return liked == 1;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * For the signed-in user's own reply this returns the account id from AccountManagerApi
     * instead of the stored nickname. TextUtils.equals treats two nulls as equal, so a null userId
     * also matches a null signed-in id.
     */
    public String getNickname() {
        AccountManagerApi service = ServiceLocator.get(AccountManagerApi.class);
        String userId = service.getUserId();
        if (TextUtils.equals(getUserId(), userId)) {
            return service.getAccountId();
        }
        return nickname;
    }

    public DecorationInfo getDecoration() {
        if (userInfo != null) {
            return userInfo.getDecoration();
        }
        return null;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    public int getLiked() {
        return liked;
    }

    public void setLikeNum(long likeNum) {
        this.likeNum = likeNum;
    }

    public long getLikeNum() {
        return likeNum;
    }

    public void setPubTime(long pubTime) {
        this.pubTime = pubTime;
    }

    public long getPubTime() {
        return pubTime;
    }

    public void setPosterLiked(int posterLiked) {
        this.posterLiked = posterLiked;
    }

    public int getPosterLiked() {
        return posterLiked;
    }

    public void setRootMid(String rootMid) {
        this.rootMid = rootMid;
    }

    public String getRootMid() {
        return rootMid;
    }

    public void setRootUid(String rootUid) {
        this.rootUid = rootUid;
    }

    public String getRootUid() {
        return rootUid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }

    public boolean isHotReply() {
        return this.isHot == 1;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    /**
     * Creates the user info lazily so the frame URL can be set before any user info arrives; a
     * later setUserInfo replaces the object and this URL with it.
     */
    public void setAvatarFrameUrl(String avatarFrameUrl) {
        if (userInfo == null) {
            userInfo = new CommunicationUserInfo();
        }
        userInfo.setAvatarFrameUrl(avatarFrameUrl);
    }

    public void setUserInfo(CommunicationUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public CommunicationUserInfo getUserInfo() {
        return userInfo;
    }

    @Nullable
    public List<ReplyInfo> getTopComments() {
        return topComments;
    }

    /**
     * Copies the given list so later changes to the caller's list do not reach this reply; null
     * clears the children.
     */
    public void setTopComments(List<ReplyInfo> comments) {
        if (comments != null) {
            this.topComments = new ArrayList<>(comments);
        } else {
            this.topComments = null;
        }
    }

    public void setImgList(List<ImageInfo> imgList) {
        this.imgList = imgList;
    }

    public List<ImageInfo> getImgList() {
        return imgList;
    }

    public void setRepliedComment(ReplyInfo repliedComment) {
        this.repliedComment = repliedComment;
    }

    /**
     * Reads the field directly, so the signed-in user substitution in getNickname does not apply
     * here.
     */
    public String getRepliedCommentNickname() {
        return repliedComment != null ? repliedComment.nickname : null;
    }

    public ReplyInfo getRepliedComment() {
        return this.repliedComment;
    }

    public void setAutoIdentifyBook(boolean autoIdentifyBook) {
        isAutoIdentifyBook = autoIdentifyBook;
    }

    public boolean isAutoIdentifyBook() {
        return isAutoIdentifyBook;
    }

    /**
     * Returns a new list, though the ReplyInfo objects in it are shared: null when there are no
     * children, the first two when there are more than MORE_REPLY_CRITICAL (five children give
     * two), otherwise all of them (two give two).
     */
    public List<ReplyInfo> getThumbnailReplyComment() {

        List<ReplyInfo> thumbnailReplyInfos = null;
        if (topComments != null && topComments.size() > 0) {
            if (topComments.size() > MORE_REPLY_CRITICAL) {
                thumbnailReplyInfos = new ArrayList<>(topComments.subList(0, 2));
            } else {
                thumbnailReplyInfos = new ArrayList<>(topComments);
            }
        }

        return thumbnailReplyInfos;
    }

    public int getTopCommentCount() {
        return topComments != null ? topComments.size() : 0;
    }

    /**
     * Shallow copy from Object.clone: lists, the replied comment, user info and rank are shared
     * with the original, so adding or removing a child through one copy shows in the other; only
     * tmpParams is new.
     */
    @Override
    @NonNull
    public ReplyInfo clone() {
        ReplyInfo replyInfo = null;
        try {
            replyInfo = (ReplyInfo) super.clone();
            replyInfo.tmpParams = new HashMap<>();
        } catch (CloneNotSupportedException e) {
        }
        return replyInfo;
    }

    /**
     * Ignores an empty or null key and a null value, so a stored entry is never null;
     * removeTmpParam clears one.
     */
    public void putTmpParam(String key, Object object) {
        if (!TextUtils.isEmpty(key) && object != null) {
            tmpParams.put(key, object);
        }
    }

    public Object getTmpParam(String key) {
        if (!TextUtils.isEmpty(key)) {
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
     * Uses LegacyUserInfo rather than AccountManagerApi; an unset userId equals an unset current
     * id.
     */
    public boolean isSelf() {
        LegacyUserInfo userInfo = ServiceLocator.find(LegacyUserInfo.class);
        return TextUtils.equals(userId, userInfo.getUserId());
    }

    /**
     * Kept in tmpParams, so the flag is not carried over by clone.
     */
    public void setHighLight(boolean highLight) {
        tmpParams.put("isHighLight", highLight);
    }

    /**
     * False when never set or when the entry holds something other than a Boolean.
     */
    public boolean isHighLight() {
        Object highLight = tmpParams.get("isHighLight");
        return highLight instanceof Boolean && (boolean) highLight;
    }

    /**
     * Null unless both the deep link and the title are non-empty; the incomplete object itself
     * stays stored.
     */
    public RankInfo getHitRank() {
        if (hitRank == null || TextUtils.isEmpty(hitRank.getDeepLink()) || TextUtils.isEmpty(hitRank.getTitle())) {
            return null;
        }
        return hitRank;
    }

    public void setHitRank(RankInfo hitRank) {
        this.hitRank = hitRank;
    }

    /**
     * Inserts at the front, so the most recently added reply leads the list and the preview;
     * duplicates are not checked.
     */
    public void addTopComments(ReplyInfo replyInfo) {
        if (topComments == null) {
            topComments = new ArrayList<>();
        }
        topComments.add(0, replyInfo);
    }

    /**
     * Removes only the first child whose mid matches the given reply's mid; replyInfo must be
     * non-null, and a null mid matches a child with a null mid.
     */
    public void removeTopComment(ReplyInfo replyInfo) {
        if (topComments != null && topComments.size() > 0) {
            for (int n = 0; n < topComments.size(); n++) {
                if (TextUtils.equals(replyInfo.getMid(), topComments.get(n).getMid())) {
                    topComments.remove(n);
                    break;
                }
            }
        }
    }

    /**
     * Adds to the end in the given order, keeping existing children; a null or empty argument
     * leaves the field as it was, null included.
     */
    public void appendTopComment(List<ReplyInfo> topComments) {
        if (topComments != null && topComments.size() > 0) {
            if (this.topComments == null) {
                this.topComments = new ArrayList<>();
            }
            this.topComments.addAll(topComments);
        }
    }

    public boolean isExposed() {
        return isExposed;
    }

    public void setExposed(boolean exposed) {
        isExposed = exposed;
    }

    public ImageInfo getImageInfo() {
        if (imgList == null || imgList.isEmpty()) {
            return null;
        }
        return imgList.get(0);
    }
}
