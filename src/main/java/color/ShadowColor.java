package color;

import java.util.HashMap;
import java.util.Map;

/** One shadow as each skin colors it, by skin name. */
public class ShadowColor {

    private final Map<String, ShadowColorItem> items = new HashMap<>();

    public ShadowColor put(String skinName, ShadowColorItem item) {
        items.put(skinName, item);
        return this;
    }

    /** Adds the item under its own skin name. */
    public ShadowColor addItem(ShadowColorItem item) {
        return put(item.getSkinName(), item);
    }

    /** The item of the skin, or null when the skin has none. */
    public ShadowColorItem getItem(String skinName) {
        return skinName == null ? null : items.get(skinName);
    }
}
