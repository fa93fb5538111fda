package jsevent;

import com.uc.base.jssdk.JsEventDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The short-video flow's state as events for the card pages' JS, sent like the flow's other
 * events ("QKVF_EVT_OnTouchEnd", "QKVF_EVT_ContainerEntryUpdate"): scrolling, the page that came
 * into view or was left, the container shown or hidden, and the player of a video (start, play
 * start/end, buffering, progress, pause, completion, errors, exit). A video is named by its ums
 * id, its page url and its play url. Building or sending an event never throws to the caller.
 */
public final class VideoFlowJsEvent {

    private VideoFlowJsEvent() {
    }

    private static JSONObject video(String umsId, String pageUrl, String playUrl) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("umsId", umsId == null ? "" : umsId);
        data.put("pageUrl", pageUrl == null ? "" : pageUrl);
        data.put("videoUrl", playUrl == null ? "" : playUrl);
        return data;
    }

    private static void dispatch(String event, JSONObject data) {
        try {
            JsEventDispatcher.getInstance().dispatchEvent(event, data);
        } catch (Exception ignored) {
        }
    }

    /** The pager's scroll state: 0 idle, 1 dragging, 2 settling. */
    public static void onScrollStateChanged(int state) {
        try {
            JSONObject data = new JSONObject();
            data.put("state", state);
            dispatch("QKVF_EVT_ScrollStateChanged", data);
        } catch (JSONException ignored) {
        }
    }

    /** The pager moved from the last page to a new one. */
    public static void onPageChanged(String umsId, String pageUrl, String playUrl,
                                     String lastUmsId, String lastPageUrl, String lastPlayUrl,
                                     int position, int lastPosition) {
        try {
            JSONObject data = video(umsId, pageUrl, playUrl);
            data.put("position", position);
            data.put("last", video(lastUmsId, lastPageUrl, lastPlayUrl).put("position", lastPosition));
            dispatch("QKVF_EVT_PageChanged", data);
        } catch (JSONException ignored) {
        }
    }

    /** The page at position came into view. */
    public static void onPageSelected(String umsId, String pageUrl, String playUrl, int position) {
        try {
            JSONObject data = video(umsId, pageUrl, playUrl);
            data.put("position", position);
            dispatch("QKVF_EVT_PageSelected", data);
        } catch (JSONException ignored) {
        }
    }

    /** The flow container of the given type was shown or hidden. */
    public static void onContainerShowing(int type, boolean showing) {
        try {
            JSONObject data = new JSONObject();
            data.put("type", type);
            data.put("showing", showing);
            dispatch("QKVF_EVT_ContainerShowing", data);
        } catch (JSONException ignored) {
        }
    }

    /** The video stands paused (manual: paused by the user, not by the flow). */
    public static void onManualPause(String umsId, String pageUrl, String playUrl, boolean manual) {
        reportPause(umsId, pageUrl, playUrl, manual);
    }

    /** The flow was left while the video stood at the given second. */
    public static void onExit(String umsId, String pageUrl, String playUrl, int currentSeconds) {
        try {
            JSONObject data = video(umsId, pageUrl, playUrl);
            data.put("currentTime", currentSeconds);
            dispatch("QKVF_EVT_Exit", data);
        } catch (JSONException ignored) {
        }
    }

    private static void reportState(String event, String umsId, String pageUrl, String playUrl) {
        try {
            dispatch(event, video(umsId, pageUrl, playUrl));
        } catch (JSONException ignored) {
        }
    }

    public static void reportStart(String umsId, String pageUrl, String playUrl) {
        reportState("QKVF_EVT_Start", umsId, pageUrl, playUrl);
    }

    public static void reportPlayStart(String umsId, String pageUrl, String playUrl) {
        reportState("QKVF_EVT_PlayStart", umsId, pageUrl, playUrl);
    }

    public static void reportPlayEnd(String umsId, String pageUrl, String playUrl) {
        reportState("QKVF_EVT_PlayEnd", umsId, pageUrl, playUrl);
    }

    public static void reportComplete(String umsId, String pageUrl, String playUrl) {
        reportState("QKVF_EVT_Complete", umsId, pageUrl, playUrl);
    }

    /** Buffering started ("1") or ended ("0"). */
    public static void reportBuffer(String umsId, String pageUrl, String playUrl, String buffering) {
        try {
            JSONObject data = video(umsId, pageUrl, playUrl);
            data.put("buffering", buffering);
            dispatch("QKVF_EVT_Buffer", data);
        } catch (JSONException ignored) {
        }
    }

    public static void reportError(String umsId, String pageUrl, String playUrl, Integer code) {
        try {
            JSONObject data = video(umsId, pageUrl, playUrl);
            data.put("code", code == null ? 0 : code);
            dispatch("QKVF_EVT_Error", data);
        } catch (JSONException ignored) {
        }
    }

    public static void reportPause(String umsId, String pageUrl, String playUrl, boolean manual) {
        try {
            JSONObject data = video(umsId, pageUrl, playUrl);
            data.put("manual", manual);
            dispatch("QKVF_EVT_Pause", data);
        } catch (JSONException ignored) {
        }
    }

    /** Play progress of the card with the given id, both times in milliseconds. */
    public static void reportProgress(String umsId, String pageUrl, String playUrl, int currentTime,
                                      long totalTime, int cardId) {
        try {
            JSONObject data = video(umsId, pageUrl, playUrl);
            data.put("currentTime", currentTime);
            data.put("totalTime", totalTime);
            data.put("cardId", cardId);
            dispatch("QKVF_EVT_Progress", data);
        } catch (JSONException ignored) {
        }
    }
}
