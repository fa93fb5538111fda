package stat;

import java.util.HashMap;

/**
 * The extra values of a stat event: its category (ev_ct) and sub category (ev_sub). build gives a
 * new map holding the values that are set.
 */
public final class StatExtras {

    private String category;
    private String subCategory;

    private StatExtras() {
    }

    public static StatExtras create() {
        return new StatExtras();
    }

    public StatExtras setCategory(String category) {
        this.category = category;
        return this;
    }

    public StatExtras setSubCategory(String subCategory) {
        this.subCategory = subCategory;
        return this;
    }

    public HashMap<String, String> build() {
        HashMap<String, String> extras = new HashMap<>();
        if (category != null) {
            extras.put("ev_ct", category);
        }
        if (subCategory != null) {
            extras.put("ev_sub", subCategory);
        }
        return extras;
    }
}
