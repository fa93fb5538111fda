package jsapitrace;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The JS API cost tracing: the names of the JS API methods whose cost is traced, filled from the
 * CMS list at start-up (InitCmsResUpdateTask).
 */
public final class JsApiCostTracer {

    /** The traced method names, appended in the order they come. */
    public static final List<String> methodNames = new CopyOnWriteArrayList<>();

    private JsApiCostTracer() {
    }
}
