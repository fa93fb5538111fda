package color;

import java.util.concurrent.ConcurrentHashMap;

/** The shadow colors of the skins, by shadow name. */
public class ShadowColorConfig {

    private final ConcurrentHashMap<String, ShadowColor> colors = new ConcurrentHashMap<>();

    public void put(String name, ShadowColor color) {
        colors.put(name, color);
    }

    /** The shadow of this name, or null. */
    public ShadowColor get(String name) {
        return name == null ? null : colors.get(name);
    }
}
