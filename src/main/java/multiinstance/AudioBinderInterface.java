package multiinstance;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The multi-instance ids of pages that open in a window instance of their own, by URL. The tree
 * names no remote key for them, so the table starts empty and every page opens as usual.
 */
public final class AudioBinderInterface {

    private static final AudioBinderInterface INSTANCE = new AudioBinderInterface();

    private final Map<String, String> instanceIds = new ConcurrentHashMap<>();

    private AudioBinderInterface() {
    }

    public static AudioBinderInterface getInstance() {
        return INSTANCE;
    }

    /** The multi-instance id of the URL; null when it opens as a plain page. */
    public String getMultiInstanceId(String url) {
        return TextUtils.isEmpty(url) ? null : instanceIds.get(url);
    }
}
