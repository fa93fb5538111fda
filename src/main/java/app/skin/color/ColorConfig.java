/*
 * Holds skin colours by name in a concurrent map, so lookups and additions may come from different
 * threads.
 */
package app.skin.color;

import java.util.concurrent.ConcurrentHashMap;

import color.ShadowColor;

/**
 * 皮肤颜色资源：按名称登记的各皮肤颜色（SkinProvider.getSkinResources 返回它）。
 */
public class ColorConfig {

    private final ConcurrentHashMap<String, ShadowColor> colors = new ConcurrentHashMap<>();

    public void put(String name, ShadowColor color) {
        // A ConcurrentHashMap throws on a null key or value, so such pairs are quietly skipped
        // here.
        if (name != null && color != null) {
            colors.put(name, color);
        }
    }

    /** The colour of this name, or null. */
    public ShadowColor get(String name) {
        return name == null ? null : colors.get(name);
    }
}
