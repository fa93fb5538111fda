package livestat;

import android.os.SystemClock;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatDef;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The live player's statistics. Each player has a session under its stat key that follows the
 * playback (create, url, play, first frame, buffering, pause, destroy) and sends one "live_player"
 * event per step, with the time since the session was created and the buffering time so far.
 */
public final class LiveStatTracker {

    private static final String CATEGORY = "live_player";

    private static final Map<String, Session> SESSIONS = new ConcurrentHashMap<>();

    private LiveStatTracker() {
    }

    /** The playback statistics of one player. */
    public static final class Session {
        private final String statKey;
        private long createTime;
        private long bufferStart;
        private long bufferTotal;
        private String url;

        Session(String statKey) {
            this.statKey = statKey;
        }

        public void onCreate() {
            createTime = SystemClock.elapsedRealtime();
            bufferStart = 0;
            bufferTotal = 0;
            send("create");
        }

        public void onSetUrl(String url) {
            this.url = url;
            send("set_url");
        }

        public void onPlay() {
            send("play");
        }

        public void onFirstFrame() {
            send("first_frame");
        }

        public void onBufferStart() {
            bufferStart = SystemClock.elapsedRealtime();
            send("buffer_start");
        }

        public void onBufferEnd() {
            if (bufferStart > 0) {
                bufferTotal += SystemClock.elapsedRealtime() - bufferStart;
                bufferStart = 0;
            }
            send("buffer_end");
        }

        public void onPause() {
            send("pause");
        }

        public void onDestroy() {
            send("destroy");
            SESSIONS.remove(statKey, this);
        }

        private void send(String action) {
            HashMap<String, String> args = createStatParams(statKey);
            args.put("cost", String.valueOf(createTime > 0 ? SystemClock.elapsedRealtime() - createTime : 0));
            args.put("buffer_time", String.valueOf(bufferTotal));
            if (url != null) {
                args.put("url", url);
            }
            StatAgent.customEvent(StatDef.Priority.IMPORTANT, CATEGORY, action, args);
        }
    }

    /** The session of the player with this stat key (one per key until it is destroyed). */
    public static Session getSession(String statKey) {
        String key = String.valueOf(statKey);
        Session session = SESSIONS.get(key);
        if (session == null) {
            session = new Session(key);
            Session existing = SESSIONS.putIfAbsent(key, session);
            if (existing != null) {
                session = existing;
            }
        }
        return session;
    }

    /** The parameters every event of this player carries. */
    public static HashMap<String, String> createStatParams(String statKey) {
        HashMap<String, String> params = new HashMap<>();
        params.put("stat_key", String.valueOf(statKey));
        return params;
    }

    /** The stream's version, as the player reports it. */
    public static void statStreamInfo(String statKey, String version) {
        HashMap<String, String> args = createStatParams(statKey);
        args.put("version", String.valueOf(version));
        StatAgent.customEvent(StatDef.Priority.IMPORTANT, CATEGORY, "stream_info", args);
    }

    /** The interaction web view was created for the page (and whether it was pre-rendered). */
    public static void statWebViewCreated(String pageUrl, boolean success, boolean prerender) {
        HashMap<String, String> args = new HashMap<>();
        args.put("url", String.valueOf(pageUrl));
        args.put("success", String.valueOf(success));
        args.put("prerender", String.valueOf(prerender));
        StatAgent.customEvent(StatDef.Priority.IMPORTANT, CATEGORY, "webview_created", args);
    }
}
