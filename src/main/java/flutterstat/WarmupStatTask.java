package flutterstat;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

/** Posted after the Flutter warm-up is started: records how long starting it blocked (ms). */
public final class WarmupStatTask implements Runnable {

    private final long duration;

    public WarmupStatTask(long duration) {
        this.duration = duration;
    }

    @Override
    public void run() {
        Map<String, String> args = new HashMap<>();
        args.put("cost", String.valueOf(duration));
        StatAgent.onCustomEvent("flutter", "flutter_warmup", args);
    }
}
