/*
 * Downloads images over HTTP, stores them in a single on-disk cache under the app cache directory,
 * and hands back cached file paths. loadImage fetches a URL with either a drive cookie or a
 * time-based __uus cookie, reports timing and status through StatContext and AssetLoadStat, and on
 * success writes the bytes through saveImage. A failed or empty download also opens and closes a
 * trace marked -1. getCachedImage and saveImage are synchronized on the one shared instance, so a
 * read of a key never interleaves with its replacement.
 */
package camera.asset;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.alrivik.business.stat.StatContext;
import com.alrivik.config.PathConfig;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.clouddrive.CloudDriveCookieModel;
import com.alrivik.feature.study.trace.AssetTraceHelper;
import com.alrivik.util.SelectIdxComparator;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

import cms.CmsConfig;
import file.FileCleaner;
import stat.AssetLoadStat;
import servertime.ServerTime;

public class CameraAssetCache {
    private static final CameraAssetCache INSTANCE = new CameraAssetCache();
    /**
     * Backing store chosen once in the constructor; both choices get the same directory and the
     * same size argument.
     */
    private final BindProgressDialog cache;

    public static final int DEFAULT_STATUS = 0;

    private CameraAssetCache() {
        // The CMS flag defaults to true when unset, which selects AppRuntime; only an explicit
        // false selects BannerChangeListener.
        if (CmsConfig.getBoolean("cms_enable_clean_up_asset_cache", true)) {
            cache = AppRuntime.create(new File(SelectIdxComparator.getContext().getCacheDir(), PathConfig.getDirectoryPathOfMain("asset_cache")), 1048576000L);
        } else {
            cache = BannerChangeListener.create(new File(SelectIdxComparator.getContext().getCacheDir(), PathConfig.getDirectoryPathOfMain("asset_cache")), 1048576000L);
        }
    }

    public static String getUusCookie() {
        // Seconds since the epoch, with the server offset in milliseconds added before dividing,
        // then narrowed to int.
        int ts = (int) ((System.currentTimeMillis() + ServerTime.getInstance().getTimeOffset()) / 1000L);
        String uus = CameraAccountManager.getInstance().buildEncryptedParams(String.valueOf(ts));
        return "__uus=" + uus;
    }

    public static CameraAssetCache getInstance() {
        return INSTANCE;
    }

    @WorkerThread
    public String loadImage(String key, String url, boolean withDriveCookie) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // A blank key falls back to the URL, so the cache entry is then keyed by the URL itself.
        if (TextUtils.isEmpty(key)) {
            key = url;
        }
        String path = null;
        HashMap<String, String> args = new HashMap<>();
        args.put("ev_ct", "visual");
        args.put("url", url);
        args.put("key", key);
        args.put("s_time_stamp", String.valueOf(System.currentTimeMillis()));
        StatContext.trackEvent(null, 19999, "camera_asset_load_image_start", null, args);
        long time = System.currentTimeMillis();
        boolean caught = false;
        // A new map replaces the start-event map; it collects the result fields and is also handed
        // to the trace calls below.
        args = new HashMap<>();
        args.put("url", url);
        args.put("dim_2", url);
        args.put("key", key);
        args.put("dim_1", key);
        args.put("s_time_stamp", String.valueOf(System.currentTimeMillis()));
        try {
            // Computed on every call, even when the drive cookie is the one sent.
            String cookie = getUusCookie();
            final HttpResponse response = Http.get(url)
                    .addHeader("cookie", withDriveCookie ? CloudDriveCookieModel.getInstance().getKuusCookie(0) : cookie)
                    .connectTimeout(10000)
                    .readTimeout(15000)
                    .execute();
            args.put("cost", String.valueOf(System.currentTimeMillis() - time));
            args.put("status_code", String.valueOf(response.statusCode()));
            if (response.isSuccessful()) {
                final byte[] data = response.data();
                if (data != null && data.length > 0) {
                    // Set before saving, so the failure trace is skipped whenever non-empty data
                    // arrived, whatever saveImage returns.
                    caught = true;
                    path = saveImage(key, data);
                    args.put("size", String.valueOf(data.length));
                    AssetLoadStat.report(args);
                } else {
                    args.put("size", "0");
                    args.put("error", "data is empty");
                    AssetLoadStat.report(args);
                }
            } else {
                args.put("error", response.error().getMessage());
                AssetLoadStat.report(args);
            }
        } catch (Exception e) {
            // Exceptions are reported with status_code -1, and the method returns null instead of
            // propagating them.
            args.put("status_code", "-1");
            args.put("cost", String.valueOf(System.currentTimeMillis() - time));
            args.put("error", e.getMessage());
            AssetLoadStat.report(args);
        }

        // The span opens and closes at once with code -1 and carries the same result fields as the
        // stat report.
        if (!caught) {
            String traceId = UUID.randomUUID().toString();
            AssetTraceHelper.startTrace(traceId);
            AssetTraceHelper.startSpan("span_asset_image_download", traceId, args);
            AssetTraceHelper.endSpan("span_asset_image_download", traceId, -1, args);
            AssetTraceHelper.endTrace(traceId, -1, args);
        }

        return path;
    }

    public synchronized String getCachedImage(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        String path = cache.get(key);
        // An entry that exists but fails isFresh is reported as a miss and left in the cache.
        if (isFresh(path)) {
            return path;
        }
        return null;
    }

    public void initCache() {
        cache.init();
    }

    @Nullable
    @WorkerThread
    public synchronized String saveImage(String key, byte[] data) {
        if (key == null || data == null || data.length == 0) {
            return null;
        }

        // Removing first replaces any earlier bytes under the key; the return value is whatever
        // the cache now maps the key to.
        cache.remove(key);
        cache.put(key, data);
        return cache.get(key);
    }

    public static boolean isFresh(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        long timeInDay = FileCleaner.getTimeInDay(path);
        // Only values strictly above 60 count: 61 returns true, 60 returns false.
        if (timeInDay > 60) {
            return true;
        }
        return false;
    }
}
