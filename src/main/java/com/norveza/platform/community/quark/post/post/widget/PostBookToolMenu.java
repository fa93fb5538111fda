/*
 * Static helpers for a tap on a book inside a community post or topic. reportPostBookExpose
 * filters the post, adds rescue fields to the caller's params, hands off to showBookMenu and then
 * logs a click carrying book and post details. showBookMenu either opens the book, starts a
 * search, or builds a popup with copy, search, read and report items placed beside the anchor
 * view. Each popup item acts only when ClickThrottle.isFastClick() returns true: it dismisses the
 * window, performs its action and logs a click, and copy, search and read also notify a non-null
 * BookActionCallback.
 */
package com.norveza.platform.community.quark.post.post.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import app.service.api.AdService;
import app.service.api.EventService;
import app.community.style.CommunityStyle;
import app.community.style.PostTrackUtils;
import app.config3.ConfigReader;
import com.bravadex.android.templates.data.Books;
import com.bririlin.browser.R;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.post.post.PostActionMenu;
import com.norveza.platform.community.quark.topic.data.TopicInfo;
import com.norveza.platform.community.quark.utils.CommunityUtils;
import com.norveza.platform.framework.util.ClickThrottle;
import com.norveza.platform.framework.util.ClipboardHelper;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;

import java.util.HashMap;
import java.util.Map;

import locator.ServiceLocator;

public class PostBookToolMenu {

    /**
     * Copies the book name to the clipboard, shows a toast, logs post_book_tool_copy_clk and
     * notifies the callback. All of it, including dismissing the popup, happens only when
     * ClickThrottle.isFastClick() returns true; otherwise the tap is ignored and the popup stays
     * open.
     */
    public static void copyBookName(PopupWindow window, Context context, Books bookItem, String page,
                                    PostInfo postInfo, TopicInfo topicInfo, BookActionCallback callback, View view) {
        if (ClickThrottle.isFastClick()) {
            window.dismiss();
            ClipboardHelper.create(context).copyText(bookItem.getBookName());
            ServiceLocator.get(AdService.class).showToast("复制成功");
            trackClick(page, "post_book_tool_copy_clk", bookItem, postInfo, topicInfo);
            if (callback != null) {
                callback.onCopyClick(bookItem);
            }
        }
    }

    /**
     * Report action shared with ReportClickListener: behind the same ClickThrottle check it
     * dismisses the popup, passes the report to PostActionMenu.reportPost with a null last
     * argument, then logs post_book_tool_jubao_clk. The two boolean flags come from showBookMenu's
     * pageFrom mapping.
     */
    public static void reportPost(PopupWindow window, Context context, Map params, String page, PostInfo postInfo,
                                  boolean isTypeOneOrTwo, boolean isTypeThree, Books bookItem, TopicInfo topicInfo,
                                  View view) {
        if (ClickThrottle.isFastClick()) {
            window.dismiss();
            PostActionMenu.reportPost(context, params, page, postInfo, isTypeOneOrTwo, isTypeThree, null);
            trackClick(page, "post_book_tool_jubao_clk", bookItem, postInfo, topicInfo);
        }
    }

    /**
     * Logs a click with page as both of EventService's first two arguments; bookItem must not be
     * null because its id and name are always read, while post_id and topic_id are added only when
     * post and topic are non-null.
     */
    private static void trackClick(String page, String clickEvent,
                                   @NonNull Books bookItem, PostInfo postInfo, TopicInfo topicInfo) {
        Map<String, String> args = new HashMap<>();
        if (postInfo != null) {
            args.put("post_id", postInfo.getPostId());
        }
        if (topicInfo != null) {
            args.put("topic_id", topicInfo.getTopicId());
        }
        args.put("book_id", bookItem.getBookId());
        args.put("book_name", bookItem.getBookName());
        EventService eventService = ServiceLocator.get(EventService.class);
        eventService.trackClick(page, page, clickEvent, args);
    }

    /**
     * Builds the same argument map as trackClick but sends it as an exposure whose event name
     * joins page and event with an underscore, so page_post with post_book_tool_expose becomes
     * page_post_post_book_tool_expose.
     */
    private static void trackExpose(String page, String exposeEvent, @NonNull Books bookItem, PostInfo postInfo, TopicInfo topicInfo) {
        Map<String, String> args = new HashMap<>();
        if (postInfo != null) {
            args.put("post_id", postInfo.getPostId());
        }
        if (topicInfo != null) {
            args.put("topic_id", topicInfo.getTopicId());
        }
        args.put("book_id", bookItem.getBookId());
        args.put("book_name", bookItem.getBookName());
        EventService eventService = ServiceLocator.get(EventService.class);
        eventService.trackExposure(page, page, page + "_" + exposeEvent, args);
    }

    /**
     * Picks one of three paths. A post of type 6 with a Norveza book opens the book. If
     * searchCommunityBookDirect is on (the default), the book is read or searched without a popup.
     * Otherwise the popup menu is built and shown above or below the anchor.
     */
    public static void showBookMenu(@NonNull View anchor,
                                    @NonNull Books bookItem,
                                    PostInfo postInfo, TopicInfo topicInfo,
                                    String page, int pageFrom, Map<String, String> params,
                                    BookActionCallback callback) {
        // A null postInfo makes this false before getTypeInt is called, so a book shown without a
        // post never takes the type-6 shortcut, even if it is a Norveza book.
        boolean isBookFromPost6 = bookItem.isNorvezaBook() && (postInfo != null) && (postInfo.getTypeInt() == 6);
        if (isBookFromPost6) {
            CommunityUtils.openBook(bookItem);
            if (callback != null) {
                callback.onDirectRead(bookItem);
            }
        } else if (ConfigReader.getBoolean("searchCommunityBookDirect", true)) {
            // Direct read needs both a Norveza book and clickTopicBookToRead, which defaults to
            // false. Every other case goes to search.
            if (bookItem.isNorvezaBook() && ConfigReader.getBoolean("clickTopicBookToRead", false)) {
                CommunityUtils.openBook(bookItem);
                if (callback != null) {
                    callback.onDirectRead(bookItem);
                }
            } else {
                CommunityUtils.searchBook(bookItem, postInfo, topicInfo, "");
                if (callback != null) {
                    callback.onDirectSearch(bookItem);
                }
            }
        } else {
            // pageFrom 1 or 2 sets isTypeOneOrTwo and 3 sets isTypeThree; any other value leaves
            // both false. Both are only forwarded to PostActionMenu.reportPost.
            boolean isTypeOneOrTwo = pageFrom == 2 || pageFrom == 1;
            boolean isTypeThree = pageFrom == 3;

            Context context = anchor.getContext();
            PopupWindow window = new PopupWindow(context);

            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.qk_community_book_pop_menu_window, null);

            View contentLayout = view.findViewById(R.id.content_layout);

            // All four corners of the content background are rounded by 8dp converted to pixels
            // for the device density.
            int radius = DensityUtils.dp2px(context, 8f);
            contentLayout.setBackground(SkinHelper.createRoundRectDrawable(
                    0xF23A3D48,
                    radius, radius, radius, radius)
            );
            ImageView topArrow = view.findViewById(R.id.top_arrow);
            ImageView bottomArrow = view.findViewById(R.id.bottom_arrow);

            View reportTv = view.findViewById(R.id.report);
            View detailTv = view.findViewById(R.id.detail);
            // Report is hidden without a post, hidden when isSelf() is true, and shown otherwise;
            // the detail item is set GONE on every branch.
            if (postInfo == null) {
                reportTv.setVisibility(View.GONE);
                detailTv.setVisibility(View.GONE);
            } else if (TextUtils.equals("page_post", page)) {
                detailTv.setVisibility(View.GONE);
                if (!postInfo.isSelf()) {
                    reportTv.setVisibility(View.VISIBLE);
                    reportTv.setOnClickListener(v -> {
                        if (ClickThrottle.isFastClick()) {
                            window.dismiss();
                            PostActionMenu.reportPost(context, params, page, postInfo, isTypeOneOrTwo, isTypeThree, null);

                            trackClick(page, "post_book_tool_jubao_clk", bookItem, postInfo, topicInfo);
                        }
                    });
                } else {
                    reportTv.setVisibility(View.GONE);
                }
            } else {
                detailTv.setVisibility(View.GONE);
                if (!postInfo.isSelf()) {
                    reportTv.setVisibility(View.VISIBLE);
                    reportTv.setOnClickListener(new ReportClickListener(window, context, params, page,
                            postInfo, isTypeOneOrTwo, isTypeThree, bookItem, topicInfo));
                } else {
                    reportTv.setVisibility(View.GONE);
                }
            }

            View copyTv = view.findViewById(R.id.copy);
            copyTv.setOnClickListener(v -> copyBookName(window, context, bookItem, page, postInfo, topicInfo, callback, v));

            View vLineSearch = view.findViewById(R.id.v_line_search);
            View searchTv = view.findViewById(R.id.search);
            searchTv.setOnClickListener(v -> {
                if (ClickThrottle.isFastClick()) {
                    window.dismiss();
                    CommunityUtils.searchBook(bookItem, postInfo, topicInfo, "");

                    trackClick(page, "post_book_tool_search_clk", bookItem, postInfo, topicInfo);
                    if (callback != null) {
                        callback.onSearchClick(bookItem);
                    }
                }
            });

            View vLineRead = view.findViewById(R.id.v_line_read);
            View readTv = view.findViewById(R.id.read);

            // For a Norveza book, search shrinks to 42dp with no right margin and its divider is
            // hidden, which makes room for the read item. Otherwise read is hidden and search is
            // 48dp with an 11dp right margin.
            if (bookItem.isNorvezaBook()) {
                // The params are cast to LinearLayout.LayoutParams, so any other params type would
                // throw ClassCastException; null params only skip the resize, and the divider is
                // still hidden.
                vLineSearch.setVisibility(View.GONE);
                LinearLayout.LayoutParams searchParam = (LinearLayout.LayoutParams) searchTv.getLayoutParams();
                if (searchParam != null) {
                    searchParam.width = DensityUtils.dp2px(context, 42f);
                    searchParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    searchParam.rightMargin = 0;
                    searchTv.setLayoutParams(searchParam);
                }

                vLineRead.setVisibility(View.VISIBLE);
                readTv.setVisibility(View.VISIBLE);
                readTv.setOnClickListener(v -> {
                    if (ClickThrottle.isFastClick()) {
                        window.dismiss();
                        CommunityUtils.openBook(bookItem);
                        trackClick(page, "post_book_tool_read_clk", bookItem, postInfo, topicInfo);
                        if (callback != null) {
                            callback.onReadClick(bookItem);
                        }
                    }
                });
                // The read-item exposure is logged while the menu is built, before the window is
                // shown, and only for Norveza books.
                trackExpose(page, "post_book_tool_read_expose", bookItem, postInfo, topicInfo);
            } else {
                vLineRead.setVisibility(View.GONE);
                readTv.setVisibility(View.GONE);
                vLineSearch.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams searchParam = (LinearLayout.LayoutParams) searchTv.getLayoutParams();
                if (searchParam != null) {
                    searchParam.width = DensityUtils.dp2px(context, 48f);
                    searchParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    searchParam.rightMargin = DensityUtils.dp2px(context, 11f);
                    searchTv.setLayoutParams(searchParam);
                }
            }

            window.setContentView(view);
            window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(null);
            window.setFocusable(true);

            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            // Measures the unattached content with no size limits, so its natural width and height
            // are known before the window is shown.
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int width = view.getMeasuredWidth();
            // Height counts the content plus one arrow, because only one of the two arrows stays
            // visible once the popup is placed.
            int height = contentLayout.getMeasuredHeight() + bottomArrow.getMeasuredHeight();

            int marginHor = DensityUtils.dp2px(context, 12f);

            // Center the popup over the anchor, kept within the horizontal screen margins.
            int x = location[0] - (width - anchor.getWidth()) / 2;
            // Worked example: anchor at x 300 and 100px wide with a 200px popup gives x = 300 -
            // (200 - 100) / 2 = 250; a value left of the 12dp margin snaps to it, and one past
            // screen width minus popup width minus margin snaps back to that limit.
            if (x < marginHor) {
                x = marginHor;
            } else {
                if (x > context.getResources().getDisplayMetrics().widthPixels - width - marginHor) {
                    x = context.getResources().getDisplayMetrics().widthPixels - width - marginHor;
                }
            }
            Rect visible = new Rect();
            anchor.getGlobalVisibleRect(visible);
            int y;
            View showView = topArrow;

            // Show above the anchor when there is room, otherwise below it.
            y = location[1] - height - DensityUtils.dp2px(context, 4f);
            // The popup falls back to 4dp below the anchor's bottom edge when the above position
            // would start within the status bar height or location[1] is less than visible.top;
            // the top arrow is kept in that case.
            if (location[1] < visible.top || y < DensityUtils.getStatusBarHeight(context)) {
                y = location[1] + anchor.getHeight() + DensityUtils.dp2px(context, 4f);
                bottomArrow.setVisibility(View.GONE);
                showView = topArrow;
            } else {
                topArrow.setVisibility(View.GONE);
                showView = bottomArrow;
            }
            showView.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams arrParams = (ViewGroup.MarginLayoutParams) showView.getLayoutParams();
            // The arrow's left margin lines it up under the anchor's middle, measured from the
            // popup's left edge; with the numbers above and a 20px arrow, 300 - 250 + (100 - 20) /
            // 2 = 90. The bottom arrow's measured width is used for either arrow.
            int arrowOffset = location[0] - x + (anchor.getWidth() - bottomArrow.getMeasuredWidth()) / 2;

            int margin = DensityUtils.dp2px(context, 8f);
            // Clamps the arrow to at least 8dp inside either edge of the popup, so it stays off
            // the rounded corners.
            if (arrowOffset < margin) {
                arrowOffset = margin;
            } else if (arrowOffset > width - margin - bottomArrow.getMeasuredWidth()) {
                arrowOffset = width - margin - bottomArrow.getMeasuredWidth();
            }
            arrParams.leftMargin = arrowOffset;
            window.showAtLocation(anchor, Gravity.TOP | Gravity.START, x, y);

            // The menu exposure is logged only on the popup path, never for a direct open or a
            // direct search.
            trackExpose(page, "post_book_tool_expose", bookItem, postInfo, topicInfo);
        }
    }

    /**
     * Entry point for a book tap in a post, used by MultiBookClickListener with post_book_clk: it
     * routes through showBookMenu and then logs clickEvent as a click, not an exposure, under
     * page.
     */
    public static void reportPostBookExpose(View view, PostInfo postInfo, Books book, String source, String page,
                                            String queueName, String clickEvent, Map<String, String> params, int pageFrom,
                                            BookActionCallback callback) {
        // Without both a post and a book nothing happens: neither the menu nor the log.
        if (postInfo == null || book == null) {
            return;
        }
        // Another user's post with status 3 or -1 is ignored entirely; when isSelf() is true the
        // post passes whatever its status.
        if (!postInfo.isSelf() && (postInfo.getStatus() == 3 || postInfo.getStatus() == -1)) {
            return;
        }
        // Writes into the caller's map before showBookMenu, so the rescue fields reach the report
        // path and the logged args; has_rescue_num is 1 or 0 and rescue_num is the count as a
        // string.
        if (params != null) {
            params.put("has_rescue_num", postInfo.isShowSavedBookShortageNum() ? "1" : "0");
            params.put("rescue_num", String.valueOf(postInfo.getSavedBookShortageNum()));
        }
        // The post's first topic, possibly null, serves as topicInfo; the book may be opened,
        // searched or shown in the popup before the click is logged.
        PostBookToolMenu.showBookMenu(view, book, postInfo, postInfo.getFirstTopic(), page, pageFrom, params, callback);
        EventService eventService = ServiceLocator.get(EventService.class);
        Map<String, String> args = new HashMap<>();
        TopicInfo topic = postInfo.getFirstTopic();
        if (topic != null) {
            args.put("topic_id", topic.getTopicId());
        }
        args.put("post_id", postInfo.getPostId());
        args.put("book_id", book.getBookId());
        args.put("book_name", book.getBookName());
        args.put("book_type", book.isNorvezaBook() ? "banquan" : "web");
        args.put("rid_type", "f");
        args.put("rid", book.getRid());
        args.put("post_type", String.valueOf(postInfo.getPostType()));
        args.put("post_book_num", String.valueOf(postInfo.getBookNum()));
        args.put("post_desc_word", String.valueOf(postInfo.getContent()));
        args.put("module_name", queueName);
        args.put("community_style", String.valueOf(CommunityStyle.getStyle(pageFrom)));
        // Caller params are merged last, so any key they share with the fields above replaces the
        // built value.
        if (params != null) {
            args.putAll(params);
        }
        // fillPostParams receives the merged map and source, which MultiBookClickListener fills
        // with headerOwner.
        PostTrackUtils.fillPostParams(args, postInfo, source);
        eventService.trackClick(page, page, clickEvent, args);
    }
}
