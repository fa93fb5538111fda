/*
 * Builds and launches Android share intents for text and images, along with the helpers they need:
 * writing long text to a file, copying images to .jpg names, exposing files through this app's
 * FileProvider with read grants to the target package, decoding and EXIF-rotating bitmaps,
 * comparing version strings and checking installed packages. Text goes inline unless it is longer
 * than the caller's limit, in which case it is saved and sent as a stream. Launching uses
 * SocialPlatformManager's activity, and failures end in a toast rather than an exception.
 */
package app.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import appcontext.AppContextHolder;
import app.files.FileUtils;
import app.files.FileUtils2;
import apputil.AppInstallUtil;
import app.share7.SocialPlatformManager;
import util.StringUtils2;
import com.bririlin.browser.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ShareUtils {

    /**
     * Guards getInstalledPackages. findInstalledPackage holds it while calling
     * queryInstalledPackages, which takes it again; Java monitors are reentrant, so this does not
     * block.
     */
    private static Object lock = new Object();


    /**
     * Returns a difference rather than only -1, 0 or 1: negative when version1 is lower and
     * positive when it is higher. Null and empty count alike, and any version beats an empty one.
     * Parts compare as numbers, so "1.2.10" against "1.2.9" gives 10-9=1. When the common parts
     * match, more parts is higher, so "1.2" against "1.2.0" gives -1.
     */
    public static int compareVersions(String version1, String version2) {
        if ((version1 == null && version2 == null) || (TextUtils.isEmpty(version1) && TextUtils.isEmpty(version2))) {
            return 0;
        } else if (version2 == null || TextUtils.isEmpty(version2)) {
            return 1;
        } else if (version1 == null || TextUtils.isEmpty(version1)) {
            return -1;
        } else {
            // TextUtils.split takes a regular expression, hence the escaped dot.
            String[] parts1 = TextUtils.split(version1, "\\.");
            String[] parts2 = TextUtils.split(version2, "\\.");
            int count = Math.min(parts1.length, parts2.length);

            for(int i = 0; i < count; ++i) {
                int value1 = parseVersionPart(parts1[i]);
                int value2 = parseVersionPart(parts2[i]);
                if (value1 != value2) {
                    return value1 - value2;
                }
            }

            return parts1.length - parts2.length;
        }
    }


    /**
     * Decodes twice: first only the bounds, then the pixels at a sample size taken from the
     * ceiling of the square root of the image pixels over maxWidth*maxHeight, and finally applies
     * the EXIF orientation. For example, 4000x3000 into 1000x750 has a ratio of 16, giving 4,
     * while 10000x7500 has 100, giving 10 before rounding. Any failure returns null.
     */
    public static Bitmap decodeSampledBitmap(String filePath, int maxWidth, int maxHeight) {
        Bitmap bitmap= null;
        try{
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);

            long pixels = maxWidth * maxHeight;
            double scale = ((double) options.outWidth * options.outHeight) / ((double)pixels);
            // When maxWidth*maxHeight is -1, the sample size is 1 and the image decodes at full
            // size.
            int sampleSize = (pixels == ((long) -1)) ? 1 : (int) Math.ceil(Math.sqrt(scale));
            if (128 >= sampleSize && pixels == ((long) -1)) {
                sampleSize = 1;
            }
            // small sample sizes round up to a power of two, larger ones to a multiple of 8
            if (sampleSize <= 8) {
                // For example, 3 doubles 1→2→4, 5 becomes 8, and 8 stays 8.
                int roundedSize = 1;
                while (roundedSize < sampleSize) {
                    roundedSize <<= 1;
                }
                sampleSize = roundedSize;
            } else {
                // Sizes 9 through 16 become 16, and 17 through 24 become 24.
                sampleSize = ((sampleSize + 7) / 8) * 8;
            }
            options.inSampleSize=sampleSize;
            options.inJustDecodeBounds = false;
            bitmap=  BitmapFactory.decodeFile(filePath, options);
            // rotateBitmapByExif recycles the bitmap decoded above when it rotates or mirrors it,
            // so only the returned bitmap is kept.
            bitmap=  rotateBitmapByExif(filePath,bitmap);

        }catch (Throwable e){

        }
        return bitmap;
    }

    /**
     * Returns null for empty text. A non-empty pkg aims the intent at that app, and adding cls
     * picks the exact component; without pkg the system chooses the receiver.
     */
    public static Intent createShareIntent(final String pkg, final String cls, final String text, long longTextSizeLimit) {
        if (StringUtils2.isEmpty(text)) {
            return null;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
        if (!StringUtils2.isEmpty(pkg)) {
            if (!StringUtils2.isEmpty(cls)) {
                ComponentName comp = new ComponentName(pkg, cls);
                intent.setComponent(comp);
            } else {
                intent.setPackage(pkg);
            }
        }
        // Text longer than longTextSizeLimit characters is saved to a file and sent as
        // EXTRA_STREAM; a limit of 0 sends every non-empty text as a file.
        if (text.length() > longTextSizeLimit) {
            intent.setType("file/*");
            String shareFileName = saveTextToFile(text);
            if (!StringUtils2.isEmpty(shareFileName)) {
                Context context = AppContextHolder.getApplicationContext();

                // This authority is built from this app's own package, as FileUriHelper does.
                Uri shareUri = FileProvider.getUriForFile(context,
                        context.getPackageName() + ".fileprovider", new File(shareFileName));

                intent.putExtra(Intent.EXTRA_STREAM, shareUri);
                // Read access is granted only to a named package; with no pkg the URI goes out
                // without a grant.
                if (!StringUtils2.isEmpty(pkg)) {
                    context.grantUriPermission(pkg, shareUri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            }
        } else {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        return intent;
    }

    /**
     * Returns null if getInstalledPackages throws, and findInstalledPackage reads null as not
     * found.
     */
    private static List<PackageInfo> queryInstalledPackages() {
        PackageManager packageManager = SocialPlatformManager.getActivity().getPackageManager();
        List<PackageInfo> packageInfoList;
        synchronized (lock) {
            try {
                packageInfoList = packageManager.getInstalledPackages(0);
            } catch (Throwable th) {
                return null;
            }
        }
        return packageInfoList;
    }

    public static Intent createMultiShareIntent(final String pkg, final String cls, List<String> paths, boolean compressImage, boolean clearText) {
        if (paths == null || paths.size() < 0) {
            return null;
        }
        Intent intent = new Intent();
        try {
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("image/*");
            ArrayList<Uri> imageUris = new ArrayList<>();
            String jpgPath = "/sdcard/.lumioshare/";

            if (compressImage) {
                File jpgDir = new File(jpgPath);

                FileUtils2.ensureDir(jpgDir);

                jpgPath = FileUtils2.normalizePath(jpgPath);
            }
            for (int i = 0; i < paths.size(); i++) {
                String srcPath = paths.get(i);
                File image = new File(srcPath);
                if (compressImage) {
                    String destPath = jpgPath + File.separatorChar + i + ".jpg";
                    FileUtils.copyFile(srcPath, destPath);
                    Uri shareUri = Uri.fromFile(new File(destPath));
                    imageUris.add(shareUri);

                } else {
                    // copyToJpg hands back .jpg paths unchanged, so those files are shared in
                    // place.
                    File file = new File(copyToJpg(image.getAbsolutePath(), System.currentTimeMillis(), i));
                    Uri shareUri = FileProvider.getUriForFile(AppContextHolder.getApplicationContext(), AppContextHolder.getApplicationContext().getPackageName() + ".fileprovider", file);
                    if (!StringUtils2.isEmpty(pkg)) {
                        AppContextHolder.getApplicationContext().grantUriPermission(pkg, shareUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }

                    imageUris.add(shareUri);
                }

            }
            if (clearText) {
                intent.putStringArrayListExtra(Intent.EXTRA_TEXT, new ArrayList<>());
            }
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (!StringUtils2.isEmpty(pkg)) {
                if (!StringUtils2.isEmpty(cls)) {
                    ComponentName comp = new ComponentName(pkg, cls);
                    intent.setComponent(comp);
                } else {
                    intent.setPackage(pkg);
                }
            }
        } catch (Throwable tr) {
            Log.e("Share", "share intent exception ", tr);
        }
        return intent;
    }

    /**
     * An existing file whose name does not end in .jpg, in any case, has its bytes copied
     * unchanged to a new .jpg name in the same directory, built from timeStamp and index, and that
     * path is returned. Empty, missing or .jpg paths come back as given. The index keeps names
     * apart within one batch that shares a timestamp.
     */
    public static String copyToJpg(String srcPath, long timeStamp, int index) {
        if (StringUtils2.isEmpty(srcPath)) {
            return srcPath;
        }
        File srcFile = new File(srcPath);
        if (srcFile.exists() && !srcFile.getAbsolutePath().toLowerCase().endsWith(".jpg")) {
            String dirPath = srcFile.getParentFile().getAbsolutePath();

            String jpgPath = "Lumio分享_" + timeStamp + "_" + index + ".jpg";
            srcPath = dirPath + "/" + jpgPath;
            try {
                FileUtils2.copyFile(srcFile, new File(srcPath));
            } catch (Throwable tr) {
            }
        }
        return srcPath;
    }

    /**
     * Returns true once startActivity returns. A null intent (empty text) or a launch that throws
     * shows the share_not_support toast and returns false. showError only adds
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public static boolean shareText(final String pkg, final String ns, final String text, long longMax, boolean showError) {
        Intent intent = ShareUtils.createShareIntent(pkg, ns, text, longMax);
        if (intent != null) {
            try {
                if (showError) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                SocialPlatformManager.getActivity().startActivity(intent);
                return true;
            } catch (Throwable e) {
                e.toString();
                Toast.makeText(SocialPlatformManager.getActivity(), R.string.share_not_support, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(SocialPlatformManager.getActivity(), R.string.share_not_support, Toast.LENGTH_SHORT).show();
        }
        return false;
    }



    /**
     * Any Throwable while building or starting the intent shows the same toast and returns false;
     * with null paths the intent is null and the launch ends in that catch.
     */
    public static boolean shareMultiple(String pkg, String ns, List<String> filePaths, boolean compress, boolean clearText, boolean showError) {
        try {
            Intent intent = createMultiShareIntent(pkg, ns, filePaths, compress, clearText);
            if (showError) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            SocialPlatformManager.getActivity().startActivity(intent);
            return true;
        } catch (Throwable th) {
            Toast.makeText(SocialPlatformManager.getActivity(), R.string.share_not_support, Toast.LENGTH_SHORT).show();
            th.toString();
            return false;
        }
    }


    /**
     * Parses one version part as decimal, or as hex after a "0x" prefix, so "0x1F" gives 31. Null,
     * empty or unparsable text gives 0, so "1a" gives 0. Hex values beyond int range keep only
     * their low 32 bits through the cast.
     */
    public static int parseVersionPart(String part) {
        int rc = 0;
        if (part != null) {
            if (part.length() != 0) {
                boolean isHex = part.startsWith("0x");
                if (isHex) {
                    part = part.substring(2);
                }
                try {
                    if (!isHex) {
                        return Integer.parseInt(part);
                    }
                    long l = Long.parseLong(part, 16);
                    return (int) l;
                } catch (final Exception e) {
                    return 0;
                }
            }
        }
        return rc;
    }

    /**
     * Scans the whole installed-package list for an exact package name; returns null for a null
     * name, a failed query or no match.
     */
    public static PackageInfo findInstalledPackage(String pkg) {
        if (pkg == null) {
            return null;
        }
        synchronized (lock) {
            List<PackageInfo> infoList = queryInstalledPackages();
            if (infoList == null) {
                return null;
            }
            for (int i = 0; i < infoList.size(); i++) {
                PackageInfo packageInfo = infoList.get(i);
                if (pkg.equals(packageInfo.packageName)) {
                    return packageInfo;
                }
            }
            return null;
        }
    }

    /**
     * Tries AppInstallUtil's direct lookup first and scans the full package list only if that
     * lookup throws; a lookup that returns null counts as not installed, with no scan.
     */
    public static boolean isPackageInstalled(String pkg) {
        try {
            return AppInstallUtil.getPackageInfo(pkg, 1) != null;
        } catch (final Exception e) {
            return findInstalledPackage(pkg) != null;
        }
    }

    /**
     * Each call writes a new file, named with the current millisecond, under shareData in the
     * external files dir and returns its path. Any failure gives null, which createShareIntent
     * treats as no stream.
     */
    public static String saveTextToFile(String s) {
        try {
            String path = AppContextHolder.getApplicationContext().getExternalFilesDir(null)
                    + "/shareData/" + "Lumio文本_" + System.currentTimeMillis() + ".txt";
            FileUtils.createFile(path);
            FileUtils2.writeString(new File(path), s);

            return path;
        } catch (Throwable e) {

        }

        return null;
    }

    /**
     * Orientation defaults to 1, the EXIF value for normal, when the tags cannot be read, and the
     * bitmap then comes back untouched. Otherwise mirroring is applied before rotation, because
     * postScale precedes postRotate: orientation 5 flips horizontally and then turns 270 degrees,
     * and 7 flips and then turns 90.
     */
    public static Bitmap rotateBitmapByExif(String path, Bitmap bitmap) {
        int orientation = 1;
        try {
            orientation = new ExifInterface(path).getAttributeInt("Orientation", 1);
        } catch (IOException e) {

        }
        int angle = 0;
        boolean mirror = false;
        int i = orientation;
        // EXIF orientation values 2, 4, 5 and 7 are mirrored
        switch (i) {
            case 2:
                mirror = true;
                break;
            // Cases 5, 7 and 4 set mirror and then fall through to 8, 6 and 3 to pick up their
            // angle.
            case 5:
                mirror = true;
            case 8:
                angle = 270;
                break;
            case 7:
                mirror = true;
            case 6:
                angle = 90;
                break;
            case 4:
                mirror = true;
            case 3:
                angle = 180;
                break;
            default:
                break;
        }
        if (angle == 0 && !mirror) {
            return bitmap;
        }
        // A null or empty bitmap gives null only when a transform is due; with normal orientation
        // it was already returned unchanged above.
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return null;
        }
        Matrix matrix = new Matrix();
        if (mirror) {
            matrix.postScale(-1.0f, 1.0f);
        }
        if (angle != 0) {
            matrix.postRotate((float) angle);
        }
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        Bitmap b2 = null;
        if (bw > 0 && bh > 0) {
            try {
                b2 = Bitmap.createBitmap(bitmap, 0, 0, bw, bh, matrix, true);
            } catch (Throwable th) {
            }
        }
        // The source is recycled even when createBitmap fails, in which case null is returned, so
        // callers must use only the result.
        bitmap.recycle();
        return b2;
    }
}
