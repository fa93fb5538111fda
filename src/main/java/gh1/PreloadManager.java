package gh1;

import android.text.TextUtils;

import com.uc.apollo.preload.PreLoader;
import com.uc.apollo.preload.PreloadListener;

import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Starts the speed-up preload of a playing video's page: the page URL is handed to the media
 * engine's preloader once while its preload is pending, so repeated buffering does not queue the
 * same page again.
 */
public final class PreloadManager {

    private static final PreloadManager INSTANCE = new PreloadManager();

    private final Set<String> pending = ConcurrentHashMap.newKeySet();

    private PreloadManager() {
    }

    public static PreloadManager getInstance() {
        return INSTANCE;
    }

    public void preload(String pageUrl) {
        if (TextUtils.isEmpty(pageUrl) || !pending.add(pageUrl)) {
            return;
        }
        PreLoader.add(pageUrl, pageUrl, new HashMap<>(), new PreloadListener() {
            @Override
            public void onInfo(String key, int infoId, int arg1, long arg2, String obj, HashMap<String, String> map) {
                // The preload ended (done or failed): a later call may start it again.
                pending.remove(key);
            }
        });
    }
}
