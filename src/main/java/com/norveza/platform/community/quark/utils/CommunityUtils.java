/*
 * Static helpers for the community screens: they turn book titles in post text into clickable
 * spans that start a search, format post times, build the share hint with an optional guide link,
 * read feature switches from ConfigReader, and open pages by passing a route key and a parameter
 * map to RouterApi. Title styling happens only when the post_bookname_style config is 1;
 * buildBookNameSpans finds each 《title》 and hands it to buildBookNameSpan, whose click goes
 * through openBigSearch. searchBook and openBook send books to the same search route, and any
 * listener passed in hears shown, styled and click events.
 */
package com.norveza.platform.community.quark.utils;

import android.content.Context;
import app.search.highlight.SearchHighlighter;
import android.graphics.PorterDuff;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravadex.android.templates.data.Books;
import com.bravadex.android.templates.utils.TemplateTextUtils;
import com.bririlin.browser.R;
import com.norveza.platform.community.quark.circle.repository.bean.CircleInfo;
import com.norveza.platform.community.quark.circle.repository.bean.CircleSectionType;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.post.bean.TagInfo;
import com.norveza.platform.community.quark.publish.post.OpenPublishPostParams;
import com.norveza.platform.community.quark.topic.data.TopicInfo;
import com.norveza.platform.framework.api.router.RouterApi;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.widgets.DynamicDrawableSpanEx;
import com.norveza.platform.widgets.dialog.PlatformDialog;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.config3.ConfigReader;
import app.service.api.AdService;
import app.service.api.TrackerService;
import appcontext.AppContextHolder;
import locator.ServiceLocator;

public class CommunityUtils {

    /**
     * The only linkType for which buildShareHint reads a link from config; any other value gets no
     * link and keeps the plain hint.
     */
    public static final int TYPE_DEFAULT = 0;
    /**
     * Used with find(): the lazy prefix takes the text since the last match and the lazy suffix
     * matches empty, so each match ends right after one 《...》 title that holds no nested brackets.
     */
    private static final Pattern BOOK_NAME_PATTERN =
            Pattern.compile(".*?(《[^《》]+》).*?");

    // 处理书名样式
    public static CharSequence buildBookNameSpan(Context context, PostInfo postInfo, String topicId, String bookName,
                                                 String author, boolean isSearch, BookNameClickListener bookNameClickListener) {
        // When the style switch is off, only plain text is returned, and the brackets are added
        // back only in search mode.
        if (ConfigReader.getInt("post_bookname_style", 0) != 1) {
            return isSearch ? "《" + bookName + "》" : bookName;
        }
        // The added space is the character the icon span replaces, placed before the closing
        // bracket in search mode.
        String fake = isSearch ? "《" + bookName + " 》" : bookName + " ";
        SpannableString spannableString = new SpannableString(fake);
        DynamicDrawableSpanEx dynamicDrawableSpanEx = new DynamicDrawableSpanEx(context, R.drawable.topic_search_tip, 3);
        dynamicDrawableSpanEx.getDrawable().setColorFilter(context.getResources().getColor(R.color.CO15), PorterDuff.Mode.SRC_IN);
        // Example: bookName "AB" with isSearch gives "《AB 》" of length 5, so start is 3 (the
        // space); the click span below then runs from 1 to 4, covering the name and icon but not
        // the brackets.
        int start = isSearch ? fake.length() - 2 : fake.length() - 1;
        spannableString.setSpan(dynamicDrawableSpanEx, start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {

            // Belongs to this span instance, so only its first draw reports first=true to
            // onBookNameStyled.
            private boolean hasShown = false;

            @Override
            public void onClick(@NonNull View widget) {
                // The search runs only when ClickUtils.isFastClick() returns true.
                if (ClickUtils.isFastClick()) {
                    String param1 = null;
                    if (postInfo != null) {
                        // Builds "f_<postId>_<firstTopicId>_<topicId>", leaving the first-topic
                        // part empty when the post has none; with no post, param1 stays null.
                        String source = "f_" + postInfo.getPostId() + "_";
                        TopicInfo firstTopic = postInfo.getFirstTopic();
                        if (firstTopic != null) {
                            source = source + firstTopic.getTopicId();
                        }
                        param1 = source + "_" + topicId;
                    }
                    // Name and author are joined with no separator; buildBookNameSpans passes an
                    // empty author, so only the name is searched.
                    openBigSearch(bookName + author, param1, "");
                    if (bookNameClickListener != null) {
                        bookNameClickListener.onBookNameClick(bookName);
                    }
                }

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(context.getResources().getColor(R.color.CO15));
                // The icon's tint is read again on every draw, so it follows the text colour CO15.
                dynamicDrawableSpanEx.getDrawable().setColorFilter(context.getResources().getColor(R.color.CO15), PorterDuff.Mode.SRC_IN);
                if (bookNameClickListener != null) {
                    bookNameClickListener.onBookNameStyled(!hasShown, bookName);
                }
                hasShown = true;
            }
        }, isSearch ? 1 : 0, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    // 给指定时间到现在的一个格式化时间
    public static String formatRelativeTime(long timestamp) {
        // A timestamp in the future gives a negative delta and falls into the first branch.
        long now = System.currentTimeMillis();
        long deltaMs = now - timestamp;
        if (deltaMs < 1 * 60 * 1000L) {
            return "刚刚发布";
        } else if (deltaMs < 60 * 60 * 1000L) {
            long minutes = deltaMs / 60 / 1000L;
            return minutes + "分钟前";
        } else if (deltaMs < 24 * 60 * 60 * 1000L) {
            long hours = deltaMs / 60 / 60 / 1000L;
            return hours + "小时前";
        } else if (deltaMs <= 3 * 24 * 60 * 60 * 1000L) {
            long days = deltaMs / 60 / 60 / 24 / 1000L;
            return days + "天前";
        }
        java.util.Date inputDate = new java.util.Date(timestamp);
        java.util.Date currentDate = new java.util.Date(now);
        // Date.getYear compares calendar years in the default time zone; the same year prints
        // "MM-dd", otherwise "yyyy-MM-dd".
        if (inputDate.getYear() == currentDate.getYear()) {
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd", Locale.CHINA);
            return sdf.format(inputDate);
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return sdf.format(inputDate);
    }

    /**
     * 获取分享文本的重点颜色
     */
    public static CharSequence createColoredText(Context context, String text) {
        // Passes both the day and night CO13 colours to TemplateTextUtils.colorize, which picks
        // the highlight colour.
        return TemplateTextUtils.colorize(text, context.getResources().getColor(R.color.CO13), context.getResources().getColor(R.color.night_CO13));
    }

    /**
     * 构建分享区域链接
     *
     * @return 分享文案 + 板块链接
     */
    public static CharSequence buildShareHint(int linkType, LinkClickListener linkClickListener) {
        String link = null;
        if (linkType == TYPE_DEFAULT) {
            link = ConfigReader.getString("publishTextPicPostHintLinkUrl", "");
        }
        // Default text, kept as is when linkType is not TYPE_DEFAULT.
        String shareContent = isNewCommunityStyle() ? "分享兴趣 找到同好" : "分享你此刻的想法";
        boolean isLinkEmpty = TextUtils.isEmpty(link);
        if (linkType == TYPE_DEFAULT) {
            if (!isLinkEmpty) {
                // Both long texts end in a four-character label plus a trailing space; the span
                // offsets below depend on that layout.
                shareContent = isNewCommunityStyle() ? "分享兴趣 找到同好 查看发布指南 " : "小说这样分享，更容易帮助书友、拯救书荒～ 干货教程 ";
            } else {
                shareContent = isNewCommunityStyle() ? "分享兴趣 找到同好" : "分享你此刻的想法";
            }
        }
        // Copied into an effectively final local so the anonymous span can capture it.
        String finalLink = link;
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(@androidx.annotation.NonNull View widget) {
                // Clicks do nothing when there is no link or no listener.
                if (!TextUtils.isEmpty(finalLink)) {
                    if (linkClickListener != null) {
                        linkClickListener.onLinkClick(finalLink);
                    }
                }
            }

            @Override
            public void updateDrawState(@androidx.annotation.NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Reads the colour through AppContextHolder, since this method takes no Context.
                ds.setColor(AppContextHolder.getContext().getResources().getColor(R.color.CO16));
                ds.setUnderlineText(false);
            }
        };
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(shareContent);
        if (!TextUtils.isEmpty(link)) {
            // Covers the four characters before the trailing space: in "...查看发布指南 " that is 发布指南
            // (length-5 to length-1), and in "...干货教程 " it is 干货教程.
            spannableStringBuilder.setSpan(span, shareContent.length() - 5, shareContent.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableStringBuilder;
    }

    /**
     * 是否是新的社区样式
     */
    public static boolean isNewCommunityStyle() {
        // Uses the cached config value, with 1 as the default, so new style is on unless the
        // config holds some value other than 1 or 2.
        int style = ConfigReader.getCachedInt("communityStyle", 1);
        return style == 1 || style == 2;
    }

    /**
     * 如果用户被禁言，显示禁言弹窗
     */
    public static boolean showMuteDialogIfNeeded(Context context) {
        // Returns true after showing the dialog so the caller can stop the action; returns false
        // and shows nothing otherwise.
        boolean isMuted = ConfigReader.getBoolean("isCircleMuteUser", false);
        if (isMuted) {
            PlatformDialog.Builder builder = new PlatformDialog.Builder(context);
            builder.setTitle("该账号已被设置禁言");
            builder.setNegativeButton("我知道了", null);
            builder.setRequestCode(1004);
            builder.build().show();
            return true;
        }
        return false;
    }

    /**
     * 判断是否使用新评论回复流程，根据配置判断
     * @return true：新评论回复流程；false：旧评论回复流程
     */
    public static boolean isQuickCommentNewLogic() {
        // 0 为旧的逻辑  1 为新的逻辑
        return 1 == ConfigReader.getInt("quickCommentUseNewLogic", 0);
    }

    /**
     * 处理角标加载
     */
    public static void loadCornerMark(ImageView view, TopicInfo topicInfo, int maxHeight, final CornerMarkTarget target) {
        // The view is hidden at once when there is no valid mark; otherwise its size and
        // visibility are set later by CornerMarkLoadCallback when the bitmap arrives.
        if (topicInfo != null && topicInfo.isCornerMarkValid()) {
            AdService adService = ServiceLocator.getService(AdService.class);
            adService.showAd(view.getContext(), topicInfo.getCornerMark().getImgUrl(), new CornerMarkLoadCallback(view, target, maxHeight));
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public static void openProfileWithHiddenActions() {
        // Flags read by the user_profile route to hide the logout, account-switch and log-off
        // actions.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("hideLogout", true);
        hashMap.put("hideChangeAccount", true);
        hashMap.put("hideLogoff", true);
        RouterApi routerApi = ServiceLocator.getApi(RouterApi.class);
        routerApi.route("user_profile", hashMap);
    }


    public static void openBigSearch(String keyword, String param1, String from) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("query", keyword);
        // An empty or null from falls back to the post source key.
        data.put("from", TextUtils.isEmpty(from) ? "kkframenew_novel_post" : from);
        data.put("bind_source", param1);
        data.put("qi", "111");
        RouterApi routerApi = ServiceLocator.getApi(RouterApi.class);
        // The toast is shown only when the router reports that it handled the route.
        if (routerApi.route("big_search", data)) {
            ServiceLocator.getService(AdService.class).showToast("为您发起全网搜索");
        }
    }

    public static void openCircleDetail(int bookType, String bookId,
                                        @CircleSectionType int section) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("bookType", bookType);
        data.put("bookId", bookId);
        data.put("section", section);
        RouterApi routerApi = ServiceLocator.getApi(RouterApi.class);
        routerApi.route("circle_detail", data);
    }

    public static void openCircleDetailById(String circleId) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("circleId", circleId);
        // Always opens section 1, unlike openCircleDetail, which takes the section from its
        // caller.
        data.put("section", 1);
        RouterApi routerApi = ServiceLocator.getApi(RouterApi.class);
        routerApi.route("circle_detail", data);
    }

    public static void openCircleTab(String recoParams) {
        HashMap<String, Object> data = new HashMap<>();
        // The key is left out of the map when there are no reco params.
        if (!TextUtils.isEmpty(recoParams)) {
            data.put("circleRecoParams", recoParams);
        }
        RouterApi routerApi = ServiceLocator.getApi(RouterApi.class);
        routerApi.route("circle_tab", data);
    }

    /**
     * 打开圈子主题管理页面
     */
    public static void openCircleTopicManager(@NonNull String circleId, @NonNull String circleName) {
        // Despite the @NonNull hints, empty or null values return silently without routing.
        if (TextUtils.isEmpty(circleId) || TextUtils.isEmpty(circleName)) return;//数据参数校验

        HashMap<String, Object> data = new HashMap<>();
        data.put("circleId", circleId);
        data.put("circleName", circleName);
        RouterApi routerApi = ServiceLocator.getApi(RouterApi.class);
        routerApi.route("circle_topic_manager", data);

    }

    public static void openCommentInput(Map<String, Object> params) {
        // A null or empty map is never routed.
        if (params != null && !params.isEmpty()) {
            RouterApi routerApi = ServiceLocator.getApi(RouterApi.class);
            routerApi.route("open_comment_input", params);
        }
    }

    public static void openTagDetail(String tagId, String tagName) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("tagId", tagId);
        data.put("tagName", tagName);
        RouterApi routerApi = ServiceLocator.getApi(RouterApi.class);
        routerApi.route("tag_detail", data);
    }

    public static void openEditPost(PostInfo postInfo) {
        if (postInfo != null) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("postId", postInfo.getPostId());
            RouterApi routerApi = ServiceLocator.getApi(RouterApi.class);
            routerApi.route("edit_post", data);
        }
    }

    public static void openCreatePost(@NonNull String from, int type, int postType,
                                      @Nullable TopicInfo topicInfo, @Nullable CircleInfo circleInfo,
                                      boolean fromCircleTopic,
                                      List<Books> bookList, List<TagInfo> tags) {
        try {
            OpenPublishPostParams.Builder builder = new OpenPublishPostParams.Builder();
            builder.setType(type);
            // -1 means no post type was given, so the builder's own default is kept.
            if (postType != -1) {
                builder.setPostType(postType);
            }
            builder.setFrom(from);
            builder.setBookList(bookList);
            if (topicInfo != null) {
                builder.setTopicId(topicInfo.getTopicId());
                builder.setTopicTitle(topicInfo.getTopicTitle());
                builder.setTopicInfo(topicInfo);
                // Marks the topic as inside the circle only when both are given and their circle
                // ids match; TextUtils.equals also treats two null ids as equal.
                if (circleInfo != null) {
                    String topicCircleId = topicInfo.getCircleId();
                    String circleId = circleInfo.getCircleId();
                    if (TextUtils.equals(topicCircleId, circleId)) {
                        builder.setTopicInCircle(true);
                    }
                }
            }
            if (circleInfo != null) {
                builder.setCircleId(circleInfo.getCircleId());
                builder.setCircleName(circleInfo.getName());
                builder.setSections(circleInfo.getSectionList());
                builder.setCircleTopic(fromCircleTopic);
            }
            builder.setTags(tags);
            RouterApi api = ServiceLocator.getApi(RouterApi.class);
            // The built params object is the route payload; any exception thrown while building or
            // routing is caught and dropped, so the call then does nothing.
            api.route("create_post", builder.build());
        } catch (Exception e) {
        }

    }

    public static void openBook(@NonNull Books book) {
        boolean isBookOnShelf = book.isBookOnShelf();
        if (isBookOnShelf) {
            // 如果书在书架上，走常规阅读流程
            TrackerService trackerService = ServiceLocator.getService(TrackerService.class);
            String scheme = book.getScheme();
            if (!TextUtils.isEmpty(scheme)) {
                // Books on the shelf with a scheme pass only that scheme to the tracker; the rest
                // log a read_book event with the book's map.
                trackerService.hasKey(scheme);
            } else {
                HashMap<String, Object> hashMap = book.toHashMap();
                // Adds "community" as the source only when the book's map has none of its own.
                if (hashMap != null && !hashMap.containsKey("from")) {
                    hashMap.put("from", "community");
                }
                trackerService.logEvent("read_book", hashMap);
            }
        } else {
            // Books not on the shelf go to searchBook with no post, topic or source.
            searchBook(book, null, null, "");
        }

    }

    public static void openTopicDetail(@NonNull TopicInfo topicInfo) {
        String topicId = topicInfo.getTopicId();
        String topicTitle = topicInfo.getTopicTitle();
        HashMap<String, Object> data = new HashMap<>();
        data.put("topicId", topicId);
        data.put("topicName", topicTitle);
        // The postId is always empty when a topic is opened from here.
        data.put("postId", "");
        if (!TextUtils.isEmpty("")) {
            data.put("refer", "");
        }
        RouterApi api = ServiceLocator.getApi(RouterApi.class);
        api.route("topic_detail", data);
    }

    public static void openUserCenter(String userId, String userQuarkId) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("userId", userId);
        // userQuarkId is sent only when it is non-empty, while userId is always put in the map.
        if (!TextUtils.isEmpty(userQuarkId)) {
            data.put("userQuarkId", userQuarkId);
        }
        RouterApi routerApi = ServiceLocator.getApi(RouterApi.class);
        routerApi.route("user_center", data);
    }

    /**
     * Strips the search's <em> tags from text and colours what they marked in CO13, the colour
     * post text uses for search hits.
     */
    public static CharSequence highlightKeyword(Context context, String text) {
        return SearchHighlighter.highlight(text, context.getResources().getColor(R.color.CO13));
    }

    /**
     * 给书名增加样式
     */
    public static CharSequence buildBookNameSpans(Context context, PostInfo postInfo, String topicId, String text, BookNameClickListener bookNameClickListener) {
        // The same switch as buildBookNameSpan; when it is off, the text comes back unchanged.
        if (ConfigReader.getInt("post_bookname_style", 0) != 1) {
            return text;
        }
        if (!TextUtils.isEmpty(text)) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            // Lines are matched one at a time, so a title that spans a line break is not matched;
            // String.split drops trailing empty strings, so newlines at the very end of text are
            // not restored.
            String[] split = text.split("\n");
            for (int i = 0; i < split.length; i++) {
                String element = split[i];
                final Matcher matcher = BOOK_NAME_PATTERN.matcher(element);
                int lastEnd = 0;
                while (matcher.find()) {
                    String group = matcher.group(1);
                    // Appends the text between the previous match and the opening bracket.
                    // Example: "看《AB》和《CD》吧" gives matches "看《AB》" and "和《CD》", then "吧" is
                    // appended after the loop.
                    spannableStringBuilder.append(element.substring(matcher.start(0), matcher.start(1)));
                    if (group != null) {
                        if (bookNameClickListener != null) {
                            // Fired once for each title found, before its span is built.
                            bookNameClickListener.onBookNameShown();
                        }
                        // Strips the brackets and passes isSearch=true, so buildBookNameSpan adds
                        // them back around the name and icon.
                        spannableStringBuilder.append(buildBookNameSpan(context, postInfo, topicId, group.substring(1, group.length() - 1), "", true, bookNameClickListener));
                    }
                    lastEnd = matcher.end();
                }
                spannableStringBuilder.append(element.substring(lastEnd));
                if (i < split.length - 1) {
                    spannableStringBuilder.append("\n"); // 添加换行符以保持原始格式
                }
            }
            return spannableStringBuilder;
        }
        return text;
    }

    /**
     * Receives events from the title spans: onBookNameShown for each title found, onBookNameStyled
     * on each draw, and onBookNameClick when a click starts a search.
     */
    public interface BookNameClickListener {
        void onBookNameClick(String bookName);

        void onBookNameShown();

        void onBookNameStyled(boolean first,String bookName);
    }

    /**
     * Empty marker type; CornerMarkLoadCallback casts any non-null target to
     * TopicTopClickListener.
     */
    public interface CornerMarkTarget {

    }

    public static void searchBook(@NonNull Books book, PostInfo postInfo, TopicInfo topicInfo, String from) {
        // 如果书没在书架上，走搜索流程
        boolean isAddAuthorWhenCommunitySearchBook = ConfigReader.getBoolean("isAddAuthorWhenCommunitySearchBook", false);
        String bookName = book.getBookName();
        // Books without a name are never searched.
        if (TextUtils.isEmpty(bookName)) {
            return;
        }
        String authorName = book.getAuthorName();
        // Example: name "AB", author "C" and the switch on give "AB C", then the next step makes
        // it "AB C 小说"; the author is skipped when the name already contains it.
        if (isAddAuthorWhenCommunitySearchBook && (!TextUtils.isEmpty(authorName)) && !bookName.contains(authorName)) {
            // 按配置加上作者名进行搜索跳转
            bookName = bookName + " " + authorName;
        }
        if (null != bookName && !bookName.contains("小说")) {
            // 默认加上小说进行搜索
            bookName = bookName + " 小说";
        }
        // Builds "f_<postId>_<topicId>_bookcard", with missing parts left empty, so no post and no
        // topic give "f___bookcard".
        String param1 = "f_";
        if (postInfo != null) {
            param1 = param1 + postInfo.getPostId();
        }
        param1 = param1 + "_";
        if (topicInfo != null) {
            param1 = param1 + topicInfo.getTopicId();
        }
        param1 = param1 + "_bookcard";
        openBigSearch(bookName, param1, from);
    }

    public static String collapseBlankLines(String input) {
        if (TextUtils.isEmpty(input)) {
            return input;
        }
        // The loop is needed because replaceAll does not rescan its own output: "a\n\n\nb" becomes
        // "a\n\nb" after one pass and "a\nb" after the second.
        while (input.contains("\n\n")) {
            input = input.replaceAll("\n\n", "\n");
        }
        return input;
    }

    /**
     * Called with the configured link URL when the share hint's link is clicked.
     */
    public interface LinkClickListener {
        void onLinkClick(String url);
    }
}
