package bizstat;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

/** Counts the opens of Flutter business pages by module and business id. */
public final class BizStat {

    private BizStat() {
    }

    public static void record(String moduleId, String bizId) {
        Map<String, String> args = new HashMap<>();
        args.put("module", moduleId == null ? "" : moduleId);
        args.put("biz", bizId == null ? "" : bizId);
        StatAgent.onCustomEvent("flutter", "flutter_biz_open", args);
    }
}
