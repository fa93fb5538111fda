package flutterstat;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

/** Records a Flutter page open and whether the engine was already warmed up for it. */
public final class FlutterOpenStat {

    private FlutterOpenStat() {
    }

    public static void record(boolean engineReady) {
        Map<String, String> args = new HashMap<>();
        args.put("engine_ready", engineReady ? "1" : "0");
        StatAgent.onCustomEvent("flutter", "flutter_page_open", args);
    }
}
