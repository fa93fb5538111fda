/*
 * Builds cloud drive statistics records and sends them through StatAgent as clicks, exposures,
 * generic events or custom events. Page events get their spm as SPM_A plus b, c and d parts, with
 * empty parts written as "0". Their parameters go through withBase, which starts from member_type
 * and user_type read from MemberModel on each call and then adds the caller's entries. Custom
 * events by name go through reportEntryEvent, and PerformanceStats sends each step as a map headed
 * by "perf_type" through that same path under the name EV_COUNTING, so those records carry the
 * base parameters too. Many public methods only delegate to one of these paths; the class keeps no
 * state.
 */
package com.alrivik.feature.clouddrive;

import android.text.TextUtils;

import app.camera.contract.StatEvent;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.uc.base.net.unet.HttpHeader;
import com.uc.base.net.unet.HttpHeaders;
import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.uc.framework.fileupdown.upload.FileUploadRecord;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The cloud drive's statistics: page clicks and exposures given as page name plus spm parts, custom
 * entry events, the common parameters every cloud drive record carries (member type, user type) and,
 * in {@link PerformanceStats}, the upload / download / backup performance records. Every record goes
 * out through {@link StatAgent}.
 */
public final class CloudDriveStats {

    /** The spm-a of the cloud drive pages. */
    public static final String SPM_A = "a2s0k";
    /**
     * The page name buildPageInfo puts on home page events.
     */
    public static final String PAGE_HOME = "page_clouddrive_home";

    private CloudDriveStats() {
    }

    // ---------------------------------------------------------------- user / member

    /** The member type as the member model holds it ("NORMAL", "VIP", "SUPER_VIP" ...); "" when unknown. */
    public static String getMemberType() {
        // Read from the member model on every call; nothing is cached here.
        String type = MemberModel.getInstance().getMemberType();
        // "UNKNOWN" is treated like an empty value, so callers only ever see a real type or "",
        // never null.
        if (TextUtils.isEmpty(type) || "UNKNOWN".equals(type)) {
            return "";
        }
        return type;
    }

    /** The user type in lower case, as the trace dimensions carry it ("unknown" when not known). */
    public static String getUserType() {
        String type = getMemberType();
        // For example "SUPER_VIP" gives "super_vip"; "" gives "unknown".
        return TextUtils.isEmpty(type) ? "unknown" : type.toLowerCase(Locale.ROOT);
    }

    /** The user type as a number: 0 normal, 1 vip, 2 super vip, 3 z vip, 4 super vip plus, -1 unknown. */
    public static String getUserTypeCode() {
        String type = getMemberType();
        // The switch on a String needs a non-null value, which getMemberType guarantees; "" and
        // any type not listed fall to "-1".
        switch (type) {
            case "NORMAL":
                return "0";
            case "VIP":
            case "EXP_VIP":
                return "1";
            case "SUPER_VIP":
            case "EXP_SVIP":
            case "SVIP":
                return "2";
            case "Z_VIP":
                return "3";
            case "SVIP_PLUS":
                return "4";
            default:
                return "-1";
        }
    }

    public static String getTraceDimension() {
        return getUserTypeCode();
    }

    public static HashMap<String, String> getUserTypeArgs() {
        // A new map each call, with the same two keys as createBaseParams.
        HashMap<String, String> map = new HashMap<>();
        map.put("member_type", getMemberType());
        map.put("user_type", getUserTypeCode());
        return map;
    }

    // ---------------------------------------------------------------- parameters

    /** The parameters every cloud drive record carries. */
    public static HashMap<String, String> createBaseParams() {
        // A new map each call; withBase and createAccountParams add to it, so the map must never
        // be shared.
        HashMap<String, String> map = new HashMap<>();
        map.put("member_type", getMemberType());
        map.put("user_type", getUserTypeCode());
        return map;
    }

    /** The base parameters plus whether an account is signed in. */
    public static HashMap<String, String> createAccountParams() {
        HashMap<String, String> map = createBaseParams();
        // "1" signed in, "0" not; added on top of the two base keys.
        map.put("is_login", MemberModel.getInstance().isLogin() ? "1" : "0");
        return map;
    }

    public static HashMap<String, String> getCommonParams() {
        // Each method from here through defaultParams returns a new createBaseParams map.
        return createBaseParams();
    }

    public static HashMap<String, String> commonParams() {
        return createBaseParams();
    }

    public static HashMap<String, String> getCommonStatParams() {
        return createBaseParams();
    }

    public static HashMap<String, String> getCommonStatsParams() {
        return createBaseParams();
    }

    public static HashMap<String, String> getBaseStatParams() {
        return createBaseParams();
    }

    public static HashMap<String, String> buildBaseParams() {
        return createBaseParams();
    }

    public static HashMap<String, String> defaultParams() {
        return createBaseParams();
    }

    public static HashMap<String, String> getPublicArgs() {
        // Unlike the methods above, this one also carries is_login.
        return createAccountParams();
    }

    /** The extra page parameters: the account state on top of nothing else. */
    public static HashMap<String, String> getExtraParams() {
        HashMap<String, String> map = new HashMap<>();
        // Only is_login: no member_type or user_type, unlike createAccountParams.
        map.put("is_login", MemberModel.getInstance().isLogin() ? "1" : "0");
        return map;
    }

    public static HashMap<String, String> extraParams() {
        return getExtraParams();
    }

    public static HashMap<String, String> buildExtraParams() {
        return getExtraParams();
    }

    public static HashMap<String, String> getPageParams() {
        return getExtraParams();
    }

    /** The mode of the user: member or not. */
    public static HashMap<String, String> getModeParams() {
        HashMap<String, String> map = new HashMap<>();
        // Taken from MemberModel.isVip, not from the member type string, so it is "vip" or
        // "normal" only.
        map.put("mode", MemberModel.getInstance().isVip() ? "vip" : "normal");
        return map;
    }

    /** An empty map to be filled by the caller. */
    public static HashMap<String, String> newParams() {
        // The three methods here give a new empty map with no base parameters; the send methods
        // add those later through withBase.
        return new HashMap<>();
    }

    public static HashMap<String, String> newStatParams() {
        return new HashMap<>();
    }

    public static HashMap<String, String> createStatsParams() {
        return new HashMap<>();
    }

    // ---------------------------------------------------------------- file types

    /** The download file type of a format or extension: video, audio, image, doc, archive, apk or other. */
    public static String getDownloadFileType(String format) {
        if (TextUtils.isEmpty(format)) {
            // Null or empty input gives "other".
            return "other";
        }
        // Lower-cased before trimming; for example " .MP4 " becomes ".mp4", then "mp4" after the
        // dot step, giving "video".
        String ext = format.toLowerCase(Locale.ROOT).trim();
        // Only the last dot counts, so "movie.final.mkv" gives "mkv". This step runs before the
        // slash step, so "application/vnd.ms-excel" becomes "ms-excel" and is classed "other".
        int dot = ext.lastIndexOf('.');
        if (dot >= 0) {
            ext = ext.substring(dot + 1);
        }
        int slash = ext.indexOf('/');
        // For a MIME type, "video/mp4" returns "video" directly and "application/pdf" goes on as
        // "pdf", class "doc"; a slash at index 0 is not split.
        if (slash > 0) {
            String major = ext.substring(0, slash);
            if ("video".equals(major) || "audio".equals(major) || "image".equals(major)) {
                return major;
            }
            ext = ext.substring(slash + 1);
        }
        // The class words themselves ("video", "audio", "image", "archive") and "doc_type" are
        // accepted too, so an already-classed value maps back to its class.
        switch (ext) {
            case "mp4": case "mkv": case "avi": case "mov": case "flv": case "wmv": case "rmvb":
            case "rm": case "3gp": case "m3u8": case "ts": case "webm": case "mpg": case "mpeg": case "m4v":
            case "video":
                return "video";
            case "mp3": case "wav": case "flac": case "aac": case "ogg": case "m4a": case "wma":
            case "ape": case "amr": case "audio":
                return "audio";
            case "jpg": case "jpeg": case "png": case "gif": case "bmp": case "webp": case "heic":
            case "heif": case "image":
                return "image";
            case "pdf": case "doc": case "docx": case "xls": case "xlsx": case "ppt": case "pptx":
            case "txt": case "epub": case "csv": case "rtf": case "doc_type":
                return "doc";
            case "zip": case "rar": case "7z": case "tar": case "gz": case "bz2": case "xz": case "archive":
                return "archive";
            case "apk": case "xapk": case "apks":
                return "apk";
            default:
                return "other";
        }
    }

    /** The file type of a url: the extension of its path, without the query. */
    public static String getFileType(String url) {
        if (TextUtils.isEmpty(url)) {
            return getDownloadFileType(null);
        }
        String path = url;
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        int hash = path.indexOf('#');
        if (hash >= 0) {
            path = path.substring(0, hash);
        }
        int slash = path.lastIndexOf('/');
        if (slash >= 0) {
            path = path.substring(slash + 1);
        }
        // A last segment without a dot gives "other", so a url ending in "/video" is not taken for
        // the class word "video".
        return getDownloadFileType(path.contains(".") ? path : null);
    }

    /** The file type of a file name. */
    public static String getFileCategory(String fileName) {
        // A name without a dot is "other"; a bare "mp4" gives "other" here, while
        // getDownloadFileType("mp4") gives "video".
        if (fileName == null || fileName.indexOf('.') < 0) {
            return getDownloadFileType(null);
        }
        return getDownloadFileType(fileName);
    }

    public static String getStatType(String fileType) {
        return getDownloadFileType(fileType);
    }

    // ---------------------------------------------------------------- events

    /** The spm of a cloud drive page from its b, c and d parts. */
    public static String buildSpm(String spmB, String spmC, String spmD) {
        // For example buildSpm("homepage", "list", null) gives SPM_A + ".homepage.list.0".
        return SPM_A + "." + nonNull(spmB) + "." + nonNull(spmC) + "." + nonNull(spmD);
    }

    private static String nonNull(String s) {
        // Null or empty becomes "0" so the spm always keeps its four parts.
        return TextUtils.isEmpty(s) ? "0" : s;
    }

    /** An event of the cloud drive home page: name, spm c and spm d. */
    public static StatEvent buildPageInfo(String eventId, String spmC, String spmD) {
        // The b part is fixed to "homepage" by StrSpm; the aliases below all reach this method.
        return StatEvent.ofBasic(PAGE_HOME, eventId, StrSpm.homeSpm(spmC, spmD));
    }

    public static StatEvent createEvent(String eventId, String spmC, String spmD) {
        return buildPageInfo(eventId, spmC, spmD);
    }

    public static StatEvent buildStatEvent(String eventId, String spmC, String spmD) {
        return buildPageInfo(eventId, spmC, spmD);
    }

    public static StatEvent buildStatInfo(String eventId, String spmC, String spmD) {
        return buildPageInfo(eventId, spmC, spmD);
    }

    /** An event of a given page: the page spm ("a.b") is followed by c and d. */
    public static StatEvent buildPageInfoWithSource(String eventId, String spmC, String spmD, String pageName, String pageSpm) {
        // With no page spm the a.b part is SPM_A + ".0"; a given page spm is used as is, with no
        // check on its form.
        String base = TextUtils.isEmpty(pageSpm) ? SPM_A + ".0" : pageSpm;
        return StatEvent.ofBasic(pageName, eventId, base + "." + nonNull(spmC) + "." + nonNull(spmD));
    }

    public static StatEvent buildEvent(String eventId, String spmC, String spmD, String pageName, String pageSpm) {
        return buildPageInfoWithSource(eventId, spmC, spmD, pageName, pageSpm);
    }

    private static StatEvent event(String page, String spmB, String spmC, String spmD, String eventId, String arg) {
        // The single arg goes into the StatEvent; the map parameters are added by the caller
        // through withBase.
        return StatEvent.ofWithArg(page, eventId, buildSpm(spmB, spmC, spmD), arg);
    }

    private static HashMap<String, String> withBase(Map<String, String> args) {
        // Base keys go in first, then the caller's entries, so a caller's member_type or user_type
        // replaces the base value. Null args give only the base keys, and the caller's map is
        // copied in, not changed.
        HashMap<String, String> map = createBaseParams();
        if (args != null) {
            map.putAll(args);
        }
        return map;
    }

    /** A click on a page given by name and spm b/c/d. */
    public static void statClick(String page, String spmB, String spmC, String spmD, String eventId, String arg, Map<String, String> args) {
        // The overloads that follow, down to reportEvent, all reach this click path.
        StatAgent.statClick(event(page, spmB, spmC, spmD, eventId, arg), withBase(args));
    }

    public static void reportPageStat(String page, String spmB, String spmC, String spmD, String eventId, String arg, Map<String, String> args) {
        statClick(page, spmB, spmC, spmD, eventId, arg, args);
    }

    public static void clickStat(String page, String spmB, String spmC, String spmD, String eventId, String arg, Map<String, String> args) {
        statClick(page, spmB, spmC, spmD, eventId, arg, args);
    }

    public static void trackClick(String page, String spmB, String spmC, String spmD, String eventId, String arg, Map<String, String> args) {
        statClick(page, spmB, spmC, spmD, eventId, arg, args);
    }

    public static void reportPageEvent(String page, String spmB, String spmC, String spmD, String eventId, String arg, Map<String, String> args) {
        statClick(page, spmB, spmC, spmD, eventId, arg, args);
    }

    public static void reportEvent(String page, String spmB, String spmC, String spmD, String eventId, String arg, Map<String, String> args) {
        statClick(page, spmB, spmC, spmD, eventId, arg, args);
    }

    /** An exposure on a page given by name and spm b/c/d. */
    public static void statExposure(String page, String spmB, String spmC, String spmD, String eventId, String arg, Map<String, String> args) {
        // The exposure path; reportPageUpdate and exposureStat reach it.
        StatAgent.statExposure(event(page, spmB, spmC, spmD, eventId, arg), withBase(args));
    }

    public static void reportPageUpdate(String page, String spmB, String spmC, String spmD, String eventId, String arg, Map<String, String> args) {
        statExposure(page, spmB, spmC, spmD, eventId, arg, args);
    }

    public static void exposureStat(String page, String spmB, String spmC, String spmD, String eventId, String arg, Map<String, String> args) {
        statExposure(page, spmB, spmC, spmD, eventId, arg, args);
    }

    /** A page event whose kind follows its name: one that speaks of showing is an exposure, else a click. */
    public static void statEvent(String page, String spmB, String spmC, String spmD, String eventId, String arg, Map<String, String> args) {
        // Sent through StatAgent.onEvent with base parameters; the alias methods below all come
        // here.
        StatAgent.onEvent(event(page, spmB, spmC, spmD, eventId, arg), withBase(args));
    }

    public static void trackEvent(String page, String spmB, String spmC, String spmD, String eventId, String arg, Map<String, String> args) {
        statEvent(page, spmB, spmC, spmD, eventId, arg, args);
    }

    public static void sendEvent(String page, String spmB, String spmC, String spmD, String eventId, String arg, Map<String, String> args) {
        statEvent(page, spmB, spmC, spmD, eventId, arg, args);
    }

    public static void reportStat(String page, String spmB, String spmC, String spmD, String eventId, String arg, Map<String, String> args) {
        statEvent(page, spmB, spmC, spmD, eventId, arg, args);
    }

    public static void commit(String page, String spmB, String spmC, String spmD, String eventId, String arg, Map<String, String> args) {
        statEvent(page, spmB, spmC, spmD, eventId, arg, args);
    }

    public static void commitStat(String page, String spmB, String spmC, String spmD, String eventId, String arg, Map<String, String> args) {
        statEvent(page, spmB, spmC, spmD, eventId, arg, args);
    }

    public static void commitEvent(String page, String spmB, String spmC, String spmD, String eventId, String arg, Map<String, String> args) {
        statEvent(page, spmB, spmC, spmD, eventId, arg, args);
    }

    /** A custom event of a page given by name and spm b/c/d. */
    public static void trackCustomEvent(String page, String spmB, String spmC, String spmD, String eventId, String arg, Map<String, String> args) {
        // The same spm and base parameter handling as clicks, but sent as a custom event.
        StatAgent.customEvent(event(page, spmB, spmC, spmD, eventId, arg), withBase(args));
    }

    // ---- events given as StatEvent

    public static void statClick(StatEvent event, Map<String, String> args) {
        // The StatEvent variants merge the base parameters the same way as the spm-part variants.
        StatAgent.statClick(event, withBase(args));
    }

    public static void clickStat(StatEvent event, Map<String, String> args) {
        statClick(event, args);
    }

    public static void reportPageWithExtras(StatEvent event, Map<String, String> args) {
        statClick(event, args);
    }

    public static void addExtras(StatEvent event, Map<String, String> args) {
        statClick(event, args);
    }

    public static void reportEvent(StatEvent event, Map<String, String> args) {
        statClick(event, args);
    }

    public static void reportPage(StatEvent event) {
        // Null args, so only the base parameters go with the event.
        statClick(event, null);
    }

    public static void onExposure(StatEvent event, Map<String, String> args) {
        // The exposure path for a StatEvent; exposureStat and reportPageUpdateWithExtras delegate
        // here.
        StatAgent.statExposure(event, withBase(args));
    }

    public static void exposureStat(StatEvent event, Map<String, String> args) {
        onExposure(event, args);
    }

    public static void reportPageUpdateWithExtras(StatEvent event, Map<String, String> args) {
        onExposure(event, args);
    }

    /** An event given as StatEvent whose kind follows its name. */
    public static void onEvent(StatEvent event, Map<String, String> args) {
        StatAgent.onEvent(event, withBase(args));
    }

    public static void trackEvent(StatEvent event, Map<String, String> args) {
        onEvent(event, args);
    }

    public static void commitEvent(StatEvent event, Map<String, String> args) {
        onEvent(event, args);
    }

    /** The event with the caller's parameters only. */
    public static void reportRawStat(StatEvent event, Map<String, String> args) {
        // The one send here that skips the base parameters: the caller's map is passed as is, and
        // null becomes an empty map.
        StatAgent.onEvent(event, args == null ? new HashMap<String, String>() : args);
    }

    public static void statCustomEvent(StatEvent event, Map<String, String> args) {
        StatAgent.customEvent(event, withBase(args));
    }

    /** An event of a page opened from an entry: the entry goes as "entry". */
    public static void reportPageEntry(StatEvent event, String entry, Map<String, String> args) {
        HashMap<String, String> map = withBase(args);
        // Put after the merge, so it replaces any "entry" in args; empty or null is sent as
        // "unknown", so the key is always present.
        map.put("entry", TextUtils.isEmpty(entry) ? "unknown" : entry);
        StatAgent.onEvent(event, map);
    }

    // ---- custom events given by name

    /** A custom event of the cloud drive by name; the entry, when given, goes as "entry". */
    public static void reportEntryEvent(String eventName, String entry, Map<String, String> args) {
        HashMap<String, String> map = withBase(args);
        // Unlike reportPageEntry, an empty entry is left out and any "entry" from args stays.
        if (!TextUtils.isEmpty(entry)) {
            map.put("entry", entry);
        }
        // Sent as a custom event by name, with no page or spm; PerformanceStats records also go
        // out this way.
        StatAgent.statCustomEvent(eventName, map);
    }

    public static void report(String eventName, String entry, Map<String, String> args) {
        reportEntryEvent(eventName, entry, args);
    }

    public static void onEvent(String eventName, String entry, Map<String, String> args) {
        reportEntryEvent(eventName, entry, args);
    }

    public static void trackEvent(String eventName, String entry, Map<String, String> args) {
        reportEntryEvent(eventName, entry, args);
    }

    public static void commitStat(String eventName, String entry, Map<String, String> args) {
        reportEntryEvent(eventName, entry, args);
    }

    /** Builds the spm of the cloud drive home page. */
    private static final class StrSpm {
        static String homeSpm(String spmC, String spmD) {
            // Fixes the b part to "homepage" for home page events.
            return buildSpm("homepage", spmC, spmD);
        }
    }

    // ---------------------------------------------------------------- performance

    /** The upload, download and backup performance records ("clouddrive_perf_counting"). */
    public static final class PerformanceStats {

        public static final String EV_COUNTING = "clouddrive_perf_counting";
        /**
         * Not used by any method here; every performance record goes out under EV_COUNTING.
         */
        public static final String EV_TIMING = "clouddrive_perf_timing";

        /** The result of a task step; the code is what upload records keep as their state code. */
        public enum ResultCode {
            /**
             * The codes do not follow declaration order, so the lookup is by code, not by ordinal.
             */
            SUCC(1),
            FAIL(0),
            RETRY(2),
            DUPLICATE(3),
            FAST_SUCC(4);

            private final int mCode;

            ResultCode(int code) {
                mCode = code;
            }

            public int code() {
                return mCode;
            }

            /** The result with that code; SUCC for a code no result has. */
            public static ResultCode parseFrom(int code) {
                // A linear scan of the five values; for example parseFrom(3) gives DUPLICATE and
                // parseFrom(7) gives SUCC.
                for (ResultCode rc : values()) {
                    if (rc.mCode == code) {
                        return rc;
                    }
                }
                return SUCC;
            }
        }

        private PerformanceStats() {
        }

        private static HashMap<String, String> perf(String type) {
            HashMap<String, String> map = new HashMap<>();
            // Every performance map starts with perf_type, which names the step; the fields for
            // the step are added after it.
            map.put("perf_type", type);
            return map;
        }

        private static void send(HashMap<String, String> map) {
            // No entry is given, so the record holds the base parameters plus the step's fields,
            // and the step's keys win on a clash.
            reportEntryEvent(EV_COUNTING, null, map);
        }

        private static String str(Object o) {
            // Null becomes "" rather than the text "null".
            return o == null ? "" : String.valueOf(o);
        }

        private static void putHeaders(HashMap<String, String> map, HttpHeaders headers) {
            if (headers == null) {
                return;
            }
            // A missing header leaves its key out of the record rather than sending it empty.
            HttpHeader requestId = headers.find("x-oss-request-id");
            if (requestId != null) {
                map.put("request_id", str(requestId.getValue()));
            }
            HttpHeader traceId = headers.find("eagleeye-traceid");
            if (traceId != null) {
                map.put("trace_id", str(traceId.getValue()));
            }
        }

        private static void putResult(HashMap<String, String> map, ResultCode result, int code, String message) {
            // For example FAST_SUCC gives "fast_succ". result_code is "0" only for FAIL, so RETRY
            // and DUPLICATE count as "1". A null result gives result "" and result_code "1".
            map.put("result", result == null ? "" : result.name().toLowerCase(Locale.ROOT));
            map.put("result_code", result == ResultCode.FAIL ? "0" : "1");
            map.put("error_code", String.valueOf(code));
            map.put("error_msg", str(message));
        }

        // ---- names

        /** The backup type as the stats name it: "" for an ordinary upload. */
        public static String resolveBackupType(String backupType) {
            // Upload records send "" for an ordinary upload, while the backup records below use
            // getBackupTypeName, which sends "normal".
            return TextUtils.isEmpty(backupType) ? "" : backupType;
        }

        public static String getBackupTypeName(String backupType) {
            return TextUtils.isEmpty(backupType) ? "normal" : backupType;
        }

        /** The perf type of an upload: "backup" when it belongs to a backup, else "upload". */
        public static String getPerfType(String backupType) {
            return TextUtils.isEmpty(backupType) ? "upload" : "backup";
        }

        public static String getPerfRecordId(FileUploadRecord record) {
            return record == null ? "" : str(record.getRecordId());
        }

        public static String getUploadSessionType(FileUploadRecord record) {
            return record == null ? "" : str(record.getSessionType());
        }

        public static String getDownloadSessionType(FileDownloadRecord record) {
            return record == null ? "" : str(record.getSessionType());
        }

        public static String getUploadFilePath(FileUploadRecord record) {
            if (record == null) {
                return "";
            }
            // The file path is preferred; the uri is the fallback, and "" when both are missing.
            return !TextUtils.isEmpty(record.getFilePath()) ? record.getFilePath() : str(record.getFileUri());
        }

        public static String getUploadSource(FileUploadRecord record) {
            if (record == null) {
                return "";
            }
            // The from-where value is preferred, and the scene is used when it is empty.
            return !TextUtils.isEmpty(record.getFromWhere()) ? record.getFromWhere() : str(record.getScene());
        }

        /** The type of a download record: folder, group or file. */
        public static String getRecordType(FileDownloadRecord record) {
            if (record == null) {
                return "";
            }
            // Folder is tested first, so a record that is both folder and group is reported as
            // "folder".
            if (record.isFolder()) {
                return "folder";
            }
            return record.isGroup() ? "group" : "file";
        }

        private static HashMap<String, String> upload(String type, FileUploadRecord record) {
            // A null record gives a map holding only perf_type.
            HashMap<String, String> map = perf(type);
            if (record != null) {
                map.put("record_id", str(record.getRecordId()));
                map.put("session_type", str(record.getSessionType()));
                map.put("file_size", String.valueOf(record.getTotalSize()));
                map.put("upload_method", str(record.getUploadMethod()));
                // Taken from the record's meta info; an empty value is sent as "".
                map.put("backup_type", resolveBackupType(record.getMetaInfoItem("backup_type")));
            }
            return map;
        }

        private static HashMap<String, String> download(String type, FileDownloadRecord record) {
            HashMap<String, String> map = perf(type);
            if (record != null) {
                map.put("record_id", str(record.getRecordId()));
                map.put("session_type", str(record.getSessionType()));
                map.put("record_type", getRecordType(record));
                // file_size uses getFileSize here, while upload records use getTotalSize.
                map.put("file_size", String.valueOf(record.getFileSize()));
            }
            return map;
        }

        // ---- upload

        public static void reportUploadCreate(int count, long cost) {
            // A batch record with no upload record: how many tasks were created and the time
            // taken.
            HashMap<String, String> map = perf("upload_create");
            map.put("count", String.valueOf(count));
            map.put("cost", String.valueOf(cost));
            send(map);
        }

        public static void reportUploadPreheat(FileUploadRecord record) {
            send(upload("upload_preheat", record));
        }

        public static void reportUploadBegin(FileUploadRecord record) {
            send(upload("upload_begin", record));
        }

        public static void reportUploadMd5(FileUploadRecord record, long start, long end, boolean success) {
            HashMap<String, String> map = upload("upload_md5", record);
            // Negative spans are clamped to 0; for example start 500 and end 450 give cost 0.
            map.put("cost", String.valueOf(Math.max(0, end - start)));
            map.put("result_code", success ? "1" : "0");
            send(map);
        }

        public static void reportUploadPre(FileUploadRecord record, int result, int statusCode, String reason, String taskId,
                                           long cost, HttpHeaders headers, String step) {
            HashMap<String, String> map = upload("upload_pre", record);
            // The caller's int result is sent as is, not mapped through ResultCode.
            map.put("result_code", String.valueOf(result));
            map.put("status_code", String.valueOf(statusCode));
            map.put("error_msg", str(reason));
            map.put("task_id", str(taskId));
            map.put("cost", String.valueOf(cost));
            map.put("step", str(step));
            // The request and trace ids are added last, and only when those headers are present.
            putHeaders(map, headers);
            send(map);
        }

        public static void reportUploadAuth(FileUploadRecord record, boolean success, int code, String message, int partNumber,
                                            int totalPartNumber, long partSize, long partDuration, long requestDuration,
                                            HttpHeaders headers) {
            HashMap<String, String> map = upload("upload_auth", record);
            // A success flag here, not a ResultCode, so result_code is only "1" or "0".
            map.put("result_code", success ? "1" : "0");
            map.put("error_code", String.valueOf(code));
            map.put("error_msg", str(message));
            map.put("part_number", String.valueOf(partNumber));
            map.put("part_count", String.valueOf(totalPartNumber));
            map.put("part_size", String.valueOf(partSize));
            map.put("part_duration", String.valueOf(partDuration));
            map.put("request_duration", String.valueOf(requestDuration));
            putHeaders(map, headers);
            send(map);
        }

        public static void recordAuthStats(FileUploadRecord record, boolean success, int code, String message, int partNumber,
                                           int totalPartNumber, long partSize, long partDuration, long requestDuration,
                                           HttpHeaders headers) {
            // Only passes its arguments on to reportUploadAuth.
            reportUploadAuth(record, success, code, message, partNumber, totalPartNumber, partSize, partDuration,
                    requestDuration, headers);
        }

        public static void reportUploadFinish(FileUploadRecord record, int fromNet, int code, String message, long cost,
                                              HttpHeaders headers, int retryCount) {
            HashMap<String, String> map = upload("upload_finish", record);
            map.put("from_net", String.valueOf(fromNet));
            map.put("error_code", String.valueOf(code));
            map.put("error_msg", str(message));
            map.put("cost", String.valueOf(cost));
            // The retry count is sent next to the error and the time taken.
            map.put("retry_count", String.valueOf(retryCount));
            putHeaders(map, headers);
            send(map);
        }

        public static void reportUploadEnd(FileUploadRecord record, ResultCode result, int code, String message) {
            HashMap<String, String> map = upload("upload_end", record);
            // The result fields come first, then the size already uploaded when there is a record.
            putResult(map, result, code, message);
            if (record != null) {
                map.put("uploaded_size", String.valueOf(record.getUploadedSize()));
            }
            send(map);
        }

        public static void reportTaskState(String sessionId, String taskType, String fromState, String toState,
                                           String trigger, String mode) {
            // Not tied to any record; it describes one state change of a task within a session.
            HashMap<String, String> map = perf("task_state");
            map.put("session_id", str(sessionId));
            map.put("task_type", str(taskType));
            map.put("from_state", str(fromState));
            map.put("to_state", str(toState));
            map.put("trigger", str(trigger));
            map.put("mode", str(mode));
            send(map);
        }

        // ---- download

        public static void reportDownloadCreate(int count, long cost) {
            // The same fields as reportUploadCreate, but under perf_type "download_create".
            HashMap<String, String> map = perf("download_create");
            map.put("count", String.valueOf(count));
            map.put("cost", String.valueOf(cost));
            send(map);
        }

        public static void statCreateDownload(int count, long cost) {
            // Only passes its arguments on to reportDownloadCreate.
            reportDownloadCreate(count, cost);
        }

        public static void reportDownloadPre(FileDownloadRecord record, int result, int code, String message, long cost) {
            HashMap<String, String> map = download("download_pre", record);
            // As with uploads, the caller's int result is sent as is.
            map.put("result_code", String.valueOf(result));
            map.put("error_code", String.valueOf(code));
            map.put("error_msg", str(message));
            map.put("cost", String.valueOf(cost));
            send(map);
        }

        public static void reportDownloadBegin(FileDownloadRecord record) {
            send(download("download_begin", record));
        }

        public static void reportDownloadRetry(FileDownloadRecord record, ResultCode result, int code, String message) {
            HashMap<String, String> map = download("download_retry", record);
            // Uses the same putResult mapping as the end records, so a RETRY result still gives
            // result_code "1".
            putResult(map, result, code, message);
            send(map);
        }

        public static void reportDownloadSwitchSource(FileDownloadRecord record, boolean switched, Object detail, Object reason) {
            HashMap<String, String> map = download("download_switch_source", record);
            map.put("switched", switched ? "1" : "0");
            // Detail and reason may be any object; they are sent as text through str, null as "".
            map.put("detail", str(detail));
            map.put("reason", str(reason));
            send(map);
        }

        public static void reportDownloadEnd(FileDownloadRecord record, ResultCode result, int code, String message,
                                             String errorNode, long runTime) {
            HashMap<String, String> map = download("download_end", record);
            putResult(map, result, code, message);
            // The error node and run time follow the result fields; the downloaded size is added
            // only when there is a record.
            map.put("error_node", str(errorNode));
            map.put("run_time", String.valueOf(runTime));
            if (record != null) {
                map.put("downloaded_size", String.valueOf(record.getDownloadedSize()));
            }
            send(map);
        }

        public static void reportFolderDownloadBegin(FileDownloadRecord record) {
            send(download("folder_download_begin", record));
        }

        public static void reportFolderDownloadEnd(FileDownloadRecord record, ResultCode result, int code, String message) {
            // The folder record carries the same record fields as a single download, including
            // record_type "folder" when the record is a folder.
            HashMap<String, String> map = download("folder_download_end", record);
            putResult(map, result, code, message);
            send(map);
        }

        // ---- backup

        public static void reportBackupNotify(boolean shown, String type, String reason, String strategy) {
            HashMap<String, String> map = perf("backup_notify");
            // shown is "1" or "0"; the other fields go through str, so null becomes "".
            map.put("shown", shown ? "1" : "0");
            map.put("type", str(type));
            map.put("reason", str(reason));
            map.put("strategy", str(strategy));
            send(map);
        }

        public static void reportBackupClean(String backupType, int total, int updated, int deleted, String exception, long cost) {
            HashMap<String, String> map = perf("backup_clean");
            // An empty backup type is sent as "normal".
            map.put("backup_type", getBackupTypeName(backupType));
            map.put("total", String.valueOf(total));
            // Sent under the keys "update" and "delete", not under the parameter names.
            map.put("update", String.valueOf(updated));
            map.put("delete", String.valueOf(deleted));
            map.put("exception", str(exception));
            map.put("cost", String.valueOf(cost));
            send(map);
        }

        public static void statCheckSubdir(String backupType, int total, int updated, int deleted, String exception, long cost) {
            HashMap<String, String> map = perf("backup_check_subdir");
            // The same fields as reportBackupClean, but under perf_type "backup_check_subdir".
            map.put("backup_type", getBackupTypeName(backupType));
            map.put("total", String.valueOf(total));
            map.put("update", String.valueOf(updated));
            map.put("delete", String.valueOf(deleted));
            map.put("exception", str(exception));
            map.put("cost", String.valueOf(cost));
            send(map);
        }

        public static void statCheckUploadRecords(String backupType, int wrong, int toUpdate, long cost) {
            HashMap<String, String> map = perf("backup_check_upload_records");
            // An empty backup type is sent as "normal" here too.
            map.put("backup_type", getBackupTypeName(backupType));
            map.put("wrong", String.valueOf(wrong));
            map.put("update", String.valueOf(toUpdate));
            map.put("cost", String.valueOf(cost));
            send(map);
        }

        public static void statBatchJudge(String accountId, String userId, int serverSuccess, int code, String message,
                                          long cost, int fileCount, int retries) {
            HashMap<String, String> map = perf("backup_batch_judge");
            map.put("account_id", str(accountId));
            map.put("user_id", str(userId));
            // result_code here is the server's int result, sent as is.
            map.put("result_code", String.valueOf(serverSuccess));
            map.put("error_code", String.valueOf(code));
            map.put("error_msg", str(message));
            map.put("cost", String.valueOf(cost));
            map.put("file_count", String.valueOf(fileCount));
            map.put("retries", String.valueOf(retries));
            send(map);
        }

        public static void statCheckNotBackup(String userId, int notUploaded, int alreadyFinished, long cost) {
            HashMap<String, String> map = perf("backup_check_not_backup");
            map.put("user_id", str(userId));
            // Sent under the keys "not_upload" and "already_finish".
            map.put("not_upload", String.valueOf(notUploaded));
            map.put("already_finish", String.valueOf(alreadyFinished));
            map.put("cost", String.valueOf(cost));
            send(map);
        }

        public static void statFullJudge(String userId, long totalTime, long dirCount, long fileCount, long judgeFilesSize,
                                         long removeDirsTime, long totalJudgeTime, long totalFilterTime) {
            HashMap<String, String> map = perf("backup_full_judge");
            map.put("user_id", str(userId));
            map.put("total_time", String.valueOf(totalTime));
            map.put("dir_count", String.valueOf(dirCount));
            map.put("file_count", String.valueOf(fileCount));
            map.put("judge_files_size", String.valueOf(judgeFilesSize));
            map.put("remove_dirs_time", String.valueOf(removeDirsTime));
            // Sent under the shorter keys "judge_time" and "filter_time".
            map.put("judge_time", String.valueOf(totalJudgeTime));
            map.put("filter_time", String.valueOf(totalFilterTime));
            send(map);
        }
    }
}
