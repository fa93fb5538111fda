package com.bravadex.android.template.core;

import java.util.HashMap;
import java.util.Map;

/**
 * The configuration of a template: named values set by the app (for example texts of its
 * dialogs) or by the server, read by the template's views with defaults.
 */
public class TemplateConfig implements TemplateContext, TemplateStyle {

    private final Map<String, Object> values = new HashMap<>();

    public void put(String key, Object value) {
        values.put(key, value);
    }

    /** The value of {@code key} as text, or null when there is none. */
    @Override
    public String getString(String key) {
        Object value = values.get(key);
        return value != null ? value.toString() : null;
    }

    /** The value of {@code key} as an int, or {@code defaultValue} when missing or not a number. */
    @Override
    public int getInt(String key, int defaultValue) {
        Object value = values.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value != null) {
            try {
                return Integer.parseInt(value.toString().trim());
            } catch (NumberFormatException ignore) {
                // falls back to the default
            }
        }
        return defaultValue;
    }

    /** The value of {@code key} as a boolean, or {@code defaultValue} when missing. */
    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = values.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value != null) {
            String text = value.toString().trim();
            if ("true".equalsIgnoreCase(text) || "1".equals(text)) {
                return true;
            }
            if ("false".equalsIgnoreCase(text) || "0".equals(text)) {
                return false;
            }
        }
        return defaultValue;
    }
}
