package flags;

import android.text.TextUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Per-URL switch of the compass window's transparent mode (on tablets the app is shown as a
 * centred column). The tree names no remote key for it, so it stays at its default (off for
 * every URL) until a URL is enabled.
 */
public final class FeatureFlags {

    private static final FeatureFlags INSTANCE = new FeatureFlags();

    private final Set<String> enabledUrls = Collections.synchronizedSet(new HashSet<>());

    private FeatureFlags() {
    }

    public static FeatureFlags getInstance() {
        return INSTANCE;
    }

    public boolean isEnabledFor(String url) {
        return !TextUtils.isEmpty(url) && enabledUrls.contains(url);
    }

    public void setEnabledFor(String url, boolean enabled) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (enabled) {
            enabledUrls.add(url);
        } else {
            enabledUrls.remove(url);
        }
    }
}
