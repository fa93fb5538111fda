package comicsstat;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import app.camera.contract.StatEvent;

/**
 * Stats of the comics reader window (page "Page_comics_reader"): its bottom bar, the
 * add-to-bookshelf dialog shown on leaving, the comic pages it opens and failed loads.
 */
public final class ComicsStat {

    private static final String PAGE = "Page_comics_reader";

    private ComicsStat() {
    }

    public static final StatEvent CLICK_BOOK_DETAIL = StatEvent.ofBasic(PAGE, "book_detail_click", "comics.reader.bottombar.book_detail");
    public static final StatEvent CLICK_NEXT_CHAPTER = StatEvent.ofBasic(PAGE, "next_chapter_click", "comics.reader.bottombar.next_chapter");
    public static final StatEvent CLICK_READING_HUB = StatEvent.ofBasic(PAGE, "reading_hub_click", "comics.reader.bottombar.reading_hub");
    public static final StatEvent SHOW_ADD_SHELF_DIALOG = StatEvent.ofBasic(PAGE, "add_shelf_dialog_show", "comics.reader.add_shelf.show");
    public static final StatEvent CLICK_ADD_SHELF_CONFIRM = StatEvent.ofBasic(PAGE, "add_shelf_confirm_click", "comics.reader.add_shelf.confirm");
    public static final StatEvent CLICK_ADD_SHELF_CANCEL = StatEvent.ofBasic(PAGE, "add_shelf_cancel_click", "comics.reader.add_shelf.cancel");

    /** Makes the window the current page of the stats. */
    public static void register(Object window) {
        StatAgent.updatePageInfo(window);
    }

    /** A comic page (book detail or next chapter) was opened from the reader. */
    public static void reportPageOpen() {
        StatAgent.onEvent("comics_page_open", new HashMap<>());
    }

    /** Loading the comic's data failed. */
    public static void reportLoadError(String bookId, String reason) {
        HashMap<String, String> params = new HashMap<>();
        params.put("book_id", bookId == null ? "" : bookId);
        params.put("reason", reason == null ? "" : reason);
        StatAgent.onEvent("comics_load_error", params);
    }
}
