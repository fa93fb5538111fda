package comic;

import android.text.TextUtils;

import com.ucweb.common.util.msg.MessageDef;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import app.bridge.js.NovelRouter;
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
}
