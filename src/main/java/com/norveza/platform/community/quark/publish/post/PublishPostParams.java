/*
 * Carries the fields of a post to publish. It is built through the nested builder and turned into
 * a string-to-string request map by toMap. The private constructor copies the builder's values one
 * by one. Cover info and cover type are not part of the builder and can only be set afterwards
 * through their setters. toMap normalises each field: some keys become an empty string when
 * absent, others are left out, and structured values are serialised with
 * LegacyCallbackService.formatKey, while mentioned users become a JSON array of ids.
 */
package com.norveza.platform.community.quark.publish.post;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.bravadex.android.templates.data.Books;
import com.norveza.platform.community.quark.circle.repository.bean.CircleInfo;
import com.norveza.platform.community.quark.circle.repository.service.CircleSection;
import com.norveza.platform.community.quark.post.bean.CitedWork;
import com.norveza.platform.community.quark.post.bean.ImageInfo;
import com.norveza.platform.community.quark.post.bean.TagInfo;
import com.norveza.platform.community.quark.post.bean.UserInfo;
import com.norveza.platform.community.quark.publish.post.page.widgets.pic.PublishPostPicParam;
import com.norveza.platform.community.quark.topic.data.TopicInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.service.api.LegacyCallbackService;

import locator.ServiceLocator;

@Keep
public class PublishPostParams {

    /**
     * Cover type values. The coverType key is written only when the cover info converts to a
     * picture parameter.
     */
    public static final int COVER_TYPE_CUSTOM = 1;
    public static final int COVER_TYPE_MODULE = 2;
    /**
     * The constructor always sets syncFrom to this value, and nothing in the class changes it
     * afterwards, so toMap writes "0".
     */
    private static final int SYNC_FROM_NO = 0;
    public static final int SYNC_FROM_COMMENT = 1;
    private String circleId;
    private String postId;
    private String title;
    private int type;
    private int postType;
    /**
     * Sent only when it lies in 1..5. For example, 0 or 6 leaves the score key out.
     */
    private int score;
    private int syncFrom;
    private String selectionId;
    private String topicId;
    private String content;
    private String richContent;
    private TopicInfo topicInfo;
    private List<Books> bookList;

    /**
     * Sent only for postType 1.
     */
    private int needPush;
    private List<ImageInfo> imageList;
    private ImageInfo coverInfo;
    private int coverType;
    private List<TagInfo> tags;
    private CitedWork citedWork;
    private List<UserInfo> userList;

    private CircleInfo circleInfo;
    private int availableScope;

    public List<Books> getBookList() {
        return bookList;
    }

    public CircleInfo getCircleInfo() {
        return circleInfo;
    }

    public String getContent() {
        return content;
    }

    public ImageInfo getCoverInfo() {
        return coverInfo;
    }

    public int getCoverType() {
        return coverType;
    }

    public List<ImageInfo> getImageList() {
        return imageList;
    }

    public String getPostId() {
        return postId;
    }

    public int getPostType() {
        return postType;
    }

    public int getScore() {
        return score;
    }

    public List<TagInfo> getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public TopicInfo getTopicInfo() {
        return topicInfo;
    }

    public int getType() {
        return type;
    }

    public int isNeedPush() {
        return needPush;
    }

    public void setCoverInfo(ImageInfo coverInfo) {
        this.coverInfo = coverInfo;
    }

    public void setCoverType(int coverType) {
        this.coverType = coverType;
    }

    /**
     * Keys always present: title, syncFrom, type, postType, richContent, topics, bookList, tags,
     * circleId and availableScope. postId, citedWork, needPush, score, coverInfo, coverType and
     * mentionedUserList appear only when their conditions hold. content itself is not written;
     * only richContent is sent.
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();

        if (!TextUtils.isEmpty(postId)) {
            map.put("postId", postId);
        }
        if (!TextUtils.isEmpty(title)) {
            map.put("title", title);
        } else {
            map.put("title", "");
        }
        map.put("syncFrom", String.valueOf(syncFrom));
        // Only two type values are sent. For example, type 6 gives "6", while 0, 3 or any other
        // value gives "3".
        if (type == 6) {
            map.put("type", String.valueOf(6));
        } else {
            map.put("type", String.valueOf(3));
        }
        map.put("postType", String.valueOf(postType));
        if (postType == 1) {
            map.put("needPush", String.valueOf(needPush));
        }
        if (score >= 1 && score <= 5) {
            map.put("score", String.valueOf(score));
        }

        if (!TextUtils.isEmpty(richContent)) {
            map.put("richContent", richContent);
        } else {
            map.put("richContent", "");
        }
        if (topicInfo != null) {
            // The single topic is wrapped in a list, so topics is always serialised as a list.
            List<TopicInfo> topics = new ArrayList<>();
            topics.add(topicInfo);
            map.put("topics", ServiceLocator.getService(LegacyCallbackService.class).formatKey(topics));
        } else {
            map.put("topics", "");
        }

        if (bookList != null && bookList.size() > 0) {
            map.put("bookList", ServiceLocator.getService(LegacyCallbackService.class).formatKey(bookList));
        } else {
            map.put("bookList", "");
        }

        if (citedWork != null) {
            map.put("citedWork", ServiceLocator.getService(LegacyCallbackService.class).formatKey(citedWork));
        }
        // A null or empty list gives an empty imgList. If the list has entries but every
        // conversion returns null, the key is left out.
        if (imageList != null && imageList.size() > 0) {
            List<PublishPostPicParam> imageInfos = new ArrayList<>();
            for (int i = 0; i < imageList.size(); i++) {
                // Entries that fail to convert are dropped, and the rest keep their order.
                PublishPostPicParam param = PublishPostPicParam.from(imageList.get(i));
                if (param != null) {
                    imageInfos.add(param);
                }
            }
            if (!imageInfos.isEmpty()) {
                map.put("imgList", ServiceLocator.getService(LegacyCallbackService.class).formatKey(imageInfos));
            }
        } else {
            map.put("imgList", "");
        }

        if (coverInfo != null) {
            // Both cover keys are written together, and only when the conversion succeeds. A null
            // coverInfo or a failed conversion leaves both out.
            PublishPostPicParam param = PublishPostPicParam.from(coverInfo);
            if (param != null) {
                map.put("coverInfo", ServiceLocator.getService(LegacyCallbackService.class).formatKey(param));
                map.put("coverType", String.valueOf(coverType));
            }

        }

        if (tags != null && tags.size() > 0) {
            map.put("tags", ServiceLocator.getService(LegacyCallbackService.class).formatKey(tags));
        } else {
            map.put("tags", "");
        }

        if (userList != null && !userList.isEmpty()) {
            // Each mentioned user contributes only its userId. Any exception while building the
            // array drops the whole mentionedUserList key.
            try {
                JSONArray userArray = new JSONArray();
                for (UserInfo userInfo : userList) {
                    JSONObject userJson = new JSONObject();
                    userJson.put("userId", userInfo.getUserId());
                    userArray.put(userJson);
                }
                map.put("mentionedUserList", userArray.toString());
            } catch (Exception e) {
                // ignore
            }
        }

        if (circleInfo != null) {
            map.put("circleId", circleInfo.getCircleId());
            List<CircleSection> customSections = circleInfo.getCustomSections();
            CircleSection selectedSection = null;
            if (customSections != null && customSections.size() > 0) {
                // The first section marked selected wins. With no selected section, a circle post
                // carries circleId but no sectionId key, while a post without a circle gets empty
                // values for both.
                for (CircleSection section : customSections) {
                    if(section.isSelected()) {
                        selectedSection = section;
                        break;
                    }
                }
            }
            if(selectedSection != null) {
                map.put("sectionId", selectedSection.getSectionId());
            }
        } else {
            map.put("circleId", "");
            map.put("sectionId", "");
        }
        map.put("availableScope", String.valueOf(availableScope));
        return map;

    }

    /**
     * Reached only through the builder's build(). Lists and objects are stored as given, with no
     * copy, so later changes to them show up in toMap.
     */
    private PublishPostParams(PublishPostParamsBuilder builder) {
        this.postId = builder.getPostId();
        this.title = builder.getTitle();
        this.type = builder.getType();
        this.postType = builder.getPostType();
        this.score = builder.getScore();
        this.content = builder.getContent();
        this.topicInfo = builder.getTopicInfo();
        this.bookList = builder.getBookList();
        this.imageList = builder.getImageList();
        this.circleInfo = builder.getCircleInfo();
        this.citedWork = builder.getCitedWork();
        this.needPush = builder.getNeedPush();
        this.tags = builder.getTags();
        this.syncFrom = SYNC_FROM_NO;
        this.richContent = builder.getRichContent();
        this.userList = builder.getUserList();
        this.availableScope = builder.getAvailableScope();
    }

    /**
     * Each setter returns the builder for chaining, except setUserList, which returns nothing and
     * must be called as a separate statement.
     */
    public static class PublishPostParamsBuilder {

        private String postId;
        private String title;
        private int type;
        private int postType;
        private int score;

        private String content;
        private String richContent;
        private TopicInfo topicInfo;
        private List<Books> bookList;
        private List<ImageInfo> imageList;
        private CircleInfo circleInfo;
        private CitedWork citedWork;
        private int needPush;
        private List<TagInfo> tags;
        private List<UserInfo> userList;
        private int availableScope;

        public PublishPostParamsBuilder setAvailableScope(int availableScope) {
            this.availableScope = availableScope;
            return this;
        }

        public PublishPostParamsBuilder setNeedPush(int needPush) {
            this.needPush = needPush;
            return this;
        }

        public PublishPostParamsBuilder setTags(List<TagInfo> tags) {
            this.tags = tags;
            return this;
        }

        public void setUserList(List<UserInfo> userList) {
            this.userList = userList;
        }

        public PublishPostParamsBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public PublishPostParamsBuilder setTopicInfo(TopicInfo topicInfo) {
            this.topicInfo = topicInfo;
            return this;
        }

        public PublishPostParamsBuilder setType(int type) {
            this.type = type;
            return this;
        }

        public PublishPostParamsBuilder setBookList(List<Books> bookList) {
            this.bookList = bookList;
            return this;
        }

        /**
         * Each call creates a new params object from the builder's current values, so one builder
         * can produce several instances.
         */
        public PublishPostParams build() {
            return new PublishPostParams(this);
        }

        public PublishPostParamsBuilder setCircleInfo(CircleInfo circleInfo) {
            this.circleInfo = circleInfo;
            return this;
        }

        public PublishPostParamsBuilder setCitedWork(CitedWork citedWork) {
            this.citedWork = citedWork;
            return this;
        }

        public PublishPostParamsBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        public PublishPostParamsBuilder setImageList(List<ImageInfo> imageList) {
            this.imageList = imageList;
            return this;
        }

        public int getNeedPush() {
            return needPush;
        }

        public PublishPostParamsBuilder setPostId(String postId) {
            this.postId = postId;
            return this;
        }

        public PublishPostParamsBuilder setPostType(int postType) {
            this.postType = postType;
            return this;
        }

        public PublishPostParamsBuilder setRichContent(String richContent) {
            this.richContent = richContent;
            return this;
        }

        public PublishPostParamsBuilder setScore(int score) {
            this.score = score;
            return this;
        }

        public int getAvailableScope() {
            return availableScope;
        }

        public List<Books> getBookList() {
            return bookList;
        }

        public CircleInfo getCircleInfo() {
            return circleInfo;
        }

        public CitedWork getCitedWork() {
            return citedWork;
        }

        public String getContent() {
            return content;
        }

        public List<ImageInfo> getImageList() {
            return imageList;
        }

        public String getPostId() {
            return postId;
        }

        public int getPostType() {
            return postType;
        }

        public String getRichContent() {
            return richContent;
        }

        public int getScore() {
            return score;
        }

        public List<TagInfo> getTags() {
            return tags;
        }

        public String getTitle() {
            return title;
        }

        public TopicInfo getTopicInfo() {
            return topicInfo;
        }

        public int getType() {
            return type;
        }

        public List<UserInfo> getUserList() {
            return userList;
        }
    }

}
