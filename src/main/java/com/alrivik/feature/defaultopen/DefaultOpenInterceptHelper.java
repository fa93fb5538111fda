/*
 * Decides, before a file opens in the app, whether to invite the user to make this package the
 * system default for its format, and runs the chooser flow that follows. tryShowGuide passes a
 * chain of gates and returns true only when it has taken over running openRunnable.
 * launchSystemChooser parks openRunnable and a SettingReturnRecord, starts a PendingOpenRecord
 * watch keyed by openSequence, and hands an original or sample file to AppRuntime.
 * handleSampleOpen, onSettingReturn or the 30 second and 30 minute timers then settle the flow.
 * Shared static state uses the class monitor, and version counters turn stale delayed callbacks
 * into no-ops.
 */
package com.alrivik.feature.defaultopen;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import appcontext.ActivityContextHolder;
import appcontext.AppContextHolder;
import com.uc.sdk.cms.CMSService;
import com.alrivik.BrowserActivity;
import com.alrivik.base.system.FileUriHelper;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.startup.StartupHelper;
import com.alrivik.ui.prodialog.CommonTipsDialog;
import com.alrivik.ui.prodialog.DialogClickHandler;
import com.alrivik.ui.prodialog.DialogCommandTarget;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;
import guidedialog.DefaultOpenGuideDialog;
import fv2.KeyValueStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Holds no instance state. Every field is static, so flows started from different activities share
 * one pending record, one parked runnable and one setting record. Starting a new chooser flow
 * discards whatever the previous one left.
 */
public final class DefaultOpenInterceptHelper {
    /**
     * How long a chooser launch may stay unanswered before onPendingReturnTimeout reports
     * DEFAULT_STATE_TIMEOUT and drops the parked open. It is also the threshold isPendingTimedOut
     * uses to turn a late return into DEFAULT_STATE_INCOMPLETE.
     */
    private static final long DEFAULT_SETTING_TIMEOUT_MILLS = 30 * 1000L;
    /**
     * Lifetime of the parked openRunnable and of a SettingReturnRecord, after which both are
     * treated as absent. It is also the delay of the recheck that finally discards an unsettled
     * PendingOpenRecord.
     */
    private static final long DEFAULT_SETTING_REFRESH_TIMEOUT_MILLS = 30 * 60 * 1000L;
    /**
     * Window in which handleSampleOpen swallows a second sample open as a duplicate, when it has
     * the same signature and nothing is parked.
     */
    private static final long DEFAULT_SETTING_DUPLICATE_WINDOW_MILLS = 5 * 1000L;
    /**
     * Remote parameter read in tryShowGuide. Only the exact value "1" enables the guide, and "0"
     * is passed as the value to use when the parameter is missing.
     */
    private static final String DEFAULT_OPEN_GUIDE_CMS_KEY = "default_external_open_dialog_show";
    /**
     * Intent boolean extra that marks an open of the sample file. handleSampleOpen and
     * isSampleOpenDone treat an intent carrying it as a sample open, whatever its file name.
     */
    static final String EXTRA_SAMPLE_FILE = "quark_default_open_sample_file";
    /**
     * Intent boolean extra that makes tryShowGuide skip the guide and settle any pending
     * SettingReturnRecord instead.
     */
    private static final String EXTRA_SKIP_INTERCEPT = "quark_skip_default_open_intercept";
    /**
     * isSampleFileName compares this, lowercased, against the last path segment. Only names
     * starting with it count as sample files.
     */
    private static final String SAMPLE_FILE_NAME_PREFIX = "quark_default_open.";
    private static final String SOURCE_EXTERNAL = "端外";
    private static final String SOURCE_INTERNAL = "端内";
    private static final String GUIDE_SOURCE_EXTERNAL = "external";
    private static final String GUIDE_SOURCE_INTERNAL = "internal";
    private static final String GUIDE_SOURCE_LOCAL = "local";
    /**
     * Source types from getSourceType. INTERNAL is an intent without an action, EXTERNAL is VIEW
     * or SEND, and UNKNOWN is any other action, which tryShowGuide never intercepts.
     */
    private static final int SOURCE_TYPE_UNKNOWN = 0;
    private static final int SOURCE_TYPE_INTERNAL = 1;
    private static final int SOURCE_TYPE_EXTERNAL = 2;
    /**
     * Negative result codes passed to DefaultOpenStatHelper.reportFileDefaultResult. The consumed
     * paths pass 1 instead when this package is now the default, and 0 otherwise.
     */
    private static final int DEFAULT_STATE_NONE = -1;
    private static final int DEFAULT_STATE_OTHER_APP_RETURN = -2;
    private static final int DEFAULT_STATE_TIMEOUT = -3;
    private static final int DEFAULT_STATE_INCOMPLETE = -4;
    /**
     * Prefix of a per-day flag, suffixed with getTodayDate(). A non-debug guide show sets it, and
     * it then blocks further guides of every format for that day.
     */
    private static final String KEY_TODAY_SHOWN_PREFIX = "default_open_guide_today_shown_";
    /**
     * Prefix of the counter buildTodayCountKey builds per day, per source and per target.
     */
    private static final String KEY_TODAY_COUNT_PREFIX = "default_open_format_today_count_";
    /**
     * Package of the platform resolver. isResolverActivity treats a best match from it as no
     * default being chosen.
     */
    private static final String SYSTEM_RESOLVER_PACKAGE = "android";
    private static final String OPEN_GUIDE_EXCEPTION_TOAST = "测试提示：RuntimeException：";
    /**
     * The guide shows only when the day's count for a target equals exactly this value. That is
     * the first external open, or the third internal open.
     */
    private static final int FORMAT_TODAY_COUNT_SHOW_EXTERNAL = 1;
    private static final int FORMAT_TODAY_COUNT_SHOW_INTERNAL = 3;
    private static final String ACTION_VIEW = "android.intent.action.VIEW";
    private static final String ACTION_SEND = "android.intent.action.SEND";

    /**
     * Deferred open of the real file, parked while the chooser is up. onSettingReturn or
     * handleSampleOpen runs it later, and every path that gives up clears it.
     */
    @Nullable
    private static Runnable pendingRunnable;
    /**
     * Time the runnable was parked. It is measured against DEFAULT_SETTING_REFRESH_TIMEOUT_MILLS
     * to decide whether the runnable is still fresh.
     */
    private static long pendingRunnableTime;
    /**
     * Bumped on every save and clear. A scheduled onPendingRunnableExpired for an older runnable
     * then finds a mismatch and leaves the current one alone.
     */
    private static long pendingRunnableVersion;
    /**
     * Signature and time of the last sample open recorded by isRepeatedSample or
     * rememberSampleSignature.
     */
    private static String lastSampleSignature;
    private static long lastSampleTime;
    /**
     * What launchSystemChooser set up: file type, source and the default before the launch. The
     * return paths report against it, and takeFreshSettingRecord consumes it.
     */
    @Nullable
    private static SettingReturnRecord settingReturnRecord;
    /**
     * The watch created by startPendingWatch. Its version is the value openSequence took when it
     * was created, and callbacks only act when their captured version equals it.
     */
    @Nullable
    private static PendingOpenRecord pendingOpenRecord;
    /**
     * Listener registered for the current watch, kept so clearPendingOpen and onSettingReturn can
     * unregister it.
     */
    @Nullable
    private static ActivityContextHolder.ActivityListener activityListener;
    /**
     * Incremented once to create a watch and again on every clear or settle. Each delayed callback
     * compares the version it captured, so it ignores any watch that has been superseded.
     */
    private static long openSequence;

    private DefaultOpenInterceptHelper() {
    }

    /**
     * False for null, finishing or destroyed activities. Every host choice and every finish call
     * goes through this check.
     */
    private static boolean isActivityAlive(@Nullable Activity activity) {
        if (activity == null) {
            return false;
        }
        if (activity.isFinishing()) {
            return false;
        }
        return !activity.isDestroyed();
    }

    /**
     * Returns the context only when it is itself a live Activity. A wrapper around an activity or
     * an application context yields null.
     */
    @Nullable
    public static Activity getAliveActivity(@Nullable Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (isActivityAlive(activity)) {
                return activity;
            }
        }
        return null;
    }

    /**
     * Compares exact class names, so a subclass of BrowserActivity does not count.
     */
    private static boolean isBrowserActivity(@Nullable Activity activity) {
        if (activity == null) {
            return false;
        }
        return TextUtils.equals(BrowserActivity.class.getName(), activity.getClass().getName());
    }

    /**
     * Exact match against three class names. When any of them is involved, pickGuideActivity and
     * tryShowGuide host the guide on the main activity instead of over this page.
     */
    private static boolean isProxyActivity(@Nullable Activity activity) {
        if (activity == null) {
            return false;
        }
        String className = activity.getClass().getName();
        return TextUtils.equals("com.alrivik.office.OfficeProxy", className)
                || TextUtils.equals("com.alrivik.MainActivity", className)
                || TextUtils.equals("com.alrivik.TransparentActivity", className);
    }

    /**
     * Chooses the activity that hosts the dialog, in this order: main activity, top activity,
     * application-context activity, then the caller's activity. Main is kept when it is already on
     * top, or when a proxy page is involved, in which case its task is first brought forward.
     * Otherwise main is dropped. Any runtime exception skips straight to the last two fallbacks.
     */
    @Nullable
    private static Activity pickGuideActivity(@Nullable Activity browserActivity, int sourceType) {
        try {
            Activity topActivity = ActivityContextHolder.getInstance().getTopActivity();
            Activity mainActivity = StartupHelper.getInstance().getMainActivity();
            if (isActivityAlive(mainActivity)) {
                boolean fromProxyPage = isProxyActivity(topActivity) || isProxyActivity(browserActivity);
                if (topActivity != mainActivity || fromProxyPage) {
                    // With a proxy page both halves of this condition hold; without one they
                    // contradict each other, so the test is true exactly when fromProxyPage is
                    // true. Example: an internal open from a document page above main, with no
                    // proxy page, drops main and hosts the guide on the top page.
                    if ((sourceType == SOURCE_TYPE_EXTERNAL || fromProxyPage)
                            && (sourceType != SOURCE_TYPE_EXTERNAL || fromProxyPage)) {
                        bringTaskToFront(mainActivity, browserActivity != null ? browserActivity : topActivity);
                    } else {
                        mainActivity = null;
                    }
                }
            } else {
                mainActivity = null;
            }
            if (isActivityAlive(mainActivity)) {
                return mainActivity;
            }
            if (isActivityAlive(topActivity)) {
                return topActivity;
            }
        } catch (RuntimeException ignored) {
        }
        Activity aliveActivity = getAliveActivity(AppContextHolder.getContext());
        if (isActivityAlive(aliveActivity)) {
            return aliveActivity;
        }
        if (isActivityAlive(browserActivity)) {
            return browserActivity;
        }
        return null;
    }

    /**
     * Same choice as pickGuideActivity, but never brings a task forward.
     */
    @Nullable
    private static Activity peekGuideActivity(@Nullable Activity browserActivity) {
        try {
            Activity topActivity = ActivityContextHolder.getInstance().getTopActivity();
            Activity mainActivity = StartupHelper.getInstance().getMainActivity();
            boolean fromProxyPage = isProxyActivity(topActivity) || isProxyActivity(browserActivity);
            // Main is returned when it is on top or a proxy page is involved. Otherwise the top
            // activity, the application-context activity and the caller's activity are tried in
            // that order.
            if (isActivityAlive(mainActivity) && (topActivity == mainActivity || fromProxyPage)) {
                return mainActivity;
            }
            if (isActivityAlive(topActivity)) {
                return topActivity;
            }
        } catch (RuntimeException ignored) {
        }
        Activity aliveActivity = getAliveActivity(AppContextHolder.getContext());
        if (isActivityAlive(aliveActivity)) {
            return aliveActivity;
        }
        return isActivityAlive(browserActivity) ? browserActivity : null;
    }

    /**
     * First tries to relaunch the main activity's class from startFrom with REORDER_TO_FRONT and
     * SINGLE_TOP, which moves an existing instance forward instead of creating a new one. This
     * needs startFrom to be alive and different from context. If that is impossible or throws, it
     * finds the app task whose id matches context's task and moves it to the front. All failures
     * are silent.
     */
    private static void bringTaskToFront(@NonNull Activity context, @Nullable Activity startFrom) {
        if (!isActivityAlive(startFrom) || startFrom == context) {
            startFrom = null;
        }
        if (startFrom != null) {
            try {
                Intent intent = new Intent(startFrom, context.getClass());
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startFrom.startActivity(intent);
                return;
            } catch (RuntimeException ignored) {
            }
        }
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager == null) {
                return;
            }
            // getAppTasks lists only this app's own tasks, so matching the task id is enough to
            // find the main activity's task.
            for (ActivityManager.AppTask appTask : activityManager.getAppTasks()) {
                ActivityManager.RecentTaskInfo taskInfo = appTask.getTaskInfo();
                if (taskInfo != null && taskInfo.id == context.getTaskId()) {
                    appTask.moveToFront();
                    context.getTaskId();
                    return;
                }
            }
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Asks the package manager who would open the file right now. No view intent gives count 0,
     * and no handler gives none(). A resolver as best match means candidates without a default,
     * unless it is the only candidate. A concrete package counts as default only when
     * hasPreferredMatch confirms it or it is this package; the result then carries its label and a
     * matched type label. Any runtime exception yields count 0.
     */
    @NonNull
    public static OpenResult resolveOpenResult(
            @NonNull Context context,
            @Nullable Intent intent,
            @Nullable String fileName,
            @Nullable String fallbackMimeType
    ) {
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent queryIntent = buildViewIntent(context, intent, fileName, fallbackMimeType);
            if (queryIntent == null) {
                return OpenResult.withCandidateCount(0);
            }

            List<ResolveInfo> resolves = packageManager.queryIntentActivities(queryIntent, PackageManager.MATCH_DEFAULT_ONLY);
            int candidateCount = resolves == null ? 0 : resolves.size();
            if (candidateCount == 0) {
                return OpenResult.none();
            }

            ResolveInfo bestMatch = packageManager.resolveActivity(queryIntent, PackageManager.MATCH_DEFAULT_ONLY);
            ResolveInfo selectedInfo = bestMatch;
            // When exactly one app handles the intent, that app is taken even if resolveActivity
            // reported a resolver.
            if (isResolverActivity(selectedInfo) && candidateCount == 1) {
                selectedInfo = resolves.get(0);
            }

            if (isResolverActivity(selectedInfo) || selectedInfo == null || selectedInfo.activityInfo == null || TextUtils.isEmpty(selectedInfo.activityInfo.packageName)) {
                return OpenResult.withCandidateCount(candidateCount);
            }

            String packageName = selectedInfo.activityInfo.packageName;
            boolean hasPreferredMatch = hasPreferredMatch(context, queryIntent, selectedInfo, candidateCount);
            boolean isSelfDefault = TextUtils.equals(context.getPackageName(), packageName);
            // A best match that belongs to another package and has no matching preferred record is
            // reported as candidates without a default.
            if (!hasPreferredMatch && !isSelfDefault) {
                context.getPackageName();
                queryIntent.getType();
                return OpenResult.withCandidateCount(candidateCount);
            }

            if (!hasPreferredMatch) {
                context.getPackageName();
                queryIntent.getType();
            }

            String appName = getAppLabel(packageManager, selectedInfo);
            String mime = queryIntent.getType();
            Uri data = queryIntent.getData();

            // The type label is tried four ways, stopping at the first hit: intent MIME with file
            // name, fallback MIME with file name, then both MIME types with the URI string. With
            // no file name and a URI ending in .pptx, the URI tries can still give PPT_PPTX when
            // the MIME types say nothing.
            DefaultOpenFileType matchedType = detectFileType(mime, fileName, "");
            if (matchedType == null) {
                matchedType = detectFileType(fallbackMimeType, fileName, "");
            }
            if (matchedType == null && data != null) {
                matchedType = detectFileType(mime, data.toString(), "");
            }
            if (matchedType == null && data != null) {
                matchedType = detectFileType(fallbackMimeType, data.toString(), "");
            }
            return OpenResult.fromCandidate(
                    context.getPackageName(),
                    packageName,
                    appName,
                    candidateCount,
                    matchedType == null ? "" : matchedType.getLabel()
            );
        } catch (RuntimeException ignored) {
            return OpenResult.withCandidateCount(0);
        }
    }

    /**
     * Checks that the chosen package is a real default. A single candidate always counts.
     * Otherwise it reads the preferred activities registered for that package and returns true if
     * any filter matches the query's action, resolved type, scheme, data and categories;
     * IntentFilter.match gives a negative value on a mismatch. Filters and components are parallel
     * lists, and a filter is tested when it has no component entry or its component is in the
     * package. Exceptions give false.
     */
    static boolean hasPreferredMatch(
            @NonNull Context context,
            @NonNull Intent queryIntent,
            @Nullable ResolveInfo selectedInfo,
            int candidateCount
    ) {
        if (selectedInfo == null || selectedInfo.activityInfo == null || TextUtils.isEmpty(selectedInfo.activityInfo.packageName)) {
            return false;
        }
        if (candidateCount <= 1) {
            return true;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            List<IntentFilter> filters = new ArrayList<>();
            List<ComponentName> activities = new ArrayList<>();
            packageManager.getPreferredActivities(filters, activities, selectedInfo.activityInfo.packageName);
            String targetPackage = selectedInfo.activityInfo.packageName;
            // The filter is matched against the resolved MIME type, which for a URI without an
            // explicit type is asked from the content resolver.
            String resolvedType = queryIntent.resolveTypeIfNeeded(context.getContentResolver());
            for (int i = 0; i < filters.size(); i++) {
                ComponentName componentName = i < activities.size() ? activities.get(i) : null;
                if (componentName == null || TextUtils.equals(componentName.getPackageName(), targetPackage)) {
                    IntentFilter filter = filters.get(i);
                    if (filter != null && filter.match(
                            queryIntent.getAction(),
                            resolvedType,
                            queryIntent.getScheme(),
                            queryIntent.getData(),
                            queryIntent.getCategories(),
                            "DefaultOpenIntercept"
                    ) >= 0) {
                        return true;
                    }
                }
            }
        } catch (RuntimeException ignored) {
        }
        return false;
    }

    /**
     * Treats a match as the chooser when its package is the platform one, or when its package or
     * class name contains "resolver" or "chooser" after lowercasing. A null info or activityInfo
     * is never a resolver.
     */
    private static boolean isResolverActivity(@Nullable ResolveInfo info) {
        if (info == null || info.activityInfo == null) {
            return false;
        }
        String packageName = toLowerSafe(info.activityInfo.packageName);
        String activityName = toLowerSafe(info.activityInfo.name);
        return TextUtils.equals(packageName, SYSTEM_RESOLVER_PACKAGE)
                || packageName.contains("resolver")
                || packageName.contains("chooser")
                || activityName.contains("resolver")
                || activityName.contains("chooser");
    }

    /**
     * Prefers the loaded label, then falls back to the package name and finally an empty string,
     * so callers always get non-null text.
     */
    @NonNull
    private static String getAppLabel(@NonNull PackageManager packageManager, @NonNull ResolveInfo resolveInfo) {
        try {
            CharSequence label = resolveInfo.loadLabel(packageManager);
            if (!TextUtils.isEmpty(label)) {
                return label.toString();
            }
        } catch (RuntimeException ignored) {
        }
        return resolveInfo.activityInfo == null || TextUtils.isEmpty(resolveInfo.activityInfo.packageName)
                ? ""
                : resolveInfo.activityInfo.packageName;
    }

    /**
     * Maps a MIME type or file name to a coarse display label. It tests PDF, Word, Excel, PPT,
     * video, audio, text, APK and HTML in that order, and returns fallbackTypeLabel when none
     * fits. Both inputs are lowercased, so "Report.DOCX" with type "application/octet-stream"
     * gives "Word". The first matching group wins, so a type containing "pdf" beats any extension.
     */
    @NonNull
    public static String getFormatName(@Nullable String mimeType, @Nullable String fileName, @NonNull String fallbackTypeLabel) {
        String type = toLowerSafe(mimeType);
        String name = toLowerSafe(fileName);
        if (type.contains("pdf") || endsWithAny(name, ".pdf", ".qpdf")) {
            return "PDF";
        }
        if (type.contains("msword") || type.contains("ms-word") || type.contains("wordprocessingml") || type.contains("ms-works") || type.contains("rtf") || type.contains("wps-office.doc") || endsWithAny(name, ".doc", ".docx", ".dot", ".dotx", ".docm", ".dotm", ".wps", ".wpt", ".wpss", ".rtf")) {
            return "Word";
        }
        if (type.contains("excel") || type.contains("spreadsheetml") || type.contains("comma-separated-values") || type.contains("text/csv") || type.contains("wps-office.xls") || endsWithAny(name, ".xls", ".xlsx", ".xlt", ".xltx", ".xlsm", ".xltm", ".xlsb", ".xlam", ".et", ".ets", ".ett", ".csv")) {
            return "Excel";
        }
        if (type.contains("powerpoint") || type.contains("presentationml") || type.contains("presentation") || type.contains("wps-office.ppt") || endsWithAny(name, ".ppt", ".pptx", ".pot", ".potx", ".pps", ".ppsx", ".pptm", ".potm", ".ppsm", ".dps", ".dpss", ".dpt")) {
            return "PPT";
        }
        if (type.startsWith("video/") || endsWithAny(name, ".mp4", ".m4v", ".mov", ".avi", ".mkv", ".asf", ".f4v", ".flv", ".wmv", ".rm", ".rmvb", ".3gp", ".3gpp", ".ts", ".m2ts", ".webm", ".mpg", ".mpeg", ".vdat")) {
            return "视频";
        }
        if (type.startsWith("audio/") || type.contains("x-flac") || endsWithAny(name, ".mp3", ".m4a", ".aac", ".wav", ".flac", ".ogg", ".amr")) {
            return "音频";
        }
        if (type.contains("text/plain") || endsWithAny(name, ".txt")) {
            return "TXT";
        }
        if (type.contains("package-archive") || endsWithAny(name, ".apk")) {
            return "APK";
        }
        if (type.contains("html") || endsWithAny(name, ".html", ".htm")) {
            return "HTML";
        }
        return fallbackTypeLabel;
    }

    static boolean matchesCategory(@Nullable String mimeType, @NonNull DefaultOpenFileType.FileCategory category) {
        String type = toLowerSafe(mimeType);
        if (TextUtils.isEmpty(type) || TextUtils.equals(type, "*/*") || TextUtils.equals(type, "application/octet-stream") || TextUtils.equals(type, "binary/octet-stream")) {
            return false;
        }
        String normalized = toLowerSafe(mimeType);
        if (category == DefaultOpenFileType.FileCategory.PDF) {
            return normalized.contains("pdf");
        }
        if (category == DefaultOpenFileType.FileCategory.WORD) {
            return normalized.contains("word") || normalized.contains("ms-works") || normalized.contains("rtf") || normalized.contains("wps-office.doc");
        }
        if (category == DefaultOpenFileType.FileCategory.EXCEL) {
            return normalized.contains("excel") || normalized.contains("spreadsheet") || normalized.contains("csv") || normalized.contains("wps-office.xls");
        }
        if (category == DefaultOpenFileType.FileCategory.PPT) {
            return normalized.contains("powerpoint") || normalized.contains("presentation") || normalized.contains("wps-office.ppt");
        }
        if (category == DefaultOpenFileType.FileCategory.VIDEO) {
            return normalized.startsWith("video/");
        }
        if (category == DefaultOpenFileType.FileCategory.AUDIO) {
            return normalized.startsWith("audio/") || normalized.contains("x-flac");
        }
        if (category == DefaultOpenFileType.FileCategory.TXT) {
            return normalized.contains("text/plain");
        }
        if (category == DefaultOpenFileType.FileCategory.APK) {
            return normalized.contains("package-archive");
        }
        if (category == DefaultOpenFileType.FileCategory.HTML) {
            return normalized.contains("html");
        }
        return false;
    }

    /**
     * Maps a MIME type, a name and a label to a concrete DefaultOpenFileType, or null. PDF is
     * tested first on all three inputs. After that, office extensions beat office MIME types,
     * which beat the label, and media extensions beat media MIME types. Inputs are lowercased, and
     * fileName may be a whole path or URI string because only its end is matched.
     */
    @Nullable
    private static DefaultOpenFileType detectFileType(@Nullable String mimeType, @Nullable String fileName, @Nullable String typeLabel) {
        String type = toLowerSafe(mimeType);
        String name = toLowerSafe(fileName);
        String label = toLowerSafe(typeLabel);
        if (type.contains("pdf") || endsWithAny(name, ".pdf", ".qpdf") || TextUtils.equals(label, toLowerSafe("PDF"))) {
            return DefaultOpenFileType.PDF_;
        }
        // Each extension test needs the dotted suffix at the very end. So ".doc" does not match
        // "a.docx", ".et" does not match "a.ets", and a query string after the extension defeats
        // the match.
        if (endsWithAny(name, ".docx")) {
            return DefaultOpenFileType.WORD_DOCX;
        }
        if (endsWithAny(name, ".dotx")) {
            return DefaultOpenFileType.WORD_DOTX;
        }
        if (endsWithAny(name, ".doc")) {
            return DefaultOpenFileType.WORD_DOC;
        }
        if (endsWithAny(name, ".dot")) {
            return DefaultOpenFileType.WORD_DOT;
        }
        if (endsWithAny(name, ".docm")) {
            return DefaultOpenFileType.WORD_DOCM;
        }
        if (endsWithAny(name, ".dotm")) {
            return DefaultOpenFileType.WORD_DOTM;
        }
        if (endsWithAny(name, ".wps")) {
            return DefaultOpenFileType.WORD_WPS;
        }
        if (endsWithAny(name, ".wpt")) {
            return DefaultOpenFileType.WORD_WPT;
        }
        if (endsWithAny(name, ".wpss")) {
            return DefaultOpenFileType.WORD_WPSS;
        }
        if (endsWithAny(name, ".rtf")) {
            return DefaultOpenFileType.WORD_RTF;
        }
        if (endsWithAny(name, ".xlsx")) {
            return DefaultOpenFileType.EXCEL_XLSX;
        }
        if (endsWithAny(name, ".xltx")) {
            return DefaultOpenFileType.EXCEL_XLTX;
        }
        if (endsWithAny(name, ".xls")) {
            return DefaultOpenFileType.EXCEL_XLS;
        }
        if (endsWithAny(name, ".xlt")) {
            return DefaultOpenFileType.EXCEL_XLT;
        }
        if (endsWithAny(name, ".xlsm")) {
            return DefaultOpenFileType.EXCEL_XLSM;
        }
        if (endsWithAny(name, ".xltm")) {
            return DefaultOpenFileType.EXCEL_XLTM;
        }
        if (endsWithAny(name, ".xlsb")) {
            return DefaultOpenFileType.EXCEL_XLSB;
        }
        if (endsWithAny(name, ".xlam")) {
            return DefaultOpenFileType.EXCEL_XLAM;
        }
        if (endsWithAny(name, ".et")) {
            return DefaultOpenFileType.EXCEL_ET;
        }
        if (endsWithAny(name, ".ets")) {
            return DefaultOpenFileType.EXCEL_ETS;
        }
        if (endsWithAny(name, ".ett")) {
            return DefaultOpenFileType.EXCEL_ETT;
        }
        if (endsWithAny(name, ".csv")) {
            return DefaultOpenFileType.EXCEL_CSV;
        }
        if (endsWithAny(name, ".pptx")) {
            return DefaultOpenFileType.PPT_PPTX;
        }
        if (endsWithAny(name, ".potx")) {
            return DefaultOpenFileType.PPT_POTX;
        }
        if (endsWithAny(name, ".ppsx")) {
            return DefaultOpenFileType.PPT_PPSX;
        }
        if (endsWithAny(name, ".ppt")) {
            return DefaultOpenFileType.PPT_PPT;
        }
        if (endsWithAny(name, ".pot")) {
            return DefaultOpenFileType.PPT_POT;
        }
        if (endsWithAny(name, ".pps")) {
            return DefaultOpenFileType.PPT_PPS;
        }
        if (endsWithAny(name, ".pptm")) {
            return DefaultOpenFileType.PPT_PPTM;
        }
        if (endsWithAny(name, ".potm")) {
            return DefaultOpenFileType.PPT_POTM;
        }
        if (endsWithAny(name, ".ppsm")) {
            return DefaultOpenFileType.PPT_PPSM;
        }
        if (endsWithAny(name, ".dps")) {
            return DefaultOpenFileType.PPT_DPS;
        }
        if (endsWithAny(name, ".dpss")) {
            return DefaultOpenFileType.PPT_DPSS;
        }
        if (endsWithAny(name, ".dpt")) {
            return DefaultOpenFileType.PPT_DPT;
        }
        // Reached only when no office extension matched. Specific OOXML and macro-enabled subtypes
        // come before the generic "msword", "ms-word", "excel" and "powerpoint" tests, which
        // contain them and would otherwise catch them first.
        if (type.contains("wordprocessingml.document")) {
            return DefaultOpenFileType.WORD_DOCX;
        }
        if (type.contains("wordprocessingml.template")) {
            return DefaultOpenFileType.WORD_DOTX;
        }
        if (type.contains("ms-word.document.macroenabled")) {
            return DefaultOpenFileType.WORD_DOCM;
        }
        if (type.contains("ms-word.template.macroenabled")) {
            return DefaultOpenFileType.WORD_DOTM;
        }
        if (type.contains("msword") || type.contains("ms-word")) {
            return DefaultOpenFileType.WORD_DOC;
        }
        if (type.contains("ms-works") || type.contains("wps-office.doc")) {
            return DefaultOpenFileType.WORD_WPS;
        }
        if (type.contains("rtf")) {
            return DefaultOpenFileType.WORD_RTF;
        }
        if (type.contains("spreadsheetml.sheet")) {
            return DefaultOpenFileType.EXCEL_XLSX;
        }
        if (type.contains("spreadsheetml.template")) {
            return DefaultOpenFileType.EXCEL_XLTX;
        }
        if (type.contains("ms-excel.sheet.binary.macroenabled")) {
            return DefaultOpenFileType.EXCEL_XLSB;
        }
        if (type.contains("ms-excel.addin.macroenabled")) {
            return DefaultOpenFileType.EXCEL_XLAM;
        }
        if (type.contains("ms-excel.sheet.macroenabled")) {
            return DefaultOpenFileType.EXCEL_XLSM;
        }
        if (type.contains("ms-excel.template.macroenabled")) {
            return DefaultOpenFileType.EXCEL_XLTM;
        }
        if (type.contains("comma-separated-values") || type.contains("text/csv")) {
            return DefaultOpenFileType.EXCEL_CSV;
        }
        if (type.contains("wps-office.xls")) {
            return DefaultOpenFileType.EXCEL_ET;
        }
        if (type.contains("excel")) {
            return DefaultOpenFileType.EXCEL_XLS;
        }
        if (type.contains("presentationml.presentation")) {
            return DefaultOpenFileType.PPT_PPTX;
        }
        if (type.contains("presentationml.template")) {
            return DefaultOpenFileType.PPT_POTX;
        }
        if (type.contains("presentationml.slideshow")) {
            return DefaultOpenFileType.PPT_PPSX;
        }
        if (type.contains("powerpoint.presentation.macroenabled")) {
            return DefaultOpenFileType.PPT_PPTM;
        }
        if (type.contains("powerpoint.template.macroenabled")) {
            return DefaultOpenFileType.PPT_POTM;
        }
        if (type.contains("powerpoint.slideshow.macroenabled")) {
            return DefaultOpenFileType.PPT_PPSM;
        }
        if (type.contains("powerpoint")) {
            return DefaultOpenFileType.PPT_PPT;
        }
        if (type.contains("wps-office.ppt")) {
            return DefaultOpenFileType.PPT_DPS;
        }
        // Label fallbacks for office formats give the OOXML variant when neither the name nor the
        // MIME type named a concrete one.
        if (TextUtils.equals(label, toLowerSafe("Word"))) {
            return DefaultOpenFileType.WORD_DOCX;
        }
        if (TextUtils.equals(label, toLowerSafe("Excel"))) {
            return DefaultOpenFileType.EXCEL_XLSX;
        }
        if (TextUtils.equals(label, toLowerSafe("PPT"))) {
            return DefaultOpenFileType.PPT_PPTX;
        }
        // Media extensions. ".mp4" maps to VIDEO_ and ".mp3" maps to AUDIO_, the same constants
        // each category's catch-all returns further down.
        if (endsWithAny(name, ".mp4")) {
            return DefaultOpenFileType.VIDEO_;
        }
        if (endsWithAny(name, ".m4v")) {
            return DefaultOpenFileType.VIDEO_M4V;
        }
        if (endsWithAny(name, ".mov")) {
            return DefaultOpenFileType.VIDEO_MOV;
        }
        if (endsWithAny(name, ".avi")) {
            return DefaultOpenFileType.VIDEO_AVI;
        }
        if (endsWithAny(name, ".mkv")) {
            return DefaultOpenFileType.VIDEO_MKV;
        }
        if (endsWithAny(name, ".asf")) {
            return DefaultOpenFileType.VIDEO_ASF;
        }
        if (endsWithAny(name, ".f4v")) {
            return DefaultOpenFileType.VIDEO_F4V;
        }
        if (endsWithAny(name, ".flv")) {
            return DefaultOpenFileType.VIDEO_FLV;
        }
        if (endsWithAny(name, ".wmv")) {
            return DefaultOpenFileType.VIDEO_WMV;
        }
        if (endsWithAny(name, ".rm")) {
            return DefaultOpenFileType.VIDEO_RM;
        }
        if (endsWithAny(name, ".rmvb")) {
            return DefaultOpenFileType.VIDEO_RMVB;
        }
        if (endsWithAny(name, ".3gp")) {
            return DefaultOpenFileType.VIDEO_3GP;
        }
        if (endsWithAny(name, ".3gpp")) {
            return DefaultOpenFileType.VIDEO_3GPP;
        }
        if (endsWithAny(name, ".ts")) {
            return DefaultOpenFileType.VIDEO_TS;
        }
        if (endsWithAny(name, ".m2ts")) {
            return DefaultOpenFileType.VIDEO_M2TS;
        }
        if (endsWithAny(name, ".webm")) {
            return DefaultOpenFileType.VIDEO_WEBM;
        }
        if (endsWithAny(name, ".mpg")) {
            return DefaultOpenFileType.VIDEO_MPG;
        }
        if (endsWithAny(name, ".mpeg")) {
            return DefaultOpenFileType.VIDEO_MPEG;
        }
        if (endsWithAny(name, ".vdat")) {
            return DefaultOpenFileType.VIDEO_VDAT;
        }
        if (endsWithAny(name, ".mp3")) {
            return DefaultOpenFileType.AUDIO_;
        }
        if (endsWithAny(name, ".m4a")) {
            return DefaultOpenFileType.AUDIO_M4A;
        }
        if (endsWithAny(name, ".aac")) {
            return DefaultOpenFileType.AUDIO_AAC;
        }
        if (endsWithAny(name, ".wav")) {
            return DefaultOpenFileType.AUDIO_WAV;
        }
        if (endsWithAny(name, ".flac")) {
            return DefaultOpenFileType.AUDIO_FLAC;
        }
        if (endsWithAny(name, ".ogg")) {
            return DefaultOpenFileType.AUDIO_OGG;
        }
        if (endsWithAny(name, ".amr")) {
            return DefaultOpenFileType.AUDIO_AMR;
        }
        if (type.contains("quicktime")) {
            return DefaultOpenFileType.VIDEO_MOV;
        }
        if (type.contains("x-m4v")) {
            return DefaultOpenFileType.VIDEO_M4V;
        }
        if (type.contains("x-msvideo")) {
            return DefaultOpenFileType.VIDEO_AVI;
        }
        if (type.contains("matroska")) {
            return DefaultOpenFileType.VIDEO_MKV;
        }
        if (type.contains("x-ms-asf")) {
            return DefaultOpenFileType.VIDEO_ASF;
        }
        if (type.contains("x-f4v")) {
            return DefaultOpenFileType.VIDEO_F4V;
        }
        if (type.contains("x-flv")) {
            return DefaultOpenFileType.VIDEO_FLV;
        }
        if (type.contains("x-ms-wmv")) {
            return DefaultOpenFileType.VIDEO_WMV;
        }
        // The "realmedia-vbr" test has to come before "realmedia", because the second string is
        // contained in the first.
        if (type.contains("realmedia-vbr")) {
            return DefaultOpenFileType.VIDEO_RMVB;
        }
        if (type.contains("realmedia")) {
            return DefaultOpenFileType.VIDEO_RM;
        }
        // These subtype tests require a video/ prefix, because "3gpp", "mpeg" and "webm" also
        // appear in audio MIME types.
        if (type.startsWith("video/") && type.contains("3gpp")) {
            return DefaultOpenFileType.VIDEO_3GP;
        }
        if (type.startsWith("video/") && type.contains("mp2ts")) {
            return DefaultOpenFileType.VIDEO_TS;
        }
        if (type.startsWith("video/") && type.contains("webm")) {
            return DefaultOpenFileType.VIDEO_WEBM;
        }
        if (type.startsWith("video/") && type.contains("mpeg")) {
            return DefaultOpenFileType.VIDEO_MPEG;
        }
        // Catch-all for video: any video/ type, any listed video extension, or the video-branch
        // label that getFormatName produces.
        if (type.startsWith("video/") || endsWithAny(name, ".mp4", ".m4v", ".mov", ".avi", ".mkv", ".asf", ".f4v", ".flv", ".wmv", ".rm", ".rmvb", ".3gp", ".3gpp", ".ts", ".m2ts", ".webm", ".mpg", ".mpeg", ".vdat") || TextUtils.equals(label, toLowerSafe("视频"))) {
            return DefaultOpenFileType.VIDEO_;
        }
        // Audio MIME subtypes are consulted only after every video test has failed.
        if (type.contains("audio/mp4")) {
            return DefaultOpenFileType.AUDIO_M4A;
        }
        if (type.contains("audio/aac")) {
            return DefaultOpenFileType.AUDIO_AAC;
        }
        if (type.contains("audio/wav") || type.contains("x-wav")) {
            return DefaultOpenFileType.AUDIO_WAV;
        }
        if (type.contains("flac")) {
            return DefaultOpenFileType.AUDIO_FLAC;
        }
        if (type.contains("ogg")) {
            return DefaultOpenFileType.AUDIO_OGG;
        }
        if (type.contains("amr")) {
            return DefaultOpenFileType.AUDIO_AMR;
        }
        if (type.startsWith("audio/") || type.contains("x-flac") || endsWithAny(name, ".mp3", ".m4a", ".aac", ".wav", ".flac", ".ogg", ".amr") || TextUtils.equals(label, toLowerSafe("音频"))) {
            return DefaultOpenFileType.AUDIO_;
        }
        if (type.contains("text/plain") || endsWithAny(name, ".txt") || TextUtils.equals(label, toLowerSafe("TXT"))) {
            return DefaultOpenFileType.TXT_;
        }
        if (type.contains("package-archive") || endsWithAny(name, ".apk") || TextUtils.equals(label, toLowerSafe("APK"))) {
            return DefaultOpenFileType.APK_;
        }
        if (type.contains("html") || endsWithAny(name, ".html", ".htm") || TextUtils.equals(label, toLowerSafe("HTML"))) {
            return DefaultOpenFileType.HTML_;
        }
        // Null when nothing is recognised. Callers then try another input or treat the format as
        // unsupported.
        return null;
    }

    /**
     * Stricter detection, used to decide whether the guide and chooser support a file. ".qpdf"
     * names or URIs are excluded outright. A type found from the name, then from the source URI,
     * is returned only when isCommon() is true, and a non-common hit returns null without looking
     * at the MIME type. Only when name and URI give nothing is the MIME type (or the intent's own
     * type, if that is empty) compared by exact equality. Example: a URI without an extension and
     * type "video/quicktime" gives VIDEO_MOV, while "video/webm" gives null.
     */
    @Nullable
    private static DefaultOpenFileType detectFileTypeFromIntent(
            @Nullable Intent intent,
            @Nullable String fileName,
            @Nullable String mimeType
    ) {
        String fileNameLower = toLowerSafe(fileName);
        Uri sourceUri = intent == null ? null : resolveSourceUri(intent);
        String uriLower = sourceUri == null ? "" : toLowerSafe(sourceUri.toString());
        if (endsWithAny(fileNameLower, ".qpdf") || endsWithAny(uriLower, ".qpdf")) {
            logFileInfo(fileName);
            logUriInfo(sourceUri);
            return null;
        }
        DefaultOpenFileType nameType = detectFileType(null, fileNameLower, "");
        if (nameType == null) {
            nameType = detectFileType(null, uriLower, "");
        }
        if (nameType != null) {
            boolean common = nameType.isCommon();
            logFileInfo(fileName);
            logUriInfo(sourceUri);
            return common ? nameType : null;
        }
        String type = toLowerSafe(mimeType);
        if (TextUtils.isEmpty(type) && intent != null) {
            type = toLowerSafe(intent.getType());
        }
        if (TextUtils.equals(type, "application/pdf")) {
            return DefaultOpenFileType.PDF_;
        }
        if (TextUtils.equals(type, "application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
            return DefaultOpenFileType.WORD_DOCX;
        }
        if (equalsAny(type, "application/msword", "application/ms-word", "application/vnd.ms-word")) {
            return DefaultOpenFileType.WORD_DOC;
        }
        if (TextUtils.equals(type, "application/vnd.openxmlformats-officedocument.presentationml.presentation")) {
            return DefaultOpenFileType.PPT_PPTX;
        }
        if (equalsAny(type, "application/vnd.ms-powerpoint", "application/mspowerpoint", "application/ms-powerpoint")) {
            return DefaultOpenFileType.PPT_PPT;
        }
        if (TextUtils.equals(type, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")) {
            return DefaultOpenFileType.EXCEL_XLSX;
        }
        if (equalsAny(type, "application/vnd.ms-excel", "application/msexcel", "application/ms-excel")) {
            return DefaultOpenFileType.EXCEL_XLS;
        }
        if (TextUtils.equals(type, "video/mp4")) {
            return DefaultOpenFileType.VIDEO_;
        }
        if (TextUtils.equals(type, "video/quicktime")) {
            return DefaultOpenFileType.VIDEO_MOV;
        }
        if (TextUtils.equals(type, "video/x-matroska")) {
            return DefaultOpenFileType.VIDEO_MKV;
        }
        logFileInfo(fileName);
        logUriInfo(sourceUri);
        dumpIntent(intent);
        return null;
    }

    /**
     * Builds a diagnostic string that avoids raw paths. URIs go through logUriInfo, at most the
     * first three clip items are listed, and for clip text only its length is kept.
     */
    @NonNull
    private static String dumpIntent(@Nullable Intent intent) {
        String clipInfo = "null";
        if (intent == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder("action=").append(intent.getAction()).append(", type=")
                .append(intent.getType()).append(", data=").append(logUriInfo(intent.getData())).append(", sourceUri=")
                .append(logUriInfo(resolveSourceUri(intent))).append(", clip=");
        ClipData clipData = intent.getClipData();
        if (clipData != null) {
            StringBuilder clipBuilder = new StringBuilder("count=");
            clipBuilder.append(clipData.getItemCount());
            for (int i = 0; i < clipData.getItemCount() && i < 3; i++) {
                ClipData.Item item = clipData.getItemAt(i);
                clipBuilder.append("[");
                clipBuilder.append(i);
                clipBuilder.append(":uri=");
                clipBuilder.append(logUriInfo(item != null ? item.getUri() : null));
                clipBuilder.append(",textLength=");
                clipBuilder.append(item != null && item.getText() != null ? item.getText().length() : 0);
                clipBuilder.append("]");
            }
            clipInfo = clipBuilder.toString();
        }
        return builder.append(clipInfo).append(", flags=0x").append(Integer.toHexString(intent.getFlags()))
                .append(", categories=").append(intent.getCategories()).append(", skip=")
                .append(intent.getBooleanExtra(EXTRA_SKIP_INTERCEPT, false)).append(", sample=")
                .append(intent.getBooleanExtra(EXTRA_SAMPLE_FILE, false)).toString();
    }

    /**
     * Describes a name by its hash and extension instead of the name itself. Returns empty for
     * null or empty input.
     */
    @NonNull
    static String logFileInfo(@Nullable String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        return "hash=" + Integer.toHexString(fileName.hashCode()) + ",ext=" + getExtension(fileName);
    }

    /**
     * Keeps scheme and authority but replaces the full URI with its hash, with the extension taken
     * from the path.
     */
    @NonNull
    static String logUriInfo(@Nullable Uri uri) {
        if (uri == null) {
            return "null";
        }
        return "scheme=" + uri.getScheme() + ",authority=" + uri.getAuthority() + ",hash="
                + Integer.toHexString(uri.toString().hashCode()) + ",ext=" + getExtension(uri.getPath());
    }

    /**
     * Returns the lowercased text after the last dot, after first cutting at any '?'. It does so
     * only when that dot comes after the last '/' and is not the final character. Examples:
     * "/a/b.tar.GZ?x=1" gives "gz", while "/a.b/c" and "/a/file." both give "".
     */
    @NonNull
    private static String getExtension(@Nullable String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int queryIndex = path.indexOf('?');
        if (queryIndex >= 0) {
            path = path.substring(0, queryIndex);
        }
        int slashIndex = path.lastIndexOf('/');
        int dotIndex = path.lastIndexOf('.');
        if (dotIndex > slashIndex && dotIndex < path.length() - 1) {
            return path.substring(dotIndex + 1).toLowerCase(Locale.US);
        }
        return "";
    }

    /**
     * VIEW intents carry the file as data. By the platform convention, SEND carries it in
     * EXTRA_STREAM, which is read only when data is absent and the action is SEND.
     */
    @Nullable
    private static Uri resolveSourceUri(@NonNull Intent intent) {
        Uri data = intent.getData();
        if (data == null && ACTION_SEND.equalsIgnoreCase(intent.getAction())) {
            return intent.getParcelableExtra(Intent.EXTRA_STREAM);
        }
        return data;
    }

    @Nullable
    static Intent buildViewIntent(@NonNull Context context, @Nullable Intent sourceIntent, @Nullable String fileName, @Nullable String fallbackMimeType) {
        Intent viewIntent = new Intent(ACTION_VIEW);
        viewIntent.addCategory(Intent.CATEGORY_DEFAULT);
        viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri sourceUri = sourceIntent == null ? null : resolveSourceUri(sourceIntent);
        Uri usableUri = sourceUri;
        if (sourceUri == null || "file".equalsIgnoreCase(sourceUri.getScheme())) {
            String localPath = sourceUri == null ? null : sourceUri.getPath();
            if (TextUtils.isEmpty(localPath)) {
                localPath = fileName;
            }
            if (!TextUtils.isEmpty(localPath)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    usableUri = FileUriHelper.buildFileUri(context, viewIntent, localPath, false, false);
                } else if (sourceUri == null) {
                    usableUri = Uri.fromFile(new File(localPath));
                }
            }
        }
        if (usableUri == null) {
            return null;
        }
        DefaultOpenFileType fileType = detectFileType(null, fileName, "");
        if (fileType == null) {
            fileType = detectFileType(null, usableUri.toString(), "");
        }
        String sourceMime = sourceIntent == null ? null : sourceIntent.getType();
        String derivedMime = null;
        // Example: a .docx file whose source type is "application/octet-stream" fails
        // matchesCategory, and so does a null fallback. The WORD_DOCX type's own MIME is then
        // used.
        if (fileType != null && matchesCategory(sourceMime, fileType.getCategory())) {
            derivedMime = sourceMime;
        } else if (fileType != null && matchesCategory(fallbackMimeType, fileType.getCategory())) {
            derivedMime = fallbackMimeType;
        } else if (fileType != null) {
            derivedMime = fileType.getMimeType();
        } else {
            derivedMime = fallbackMimeType;
            if (TextUtils.isEmpty(derivedMime) && sourceIntent != null) {
                derivedMime = sourceIntent.getType();
            }
            if (TextUtils.isEmpty(derivedMime)) {
                derivedMime = URLUtil.getMimeType(context, usableUri);
            }
            if (TextUtils.isEmpty(derivedMime) && !TextUtils.isEmpty(fileName)) {
                derivedMime = URLUtil.getMimeType(context, Uri.parse(fileName));
            }
        }
        // Intent.setData clears any type already set, so it is used only when no MIME type was
        // found.
        if (TextUtils.isEmpty(derivedMime)) {
            viewIntent.setData(usableUri);
        } else {
            viewIntent.setDataAndType(usableUri, derivedMime);
        }
        // The URI also goes into ClipData so that the read-grant flag extends to whichever
        // activity receives the intent.
        viewIntent.setClipData(ClipData.newUri(context.getContentResolver(), "open_file", usableUri));
        return viewIntent;
    }

    /**
     * Current default for a file type, as AppRuntime reports it. Gives count 0 when no application
     * context is held.
     */
    @NonNull
    private static OpenResult queryDefaultFor(@NonNull DefaultOpenFileType fileType) {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return OpenResult.withCandidateCount(0);
        }
        return AppRuntime.resolveFor(context, fileType);
    }

    /**
     * Widens the self check to the whole category. If the current result is not this package, it
     * asks AppRuntime about each common type of the target's category, and returns the first that
     * resolves to this package with its matched type filled in. Custom targets, categories with at
     * most one type and results that are already self come back unchanged. Example: opening a .doc
     * file when this package is default for another common Word type still yields a self result.
     */
    @NonNull
    private static OpenResult resolveCandidateResult(
            @NonNull Context context,
            @NonNull ChooserTarget target,
            @NonNull OpenResult fallback,
            @Nullable String mimeType,
            @Nullable String fileName,
            @NonNull String typeLabel
    ) {
        if (fallback.isSelf()) {
            return fallback;
        }
        DefaultOpenFileType.FileCategory category = target.getCategory();
        if (category == null) {
            return fallback;
        }
        List<DefaultOpenFileType> categoryTypes = DefaultOpenFileType.listByCategory(category);
        if (categoryTypes.size() <= 1) {
            return fallback;
        }
        detectFileType(mimeType, fileName, typeLabel);
        for (DefaultOpenFileType candidateType : categoryTypes) {
            if (!candidateType.isCommon()) {
                continue;
            }
            OpenResult result = AppRuntime.resolveFor(context, candidateType);
            if (result.isSelf()) {
                OpenResult openResult = OpenResult.withFileType(result, candidateType);
                target.getKey();
                OpenResult.toDebugString(openResult);
                return openResult;
            }
        }
        return fallback;
    }

    /**
     * Names the format family that the guide text and the daily counter are keyed on. A detected
     * type gives its category; otherwise broad substring rules on MIME, name and label pick one.
     * Anything else becomes a custom target. Its key is the lowercased, trimmed label with each
     * run of non a-z0-9 characters turned into "_", then "_" and the label's hash in hex. Example:
     * " My Fmt " gives "my_fmt_" followed by the hash.
     */
    @NonNull
    private static ChooserTarget buildChooserTarget(
            @Nullable String mimeType,
            @Nullable String fileName,
            @NonNull String typeLabel
    ) {
        DefaultOpenFileType fileType = detectFileType(mimeType, fileName, typeLabel);
        if (fileType != null) {
            return new ChooserTarget(fileType.getCategory());
        }
        String type = toLowerSafe(mimeType);
        String name = toLowerSafe(fileName);
        String label = toLowerSafe(typeLabel);
        if (type.contains("pdf") || endsWithAny(name, ".pdf", ".qpdf") || TextUtils.equals(label, toLowerSafe("PDF"))) {
            return new ChooserTarget(DefaultOpenFileType.FileCategory.PDF);
        }
        if (type.contains("msword") || type.contains("ms-word") || type.contains("wordprocessingml") || type.contains("ms-works") || type.contains("rtf") || type.contains("wps-office.doc") || type.contains("word") || endsWithAny(name, ".doc", ".docx", ".dot", ".dotx", ".docm", ".dotm", ".wps", ".wpt", ".wpss", ".rtf") || TextUtils.equals(label, toLowerSafe("Word"))) {
            return new ChooserTarget(DefaultOpenFileType.FileCategory.WORD);
        }
        if (type.contains("excel") || type.contains("spreadsheetml") || type.contains("comma-separated-values") || type.contains("text/csv") || type.contains("wps-office.xls") || endsWithAny(name, ".xls", ".xlsx", ".xlt", ".xltx", ".xlsm", ".xltm", ".xlsb", ".xlam", ".et", ".ets", ".ett", ".csv") || TextUtils.equals(label, toLowerSafe("Excel"))) {
            return new ChooserTarget(DefaultOpenFileType.FileCategory.EXCEL);
        }
        if (type.contains("powerpoint") || type.contains("presentation") || type.contains("presentationml") || type.contains("wps-office.ppt") || endsWithAny(name, ".ppt", ".pptx", ".pot", ".potx", ".pps", ".ppsx", ".pptm", ".potm", ".ppsm", ".dps", ".dpss", ".dpt") || TextUtils.equals(label, toLowerSafe("PPT"))) {
            return new ChooserTarget(DefaultOpenFileType.FileCategory.PPT);
        }
        if (type.startsWith("video/") || endsWithAny(name, ".mp4", ".m4v", ".mov", ".avi", ".mkv", ".asf", ".f4v", ".flv", ".wmv", ".rm", ".rmvb", ".3gp", ".3gpp", ".ts", ".m2ts", ".webm", ".mpg", ".mpeg", ".vdat") || TextUtils.equals(label, toLowerSafe("视频"))) {
            return new ChooserTarget(DefaultOpenFileType.FileCategory.VIDEO);
        }
        if (type.startsWith("audio/") || type.contains("x-flac") || endsWithAny(name, ".mp3", ".m4a", ".aac", ".wav", ".flac", ".ogg", ".amr") || TextUtils.equals(label, toLowerSafe("音频"))) {
            return new ChooserTarget(DefaultOpenFileType.FileCategory.AUDIO);
        }
        if (type.contains("text/plain") || endsWithAny(name, ".txt") || TextUtils.equals(label, toLowerSafe("TXT"))) {
            return new ChooserTarget(DefaultOpenFileType.FileCategory.TXT);
        }
        if (type.contains("package-archive") || endsWithAny(name, ".apk") || TextUtils.equals(label, toLowerSafe("APK"))) {
            return new ChooserTarget(DefaultOpenFileType.FileCategory.APK);
        }
        if (type.contains("html") || endsWithAny(name, ".html", ".htm") || TextUtils.equals(label, toLowerSafe("HTML"))) {
            return new ChooserTarget(DefaultOpenFileType.FileCategory.HTML);
        }
        String key = toLowerSafe(typeLabel).trim().replaceAll("[^a-z0-9]+", "_");
        if (TextUtils.isEmpty(key)) {
            // Only a label that is empty or all whitespace gets here. A label made entirely of
            // other characters collapses to "_" instead.
            key = "unknown";
        }
        return new ChooserTarget(key + "_" + Integer.toHexString(typeLabel.hashCode()), typeLabel);
    }

    /**
     * Starts watching for the user's return from a chooser launch. It replaces any previous watch,
     * stores a new PendingOpenRecord under a fresh openSequence value, and registers a
     * top-activity listener that reports at most once. It then posts a 30 second timeout and a 30
     * minute recheck, both keyed by that version. launchSystemChooser parks the runnable and the
     * setting record first and launches only afterwards, so a quick return finds everything in
     * place.
     */
    private static void startPendingWatch(@NonNull DefaultOpenFileType fileType, int sourceType, @NonNull OpenResult beforeDefault) {
        final long version;
        clearPendingOpen();
        synchronized (DefaultOpenInterceptHelper.class) {
            version = ++openSequence;
            pendingOpenRecord = new PendingOpenRecord(fileType, sourceType, System.currentTimeMillis(), version, beforeDefault);
        }
        final ActivityContextHolder.ActivityListener listener = new ActivityContextHolder.ActivityListener() {

            private boolean wentBackground;
            private boolean handled;

            // Runs when the top activity changes, and ignores dead activities. A return after the
            // 30 s limit is reported as incomplete. A return onto the sample-open page is left for
            // handleSampleOpen. Otherwise the result code depends on whether the app went to the
            // background in between.
            @Override
            public void onTopActivityChanged(Activity activity) {
                if (!isAliveForListener(activity)) {
                    return;
                }
                final long captureVersion = version;
                if (DefaultOpenInterceptHelper.isPendingTimedOut(captureVersion)) {
                    if (!handled) {
                        handled = true;
                        removeActivityListener(this);
                        onSettingReturn(captureVersion, DefaultOpenInterceptHelper.DEFAULT_STATE_INCOMPLETE, "timeout_return");
                    }
                    return;
                }
                if (isSampleOpenDone(activity)) {
                    return;
                }
                // Having gone to the background gives other_app_return; otherwise the return is
                // tagged as a cancel or no selection.
                final int resultCode = wentBackground ? DefaultOpenInterceptHelper.DEFAULT_STATE_OTHER_APP_RETURN : DefaultOpenInterceptHelper.DEFAULT_STATE_NONE;
                final String message = wentBackground ? "other_app_return" : "cancel_or_no_selection";
                // handled together with removeActivityListener makes the listener report at most
                // once, even if more top changes are already queued.
                if (!handled) {
                    handled = true;
                    removeActivityListener(this);
                    onSettingReturn(captureVersion, resultCode, message);
                }
            }

            @Override
            public void onForegroundStateChanged(boolean foreground) {
                // Only the loss of foreground is recorded, both on the listener and on the record.
                // Coming back is handled through onTopActivityChanged.
                if (!foreground) {
                    wentBackground = true;
                    cancelPendingOpen(version);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };
        // The listener is stored only if no clear replaced the record in the meantime.
        synchronized (DefaultOpenInterceptHelper.class) {
            if (pendingOpenRecord == null || pendingOpenRecord.version != version) {
                return;
            }
            activityListener = listener;
        }
        ActivityContextHolder.getInstance().addListener(listener);
        // Rechecks after registering. A clear that ran between the two blocks unregistered the
        // listener before it was added, so it is removed here instead.
        synchronized (DefaultOpenInterceptHelper.class) {
            if (pendingOpenRecord == null || pendingOpenRecord.version != version || activityListener != listener) {
                ActivityContextHolder.getInstance().removeListener(listener);
                return;
            }
        }
        // Both delayed callbacks carry only the version, so they do nothing once the watch has
        // been replaced or settled.
        ThreadManager.postDelayed(ThreadManager.THREAD_UI, new Runnable() {
            @Override
            public void run() {
                DefaultOpenInterceptHelper.onPendingTimeout(version);
            }
        }, DEFAULT_SETTING_TIMEOUT_MILLS);
        ThreadManager.postDelayed(ThreadManager.THREAD_UI, new Runnable() {
            @Override
            public void run() {
                DefaultOpenInterceptHelper.onPendingRecheck(version);
            }
        }, DEFAULT_SETTING_REFRESH_TIMEOUT_MILLS);
    }

    static void onPendingTimeout(long version) {
        onPendingReturnTimeout(version);
    }

    /**
     * Final cleanup for a watch that nobody settled within 30 minutes; clearPendingOpen also
     * unregisters its listener. The elapsed check guards against an early delivery.
     */
    static void onPendingRecheck(long version) {
        PendingOpenRecord record;
        synchronized (DefaultOpenInterceptHelper.class) {
            if (pendingOpenRecord == null || pendingOpenRecord.version != version) {
                return;
            }
            record = pendingOpenRecord;
            long elapsed = System.currentTimeMillis() - record.time;
            if (elapsed < DEFAULT_SETTING_REFRESH_TIMEOUT_MILLS) {
                return;
            }
        }
        record.describe();
        clearPendingOpen();
    }

    /**
     * Reports a watch as DEFAULT_STATE_TIMEOUT once at least 30 s have passed, at most once per
     * record thanks to timeoutReported. It consumes the setting record and drops the parked
     * runnable, so the original open is not rerun. It leaves the PendingOpenRecord and its
     * listener in place, so a later return reaches onSettingReturn with DEFAULT_STATE_INCOMPLETE.
     */
    private static void onPendingReturnTimeout(long version) {
        PendingOpenRecord record;
        synchronized (DefaultOpenInterceptHelper.class) {
            if (pendingOpenRecord == null || pendingOpenRecord.version != version) {
                return;
            }
            record = pendingOpenRecord;
            if (record.timeoutReported) {
                return;
            }
            long elapsed = System.currentTimeMillis() - record.time;
            if (elapsed < DEFAULT_SETTING_TIMEOUT_MILLS) {
                return;
            }
            record.timeoutReported = true;
        }
        record.describe();
        SettingReturnRecord settingRecord = takeFreshSettingRecord();
        clearPendingRunnableSynced();
        // When a fresh setting record still exists, its fields take precedence over the watch's
        // own copies.
        DefaultOpenFileType resultType = settingRecord != null ? settingRecord.fileType : record.fileType;
        int sourceType = settingRecord != null ? settingRecord.source : record.source;
        OpenResult beforeDefault = (settingRecord != null && settingRecord.beforeDefault != null) ? settingRecord.beforeDefault : record.beforeDefault;
        OpenResult afterDefault = queryDefaultFor(resultType);
        OpenResult.toDebugString(beforeDefault);
        OpenResult.toDebugString(afterDefault);
        record.describe();
        if (settingRecord != null) {
            settingRecord.describe();
        }
        DefaultOpenStatHelper.reportFileDefaultResult(resultType, sourceType, DEFAULT_STATE_TIMEOUT, beforeDefault, afterDefault, "timeout");
        showTestToast(AppContextHolder.getContext(), "测试提示：系统选择框30s未回流，result=-3，默认包=" + afterDefault.getPackageName());
    }

    /**
     * Settles a watch when the user comes back. For DEFAULT_STATE_INCOMPLETE it first sends the
     * timeout report. It then detaches the record and listener only if the version is still
     * current, so any second caller returns early. A normal return takes the parked runnable and
     * the setting record; if both are already gone, handleSampleOpen consumed the flow and nothing
     * is reported. Otherwise it reports, and a normal return reruns the original open.
     */
    static void onSettingReturn(long version, int resultCode, String reason) {
        if (resultCode == DEFAULT_STATE_INCOMPLETE) {
            onPendingReturnTimeout(version);
        }
        PendingOpenRecord record;
        ActivityContextHolder.ActivityListener listenerToRemove;
        synchronized (DefaultOpenInterceptHelper.class) {
            if (pendingOpenRecord == null || pendingOpenRecord.version != version) {
                record = null;
                listenerToRemove = null;
            } else {
                record = pendingOpenRecord;
                listenerToRemove = activityListener;
                pendingOpenRecord = null;
                activityListener = null;
                openSequence++;
            }
        }
        if (listenerToRemove != null) {
            ActivityContextHolder.getInstance().removeListener(listenerToRemove);
        }
        if (record == null) {
            return;
        }
        // An incomplete return takes neither, because the timeout report already consumed the
        // setting record and dropped the runnable.
        boolean returnedFromChooser = resultCode != DEFAULT_STATE_INCOMPLETE;
        final Runnable runnable = returnedFromChooser ? takePendingRunnable() : null;
        SettingReturnRecord settingRecord = returnedFromChooser ? takeFreshSettingRecord() : null;
        if (returnedFromChooser && runnable == null && settingRecord == null) {
            record.describe();
            return;
        }
        DefaultOpenFileType resultType = settingRecord != null ? settingRecord.fileType : record.fileType;
        int sourceType = settingRecord != null ? settingRecord.source : record.source;
        OpenResult beforeDefault = (settingRecord != null && settingRecord.beforeDefault != null) ? settingRecord.beforeDefault : record.beforeDefault;
        OpenResult afterDefault = queryDefaultFor(resultType);
        // A cancel is reclassified as other_app_return when the default is now set, belongs to
        // another package and differs from before. Example: no default before and another viewer
        // as default afterwards turns code -1 into -2.
        if (resultCode == DEFAULT_STATE_NONE && afterDefault.isDefaultSet() && !afterDefault.isSelf()
                && DefaultOpenStatHelper.isDefaultChanged(beforeDefault, afterDefault)) {
            reason = "other_app_return";
            OpenResult.toDebugString(beforeDefault);
            OpenResult.toDebugString(afterDefault);
            resultCode = DEFAULT_STATE_OTHER_APP_RETURN;
        }
        OpenResult.toDebugString(beforeDefault);
        OpenResult.toDebugString(afterDefault);
        record.describe();
        if (settingRecord != null) {
            settingRecord.describe();
        }
        DefaultOpenStatHelper.reportFileDefaultResult(resultType, sourceType, resultCode, beforeDefault, afterDefault, reason);
        showTestToast(AppContextHolder.getContext(), "测试提示：系统选择框返回未消费测试文件，result=" + resultCode + "，默认包=" + afterDefault.getPackageName());
        // Posted with zero delay so the open runs after the current listener callback returns, not
        // inside it.
        if (returnedFromChooser && runnable != null) {
            ThreadManager.postDelayed(ThreadManager.THREAD_UI, new Runnable() {
                @Override
                public void run() {
                    runnable.run();
                }
            }, 0L);
        }
    }

    /**
     * True only for the current watch, and only once 30 s have passed since it started.
     */
    static boolean isPendingTimedOut(long version) {
        boolean timedOut;
        synchronized (DefaultOpenInterceptHelper.class) {
            timedOut = pendingOpenRecord != null && pendingOpenRecord.version == version
                    && System.currentTimeMillis() - pendingOpenRecord.time >= DEFAULT_SETTING_TIMEOUT_MILLS;
        }
        return timedOut;
    }

    /**
     * Marks the current record as having lost foreground. A stale version is ignored.
     */
    static void cancelPendingOpen(long version) {
        synchronized (DefaultOpenInterceptHelper.class) {
            if (pendingOpenRecord != null && pendingOpenRecord.version == version) {
                pendingOpenRecord.wentBackground = true;
            }
        }
    }

    /**
     * Clears the stored listener only if it is this one. The unregister call is made after the
     * lock is released.
     */
    static void removeActivityListener(@NonNull ActivityContextHolder.ActivityListener listener) {
        synchronized (DefaultOpenInterceptHelper.class) {
            if (activityListener == listener) {
                activityListener = null;
            }
        }
        ActivityContextHolder.getInstance().removeListener(listener);
    }

    /**
     * Drops the watch and bumps openSequence, which makes the posted timeout, the recheck and any
     * listener callback still in flight ignore it. The listener is unregistered after the lock is
     * released.
     */
    private static void clearPendingOpen() {
        ActivityContextHolder.ActivityListener listenerToRemove;
        synchronized (DefaultOpenInterceptHelper.class) {
            listenerToRemove = activityListener;
            pendingOpenRecord = null;
            activityListener = null;
            openSequence++;
        }
        if (listenerToRemove != null) {
            ActivityContextHolder.getInstance().removeListener(listenerToRemove);
        }
    }

    static void clearPendingState() {
        clearPendingOpen();
    }

    /**
     * Static synchronized methods lock the class object, the same monitor as the synchronized
     * (DefaultOpenInterceptHelper.class) blocks, so all pending state shares one lock.
     * clearPendingRunnable itself is unsynchronized, and each of its callers holds this lock.
     */
    private static synchronized void clearPendingRunnableSynced() {
        clearPendingRunnable();
    }

    static void releasePendingRunnable() {
        clearPendingRunnableSynced();
    }

    /**
     * Bumping the version here is what cancels a scheduled expiry for the runnable being dropped.
     */
    private static void clearPendingRunnable() {
        pendingRunnable = null;
        pendingRunnableTime = 0L;
        pendingRunnableVersion++;
    }

    /**
     * Parks the runnable and schedules its expiry 30 minutes later, tied to the new version.
     */
    private static synchronized void savePendingRunnable(@NonNull Runnable runnable) {
        pendingRunnable = runnable;
        pendingRunnableTime = System.currentTimeMillis();
        final long version = ++pendingRunnableVersion;
        ThreadManager.postDelayed(ThreadManager.THREAD_UI, new Runnable() {
            @Override
            public void run() {
                DefaultOpenInterceptHelper.onPendingRunnableExpired(version);
            }
        }, DEFAULT_SETTING_REFRESH_TIMEOUT_MILLS);
    }

    /**
     * Drops the parked runnable only if it is still the one this expiry was scheduled for and it
     * is old enough.
     */
    static void onPendingRunnableExpired(long version) {
        synchronized (DefaultOpenInterceptHelper.class) {
            if (version == pendingRunnableVersion && pendingRunnable != null
                    && System.currentTimeMillis() - pendingRunnableTime >= DEFAULT_SETTING_REFRESH_TIMEOUT_MILLS) {
                clearPendingRunnable();
            }
        }
    }

    /**
     * Always empties the slot, even when the runnable is withheld for being older than 30 minutes.
     * So a parked runnable is handed out at most once.
     */
    @Nullable
    private static synchronized Runnable takePendingRunnable() {
        Runnable runnable = pendingRunnable;
        long time = pendingRunnableTime;
        clearPendingRunnable();
        if (runnable == null) {
            return null;
        }
        if (System.currentTimeMillis() - time > DEFAULT_SETTING_REFRESH_TIMEOUT_MILLS) {
            return null;
        }
        return runnable;
    }

    /**
     * Replaces any earlier record, since there is only one slot.
     */
    private static synchronized void saveSettingReturnRecord(@NonNull DefaultOpenFileType fileType, int source, boolean fromSetting, @Nullable OpenResult beforeDefault) {
        settingReturnRecord = new SettingReturnRecord(fileType, source, fromSetting, System.currentTimeMillis(), beforeDefault);
        settingReturnRecord.describe();
    }

    /**
     * Returns the record without consuming it, but discards it once it is older than 30 minutes.
     */
    @Nullable
    private static synchronized SettingReturnRecord peekSettingReturnRecord() {
        if (settingReturnRecord == null) {
            return null;
        }
        if (System.currentTimeMillis() - settingReturnRecord.time > DEFAULT_SETTING_REFRESH_TIMEOUT_MILLS) {
            settingReturnRecord.describe();
            settingReturnRecord = null;
            return null;
        }
        return settingReturnRecord;
    }

    /**
     * Consumes the record. Whichever of onPendingReturnTimeout, onSettingReturn, tryShowGuide or
     * handleSampleOpen calls first gets it, and later callers get null.
     */
    @Nullable
    private static synchronized SettingReturnRecord takeFreshSettingRecord() {
        SettingReturnRecord record = peekSettingReturnRecord();
        settingReturnRecord = null;
        if (record != null) {
            record.describe();
        }
        return record;
    }

    private static synchronized void clearSettingReturnRecord() {
        SettingReturnRecord record = settingReturnRecord;
        if (record != null) {
            record.describe();
        }
        settingReturnRecord = null;
    }

    private static synchronized void rememberSampleSignature(@NonNull String signature) {
        lastSampleSignature = signature;
        lastSampleTime = System.currentTimeMillis();
    }

    /**
     * Treats the same signature within 5 s of the last one as a repeat; otherwise it records the
     * new one. Example: two sample opens of the same type 3 s apart, with nothing parked, make the
     * second a duplicate; 6 s apart, neither is.
     */
    private static synchronized boolean isRepeatedSample(@NonNull String signature) {
        long now = System.currentTimeMillis();
        if (TextUtils.equals(signature, lastSampleSignature) && now - lastSampleTime < DEFAULT_SETTING_DUPLICATE_WINDOW_MILLS) {
            return true;
        }
        lastSampleSignature = signature;
        lastSampleTime = now;
        return false;
    }

    static void finishIfRequested(Activity activity, boolean finish) {
        if (finish && isActivityAlive(activity)) {
            activity.finish();
        }
    }

    /**
     * Case-insensitive, and only the part after the last '/' is compared, so a folder whose name
     * has the prefix does not count.
     */
    private static boolean isSampleFileName(@Nullable String path) {
        String name = toLowerSafe(path);
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        int slashIndex = name.lastIndexOf('/');
        if (slashIndex >= 0) {
            name = name.substring(slashIndex + 1);
        }
        return name.startsWith(SAMPLE_FILE_NAME_PREFIX);
    }

    /**
     * Tells the watch listener that the new top activity is the sample-file open, which
     * handleSampleOpen settles on its own. It is true for a live activity whose intent carries the
     * sample or skip extra, or whose source URI's last segment has the sample prefix. A null
     * intent, a missing URI or any runtime exception gives false.
     */
    static boolean isSampleOpenDone(Activity activity) {
        boolean done = false;
        if (isActivityAlive(activity)) {
            try {
                Intent intent = activity.getIntent();
                if (intent == null || !intent.getBooleanExtra(EXTRA_SAMPLE_FILE, false)
                        && !intent.getBooleanExtra(EXTRA_SKIP_INTERCEPT, false)) {
                    Uri uri = null;
                    if (!isSampleFileName(null)) {
                        if (intent != null) {
                            uri = resolveSourceUri(intent);
                        }
                        if (uri == null) {
                            return false;
                        }
                        if (!isSampleFileName(uri.toString())) {
                            return false;
                        }
                    }
                }
                done = true;
            } catch (RuntimeException ignored) {
            }
        }
        return done;
    }

    /**
     * Shows diagnostic toasts only when ReleaseConfig.isTestOrUnofficialRelease() is true. They
     * use the application context and run directly on the main thread or are posted to it.
     */
    static void showTestToast(@Nullable Context context, @NonNull String message) {
        if (!ReleaseConfig.isTestOrUnofficialRelease()) {
            return;
        }
        Runnable toastRunnable = new Runnable() {
            @Override
            public void run() {
                Context applicationContext = context != null ? context.getApplicationContext() : AppContextHolder.getContext();
                if (applicationContext == null) {
                    return;
                }
                Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show();
            }
        };
        if (ThreadManager.isMainThread()) {
            toastRunnable.run();
        } else {
            ThreadManager.runOnUiThread(toastRunnable);
        }
    }

    private static void showOtherAppToast(@NonNull Context context, @NonNull String fileDescription,
            @NonNull AppRuntime.LaunchResult launchResult) {
        showTestToast(context, "测试提示：" + fileDescription + "会直接打开其它应用："
                + launchResult.getAppName() + "，不拉系统选择框，继续进容器");
    }

    static boolean isAliveForListener(Activity activity) {
        return isActivityAlive(activity);
    }

    static boolean checkBrowserActivity(Activity activity) {
        return isBrowserActivity(activity);
    }

    /**
     * Entry point for in-app opens given as a URL. A string without a scheme is taken as a path,
     * and a file URL gives its path; any other scheme or an empty path is not intercepted. The
     * host is the held context only if that is a live Activity. The label falls back to the
     * video-branch label, and the source is internal, so the guide needs the day's third open.
     */
    public static boolean interceptInternalOpen(@Nullable String url, @NonNull Runnable openRunnable) {
        String path;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (!TextUtils.isEmpty(scheme)) {
                path = "file".equalsIgnoreCase(scheme) ? uri.getPath() : null;
            } else {
                path = url;
            }
        } else {
            path = null;
        }
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return tryShowGuide(getAliveActivity(AppContextHolder.getContext()), null, path, null,
                getFormatName(null, path, "视频"), SOURCE_TYPE_INTERNAL, openRunnable, null);
    }

    /**
     * Entry point for opens described by an intent. The source type follows the intent's action,
     * so a null intent or one without an action counts as internal.
     */
    public static boolean interceptOpen(@Nullable Activity activity, @Nullable Intent intent, @Nullable String fileName,
            @NonNull String typeLabel, @NonNull Runnable openRunnable, @Nullable Runnable launchedRunnable) {
        return tryShowGuide(activity, intent, fileName, intent != null ? intent.getType() : null, typeLabel,
                getSourceType(intent), openRunnable, launchedRunnable);
    }

    /**
     * Re-entry point for the UI-thread post in tryShowGuide, which runs the whole chain again on
     * the main thread.
     */
    static boolean tryShowGuideOnMain(Activity activity, Intent intent, String fileName, String mimeType, String typeLabel,
            int sourceType, Runnable openRunnable, Runnable launchedRunnable) {
        return tryShowGuide(activity, intent, fileName, mimeType, typeLabel, sourceType, openRunnable, launchedRunnable);
    }

    /**
     * Returns false when the caller should open the file itself, and true when this helper has
     * taken over running openRunnable, through a dialog button, a dismiss, the main-thread retry
     * or the pending guide listener. Gates run in order: a live host, a known source, external
     * intents limited to VIEW or SEND, the skip marker, a URI or name, the remote flag and a
     * supported type. Host choice, a preflight for a direct handler, default checks and the daily
     * count follow.
     */
    private static boolean tryShowGuide(@Nullable Activity activity, @Nullable Intent intent, @Nullable String fileName,
            @Nullable String mimeType, @NonNull String typeLabel, int sourceType, @NonNull Runnable openRunnable,
            @Nullable Runnable launchedRunnable) {
        ThreadManager.isMainThread();
        isActivityAlive(activity);
        logFileInfo(fileName);
        dumpIntent(intent);
        // Looked up before the gates, without bringing any task forward, so a live host can stand
        // in for a dead calling activity. It is picked again below on the main thread, since the
        // top activity may have changed.
        Activity hostActivity = peekGuideActivity(activity);
        boolean shouldIntercept;
        // A dead caller is still acceptable when a live host exists, because the dialog is shown
        // on that host.
        if (!isActivityAlive(activity) && !isActivityAlive(hostActivity)) {
            logFileInfo(fileName);
            dumpIntent(intent);
            shouldIntercept = false;
        } else if (sourceType == SOURCE_TYPE_UNKNOWN) {
            logFileInfo(fileName);
            dumpIntent(intent);
            shouldIntercept = false;
        } else if (sourceType == SOURCE_TYPE_EXTERNAL && (intent == null
                || !ACTION_VIEW.equalsIgnoreCase(intent.getAction()) && !ACTION_SEND.equalsIgnoreCase(intent.getAction()))) {
            if (intent != null) {
                intent.getAction();
            }
            logFileInfo(fileName);
            dumpIntent(intent);
            shouldIntercept = false;
        } else if (intent == null || !intent.getBooleanExtra(EXTRA_SKIP_INTERCEPT, false)) {
            // Intercepts only when there is a file to point the chooser at: a source URI or a
            // non-empty name.
            shouldIntercept = intent != null && resolveSourceUri(intent) != null || !TextUtils.isEmpty(fileName);
            if (!shouldIntercept) {
                logFileInfo(fileName);
                dumpIntent(intent);
            }
        } else {
            // An intent with the skip marker ends any pending flow. The setting record is consumed
            // and the parked runnable and watch are cleared. A record not from the settings page
            // is reported as original_consumed, with 1 when this package is now the default and 0
            // otherwise.
            logFileInfo(fileName);
            SettingReturnRecord record = takeFreshSettingRecord();
            clearPendingRunnableSynced();
            clearPendingOpen();
            if (record == null) {
                logFileInfo(fileName);
                dumpIntent(intent);
            } else if (record.fromSetting) {
                record.describe();
            } else {
                OpenResult afterDefault = queryDefaultFor(record.fileType);
                OpenResult.toDebugString(afterDefault);
                record.describe();
                logFileInfo(fileName);
                dumpIntent(intent);
                DefaultOpenStatHelper.reportFileDefaultResult(record.fileType, record.source, afterDefault.isSelf() ? 1 : 0,
                        record.beforeDefault, afterDefault, "original_consumed");
                showTestToast(activity, "测试提示：原文件回流已消费，默认包=" + afterDefault.getPackageName());
            }
            shouldIntercept = false;
        }
        if (!shouldIntercept) {
            showTestToast(activity, "测试提示：未进入默认设置引导，直接进容器");
            return false;
        }
        boolean guideEnabled = false;
        try {
            guideEnabled = TextUtils.equals("1",
                    CMSService.getInstance().getParamConfig(DEFAULT_OPEN_GUIDE_CMS_KEY, "0"));
        } catch (RuntimeException ignored) {
        }
        // A disabled or unreadable flag leaves the open to the caller.
        if (!guideEnabled) {
            return false;
        }
        DefaultOpenFileType fileType = detectFileTypeFromIntent(intent, fileName, mimeType);
        if (fileType == null) {
            logFileInfo(fileName);
            logUriInfo(intent != null ? resolveSourceUri(intent) : null);
            showTestToast(activity, "测试提示：当前格式不支持默认设置引导，直接进容器");
            return false;
        }
        logFileInfo(fileName);
        logUriInfo(intent != null ? resolveSourceUri(intent) : null);
        // Off the main thread it returns true at once and reruns the chain on the UI thread; if
        // that run declines, the post opens the file itself. So callers must not open the file
        // themselves when true is returned.
        if (!ThreadManager.isMainThread()) {
            ThreadManager.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!DefaultOpenInterceptHelper.tryShowGuideOnMain(activity, intent, fileName, mimeType, typeLabel,
                            sourceType, openRunnable, launchedRunnable)) {
                        openRunnable.run();
                    }
                }
            });
            return true;
        }
        // The host is picked again on the main thread, and this time the main task may be brought
        // forward.
        Activity guideActivity = pickGuideActivity(activity, sourceType);
        try {
            ActivityContextHolder.getInstance().getTopActivity();
        } catch (RuntimeException ignored) {
        }
        if (!isActivityAlive(guideActivity)) {
            showTestToast(activity, "测试提示：无可用界面承载弹窗，直接进容器");
            return false;
        }
        Activity topActivity = null;
        try {
            topActivity = ActivityContextHolder.getInstance().getTopActivity();
        } catch (RuntimeException ignored) {
        }
        boolean fromProxyPage = isProxyActivity(topActivity) || isProxyActivity(activity) || isProxyActivity(guideActivity);
        boolean switchToMain;
        // The guide stays on the current host unless a proxy page is involved, or an external open
        // lands on a BrowserActivity that is not on top. In those cases the main window is brought
        // forward, and a PendingGuideListener is registered, nudged on the UI thread with the
        // current top activity and given a fallback call after 5 s.
        if (topActivity == guideActivity && isBrowserActivity(guideActivity) && !fromProxyPage
                || sourceType != SOURCE_TYPE_EXTERNAL && !fromProxyPage
                || !fromProxyPage && !isBrowserActivity(guideActivity)) {
            switchToMain = false;
        } else {
            Activity mainActivity;
            if (isBrowserActivity(guideActivity)) {
                mainActivity = guideActivity;
            } else {
                mainActivity = StartupHelper.getInstance().getMainActivity();
            }
            if (isActivityAlive(mainActivity) && topActivity != mainActivity) {
                bringTaskToFront(mainActivity, activity != null ? activity : topActivity);
            }
            showTestToast(activity == null ? guideActivity : activity, "测试提示：正在切到主窗口展示引导弹窗");
            PendingGuideListener guideListener = new PendingGuideListener(guideActivity, sourceType, intent, fileName,
                    mimeType, typeLabel, openRunnable, launchedRunnable);
            ActivityContextHolder.getInstance().addListener(guideListener);
            ThreadManager.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    guideListener.onTopActivityChanged(ActivityContextHolder.getInstance().getTopActivity());
                }
            });
            ThreadManager.postDelayed(ThreadManager.THREAD_UI, new Runnable() {
                @Override
                public void run() {
                    guideListener.onFallback(guideActivity);
                }
            }, 5000L);
            switchToMain = true;
        }
        if (switchToMain) {
            return true;
        }
        // Preflight: if the view intent would open straight in another package, the guide is
        // skipped and the caller opens the file.
        Intent viewIntent = buildViewIntent(guideActivity, intent, fileName, mimeType);
        boolean opensOtherApp;
        if (viewIntent != null) {
            try {
                PackageManager packageManager = guideActivity.getPackageManager();
                List<ResolveInfo> resolves = packageManager.queryIntentActivities(viewIntent, PackageManager.MATCH_DEFAULT_ONLY);
                if (resolves != null) {
                    resolves.size();
                }
                ResolveInfo info = packageManager.resolveActivity(viewIntent, PackageManager.MATCH_DEFAULT_ONLY);
                String packageName = info != null && info.activityInfo != null ? info.activityInfo.packageName : null;
                if (info != null && info.activityInfo != null && !TextUtils.isEmpty(packageName)) {
                    // A resolver as best match means no default is fixed, so the guide may still
                    // be shown.
                    if (isResolverActivity(info)) {
                        viewIntent.getType();
                        showTestToast(guideActivity, "测试提示：前置检查是系统选择器，允许展示引导弹窗");
                        opensOtherApp = false;
                    } else if (!TextUtils.equals(guideActivity.getPackageName(), packageName)) {
                        String appName = getAppLabel(packageManager, info);
                        viewIntent.getType();
                        guideActivity.getPackageName();
                        dumpIntent(viewIntent);
                        showTestToast(guideActivity, "测试提示：前置检查发现会直接打开其它应用："
                                + (!TextUtils.isEmpty(appName) && !TextUtils.equals(appName, packageName)
                                ? appName + "(" + packageName + ")"
                                : TextUtils.isEmpty(packageName) ? "未知应用" : packageName)
                                + "，不展示引导，直接进容器");
                        opensOtherApp = true;
                    } else {
                        showTestToast(guideActivity, "测试提示：前置检查默认已是当前包，后续默认状态判断会直接进容器");
                        opensOtherApp = false;
                    }
                } else {
                    showTestToast(guideActivity, "测试提示：前置检查未检测到固定默认应用，继续展示引导");
                    opensOtherApp = false;
                }
            } catch (RuntimeException ignored) {
                logFileInfo(fileName);
                opensOtherApp = false;
            }
        } else {
            opensOtherApp = false;
        }
        if (opensOtherApp) {
            return false;
        }
        // Defaults are measured twice: beforeDefault for the file itself, and candidateDefault
        // widened to the sibling formats of its category.
        ChooserTarget target = buildChooserTarget(mimeType, fileName, typeLabel);
        OpenResult beforeDefault = resolveOpenResult(guideActivity, intent, fileName, mimeType);
        OpenResult candidateDefault = resolveCandidateResult(guideActivity, target, beforeDefault, mimeType, fileName, typeLabel);
        Uri sourceUri = intent != null ? resolveSourceUri(intent) : null;
        if (intent != null) {
            intent.getAction();
        }
        if (intent != null) {
            intent.getType();
        }
        logUriInfo(sourceUri);
        logFileInfo(fileName);
        OpenResult.toDebugString(beforeDefault);
        if (beforeDefault != candidateDefault) {
            target.getKey();
            OpenResult.toDebugString(beforeDefault);
            OpenResult.toDebugString(candidateDefault);
        }
        DefaultOpenStatHelper.reportDefaultPackage(fileType, sourceType, beforeDefault, candidateDefault);
        OpenResult effectiveDefault;
        // For video the sibling widening is ignored, so only the file's own format decides.
        if (target.getCategory() == DefaultOpenFileType.FileCategory.VIDEO) {
            if (beforeDefault != candidateDefault) {
                OpenResult.toDebugString(beforeDefault);
                OpenResult.toDebugString(candidateDefault);
            }
            effectiveDefault = beforeDefault;
        } else {
            effectiveDefault = candidateDefault;
        }
        // When the effective result has no default, the file's own result is used instead. If
        // another package is the default, the flow ends without a guide.
        OpenResult shownDefault = effectiveDefault.isDefaultSet() ? effectiveDefault : beforeDefault;
        boolean otherAppDefault = shownDefault.isDefaultSet() && !shownDefault.isSelf();
        String message;
        if (shownDefault.isSelf()) {
            message = "测试提示：当前默认已是当前包" + shownDefault.getMatchedTypeHint()
                    + "，包=" + guideActivity.getPackageName() + "，不弹设置引导";
        } else if (shownDefault.isDefaultSet()) {
            String appName = shownDefault.getAppName();
            String prefix = "测试提示：已设置默认应用："
                    + (TextUtils.isEmpty(appName) ? "其他应用" : appName) + shownDefault.getMatchedTypeHint()
                    + "，默认包=" + shownDefault.getPackageName() + "，当前包=" + guideActivity.getPackageName();
            message = otherAppDefault ? prefix + "，不弹设置引导，直接进容器" : prefix + "，继续检查设置引导";
        } else {
            message = shownDefault.isCandidateFound()
                    ? "测试提示：当前未设置默认应用，继续检查设置引导"
                    : "测试提示：当前无可用默认打开应用";
        }
        showTestToast(guideActivity, message);
        if (otherAppDefault) {
            String deviceInfo = (Build.BRAND + "," + Build.MANUFACTURER + "," + Build.MODEL + "," + Build.PRODUCT + ","
                    + Build.DEVICE).toLowerCase(Locale.US);
            String[] oppoBrands = {"oppo", "oneplus", "realme", "oplus", "heytap"};
            boolean isOppoDevice = false;
            for (int i = 0; i < oppoBrands.length; i++) {
                if (deviceInfo.contains(oppoBrands[i])) {
                    isOppoDevice = true;
                    break;
                }
            }
            if (!isOppoDevice) {
                String[] vivoBrands = {"vivo", "iqoo"};
                for (int i = 0; i < vivoBrands.length && !deviceInfo.contains(vivoBrands[i]); i++) {
                }
            }
            target.getKey();
            OpenResult.toDebugString(beforeDefault);
            OpenResult.toDebugString(candidateDefault);
            OpenResult.toDebugString(effectiveDefault);
            OpenResult.toDebugString(shownDefault);
            return false;
        }
        GuideDecision decision;
        // If this package is already the default, through a sibling format or the file itself, the
        // guide is skipped without counting. Otherwise the day's counter for this source and
        // target is incremented before deciding.
        if (effectiveDefault.isSelf()) {
            int count = KeyValueStore.getInt(buildTodayCountKey(GUIDE_SOURCE_LOCAL, sourceType, target), 0);
            target.getKey();
            OpenResult.toDebugString(effectiveDefault);
            decision = GuideDecision.createSkip(target, count);
        } else {
            String countKey = buildTodayCountKey(GUIDE_SOURCE_LOCAL, sourceType, target);
            int count = KeyValueStore.getInt(countKey, 0) + 1;
            KeyValueStore.putInt(countKey, count);
            // When ReleaseConfig.isDEBUG() is true the guide shows every time. Otherwise it needs
            // both no guide shown yet today, of any format, and a count exactly equal to the
            // source's threshold. Example: internal PDF opens on one day reach counts 1, 2 and 3;
            // only the third shows, and only if no other guide was shown earlier that day.
            if (ReleaseConfig.isDEBUG()) {
                target.getKey();
                ReleaseConfig.isDEBUG();
                decision = GuideDecision.createShow(target, count);
            } else if (!KeyValueStore.getBoolean(KEY_TODAY_SHOWN_PREFIX + getTodayDate(), false)
                    && (sourceType == SOURCE_TYPE_EXTERNAL
                    ? count == FORMAT_TODAY_COUNT_SHOW_EXTERNAL
                    : sourceType == SOURCE_TYPE_INTERNAL && count == FORMAT_TODAY_COUNT_SHOW_INTERNAL)) {
                KeyValueStore.putBoolean(KEY_TODAY_SHOWN_PREFIX + getTodayDate(), true);
                target.getKey();
                decision = GuideDecision.createShow(target, count);
            } else {
                target.getKey();
                decision = GuideDecision.createSkip(target, count);
            }
        }
        if (!decision.isShowGuide()) {
            decision.getTarget().getKey();
            decision.getCount();
            ReleaseConfig.isDEBUG();
            showTestToast(guideActivity, "测试提示：频控或默认状态判断不展示弹窗，直接进容器");
            return false;
        }
        String targetKey = decision.getTarget().getKey();
        decision.getTarget().getKey();
        decision.getCount();
        if (sourceType == SOURCE_TYPE_EXTERNAL && guideActivity != null
                && TextUtils.equals("com.alrivik.office.OfficeProxy", guideActivity.getClass().getName())) {
            // Cover the transparent proxy page so the guide dialog has a solid background
            try {
                Window window = guideActivity.getWindow();
                if (window != null) {
                    int backgroundColor = ResourceUtil.isNightMode() ? -15658476 : -1;
                    window.setBackgroundDrawable(new ColorDrawable(backgroundColor));
                    View decorView = window.getDecorView();
                    if (decorView != null) {
                        decorView.setBackgroundColor(backgroundColor);
                    }
                    // A blank clickable view replaces the page's content, so the page's own views
                    // are removed and taps behind the dialog land on the blank view.
                    View view = new View(guideActivity);
                    view.setClickable(true);
                    view.setBackgroundColor(backgroundColor);
                    guideActivity.setContentView(view);
                }
            } catch (RuntimeException ignored) {
            }
        }
        // The show is reported once, before any dialog is tried, so a failure that falls back to
        // the tips dialog is not counted twice.
        DefaultOpenStatHelper.reportPopShow(fileType, sourceType);
        boolean guideShown;
        try {
            // handled is shared by both buttons and the last callback, so openRunnable runs at
            // most once through them. The dismiss listener receives the same flag.
            final boolean[] handled = {false};
            String title = getGuideTitle(decision.getTarget());
            String subtitle = getGuideSubtitle(decision.getTarget());
            // The last runnable opens the file only if neither button has run.
            Dialog guideDialog = DefaultOpenGuideDialog.show(guideActivity, title, subtitle, null,
                    new Runnable() {
                        @Override
                        public void run() {
                            handled[0] = true;
                            showTestToast(guideActivity, "测试提示：点击去设置，开始唤起系统打开方式");
                            DefaultOpenStatHelper.reportPopClick(fileType, getSourceType(intent), "set");
                            launchSystemChooser(guideActivity, intent, mimeType, fileName, typeLabel, openRunnable,
                                    launchedRunnable);
                        }
                    },
                    new Runnable() {
                        @Override
                        public void run() {
                            handled[0] = true;
                            showTestToast(guideActivity, "测试提示：点击直接打开，进入容器");
                            DefaultOpenStatHelper.reportPopClick(fileType, getSourceType(intent), "open");
                            releasePendingRunnable();
                            openRunnable.run();
                        }
                    },
                    new Runnable() {
                        @Override
                        public void run() {
                            if (!handled[0]) {
                                handled[0] = true;
                                releasePendingRunnable();
                                openRunnable.run();
                            }
                        }
                    });
            guideDialog.setOnDismissListener(new OnDismissOnceListener(handled, targetKey, openRunnable));
            // A dialog that is not showing, or any runtime exception, falls through to the
            // CommonTipsDialog below, which follows the same contract.
            if (guideDialog.isShowing()) {
                showTestToast(guideActivity, "测试提示：已调用默认设置引导弹窗show");
                guideShown = true;
            } else {
                guideShown = false;
            }
        } catch (RuntimeException e) {
            showTestToast(guideActivity, OPEN_GUIDE_EXCEPTION_TOAST + e.toString());
            guideShown = false;
        }
        if (guideShown) {
            return true;
        }
        final boolean[] handled = {false};
        CommonTipsDialog tipsDialog = new CommonTipsDialog(guideActivity, false, false);
        tipsDialog.setTitleText("设置文件默认打开方式");
        TextUtils.equals(GUIDE_SOURCE_LOCAL, GUIDE_SOURCE_LOCAL);
        String displayName = decision.getTarget().getDisplayName();
        TextUtils.equals(typeLabel, displayName);
        tipsDialog.setTipsText("是否将星河网盘设为" + displayName
                + "文件默认打开应用？\n\n设置后，从系统文件等位置打开此类文件时，将优先使用星河网盘打开。选择设置默认后，请在系统弹窗中选择星河网盘并点击“始终”，设置完成后会继续打开当前文件。");
        tipsDialog.setButtonTexts("直接打开", "去设置");
        tipsDialog.setDialogType(6);
        // Dismissing without using a button still opens the file.
        tipsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (!handled[0]) {
                    handled[0] = true;
                    DefaultOpenInterceptHelper.releasePendingRunnable();
                    openRunnable.run();
                }
            }
        });
        tipsDialog.setOnClickListener(new DialogClickHandler() {
            @Override
            public boolean onDialogClick(DialogCommandTarget dialogTarget, int viewId, Object extra) {
                handled[0] = true;
                // The YES id opens the file directly and the NO id starts the system chooser. Both
                // mark the dialog handled first, so a later dismiss does nothing.
                if (viewId == DialogCommandTarget.YES_BUTTON_ID) {
                    DefaultOpenInterceptHelper.showTestToast(guideActivity, "测试提示：点击直接打开，进入容器");
                    DefaultOpenStatHelper.reportPopClick(fileType, sourceType, "open");
                    DefaultOpenInterceptHelper.releasePendingRunnable();
                    openRunnable.run();
                } else if (viewId == DialogCommandTarget.NO_BUTTON_ID) {
                    DefaultOpenInterceptHelper.showTestToast(guideActivity, "测试提示：点击去设置，开始唤起系统打开方式");
                    DefaultOpenStatHelper.reportPopClick(fileType, sourceType, "set");
                    DefaultOpenInterceptHelper.launchSystemChooser(guideActivity, intent, mimeType, fileName, typeLabel,
                            openRunnable, launchedRunnable);
                }
                return false;
            }
        });
        tipsDialog.show();
        // If the fallback dialog does not appear either, the caller opens the file.
        if (!tipsDialog.isShowing()) {
            return false;
        }
        showTestToast(guideActivity, "测试提示：已调用默认设置引导弹窗show");
        return true;
    }

    /**
     * Hands the file type to the system so the user can pick a default. Unsupported types show a
     * toast and return without running openRunnable. Otherwise pending state is cleared and the
     * current default captured; for video the original file is tried first, then a sample file.
     * Each launch sets up the runnable, the setting record and the watch, and these are kept only
     * when the chooser was shown. Opening with this app, opening another app or a failed launch
     * runs openRunnable, while showing the chooser or the settings page runs launchedRunnable with
     * its exceptions ignored.
     */
    static void launchSystemChooser(Activity activity, Intent intent, String mimeType, String fileName, String typeLabel,
            Runnable openRunnable, Runnable launchedRunnable) {
        DefaultOpenFileType fileType = detectFileTypeFromIntent(intent, fileName, mimeType);
        if (fileType == null) {
            fileType = detectFileType(mimeType, fileName, typeLabel);
        }
        if (fileType == null) {
            logFileInfo(fileName);
            showTestToast(activity, "测试提示：当前格式不支持设置默认打开");
            DefaultOpenToast.show("当前格式暂不支持设置默认打开");
            return;
        }
        logFileInfo(fileName);
        showTestToast(activity, "测试提示：准备唤起系统打开方式：" + fileType.getLabel());
        int sourceType = getSourceType(intent);
        // Any earlier flow is dropped first so that its late callbacks cannot settle this one.
        clearPendingRunnableSynced();
        clearSettingReturnRecord();
        clearPendingOpen();
        OpenResult beforeDefault = queryDefaultFor(fileType);
        OpenResult.toDebugString(beforeDefault);
        boolean preferOriginalFile = fileType.getCategory() == DefaultOpenFileType.FileCategory.VIDEO;
        AppRuntime.LaunchResult launchResult = AppRuntime.LaunchResult.FAILED;
        if (preferOriginalFile) {
            showTestToast(activity, "测试提示：优先使用原文件唤起系统打开方式");
            savePendingRunnable(openRunnable);
            saveSettingReturnRecord(fileType, sourceType, false, beforeDefault);
            startPendingWatch(fileType, sourceType, beforeDefault);
            AppRuntime.LaunchResult originalResult;
            // A dead host or a non-common type counts as a failed launch of the original file and
            // falls through to the sample file.
            if (activity == null || activity.isFinishing() || activity.isDestroyed() || !fileType.isCommon()) {
                originalResult = AppRuntime.LaunchResult.FAILED;
            } else {
                originalResult = AppRuntime.launchWithOriginalFile(activity, fileType, intent, fileName, mimeType);
            }
            if (originalResult == AppRuntime.LaunchResult.CHOOSER_SHOWN) {
                showTestToast(activity, "测试提示：原文件已交给系统处理，等待系统选择/默认应用");
                if (launchedRunnable == null) {
                    return;
                }
                try {
                    launchedRunnable.run();
                } catch (RuntimeException ignored) {
                }
                return;
            }
            if (originalResult == AppRuntime.LaunchResult.SETTINGS_OPENED) {
                showTestToast(activity, "测试提示：已打开系统默认设置页");
                clearPendingRunnableSynced();
                clearSettingReturnRecord();
                clearPendingOpen();
                if (launchedRunnable == null) {
                    return;
                }
                try {
                    launchedRunnable.run();
                } catch (RuntimeException ignored) {
                }
                return;
            }
            if (originalResult == AppRuntime.LaunchResult.ALREADY_SELF) {
                showTestToast(activity, "测试提示：默认已是星河，继续进容器");
                clearPendingRunnableSynced();
                clearSettingReturnRecord();
                clearPendingOpen();
                openRunnable.run();
                return;
            }
            if (originalResult.isOtherAppOpened()) {
                showOtherAppToast(activity, "原文件", originalResult);
                clearPendingRunnableSynced();
                clearSettingReturnRecord();
                clearPendingOpen();
                openRunnable.run();
                return;
            }
            // State set up for the original attempt is cleared here, and the sample attempt sets
            // it up again.
            showTestToast(activity, "测试提示：原文件不可用或未能唤起，改用测试文件唤起系统打开方式");
            clearPendingRunnableSynced();
            clearSettingReturnRecord();
            clearPendingOpen();
        }
        showTestToast(activity, "测试提示：使用测试文件唤起系统打开方式");
        savePendingRunnable(openRunnable);
        saveSettingReturnRecord(fileType, sourceType, false, beforeDefault);
        startPendingWatch(fileType, sourceType, beforeDefault);
        // A dead host or a non-common type leaves launchResult FAILED. That lands in the last
        // branch: state cleared, a toast shown and openRunnable run.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            if (!fileType.isCommon()) {
                DefaultOpenToast.show("当前格式暂不支持设置默认打开");
            } else {
                launchResult = AppRuntime.launchWithSampleFile(activity, fileType);
            }
        }
        if (launchResult == AppRuntime.LaunchResult.CHOOSER_SHOWN) {
            showTestToast(activity, "测试提示：测试文件已交给系统处理，等待系统选择/默认应用");
            if (launchedRunnable != null) {
                try {
                    launchedRunnable.run();
                } catch (RuntimeException ignored) {
                }
            }
        } else if (launchResult == AppRuntime.LaunchResult.SETTINGS_OPENED) {
            showTestToast(activity, "测试提示：已打开系统默认设置页");
            clearPendingRunnableSynced();
            clearSettingReturnRecord();
            clearPendingOpen();
            if (launchedRunnable != null) {
                try {
                    launchedRunnable.run();
                } catch (RuntimeException ignored) {
                }
            }
        } else if (launchResult == AppRuntime.LaunchResult.ALREADY_SELF) {
            showTestToast(activity, "测试提示：默认已是星河，继续进容器");
            clearPendingRunnableSynced();
            clearSettingReturnRecord();
            clearPendingOpen();
            openRunnable.run();
        } else if (launchResult.isOtherAppOpened()) {
            showOtherAppToast(activity, "测试文件", launchResult);
            clearPendingRunnableSynced();
            clearSettingReturnRecord();
            clearPendingOpen();
            openRunnable.run();
        } else {
            showTestToast(activity, "测试提示：未能唤起系统打开方式，继续进容器");
            clearPendingRunnableSynced();
            clearSettingReturnRecord();
            clearPendingOpen();
            DefaultOpenToast.show("未能打开系统选择框，继续打开文件");
            openRunnable.run();
        }
    }

    /**
     * Called when a file is opened here, to recognise the sample file that launchSystemChooser
     * launched. True means the open was consumed. It is either a duplicate within 5 s, swallowed
     * and optionally finishing the activity, or a handled return that reports, clears the watch
     * and reruns the parked original open. Without the sample extra it acts only when a fresh
     * runnable is parked and the name or source URI has the sample prefix.
     */
    public static boolean handleSampleOpen(@Nullable Activity activity, @Nullable Intent intent, @Nullable String fileName, boolean finishWhenHandled) {
        // An intent carrying the sample extra skips these checks entirely.
        if (intent == null || !intent.getBooleanExtra(EXTRA_SAMPLE_FILE, false)) {
            boolean hasPendingRunnable;
            synchronized (DefaultOpenInterceptHelper.class) {
                hasPendingRunnable = pendingRunnable != null;
                // A runnable older than 30 minutes is dropped here, without waiting for its expiry
                // callback.
                if (hasPendingRunnable && System.currentTimeMillis() - pendingRunnableTime > DEFAULT_SETTING_REFRESH_TIMEOUT_MILLS) {
                    clearPendingRunnable();
                    hasPendingRunnable = false;
                }
            }
            if (!hasPendingRunnable) {
                if (isSampleFileName(fileName)) {
                    logFileInfo(fileName);
                }
                Uri uri = intent == null ? null : resolveSourceUri(intent);
                if (uri != null && isSampleFileName(uri.toString())) {
                    logUriInfo(uri);
                }
                return false;
            }
            if (!isSampleFileName(fileName)) {
                Uri fallbackUri = intent == null ? null : resolveSourceUri(intent);
                if (fallbackUri == null || !isSampleFileName(fallbackUri.toString())) {
                    return false;
                }
            }
        }
        String mimeType = intent == null ? null : intent.getType();
        DefaultOpenFileType fileType = detectFileType(mimeType, fileName, "");
        Uri sourceUri = intent == null ? null : resolveSourceUri(intent);
        if (fileType == null && sourceUri != null) {
            fileType = detectFileType(mimeType, sourceUri.toString(), "");
        }
        // The signature is the detected type, else the MIME type, else the file name, else the
        // URI, else "unknown". Example: a sample PDF opened twice gives the same type string both
        // times.
        String sampleSignature = fileType != null ? fileType.toString() : !TextUtils.isEmpty(mimeType) ? toLowerSafe(mimeType) : !TextUtils.isEmpty(fileName) ? toLowerSafe(fileName) : sourceUri == null ? "unknown" : toLowerSafe(sourceUri.toString());
        Runnable pendingRunnableForDuplicate = takePendingRunnable();
        SettingReturnRecord settingRecordForDuplicate = takeFreshSettingRecord();
        // A duplicate needs nothing parked and the same signature within 5 s. When something was
        // consumed, the signature is remembered, so an immediate repeat counts as a duplicate.
        boolean duplicate = pendingRunnableForDuplicate == null && settingRecordForDuplicate == null && isRepeatedSample(sampleSignature);
        if (pendingRunnableForDuplicate != null || settingRecordForDuplicate != null) {
            rememberSampleSignature(sampleSignature);
        }
        if (settingRecordForDuplicate != null) {
            settingRecordForDuplicate.describe();
        }
        if (duplicate) {
            if (finishWhenHandled && isActivityAlive(activity)) {
                activity.finish();
            }
            return true;
        }
        String mime = intent == null ? null : intent.getType();
        String label = getFormatName(mime, fileName, "未知");
        ChooserTarget target = buildChooserTarget(mime, fileName, label);
        Context context = activity != null ? activity : AppContextHolder.getContext();
        // Defaults after the user's choice: first the file's own result, then widened to the
        // common sibling types of its category.
        OpenResult beforeDefault = context == null ? OpenResult.withCandidateCount(0) : resolveOpenResult(context, intent, fileName, intent == null ? null : intent.getType());
        Context resolveContext = activity != null ? activity : AppContextHolder.getContext();
        OpenResult afterDefault = resolveContext == null ? beforeDefault : resolveCandidateResult(resolveContext, target, beforeDefault, mime, fileName, label);
        boolean isSelfDefault = afterDefault.isSelf();
        if (intent != null) {
            intent.getType();
        }
        getSourceType(intent);
        Uri matchedUri = intent == null ? null : resolveSourceUri(intent);
        if (intent != null) {
            intent.getAction();
        }
        if (intent != null) {
            intent.getType();
        }
        logUriInfo(matchedUri);
        logFileInfo(fileName);
        OpenResult.toDebugString(beforeDefault);
        if (beforeDefault != afterDefault) {
            target.getKey();
            OpenResult.toDebugString(beforeDefault);
            OpenResult.toDebugString(afterDefault);
        }
        // The stats use the type from the setting record when one was consumed, and otherwise
        // detection on this intent.
        DefaultOpenFileType finalFileType = settingRecordForDuplicate != null ? settingRecordForDuplicate.fileType : detectFileType(mime, fileName, label);
        Runnable pendingRunnableCopy = pendingRunnableForDuplicate;
        SettingReturnRecord recordCopy = settingRecordForDuplicate;
        // Runs on the main thread. It reports sample_consumed only for a record not from settings
        // while a runnable was parked. It then clears the watch and reruns the original open after
        // the current callback. Finally it finishes the activity if asked.
        Runnable handledRunnable = new Runnable() {

            @Override
            public void run() {
                String successMessage;
                if (pendingRunnableCopy != null) {
                    successMessage = isSelfDefault ? "默认打开方式设置完成，正在打开文件" : "已打开测试文件，正在打开文件";
                } else {
                    successMessage = !isSelfDefault ? "已打开测试文件，尚未设置为默认，请选择“始终”" : "默认打开方式设置完成";
                }
                if (ReleaseConfig.isDEBUG()) {
                    Context toastContext = activity != null ? activity.getApplicationContext() : AppContextHolder.getContext();
                    if (toastContext != null) {
                        Toast.makeText(toastContext, successMessage, Toast.LENGTH_SHORT).show();
                    }
                }
                boolean hasPendingRunnable = pendingRunnableCopy != null;
                if (recordCopy != null) {
                    if (recordCopy.fromSetting) {
                        recordCopy.describe();
                    } else if (!hasPendingRunnable) {
                        recordCopy.describe();
                    } else {
                        OpenResult.toDebugString(afterDefault);
                        recordCopy.describe();
                        int source = recordCopy.source;
                        OpenResult beforeDefaultForStats = recordCopy.beforeDefault;
                        DefaultOpenStatHelper.reportFileDefaultResult(finalFileType, source, isSelfDefault ? 1 : 0, beforeDefaultForStats, afterDefault, "sample_consumed");
                    }
                }
                // Clearing here unregisters the watch listener and bumps openSequence, so the
                // pending timeout and recheck do nothing.
                clearPendingState();
                if (pendingRunnableCopy != null) {
                    ThreadManager.postDelayed(ThreadManager.THREAD_UI, new Runnable() {
                        @Override
                        public void run() {
                            pendingRunnableCopy.run();
                        }
                    }, 0L);
                }
                finishIfRequested(activity, finishWhenHandled);
            }
        };
        if (ThreadManager.isMainThread()) {
            handledRunnable.run();
        } else {
            ThreadManager.runOnUiThread(handledRunnable);
        }
        return true;
    }

    /**
     * An intent without an action comes from inside the app, and VIEW or SEND comes from outside.
     * Any other action is unknown, and tryShowGuide never intercepts it.
     */
    public static int getSourceType(@Nullable Intent intent) {
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return SOURCE_TYPE_INTERNAL;
        }
        String action = intent.getAction();
        if (ACTION_VIEW.equalsIgnoreCase(action) || ACTION_SEND.equalsIgnoreCase(action)) {
            return SOURCE_TYPE_EXTERNAL;
        }
        return SOURCE_TYPE_UNKNOWN;
    }

    @NonNull
    public static String getSourceName(int sourceType) {
        if (sourceType == SOURCE_TYPE_EXTERNAL) {
            return SOURCE_EXTERNAL;
        }
        if (sourceType == SOURCE_TYPE_INTERNAL) {
            return SOURCE_INTERNAL;
        }
        return "未知";
    }

    /**
     * Subtitle text chosen by category key. PPT and Excel share one text, and every other key,
     * custom ones included, gets a generic text.
     */
    @NonNull
    private static String getGuideSubtitle(@NonNull ChooserTarget target) {
        if (TextUtils.equals(target.getKey(), DefaultOpenFileType.FileCategory.PDF.getId())) {
            return "快速体验笔记标注、PDF转换等";
        }
        if (TextUtils.equals(target.getKey(), DefaultOpenFileType.FileCategory.WORD.getId())) {
            return "快速体验转PDF、文档打印";
        }
        if (TextUtils.equals(target.getKey(), DefaultOpenFileType.FileCategory.PPT.getId())
                || TextUtils.equals(target.getKey(), DefaultOpenFileType.FileCategory.EXCEL.getId())) {
            return "文档秒开，快速体验转格式服务";
        }
        if (TextUtils.equals(target.getKey(), DefaultOpenFileType.FileCategory.VIDEO.getId())) {
            return "体验免费5倍速、小窗模式";
        }
        return "从系统文件打开此类文件时，优先使用星河网盘";
    }

    /**
     * Title chosen by category. Any other target, custom ones included, gets a generic title built
     * around its display name.
     */
    @NonNull
    private static String getGuideTitle(@NonNull ChooserTarget target) {
        String displayName = target.getDisplayName();
        if (TextUtils.equals(target.getKey(), DefaultOpenFileType.FileCategory.PDF.getId())) {
            return "将网盘设为默认PDF查看器";
        }
        if (TextUtils.equals(target.getKey(), DefaultOpenFileType.FileCategory.WORD.getId())) {
            return "将网盘设为默认文档查看器";
        }
        if (TextUtils.equals(target.getKey(), DefaultOpenFileType.FileCategory.PPT.getId())) {
            return "将网盘设为默认演示查看器";
        }
        if (TextUtils.equals(target.getKey(), DefaultOpenFileType.FileCategory.EXCEL.getId())) {
            return "将网盘设为默认表格查看器";
        }
        if (TextUtils.equals(target.getKey(), DefaultOpenFileType.FileCategory.VIDEO.getId())) {
            return "将网盘设为默认视频播放器";
        }
        if (TextUtils.equals(target.getKey(), DefaultOpenFileType.FileCategory.AUDIO.getId())) {
            return "将网盘设为默认音频播放器";
        }
        return "将网盘设为默认" + displayName + "查看器";
    }

    /**
     * Key shape: KEY_TODAY_COUNT_PREFIX + guideSource + "_" + day stamp + "_" + source key + "_" +
     * target key. A new day stamp means a new key, so every counter starts again at 0.
     */
    @NonNull
    private static String buildTodayCountKey(@NonNull String guideSource, int sourceType, @NonNull ChooserTarget target) {
        String sourceKey;
        if (sourceType == SOURCE_TYPE_EXTERNAL) {
            sourceKey = GUIDE_SOURCE_EXTERNAL;
        } else if (sourceType == SOURCE_TYPE_INTERNAL) {
            sourceKey = GUIDE_SOURCE_INTERNAL;
        } else {
            sourceKey = "unknown";
        }
        return KEY_TODAY_COUNT_PREFIX + guideSource + "_" + getTodayDate() + "_" + sourceKey + "_" + target.getKey();
    }

    /**
     * Day stamp in yyyyMMdd format. If formatting throws, the count of whole days since the epoch
     * is used instead, which also changes once a day.
     */
    @NonNull
    private static String getTodayDate() {
        try {
            return SystemUtil.getDateFormat("yyyyMMdd").format(new Date());
        } catch (RuntimeException ignored) {
            return String.valueOf(System.currentTimeMillis() / 1000L / 60L / 60L / 24L);
        }
    }

    private static boolean equalsAny(@NonNull String value, @NonNull String... candidates) {
        for (String candidate : candidates) {
            if (TextUtils.equals(value, candidate)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An empty value never matches, so a missing name never matches any extension.
     */
    private static boolean endsWithAny(@NonNull String value, @NonNull String... suffixes) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        for (String suffix : suffixes) {
            if (value.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns "" for null or empty input. Locale.US keeps the lowercasing independent of the
     * device language, so 'I' becomes 'i' even under a Turkish locale.
     */
    @NonNull
    private static String toLowerSafe(@Nullable String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return value.toLowerCase(Locale.US);
    }

    /**
     * Snapshot taken when the chooser is launched, valid for 30 minutes. The return paths report
     * against its beforeDefault.
     */
    private static final class SettingReturnRecord {
        /**
         * A record marked fromSetting is only logged by the original_consumed and sample_consumed
         * paths, not reported.
         */
        private final boolean fromSetting;
        private final long time;
        private final int source;
        @Nullable
        private final OpenResult beforeDefault;
        @NonNull
        private final DefaultOpenFileType fileType;

        SettingReturnRecord(@NonNull DefaultOpenFileType fileType, int source, boolean fromSetting, long time, @Nullable OpenResult beforeDefault) {
            this.fileType = fileType;
            this.source = source;
            this.fromSetting = fromSetting;
            this.time = time;
            this.beforeDefault = beforeDefault;
        }

        String describe() {
            return "fileType=" + this.fileType + ", source=" + getSourceName(this.source) + ", fromSettingPage=" + this.fromSetting + ", beforeDefault=" + (this.beforeDefault == null ? "null" : OpenResult.toDebugString(this.beforeDefault));
        }
    }

    /**
     * State of one chooser watch. version ties it to openSequence, and timeoutReported makes the
     * timeout report one-shot.
     */
    private static final class PendingOpenRecord {
        @NonNull
        private final DefaultOpenFileType fileType;
        private final long time;
        private final long version;
        private final int source;
        @NonNull
        private final OpenResult beforeDefault;
        /**
         * Both flags are written only under the class lock.
         */
        private boolean wentBackground;
        private boolean timeoutReported;

        PendingOpenRecord(@NonNull DefaultOpenFileType fileType, int source, long time, long version, @NonNull OpenResult beforeDefault) {
            this.fileType = fileType;
            this.source = source;
            this.time = time;
            this.version = version;
            this.beforeDefault = beforeDefault;
        }

        String describe() {
            return "fileType=" + this.fileType + ", source=" + getSourceName(this.source)
                    + ", beforeDefault=" + OpenResult.toDebugString(this.beforeDefault)
                    + ", wentBackground=" + this.wentBackground + ", timeoutReported=" + this.timeoutReported
                    + ", version=" + this.version;
        }
    }

    /**
     * Key and display name used by the guide text and the daily counter. category is null for
     * custom targets, which makes resolveCandidateResult keep the plain result.
     */
    private static final class ChooserTarget {
        @NonNull
        private final String key;
        @Nullable
        private final DefaultOpenFileType.FileCategory category;
        @NonNull
        private final String displayName;

        ChooserTarget(@NonNull DefaultOpenFileType.FileCategory category) {
            this(category.getId(), category.getLabel(), category);
        }

        ChooserTarget(@NonNull String key, @NonNull String displayName) {
            this(key, displayName, null);
        }

        private ChooserTarget(@NonNull String key, @NonNull String displayName, @Nullable DefaultOpenFileType.FileCategory category) {
            this.key = key;
            this.displayName = displayName;
            this.category = category;
        }

        @Nullable
        DefaultOpenFileType.FileCategory getCategory() {
            return this.category;
        }

        @NonNull
        String getKey() {
            return this.key;
        }

        @NonNull
        String getDisplayName() {
            return this.displayName;
        }
    }

    /**
     * Outcome of the frequency check, together with the count it was based on.
     */
    private static final class GuideDecision {
        private final boolean showGuide;
        @NonNull
        private final ChooserTarget target;
        private final int count;

        private GuideDecision(boolean showGuide, @NonNull ChooserTarget target, int count) {
            this.showGuide = showGuide;
            this.target = target;
            this.count = count;
        }

        private static GuideDecision createSkip(@NonNull ChooserTarget target, int count) {
            return new GuideDecision(false, target, count);
        }

        private static GuideDecision createShow(@NonNull ChooserTarget target, int count) {
            return new GuideDecision(true, target, count);
        }

        private boolean isShowGuide() {
            return this.showGuide;
        }

        @NonNull
        private ChooserTarget getTarget() {
            return this.target;
        }

        private int getCount() {
            return this.count;
        }
    }

    /**
     * Snapshot of who would open a file. none() means no handler. withCandidateCount means
     * handlers exist but none is the default, and candidateFound holds only when the count is
     * above 0. fromCandidate means a default is set, and self when it is the caller's package. The
     * string fields are never null.
     */
    public static final class OpenResult {
        private final boolean candidateFound;
        private final boolean defaultSet;
        private final boolean self;
        @NonNull
        private final String packageName;
        @NonNull
        private final String appName;
        @NonNull
        private final String matchedType;
        private final int candidateCount;

        private OpenResult(boolean candidateFound, boolean defaultSet, boolean self, @Nullable String packageName, @Nullable String appName, @Nullable String matchedType, int candidateCount) {
            this.candidateFound = candidateFound;
            this.defaultSet = defaultSet;
            this.self = self;
            this.packageName = packageName == null ? "" : packageName;
            this.appName = appName == null ? "" : appName;
            this.matchedType = matchedType == null ? "" : matchedType;
            this.candidateCount = candidateCount;
        }

        @NonNull
        public static OpenResult none() {
            return new OpenResult(false, false, false, "", "", "", 0);
        }

        @NonNull
        public static OpenResult withCandidateCount(int candidateCount) {
            return new OpenResult(candidateCount > 0, false, false, "", "", "", candidateCount);
        }

        @NonNull
        public static OpenResult fromCandidate(@Nullable String callerPackage, @Nullable String resolvedPackage, @Nullable String appName, int candidateCount, @Nullable String matchedType) {
            boolean self = TextUtils.equals(callerPackage, resolvedPackage);
            return new OpenResult(true, true, self, resolvedPackage, appName, matchedType, candidateCount);
        }

        /**
         * Fills matchedType only when it is empty; a result that already names a type is returned
         * unchanged.
         */
        static OpenResult withFileType(OpenResult result, @NonNull DefaultOpenFileType fileType) {
            if (TextUtils.isEmpty(result.matchedType)) {
                return new OpenResult(result.candidateFound, result.defaultSet, result.self, result.packageName, result.appName, fileType.getLabel(), result.candidateCount);
            }
            return result;
        }

        static String toDebugString(OpenResult result) {
            return "{hasCandidate=" + result.candidateFound + ", hasDefault=" + result.defaultSet + ", isSelf=" + result.self + ", package=" + result.packageName + ", appName=" + result.appName + ", matchedType=" + result.matchedType + ", candidateCount=" + result.candidateCount + "}";
        }

        public boolean isCandidateFound() {
            return this.candidateFound;
        }

        public boolean isDefaultSet() {
            return this.defaultSet;
        }

        public boolean isSelf() {
            return this.self;
        }

        @NonNull
        public String getPackageName() {
            return this.packageName;
        }

        @NonNull
        public String getAppName() {
            return this.appName;
        }

        /**
         * Formatted suffix for the diagnostic toasts; empty when no type was matched.
         */
        @NonNull
        public String getMatchedTypeHint() {
            if (TextUtils.isEmpty(this.matchedType)) {
                return "";
            }
            return "（命中格式：" + this.matchedType + "）";
        }

        public int getCandidateCount() {
            return this.candidateCount;
        }
    }
}
