/*
 * Decodes an image request by treating its file URI as an APK archive and returning the app icon
 * as a bitmap. A path not ending in .apk, an archive the package manager cannot read, or a missing
 * icon yields null.
 */
package imageloader;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

import appcontext.AppContextHolder;

import com.nostra13.universalimageloader.core.decode.ImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;

import java.io.IOException;
import java.util.Locale;

/**
 * 抓取Apk图标
 */
public class ApkIconFetcher implements ImageDecoder {
    @Override
    public Bitmap decode(ImageDecodingInfo imageRequest) throws IOException {
        String filePath = ImageDownloader.Scheme.FILE.crop(imageRequest.getImageUri());
        Bitmap bitmap = null;
        // The extension match ignores case, so "App.APK" qualifies.
        if ((filePath.substring(filePath.lastIndexOf("."))).toLowerCase(Locale.getDefault()).equals(".apk")) {
            PackageInfo packageArchiveInfo = null;
            // Any failure while parsing the archive is swallowed, which leaves the info null and
            // the result null.
            try {
                packageArchiveInfo = AppContextHolder.getContext().getPackageManager()
                        .getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
            } catch (Exception e) {
            }
            if (packageArchiveInfo != null) {
                ApplicationInfo applicationInfo = packageArchiveInfo.applicationInfo;
                // Pointing both source directories at the archive lets loadIcon read the icon from
                // the uninstalled file.
                applicationInfo.sourceDir = filePath;
                applicationInfo.publicSourceDir = filePath;
                Drawable loadIcon = applicationInfo.loadIcon(AppContextHolder.getContext().getPackageManager());
                if (loadIcon != null) {
                    bitmap = ((BitmapDrawable) loadIcon).getBitmap();
                }
            }
        }
        return bitmap;
    }


}
