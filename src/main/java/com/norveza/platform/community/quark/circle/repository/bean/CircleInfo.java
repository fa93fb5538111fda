/*
 * Models one circle: the fields mapped from the service, display helpers derived from them, and
 * local counter updates. Identity is the circleId alone, because equals and hashCode both use only
 * that field. Two copies with different counts therefore match in sets and maps. Members marked
 * @JSONField(serialize = false) are left out of fastjson output. updateLocalMemberNum compares its
 * argument with the current entered value, so it must run before setEntered, or the member count
 * will not change. clone is shallow, so the lists and the level info are shared with the copy.
 */
package com.norveza.platform.community.quark.circle.repository.bean;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.bririlin.browser.R;
import com.norveza.platform.community.quark.circle.repository.service.CircleSection;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.util.NumberFormatUtils;

import java.util.ArrayList;
import java.util.List;

import locator.ServiceLocator;

@Keep
public class CircleInfo implements Cloneable {
    // 圈子Id
    private String circleId;
    // 圈子名字
    private String name;
    // 圈子简介
    private String introduction;
    private boolean isEditable;
    // 分区列表 内部的sectionType=9才展示在自定义tab
    private List<CircleSection> sectionList;
    // 已进入
    @CircleEnterStatus
    private int entered;
    private String coverUrl;
    // 成员数量
    private long memberNum;
    // 帖子数量
    private long postNum;
    /**
     * This field annotation keeps the exposure flag out of serialized JSON, so it stays a purely
     * local marker.
     */
    @JSONField (serialize = false)
    // 是否在曝光时已经上报过
    private boolean exposed;
    // 圈子成员群昵称
    private String memberNickname;
    // 置顶贴的正文列表
    private List<PostInfo> topPostList;
    // 圈子的状态
    @CircleOnlineStatus
    private int status;
    // 是否是黑名单
    private int isBlackUser;
    @CircleCheckedStatus
    private int isChecked;
    private String shareUrl;
    private UserLevelInfo userMemberInfo;
    private List<MangerInfo> managers;
    @CircleTopClass
    private int topClass;

    @JSONField (serialize = false)
    public void addLocalPostNum() {
        // There is no upper bound here, while subtractLocalPostNum stops at zero.
        postNum += 1;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CircleInfo) {
            // TextUtils.equals treats two null ids as equal, so two instances that both lack an id
            // compare equal.
            return TextUtils.equals(circleId, ((CircleInfo) obj).circleId);
        }
        return false;
    }

    public String getCircleId() {
        return circleId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    @JSONField (serialize = false)
    public List<CircleSection> getCustomSections() {
        if (sectionList == null || sectionList.isEmpty()) {
            // This returns null for a missing or empty list, but an empty list when sections exist
            // and none has type 9, so callers must handle both cases.
            return null;
        }
        List<CircleSection> list = new ArrayList<>();
        for (CircleSection circleSection : sectionList) {
            if (circleSection.getSectionType() == 9) {
                // Matching sections keep their order from sectionList.
                list.add(circleSection);
            }
        }
        return list;
    }

    public String getDescString(@NonNull Context context) {
        String desc = getIntroduction();
        // A null or empty introduction falls back to the member description.
        if (!TextUtils.isEmpty(desc)) {
            return desc;
        }
        return getMemberDesc(context);
    }

    @CircleEnterStatus
    public int getEntered() {
        return entered;
    }

    public String getIntroduction() {
        return introduction;
    }

    public int getIsBlackUser() {
        return isBlackUser;
    }

    @CircleCheckedStatus
    public int getIsChecked() {
        return isChecked;
    }

    public List<MangerInfo> getManagers() {
        return managers;
    }

    public String getMemberDesc(@NonNull Context context) {
        long memberNum = getMemberNum();
        if (memberNum <= 0) {
            // A zero or negative member count uses the fixed no-member string instead of
            // formatting the number.
            return context.getResources().getString(R.string.circle_desc_no_member);
        }
        String nickname = getMemberNickname();
        // The format receives the compact member count and the nickname, or a fixed fallback label
        // when the nickname is null or empty.
        return context.getResources().getString(R.string.circle_desc_string, NumberFormatUtils.formatCompact(getMemberNum()), TextUtils.isEmpty(nickname) ? "\u5708\u53cb" : nickname);
    }

    public String getMemberNickname() {
        return memberNickname;
    }

    public long getMemberNum() {
        return memberNum;
    }

    public String getName() {
        return name;
    }

    public long getPostNum() {
        return postNum;
    }

    @JSONField (serialize = false)
    public String getPostString(@NonNull Context context) {
        long postNum = getPostNum();
        // A zero or negative count uses the no-post string, and any other count is formatted
        // compactly with a fixed suffix appended.
        if (postNum <= 0) {
            return context.getResources().getString(R.string.circle_desc_no_post);
        }
        return NumberFormatUtils.formatCompact(getPostNum()) + "\u5e16\u5b50";
    }

    public List<CircleSection> getSectionList() {
        return sectionList;
    }

    /**
     * 获取当前选中的 CircleSection，如果没有选中的返回空
     */
    @JSONField (serialize = false)
    public CircleSection getSelectedSection() {
        if (sectionList == null || sectionList.isEmpty()) {
            return null;
        }
        for (int i = 0; i < sectionList.size(); i++) {
            // The first selected section wins, so later selected entries are ignored.
            if (sectionList.get(i).isSelected()) {
                return sectionList.get(i);
            }
        }
        return null;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public int getStatus() {
        return status;
    }

    public int getTopClass() {
        return topClass;
    }

    public List<PostInfo> getTopPostList() {
        return topPostList;
    }

    public UserLevelInfo getUserMemberInfo() {
        return userMemberInfo;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which matches equals treating two null ids as equal.
        return circleId == null ? 0 : circleId.hashCode();
    }

    public boolean isEditable() {
        return isEditable;
    }

    @JSONField (serialize = false)
    public boolean isExposed() {
        return exposed;
    }

    public boolean isManager() {
        if (managers == null || managers.isEmpty()) {
            return false;
        }
        // The current user id is looked up only after a non-empty manager list is confirmed, so
        // circles without managers skip the service call.
        String currentUser = ServiceLocator.getService(AccountManagerApi.class).getUserId();
        for (int i = 0; i < managers.size(); i++) {
            MangerInfo mangerInfo = managers.get(i);
            String userId = mangerInfo.getUserId();
            // Only managers of type 1 count; entries of other types never grant the result.
            if (mangerInfo.getType() == 1) {
                if (TextUtils.equals(userId, currentUser)) {
                    return true;
                }
            }
        }
        return false;
    }

    @JSONField (serialize = false)
    public boolean isNotOffLine() {
        // This is true for every status except 5, while isOnline holds only for 4. A status of 0,
        // for example, passes isNotOffLine but fails isOnline.
        return status != 5;
    }

    @JSONField (serialize = false)
    public boolean isOnline() {
        return status == 4;
    }

    @JSONField (serialize = false)
    public boolean isValidateData() {
        // Validity rests only on a non-empty circleId, and CircleListResponse filters on this
        // check.
        return !TextUtils.isEmpty(circleId);
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setEditable(boolean editable) {
        isEditable = editable;
    }

    public void setEntered(@CircleEnterStatus int entered) {
        this.entered = entered;
    }

    public CircleInfo setExposed(boolean exposed) {
        this.exposed = exposed;
        // Unlike the other setters, this returns the instance so calls can be chained.
        return this;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setIsBlackUser(int isBlackUser) {
        this.isBlackUser = isBlackUser;
    }

    public void setIsChecked(@CircleCheckedStatus int isChecked) {
        this.isChecked = isChecked;
    }

    public void setManagers(List<MangerInfo> managers) {
        this.managers = managers;
    }

    public void setMemberNickname(String memberNickname) {
        this.memberNickname = memberNickname;
    }

    public void setMemberNum(long memberNum) {
        this.memberNum = memberNum;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPostNum(long postNum) {
        this.postNum = postNum;
    }

    public void setSectionList(List<CircleSection> sectionList) {
        this.sectionList = sectionList;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTopClass(int topClass) {
        this.topClass = topClass;
    }

    public void setTopPostList(List<PostInfo> topPostList) {
        this.topPostList = topPostList;
    }

    public void setUserMemberInfo(UserLevelInfo userMemberInfo) {
        this.userMemberInfo = userMemberInfo;
    }

    @JSONField (serialize = false)
    public void subtractLocalPostNum() {
        if (postNum > 0) {
            // The count never drops below zero.
            postNum -= 1;
        }
    }

    @JSONField (serialize = false)
    public void updateLocalMemberNum(int enter) {
        // Nothing changes unless enter differs from the current entered value. An enter of 1 adds
        // a member, 0 removes one with a floor at zero, and any other value is ignored. The method
        // never updates entered itself. For example, with entered 0 and memberNum 10, calling with
        // 1 gives 11, and a second call with 1 before setEntered(1) gives 12.
        if (entered != enter) {
            if (enter == 1) {
                memberNum += 1;
            } else if (enter == 0) {
                if (memberNum > 0) {
                    memberNum -= 1;
                }

            }
        }
    }

    @Override
    public CircleInfo clone() {
        try {
            // CloneNotSupportedException cannot occur because the class implements Cloneable. The
            // catch only satisfies the checked signature.
            return (CircleInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * This applies the same type 1 rule as isManager(), but the caller supplies the user id and
     * null entries are skipped.
     */
    public boolean isManager(String currentUser) {
        if (managers == null || managers.isEmpty()) {
            return false;
        }
        for (MangerInfo mangerInfo : managers) {
            if (mangerInfo == null) {
                continue;
            }
            String userId = mangerInfo.getUserId();
            if (mangerInfo.getType() == 1) {
                if (TextUtils.equals(userId, currentUser)) {
                    return true;
                }
            }
        }
        return false;
    }
}
