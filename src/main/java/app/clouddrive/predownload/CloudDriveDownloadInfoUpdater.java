/*
 * Keeps cloud-drive download records supplied with a usable download URL, cookie and referer,
 * acting as the DownloadEngine hook that the download core calls before and after transfers. The
 * update entry points refresh cookie and referer, then use the stored URL and its saved timestamp
 * to decide whether the link is stale. Only then, and only when
 * CloudDownloadManager.canDownloadRecord reports false, do they call requestDownloadUrl. That
 * request fetches fresh link data for the record, picks the response entry with the record's fid,
 * and copies URL, timestamp, size, video and live-photo details into the record and its meta info,
 * throwing ErrorCodeException on failure. updateDownloadInfoList sends one batch request for many
 * fids, but it only writes the transcode status back and logs errors instead of throwing.
 */
package app.clouddrive.predownload;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.uc.base.module.service.ServiceLocator;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.framework.fileupdown.ErrorCodeException;
import com.uc.framework.fileupdown.download.DownloadLog;
import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.feature.clouddrive.CloudDriveCookieModel;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.clouddrive.download.CloudDownloadManager;
import com.alrivik.feature.clouddrive.member.MemberModel;

import app.clouddownload2.DownloadRecordUtils;
import app.livephoto.convert.LiveConvertSwitch;
import app.util.sort.DownloadExceptionHandler;
import downloadcore.DownloadEngine;
import download.speed.DownloadSpeedMonitor;
import urlparams.HttpHeaderFetcher;
import urlsign.UrlSigner;
import apollo.ApolloDownloadService;

import java.util.Objects;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no per-record state; everything it learns is written into the FileDownloadRecord passed
 * in, so one instance can serve every record.
 */
public class CloudDriveDownloadInfoUpdater implements DownloadEngine {
    /**
     * Shared logger for the instance methods; the static helpers create their own logger under the
     * same tag because they cannot reach this field.
     */
    private final DownloadLog.DownloadLogger logger = DownloadLog.createLogger("InitializeProvider");

    /**
     * Treats a record as expired when it lacks either the saved fetch timestamp or a URL, so a
     * record that was never resolved always goes on to a fresh request.
     */
    private static boolean isUrlExpired(FileDownloadRecord record) {
        JSONObject metaInfo = record.getMetaInfo();
        String predownloadTime = metaInfo.optString("timestamp");
        String url = record.getUrl();
        if (TextUtils.isEmpty(predownloadTime) || TextUtils.isEmpty(url)) {
            return true;
        }

        try {
            // A zero result means the URL carries no readable expiry, so age is measured from the
            // timestamp saved by requestDownloadUrl instead.
            int expireTime = getUrlExpireTime(url);
            if (expireTime == 0) {
                // The absolute difference also catches a stored timestamp that lies ahead of
                // server time; with server time 30000 and stored 5000 the diff is 25000, above
                // 21600, so the link counts as expired.
                int diff = Math.abs((int) CloudDriveCookieModel.getInstance().getServerTime() - Integer.parseInt(predownloadTime));
                if (diff > 3600 * 6) {
                    return true;
                }
            } else if (expireTime < (int) CloudDriveCookieModel.getInstance().getServerTime()) {
                return true;
            }
            return false;
        } catch (Exception e) {
            DownloadLog.createLogger("InitializeProvider").logErrorRecordMsg(record, "isExpire", e.toString());
        }
        return false;
    }

    /**
     * 验证Url是否过期时间入口
     *
     * @return 返回Url过期时间
     */
    private static int getUrlExpireTime(String fileDownloadUrl) {
        // Zero is the "no expiry found" result that isUrlExpired checks for, and it is also what
        // any parse failure returns.
        int time = 0;
        try {
            // Query parameters are read from the URL; an Expires value wins over auth_key when
            // both are present.
            HashMap<String, String> hashMap = (HashMap<String, String>) HttpHeaderFetcher.parseParams(new URL(fileDownloadUrl));
            if (hashMap.get("Expires") != null) {
                String expire = hashMap.get("Expires");
                Objects.requireNonNull(expire);
                time = Integer.parseInt(expire);
                return time;
            }

            if (hashMap.containsKey("auth_key")) {
                String authKey = hashMap.get("auth_key");
                Objects.requireNonNull(authKey);
                // Only the first dash-separated segment of auth_key is used, so a value like
                // 5000-x-y yields 5000.
                String[] split = authKey.split("-");
                if (split != null && split.length > 0) {
                    time = Integer.parseInt(split[0]);
                    return time;
                }
            }

            return time;
        } catch (Exception e) {
            DownloadLog.createLogger("InitializeProvider").logErrorMsg("parseExpireDownloadUrlFromNet", e.toString());

        }
        return time;
    }

    /**
     * Throws ErrorCodeException or the handler's exception on every failure path, so callers only
     * see a normal return once the record has been updated.
     */
    private void requestDownloadUrl(final FileDownloadRecord record) throws Exception {
        HttpResponse response = null;
        long before = 0;
        boolean success = false;
        String error = "";
        // Starts at -1 and is replaced by the HTTP status, then by a server code where one is
        // parsed, so the finally block reports the most specific code reached.
        int errorCode = -1;
        try {
            HttpRequest.Builder httpRequest = new DownloadPreRequestBuilder().buildRequest(record);
            // Auth headers take the current wall-clock millis, while the cost timing below uses
            // uptime, which is not affected by clock changes.
            CloudDriveHelper.addAuthHeaders(httpRequest, String.valueOf(System.currentTimeMillis()));
            CloudDriveHelper.addSecretHeader(httpRequest);
            before = SystemClock.uptimeMillis();
            response = httpRequest.execute();
            final String responseString = CloudDriveHelper.readResponseBody(response);
            final int statusCode = response.statusCode();
            errorCode = statusCode;
            if (TextUtils.isEmpty(responseString)) {
                // An empty body is handed to DownloadExceptionHandler together with the transport
                // error instead of being parsed as JSON.
                new DownloadExceptionHandler().rethrowHttpException(response.error(), "self download");
                return;
            }
            if (statusCode != HttpURLConnection.HTTP_OK) {
                try {
                    JSONObject errorObj = new JSONObject(responseString);
                    error = errorObj.optString("message");
                    errorCode = errorObj.getInt("code");
                    throw new ErrorCodeException(errorCode, error);
                } catch (Exception e) {
                    // 此处抛出的异常也会被捕获，统一走下面的错误
                }
                // When the error JSON parsed, errorCode already holds its code; the message then
                // combines the raw body and the transport error, e.g. status 403 with body
                // {"code":7} gives code 7 and text "pre-{"code":7}_" plus the error.
                error = responseString + "_" + response.error();
                throw new ErrorCodeException(errorCode, "pre-" + error);
            }

            JSONObject jsonObj = new JSONObject(responseString);
            int code = jsonObj.getInt("code");
            // getString throws if the record's meta info has no fid, so a record without one fails
            // before any field is changed.
            final String fid = record.getMetaInfo().getString("fid");
            if (code == 0) {
                JSONObject downloadObj = null;
                JSONArray dataObjArray = jsonObj.getJSONArray("data");
                // The loop stops at the entry whose fid matches the record; downloadObj stays null
                // only when the data array is empty.
                for (int i = 0; i < dataObjArray.length(); i++) {
                    downloadObj = dataObjArray.getJSONObject(i);
                    if (fid.equals(downloadObj.getString("fid"))) {
                        break;
                    }
                }
                if (downloadObj == null) {
                    error = "data obj is empty";
                    throw new ErrorCodeException(0, "data obj is empty");
                }
                success = true;

                // Files whose name space is a folder type hide their file name in the
                // notification.
                if (downloadObj.has("name_space") && DownloadRecordUtils.isFolderType(downloadObj.optString("name_space"))) {
                    record.setNotificationHideFileName(true);
                }

                String url = downloadObj.optString("download_url");
                String videoTransStatus = downloadObj.optString("video_trans_status");
                // 有清晰度且有转码状态时只记录状态，否则要求下载地址不为空
                if (TextUtils.isEmpty(record.getResolution()) || TextUtils.isEmpty(videoTransStatus)) {
                    if (TextUtils.isEmpty(url)) {
                        error = "download_url is empty";
                        logger.logErrorRecordMsg(record, "dl_url_empty", error);
                        throw new ErrorCodeException(-10015, error);
                    }
                } else {
                    record.setVideoTransStatus(videoTransStatus);
                }

                logger.logEventRecord(record, "dl_videoTransStatus", "status", videoTransStatus);

                // dl_slow 测试类型下记录域名变化
                if (TextUtils.equals("dl_slow", record.getTestType())) {
                    // new URL throws on an empty or malformed link, which aborts the refresh for
                    // records under the dl_slow test type.
                    String newUrlHost = new URL(url).getHost();
                    String oldUrlHost = new URL(record.getUrl()).getHost();
                    boolean hostEquals = TextUtils.equals(newUrlHost, oldUrlHost);
                    if (!hostEquals) {
                        record.setDownloadUrlChange(true);
                    }
                    logger.logEventRecord(record, "dl_race_url", "hostChanged", !hostEquals, "oldHost", oldUrlHost, "newHost", newUrlHost);
                }

                // The new URL is stored before the timestamp is written, so isUrlExpired will
                // judge this URL against the timestamp set just below.
                record.setUrl(url);
                String timestamp = jsonObj.optString("timestamp");
                if (TextUtils.isEmpty(timestamp)) {
                    // When the response carries no timestamp, current server time is used, which
                    // starts the 21600 window in isUrlExpired from now.
                    timestamp = String.valueOf(CloudDriveCookieModel.getInstance().getServerTime());
                }
                record.getMetaInfo().put("timestamp", timestamp);
                String thumbnail = downloadObj.optString("thumbnail");
                if (!TextUtils.isEmpty(thumbnail)) {
                    record.getMetaInfo().put("thumbnail", thumbnail);
                }
                // A missing range_size is stored as -1.
                record.setPartSize(downloadObj.optInt("range_size", -1));

                String videoDownloadResolution = downloadObj.optString("video_download_resolution");
                String videoDownloadFormat = downloadObj.optString("video_download_format");

                JSONObject videoMeta = downloadObj.optJSONObject("video_meta");
                // The server-chosen resolution takes priority; the record's requested resolution
                // is used only to decide where the format comes from.
                String resolution = videoDownloadResolution;
                if (TextUtils.isEmpty(videoDownloadResolution)) {
                    resolution = record.getResolution();
                }
                // For an empty or raw resolution, the original file's format in video_meta
                // replaces video_download_format; this happens only when video_meta exists.
                if (TextUtils.isEmpty(resolution) || TextUtils.equals("raw", resolution)) {
                    if (videoMeta != null) {
                        videoDownloadFormat = videoMeta.optString("format");
                    }
                }
                // m3u8 downloads fail with -10010 when the ApolloDownloadService reports no
                // support, before any resolution or format is written to the record.
                if (TextUtils.equals("m3u8", videoDownloadFormat)) {
                    if (!ServiceLocator.getService(ApolloDownloadService.class).isSupport()) {
                        throw new ErrorCodeException(-10010, "do not support m3u8 download");
                    }
                }
                if (!TextUtils.isEmpty(videoDownloadResolution)) {
                    record.setResolution(videoDownloadResolution);
                }
                if (!TextUtils.isEmpty(videoDownloadFormat)) {
                    record.setVideoFormat(videoDownloadFormat);
                }

                long width = downloadObj.optLong("video_width");
                long height = downloadObj.optLong("video_height");
                long rotate = downloadObj.optLong("video_rotate");
                // Dimensions are kept only when both are positive, but rotation is always written
                // and becomes 0 when absent.
                if (width > 0 && height > 0) {
                    record.setVideoWidth(width);
                    record.setVideoHeight(height);
                }
                record.setVideoRotate(rotate);


                // getJSONObject throws when metadata is missing, turning an otherwise successful
                // response into a failure after the URL has already been stored.
                JSONObject meta = jsonObj.getJSONObject("metadata");
                // acc1、acc2 经过base64编码，解码后保存为 acc_range(${acc1}-${acc2})
                String acc1 = meta.optString("acc1");
                String acc1DncodeStr = new String(Base64.decode(acc1.getBytes(), Base64.NO_WRAP));
                String acc2 = meta.optString("acc2");
                String acc2DncodeStr = new String(Base64.decode(acc2.getBytes(), Base64.NO_WRAP));
                // Each value is Base64-decoded without line wrapping and the two results are
                // joined with a dash, e.g. decoded texts a and b give "a-b".
                record.getMetaInfo().put("acc_range", acc1DncodeStr + "-" + acc2DncodeStr);

                String refreshToken = meta.optString("refresh_token");
                if (!TextUtils.isEmpty(refreshToken)) {
                    // The token and download suggestion are replaced only when the server sends
                    // non-empty values, so earlier ones survive otherwise.
                    record.setToken(refreshToken);
                }
                String dlSuggestion = meta.optString("dl_suggestion");
                if (!TextUtils.isEmpty(dlSuggestion)) {
                    record.setDlSuggestion(dlSuggestion);
                }

                long size = downloadObj.optLong("size", -1);
                // Size is trusted only when positive, and it sets both the pre-fetched size and
                // the total size.
                if (size > 0) {
                    record.setPreFileSize(size);
                    record.setTotalSize(size);
                }

                String previewWay = downloadObj.optString("preview_way");
                String previewTranscodeStatus = downloadObj.optString("preview_trans_status");
                String iconId = downloadObj.optString("icon_id");
                JSONObject fileInfo = record.getMetaInfo().optJSONObject("file_info");
                // The file_info object is created and attached first, then filled below; this
                // works because the meta info holds the same object reference.
                if (fileInfo == null) {
                    fileInfo = new JSONObject();
                    record.getMetaInfo().put("file_info", fileInfo);
                }
                // 实况照片标识
                int subFormatType = downloadObj.optInt("sub_format_type");
                // Sub-format types 1 to 4 mark a live photo; the raw type is stored as well,
                // defaulting to 0 when absent.
                if (subFormatType == 1 || subFormatType == 3 || subFormatType == 2 || subFormatType == 4) {
                    record.getMetaInfo().put("is_livp", true);
                }
                record.getMetaInfo().put("sub_format_type", subFormatType);
                // 实况照片转存开关
                boolean liveConvertSwitch = LiveConvertSwitch.isEnabled(record);
                record.getMetaInfo().put("live_convert_switch", liveConvertSwitch);

                JSONArray mediaExtraType = downloadObj.optJSONArray("media_extra_type");
                if (mediaExtraType != null) {
                    record.getMetaInfo().put("media_extra_type", mediaExtraType);
                }

                // livp子文件偏移
                long livpOffset = downloadObj.optLong("photo_offset");
                record.getMetaInfo().put("livp_offset", livpOffset);

                JSONObject fileStructJsonObj = downloadObj.optJSONObject("file_struct");
                if (fileStructJsonObj != null) {
                    record.getMetaInfo().put("file_struct", fileStructJsonObj);
                }

                String previewUrl = downloadObj.optString("preview_url");
                fileInfo.put("preview_way", previewWay);
                fileInfo.put("preview_trans_status", previewTranscodeStatus);
                fileInfo.put("icon_id", iconId);
                fileInfo.put("preview_url", previewUrl);

                if (videoMeta != null) {
                    JSONObject dolbyVision = videoMeta.optJSONObject("dolby_vision");
                    if (dolbyVision != null) {
                        record.getMetaInfo().put("dolby_vision", dolbyVision);
                    }
                }

                // On success the full response body and metadata are logged with the record.
                logger.logEventRecord(record, "dl_response", "data", responseString, "meta", meta);
            } else {
                // A non-zero business code is kept in errorCode and error so the finally block
                // reports it alongside the thrown exception.
                errorCode = code;
                error = jsonObj.optString("message");
                throw new ErrorCodeException(code, jsonObj.optString("message"));
            }
        } finally {
            // Runs on every exit, so the pre-download stat is reported exactly once per call, and
            // the response is closed even when parsing throws.
            long cost = SystemClock.uptimeMillis() - before;
            CloudDriveStats.PerformanceStats.reportDownloadPre(record, success ? 1 : 0, errorCode, error, cost);
            if (response != null) {
                response.close();
            }
        }
    }

    @Override
    public void updateDownloadInfo(FileDownloadRecord record) throws Exception {
        // A null record is logged and ignored instead of throwing.
        if (record == null) {
            logger.logEvent("updateDownloadInfo", "reason", "record_is_null");
            return;
        }

        logger.logEventRecord(record, "updateDownloadInfo", "fileName", record.getFileName());
        CloudDriveStats.PerformanceStats.reportDownloadBegin(record);
        // Cookie and referer are refreshed on every call, even when the URL turns out to be
        // reusable.
        record.setCookie(CloudDriveCookieModel.getInstance().getCookie(String.valueOf(CloudDriveCookieModel.getInstance().getServerTime()), true));
        record.setReferer(CloudDriveCookieModel.getReferer());

        long partSize = MemberModel.getInstance().getPartSize();
        // A member part size of -1 means none is set; any other value overrides the record's part
        // size, narrowed to int.
        if (partSize > -1 && partSize != record.getPartSize()) {
            record.setPartSize((int) partSize);
            logger.logEventRecord(record, "updateDownloadInfo_setPartSize", "partSize", partSize);
        }

        // Returns early without a network call when the link is not expired and URL, cookie and
        // referer are all non-empty.
        if (!isUrlExpired(record) && !TextUtils.isEmpty(record.getUrl())
                && !TextUtils.isEmpty(record.getCookie()) && !TextUtils.isEmpty(record.getReferer())) {
            return;
        }

        // A block count of 30 or more tags the record with the dl_pre test type before the URL is
        // fetched.
        if (DownloadSpeedMonitor.INSTANCE.getBlockCount() >= 30) {
            record.setTestType("dl_pre");
            logger.logEventRecord(record, "updateDownloadInfo_hotDownload");
        }

        // The URL is requested only when the download manager reports it cannot download the
        // record.
        if (!CloudDownloadManager.getInstance().canDownloadRecord(record)) {
            requestDownloadUrl(record);
        }
    }

    @Override
    public void onDownloadFailed(FileDownloadRecord record, int errors, String errorMessage) throws Exception {
        if (record == null) {
            return;
        }

        // The download-begin stat is reported again, so every retry after a failure is counted as
        // a new attempt.
        CloudDriveStats.PerformanceStats.reportDownloadBegin(record);
        record.setCookie(CloudDriveCookieModel.getInstance().getCookie(String.valueOf(CloudDriveCookieModel.getInstance().getServerTime()), true));
        record.setReferer(CloudDriveCookieModel.getReferer());

        if (!isUrlExpired(record) && !TextUtils.isEmpty(record.getUrl())
                && !TextUtils.isEmpty(record.getCookie()) && !TextUtils.isEmpty(record.getReferer())) {
            return;
        }

        if (DownloadSpeedMonitor.INSTANCE.getBlockCount() >= 30) {
            record.setTestType("dl_pre");
            logger.logEventRecord(record, "hotDownload");
        }

        if (!CloudDownloadManager.getInstance().canDownloadRecord(record)) {
            requestDownloadUrl(record);
        }
    }

    @Override
    public void forceUpdateDownloadInfo(FileDownloadRecord record, long errorCode) throws Exception {
        logger.logEventRecord(record, "forceToUpdateDownloadInfo", "reason", errorCode);
        // Unlike the other entry points there is no null check, so record must be non-null here.
        record.setCookie(CloudDriveCookieModel.getInstance().getCookie(String.valueOf(CloudDriveCookieModel.getInstance().getServerTime()), true));
        record.setReferer(CloudDriveCookieModel.getReferer());

        if (!CloudDownloadManager.getInstance().canDownloadRecord(record)) {
            requestDownloadUrl(record);
        }
    }

    @Override
    public void updateDownloadInfoList(List<FileDownloadRecord> list, String resolution) {
        logger.logEvent("updateDownloadInfoList", "resolution", resolution);
        HttpResponse response = null;
        int statusCode = 0;
        try {
            // The endpoint can be replaced by a remote parameter, with the built-in API path as
            // the default, and it is signed before use.
            String url = CDParamsService.getInstance().getParamValue("cloud_alvania_download_pre", CloudDriveHelper.getEnv().apiHost + "/1/clouddrive/file/download?uc_param_str=dtmtutpcsnnnvebipfdnprfr");
            url = UrlSigner.sign(url, false, false);
            JSONObject params = new JSONObject();
            JSONArray fids = new JSONArray();
            for (FileDownloadRecord record : list) {
                // getString throws for a record without a fid, which aborts the whole batch
                // through the outer catch.
                fids.put(record.getMetaInfo().getString("fid"));
            }
            params.put("fids", fids);

            JSONArray array = new JSONArray();
            // The request declares which extra server error code the client accepts.
            array.put("41060");
            params.put("support_error_code", array);

            if (!TextUtils.isEmpty(resolution)) {
                params.put("resolution", resolution);
            }
            HttpRequest.Builder httpRequest = Http.post(url, params.toString().getBytes());
            httpRequest.contentType("application/json");
            CloudDriveHelper.addAuthHeaders(httpRequest, String.valueOf(System.currentTimeMillis()));
            CloudDriveHelper.addSecretHeader(httpRequest);
            response = httpRequest.execute();
            final String responseString = CloudDriveHelper.readResponseBody(response);
            statusCode = response.statusCode();
            if (TextUtils.isEmpty(responseString)) {
                logger.logError("updateDownloadInfoList", statusCode, response.error().toString());
                return;
            }

            // A non-200 response with parseable error JSON is logged and ends the call; if it
            // cannot be parsed, execution falls through and the JSON parse below fails into the
            // outer catch.
            if (statusCode != HttpURLConnection.HTTP_OK) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    String errorMsg = jsonObject.optString("message");
                    logger.logError("updateDownloadInfoList", jsonObject.getInt("code"), errorMsg);
                    return;
                } catch (Exception e) {
                    // 继续往下解析，失败时由外层记录日志
                    Objects.toString(response.error());
                }
            }

            JSONObject jsonObj = new JSONObject(responseString);
            int code = jsonObj.getInt("code");
            if (code == 0) {
                JSONArray DownloadInfoArray = jsonObj.getJSONArray("data");
                // Entries are matched by fid against every record in the list, so duplicate
                // records for one file all receive the same status.
                for (int i = 0; i < DownloadInfoArray.length(); i++) {
                    JSONObject downloadInfo = DownloadInfoArray.getJSONObject(i);
                    if (downloadInfo == null) {
                        continue;
                    }
                    String videoTransStatus = downloadInfo.optString("video_trans_status");
                    logger.logEvent("updateDownloadInfoList_videoTransStatus", "videoTransStatus", videoTransStatus);
                    String fid = downloadInfo.getString("fid");
                    ArrayList<FileDownloadRecord> temp = new ArrayList<>();
                    for (FileDownloadRecord record : list) {
                        // Matching uses record.getFid(), while the request built its fid list from
                        // meta info.
                        if (TextUtils.equals(fid, record.getFid())) {
                            temp.add(record);
                        }
                    }

                    for (FileDownloadRecord record : temp) {
                        record.setVideoTransStatus(videoTransStatus);
                    }
                }
            } else {
                // A non-zero business code is only logged; no record is changed.
                logger.logError("updateDownloadInfoList", code, jsonObj.optString("message"));
            }

        } catch (Exception e) {
            logger.logErrorMsg("updateDownloadInfoList", e.toString());
        } finally {
            // The response is closed on every path, including the early returns above.
            if (response != null) {
                response.close();
            }
        }
    }
}
