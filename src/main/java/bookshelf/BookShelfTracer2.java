/*
 * Sends bookshelf debug telemetry for book deletions, a local shelf snapshot, and bookmark sync
 * requests and results. Each report method fills a string map, logs it, adds the shared user and
 * login fields through addCommonParams, and then calls EventService.trackEvent. Every event goes
 * to page "page_virtual_debug_bookshelf" and differs only in its event name. BookmarkSyncStat
 * builds the maps for the two bookmark methods, and those maps are changed in place before they
 * are sent.
 */
package bookshelf;

import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.util.Logger;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.model.domain.ShelfItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.service.api.EventService;
import app.service.api.LegacyUserInfo;
import locator.ServiceLocator;
import fv2.KeyValueStore;

public class BookShelfTracer2 {

    /**
     * Adds user id, utdid and login state to the caller's map, replacing any entries already under
     * these three keys; is_login is the text "true" or "false".
     */
    private static void addCommonParams(Map<String, String> args) {
        args.put("quark_user_id", ServiceLocator.getService(LegacyUserInfo.class).getUserId());
        args.put("user_id", ServiceLocator.getService(LegacyUserInfo.class).getUtdid());
        args.put("is_login", String.valueOf(ServiceLocator.get(AccountManagerApi.class).isAvailable()));
    }

    /**
     * A null or empty list sends nothing. Each item lands in at most one bucket: the first
     * matching check wins, in the order web, audio, local, recommend, NorveZa. Items that match none
     * still count toward "count", so the buckets can sum to less than "count".
     */
    public static void reportDeleteBooks(List<ShelfItem> deleteList) {
        if (deleteList == null || deleteList.size() == 0) return;
        Logger.d("BookShelfTracer", "utDeleteBook: " + deleteList.size(), true);
        Map<String, String> args = new HashMap<>();

        JSONObject res = new JSONObject();
        try {
            // Count is the full list size, including items that fall into no bucket.
            res.put("count", deleteList.size());
            int web = 0;
            int normal = 0;
            int listen = 0;
            int local = 0;
            int recommend = 0;
            // Example: one web novel, one audio book and one item matching no check give count 3,
            // web 1, listen 1, and 0 for normal, local and recommend; "normal" is the NorveZa
            // bucket and "listen" the audio bucket.
            for (ShelfItem item : deleteList) {
                if (item.isWebNovel()) {
                    web++;
                } else if (item.isAudioBook()) {
                    listen++;
                } else if (item.isLocalBook()) {
                    local++;
                } else if (item.isRecommendBook()) {
                    recommend++;
                } else if (item.isNorveZaNovel()) {
                    normal++;
                }
            }
            res.put("web", web);
            res.put("normal", normal);
            res.put("listen", listen);
            res.put("local", local);
            res.put("recommend", recommend);

            args.put("delete_book_num", res.toString());
        } catch (Exception ignored) {

        }

        // Runs whether or not a put above threw, so delete_book_num is always present, holding
        // whatever fields res had received by then.
        args.put("delete_book_num", res.toString());
        // Logged before addCommonParams, so the log line shows no user fields.
        Logger.d("BookShelfTracer", "utDeleteBook: " + args, true);
        addCommonParams(args);
        ServiceLocator.get(EventService.class).trackEvent(
                "page_virtual_debug_bookshelf",
                "page_virtual_debug_bookshelf",
                "page_bookshelf_book_delete",
                args
        );
    }

    /**
     * accountCount is sent as given; first_shelf is the stored first-entry time, or "0" when
     * nothing was stored.
     */
    static void reportSnapshot(String accountCount) {
        Logger.d("BookShelfTracer", "utSnapshot: " + accountCount, true);
        Map<String, String> args = new HashMap<>();
        args.put("first_shelf", String.valueOf(KeyValueStore.getLong("firstEnterBookShelfTime", 0L)));
        boolean switchOpen = NovelSDKEngine.getInstance().getEventService().isCloudSyncEnabled();
        args.put("cloud_switch", switchOpen ? "on" : "off");
        args.put("account_book_num", accountCount);
        addCommonParams(args);
        ServiceLocator.get(EventService.class).trackEvent(
                "page_virtual_debug_bookshelf",
                "page_virtual_debug_bookshelf",
                "page_bookshelf_local_db",
                args
        );
    }

    /**
     * Adds the common fields into the caller's map itself, so the caller sees them afterwards.
     */
    static void reportBookmarkRequest(Map<String, String> args) {
        Logger.d("BookShelfTracer", "utSyncBookmarkRequest: " + args, true);
        addCommonParams(args);
        ServiceLocator.get(EventService.class).trackEvent(
                "page_virtual_debug_bookshelf",
                "page_virtual_debug_bookshelf",
                "page_bookshelf_book_request",
                args
        );
    }

    /**
     * Like the request event, it mutates the passed map before it is sent.
     */
    static void reportBookmarkResult(Map<String, String> args) {
        Logger.d("BookShelfTracer", "utSyncBookmarkResult: " + args, true);
        addCommonParams(args);
        ServiceLocator.get(EventService.class).trackEvent(
                "page_virtual_debug_bookshelf",
                "page_virtual_debug_bookshelf",
                "page_bookshelf_book_result",
                args
        );
    }

}
