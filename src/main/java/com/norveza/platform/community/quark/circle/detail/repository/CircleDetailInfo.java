/*
 * Extends CircleInfo with a circle's notice, focused book, hot posts, activities and topics. Four
 * predicates combine whether the activity and topic lists are empty with the inherited manager
 * flag; a null list and an empty list count the same.
 */
package com.norveza.platform.community.quark.circle.detail.repository;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.bravadex.android.templates.data.Books;
import com.bririlin.browser.R;
import com.norveza.platform.community.quark.circle.repository.bean.CircleActivityInfo;
import com.norveza.platform.community.quark.circle.repository.bean.CircleInfo;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.topic.data.TopicInfo;
import com.norveza.platform.framework.util.NumberFormatUtils;

import java.util.List;

@Keep
public class CircleDetailInfo extends CircleInfo {

    /**
     * 公告
     */
    private CircleNoticeInfo notice;

    /**
     * 圈子聚焦书信息
     */
    private Books bookInfo;

    /**
     * 圈子帖子列表
     */
    private List<PostInfo> hotPostList;

    /**
     * 圈子活动列表
     */
    private List<CircleActivityInfo> activityList;

    /**
     * 圈子话题列表
     */
    private List<TopicInfo> topicList;

    public List<CircleActivityInfo> getActivityList() {
        return activityList;
    }

    public Books getBookInfo() {
        return bookInfo;
    }

    public List<PostInfo> getHotPostList() {
        return hotPostList;
    }

    public CircleNoticeInfo getNotice() {
        return notice;
    }

    public List<TopicInfo> getTopicList() {
        return topicList;
    }


    @Override
    public String getDescString(@NonNull Context context) {
        // A zero or negative member count returns the no-member text before the nickname is looked
        // at.
        if (getMemberNum() <= 0) {
            return context.getResources().getString(R.string.circle_desc_no_member);
        }

        String str = getMemberNickname();

        // A null or empty nickname falls back to the literal "圈友" before it is formatted together
        // with the compact member count.
        if (TextUtils.isEmpty(str)) {
            str = "圈友";
        }
        return context.getResources().getString(R.string.circle_desc_string,
                NumberFormatUtils.formatCompact(getMemberNum()),str);
    }

    public boolean isCircleActivityTopic() {
        return activityList != null && !activityList.isEmpty();
    }

    public boolean isCircleTopic() {
        return topicList != null && !topicList.isEmpty();
    }

    /**
     * True for anyone when activities exist, but topics alone count only for a manager. Example: a
     * non-manager in a circle with topics and no activities gets false here while isCircleTopic is
     * true.
     */
    public boolean isCircleTopicManager() {
        return (activityList != null && !activityList.isEmpty()) ||
                (topicList != null && !topicList.isEmpty() && isManager());
    }

    /**
     * True only for a manager with both lists null or empty, so this and isCircleTopicManager are
     * never both true.
     */
    public boolean isCircleCreateTopicTips() {
        return ((activityList == null || activityList.isEmpty()) &&
                (topicList == null || topicList.isEmpty())) && isManager();

    }

    public void setActivityList(List<CircleActivityInfo> activityList) {
        this.activityList = activityList;
    }

    public void setBookInfo(Books bookInfo) {
        this.bookInfo = bookInfo;
    }

    public void setHotPostList(List<PostInfo> hotPostList) {
        this.hotPostList = hotPostList;
    }

    public void setNotice(CircleNoticeInfo notice) {
        this.notice = notice;
    }

    public void setTopicList(List<TopicInfo> topicList) {
        this.topicList = topicList;
    }
}
