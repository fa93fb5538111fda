/*
 * Turns action codes and named targets from the bridge layer into navigation. handleNovelAction
 * maps numeric actions to the reader, audiobook, bookshelf or search. routeTo looks a target up in
 * routeTable, which the static initializer fills once, and then does one of three things: builds a
 * "novel" native URL for DeeplinkRouter, runs a MapCallback entry, or falls back to opening a
 * titled page. The nested route classes are the MapCallback entries; they start a search, load a
 * web book, or clear novel windows off the current stack.
 */
package app.bridge.js;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.application.novel.controllers.NovelDispatchManager;
import com.uc.application.novel.framework.AbsNovelWindow;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.domain.NovelReadingProgress;
import com.uc.application.novel.model.manager.QuavaNexManager;
import com.uc.application.novel.views.AbstractNovelWindow;
import com.alrivik.feature.readingcenter.DorriTiaPage;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.base.environment.windowmanager.WindowStack;
import com.ucweb.common.util.msg.MessageDef;

import lifecycle.DataMap;
import mapcallback.MapCallback;
import app.request.DeeplinkRouter;
import search2.SearchEntry;
import app.search.url.SearchUrlBuilder;
import app.rallelia.ResourcePrefetcher;
import messaging.MessageBus;
import cms.CmsConfig;
import app.service.api.TrackerService;
import locator.ServiceLocator;
import app.route.ShortStoryHelper;
import pageroute.CircleManagerRoute;
import pageroute.CircleSignRoute;
import pageroute.HotPostListRoute;
import pageroute.MedalDetailRoute;
import pageroute.MyMessageRoute;
import pageroute.UserProfileRoute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NovelRouter {
    /**
     * Maps a target name to a page-name String, which becomes the native URL path, to a
     * MapCallback that is run in place, or to another object. The map is private and only the
     * static initializer writes to it.
     */
    private final static Map<String, Object> routeTable = new HashMap<>();

    /**
     * Returns true when the action is handled. Action 1 opens the reader, or the audiobook when
     * openAudio is true; it needs non-null args and modifies them. Action 3 opens the bookshelf
     * and action 4 starts a search. Any other action returns false.
     */
    public static boolean handleNovelAction(int action, HashMap<String, Object> args) {
        if (action == 1) {
            if (args == null) {
                return false;
            }

            Object openAudio = args.get("openAudio");
            String nativeURL;
            // Only a real Boolean true selects the audiobook path. A missing key, or a String such
            // as "true", opens the reader instead.
            boolean open = openAudio instanceof Boolean ? (boolean) openAudio : false;
            if (open) {
                // String.valueOf turns a missing bookId into the string "null", and that value is
                // also used for the progress lookup. sqNovelId copies sourceBookId and novelType
                // is fixed at 4.
                String fixedId = String.valueOf(args.get("bookId"));
                args.put("novelId", fixedId);
                args.put("sqNovelId", args.get("sourceBookId"));
                args.put("novelType", 4);
                // 获取有声书的阅读进度
                QuavaNex bookForUser = QuavaNexManager.getInstance().getBookForUser(fixedId);
                // Resume data is added only when the user has a stored book with a last reading
                // chapter. Otherwise the audiobook URL has no chapterId, offset or offsetType.
                if (bookForUser != null) {
                    NovelReadingProgress readingProgress = bookForUser.getLastReadingChapter();
                    if (readingProgress != null) {
                        args.put("chapterId", readingProgress.getSourceChapterId());
                        args.put("offset", readingProgress.getReadingIndex());
                        args.put("offsetType", 1);
                    }
                }
                nativeURL = ((DeeplinkRouter) DeeplinkRouter.getInstance()).buildNativeUrl("novel", "audiobook", args);
            } else {
                nativeURL = ((DeeplinkRouter) DeeplinkRouter.getInstance()).buildNativeUrl("novel", "open_reader", args);
            }
            ((DeeplinkRouter) DeeplinkRouter.getInstance()).handle(nativeURL);

            return true;
        } else if (action == 3) {
            String nativeURL = ((DeeplinkRouter) DeeplinkRouter.getInstance()).buildNativeUrl("novel", "bookshelf", null);
            ((DeeplinkRouter) DeeplinkRouter.getInstance()).handle(nativeURL);
            return true;
        } else if (action == 4) {
            // A null args map or a missing query searches with an empty string; any other value is
            // used through toString().
            String query = "";
            if (args != null && args.get("query") != null) {
                query = args.get("query").toString();
            }
            SearchEntry.startSearch(query);
            return true;
        }

        return false;
    }

    /**
     * Example: "book_shelf" maps to "bookshelf", so a novel native URL for that page is built from
     * data, handled, and true is returned. MapCallback entries receive data directly and also
     * return true. Targets with no entry fall back to openPageWithTitle with a DataMap copy of
     * data and return false, and so does "shortstory", whose entry is a Class and is neither kind.
     * So false means the fallback was taken, not that routing failed.
     */
    public static boolean routeTo(@NonNull String target, @Nullable Map<String, Object> data) {
        Object route = routeTable.get(target);

        if (route instanceof String) {
            String nativeURL = ((DeeplinkRouter) DeeplinkRouter.getInstance()).buildNativeUrl("novel", (String) route, data);
            ((DeeplinkRouter) DeeplinkRouter.getInstance()).handle(nativeURL);
            return true;
        }

        if (route instanceof MapCallback) {
            ((MapCallback) route).onData(data);
            return true;
        }

        DataMap map = new DataMap();
        map.putAll(data);
        com.uc.application.novel.framework.router.NovelRouter.openPageWithTitle(target, map);

        return false;
    }

    static {
        // Each entry decides which routeTo branch a target takes. Some keys differ from their URL
        // path, e.g. read_book goes to open_reader and book_history goes to bookhostory.
        routeTable.put("big_search", new SearchRoute());
        routeTable.put("open_webbook", new OpenWebBookRoute());
        routeTable.put("book_shelf_singletask", new BookShelfRoute());
        routeTable.put("community", "community");
        routeTable.put("book_in_text", "book_in_text");
        routeTable.put("read_book", "open_reader");
        routeTable.put("book_shelf", "bookshelf");
        routeTable.put("clouddrive_book_shelf", "clouddrive_bookshelf");
        routeTable.put("book_history", "bookhostory");
        routeTable.put("create_topic", "create_topic");
        routeTable.put("post_history", "post_history");
        routeTable.put("circle_topic_manager", "circle_topic_manager");
        routeTable.put("audiobook", "audiobook");
        routeTable.put("aipark", "aipark");
        routeTable.put("comic_video_tab", "comic_video_tab");
        routeTable.put("shortstory", ShortStoryHelper.class);

        routeTable.put("my_message", new MyMessageRoute());
        routeTable.put("circle_manager_url", new CircleManagerRoute());
        routeTable.put("circle_sign_url", new CircleSignRoute());
        routeTable.put("user_profile", new UserProfileRoute());
        routeTable.put("hot_post_list", new HotPostListRoute());
        routeTable.put("medal_detail", new MedalDetailRoute());
    }

    /**
     * Starts a search from a map holding query, an optional from, and extra parameters. A null map
     * or an empty query does nothing.
     */
    public static class SearchRoute implements MapCallback {
        @Override
        public void onData(Map<String, Object> map) {
            if (map == null) {
                return;
            }

            String query = "";
            if (map.get("query") != null) {
                // query, and later from, are removed from the caller's map, so only the remaining
                // entries are forwarded as extra parameters.
                query = map.remove("query").toString();
            }

            if (TextUtils.isEmpty(query)) {
                return;
            }

            if (map.get("from") != null) {
                String from = map.remove("from").toString();
                SearchUrlBuilder.getInstance().setFrom(from);
            }

            // Null or empty values are skipped. Example: {query: "abc", from: "x", tag: "1",
            // empty: ""} sets from to "x", adds only tag=1, and searches for "abc".
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                String value = entry.getValue() == null ? null : entry.getValue().toString();
                if (!TextUtils.isEmpty(value)) {
                    SearchUrlBuilder.getInstance().putExtraParam(entry.getKey(), value);
                }
            }
            WebWindowParams params = new WebWindowParams();
            params.loadFromWhere = WebWindowParams.LOAD_FROM_SOURCE_03;
            params.scene = query;
            params.pageType = 1;
            // The page is prefetched with the same params before the search-click message is sent.
            ResourcePrefetcher.prefetch(params);
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SEARCH_PAGE_CLICK_SEARCH, 0, 0, params);
        }
    }

    /**
     * Opens a web book window from the url, from and searchText values. LOAD_URL is sent only if a
     * tab id or a scene was set.
     */
    public static class OpenWebBookRoute implements MapCallback {
        @Override
        public void onData(Map<String, Object> map) {
            if (map == null) {
                return;
            }

            WebWindowParams params = new WebWindowParams();
            // This CMS switch defaults to true and keeps the window unfinished and pinned; when it
            // is off, isFinished is set to true.
            if (CmsConfig.getBoolean("cms_web_novel_open_with_new_window_v2", true)) {
                params.isFinished = false;
                params.isPinned = true;
            } else {
                params.isFinished = true;
            }

            Object url = map.get("url");
            Object from = map.get("from");
            Object query = map.get("searchText");
            // A missing or non-String from sets neither tabId nor scene, so nothing is sent. from
            // "bookshelf" uses a non-empty String url as the tabId. Any other from uses a String
            // searchText as the scene; e.g. from "search" with searchText "abc" loads scene "abc".
            if (from instanceof String) {
                if (TextUtils.equals((String) from, "bookshelf")) {
                    params.loadFromWhere = WebWindowParams.LOAD_FROM_BOOKSHELF;
                    if (url instanceof String && !TextUtils.isEmpty(url.toString())) {
                        params.tabId = (String) url;
                    }
                } else {
                    params.loadFromWhere = WebWindowParams.LOAD_FROM_SOURCE_03;
                    if (query instanceof String) {
                        params.scene = (String) query;
                    }
                }
            }

            if (!TextUtils.isEmpty(params.tabId) || !TextUtils.isEmpty(params.scene)) {
                MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
            }
        }
    }

    /**
     * Removes novel windows and DorriTiaPage from the current window stack, then logs a
     * "book_shelf" event. The map argument is ignored.
     */
    public static class BookShelfRoute implements MapCallback {
        public BookShelfRoute() {
        }

        @Override
        public void onData(Map<String, Object> map) {
            // Only the stack at the current index is searched. A null stack leaves removeList
            // empty, and the event is still logged.
            WindowManager2 mgr = NovelDispatchManager.getInstance().getWindowManager();
            int stackIndex = mgr.getCurrentStackIndex();
            ArrayList<AbsWindow> removeList = new ArrayList<>();
            WindowStack stack = mgr.getStack(stackIndex);
            int winCount = 0;
            if (stack != null) {
                winCount = stack.getWindowCount();
                // Matching windows are collected from the top down and removed after the loop
                // ends, so no removal shifts the indices this loop reads.
                for (int i = winCount - 1; i >= 0; i--) {
                    AbsWindow win = stack.getWindowAt(i);
                    boolean match = win instanceof AbsNovelWindow
                            || win instanceof AbstractNovelWindow
                            || win instanceof DorriTiaPage;
                    if (match) {
                        removeList.add(win);
                    }
                }
            }

            for (AbsWindow win : removeList) {
                stack.removeWindow(win, false);
            }

            ServiceLocator.getService(TrackerService.class)
                    .logEvent("book_shelf", new HashMap<>());
        }
    }
}
