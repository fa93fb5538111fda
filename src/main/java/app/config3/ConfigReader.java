/*
 * Reads typed configuration values by key from registered ConfigSource objects, falling back to
 * the caller's default when no source answers or the text fails to parse. Every typed getter goes
 * through getString, which registers a SharedPrefsConfigSource on first use. Sources are consulted
 * only after setUseSources(true); until then each lookup returns the default. The cached getters
 * store raw strings per key in a shared map and reuse them on later calls.
 */
package app.config3;

import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class ConfigReader {

    public interface ConfigSource {
        boolean contains(String key);

        String getValue(String key);
    }

    private static AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Copy-on-write list, so getString can iterate it while another thread adds a source.
     */
    private static List<ConfigSource> sources = new CopyOnWriteArrayList<>();

    private static boolean useSources = false;

    private static final Map<String, String> cache = Collections.synchronizedMap(new HashMap<String, String>());

    public static boolean getBoolean(String key, boolean defValue) {
        boolean ret = defValue;

        String value = getString(key, "");

        if (!TextUtils.isEmpty(value)) {
            try {
                // "true" in any letter case or exactly "1" gives true; any other non-empty text,
                // such as "yes", gives false rather than the default.
                ret = Boolean.parseBoolean(value) || "1".equals(value);
            } catch (NumberFormatException e) {
                // 解析失败时使用默认值
            }
        }

        return ret;
    }

    public static double getDouble(String key, double defValue) {
        double ret = defValue;

        String value = getString(key, "");

        if (!TextUtils.isEmpty(value)) {
            try {
                ret = Double.parseDouble(value);
            } catch (NumberFormatException e) {
                // 解析失败时使用默认值
            }
        }

        return ret;
    }

    public static int getInt(String key, int defValue) {
        int ret = defValue;

        String value = getString(key, "");
        if (!TextUtils.isEmpty(value)) {
            try {
                ret = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                // 解析失败时使用默认值
            }
        }

        return ret;
    }

    public static int getCachedInt(String key, int defValue) {
        int ret = defValue;

        String value = getCachedString(key, "");

        if (!TextUtils.isEmpty(value)) {
            try {
                ret = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                // 解析失败时使用默认值
            }
        }
        return ret;
    }

    public static String getCachedString(String key, String defValue) {
        // A missing key is cached as "" too, so later source changes for that key are not seen;
        // nothing in this class removes entries.
        if (!cache.containsKey(key)) {
            String value = getString(key, "");
            cache.put(key, value);
        }
        String value = cache.get(key);
        if (TextUtils.isEmpty(value)) {
            value = defValue;
        }
        return value;
    }

    public static long getLong(String key, long defValue) {
        long ret = defValue;

        String value = getString(key, "");
        if (!TextUtils.isEmpty(value)) {
            try {
                ret = Long.parseLong(value);
            } catch (NumberFormatException e) {
                // 解析失败时使用默认值
            }
        }
        return ret;
    }

    public static String getString(String key, String defValue) {
        String ret = defValue;

        // Double-checked: the atomic read skips the lock once set, and the recheck inside the lock
        // stops two threads from both adding a source.
        if (!initialized.get()) {
            synchronized (ConfigReader.class) {
                if (!initialized.get()) {
                    ConfigSource source = new SharedPrefsConfigSource();
                    sources.add(source);
                    initialized.set(true);
                }
            }
        }

        for (ConfigSource source : sources) {
            // Sources are tried in list order and the first holding the key wins; with useSources
            // false nothing matches and ret stays defValue.
            if (useSources && source.contains(key)) {
                ret = source.getValue(key);
                break;
            }
        }

        return ret;
    }

    public static void setUseSources(boolean use) {
        useSources = use;
    }
}
