package camera.asset;

import java.io.File;

/** Creates the asset cache that removes its oldest files beyond the size limit. */
final class AppRuntime {

    private AppRuntime() {
    }

    static BindProgressDialog create(File dir, long maxBytes) {
        return new BindProgressDialog(dir, maxBytes, true);
    }
}
