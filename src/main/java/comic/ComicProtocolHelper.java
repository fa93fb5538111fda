package comic;

import android.text.TextUtils;

import com.ucweb.common.util.msg.MessageDef;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import app.bridge.js.NovelRouter;
import app.request.AdRequestParams;
import messaging.MessageBus;

/**
 * Opens comic videos (shelf type 115). A comic video plays as a series in the video flow window
 * (MSG_OPEN_MINI_SERIES_WINDOW, the series id in "episode_info"); the comic video tab lists them.
 */
public final class ComicProtocolHelper {

    private ComicProtocolHelper() {
    }

    /** The comic id of a shelved comic video: the shelf keeps it as the book id. */
    public static String getComicId(String bookId) {
        return bookId;
    }

    /** Plays the comic's series; "from" is passed on as the entry and source. */
    public static void openComic(ComicOpenParams params) {
        if (params == null || TextUtils.isEmpty(params.getComicId())) {
            return;
        }
        JSONObject msg = new JSONObject();
        try {
            JSONObject episodeInfo = new JSONObject();
            episodeInfo.put("series_id", params.getComicId());
            msg.put("episode_info", episodeInfo);
            String from = params.getFrom() == null ? "" : params.getFrom();
            msg.put("from", from);
            msg.put("source", from);
            msg.put("entry", from);
        } catch (JSONException ignored) {
        }
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_MINI_SERIES_WINDOW, 0, 0, msg);
    }

    /** Opens the comic video tab to find other comic videos. */
    public static void open() {
        NovelRouter.routeTo("comic_video_tab", new HashMap<>());
    }

    /** The book id a comic video link carries, without surrounding blanks; "" for none. */
    public static String normalizeBookId(String bookId) {
        return bookId == null ? "" : bookId.trim();
    }

    /**
     * The novel link a comic video link (type 115) becomes: the comic video tab, with the comic's
     * book id and source book id in its extra. Null when the link names no book.
     */
    public static AdRequestParams buildRequest(String bookId, String sourceBookId) {
        if (TextUtils.isEmpty(bookId)) {
            return null;
        }
        JSONObject extra = new JSONObject();
        try {
            extra.put("bookId", bookId);
            extra.put("sourceBookId", sourceBookId == null ? "" : sourceBookId);
            extra.put("type", "115");
        } catch (JSONException ignored) {
        }
        AdRequestParams params = new AdRequestParams();
        params.setPageUrl("novel");
        params.setTitle("comic_video_tab");
        params.setExtra(extra.toString());
        return params;
    }
}
