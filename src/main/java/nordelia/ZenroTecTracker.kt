/*
 * Sends analytics events for a post page's book list through the EventService obtained from
 * ServiceLocator. Each public method looks the service up anew, builds a fresh map holding
 * post_id, and calls trackExposure or trackClick with page_post as both of its first two
 * arguments, followed by a fixed event name. The two entry events carry only post_id. The others
 * also take a ZenroTec, return without sending when it is null, and add the book fields from
 * fillBookParams. No state is kept between calls, so calls may come in any order.
 */
package nordelia

import com.norveza.platform.community.quark.post.nordelia.data.ZenroTec
import locator.ServiceLocator
import app.service.api.EventService

object ZenroTecTracker {

    /**
     * Fills the fields shared by all book-level events. rid_type and module_name are the same for
     * every book, and book_type is banquan when isNorvezaBook is true, otherwise web. Existing keys
     * in the map are overwritten.
     */
    private fun fillBookParams(map: MutableMap<String, String?>, books: ZenroTec) {
        map["book_id"] = books.bookId
        map["book_name"] = books.bookName
        map["book_type"] = if (books.isNorvezaBook) "banquan" else "web"
        map["rid_type"] = "f"
        map["module_name"] = "page_post_booklist_wnd"
        map["source"] = books.source.toString()
        map["from_tag"] = books.subSource.toString()
    }

    /**
     * Entry-level exposure: only post_id is sent, with no book fields, because no ZenroTec is
     * passed.
     */
    fun trackEntryExpose(postId: String) {
        val eventService = ServiceLocator.getService(EventService::class.java)
        val map = HashMap<String, String?>()
        map["post_id"] = postId
        eventService.trackExposure(
            "page_post",
            "page_post",
            "page_post_booklist_entry_expose",
            map
        )
    }

    /**
     * The click counterpart of trackEntryExpose, with the same single post_id field.
     */
    fun trackEntryClick(postId: String) {
        val eventService = ServiceLocator.getService(EventService::class.java)
        val map = HashMap<String, String?>()
        map["post_id"] = postId
        eventService.trackClick("page_post", "page_post", "page_post_booklist_entry_clk", map)
    }

    fun trackSearchClick(postId: String, zenroTec: ZenroTec?) {
        // A null book sends nothing. The same guard opens every book-level method below, so
        // callers need no null check of their own.
        if (zenroTec == null) {
            return
        }
        val eventService = ServiceLocator.getService(EventService::class.java)
        val map = HashMap<String, String?>()
        // post_id is put in before fillBookParams runs, and none of that method's keys is post_id,
        // so both survive in the map.
        map["post_id"] = postId
        fillBookParams(map, zenroTec)
        eventService.trackClick(
            "page_post",
            "page_post",
            "page_post_booklist_wnd_search_clk",
            map
        )
    }

    /**
     * Sends a click whose map has eight entries: post_id plus the seven keys added by
     * fillBookParams.
     */
    fun trackBookClick(postId: String, zenroTec: ZenroTec?) {
        if (zenroTec == null) {
            return
        }
        val eventService = ServiceLocator.getService(EventService::class.java)
        val map = HashMap<String, String?>()
        map["post_id"] = postId
        fillBookParams(map, zenroTec)
        eventService.trackClick("page_post", "page_post", "page_post_booklist_wnd_book_clk", map)
    }

    /**
     * An exposure rather than a click for the more-search entry; the map contents match those of
     * trackSearchClick.
     */
    fun trackMoreSearchExpose(postId: String, zenroTec: ZenroTec?) {
        if (zenroTec == null) {
            return
        }
        val eventService = ServiceLocator.getService(EventService::class.java)
        val map = HashMap<String, String?>()
        map["post_id"] = postId
        fillBookParams(map, zenroTec)
        eventService.trackExposure(
            "page_post",
            "page_post",
            "page_post_booklist_wnd_more_search_expose",
            map
        )
    }

    /**
     * Differs from trackMoreSearchExpose only in calling trackClick instead of trackExposure.
     */
    fun trackMoreSearchClick(postId: String, zenroTec: ZenroTec?) {
        if (zenroTec == null) {
            return
        }
        val eventService = ServiceLocator.getService(EventService::class.java)
        val map = HashMap<String, String?>()
        map["post_id"] = postId
        fillBookParams(map, zenroTec)
        eventService.trackClick(
            "page_post",
            "page_post",
            "page_post_booklist_wnd_more_search_clk",
            map
        )
    }

    /**
     * A click event named more_jubao_clk, carrying the same book fields as the other book-level
     * events.
     */
    fun trackJubaoClick(postId: String, zenroTec: ZenroTec?) {
        if (zenroTec == null) {
            return
        }
        val eventService = ServiceLocator.getService(EventService::class.java)
        val map = HashMap<String, String?>()
        map["post_id"] = postId
        fillBookParams(map, zenroTec)
        eventService.trackClick(
            "page_post",
            "page_post",
            "page_post_booklist_wnd_more_jubao_clk",
            map
        )
    }

    /**
     * An exposure event named more_popup_expose, carrying the same book fields.
     */
    fun trackMorePopupExpose(postId: String, zenroTec: ZenroTec?) {
        if (zenroTec == null) {
            return
        }
        val eventService = ServiceLocator.getService(EventService::class.java)
        val map = HashMap<String, String?>()
        map["post_id"] = postId
        fillBookParams(map, zenroTec)
        eventService.trackExposure(
            "page_post",
            "page_post",
            "page_post_booklist_wnd_more_popup_expose",
            map
        )
    }

    /**
     * A click event named more_copy_clk, built the same way as the other book-level clicks.
     */
    fun trackCopyClick(postId: String, zenroTec: ZenroTec?) {
        if (zenroTec == null) {
            return
        }
        val eventService = ServiceLocator.getService(EventService::class.java)
        val map = HashMap<String, String?>()
        map["post_id"] = postId
        fillBookParams(map, zenroTec)
        eventService.trackClick(
            "page_post",
            "page_post",
            "page_post_booklist_wnd_more_copy_clk",
            map
        )
    }

    /**
     * A click on the more entry itself, as distinct from the more_* sub-action events above.
     */
    fun trackMoreClick(postId: String, zenroTec: ZenroTec?) {
        if (zenroTec == null) {
            return
        }
        val eventService = ServiceLocator.getService(EventService::class.java)
        val map = HashMap<String, String?>()
        map["post_id"] = postId
        fillBookParams(map, zenroTec)
        eventService.trackClick(
            "page_post",
            "page_post",
            "page_post_booklist_wnd_more_clk",
            map
        )
    }

    /**
     * The only method that takes a nullable postId. A null postId is still sent, as a null value
     * under post_id, while a null zenroTec sends nothing.
     */
    fun trackBookExpose(postId: String?, zenroTec: ZenroTec?) {
        if (zenroTec == null) {
            return
        }
        val eventService = ServiceLocator.getService(EventService::class.java)
        val map = HashMap<String, String?>()
        map["post_id"] = postId
        fillBookParams(map, zenroTec)
        eventService.trackExposure(
            "page_post",
            "page_post",
            "page_post_booklist_wnd_book_expose",
            map
        )
    }
}
