package libloader;

import androidx.annotation.Nullable;

import com.alrivik.feature.torravel.TorraVelLoader;

import java.util.Collections;
import java.util.List;

/**
 * Loads the dynamic libraries the novel reader needs, one after another, through TorraVelLoader.
 * The callback hears onLoadSuccess once every library is loaded, or onLoadFail with the first
 * failure. The tree names no library for the novel reader (no name, md5 or url), so the table is
 * empty and a load has nothing to wait for.
 */
public final class DynamicLibManager {

    private static final DynamicLibManager INSTANCE = new DynamicLibManager();

    private final List<TorraVelLoader.LibInfo> libraries = Collections.emptyList();

    private DynamicLibManager() {
    }

    public static DynamicLibManager getInstance() {
        return INSTANCE;
    }

    public void load(@Nullable TorraVelLoader.LoadCallback callback) {
        loadFrom(0, callback);
    }

    private void loadFrom(final int index, @Nullable final TorraVelLoader.LoadCallback callback) {
        if (index >= libraries.size()) {
            if (callback != null) {
                callback.onLoadSuccess();
            }
            return;
        }
        TorraVelLoader.getInstance().loadLib(libraries.get(index), new TorraVelLoader.LoadCallback() {
            @Override
            public void onLoadSuccess() {
                loadFrom(index + 1, callback);
            }

            @Override
            public void onLoadFail(@Nullable String errorCode) {
                if (callback != null) {
                    callback.onLoadFail(errorCode);
                }
            }
        });
    }
}
