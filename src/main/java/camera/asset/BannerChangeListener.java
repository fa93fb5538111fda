package camera.asset;

import java.io.File;

/** Creates the asset cache that keeps every file it is given (clean-up switched off by CMS). */
final class BannerChangeListener {

    private BannerChangeListener() {
    }

    static BindProgressDialog create(File dir, long maxBytes) {
        return new BindProgressDialog(dir, maxBytes, false);
    }
}
