package stubstat;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

/** Statistics of the placeholder views laid over Flutter pages. */
public final class StubViewStat {

    private StubViewStat() {
    }

    /** A placeholder view was laid over a Flutter page. */
    public static void onStubAdded() {
        Map<String, String> args = new HashMap<>();
        StatAgent.onCustomEvent("flutter", "flutter_stub_added", args);
    }

    /** The page is being loaded behind a placeholder view. */
    public static void onStubPreload() {
        Map<String, String> args = new HashMap<>();
        StatAgent.onCustomEvent("flutter", "flutter_stub_preload", args);
    }
}
