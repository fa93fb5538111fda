/*
 * Carries the settings used to open the post publish or edit screen, in both directions. Builder
 * fills a map of launch parameters and nests the circle id, name, sections and circle-topic flag
 * in an extData JSONObject, which build() turns into a string. fromBundle reads such parameters
 * back from a host config's DataMap with defaults, parsing the JSON strings for tags, images and
 * extData, and it treats deeplink launches differently from in-app ones. resolveCircleInfo and
 * resolveTopicInfo then merge these values with an optional PostInfo to choose the circle and
 * topic shown in the editor.
 */
package com.norveza.platform.community.quark.publish.post;

import android.text.TextUtils;

import lifecycle.DataMap;
import lifecycle.LifecycleViewHolder;

import com.alibaba.fastjson.JSON;
import com.bravadex.android.templates.data.Books;
import com.google.gson.Gson;
import com.norveza.platform.community.quark.circle.repository.bean.CircleInfo;
import com.norveza.platform.community.quark.circle.repository.service.CircleSection;
import com.norveza.platform.community.quark.post.bean.ImageInfo;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.post.bean.TagInfo;
import com.norveza.platform.community.quark.topic.data.TopicInfo;
import com.norveza.platform.community.quark.utils.CommunityUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenPublishPostParams {

    /**
     * Only stores the post. resolveCircleInfo and resolveTopicInfo take their PostInfo as an
     * argument instead of reading this field.
     */
    public OpenPublishPostParams withPostInfo(PostInfo info) {
        this.postInfo = info;
        return this;
    }

    /**
     * Sets type and postType together. A type of 6 makes isSpecialType true and locks the circle
     * in resolveCircleInfo.
     */
    public OpenPublishPostParams withType(int type, int postType) {
        this.type = type;
        this.postType = postType;
        return this;
    }

    /**
     * Uses the explicit circle id and name when both are non-empty, and otherwise the given post's
     * circle. Returns null when neither exists.
     */
    public CircleInfo resolveCircleInfo(PostInfo postInfo) {
        CircleInfo circleInfo = null;
        if (!TextUtils.isEmpty(circleId) && !TextUtils.isEmpty(circleName)) {
            circleInfo = new CircleInfo();
            // The circle is editable only when the screen was not opened from circle or topic
            // detail and enableEditCircle is true. For example, from = "circleDetail" gives false
            // even when enableEditCircle is true.
            circleInfo.setEditable(TextUtils.equals(from, FROM.INNER.CIRCLE_DETAIL) ||
                    TextUtils.equals(from, FROM.INNER.TOPIC_DETAIL) || !enableEditCircle ? false : true);
            circleInfo.setCircleId(circleId);
            circleInfo.setName(circleName);
            circleInfo.setSectionList(sections);
        } else {
            // The post's own CircleInfo object is reused, so the section selection changes below
            // are made on that object.
            circleInfo = postInfo == null ? null : postInfo.getCircleInfo();
            // On a deeplink with a section id, the custom section with the matching id is marked
            // selected and every other section unselected. If no id matches, all sections end up
            // unselected.
            if (circleInfo != null && isDeeplink() && !TextUtils.isEmpty(sectionId)) {
                List<CircleSection> customSections = circleInfo.getCustomSections();
                if (customSections != null && !customSections.isEmpty()) {
                    for (CircleSection customSection : customSections) {
                        if (TextUtils.equals(customSection.getSectionId(), sectionId)) {
                            customSection.setSelected(true);
                        } else {
                            customSection.setSelected(false);
                        }
                    }
                }
            }
        }

        // 特殊类型（type 为 6）下圈子不可编辑，且不带栏目
        if (circleInfo != null && type == 6) {
            circleInfo.setEditable(false);
            circleInfo.setSectionList(null);
        }

        return circleInfo;
    }

    /**
     * Precedence is: a passed TopicInfo object, then a topic id with a title (both non-empty),
     * then the post's first topic. Returns null if none applies.
     */
    public TopicInfo resolveTopicInfo(PostInfo postInfo) {
        TopicInfo info;
        if (topicInfo != null) {
            info = topicInfo;
            // The stored topicInfo itself is changed, not a copy. Editing is off when the screen
            // was opened from topic detail or when enableEditTopic is false.
            info.setEditable(!TextUtils.equals(from, FROM.INNER.TOPIC_DETAIL) && enableEditTopic);
            info.setOperationTag(from);
            // The attached CircleInfo holds only the circle id.
            if (isTopicInCircle) {
                CircleInfo circleInfo = new CircleInfo();
                circleInfo.setCircleId(circleId);
                info.setCircleInfo(circleInfo);
            }
            // Each call through this branch or the next records an add-topic event, so calling
            // resolveTopicInfo twice records two events.
            PostPublishTracker.trackAddTopicSuccess(info, "");
        } else if (!TextUtils.isEmpty(topicId) && !TextUtils.isEmpty(topicTitle)) {
            info = new TopicInfo();
            info.setEditable(!TextUtils.equals(from, FROM.INNER.TOPIC_DETAIL) && enableEditTopic);
            info.setTopicTitle(topicTitle);
            info.setTopicId(topicId);
            info.setOperationTag(from);
            if (isTopicInCircle) {
                CircleInfo circleInfo = new CircleInfo();
                circleInfo.setCircleId(circleId);
                info.setCircleInfo(circleInfo);
            }
            PostPublishTracker.trackAddTopicSuccess(info, "");
        } else {
            info = postInfo == null ? null : postInfo.getFirstTopic();
        }
        return info;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ServiceType {
        int LOCAL = 1;
        int REMOTE = 2;
    }

    private String title;               // 内容编辑器上面标题
    private String postContent;         // 动态或者评论编辑器的内容
    /**
     * Stays null unless fromBundle read a non-empty value. It is compared against the FROM
     * constants.
     */
    private String from;
    private String action;
    private int selectTab;
    private PostInfo postInfo;
    private String circleId;
    private String circleName;
    private String toastOnPublish;
    private String postId;
    private List<TagInfo> tags;
    private int mode;
    private String topicId;
    private String topicTitle;
    /**
     * fromBundle defaults this to 3. The value 6 is the case tested by isSpecialType.
     */
    private int type;
    private TopicInfo topicInfo;
    private int postType;
    private boolean showPostOnPublish;
    private boolean showTypeButton;
    private boolean showTagEntry;
    private boolean showLocalOrListenBookTip;
    private boolean draftEnable;
    private String draftSaveKey;
    private String sectionId; //深度链接进入的圈子对应的栏目ID
    /**
     * Both flags default to true in fromBundle. Setting one to false makes the topic or circle
     * non-editable in the resolve methods.
     */
    private boolean enableEditTopic;
    private boolean enableEditCircle;
    private boolean isTopicInCircle;
    private List<CircleSection> sections;
    private List<ImageInfo> imageList;
    private List<Books> bookList;
    private boolean shouldShowTabWhenOne;

    public static class Builder {

        /**
         * Keys match the names fromBundle reads. The extData entry holds a JSONObject until
         * build() replaces it with its string form.
         */
        private final Map<String, Object> params = new HashMap<>();

        /**
         * Creates and stores the extData object on first use. After build() the entry is a String,
         * so a later circle setter would start a fresh object and drop the earlier values; build()
         * must be called last.
         */
        private JSONObject getExtData() {
            Object obj = params.get("extData");
            if (obj instanceof JSONObject) {
                return (JSONObject) obj;
            }
            JSONObject ret = new JSONObject();
            params.put("extData", ret);
            return ret;
        }

        public Builder setBookList(List<Books> bookList) {
            params.put("bookList", bookList);
            return this;
        }

        /**
         * Returns the builder's own map, not a copy. extData is converted to JSON text so that
         * fromBundle can parse it with new JSONObject.
         */
        public Map<String, Object> build() {
            Object extData = params.get("extData");
            if (extData instanceof JSONObject) {
                String saveExtData = extData.toString();
                params.put("extData", saveExtData);
            }
            return params;
        }

        /**
         * Written into extData, which fromBundle reads only for non-deeplink launches. A
         * deeplink's circle id comes from the top-level circleId key instead.
         */
        public Builder setCircleId(String circleId) {
            try {
                getExtData().put("circleId", circleId);
            } catch (JSONException e) {
            }
            return this;
        }

        public Builder setCircleName(String circleName) {
            try {
                getExtData().put("circleName", circleName);
            } catch (JSONException e) {
            }
            return this;
        }

        public Builder setDraftSaveKey(String draftSaveKey) {
            params.put("draftSaveKey", draftSaveKey);
            return this;
        }

        public Builder setFrom(@FROM.INNER String from) {
            params.put("from", from);
            return this;
        }

        public Builder setPostType(int postType) {
            params.put("postType", postType);
            return this;
        }

        /**
         * Sections are stored as a JSON string inside extData, and fromBundle parses them back
         * with JSON.parseArray into CircleSection objects.
         */
        public Builder setSections(List<CircleSection> sections) {
            try {
                getExtData().put("sections", JSON.toJSONString(sections));
            } catch (JSONException e) {
            }
            return this;
        }


        public Builder setSelectTab(@TAB int selectTab) {
            params.put("selectTab", selectTab);
            return this;
        }

        public Builder setCircleTopic(boolean circleTopic) {
            try {
                getExtData().put("isCircleTopic", circleTopic);
            }  catch (JSONException e){
            }
            return this;
        }

        public Builder setShowPostOnPublish(boolean showPostOnPublish) {
            params.put("showPostOnPublish", showPostOnPublish);
            return this;
        }

        public Builder setShowTypeButton(boolean showTypeButton) {
            params.put("showTypeButton", showTypeButton);
            return this;
        }

        /**
         * A null or empty list writes nothing. fromBundle then finds an empty tags string and
         * leaves tags null.
         */
        public Builder setTags(List<TagInfo> tags) {
            if (tags != null && !tags.isEmpty()) {
                Gson gson = new Gson();
                String tagInfoStr = gson.toJson(tags);
                params.put("tags", tagInfoStr);
            }
            return this;
        }

        public Builder setTopicId(String topicId) {
            params.put("topicId", topicId);
            return this;
        }

        public Builder setTopicInCircle(boolean topicInCircle) {
            params.put("isTopicInCircle", topicInCircle);
            return this;
        }

        /**
         * Stored as the object itself. fromBundle reads it back with getTyped as a TopicInfo.
         */
        public Builder setTopicInfo(TopicInfo topicInfo) {
            params.put("topicInfo", topicInfo);
            return this;
        }

        public Builder setTopicTitle(String topicTitle) {
            params.put("topicTitle", topicTitle);
            return this;
        }

        public Builder setType(int type) {
            params.put("type", type);
            return this;
        }
    }

    /**
     * 发布模版页打开参数
     * mode: 发布or编辑
     * type: 类型
     * postType: 动态类型
     * selectTab: 默认选中的tab
     * postContent: 动态内容
     * tags: 动态携带的标签
     * imgList: 图片列表
     * from: 开启页面from
     * topicId,topicTitle: 话题相关信息
     * toastOnPublish： toast内容
     */
    public static OpenPublishPostParams fromBundle(LifecycleViewHolder.HostConfig hostConfig) {
        DataMap params = hostConfig.getParams();
        String title = params.getString("title", "");
        String topicId = params.getString("topicId", "");               //话题id
        String topicTitle = params.getString("topicTitle", "");         //话题名称
        boolean topicInCircle = params.getBoolean("isTopicInCircle", false);   //话题是否在圈子内
        String postId = params.getString("postId", "");
        String content = params.getString("postContent", "");
        String extDataStr = params.getString("extData", "");
        String from = params.getString("from", "");
        String circleId = params.getString("circleId", "");
        TopicInfo topicInfo = params.getTyped("topicInfo", TopicInfo.class);
        int mode = params.getInt("mode", MODE.PUBLISH_POST);
        String sectionId = params.getString("sectionId", "");//栏目ID

        // A missing type defaults to 3, and a missing postType below defaults to -1.
        int type = params.getInt("type", 3);

        String action = params.getString("action", "");
        boolean showTypeButton = params.getBoolean("showTypeButton", true);
        int postType = params.getInt("postType", -1);
        int selectTab = params.getInt("selectTab", TAB.TYPE_GRAPHICS_AND_TEXT);
        boolean showTagEntry = params.getBoolean("showTagEntry", true);
        boolean shouldShowTabWhenOne = params.getBoolean("shouldShowTabWhenOne", true);
        boolean enableDraft = params.getBoolean("isDraftEnable", true); //发布界面是否有草稿功能
        String draftSaveKey = params.getString("draftSaveKey", "");
        String tagInfoStr = params.getString("tags", "");
        // The book list is read as a raw List. Any exception from getTyped leaves it null.
        List<Books> bookList = null;
        try {
            bookList = params.getTyped("bookList", List.class);
        } catch (Exception ignore) {
        }

        List<TagInfo> tagInfos = null;
        // Tags and images arrive as JSON array strings. An empty string or a parse failure leaves
        // the list null.
        if (!TextUtils.isEmpty(tagInfoStr)) {
            try {
                tagInfos = JSON.parseArray(tagInfoStr, TagInfo.class);
            } catch (Exception ignore) {
            }
        }
        String imgListStr = params.getString("imgList", "");
        List<ImageInfo> imgList = null;
        if (!TextUtils.isEmpty(imgListStr)) {
            try {
                imgList = JSON.parseArray(imgListStr, ImageInfo.class);
            } catch (Exception ignore) {
            }
        }
        boolean enableEditTopic = params.getBoolean("enableEditTopic", true);
        boolean enableEditCircle = params.getBoolean("enableEditCircle", true);

        OpenPublishPostParams openParams = new OpenPublishPostParams();
        openParams.shouldShowTabWhenOne = true;
        openParams.draftEnable = true;
        openParams.enableEditTopic = true;
        openParams.enableEditCircle = true;
        // from stays null when it is absent or empty. Then isDeeplink is false and every FROM
        // comparison in the resolve methods fails.
        if (!TextUtils.isEmpty(from)) {
            openParams.from = from;
        }
        openParams.title = title;
        openParams.mode = mode;
        openParams.type = type;
        openParams.postType = postType;
        openParams.action = action;
        // Under the new community style the type button is hidden whatever the parameter says.
        openParams.showTypeButton = CommunityUtils.isNewCommunityStyle() ? false : showTypeButton;
        openParams.selectTab = selectTab;
        openParams.postContent = content;
        openParams.bookList = bookList;
        openParams.tags = tagInfos;
        openParams.showTagEntry = showTagEntry;
        openParams.shouldShowTabWhenOne = shouldShowTabWhenOne;
        openParams.showLocalOrListenBookTip = params.getBoolean("showLocalOrListenBookTip", false);
        openParams.topicInfo = topicInfo;
        openParams.toastOnPublish = params.getString("toastOnPublish", "");
        openParams.showPostOnPublish = params.getBoolean("showPostOnPublish", false);
        openParams.draftEnable = enableDraft;
        openParams.draftSaveKey = draftSaveKey;
        openParams.imageList = imgList;
        openParams.enableEditTopic = enableEditTopic;
        openParams.enableEditCircle = enableEditCircle;
        if (!TextUtils.isEmpty(sectionId)) {
            openParams.sectionId = sectionId;
        }

        // Deeplinks take circleId and topicId straight from the top-level parameters and skip the
        // topic title, post id and extData. Without a title, resolveTopicInfo's id-and-title
        // branch cannot apply.
        if (openParams.isDeeplink()) {
            openParams.circleId = circleId;
            openParams.topicId = topicId;
        } else {
            // The topic id, title and in-circle flag are copied only when both the id and the
            // title are non-empty.
            if (!TextUtils.isEmpty(topicId) && !TextUtils.isEmpty(topicTitle)) {
                openParams.topicId = topicId;
                openParams.topicTitle = topicTitle;
                openParams.isTopicInCircle = topicInCircle;
            }

            if (!TextUtils.isEmpty(postId)) {
                openParams.postId = postId;
            }
            // Circle id, name and sections come only from extData. If parsing throws, none of the
            // three is set, because the assignments come after all the parsing.
            if (!TextUtils.isEmpty(extDataStr)) {
                try {
                    JSONObject extData = new JSONObject(extDataStr);
                    String json;

                    String cid = extData.optString("circleId");
                    String name = extData.optString("circleName");

                    json = extData.optString("sections");
                    List<CircleSection> sections = JSON.parseArray(json, CircleSection.class);
                    extData.optBoolean("isCircleTopic");
                    openParams.circleId = cid;
                    openParams.circleName = name;
                    openParams.sections = sections;
                } catch (Exception ignore) {
                }
            }
        }

        return openParams;
    }

    public boolean isShowTagEntry() {
        return showTagEntry;
    }

    public boolean isShowTypeButton() {
        return showTypeButton;
    }

    public String getAction() {
        return action;
    }

    public List<Books> getBookList() {
        return bookList;
    }

    public String getCircleId() {
        return circleId;
    }

    public String getDraftSaveKey() {
        return draftSaveKey;
    }

    public PostInfo getPostInfo() {
        return postInfo;
    }

    /**
     * Returns the id of the first tag marked fixed. Returns null when tags are null or empty, or
     * when no tag is fixed.
     */
    public String getFixedTagId() {
        String tagId = null;
        if (tags != null && tags.size() > 0) {
            for (TagInfo tag : tags) {
                if (tag.isFixed()) {
                    tagId = tag.getTagId();
                    break;
                }
            }
        }
        return tagId;
    }

    public String getFrom() {
        return from;
    }

    public List<ImageInfo> getImageList() {
        return imageList;
    }

    public String getPostContent() {
        return postContent;
    }

    public String getPostId() {
        return postId;
    }

    public int getPostType() {
        return postType;
    }

    public int getSelectTab() {
        return selectTab;
    }

    public List<TagInfo> getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public String getToastOnPublish() {
        return toastOnPublish;
    }

    public String getTopicId() {
        return topicId;
    }

    public int getType() {
        return type;
    }


    /**
     * The same type-6 test that resolveCircleInfo uses to lock the circle.
     */
    public boolean isSpecialType() {
        return type == 6;
    }

    public boolean isDraftEnable() {
        return draftEnable;
    }

    /**
     * fromBundle defaults mode to PUBLISH_POST. Any value other than EDIT_POST counts as not
     * editing.
     */
    public boolean isEditMode() {
        return mode == MODE.EDIT_POST;
    }

    /**
     * True only when from equals FROM.OUTTER.DEEPLINK. A null from gives false.
     */
    public boolean isDeeplink() {
        return TextUtils.equals(from, FROM.OUTTER.DEEPLINK);
    }

    public boolean shouldShowTabWhenOne() {
        return shouldShowTabWhenOne;
    }

    public boolean isShowLocalOrListenBookTip() {
        return showLocalOrListenBookTip;
    }

    public boolean isShowPostOnPublish() {
        return showPostOnPublish;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface MODE {
        int PUBLISH_POST = 1;
        int EDIT_POST = 2;
    }

    /**
     * String values that from is compared with. DEEPLINK selects the deeplink branch, while
     * CIRCLE_DETAIL and TOPIC_DETAIL turn off circle editing and TOPIC_DETAIL also turns off topic
     * editing.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FROM {

        @interface OUTTER {
            // 外部入口
            String DEEPLINK = "deeplink";
        }

        @interface INNER {
            // 圈子-动态发布入口
            String CIRCLE_DETAIL = "circleDetail";
            String EXIT_READER = "exitReader";
            String GUIDE_BUBBLE = "guideBubble";
            String BOOKSHELF = "bookshelf";
            // 动态详情页-打开编辑页
            String POST_DETAIL = "postDetail";
            String SELECT_BOOK = "selectBook";
            String TOPIC_DETAIL = "topicDetail";//话题详情-话题详情
            String POST_DRAFT = "DraftsPage";
            String SIMILAR_BOOK = "similar";//相似书讨论动态
            String COMMUNITY_HOME_FOLLOW = "communityHomeFollow";
            String COMMUNITY_HOME_DISCOVER = "communityHomeDiscover";
            String TAG_DETAIL = "tagDetail";
        }

    }

    /**
     * TYPE_GRAPHICS_AND_TEXT is fromBundle's default for selectTab.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TAB {
        int TYPE_GRAPHICS_AND_TEXT = 0;
        int TYPE_SEEK_BOOK = 1;
    }

}
