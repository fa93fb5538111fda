package jsapi;

/**
 * A JS API argument or event payload that is already JSON text: it goes to the page as that text
 * ({@link #toString()}), not as a quoted string.
 */
public final class JsonStringParam {

    private final String json;

    public JsonStringParam(String json) {
        this.json = json != null ? json : "{}";
    }

    /** The JSON text. */
    public String getJson() {
        return json;
    }

    @Override
    public String toString() {
        return json;
    }
}
