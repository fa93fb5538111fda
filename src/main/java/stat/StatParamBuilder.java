package stat;

import java.util.HashMap;

/**
 * Builds the category values that go with a stat event: the category (ev_ct, e.g. "documents")
 * and the sub-category (ev_sub, e.g. "share" or "documents_wps"); {@link #build()} hands out the
 * map to send with the event.
 */
public final class StatParamBuilder {

    public static final String KEY_CATEGORY = "ev_ct";
    public static final String KEY_SUB_CATEGORY = "ev_sub";

    private final HashMap<String, String> params = new HashMap<>();

    private StatParamBuilder() {
    }

    public static StatParamBuilder create() {
        return new StatParamBuilder();
    }

    /** The event's category (ev_ct). */
    public StatParamBuilder addCategory(String category) {
        return set(KEY_CATEGORY, category);
    }

    public StatParamBuilder setSpmA(String category) {
        return addCategory(category);
    }

    /** The event's sub-category (ev_sub): the feature or page it belongs to. */
    public StatParamBuilder setSpmB(String subCategory) {
        return set(KEY_SUB_CATEGORY, subCategory);
    }

    public StatParamBuilder setPage(String page) {
        return setSpmB(page);
    }

    public StatParamBuilder page(String page) {
        return setSpmB(page);
    }

    public StatParamBuilder setSource(String source) {
        return setSpmB(source);
    }

    private StatParamBuilder set(String key, String value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return this;
    }

    /** A new map of the values set so far; the caller may add to it. */
    public HashMap<String, String> build() {
        return new HashMap<>(params);
    }
}
