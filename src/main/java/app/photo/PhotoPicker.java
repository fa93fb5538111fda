/*
 * Holds one process-wide photo picker that init configures: it checks the config, prepares the
 * crop cache directory, records screen density and creates a PhotoEditRouter as the delegate.
 * Before init, the getters fall back to null, 9999 or "". startCapture launches CaptureActivity
 * and hands the flow listener to the delegate, so init must run first.
 */
package app.photo;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import com.bririlin.takephoto.activity.CaptureActivity;
import com.bririlin.takephoto.impl.IFlowProcessListener;
import com.bririlin.takephoto.impl.IPermissionChecker;
import com.bririlin.takephoto.impl.PhotoDelegate;

import java.io.File;

import photocallback.PhotoCallback;
import photoutil.Logger2;
import util.ScreenUtil;

public class PhotoPicker {

    private PhotoDelegate delegate;
    private PhotoPickerConfig config;

    private static class SingletonHolder {
        /**
         * Built on the first getInstance call through class initialization, which the JVM runs
         * once even under concurrent access.
         */
        private static final PhotoPicker INSTANCE = new PhotoPicker();
    }

    public static PhotoPicker getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public Context getContext() {
        if (config != null) {
            return config.getContext();
        }
        return null;
    }

    public PhotoCallback getCallback() {
        return null;
    }

    public PhotoDelegate getDelegate() {
        return delegate;
    }

    public IPermissionChecker getPermissionChecker() {
        if (config != null) {
            return config.getPermissionChecker();
        }
        return null;
    }

    public int getMaxSize() {
        if (config != null) {
            return config.maxSize;
        }
        return 9999;
    }

    @NonNull
    public String getCropCachePath() {
        if (config != null) {
            return config.getCropCachePath();
        }
        return "";
    }

    public void init(@NonNull PhotoPickerConfig cfg) {
        // The config is kept before the check, so a call that throws still leaves it set.
        this.config = cfg;
        if (config.context == null || config.permissionChecker == null) {
            throw new NullPointerException("config param does not fill in completely");
        }

        try {
            if (config.cropCachePath == null) {
                // The default is "<dataDir>/crop_cache/"; failures while creating it are ignored,
                // so the path may not exist.
                config.cropCachePath = config.getContext().getApplicationInfo().dataDir + "/crop_cache/";
            }
            File dir = new File(config.cropCachePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } catch (Exception ignore) {
        }

        DisplayMetrics dm = cfg.getContext().getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        // The density goes into a static on ScreenUtil for the whole process.
        ScreenUtil.density = dm.density;

        // Each init replaces the delegate, which drops any pending picture held by the old one.
        delegate = new PhotoEditRouter();
        Logger2.setEnabled(cfg.autoCrop);
    }

    public void startCapture(Context context, IFlowProcessListener listener) {
        ((PhotoEditRouter) delegate).getClass();
        try {
            context.startActivity(new Intent(context, CaptureActivity.class));
        } catch (Exception e) {
            Logger2.error("", e);
        }
        // The listener is set after the launch attempt, even when the launch failed.
        delegate.setFlowProcessListener(listener);
    }

    public static class PhotoPickerConfig {
        private Context context;
        private IPermissionChecker permissionChecker;
        /**
         * Same default as the getMaxSize fallback before init.
         */
        private int maxSize = 9999;
        private String cropCachePath;
        private boolean autoCrop = false;

        public PhotoPickerConfig(@NonNull Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        public IPermissionChecker getPermissionChecker() {
            return permissionChecker;
        }

        public String getCropCachePath() {
            return cropCachePath;
        }

        public PhotoPickerConfig setAutoCrop(boolean autoCrop) {
            this.autoCrop = autoCrop;
            return this;
        }

        /**
         * Unlike the other setters, this one and setMaxSize return nothing, so they can't be
         * chained.
         */
        public void setPermissionChecker(IPermissionChecker permissionChecker) {
            this.permissionChecker = permissionChecker;
        }

        public void setMaxSize(int maxSize) {
            this.maxSize = maxSize;
        }

        public PhotoPickerConfig setCropCachePath(String cropCachePath) {
            this.cropCachePath = cropCachePath;
            return this;
        }
    }
}
