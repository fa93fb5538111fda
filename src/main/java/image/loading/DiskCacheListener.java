/*
 * Image load callback that also reports the file an image was cached to.
 */
package image.loading;

import java.io.File;

public interface DiskCacheListener extends ImageLoadCallback {

    void onFileCached(String imageUri, File cachedFile);

}
