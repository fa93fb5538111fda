/*
 * Static helpers that turn post, comment, book, badge and tag objects into string maps of tracking
 * parameters and send them through the EventService fetched from ServiceLocator as click, exposure
 * or custom events. Many methods build the event name by appending a fixed suffix to the page
 * name. Shared post fields come from fillPostParams, which reads "community_style" from the map it
 * is given, so that key has to be in the map before the call. Callers' commonArgs are merged with
 * putAll, and because later puts win, where that merge happens decides whose values survive. The
 * class holds no state of its own; the only state it changes is the exposed flag on a Books
 * object.
 */
package app.community.style;

import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.bravadex.android.templates.data.Books;
import com.norveza.platform.community.quark.circle.repository.bean.CircleInfo;
import com.norveza.platform.community.quark.circle.repository.bean.UserLevelInfo;
import com.norveza.platform.community.quark.post.bean.CommunicationUserInfo;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.post.bean.ReplyInfo;
import com.norveza.platform.community.quark.post.bean.TagInfo;
import com.norveza.platform.community.quark.post.post.PostCardConfig;
import com.norveza.platform.community.quark.post.post.widget.fastcomment.data.QuickCommentBean;
import com.norveza.platform.community.quark.topic.data.ActivityInfo;
import com.norveza.platform.community.quark.topic.data.TopicInfo;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

import app.config3.ConfigReader;
import app.service.api.EventService;
import locator.ServiceLocator;

public class PostTrackUtils {

    /**
     * Sends a click on the fixed "page_post" page under the caller's event name; "quick_word" is
     * added only for a non-empty word, so null or "" sends an empty map.
     */
    public static void trackQuickWord(String eventName, String quickWord) {
        EventService service = ServiceLocator.get(EventService.class);
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(quickWord)) {
            map.put("quick_word", quickWord);
        }
        service.trackClick("page_post", "page_post", eventName, map);
    }

    /**
     * Sends an exposure listing the quick-comment texts. A null list, or a list with no non-empty
     * texts, sends the event with no "quick_word_list" key.
     */
    public static void trackQuickWordList(String eventName, List<QuickCommentBean.QuickComment> commentList) {
        EventService service = ServiceLocator.get(EventService.class);
        Map<String, String> map = new HashMap<>();
        if (commentList != null) {
            StringBuilder quickWordListStrBuilder = new StringBuilder();
            // Each non-empty text is followed by "-", so the joined value keeps a trailing dash:
            // texts ["good", "", "nice"] give "good-nice-".
            for (QuickCommentBean.QuickComment quickComment : commentList) {
                if (!TextUtils.isEmpty(quickComment.getText())) {
                    quickWordListStrBuilder.append(quickComment.getText()).append("-");
                }
            }
            if (quickWordListStrBuilder.length() > 0) {
                map.put("quick_word_list", quickWordListStrBuilder.toString());
            }
        }
        service.trackExpose("page_post", "page_post", eventName, map);
    }

    /**
     * Rank-entry click with the post id passed as a plain string. The event name is the page name
     * plus a suffix, so "page_post" becomes "page_post_various_rank_entry_clk".
     */
    public static void trackRankEntryClick(String pageName,
                                           String postId,
                                           String commentId,
                                           int rankType,
                                           Map<String, String> commonArgs,
                                           int cardType) {
        Map<String, String> map = new HashMap<>();
        map.put("post_id", postId);
        // With no comment id the click is reported as being on the post body ("position_type" =
        // "content"); otherwise only "comment_id" is sent. The two keys are never sent together by
        // this method, though commonArgs may still add either one.
        if (!TextUtils.isEmpty(commentId)) {
            map.put("comment_id", commentId);
        } else {
            map.put("position_type", "content");
        }
        map.put("rank_type", String.valueOf(rankType));
        // The card type is mapped to a style code by CommunityStyle and sent as text.
        map.put("community_style", String.valueOf(CommunityStyle.getStyle(cardType)));
        // commonArgs goes in last, so any key it shares with the values above replaces them.
        if (commonArgs != null) {
            map.putAll(commonArgs);
        }
        ServiceLocator.get(EventService.class)
                .trackClick(pageName, pageName, pageName + "_various_rank_entry_clk", map);
    }

    /**
     * Exposure twin of trackRankEntryClick, taking the PostInfo so it can also report cached data.
     * A null post leaves out both "post_id" and "is_cached", but the event is still sent.
     */
    public static void trackRankEntryExpose(String pageName,
                                            PostInfo postInfo,
                                            String commentId,
                                            int rankType,
                                            Map<String, String> commonArgs,
                                            int cardType) {
        Map<String, String> map = new HashMap<>();
        if (postInfo != null) {
            map.put("post_id", postInfo.getPostId());
            // Identity comparison with Boolean.TRUE: this holds when the stored value is the
            // canonical Boolean.TRUE instance, which an autoboxed true is. Any other value, or no
            // value, leaves "is_cached" out rather than setting it to "0".
            if (postInfo.getTmpParam("cacheData") == Boolean.TRUE) {
                // 设置是否缓存数据
                map.put("is_cached", "1");
            }
        }
        if (!TextUtils.isEmpty(commentId)) {
            map.put("comment_id", commentId);
        } else {
            map.put("position_type", "content");
        }
        map.put("rank_type", String.valueOf(rankType));
        map.put("community_style", String.valueOf(CommunityStyle.getStyle(cardType)));
        if (commonArgs != null) {
            map.putAll(commonArgs);
        }
        ServiceLocator.get(EventService.class)
                .trackExpose(pageName, pageName, pageName + "_various_rank_entry_expose", map);
    }

    /**
     * Click on an activity link inside a post. The raw text and URL are always sent, and they can
     * be null. The book id and book type are taken from a JSON object carried in the URL's
     * "qk_params" query parameter.
     */
    public static void trackActivityLinkClick(PostInfo postInfo, String pageName, Map<String, String> commonArgs, String content, String url, boolean isBodyArea) {
        EventService eventService = ServiceLocator.get(EventService.class);
        Map<String, String> map = new HashMap<>();
        if (postInfo != null) {
            map.put("post_id", postInfo.getPostId());
        }
        map.put("text", content);
        map.put("link", url);
        try {
            // Any failure in this block is swallowed and only drops the book keys. That covers a
            // URL with no "qk_params" (decoding null throws), an unsupported encoding name, and
            // text that is not a JSON object. optString returns "" for a missing key, so the
            // emptiness checks below skip absent fields.
            Uri uri = Uri.parse(url);
            String params = uri.getQueryParameter("qk_params");
            String queryParams = URLDecoder.decode(params, "ISO_8859_1");
            JSONObject jsonObject = new JSONObject(queryParams);

            String bookType = jsonObject.optString("bookType");
            if (!TextUtils.isEmpty(bookType)) {
                map.put("book_type", bookType);
            }
            String bookId = jsonObject.optString("bookId");
            if (!TextUtils.isEmpty(bookId)) {
                map.put("book_id", bookId);
            }
        } catch (Exception ignored) {
        }
        // commonArgs may replace "text", "link" or the book keys parsed above.
        if (commonArgs != null) {
            map.putAll(commonArgs);
        }
        // Put after commonArgs, so for a tap in the body area "content" wins over any
        // "position_type" the caller passed.
        if (isBodyArea) {
            map.put("position_type", "content");
        }
        eventService.trackClick(pageName, pageName, pageName + "_content_activity_link_clk", map);
    }

    /**
     * Exposure twin of trackActivityLinkClick. It parses the URL the same way, applies the same
     * merge order and uses the "_content_activity_link_expose" suffix.
     */
    public static void trackActivityLinkExpose(PostInfo postInfo, String pageName, Map<String, String> commonArgs, String content, String url, boolean isBodyArea) {
        EventService eventService = ServiceLocator.get(EventService.class);
        Map<String, String> map = new HashMap<>();
        if (postInfo != null) {
            map.put("post_id", postInfo.getPostId());
        }
        map.put("text", content);
        map.put("link", url);
        // As in the click method, a missing or malformed "qk_params" only drops "book_id" and
        // "book_type"; the event still goes out.
        try {
            Uri uri = Uri.parse(url);
            String params = uri.getQueryParameter("qk_params");
            String queryParams = URLDecoder.decode(params, "ISO_8859_1");
            JSONObject jsonObject = new JSONObject(queryParams);

            String bookId = jsonObject.optString("bookId");
            if (!TextUtils.isEmpty(bookId)) {
                map.put("book_id", bookId);
            }
            String bookType = jsonObject.optString("bookType");
            if (!TextUtils.isEmpty(bookType)) {
                map.put("book_type", bookType);
            }
        } catch (Exception ignored) {
        }
        if (commonArgs != null) {
            map.putAll(commonArgs);
        }
        if (isBodyArea) {
            map.put("position_type", "content");
        }
        eventService.trackExpose(pageName, pageName, pageName + "_content_activity_link_expose", map);
    }

    /**
     * Sends on the fixed "page_post" page, using the pageName argument as the event name rather
     * than as the page. Only the first topic's id is reported.
     */
    public static void trackPostTopicClick(PostInfo postInfo, String pageName) {
        EventService service = ServiceLocator.get(EventService.class);
        Map<String, String> map = new HashMap<>();
        if (postInfo != null) {
            if (postInfo.getFirstTopic() != null) {
                map.put("topic_id", postInfo.getFirstTopic().getTopicId());
            }
            map.put("post_id", postInfo.getPostId());
        }
        service.trackClick("page_post", "page_post", pageName, map);
    }

    /**
     * A null tag sends the event with an empty map.
     */
    public static void trackTagClick(TagInfo tagInfo) {
        EventService service = ServiceLocator.get(EventService.class);
        Map<String, String> map = new HashMap<>();
        if (tagInfo != null) {
            map.put("tag_name", tagInfo.getTagName());
        }
        service.trackClick("page_post", "page_post", "page_post_tag_clk", map);
    }

    /**
     * Head-icon click. With a non-null post, commonArgs is merged once before fillPostParams and
     * once after. The first merge lets fillPostParams see a "community_style" supplied by the
     * caller. The second makes the caller's values override what fillPostParams wrote. With a null
     * post only commonArgs is sent.
     */
    public static void trackHeadIconClick(String pageName, PostInfo postInfo, Map<String, String> commonArgs,
                                          String mode) {
        EventService service = ServiceLocator.get(EventService.class);
        Map<String, String> map = new HashMap<>();
        if (postInfo != null) {
            if (postInfo.getFirstTopic() != null) {
                map.put("topic_id", postInfo.getFirstTopic().getTopicId());
            }

            map.put("post_id", postInfo.getPostId());
            // Sent for every post here; fillPostParams writes the same value again only when
            // getTypeInt() is 3.
            map.put("post_type", String.valueOf(postInfo.getPostType()));
            map.put("up_user_id", postInfo.getUserId());

            if (commonArgs != null) {
                map.putAll(commonArgs);
            }
            // 添加公共埋点参数
            fillPostParams(map, postInfo, mode);
        }
        if (commonArgs != null) {
            map.putAll(commonArgs);
        }

        service.trackClick(pageName, pageName, "head_icon_clk", map);
    }

    /**
     * Adds the shared post fields to the map in place. postInfo must be non-null because it is
     * read without a check. Existing keys such as "type", "rid", "post_type" and "has_follow" are
     * overwritten. mode is stored as "owner" unchanged, and it also picks which follow flag to
     * compute.
     */
    public static void fillPostParams(Map<String, String> map, PostInfo postInfo, String mode) {
        // Only for type code 3 is "post_type" written here; other codes leave whatever the caller
        // put.
        if (postInfo.getTypeInt() == 3) {
            map.put("post_type", String.valueOf(postInfo.getPostType()));
        }
        map.put("type", postInfo.getType());

        // 帖子作者头像是否有DIY
        CommunicationUserInfo userInfo = postInfo.getUserInfo();
        // "has_decorate" is "1" only when the author info exists and has a non-empty avatar frame
        // URL. A missing author gives "0".
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getAvatarFrameUrl())) {
            map.put("has_decorate", "1");
        } else {
            map.put("has_decorate", "0");
        }

        // 收录书籍数目
        List<Books> bookList = postInfo.getBookList();
        // A null book list counts as zero books.
        map.put("rec_book_cnt", bookList == null ? "0" : String.valueOf(bookList.size()));

        // 是否有书籍超链
        map.put("has_book_link", postInfo.getBookLinkCount() == 0 ? "0" : "1");

        map.put("owner", mode);


        // Only the modes "user" and "circle" set "has_follow". Any other mode, including null,
        // leaves "has_follow" as it was in the map.
        if (TextUtils.equals(mode, "user")) {
            int followStatus = postInfo.getFollowStatus();
            // 是否关注用户
            if ((followStatus == 1) || (followStatus == 3)) {
                map.put("has_follow", "1");
            } else {
                map.put("has_follow", "0");
            }
        } else if (TextUtils.equals(mode, "circle")) {
            CircleInfo circleInfo = postInfo.getCircleInfo();
            // 是否关注圈子
            if (circleInfo != null) {
                // The circle's entered value is sent as its string form. With no circle info,
                // "has_follow" is not written in circle mode.
                map.put("has_follow", String.valueOf(circleInfo.getEntered()));
            }
        }

        // 帖子rid
        map.put("rid", postInfo.getRid());

        // 标签名称 只取第一个
        List<TagInfo> tagInfoList = postInfo.getTags();
        // An empty tag list leaves "tag_id" and "tag_name" unset. This can replace a "tag_name"
        // the caller put earlier.
        if (tagInfoList != null && tagInfoList.size() > 0) {
            map.put("tag_id", tagInfoList.get(0).getTagId());
            map.put("tag_name", tagInfoList.get(0).getTagName());
        }

        // 帖子是否展示缺包补充通知
        boolean isCardV2 = TextUtils.equals(map.get("community_style"), "0")
                && postInfo.isShowSavedBookShortageNum();
        map.put("has_rescue_num", isCardV2 ? "1" : "0");
        // The shortage number is sent whatever the flag above is, so "rescue_num" can be non-zero
        // while "has_rescue_num" is "0".
        map.put("rescue_num", String.valueOf(postInfo.getSavedBookShortageNum()));
    }

    /**
     * Builds the "post_owner_type" label from fixed labels. With no circle it returns "".
     * Otherwise the official label comes first, and the circle-owner label is added after an
     * underscore when the author manages the circle, e.g. an official author who manages the
     * circle gives "官方_圈主". When neither applies it falls back to the user label, so with a circle
     * present the result is never empty.
     */
    private static String getOwnerType(PostInfo postInfo) {
        String ownerType = "";
        CircleInfo circleInfo = postInfo.getCircleInfo();
        if (circleInfo != null) {
            CommunicationUserInfo creatorUserInfo = postInfo.getUserInfo();
            if (creatorUserInfo != null && creatorUserInfo.isOfficial()) {
                ownerType = "官方";
            }
            boolean isCircleOwner = circleInfo.isManager(postInfo.getUserId());
            if (isCircleOwner) {
                if (!TextUtils.isEmpty(ownerType)) {
                    ownerType += "_";
                }
                ownerType += "圈主";
            }
            if (TextUtils.isEmpty(ownerType)) {
                ownerType = "用户";
            }
        }
        return ownerType;
    }

    /**
     * Reports whether at least the given fraction of the view's measured height and of its
     * measured width is on screen. A null view, or one not attached to a parent, is never visible.
     */
    public static boolean isViewVisible(View view, float percent) {
        if (view == null || view.getParent() == null) {
            return false;
        }
        boolean globalVisible = false;
        Rect rect = new Rect();
        // getGlobalVisibleRect returns false when the view is clipped entirely, leaving the result
        // false. Example: a 200x100 view with percent 0.5 needs at least 50 visible pixels of
        // height and 100 of width, so a visible rect of 200x40 fails.
        if (view.getGlobalVisibleRect(rect)) {
            boolean isVisibleWidth = rect.height() >= view.getMeasuredHeight() * percent;
            boolean isVisibleHeight = rect.width() >= view.getMeasuredWidth() * percent;
            globalVisible = isVisibleWidth && isVisibleHeight;
        }
        return globalVisible;
    }

    /**
     * A null post sends nothing. Topic and post ids are added only when non-empty, so the event
     * may go out with an empty map.
     */
    public static void trackEditButtonClick(String pageName, PostInfo postInfo) {
        if (postInfo == null) {
            return;
        }
        TopicInfo topicInfo = postInfo.getFirstTopic();
        Map<String, String> map = new HashMap<>();
        if (topicInfo != null && !TextUtils.isEmpty(topicInfo.getTopicId())) {
            // 圈子话题id
            map.put("topic_id", topicInfo.getTopicId());
        }
        if (!TextUtils.isEmpty(postInfo.getPostId())) {
            // 帖子id
            map.put("post_id", postInfo.getPostId());
        }
        ServiceLocator.get(EventService.class).trackClick(pageName, pageName, "operation_edit_btn_clk", map);
    }

    /**
     * A null post sends nothing. "switch" carries the new pin state as "1" or "0".
     */
    public static void trackStickButtonClick(String pageName, PostInfo postInfo, boolean isStick) {
        if (postInfo == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(postInfo.getPostId())) {
            // 帖子id
            map.put("post_id", postInfo.getPostId());
        }
        // 是否置顶
        map.put("switch", isStick ? "1" : "0");
        ServiceLocator.get(EventService.class).trackClick(pageName, pageName, "operation_set_stick_btn_clk", map);
    }

    /**
     * Sends a book exposure at most once per Books object. The flag is set before the event is
     * built, so if a later step throws, the exposure is still marked as sent. postInfo must be
     * non-null.
     */
    public static void trackBookExpose(PostInfo postInfo,
                                       Books booksData,
                                       String pageName,
                                       String fromGroup,
                                       String dataGroup,
                                       Map<String, String> commonArgs) {
        if (booksData == null || booksData.hasExposed()) {
            return;
        }
        booksData.setHasExposed(true);

        EventService eventService = ServiceLocator.get(EventService.class);
        Map<String, String> map = new HashMap<>();

        TopicInfo topicInfo = postInfo.getFirstTopic();
        if (topicInfo != null) {
            map.put("topic_id", topicInfo.getTopicId());
        }
        map.put("post_id", postInfo.getPostId());

        map.put("book_id", booksData.getBookId());
        map.put("book_name", booksData.getBookName());
        // Books that report isNorvezaBook map to "banquan", and every other book maps to "web".
        map.put("book_type", booksData.isNorvezaBook() ? "banquan" : "web");
        map.put("rid_type", "f");
        map.put("module_name", fromGroup);
        if (postInfo.getTmpParam("cacheData") == Boolean.TRUE) {
            // 设置是否缓存数据
            map.put("is_cached", "1");
        }

        // First merge: lets fillPostParams read a caller-supplied "community_style" for its
        // "has_rescue_num" decision.
        if (commonArgs != null) {
            map.putAll(commonArgs);
        }
        // Always uses the "user" mode, so "owner" is "user" and "has_follow" comes from the post's
        // follow status.
        fillPostParams(map, postInfo, "user");

        // Second merge: the caller's values override anything fillPostParams wrote, such as "type"
        // or "rid".
        if (commonArgs != null) {
            map.putAll(commonArgs);
        }

        // The event name is the page name, an underscore and dataGroup; fromGroup is only reported
        // as "module_name".
        eventService.trackExpose(pageName, pageName, pageName + "_" + dataGroup, map);
    }

    /**
     * postInfo must be non-null. Because fillPostParams runs after commonArgs, its keys override
     * the caller's, unlike trackHeadIconClick, which merges commonArgs again afterwards.
     */
    public static void trackCircleTitleClick(String pageName, PostInfo postInfo, Map<String, String> commonArgs,
                                             String mode) {
        EventService eventService = ServiceLocator.get(EventService.class);
        Map<String, String> map = new HashMap<>();
        CircleInfo circleInfo = postInfo.getCircleInfo();
        if (circleInfo != null) {
            map.put("circle_id", circleInfo.getCircleId());
        }

        map.put("post_id", postInfo.getPostId());
        map.put("up_user_id", postInfo.getUserId());

        if (commonArgs != null) {
            map.putAll(commonArgs);
        }

        // 添加公共埋点参数
        fillPostParams(map, postInfo, mode);

        eventService.trackClick(pageName, pageName, "circle_title_clk", map);
    }

    /**
     * postInfo must be non-null. Only the circle id, the cached marker and the post id are sent;
     * nothing from fillPostParams is added.
     */
    public static void trackCircleTitleExpose(String pageName, PostInfo postInfo) {
        EventService eventService = ServiceLocator.get(EventService.class);
        Map<String, String> map = new HashMap<>();
        CircleInfo circleInfo = postInfo.getCircleInfo();
        if (circleInfo != null) {
            map.put("circle_id", circleInfo.getCircleId());
        }
        if (postInfo.getTmpParam("cacheData") == Boolean.TRUE) {
            // 设置是否缓存数据
            map.put("is_cached", "1");
        }
        map.put("post_id", postInfo.getPostId());

        eventService.trackExpose(pageName, pageName, pageName + "_circle_title_expose", map);
    }

    /**
     * Always logged on the fixed "page_post" page. Here "type" is the numeric type code as text,
     * not getType() as fillPostParams writes it.
     */
    public static void trackCommentCreateClick(PostInfo postInfo) {
        EventService eventService = ServiceLocator.get(EventService.class);
        Map<String, String> map = new HashMap<>();
        TopicInfo topicInfo = postInfo.getFirstTopic();
        if (topicInfo != null) {
            map.put("topic_id", topicInfo.getTopicId());
        }

        map.put("post_id", postInfo.getPostId());
        map.put("type", String.valueOf(postInfo.getTypeInt()));
        map.put("post_type", String.valueOf(postInfo.getPostType()));
        // Only for type code 6 is the first book's id attached, and only when that book exists.
        if (postInfo.getTypeInt() == 6 && postInfo.getFirstBook() != null) {
            map.put("book_id", postInfo.getFirstBook().getBookId());
        }

        eventService.trackClick("page_post", "page_post", "comment_create_clk", map);
    }

    /**
     * Sent through trackCustom with the page name and a "_comment_success" suffix. commonArgs goes
     * in first, so every value put below overrides it. postInfo must be non-null.
     */
    public static void trackCommentSuccess(PostInfo postInfo, boolean isSelectedQuickWord, boolean isAtPerson,
                                           String pageName, int showCommentBubble, String bubbleId, Map<String, String> commonArgs) {
        EventService eventService = ServiceLocator.get(EventService.class);
        Map<String, String> map = new HashMap<>();
        TopicInfo topicInfo = postInfo.getFirstTopic();
        if (commonArgs != null) {
            map.putAll(commonArgs);
        }
        if (topicInfo != null) {
            map.put("topic_id", topicInfo.getTopicId());
        }

        map.put("has_quick_word", isSelectedQuickWord ? "1" : "0");
        // "statPage" repeats the page name only when it is non-empty.
        if (!TextUtils.isEmpty(pageName)) {
            map.put("statPage", pageName);
        }

        // "emoji_type" is written even when bubbleId is empty or null, while "has_emoji" reports
        // "0" in that case.
        map.put("has_emoji", TextUtils.isEmpty(bubbleId) ? "0" : "1");
        map.put("emoji_type", bubbleId);
        map.put("post_id", postInfo.getPostId());
        map.put("rid", postInfo.getRid());
        map.put("has_link_people", isAtPerson ? "1" : "0");

        // A zero or negative bubble count leaves "comment_bubble" out entirely.
        if (showCommentBubble > 0) {
            map.put("comment_bubble", String.valueOf(showCommentBubble));
        }

        eventService.trackCustom(pageName, pageName + "_comment_success", map);
    }

    /**
     * Decoration click with the same body-or-comment rule as the rank entry: no comment id means
     * "position_type" = "content". commonArgs is merged last and can override everything,
     * including "deco_id".
     */
    public static void trackThemeDecoClick(String pageName,
                                           String postId,
                                           String commentId,
                                           String bubbleId,
                                           Map<String, String> commonArgs) {
        Map<String, String> map = new HashMap<>();
        map.put("post_id", postId);
        if (!TextUtils.isEmpty(commentId)) {
            map.put("comment_id", commentId);
        } else {
            map.put("position_type", "content");
        }
        map.put("deco_id", bubbleId);
        if (commonArgs != null) {
            map.putAll(commonArgs);
        }
        ServiceLocator.get(EventService.class)
                .trackClick(pageName, pageName, pageName + "_theme_deco_clk", map);
    }

    /**
     * Exposure twin of trackThemeDecoClick, with the cached-data marker taken from the PostInfo. A
     * null post still sends the event without "post_id".
     */
    public static void trackThemeDecoExpose(String pageName,
                                            PostInfo postInfo,
                                            String commentId,
                                            String bubbleId,
                                            Map<String, String> commonArgs) {
        Map<String, String> map = new HashMap<>();
        if (postInfo != null) {
            map.put("post_id", postInfo.getPostId());
            if (postInfo.getTmpParam("cacheData") == Boolean.TRUE) {
                // 设置是否缓存数据
                map.put("is_cached", "1");
            }
        }
        if (!TextUtils.isEmpty(commentId)) {
            map.put("comment_id", commentId);
        } else {
            map.put("position_type", "content");
        }
        map.put("deco_id", bubbleId);
        if (commonArgs != null) {
            map.putAll(commonArgs);
        }
        ServiceLocator.get(EventService.class)
                .trackExpose(pageName, pageName, pageName + "_theme_deco_expose", map);
    }

    /**
     * Book-name click. An empty or null page name sends nothing. commonArgs goes in first, so the
     * fixed keys, the post fields and fillPostParams all override it. eventKey is used as the full
     * event name, with no page prefix.
     */
    public static void trackBookNameClick(String pageName, String eventKey, PostInfo data, TopicInfo topicInfo,
                                          String bookName,
                                          String linkPlace, String mode, @Nullable Map<String, String> commonArgs) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        if (commonArgs != null) {
            map.putAll(commonArgs);
        }
        map.put("book_name", bookName);
        map.put("link_place", linkPlace);
        // The current value of the "post_bookname_style" config is sent as read, with "" when it
        // is unset.
        map.put("link_switch", ConfigReader.getString("post_bookname_style", ""));
        map.put("rid_type", "f");
        if (data != null) {
            map.put("rid", data.getRid());
            map.put("post_id", data.getPostId());
            map.put("post_type", String.valueOf(data.getPostType()));
            // No "community_style" is put by this method, so "has_rescue_num" becomes "1" only if
            // commonArgs carried the value "0".
            fillPostParams(map, data, mode);
        }

        if (topicInfo != null) {
            map.put("topic_id", topicInfo.getTopicId());
        }

        ServiceLocator.get(EventService.class).trackClick(pageName, pageName, eventKey, map);
    }

    /**
     * Exposure twin of trackBookNameClick, but lighter: no "rid", no "post_type", no
     * fillPostParams. Unlike the click, the event name is prefixed with the page name and an
     * underscore.
     */
    public static void trackBookNameExpose(String pageName, String eventKey, PostInfo data, TopicInfo topicInfo,
                                           String bookName,
                                           String linkPlace, @Nullable Map<String, String> commonArgs) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        if (commonArgs != null) {
            map.putAll(commonArgs);
        }
        map.put("book_name", bookName);
        map.put("link_place", linkPlace);
        map.put("link_switch", ConfigReader.getString("post_bookname_style", ""));
        map.put("rid_type", "f");
        if (data != null) {
            map.put("post_id", data.getPostId());
        }
        if (topicInfo != null) {
            map.put("topic_id", topicInfo.getTopicId());
        }

        ServiceLocator.get(EventService.class)
                .trackExpose(pageName, pageName, pageName + "_" + eventKey, map);
    }

    /**
     * Logged on the fixed "page_virtual" page. "scene" is added only for a non-empty source.
     */
    public static void trackEmojiEntryClick(String from) {
        EventService eventService = ServiceLocator.get(EventService.class);
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(from)) {
            map.put("scene", from);
        }
        eventService.trackClick("page_virtual", "page_virtual", "page_virtual_emoji_entry_clk", map);
    }

    /**
     * Everything, commonArgs included, is added only for a non-null post; otherwise an empty map
     * is sent. The rescue flag here comes straight from the post, not from the "community_style"
     * rule in fillPostParams.
     */
    public static void trackHotCommentClick(String pageName, PostInfo postInfo, int cardType,
                                            Map<String, String> commonArgs) {
        Map<String, String> map = new HashMap<>();
        if (postInfo != null) {
            if (commonArgs != null) {
                map.putAll(commonArgs);
            }
            map.put("post_id", postInfo.getPostId());
            map.put("rid", postInfo.getRid());
            map.put("has_rescue_num", postInfo.isShowSavedBookShortageNum() ? "1" : "0");
            map.put("rescue_num", String.valueOf(postInfo.getSavedBookShortageNum()));
            map.put("community_style", String.valueOf(CommunityStyle.getStyle(cardType)));
        }
        ServiceLocator.get(EventService.class)
                .trackClick(pageName, pageName, "hot_comment_clk", map);
    }

    /**
     * Exposure twin of trackHotCommentClick. It sends no rescue fields, and the event name takes
     * the page prefix where the click uses the bare "hot_comment_clk".
     */
    public static void trackHotCommentExpose(String pageName, PostInfo postInfo, int cardType,
                                             Map<String, String> commonArgs) {
        Map<String, String> map = new HashMap<>();
        if (postInfo != null) {
            if (commonArgs != null) {
                map.putAll(commonArgs);
            }
            map.put("post_id", postInfo.getPostId());
            map.put("rid", postInfo.getRid());
            map.put("community_style", String.valueOf(CommunityStyle.getStyle(cardType)));
        }
        ServiceLocator.get(EventService.class)
                .trackExpose(pageName, pageName, pageName + "_hot_comment_expose", map);
    }

    /**
     * data must be non-null because its post id is read without a check. The post id is put after
     * commonArgs, so it overrides any "post_id" the caller passed.
     */
    public static void trackFeedbackClick(String pageName, @NonNull PostInfo data, @NonNull Map<String, String> commonArgs) {
        EventService eventService = ServiceLocator.get(EventService.class);
        Map<String, String> map = new HashMap<>();
        if (commonArgs != null) {
            map.putAll(commonArgs);
        }
        map.put("post_id", data.getPostId());

        eventService.trackClick(pageName, pageName, pageName + "_post_x_feedback_btn_clk", map);
    }

    /**
     * Same map as trackFeedbackClick, with "_post_x_feedback_btn_expose" appended to the page
     * name.
     */
    public static void trackFeedbackExpose(@Nullable String pageName, @NonNull PostInfo data, @NonNull Map<String, String> commonArgs) {
        EventService eventService = ServiceLocator.get(EventService.class);
        Map<String, String> map = new HashMap<>();
        if (commonArgs != null) {
            map.putAll(commonArgs);
        }
        map.put("post_id", data.getPostId());

        eventService.trackExpose(pageName, pageName, pageName + "_post_x_feedback_btn_expose", map);
    }

    /**
     * Badge click on a post or one of its comments. posTypeName is appended to the page name with
     * no separator, so the caller supplies any leading underscore. commonArgs is merged last and
     * overrides the values built here.
     */
    public static void trackMedalClick(String pageName,
                                       String posTypeName,
                                       Map<String, String> commonArgs,
                                       PostInfo data,
                                       ReplyInfo commentItem,
                                       CommunicationUserInfo.Badge badgeInfo) {
        Map<String, String> map = new HashMap<>();
        if (data != null) {
            map.put("post_id", data.getPostId());
        }
        // The medal owner is the comment author when a comment is given, otherwise the post
        // author. With neither comment nor post, "medal_owner_uid" is absent.
        if (commentItem != null) {
            map.put("comment_id", commentItem.getMid());
            map.put("medal_owner_uid", commentItem.getUserId());
        } else if (data != null) {
            map.put("medal_owner_uid", data.getUserId());
        }
        if (badgeInfo != null) {
            map.put("medal_id", badgeInfo.getBadgeId());
            map.put("medal_name", badgeInfo.getName());
            map.put("medal_level", String.valueOf(badgeInfo.getLevel()));
        }
        if (commonArgs != null) {
            map.putAll(commonArgs);
        }
        ServiceLocator.get(EventService.class)
                .trackClick(pageName, pageName, pageName + posTypeName, map);
    }

    /**
     * Exposure twin of trackMedalClick that adds the cached-data marker. It uses the same owner
     * rule and builds the event name the same way.
     */
    public static void trackMedalExpose(String pageName,
                                        String posTypeName,
                                        Map<String, String> commonArgs,
                                        PostInfo data,
                                        ReplyInfo commentItem,
                                        CommunicationUserInfo.Badge badgeInfo) {
        Map<String, String> map = new HashMap<>();
        if (data != null) {
            map.put("post_id", data.getPostId());
            if (data.getTmpParam("cacheData") == Boolean.TRUE) {
                // 设置是否缓存数据
                map.put("is_cached", "1");
            }
        }
        if (commentItem != null) {
            map.put("comment_id", commentItem.getMid());
            map.put("medal_owner_uid", commentItem.getUserId());
        } else if (data != null) {
            map.put("medal_owner_uid", data.getUserId());
        }
        if (badgeInfo != null) {
            map.put("medal_id", badgeInfo.getBadgeId());
            map.put("medal_name", badgeInfo.getName());
            map.put("medal_level", String.valueOf(badgeInfo.getLevel()));
        }
        if (commonArgs != null) {
            map.putAll(commonArgs);
        }
        ServiceLocator.get(EventService.class)
                .trackExpose(pageName, pageName, pageName + posTypeName, map);
    }

    /**
     * Fixed event on the "page_post" page. A null post sends an empty map.
     */
    public static void trackBottomCommunityEntryExpose(PostInfo data) {
        Map<String, String> map = new HashMap<>();
        if (data != null) {
            map.put("post_id", data.getPostId());
        }
        ServiceLocator.get(EventService.class)
                .trackExpose("page_post", "page_post", "page_post_bottom_community_entry_expose", map);
    }

    /**
     * Post-card click. A null cardConfig sends nothing, and data must be non-null. The page name
     * comes from cardConfig.getStatPage(), and the style is derived from the card's scene type.
     * commonArgs goes in before fillPostParams, so the caller's "community_style" can decide
     * "has_rescue_num", but fillPostParams then overrides the caller on shared keys such as "type"
     * and "rid".
     */
    public static void trackPostClick(PostInfo data, PostCardConfig cardConfig,
                                      Map<String, String> commonArgs, String mode) {
        if (cardConfig == null) {
            return;
        }
        EventService eventService = ServiceLocator.get(EventService.class);
        Map<String, String> map = new HashMap<>();
        TopicInfo topicInfo = data.getFirstTopic();
        if (topicInfo != null) {
            map.put("topic_id", topicInfo.getTopicId());
        }
        map.put("rid", data.getRid());
        map.put("post_id", data.getPostId());
        map.put("type", data.getType());
        map.put("picture_cnt", String.valueOf(data.getImageCount()));
        map.put("has_rescue_num", data.isShowSavedBookShortageNum() ? "1" : "0");
        map.put("rescue_num", String.valueOf(data.getSavedBookShortageNum()));
        map.put("community_style", String.valueOf(CommunityStyle.getStyle(cardConfig.getSceneType())));

        ActivityInfo activityTips = data.getActivityTips();
        // Activity fields are sent only when the post carries activity tips; "act_index" is the
        // post's show order.
        if (activityTips != null) {
            map.put("act_index", data.getShowOrd());
            map.put("act_id", activityTips.getActivityId());
        }
        // The owner type and circle level are added only when the card shows its circle and the
        // post has circle info. getOwnerType is non-empty in that case.
        if (cardConfig.isShowCircle()) {
            CircleInfo circleInfo = data.getCircleInfo();
            if (circleInfo != null) {
                map.put("post_owner_type", getOwnerType(data));

                UserLevelInfo levelInfo = circleInfo.getUserMemberInfo();
                if (levelInfo != null) {
                    map.put("circle_level", String.valueOf(levelInfo.getCurrLevel()));
                }
            }
        }
        if (commonArgs != null) {
            map.putAll(commonArgs);
        }
        fillPostParams(map, data, mode);

        String pageName = cardConfig.getStatPage();
        eventService.trackClick(pageName, pageName, pageName + "_post_clk", map);
    }

    /**
     * Comment-button click on a post card. data must be non-null. The style is put before
     * commonArgs and fillPostParams, so the "has_rescue_num" that fillPostParams computes from it
     * replaces the value set directly here.
     */
    public static void trackPostCommentClick(PostInfo data, String pageName, String fromGroup, String mode,
                                             Map<String, String> commonArgs, int cardType) {
        EventService eventService = ServiceLocator.get(EventService.class);
        Map<String, String> map = new HashMap<>();
        TopicInfo topicInfo = data.getFirstTopic();
        if (topicInfo != null) {
            map.put("topic_id", topicInfo.getTopicId());
        }
        map.put("post_id", data.getPostId());
        map.put("rid_type", "f");
        map.put("module_name", fromGroup);
        map.put("has_rescue_num", data.isShowSavedBookShortageNum() ? "1" : "0");
        map.put("rescue_num", String.valueOf(data.getSavedBookShortageNum()));
        map.put("community_style", String.valueOf(CommunityStyle.getStyle(cardType)));

        if (commonArgs != null) {
            map.putAll(commonArgs);
        }
        // 添加公共埋点参数
        fillPostParams(map, data, mode);
        eventService.trackClick(pageName, pageName, pageName + "_post_comment_clk", map);
    }

    /**
     * Exposure twin of trackPostClick. It has the same null rules, keys and merge order, and
     * appends "_post_expose" to the card's stat page.
     */
    public static void trackPostExpose(PostInfo data, PostCardConfig cardConfig,
                             Map<String, String> commonArgs, String mode) {
        if (cardConfig == null) {
            return;
        }
        EventService eventService = ServiceLocator.get(EventService.class);
        Map<String, String> map = new HashMap<>();
        TopicInfo topicInfo = data.getFirstTopic();
        if (topicInfo != null) {
            map.put("topic_id", topicInfo.getTopicId());
        }
        map.put("rid", data.getRid());
        map.put("post_id", data.getPostId());
        map.put("type", data.getType());
        map.put("picture_cnt", String.valueOf(data.getImageCount()));
        map.put("has_rescue_num", data.isShowSavedBookShortageNum() ? "1" : "0");
        map.put("rescue_num", String.valueOf(data.getSavedBookShortageNum()));

        map.put("community_style", String.valueOf(CommunityStyle.getStyle(cardConfig.getSceneType())));

        ActivityInfo activityTips = data.getActivityTips();
        if (activityTips != null) {
            map.put("act_index", data.getShowOrd());
            map.put("act_id", activityTips.getActivityId());
        }

        if (cardConfig.isShowCircle()) {
            CircleInfo circleInfo = data.getCircleInfo();
            if (circleInfo != null) {
                map.put("post_owner_type", getOwnerType(data));

                UserLevelInfo levelInfo = circleInfo.getUserMemberInfo();
                if (levelInfo != null) {
                    map.put("circle_level", String.valueOf(levelInfo.getCurrLevel()));
                }
            }
        }

        if (commonArgs != null) {
            map.putAll(commonArgs);
        }
        // 添加公共埋点参数
        fillPostParams(map, data, mode);

        String pageName = cardConfig.getStatPage();
        eventService.trackExpose(pageName, pageName, pageName + "_post_expose", map);
    }

    /**
     * Sends the numeric type as text under a caller-chosen event key, always on the "page_post"
     * page.
     */
    public static void trackPostTypeEntry(int type, String exposeKey) {
        EventService eventService = ServiceLocator.get(EventService.class);
        Map<String, String> map = new HashMap<>();
        map.put("type", type + "");
        eventService.trackExpose("page_post", "page_post", exposeKey, map);
    }
}
