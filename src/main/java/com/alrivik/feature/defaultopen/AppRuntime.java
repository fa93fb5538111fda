package com.alrivik.feature.defaultopen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.defaultopen.DefaultOpenInterceptHelper.OpenResult;

import java.io.File;
import java.io.IOException;

/**
 * Looks up and launches the system "open with" for one file type. The lookup for a type runs on an
 * empty sample file named after it (quark_default_open.*), which handleSampleOpen recognises when
 * the system hands it back to this app.
 */
final class AppRuntime {

    private static final String SAMPLE_DIR = "default_open";

    private AppRuntime() {
    }

    /**
     * Outcome of a launch. The four constants are compared by identity; an open that the system
     * would hand straight to another app carries that app's name.
     */
    static final class LaunchResult {
        static final LaunchResult FAILED = new LaunchResult(false, "");
        static final LaunchResult CHOOSER_SHOWN = new LaunchResult(false, "");
        static final LaunchResult SETTINGS_OPENED = new LaunchResult(false, "");
        static final LaunchResult ALREADY_SELF = new LaunchResult(false, "");

        private final boolean otherAppOpened;
        @NonNull
        private final String appName;

        private LaunchResult(boolean otherAppOpened, @Nullable String appName) {
            this.otherAppOpened = otherAppOpened;
            this.appName = appName == null ? "" : appName;
        }

        static LaunchResult otherApp(@Nullable String appName) {
            return new LaunchResult(true, appName);
        }

        boolean isOtherAppOpened() {
            return otherAppOpened;
        }

        @NonNull
        String getAppName() {
            return appName;
        }
    }

    @NonNull
    static OpenResult resolveFor(@NonNull Context context, @NonNull DefaultOpenFileType fileType) {
        File sample = prepareSampleFile(context, fileType);
        if (sample == null) {
            return OpenResult.withCandidateCount(0);
        }
        return DefaultOpenInterceptHelper.resolveOpenResult(context, null, sample.getAbsolutePath(), fileType.getMimeType());
    }

    @NonNull
    static OpenResult queryOpenResult(@NonNull Context context, @NonNull DefaultOpenFileType fileType) {
        return resolveFor(context, fileType);
    }

    @NonNull
    static LaunchResult launchWithOriginalFile(@NonNull Activity activity, @NonNull DefaultOpenFileType fileType,
            @Nullable Intent intent, @Nullable String fileName, @Nullable String mimeType) {
        String fallbackMime = mimeType == null ? fileType.getMimeType() : mimeType;
        Intent viewIntent = DefaultOpenInterceptHelper.buildViewIntent(activity, intent, fileName, fallbackMime);
        if (viewIntent == null) {
            return LaunchResult.FAILED;
        }
        return launch(activity, viewIntent,
                DefaultOpenInterceptHelper.resolveOpenResult(activity, intent, fileName, fallbackMime));
    }

    @NonNull
    static LaunchResult launchWithSampleFile(@NonNull Activity activity, @NonNull DefaultOpenFileType fileType) {
        File sample = prepareSampleFile(activity, fileType);
        if (sample == null) {
            return LaunchResult.FAILED;
        }
        Intent viewIntent = DefaultOpenInterceptHelper.buildViewIntent(activity, null, sample.getAbsolutePath(), fileType.getMimeType());
        if (viewIntent == null) {
            return LaunchResult.FAILED;
        }
        viewIntent.putExtra(DefaultOpenInterceptHelper.EXTRA_SAMPLE_FILE, true);
        return launch(activity, viewIntent, resolveFor(activity, fileType));
    }

    /**
     * Already the default: nothing is launched. Another app's default: the system would skip the
     * chooser, so nothing is launched and that app is named. Where the vendor needs it, the system
     * default-app page is opened; otherwise the view intent goes out so the system chooser shows.
     */
    @NonNull
    private static LaunchResult launch(@NonNull Activity activity, @NonNull Intent viewIntent, @NonNull OpenResult current) {
        if (current.isSelf()) {
            return LaunchResult.ALREADY_SELF;
        }
        if (current.isDefaultSet()) {
            return LaunchResult.otherApp(current.getAppName());
        }
        if (DefaultOpenHelper.isAvailableOnApi31() && DefaultOpenHelper.canShowOn(activity)) {
            return LaunchResult.SETTINGS_OPENED;
        }
        try {
            activity.startActivity(viewIntent);
            return LaunchResult.CHOOSER_SHOWN;
        } catch (RuntimeException e) {
            return LaunchResult.FAILED;
        }
    }

    @Nullable
    private static File prepareSampleFile(@NonNull Context context, @NonNull DefaultOpenFileType fileType) {
        File dir = new File(context.getCacheDir(), SAMPLE_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File sample = new File(dir, fileType.getFileName());
        try {
            if (!sample.exists() && !sample.createNewFile()) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return sample;
    }
}
