package assetcache;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A file cache of the images of the user's assets (scans, photos), keyed by url: each image is
 * kept once in the app's cache folder under the MD5 of its key. Loading blocks while the image is
 * downloaded, so it must run off the main thread.
 */
public final class AssetCacheManager {

    private static final String DIR_NAME = "asset_images";
    private static final AssetCacheManager INSTANCE = new AssetCacheManager();

    private final OkHttpClient client = new OkHttpClient();

    private AssetCacheManager() {
    }

    public static AssetCacheManager getInstance() {
        return INSTANCE;
    }

    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    /** The cached file of the key, or null when it is not cached. */
    public String getCachedImage(String key) {
        File file = fileFor(key);
        return file != null && file.isFile() ? file.getAbsolutePath() : null;
    }

    /**
     * The cached file of the key, downloading it from the url first when it is not cached (or
     * always, when forced); null when the download fails.
     */
    public String loadImage(String key, String url, boolean force) {
        File file = fileFor(key);
        if (file == null) {
            return null;
        }
        if (!force && file.isFile()) {
            return file.getAbsolutePath();
        }
        return download(url, file) ? file.getAbsolutePath() : null;
    }

    private File fileFor(String key) {
        Context context = appcontext.AppContextHolder.getContext();
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }
        File dir = new File(context.getCacheDir(), DIR_NAME);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, md5(key));
    }

    private boolean download(String url, File target) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        File tmp = new File(target.getPath() + ".tmp");
        Request request = new Request.Builder().url(url).build();
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return false;
            }
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return tmp.renameTo(target);
        } catch (IOException | IllegalArgumentException e) {
            appbase.Logger2.logError("asset image download", e);
            tmp.delete();
            return false;
        }
    }

    private static String md5(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(key.hashCode());
        }
    }
}
