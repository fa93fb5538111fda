package com.alrivik.feature.clouddrive;

import android.text.TextUtils;

import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.member.MemberModel;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * The cloud drive's page addresses and server paths: the flutter pages of the cloud drive
 * (home, share, album, sync, download ...), the server api paths that callers join to the api host
 * with {@link CloudDriveHelper#buildUrl}, and the cookie / user values handed to the flutter pages.
 * A flutter page address is {@link #FLUTTER_BASE} plus the module and, when given, the
 * url-encoded JSON qk_params.
 */
public final class CloudDriveConfig {

    public static final String TAG = "CloudDriveConfig";

    public static final String FLUTTER_BASE = "https://www.cloud-drive.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=";

    public static final String MODULE_MAIN = "/clouddrive/main";
    public static final String MODULE_SHARE_DETAIL = "/clouddrive/share/detail";
    public static final String MODULE_SAVE_LIMIT = "/clouddrive/save_limit";
    public static final String MODULE_ACCOUNT_MATCHED = "/clouddrive/account_matched";
    public static final String MODULE_ALBUM = "/clouddrive/album/main";
    public static final String MODULE_ALBUM_PATH = "/clouddrive/album/path";
    public static final String MODULE_IMAGE_LIBRARY = "/clouddrive/image_library";
    public static final String MODULE_SINGLE_IMAGE_LIBRARY = "/clouddrive/image_library/single";
    public static final String MODULE_SYNC = "/clouddrive/sync_setting";
    public static final String MODULE_FILE_LIST = "/clouddrive/file_list";
    public static final String MODULE_FILE_OPEN = "/clouddrive/file_open";
    public static final String MODULE_OFFLINE = "/clouddrive/offline";
    public static final String MODULE_PLAYER = "/clouddrive/player";

    /** The home page of the cloud drive, to which callers add qk_params. */
    public static final String HOME_URL = FLUTTER_BASE + MODULE_MAIN;
    public static final String CLOUD_DRIVE_HOME_URL = HOME_URL;
    public static final String HOME_ENTRY_PAGE_URL = HOME_URL;
    public static final String CLOUD_DRIVE_ENTRY_URL = HOME_URL;
    public static final String DEFAULT_URL = HOME_URL;
    public static final String homeUrl = HOME_URL;
    public static final String entranceUrl = HOME_URL;
    public static final String sEntryUrl = HOME_URL;
    public static final String openAppUrl = HOME_URL;

    public static final String SHARE_DETAIL_URL = FLUTTER_BASE + MODULE_SHARE_DETAIL;
    public static final String SAVE_LIMIT_PAGE_URL = FLUTTER_BASE + MODULE_SAVE_LIMIT;
    public static final String limitUrl = SAVE_LIMIT_PAGE_URL;
    public static final String ACCOUNT_MATCHED_PAGE_URL = FLUTTER_BASE + MODULE_ACCOUNT_MATCHED;
    public static final String albumPageUrl = FLUTTER_BASE + MODULE_ALBUM;
    public static final String IMAGE_ALBUM_PATH_PAGE = FLUTTER_BASE + MODULE_ALBUM_PATH;
    public static final String IMAGE_LIBRARY_URL = FLUTTER_BASE + MODULE_IMAGE_LIBRARY;
    public static final String player = FLUTTER_BASE + MODULE_PLAYER;

    /** The flutter page keys of the story pages. */
    public static final String STORY_PAGE_KEY = "/clouddrive/story";
    public static final String STORY_VIEWER_PAGE_KEY = "/clouddrive/story/viewer";

    /** The entry a page opened from the album source starts with. */
    public static final String SOURCE_BEGIN = "album_";
    /** The service name of the cloud drive in the upload log. */
    public static final String SERVICE_NAME = "clouddrive";
    /** The uc_param_str the cloud drive requests carry. */
    public static final String ucParam = "dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt";
    /** The CMS key of the fast-download warn percent. */
    public static final String PERCENT_CONFIG = "cloud_fast_down_warn_percent";
    /** The config of the backup sync; the tree names no remote key for it, so it stays empty. */
    public static final String config = "";
    /** The config of the cloud video dialog; the tree names no remote key for it, so it stays empty. */
    public static final String configValue = "";

    // ---- server paths (joined to the api host)

    public static final String TASK_QUERY_PATH = "/1/clouddrive/task";
    public static final String PATH_BACKUP = "/1/clouddrive/backup";
    public static final String PATH_FILE_DOWNLOAD = "/1/clouddrive/file/download";
    public static final String PATH_FILE_LIST = "/1/clouddrive/file/sort";
    public static final String PATH_FILE_INFO = "/1/clouddrive/file/info";
    public static final String PATH_NOTIFY = "/1/clouddrive/notify";
    public static final String PATH_PLAY_HISTORY = "/1/clouddrive/play/history/report";
    public static final String PATH_RESOURCE_PATCH = "/1/clouddrive/play/resource/patch";
    public static final String PATH_USER_INSIGHT = "/1/clouddrive/user/insight";
    public static final String PATH_UNARCHIVE_DOWNLOAD = "/1/clouddrive/archive/download";
    public static final String PATH_APK_DOWNLOAD = "/1/clouddrive/apk/download";

    /**
     * The online preview page; callers add "&fid=..". The tree gives none of the preview, convert
     * and offline page addresses below, so they stay empty and the pages they open do not load.
     */
    public static final String baseUrl = "";

    public static final String PREVIEW_URL = "";
    public static final String DOC_CONVERT_URL = "";
    public static final String OFFICE_CONVERT_URL = "";
    public static final String OFFICE_PREVIEW_URL = "";
    public static final String OFFLINE_URL = "";

    private static final CloudDriveConfig INSTANCE = new CloudDriveConfig();

    private CloudDriveConfig() {
    }

    public static CloudDriveConfig getInstance() {
        return INSTANCE;
    }

    /*
     * The switches below: the tree names no remote key for them, so each stays at its default.
     */

    /** Whether the cloud drive may be used (on). */
    public boolean isEnabled() {
        return true;
    }

    public static boolean isCloudDownloadEnabled() {
        return true;
    }

    public static boolean isLordeRaEnabled() {
        return false;
    }

    // ---------------------------------------------------------------- flutter pages

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** The page of a module with the qk_params given (none when null). */
    public static String flutterUrl(String module, JSONObject params) {
        String url = FLUTTER_BASE + module;
        if (params != null) {
            url += "&qk_params=" + enc(params.toString());
        }
        return url;
    }

    private static JSONObject entryParams(String entry) {
        JSONObject params = new JSONObject();
        try {
            JSONObject stat = new JSONObject();
            stat.put("entry", TextUtils.isEmpty(entry) ? "unknown" : entry);
            params.put("statParams", stat);
        } catch (Exception ignored) {
        }
        return params;
    }

    private static JSONObject put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (Exception ignored) {
        }
        return json;
    }

    /** The cloud drive home opened from an entry. */
    public static String buildOpenParams(String entry) {
        return flutterUrl(MODULE_MAIN, entryParams(entry));
    }

    public static String buildFlutterAppUrl(String entry) {
        return buildOpenParams(entry);
    }

    public static String buildFlutterArgs(String entry) {
        return buildOpenParams(entry);
    }

    public static String buildFlutterParams(String entry) {
        return buildOpenParams(entry);
    }

    public static String getCloudDriveUrl(String entry) {
        return buildOpenParams(entry);
    }

    public static String getFlutterParams(String entry) {
        return buildOpenParams(entry);
    }

    public static String getFlutterUrl(String entry) {
        return buildOpenParams(entry);
    }

    public static String buildCloudUrl(String entry) {
        return buildOpenParams(entry);
    }

    public static String buildCloudOpenUrl(String entry) {
        return buildOpenParams(entry);
    }

    /** The home page opened after a share login: the share id, its title and whether login succeeded. */
    public static String buildOpenParams(String id, String title, boolean success) {
        JSONObject params = entryParams("share_login");
        put(params, "share_id", id);
        put(params, "title", title);
        put(params, "login_success", success);
        return flutterUrl(MODULE_SHARE_DETAIL, params);
    }

    /** The album page of a shared album: id, name and whether the user has joined. */
    public static String buildFlutterParams(String albumId, String albumName, boolean joined) {
        JSONObject params = entryParams("share_album");
        put(params, "album_id", albumId);
        put(params, "album_name", albumName);
        put(params, "joined", joined);
        return flutterUrl(MODULE_ALBUM, params);
    }

    /** The home page opened with a text (such as the clipboard) to parse, from an entry and a scene. */
    public static String buildFlutterParams(String text, String entry, String scene) {
        JSONObject params = entryParams(entry);
        put(params, "text", text);
        put(params, "scene", scene);
        return flutterUrl(MODULE_MAIN, params);
    }

    /** The bt file list page of a torrent file. */
    public static String buildBtFileListParams(String btFilePath, int parseMode, String apiVer, String entry) {
        JSONObject params = entryParams(entry);
        put(params, "sceneName", "pageBtFilelist");
        put(params, "btFilePath", btFilePath);
        put(params, "parse_mode", String.valueOf(parseMode));
        put(params, "api_ver", apiVer);
        return flutterUrl(MODULE_MAIN, params);
    }

    /** The page that plays a sniffed web resource. */
    public static String buildWebSniffUrl(String url, String title, String pageUrl, String extra, String entry) {
        JSONObject params = entryParams(entry);
        put(params, "url", url);
        put(params, "title", title);
        put(params, "page_url", pageUrl);
        put(params, "extra", extra);
        return flutterUrl(MODULE_PLAYER, params);
    }

    /** A deep link that opens a cloud path. */
    public static String buildOpenUrl(String path) {
        JSONObject params = entryParams("open_path");
        put(params, "path", path);
        return flutterUrl(MODULE_FILE_LIST, params);
    }

    public static String buildFileUrl(String filePath) {
        return buildOpenUrl(filePath);
    }

    /** A file in a folder of the cloud drive. */
    public static String buildFileUrl(String dirId, String fileName) {
        JSONObject params = entryParams("file");
        put(params, "fid", dirId);
        put(params, "file_name", fileName);
        return flutterUrl(MODULE_FILE_LIST, params);
    }

    public static String buildFolderUrl(String dirId) {
        return getFileListUrl(dirId);
    }

    public static String buildSourceDirUrl(String dirFid) {
        return getFileListUrl(dirFid);
    }

    /** The series page of a video. */
    public static String buildSeriesUrl(String id, String name, String page, String source) {
        JSONObject params = entryParams(page);
        put(params, "series_id", id);
        put(params, "series_name", name);
        put(params, "source", source);
        return flutterUrl(MODULE_MAIN, params);
    }

    public static String buildSourceUrl(String source) {
        JSONObject params = entryParams("source");
        put(params, "source", source);
        return flutterUrl(MODULE_MAIN, params);
    }

    /** The file list page of a folder. */
    public static String getFileListUrl(String fid) {
        JSONObject params = entryParams("file_list");
        put(params, "fid", fid);
        return flutterUrl(MODULE_FILE_LIST, params);
    }

    /** The page that opens a cloud file; callers add ext, fid ... */
    public static String getFileOpenUrl(boolean immerse) {
        JSONObject params = new JSONObject();
        JSONObject mode = new JSONObject();
        put(mode, "immerse", immerse);
        put(params, "flutter_view_mode", mode);
        return flutterUrl(MODULE_FILE_OPEN, params);
    }

    /** The sync setting page, from an entry. */
    public static String getSyncPageUrl(String entry) {
        return flutterUrl(MODULE_SYNC, entryParams(entry));
    }

    /** The single image library page with the qk_params given. */
    public static String getCloudDriveSingleImageLibraryPage(JSONObject params) {
        return flutterUrl(MODULE_SINGLE_IMAGE_LIBRARY, params);
    }

    /** The web page of a feature ("kkoffline": offline download). */
    public static String getUrl(String feature) {
        if ("kkoffline".equals(feature)) {
            return OFFLINE_URL;
        }
        return HOME_URL;
    }

    // ---------------------------------------------------------------- preview pages

    public static String getPreviewUrl() {
        return PREVIEW_URL;
    }

    public static String baseUrl() {
        return getFileInfoUrl();
    }

    public static String getDocPreviewUrl() {
        return CloudDriveHelper.getEnv().docPreviewUrl;
    }

    public static String getPdfPreviewUrl() {
        return CloudDriveHelper.getEnv().pdfPreviewUrl;
    }

    /** The new doc preview page; embedded, the pdf embed page. */
    public static String getNewDocPreviewUrl(boolean embed) {
        return embed ? CloudDriveHelper.getEnv().pdfEmbedPreviewUrl : CloudDriveHelper.getEnv().newDocPreviewUrl;
    }

    public static String getDocConvertUrl() {
        return DOC_CONVERT_URL;
    }

    public static String getOfficeConvertUrl() {
        return OFFICE_CONVERT_URL;
    }

    public static String getOfficePreviewUrl() {
        return OFFICE_PREVIEW_URL;
    }

    // ---------------------------------------------------------------- server api

    private static String api(String path) {
        return CloudDriveHelper.getEnv().apiHost + path;
    }

    public static String getBaseUrl() {
        return api(PATH_BACKUP);
    }

    public static String getTaskQueryUrl() {
        return api(TASK_QUERY_PATH);
    }

    public static String getDownloadInfo() {
        return api(PATH_FILE_DOWNLOAD);
    }

    public static String getFileDownloadApi() {
        return api(PATH_FILE_DOWNLOAD);
    }

    public static String getFileListUrl() {
        return api(PATH_FILE_LIST);
    }

    public static String getFileInfoUrl() {
        return api(PATH_FILE_INFO);
    }

    public static String getServerUrl() {
        return api(PATH_FILE_INFO);
    }

    public static String getNotifyUrl() {
        return api(PATH_NOTIFY);
    }

    public static String getPlayHistoryReportPath() {
        return api(PATH_PLAY_HISTORY);
    }

    public static String getResourcePatchUrl() {
        return api(PATH_RESOURCE_PATCH);
    }

    public static String getUserInsightUrl() {
        return api(PATH_USER_INSIGHT);
    }

    public static String getUnarchiveDownloadUrl() {
        return api(PATH_UNARCHIVE_DOWNLOAD);
    }

    public static String getDownloadUrl() {
        return api(PATH_APK_DOWNLOAD);
    }

    // ---------------------------------------------------------------- values for the flutter pages

    /** The cloud drive cookie as JSON: {"Cookie": .., "Referer": ..}. */
    public static String getCookie() {
        JSONObject json = new JSONObject();
        try {
            String api = CloudDriveHelper.getEnv().apiHost;
            for (java.util.Map.Entry<String, String> e : CloudDriveCookieModel.getInstance().getHeaders(api).entrySet()) {
                json.put(e.getKey(), e.getValue());
            }
        } catch (Exception ignored) {
        }
        return json.toString();
    }

    /** The kuus cookie as JSON: {"kuus": ..}. */
    public static String getKuus() {
        JSONObject json = new JSONObject();
        put(json, "kuus", CloudDriveCookieModel.getInstance().getKuusCookie(0));
        return json.toString();
    }

    public static String getCloudCookie() {
        return getCookie();
    }

    public static String getCloudKuus() {
        return getKuus();
    }

    /** The signed-in user as JSON: uid, login state and member type. */
    public static String getUserInfo() {
        JSONObject json = new JSONObject();
        boolean login = AccountManager.getInstance().isLogin();
        put(json, "is_login", login);
        put(json, "uid", login ? CloudDriveHelper.getCurrentUid() : "");
        put(json, "member_type", MemberModel.getInstance().getMemberType());
        return json.toString();
    }
}
