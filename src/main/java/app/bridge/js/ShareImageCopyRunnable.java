/*
 * Finishes a share once the image file is ready. It points the builder's image and icon at the
 * file and, for QQ only, tries to use a copy in the activity's external cache directory instead.
 * It then builds ShareParams and calls ShareHelper with the "normal" type.
 */
package app.bridge.js;

import android.app.Activity;

import com.uc.sdk.ulog.ULog;
import com.ucweb.share.inter.SharePlatform;

import java.io.File;
import java.io.IOException;

import app.files.FileUtils;
import app.share3.ShareHelper;
import app.share6.ShareParams;
import app.share6.ShareParams.Builder;

public final class ShareImageCopyRunnable implements Runnable {
    public final Builder callback;
    public final File file;
    public final SharePlatform platform;
    public final Activity activity;

    public ShareImageCopyRunnable(Builder callback, File file, SharePlatform platform, Activity activity) {
        this.callback = callback;
        this.file = file;
        this.platform = platform;
        this.activity = activity;
    }

    @Override
    public final void run() {
        final File file = this.file;
        final Builder callback = this.callback;
        String filePath = file.getPath();
        callback.setImageUrl(filePath);
        String filePath2 = file.getPath();
        callback.setIconUrl(filePath2);
        SharePlatform platform = this.platform;
        // If the copy throws IOException, the failure is logged and the builder keeps the original
        // file's paths. On success, both paths are switched to the copy.
        if (platform == SharePlatform.QQ) {
            final Activity activity = this.activity;
            File cacheDir = activity.getExternalCacheDir();
            File targetFile = new File(cacheDir, file.getName());
            boolean success = false;
            try {
                FileUtils.copyFile(file, targetFile);
                success = true;
            } catch (IOException e) {
                ULog.i("Share", "copy image file for QQ share fail.");
            }
            if (success) {
                String targetPath = targetFile.getPath();
                callback.setImageUrl(targetPath);
                String targetPath2 = targetFile.getPath();
                callback.setIconUrl(targetPath2);
            }
        }
        // The build runs only after the paths are final, so for QQ the params carry the copy's
        // path when the copy succeeded.
        final Activity activity2 = this.activity;
        final ShareParams params = callback.build();
        ShareHelper.shareToPlatform(activity2, null, this.platform, params, "normal");
    }
}
