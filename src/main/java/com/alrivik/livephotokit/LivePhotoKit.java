/*
 * Singleton entry point for live photo operations. initLivePhotoKit loads the native library that
 * the native methods need and stores a weak reference to the context; getContext dereferences that
 * reference, so init must run first. cut, parse and convert each run inside a diagnostics step
 * that records either the result or the throwable and is always closed. cut and parse serialize
 * work on the same file path through a per-path lock map, and remove the path's entry after each
 * call. parse tries the native parser first and falls back to the vivo parser only for the vivo
 * brand.
 */
package com.alrivik.livephotokit;

import android.content.Context;

import com.alrivik.livephotokit.convert.LivePhotoConvert;

import java.util.concurrent.ConcurrentHashMap;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 将实况照片能力通过 kit 方式对外提供
 * 1. init
 * 2. make
 * 3. convert
 * 4. parse
 * 5. cut
 */
public class LivePhotoKit {

    private static final String TAG = "LivePhotoKit";

    /**
     * Maps a file path to its lock; getLockForPath creates entries on demand, and cutInternal and
     * parseInternal remove them when they finish.
     */
    private final Map<String, Lock> pathLockMap = new ConcurrentHashMap<>();

    private LivePhotoKit() {}

    /**
     * Holder idiom: the JVM initializes this class on the first getInstance call, so exactly one
     * instance is created without explicit locking.
     */
    private static class SingletonHolder {
        private static final LivePhotoKit INSTANCE = new LivePhotoKit();
    }

    /**
     * Weak so the kit does not keep the context alive; getContext can return null once the context
     * has been collected.
     */
    private WeakReference<Context> mContextRef;

    public static LivePhotoKit getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public Context getContext() {
        return mContextRef.get();
    }

    public void initLivePhotoKit(Context context) {
        mContextRef = new WeakReference<>(context);
        System.loadLibrary("live_photo");
    }

    native MakerResult makeLivePhoto(String imgFilePath, String videoFilePath, int timestamp);

    native int isQuarkLivePhoto(String path, int output);

    native int cutLivePhoto(String videoFilePath, long cutTimestamp, String path, String imgFilePath, int output);

    /**
     * Returns the native cut result unchanged; runtime exceptions and errors are recorded on the
     * step and then rethrown to the caller.
     */
    public int cutQuarkLivePhoto(String videoFilePath, long cutTimestamp, String path, String imgFilePath, int output) {
        final LivePhotoDiagnostics.Step step = LivePhotoDiagnostics.begin("cut");
        try {
            int result = cutInternal(videoFilePath, cutTimestamp, path, imgFilePath, output);
            step.complete(result);
            return result;
        } catch (RuntimeException | Error throwable) {
            step.error(throwable);
            throw throwable;
        } finally {
            step.close();
        }
    }

    private int cutInternal(String videoFilePath, long cutTimestamp, String path, String imgFilePath, int output) {
        // The video path is the lock key, so a cut and a parse on the same path cannot run at the
        // same time.
        Lock lock = getLockForPath(videoFilePath);
        lock.lock();
        try {
            return QuarkLiveKit.cut(videoFilePath, cutTimestamp, path, imgFilePath, output);
        } finally {
            lock.unlock();
            // Dropping the entry keeps the map from holding a lock for every path ever used; the
            // next call for this path creates a new lock.
            pathLockMap.remove(videoFilePath);
        }
    }

    native ParseResult parseFile(String filePath, String brand);

    /**
     * parse quark live photo
     *
     * @param config ParseConfig
     * @return ParseResult
     */
    public ParseResult parse(ParseConfig config) {
        final LivePhotoDiagnostics.Step step = LivePhotoDiagnostics.begin("parse");
        try {
            ParseResult result = parseInternal(config);
            step.complete(result);
            return result;
        } catch (RuntimeException | Error throwable) {
            step.error(throwable);
            throw throwable;
        } finally {
            step.close();
        }
    }

    private ParseResult parseInternal(ParseConfig config) {
        LivePhotoUtil.logD(TAG, " parse:  path = " + config.getFilePath() + " platform = " + config.getBrand());
        long actionStartTime = System.currentTimeMillis();
        Lock lock = getLockForPath(config.getFilePath());
        lock.lock();
        try {
            // The common native parser runs first, receiving the brand in lower case.
            ParseResult parseResult = observeParseBranch(config, false);
            LivePhotoUtil.logD(TAG, " common parse end:  path = " + config.getFilePath() + " platform = " + config.getBrand());
            if (parseResult.isSuccess()) {
                // The cost is the elapsed milliseconds since entry, including the time spent
                // waiting for the path lock.
                LivePhotoUtil.logD(TAG, "common parse  success", config.getFilePath(), config.getBrand(), " cost = " + (System.currentTimeMillis() - actionStartTime));
                return parseResult;
            }
            //parse vivo
            if ("vivo".equalsIgnoreCase(config.getBrand())) {
                parseResult = observeParseBranch(config, true);
                if (parseResult.isSuccess()) {
                    LivePhotoUtil.logD(TAG, "vivo parse success", config.getFilePath(), config.getBrand(), " cost = " + (System.currentTimeMillis() - actionStartTime));
                } else {
                    LivePhotoUtil.logD(TAG, "vivo parse failed", config.getFilePath(), config.getBrand(), config.getMode().name(), " errorMsg = " + parseResult.viVoParseMsg);
                }
            }
            return parseResult;
        } catch (Exception e) {
            LivePhotoDiagnostics.reportError("parse_exception", e);
            LivePhotoUtil.logD(TAG, " parseInternal\u2014\u2014 parse failed",
                    config.getFilePath(), config.getBrand(), config.getMode().name(), " errorMsg = " + e.getMessage());
            return new ParseResult();
        } finally {
            lock.unlock();
            pathLockMap.remove(config.getFilePath());
        }
    }

    private ParseResult observeParseBranch(ParseConfig config, boolean vivoBranch) {
        // Each branch gets its own step, named by which parser ran, nested inside the outer
        // "parse" step.
        final LivePhotoDiagnostics.Step step = LivePhotoDiagnostics.begin(
                vivoBranch ? "parse_vivo" : "parse_native");
        try {
            ParseResult result = vivoBranch
                    ? ViVoLiveKit.parse(config)
                    : parseFile(config.getFilePath(), config.getBrand().toLowerCase());
            step.complete(result);
            return result;
        } catch (RuntimeException | Error throwable) {
            step.error(throwable);
            throw throwable;
        } finally {
            step.close();
        }
    }

    /**
     * Fast path without the monitor; on a miss, the second lookup under synchronized ensures that
     * two threads asking for the same new path share one lock. ConcurrentHashMap rejects null
     * keys, so a null path throws NullPointerException here.
     */
    private Lock getLockForPath(String filePath) {
        Lock lock = pathLockMap.get(filePath);
        if (lock == null) {
            synchronized (pathLockMap) {
                lock = pathLockMap.get(filePath);
                if (lock == null) {
                    lock = new ReentrantLock();
                    pathLockMap.put(filePath, lock);
                }
            }
        }
        return lock;
    }

    /**
     * @param liveFileUrl live photo file
     * @return ConvertResult(Err Code, Msg)
     */
    public ConvertResult convertLivePhoto(String liveFileUrl) {
        // Exceptions become a ConvertResult with code 400 and the exception message; Errors are
        // recorded and rethrown.
        final LivePhotoDiagnostics.Step step = LivePhotoDiagnostics.begin("convert");
        try {
            ConvertResult result = LivePhotoConvert.convertLivePhoto(liveFileUrl);
            step.complete(result);
            return result;
        } catch (Exception e) {
            step.error(e);
            LivePhotoUtil.logD(TAG, " convertLivePhoto\u2014\u2014 convert failed", liveFileUrl, " errorMsg = " + e.getMessage());
            return new ConvertResult(400, e.getMessage());
        } catch (Error e) {
            step.error(e);
            throw e;
        } finally {
            step.close();
        }
    }

    public boolean viVoLiveFileReEncode(String inputUrl, String imgPath, String videoPath, String imgUrl, String videoUrl) {
        // Delegates directly, with no path lock and no diagnostics step.
        return ViVoLiveKit.findAndReplaceLiveData(inputUrl, imgPath, videoPath, imgUrl, videoUrl);
    }

    public ViVoLiveRecord parseViVoFile(String source, boolean enableMaker) {
        try {
            // Any exception yields an empty record instead of propagating.
            return ViVoLiveKit.parseViVoFile(source, enableMaker);
        } catch (Exception e) {
            return new ViVoLiveRecord();
        }
    }


    public int isQuarkTagLivePhoto(String filePath, int brand) {
        File file = new File(filePath);
        // A missing file returns 301 without entering native code; otherwise the native result is
        // returned, with brand passed as the native output argument.
        if (!file.exists()) {
            return 301;
        }
        return isQuarkLivePhoto(filePath, brand);
    }
}
