/*
 * Reports default-open statistics: whether this app is the default handler for common file
 * categories, prompt show and click events, per-file outcomes, and before/after changes to default
 * handlers. A caller snapshots per-type state with cacheBeforeState, then flushPendingReports
 * takes that snapshot and clears it under the lock, and hands it to a background task that
 * re-queries every type and reports what differs. Event parameters start from buildCommonParams or
 * buildBaseParams, both of which recompute the default status by querying per-type results, and
 * are then extended with prefixed fields by putInterceptInfo. The cached snapshot is the only
 * shared mutable state, and it is guarded by lock.
 */
package com.alrivik.feature.defaultopen;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatAgent2;
import com.alrivik.feature.flutter.FlutterAppWindow;
import com.alrivik.feature.flutter.FlutterPageUtil;
import com.alrivik.feature.flutter.FlutterWindowHolder;
import com.alrivik.newfeature.UTPageChangeManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import appcontext.AppContextHolder;
import statutil.ParamBuilder;
import stat.StatEvent;

/**
 * 默认打开功能统计上报工具类
 */
public final class DefaultOpenStatHelper {

    /**
     * Guards interceptResults, which cacheBeforeState and clearCachedState write and
     * flushPendingReports reads and clears, possibly from different threads.
     */
    private static final Object lock = new Object();

    /**
     * Snapshot keyed by DefaultOpenFileType.toString(). Null means there is no snapshot, and a
     * flush then skips the before/after comparison.
     */
    @Nullable
    private static Map<String, DefaultOpenInterceptHelper.OpenResult> interceptResults = null;

    /**
     * The type field is the category id of the first target category where the app is self, or an
     * empty string when there is none or no context.
     */
    static void reportDefaultStatus() {
        DefaultOpenStatus defaultStatus = getDefaultStatus();
        boolean isDefault = defaultStatus.isEnabled();
        Map<String, String> params = new HashMap<>();
        params.put("ev_ct", "clouddrive");
        params.put("default_status", isDefault ? "1" : "0");
        params.put("type", defaultStatus.getType());
        StatAgent.customStat(null, 19999, "default_status", null, null, null, params);
    }
    /**
     * First reports set_default_result for every common type from a fresh after-snapshot. Then,
     * when before is non-null, it compares each common type plus the audio type, and reports
     * default_setting_change with before_ and after_ fields only for types whose state differs.
     * Types missing from either snapshot are skipped without a report.
     */
    static void reportSettingChanges(Map<String,DefaultOpenInterceptHelper.OpenResult> before){
        Context context = AppContextHolder.getContext();
        if(context!=null){
            Map<String, DefaultOpenInterceptHelper.OpenResult> after = collectInterceptStates(context, "after");
            for(DefaultOpenFileType openFileType : DefaultOpenFileType.listCommon()){
                String key = openFileType.toString();
                DefaultOpenInterceptHelper.OpenResult openResult = after.get(key);
                // The after-snapshot already holds every common type, so this direct query runs
                // only if a stored value is null.
                if(openResult == null){
                    openResult = AppRuntime.queryOpenResult(context, openFileType);
                }
                boolean result = openResult.isSelf();
                Map<String, String> params = buildCommonParams();
                String typeValue = openFileType.getCategory().getId();
                params.put("type", typeValue);
                params.put("result", result ? "1" : "0");
                StatAgent.customStat(null, 19999, "set_default_result", null, null, null, params);
            }
            // 比较设置前后的状态，有变化时上报
            if (before != null) {
                // The audio type is appended here just as in collectInterceptStates, so the
                // comparison covers the same key set as the snapshots. The contains check stops it
                // from being compared twice.
                List<DefaultOpenFileType> statFileTypes = new ArrayList<>(DefaultOpenFileType.listCommon());
                if (!statFileTypes.contains(DefaultOpenFileType.AUDIO_)) {
                    statFileTypes.add(DefaultOpenFileType.AUDIO_);
                }
                for (DefaultOpenFileType statFileType : statFileTypes) {
                    DefaultOpenInterceptHelper.OpenResult statBefore = before.get(statFileType.toString());
                    DefaultOpenInterceptHelper.OpenResult statAfterState = after.get(statFileType.toString());
                    if (statBefore == null || statAfterState == null) {
                        describeState(statBefore);
                        describeState(statAfterState);
                        continue;
                    }
                    // Stricter than isDefaultChanged: app name and candidate count also count. For
                    // example, a candidate count going from 2 to 3 under the same default package
                    // is reported as a change.
                    boolean isSame = statBefore.isDefaultSet() == statAfterState.isDefaultSet()
                            && statBefore.isSelf() == statAfterState.isSelf()
                            && TextUtils.equals(statBefore.getPackageName(), statAfterState.getPackageName())
                            && TextUtils.equals(statBefore.getAppName(), statAfterState.getAppName())
                            && statBefore.getCandidateCount() == statAfterState.getCandidateCount();
                    if (isSame) {
                        describeState(statAfterState);
                    } else {
                        describeState(statBefore);
                        describeState(statAfterState);
                        // Source 1 makes is_third_app "0" in the base parameters.
                        Map<String, String> params = buildBaseParams(statFileType, 1);
                        String brand = getDeviceBrandCategory();
                        params.put("model", brand);
                        putInterceptInfo(params,"before_", statBefore);
                        putInterceptInfo(params, "after_", statAfterState);

                        StatAgent.customStat(null, 19999, "default_setting_change", null, null, null, params);
                    }
                }
            }
        }
    }
    /**
     * 内部方法：将 OpenResult 详细信息注入到统计参数 Map 中
     * @param params 要上报的统计参数 Map
     * @param prefix 字段前缀 (例如 "before_", "after_" 或空字符串)
     * @param result 请求拦截拦截的结果状态
     */
    private static void putInterceptInfo(@NonNull Map<String, String> params,
                                  @NonNull String prefix,
                                  @NonNull DefaultOpenInterceptHelper.OpenResult result) {
        // 设置是否有默认
        params.put(prefix + "has_default", result.isDefaultSet() ? "1" : "0");
        // 设置是否是自有
        params.put(prefix + "is_self", result.isSelf() ? "1" : "0");
        // 设置默认包名
        params.put(prefix + "default_package", result.getPackageName());
        // 设置默认应用名
        params.put(prefix + "default_app_name", result.getAppName()); // <-- 写入 appName
        // 设置候选应用数量
        params.put(prefix + "candidate_count", String.valueOf(result.getCandidateCount()));
    }
    /**
     * Each call re-queries the default status. is_third_app is "1" only when source is 2; any
     * other value gives "0". A null fileType gives an empty type.
     */
    @NonNull
    private static Map<String, String> buildBaseParams(@Nullable DefaultOpenFileType fileType,
                                                       int source) {
        boolean isDefault = getDefaultStatus().isEnabled();
        Map<String, String> params = new HashMap<>();
        params.put("ev_ct", "clouddrive");
        params.put("default_status", isDefault ? "1" : "0");
        params.put("is_third_app", source == 2 ? "1" : "0");
        String typeValue = fileType != null ? fileType.getCategory().getId() : "";
        params.put("type", typeValue);
        return params;
    }

    /**
     * Immutable pair of whether the app is self for some target category and that category's id.
     * EMPTY is shared, with enabled false and an empty type.
     */
    private static final class DefaultOpenStatus {
        private static final DefaultOpenStatus EMPTY = new DefaultOpenStatus(false, "");
        private final boolean enabled;
        @NonNull
        private final String type;

        DefaultOpenStatus(boolean enabled, @NonNull String type) {
            this.enabled = enabled;
            this.type = type;
        }

        static DefaultOpenStatus empty() {
            return EMPTY;
        }

        @NonNull
        String getType() {
            return type;
        }

        boolean isEnabled() {
            return enabled;
        }
    }

    /**
     * Replaces the cache with a fresh query of every tracked type. With no context it clears the
     * cache instead, so a later flush does not compare against an older snapshot. The query runs
     * outside the lock; only the assignment is synchronized.
     */
    public static void cacheBeforeState(){
        Context context = AppContextHolder.getContext();
        Map<String, DefaultOpenInterceptHelper.OpenResult> before;
        if(context!=null){
            before = collectInterceptStates(context, "before");
        }else {
            clearCachedState();
            return;
        }
        synchronized (lock) {
            interceptResults = before;
        }
    }

    public static void clearCachedState() {
        synchronized (lock) {
            interceptResults = null;
        }
    }

    /**
     * Tries the page tracker's name first, then the current Flutter window's page name, then a
     * page key parsed from its deep link. Returns null when none is usable. A parsed key of
     * "null_null", or a RuntimeException while parsing, counts as no name.
     */
    @Nullable
    private static String getCurrentPageName() {
        String pageName = UTPageChangeManager.getInstance().getCurrentPageName();
        if (!TextUtils.isEmpty(pageName)) {
            return pageName;
        }
        FlutterAppWindow flutterWindow = FlutterWindowHolder.getInstance().getCurrentFlutterWindow();
        if (flutterWindow == null) {
            return null;
        }
        String windowPageName = flutterWindow.getWindowPageName();
        if (!TextUtils.isEmpty(windowPageName)) {
            return windowPageName;
        }
        String deepLink = flutterWindow.getDeepLink();
        if (!TextUtils.isEmpty(deepLink)) {
            try {
                String realPageName = FlutterPageUtil.getPageKey(deepLink);
                if (!TextUtils.isEmpty(realPageName) && !TextUtils.equals(realPageName, "null_null")) {
                    return realPageName;
                }
            } catch (RuntimeException ignore) {
            }
        }
        return null;
    }

    /**
     * Returns the first non-empty key from the stat agent's current spm, then the page tracker's
     * spm, then a slug built from the current page name.
     */
    @NonNull
    private static String getPageKey() {
        // 依次尝试多种页面标识来源，全部为空时返回固定的 "default_open"
        String currentSpm = StatAgent2.getInstance().getCurrentSpm("");
        String pageKey = TextUtils.isEmpty(currentSpm) ? null : ParamBuilder.toPageKey(currentSpm);
        if (!TextUtils.isEmpty(pageKey)) {
            return pageKey;
        }
        String utSpm = UTPageChangeManager.getInstance().getCurrentSpm();
        pageKey = TextUtils.isEmpty(utSpm) ? null : ParamBuilder.toPageKey(utSpm);
        if (!TextUtils.isEmpty(pageKey)) {
            return pageKey;
        }
        String trackedSpm = UTPageChangeManager.getInstance().getCurrentSpm();
        pageKey = TextUtils.isEmpty(trackedSpm) ? null : ParamBuilder.toPageKey(trackedSpm);
        if (!TextUtils.isEmpty(pageKey)) {
            return pageKey;
        }
        String pageName = getCurrentPageName();
        if (!TextUtils.isEmpty(pageName)) {
            // Slug example: " Home Page/Detail?id=3 " is trimmed and lowercased, cut at '?' to
            // "home page/detail", and each run of other characters becomes one underscore, giving
            // "home_page_detail". Literal underscores are kept as they are, so "a__b" stays
            // "a__b".
            pageName = pageName.trim().toLowerCase(Locale.US);
            // Re-checked because trimming an all-whitespace name leaves it empty.
            if (!TextUtils.isEmpty(pageName)) {
                int pos = pageName.indexOf('?');
                if (pos >= 0) {
                    pageName = pageName.substring(0, pos);
                }
                StringBuilder builder = new StringBuilder(pageName.length());
                boolean lastWasUnderscore = false;
                for (int i = 0; i < pageName.length(); i++) {
                    char ch = pageName.charAt(i);
                    if ((ch >= 'a' && ch <= 'z') || (ch >= '0' && ch <= '9') || ch == '_') {
                        builder.append(ch);
                        lastWasUnderscore = false;
                    } else if (!lastWasUnderscore) {
                        builder.append('_');
                        lastWasUnderscore = true;
                    }
                }
                // Strips leading and trailing underscores, so "/docs/" becomes "_docs_" and then
                // "docs".
                int start = 0;
                int end = builder.length();
                while (start < end && builder.charAt(start) == '_') {
                    start++;
                }
                while (end > start && builder.charAt(end - 1) == '_') {
                    end--;
                }
                // If nothing but underscores is left, as with "//", the key is empty and the
                // method falls through to "default_open".
                pageKey = (start < end) ? builder.substring(start, end) : "";
            } else {
                pageKey = "";
            }
        } else {
            pageKey = "";
        }
        if (!TextUtils.isEmpty(pageKey)) {
            return pageKey;
        }
        return "default_open";
    }

    /**
     * Queries every common type plus the audio type, adding audio only if it is not already
     * listed. Results are keyed by toString, so callers can look types up by the same key.
     */
    @NonNull
    private static Map<String, DefaultOpenInterceptHelper.OpenResult> collectInterceptStates(@NonNull Context context,
                                                                                             @NonNull String stage) {
        Map<String, DefaultOpenInterceptHelper.OpenResult> stateMap = new HashMap<>();
        List<DefaultOpenFileType> types = new ArrayList<>(DefaultOpenFileType.listCommon());
        if (!types.contains(DefaultOpenFileType.AUDIO_)) {
            types.add(DefaultOpenFileType.AUDIO_);
        }
        for (DefaultOpenFileType type : types) {
            DefaultOpenInterceptHelper.OpenResult openResult = AppRuntime.queryOpenResult(context, type);
            stateMap.put(type.toString(), openResult);
            describeState(openResult);
        }
        return stateMap;
    }

    /**
     * Renders a result as "{hasDefault=..., isSelf=..., package=..., appName=...,
     * candidateCount=...}", or "null" for a null result.
     */
    @NonNull
    private static String describeState(@Nullable DefaultOpenInterceptHelper.OpenResult openResult) {
        if (openResult == null) {
            return "null";
        } else {
            StringBuilder desc = new StringBuilder();
            desc.append("{");
            desc.append("hasDefault=").append(openResult.isDefaultSet()).append(", ");
            desc.append("isSelf=").append(openResult.isSelf()).append(", ");
            desc.append("package=").append(openResult.getPackageName()).append(", ");
            desc.append("appName=").append(openResult.getAppName()).append(", ");
            desc.append("candidateCount=").append(openResult.getCandidateCount());
            desc.append("}");
            return desc.toString();
        }
    }

    /**
     * Only common types in these categories count toward the default status. The array is only
     * checked for membership, so its order does not change the result.
     */
    private static final DefaultOpenFileType.FileCategory[] targetTypes = {
            DefaultOpenFileType.FileCategory.PDF,
            DefaultOpenFileType.FileCategory.WORD,
            DefaultOpenFileType.FileCategory.EXCEL,
            DefaultOpenFileType.FileCategory.PPT,
            DefaultOpenFileType.FileCategory.VIDEO
    };
    /**
     * Walks listCommon in order and, for each type whose category is a target, queries it and
     * returns enabled with that category id if the app is self. Example: if one target type is not
     * self and a later one is, the later type's category id is returned. Returns the empty status
     * with no context, or when no target type is self.
     */
    @NonNull
    private static DefaultOpenStatus getDefaultStatus() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return DefaultOpenStatus.empty();
        }
        List<DefaultOpenFileType> allTypes = DefaultOpenFileType.listCommon();
        for(DefaultOpenFileType type : allTypes){
            DefaultOpenFileType.FileCategory category = type.getCategory();
            for(DefaultOpenFileType.FileCategory DefaultType : targetTypes){
                if(DefaultType == category){
                    DefaultOpenInterceptHelper.OpenResult openResult = AppRuntime.queryOpenResult(context, type);
                    if(openResult.isSelf()){
                        return new DefaultOpenStatus(true,type.getCategory().getId());
                    }else {
                        // This break leaves only the inner target loop, so the outer loop goes on
                        // to the next type.
                        break;
                    }
                }
            }
        }
        return DefaultOpenStatus.empty();
    }

    /**
     * Joins all build fields in lowercase, so a match in any field counts. The checks run in order
     * and the first match wins, so text containing two brand names gets the earlier label. Several
     * sub-brand names share one parent label, and anything unmatched is "other".
     */
    @NonNull
    private static String getDeviceBrandCategory() {
        String raw = (Build.BRAND + "," + Build.MANUFACTURER + "," + Build.MODEL + ","
                + Build.PRODUCT + "," + Build.DEVICE).toLowerCase(Locale.US);
        if (raw.contains("xiaomi") || raw.contains("redmi")) {
            return "xiaomi";
        }
        if (raw.contains("huawei")) {
            return "huawei";
        }
        if (raw.contains("honor")) {
            return "honor";
        }
        if (raw.contains("oppo") || raw.contains("oneplus") || raw.contains("realme")) {
            return "oppo";
        }
        if (raw.contains("vivo") || raw.contains("iqoo")) {
            return "vivo";
        }
        return "other";
    }

    /**
     * Narrower than the comparison in reportSettingChanges: app name and candidate count are
     * ignored, so a change only in candidate count returns false.
     */
    static boolean isDefaultChanged(@NonNull DefaultOpenInterceptHelper.OpenResult before,
                                    @NonNull DefaultOpenInterceptHelper.OpenResult after) {
        return before.isDefaultSet() != after.isDefaultSet()
                || before.isSelf() != after.isSelf()
                || !TextUtils.equals(before.getPackageName(), after.getPackageName());
    }

    static {
        // 仅创建上报任务，未提交执行
        new Runnable() {
            @Override
            public void run() {
                reportDefaultStatus();
            }
        };
    }

    /**
     * Every call runs fresh per-type queries through buildCommonParams, because it recomputes the
     * default status.
     */
    public static void reportDefaultClick() {
        Map<String, String> params = buildCommonParams();
        String spm = ParamBuilder.buildSpm("a2s0k", "9503168", "default", "click");
        StatAgent.clickStat(StatEvent.create("Page_set", "default_click", spm, "clouddrive"), params);
    }

    public static void reportDefaultShow() {
        Map<String, String> params = buildCommonParams();
        String spm = ParamBuilder.buildSpm("a2s0k", "9503168", "default", "show");
        StatAgent.exposureStat(StatEvent.create("Page_set", "default_show", spm, "clouddrive"), params);
    }

    /**
     * The before fields go in without a prefix and the after fields with "effective_". Both inputs
     * must be non-null.
     */
    static void reportDefaultPackage(@Nullable DefaultOpenFileType fileType,
                                     int source,
                                     @NonNull DefaultOpenInterceptHelper.OpenResult before,
                                     @NonNull DefaultOpenInterceptHelper.OpenResult after) {
        Map<String, String> params = buildBaseParams(fileType, source);
        String brand = getDeviceBrandCategory();
        params.put("model", brand);
        putInterceptInfo(params,"", before);
        putInterceptInfo(params, "effective_", after);
        StatAgent.customStat(null, 19999, "default_package", null, null, null, params);
    }

    /**
     * The page name falls back from the stat agent to getCurrentPageName and then to
     * "Page_default_open". The spm uses getPageKey, which resolves on its own, so the name and key
     * may come from different sources.
     */
    static void reportPopClick(@Nullable DefaultOpenFileType fileType, int source, @NonNull String button) {
        Map<String, String> params = buildBaseParams(fileType, source);
        params.put("button", button);
        String pageName = StatAgent2.getInstance().getCurrentPageName("");
        if (TextUtils.isEmpty(pageName)) {
            pageName = getCurrentPageName();
            if (TextUtils.isEmpty(pageName)) {
                pageName = "Page_default_open";
            }
        }
        String spm = ParamBuilder.buildPageSpm(getPageKey(), "default_pop", "click");
        StatAgent.clickStat(StatEvent.create(pageName, "default_pop_click", spm, "clouddrive"), params);
    }

    /**
     * Same page-name and key resolution as reportPopClick, sent as an exposure event.
     */
    static void reportPopShow(@Nullable DefaultOpenFileType fileType, int source) {
        Map<String, String> params = buildBaseParams(fileType, source);
        String pageName = StatAgent2.getInstance().getCurrentPageName("");
        if (TextUtils.isEmpty(pageName)) {
            pageName = getCurrentPageName();
            if (TextUtils.isEmpty(pageName)) {
                pageName = "Page_default_open";
            }
        }
        String spm = ParamBuilder.buildPageSpm(getPageKey(), "default_pop", "show");
        StatAgent.exposureStat(StatEvent.create(pageName, "default_pop_show", spm, "clouddrive"), params);
    }

    public static void reportSettingEntryClick() {
        Map<String, String> params = buildCommonParams();
        String spm = ParamBuilder.buildSpm("a2s0k", "9503168", "default", "setting");
        StatAgent.clickStat(StatEvent.create("Page_set", "default_setting", spm, "clouddrive"), params);
    }

    /**
     * An empty or null reason is left out. Here the after fields have no prefix and the before
     * fields use "before_". default_changed is added only when both results are present, using
     * isDefaultChanged.
     */
    static void reportFileDefaultResult(@Nullable DefaultOpenFileType fileType,
                                        int source,
                                        int result,
                                        @Nullable DefaultOpenInterceptHelper.OpenResult before,
                                        @Nullable DefaultOpenInterceptHelper.OpenResult after,
                                        @Nullable String reason) {
        Map<String, String> params = buildBaseParams(fileType, source);
        params.put("result", String.valueOf(result));
        if (!TextUtils.isEmpty(reason)) {
            params.put("reason", reason);
        }
        if (before != null) {
            putInterceptInfo(params,"before_", before);
        }
        if (after != null) {
            putInterceptInfo(params,"", after);
        }

        if (before != null && after != null) {
            params.put("default_changed", isDefaultChanged(before, after) ? "1" : "0");
        }
        StatAgent.customStat(null, 19999, "file_default_result", null, null, null, params);
    }

    /**
     * The snapshot is taken and cleared in one locked step, so each snapshot is reported at most
     * once. A second flush passes null and reports only the per-type results. The task runs on the
     * background thread after 1000 ms, and the finally block still posts the callback if reporting
     * throws or finds no context.
     */
    public static void flushPendingReports(@Nullable final Runnable callback) {
        final Map<String, DefaultOpenInterceptHelper.OpenResult> cached;
        synchronized (lock) {
            cached = interceptResults;
            interceptResults = null;
        }
        ThreadManager.postDelayed(ThreadManager.THREAD_BACKGROUND, new Runnable() {
            @Override
            public void run() {
                try {
                    DefaultOpenStatHelper.reportSettingChanges(cached);
                } finally {
                    if (callback != null) {
                        ThreadManager.post(callback);
                    }
                }
            }
        }, 1000);
    }

    /**
     * Like buildBaseParams but with the brand label and without type or is_third_app. Each call
     * re-queries the default status.
     */
    @NonNull
    private static Map<String, String> buildCommonParams() {
        DefaultOpenStatus status = getDefaultStatus();
        Map<String, String> params = new HashMap<>();
        params.put("ev_ct", "clouddrive");
        params.put("default_status", status.isEnabled() ? "1" : "0");
        params.put("model", getDeviceBrandCategory());
        return params;
    }
}
