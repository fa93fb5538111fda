/*
 * Sends analytics events for the chapter-end book recommendation module through the EventService
 * from ServiceLocator. Every public method except trackSearchbarClick follows the same path: it
 * returns early when the original book id is empty or a required object is null, fills a string
 * map with the original book id and event-specific fields, adds the shared fields through the
 * helpers, sends the map as a click or an exposure, and writes it to the debug log. Click events
 * pass the bare spmD as the event name, while exposures pass "page_read_" plus spmD, and spmBook
 * fills both of the first two arguments. Nothing is sent when no EventService is registered.
 */
package recommend.books;

import android.text.TextUtils;

import com.bravadex.android.templates.data.Books;
import com.norveza.platform.reader.business.recommend.data.ChapterEndBookRecommend;

import java.util.HashMap;
import java.util.Map;

import app.service.api.EventService;
import app.service.api.LegacyUserInfo;
import locator.ServiceLocator;

public class RecommendBooksTracker {

    /**
     * Records adding a recommended book to the shelf. The book's own rid_type is written first,
     * but addRidType then replaces it with the ridType of the first shown book whenever the show
     * list is non-empty.
     */
    public static void trackAddToShelf(String spmBook, String oriBookId, Books book, ChapterEndBookRecommend recommend) {
        if (TextUtils.isEmpty(oriBookId) || book == null || recommend == null) {
            return;
        }
        String spmC = "page_read";
        String spmD = "chapter_recom_book_add2shelf";
        EventService eventService = ServiceLocator.get(EventService.class);
        if (eventService != null) {
            Map<String, String> params = new HashMap<>();
            //原书ID
            params.put("ori_book_id", oriBookId);
            //推荐的书籍ID
            params.put("book_id", book.getSourceBookId());
            params.put("rid_id", book.getRid());
            params.put("rid_type", book.getRidType());
            addCommonParams(params);
            addRecommendParams(params, recommend);
            addRidType(params, recommend);
            eventService.trackClick(spmBook, spmBook, spmD, params);
            logTrackEvent(spmC + "_" + spmD, params);
        }
    }

    /**
     * Adds the fixed ev_ct value and, when a LegacyUserInfo service is registered, its user id
     * under sq_user_id.
     */
    private static void addCommonParams(Map<String, String> params) {
        if (params == null) {
            return;
        }
        params.put("ev_ct", "kknovel");
        LegacyUserInfo service = ServiceLocator.get(LegacyUserInfo.class);
        if (service != null) {
            params.put("sq_user_id", service.getUserId());
        }
    }

    /**
     * Copies the module name and the recommendation's interval, chapter number and position, with
     * the numbers turned into strings by String.valueOf.
     */
    private static void addRecommendParams(Map<String, String> params, ChapterEndBookRecommend recommend) {
        if (params == null || recommend == null) {
            return;
        }
        //推荐名称
        params.put("module_name", recommend.getModuleName());
        //推荐间隔
        params.put("recommend_interval", String.valueOf(recommend.getBookRecommendInterval()));
        //推荐章节号
        params.put("recommend_chapter_num", String.valueOf(recommend.getBookRecommendChapterNum()));
        //推荐位置
        params.put("recommend_position", String.valueOf(recommend.getBookRecommendPosition()));
    }

    /**
     * Uses the first shown book's ridType as the event's rid_type, overwriting any earlier value;
     * a null or empty show list leaves the map unchanged.
     */
    private static void addRidType(Map<String, String> params, ChapterEndBookRecommend recommend) {
        if (params == null || recommend == null) {
            return;
        }
        if (recommend.getShowBooks() != null && recommend.getShowBooks().size() > 0) {
            //取第一個为主ridType
            params.put("rid_type", recommend.getShowBooks().get(0).getRidType());
        }
    }

    /**
     * Unlike the shelf event, this skips addRidType, so rid_type keeps the clicked book's own
     * value.
     */
    public static void trackBookClick(String spmBook, String oriBookId, Books book, ChapterEndBookRecommend recommend) {
        if (TextUtils.isEmpty(oriBookId) || book == null || recommend == null) {
            return;
        }
        String spmC = "page_read";
        String spmD = "chapter_recom_book_clk";
        EventService eventService = ServiceLocator.get(EventService.class);
        if (eventService != null) {
            Map<String, String> params = new HashMap<>();
            //原书ID
            params.put("ori_book_id", oriBookId);
            //推荐的书籍ID
            params.put("book_id", book.getSourceBookId());
            params.put("rid_id", book.getRid());
            params.put("rid_type", book.getRidType());
            addCommonParams(params);
            addRecommendParams(params, recommend);
            // The click event name is only "chapter_recom_book_clk", without the page_read prefix
            // that the debug log key shows.
            eventService.trackClick(spmBook, spmBook, spmD, params);
            logTrackEvent(spmC + "_" + spmD, params);
        }
    }

    /**
     * Same fields as a book click, sent as an exposure named
     * "page_read_chapter_recom_book_expose".
     */
    public static void trackBookExpose(String spmBook, String oriBookId, Books book, ChapterEndBookRecommend recommend) {
        if (TextUtils.isEmpty(oriBookId) || book == null || recommend == null) {
            return;
        }
        String spmC = "page_read";
        String spmD = "chapter_recom_book_expose";
        EventService eventService = ServiceLocator.get(EventService.class);
        if (eventService != null) {
            Map<String, String> params = new HashMap<>();
            //原书ID
            params.put("ori_book_id", oriBookId);
            //推荐的书籍ID
            params.put("book_id", book.getSourceBookId());
            params.put("rid_id", book.getRid());
            params.put("rid_type", book.getRidType());
            addCommonParams(params);
            addRecommendParams(params, recommend);
            eventService.trackExposure(spmBook, spmBook, spmC + "_" + spmD, params);
            logTrackEvent(spmC + "_" + spmD, params);
        }
    }

    /**
     * Exposure of the change button; with no single book in play, rid_type comes only from the
     * first shown book, if there is one.
     */
    public static void trackChangeButtonExpose(String spmBook, String oriBookId, ChapterEndBookRecommend recommend) {
        if (TextUtils.isEmpty(oriBookId) || recommend == null) {
            return;
        }
        String spmC = "page_read";
        String spmD = "chapter_recom_change_btn_expose";
        EventService eventService = ServiceLocator.get(EventService.class);
        if (eventService != null) {
            Map<String, String> params = new HashMap<>();
            //原书ID
            params.put("ori_book_id", oriBookId);
            addCommonParams(params);
            addRecommendParams(params, recommend);
            addRidType(params, recommend);
            eventService.trackExposure(spmBook, spmBook, spmC + "_" + spmD, params);
            logTrackEvent(spmC + "_" + spmD, params);
        }
    }

    /**
     * Click on the change button, carrying the same fields as its exposure.
     */
    public static void trackChangeClick(String spmBook, String oriBookId, ChapterEndBookRecommend recommend) {
        if (TextUtils.isEmpty(oriBookId) || recommend == null) {
            return;
        }
        String spmC = "page_read";
        String spmD = "chapter_recom_change_clk";
        EventService eventService = ServiceLocator.get(EventService.class);
        if (eventService != null) {
            Map<String, String> params = new HashMap<>();
            //原书ID
            params.put("ori_book_id", oriBookId);
            addCommonParams(params);
            addRecommendParams(params, recommend);
            addRidType(params, recommend);
            eventService.trackClick(spmBook, spmBook, spmD, params);
            logTrackEvent(spmC + "_" + spmD, params);
        }
    }

    /**
     * Click on the close button, carrying the same fields as the change events.
     */
    public static void trackCloseClick(String spmBook, String oriBookId, ChapterEndBookRecommend recommend) {
        if (TextUtils.isEmpty(oriBookId) || recommend == null) {
            return;
        }
        String spmC = "page_read";
        String spmD = "chapter_recom_close_btn_clk";
        EventService eventService = ServiceLocator.get(EventService.class);
        if (eventService != null) {
            Map<String, String> params = new HashMap<>();
            //原书ID
            params.put("ori_book_id", oriBookId);
            addCommonParams(params);
            addRecommendParams(params, recommend);
            addRidType(params, recommend);
            eventService.trackClick(spmBook, spmBook, spmD, params);
            logTrackEvent(spmC + "_" + spmD, params);
        }
    }

    /**
     * Exposure of the close button, sent under page_read_chapter_recom_close_btn_expose.
     */
    public static void trackCloseExpose(String spmBook, String oriBookId, ChapterEndBookRecommend recommend) {
        if (TextUtils.isEmpty(oriBookId) || recommend == null) {
            return;
        }
        String spmC = "page_read";
        String spmD = "chapter_recom_close_btn_expose";
        EventService eventService = ServiceLocator.get(EventService.class);
        if (eventService != null) {
            Map<String, String> params = new HashMap<>();
            //原书ID
            params.put("ori_book_id", oriBookId);
            addCommonParams(params);
            addRecommendParams(params, recommend);
            addRidType(params, recommend);
            eventService.trackExposure(spmBook, spmBook, spmC + "_" + spmD, params);
            logTrackEvent(spmC + "_" + spmD, params);
        }
    }

    /**
     * Also returns early for a null feedback; the feedback content goes out under the item key.
     */
    public static void trackFeedbackClick(String spmBook, String oriBookId, ChapterEndBookRecommend recommend, ChapterEndBookRecommend.Feedback feedback) {
        if (TextUtils.isEmpty(oriBookId) || recommend == null || feedback == null) {
            return;
        }
        String spmC = "page_read";
        String spmD = "chapter_recom_feedback_clk";
        EventService eventService = ServiceLocator.get(EventService.class);
        if (eventService != null) {
            Map<String, String> params = new HashMap<>();
            //原书ID
            params.put("ori_book_id", oriBookId);
            //反馈内容
            params.put("item", feedback.getContent());
            addCommonParams(params);
            addRecommendParams(params, recommend);
            addRidType(params, recommend);
            eventService.trackClick(spmBook, spmBook, spmD, params);
            logTrackEvent(spmC + "_" + spmD, params);
        }
    }

    /**
     * Exposure of the feedback window, carrying only the shared module fields and rid_type.
     */
    public static void trackFeedbackExpose(String spmBook, String oriBookId, ChapterEndBookRecommend recommend) {
        if (TextUtils.isEmpty(oriBookId) || recommend == null) {
            return;
        }
        String spmC = "page_read";
        String spmD = "chapter_recom_feedback_wnd_expose";
        EventService eventService = ServiceLocator.get(EventService.class);
        if (eventService != null) {
            Map<String, String> params = new HashMap<>();
            //原书ID
            params.put("ori_book_id", oriBookId);
            addCommonParams(params);
            addRecommendParams(params, recommend);
            addRidType(params, recommend);
            eventService.trackExposure(spmBook, spmBook, spmC + "_" + spmD, params);
            logTrackEvent(spmC + "_" + spmD, params);
        }
    }

    /**
     * Writes the event key and the whole map through RecommendBooksLog.logDebug, which forwards
     * them to the LogApi debug channel.
     */
    private static void logTrackEvent(String key, Map<String, String> params) {
        RecommendBooksLog.logDebug("RecommendBooksUTHelper", "key= " + key + ", params= " + params);
    }

    /**
     * Exposure of the whole module; unlike the other module events it adds no rid_type.
     */
    public static void trackModuleExpose(String spmBook, String oriBookId, ChapterEndBookRecommend recommend) {
        if (TextUtils.isEmpty(oriBookId) || recommend == null) {
            return;
        }
        String spmC = "page_read";
        String spmD = "chapter_recom_module_expose";
        EventService eventService = ServiceLocator.get(EventService.class);
        if (eventService != null) {
            Map<String, String> params = new HashMap<>();
            //原书ID
            params.put("ori_book_id", oriBookId);
            addCommonParams(params);
            addRecommendParams(params, recommend);
            eventService.trackExposure(spmBook, spmBook, spmC + "_" + spmD, params);
            logTrackEvent(spmC + "_" + spmD, params);
        }
    }

    /**
     * Differs from the other methods: the original book id goes under book_id, the chapter number
     * under chapter, and the spm parts go into the map itself; no shared fields are added and
     * nothing is written to the debug log.
     */
    public static void trackSearchbarClick(String spmBook, String oriBookId, ChapterEndBookRecommend recommend, String cg) {
        if (TextUtils.isEmpty(oriBookId) || recommend == null) {
            return;
        }

        EventService eventService = ServiceLocator.get(EventService.class);
        if (eventService != null) {
            Map<String, String> params = new HashMap<>();
            //原书ID
            params.put("book_id", oriBookId);

            //chapterNum
            params.put("chapter", String.valueOf(recommend.getBookRecommendChapterNum()));

            //cg
            params.put("cg", TextUtils.isEmpty(cg) ? "" : cg);

            params.put("spmB", "chapter_recom");
            params.put("spmC", "page_read_chapter_recom_searchbar");
            params.put("spmD", "clk");

            // The event name is the full spmC plus "_clk" rather than a bare spmD.
            eventService.trackClick(spmBook, spmBook, "page_read_chapter_recom_searchbar_clk", params);
        }
    }
}
