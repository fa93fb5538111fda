/*
 * Turns a local file path into a FileProvider content URI under this app's ".fileprovider"
 * authority and grants the given package read access to it. It returns null when the file is
 * missing or any step throws, for example when FileProvider rejects a path outside its configured
 * roots.
 */
package app.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

import appcontext.AppContextHolder;

public class FileUriHelper {
    public static Uri getShareFileUri(String filePath,String pkg) {
        Uri shareUri = null;
        try {
            File shareFile = new File(filePath);
            if (shareFile.exists()) {
                Context context= AppContextHolder.getContext();
                if (shareFile.exists()) {
                    Uri uriForFile = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", shareFile);
                    context.grantUriPermission(pkg, uriForFile, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareUri = uriForFile;
                }
            }
        } catch (Exception e) {
        }
        return shareUri;
    }


}
