package app.cms3;

import com.uc.sdk.cms.core.CMSDataCacheManager;
import com.uc.sdk.cms.model.store.CMSFileStore;
import com.uc.sdk.cms.utils.Logger;

import java.io.File;

/**
 * Drops everything the CMS client has kept: the data held in memory and the store folder with the
 * saved items and unpacked resources. Used when the stored data can no longer be trusted (the
 * server environment changed, or the saved data does not parse).
 */
public final class CMSCacheCleaner {

    private CMSCacheCleaner() {
    }

    public static void clean() {
        CMSDataCacheManager.getInstance().clearAll();
        try {
            File root = new File(CMSFileStore.getRootDir());
            if (root.exists()) {
                FileUtils.deleteRecursively(root);
            }
        } catch (Throwable e) {
            Logger.e("clean cms cache fail", e);
        }
    }
}
