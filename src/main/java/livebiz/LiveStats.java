/*
 * Sends the live room window's statistics through StatAgent as custom events with IMPORTANT
 * priority, all under the category "live_room". Each public method asks params for a map that
 * already holds session_id, adds its own keys, and hands the map to send with the step's action
 * name. Ids that are optional on entry are added only when they are non-null. Booleans and the
 * exit tag are written as text through String.valueOf.
 */
package livebiz;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatDef;

import java.util.HashMap;

/** The live room window's statistics: one "live_room" event per step, keyed by the entry's session id. */
public final class LiveStats {

    private static final String CATEGORY = "live_room";

    private LiveStats() {
    }

    /** The room starts loading; the ids that are known (null otherwise) and whether it is a preload. */
    public static void statEnterStart(String sessionId, String liveId, String roomId, String anchorId, String source,
                                      String entry, boolean isPreload) {
        HashMap<String, String> args = params(sessionId);
        putIfSet(args, "live_id", liveId);
        putIfSet(args, "room_id", roomId);
        putIfSet(args, "anchor_id", anchorId);
        putIfSet(args, "source", source);
        putIfSet(args, "entry", entry);
        // Sent as the text "true" or "false".
        args.put("preload", String.valueOf(isPreload));
        send("enter_start", args);
    }

    public static void statLoadingFinished(String sessionId) {
        send("loading_finished", params(sessionId));
    }

    public static void statInteractLoadStart(String sessionId) {
        send("interact_load_start", params(sessionId));
    }

    public static void statFullScreen(String sessionId) {
        send("full_screen", params(sessionId));
    }

    public static void statPageActive(String sessionId, boolean active) {
        HashMap<String, String> args = params(sessionId);
        args.put("active", String.valueOf(active));
        send("page_active", args);
    }

    public static void statExit(String sessionId, String exitTag) {
        HashMap<String, String> args = params(sessionId);
        // String.valueOf turns a null tag into the text "null" rather than leaving the key out.
        args.put("exit_tag", String.valueOf(exitTag));
        send("exit", args);
    }

    private static HashMap<String, String> params(String sessionId) {
        HashMap<String, String> args = new HashMap<>();
        // A null session id is sent as the text "null", so every event carries a session_id key.
        args.put("session_id", String.valueOf(sessionId));
        return args;
    }

    private static void putIfSet(HashMap<String, String> args, String key, String value) {
        // A null value leaves its key out of the map entirely, unlike session_id and exit_tag.
        if (value != null) {
            args.put(key, value);
        }
    }

    private static void send(String action, HashMap<String, String> args) {
        StatAgent.customEvent(StatDef.Priority.IMPORTANT, CATEGORY, action, args);
    }
}
