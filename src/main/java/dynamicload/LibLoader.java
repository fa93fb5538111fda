package dynamicload;

import android.text.TextUtils;

import com.alrivik.feature.torravel.TorraVelLoader;

import java.util.Collections;

/**
 * Loads the image kit's native library (the AliNN inference runtime) through the shared library
 * loader. The build's archive name and checksum are not known to this tree, so {@link #LIB_MD5}
 * is empty and a library that cannot be verified against it is refused: the callback hears
 * onLoadFail.
 */
public final class LibLoader {

    /** The library's name in the loader's folder and its so file. */
    static final String LIB_NAME = "alinn";
    /** The checksum of the library build; empty while unknown. */
    static final String LIB_MD5 = "";

    private static final TorraVelLoader.LibInfo LIB_INFO = new TorraVelLoader.LibInfo(LIB_NAME,
            0L, LIB_MD5, "", 0L, LIB_MD5, "",
            Collections.singletonList("lib" + LIB_NAME + ".so"), null);

    private LibLoader() {
    }

    public static void load(TorraVelLoader.LoadCallback callback) {
        if (TextUtils.isEmpty(LIB_MD5)) {
            if (callback != null) {
                callback.onLoadFail("unverified library: " + LIB_NAME);
            }
            return;
        }
        TorraVelLoader.getInstance().loadLib(LIB_INFO, callback);
    }
}
