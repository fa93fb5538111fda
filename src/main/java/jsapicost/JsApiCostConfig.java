package jsapicost;

/**
 * The JS API cost tracing's settings: the cost, in ms, from which a traced call counts as slow.
 */
public final class JsApiCostConfig {

    /** Calls that take at least this long (ms) are reported as slow. */
    public static int threshold = 100;

    private JsApiCostConfig() {
    }
}
