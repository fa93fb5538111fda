package tracesession;

import android.text.TextUtils;

import com.alrivik.feature.searchweb.trace.TraceHelper;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The end of a search window's trace session: when the window goes away its trace id is finished
 * once, which ends the AI search root span opened under that id and reports it.
 */
public final class TraceSession {

    private static final Set<String> FINISHED = ConcurrentHashMap.newKeySet();

    private TraceSession() {
    }

    /** Finishes the trace; an empty id, or one already finished, is ignored. */
    public static void finish(String traceId) {
        if (TextUtils.isEmpty(traceId) || !FINISHED.add(traceId)) {
            return;
        }
        TraceHelper.finishRootTrace(traceId, "", null, null);
    }
}
