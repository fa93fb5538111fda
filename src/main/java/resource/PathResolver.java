package resource;

import android.text.TextUtils;

import java.io.File;

import appcontext.AppContextHolder;

/**
 * Turns the resource key of a beauty engine composer node into the local path of that resource:
 * the resources are kept by key under the app's files directory.
 */
public final class PathResolver {

    public static final PathResolver INSTANCE = new PathResolver();

    /** The folder, under the app's files directory, that holds the composer resources. */
    static final String RESOURCE_DIR = "volcano_resource";

    private PathResolver() {
    }

    /** The local path of the resource; an empty key gives an empty path. */
    public String resolve(String resource) {
        if (TextUtils.isEmpty(resource)) {
            return "";
        }
        File dir = new File(AppContextHolder.getContext().getFilesDir(), RESOURCE_DIR);
        return new File(dir, resource).getAbsolutePath();
    }
}
