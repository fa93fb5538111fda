/*
 * Builds the encrypted session cookies and the Referer header that cloud-drive requests carry, and
 * decides which image-load hosts receive them. One process-wide instance keeps a server clock.
 * updateServerTime fetches the server's time once on a background thread, and getServerTime adds
 * the time elapsed since that fetch. Until the fetch succeeds, or when remote config turns the
 * clock off, it falls back to the local time provider. getCookie and getKuusCookie join the
 * logged-in account's uid with that time, encrypt the result and Base64-encode it.
 * addCookieHeaders matches a URL's host against a whitelist from remote config, which
 * onUsItemChange replaces on updates, or against a built-in host list, and adds the headers only
 * on a match.
 */
package com.alrivik.feature.clouddrive;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.bumptech.glide.load.model.LazyHeaders;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.business.us.CloudConfig;
import com.uc.encrypt.EncryptHelper;
import com.uc.encrypt.EncryptMethod;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import usconfig.UsItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import uslistener.UsItemListener;

import cms.CmsConfig;
import account.AccountInfo;
import whitelist.WhiteListItem;
import whitelist.WhiteListResponse;
import timeprovider.ServerTimeProvider;
import usreader.UsDataReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网盘请求 cookie 辅助类
 */
public class CloudDriveCookieModel implements UsItemListener {

    /**
     * Built-in host regex, compiled on first need in addCookieHeaders and then reused; if
     * compilation fails it stays null and the built-in list grants no host.
     */
    private Pattern defaultPattern;
    /**
     * Alternation regex of whitelist hosts from remote config; replaced only when a new list
     * parses and compiles, otherwise the previous pattern stays.
     */
    private Pattern whitelistPattern;
    /**
     * Set before the first read of the stored whitelist, so that read happens at most once even
     * when no data is stored.
     */
    private boolean whitelistLoaded = false;
    // 服务器时间
    private volatile long serverTime = 0;
    /**
     * SystemClock.elapsedRealtime() in milliseconds at the moment serverTime was set; elapsed real
     * time keeps counting through sleep and does not move with wall-clock changes.
     */
    private long serverTimeElapsed = 0;

    /**
     * Serializes the background fetches so that several updateServerTime calls lead to one
     * successful fetch.
     */
    private final Object lock = new Object();

    /**
     * Holder idiom: the instance is created when this holder class is first loaded, on the first
     * getInstance or get call.
     */
    static class SingletonHolder {
        private static CloudDriveCookieModel INSTANCE = new CloudDriveCookieModel();
        static CloudDriveCookieModel get() {
            return INSTANCE;
        }
    }

    public static CloudDriveCookieModel getInstance() {
        return CloudDriveCookieModel.SingletonHolder.get();
    }

    // referer 从云控配置读取，未下发时使用默认值
    public static String getReferer() {
        return CmsConfig.getString("cloud_alvania_referer", "http://pan.drive-app.example/");
    }

    /**
     * Blocking GET, so it is called only from the background task in updateServerTime. Returns the
     * server time in seconds, or 0 for an empty body, missing metadata, a non-positive value or
     * malformed JSON; callers read 0 as "not known".
     */
    private long fetchServerTime() {
        String tag = CloudDriveConfig.TAG;
        String url = CloudDriveHelper.signUrl(CloudDriveHelper.getEnv().apiHost
                + "/1/clouddrive/time?uc_param_str=dtmtutpcsnnnvebipfdnprfr");
        HttpRequest.Builder request = Http.get(url);
        request.contentType("application/json");
        CloudDriveHelper.addAuthHeaders(request, String.valueOf(System.currentTimeMillis()));
        HttpResponse response = request.execute();
        String result = CloudDriveHelper.readResponseBody(response);
        try {
            if (!TextUtils.isEmpty(result)) {
                JSONObject jo = new JSONObject(result);
                JSONObject mo = jo.optJSONObject("metadata");
                if (mo != null) {
                    // server_cur_time is in milliseconds, and integer division drops the fraction,
                    // e.g. 5000123 gives 5000.
                    long timeStamp = mo.optLong("server_cur_time") / 1000;
                    if (timeStamp > 0 ) {
                        return timeStamp;
                    }
                }
            }
        } catch (JSONException ignore) {}

        return 0;
    }

    /**
     * Turns a whitelist payload into one alternation regex, e.g. hosts "a.b" and "*.c.d" become
     * "a\.b|(.*\.)?c\.d". If the payload does not parse, has no item list or yields an invalid
     * regex, whitelistPattern is left as it was.
     */
    private void parseWhitelist(byte[] wlData) {
        WhiteListResponse whiteListResponse = new WhiteListResponse();
        if (!whiteListResponse.parseFrom(wlData)) {
            return;
        }
        ArrayList<WhiteListItem> items = whiteListResponse.getItems();
        if (items == null) {
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        int count = items.size();
        for (int i=0; i<count; i++) {
            String item = items.get(i).getHost();
            if (!TextUtils.isEmpty(item)) {
                String target = toRegex(item);
                stringBuilder.append(target);
                if (i < count - 1) {
                    stringBuilder.append("|");
                }
            }
        }
        try {
            whitelistPattern = Pattern.compile(stringBuilder.toString());
        } catch (PatternSyntaxException ignore) {}
    }

    /**
     * Converts a host wildcard into a regex that must match the whole host. "*" matches anything.
     * A leading "*." becomes an optional subdomain prefix, so "*.a.b" gives "(.*\.)?a\.b", which
     * matches both "a.b" and "x.a.b". In all other cases dots are escaped so they match only a
     * literal dot.
     */
    private static String toRegex(String pattern) {
        if (pattern.equals("*")) {
            return ".*";
        }
        // The length check needs at least one character after "*.", so "*." alone falls through to
        // the plain-escape branch.
        if (pattern.length() > 2 && pattern.charAt(0) == '*' && pattern.charAt(1) == '.') {
            pattern = pattern.substring(2);
            pattern = pattern.replace(".", "\\.");
            pattern = "(.*\\.)?" + pattern;
        } else {
            pattern = pattern.replace(".", "\\.");
        }
        return pattern;
    }

    /**
     * Returns Cookie and Referer values built from the singleton's server time; the url argument
     * plays no part in choosing them, unlike addCookieHeaders, which filters by host.
     */
    public HashMap<String, String> getHeaders(String url) {
        HashMap<String, String> headers = new HashMap<>();
        CloudDriveCookieModel model = CloudDriveCookieModel.SingletonHolder.get();
        String cookie = model.getCookie(String.valueOf(model.getServerTime()), false);
        headers.put("Cookie", cookie);
        headers.put("Referer", CloudDriveCookieModel.getReferer());
        return headers;
    }

    /**
     * Returns the current time in seconds. With a cached server time, e.g. serverTime 1000 fetched
     * 5500 ms ago, it returns 1000 + 5500/1000 = 1005. Without one it starts an asynchronous fetch
     * and returns local provider seconds, so early cookies carry local time.
     */
    public long getServerTime() {
        // Remote switch, on by default; when it is off, no server fetch is ever triggered from
        // here.
        if (!CmsConfig.getBoolean("cloud_alvania_cookie_use_server_time", true)) {
            return ServerTimeProvider.getCurrentSeconds();
        }
        if (serverTime != 0) {
            long realTime = SystemClock.elapsedRealtime() - serverTimeElapsed;
            return serverTime + realTime / 1000;
        }
        updateServerTime();
        return ServerTimeProvider.getCurrentSeconds();
    }

    /**
     * The timeSeconds argument is used only when the server-time switch is off; otherwise
     * getServerTime replaces it. Returns "" when logged out, when no account info is available or
     * when encryption yields nothing.
     */
    public String getCookie(String timeSeconds, boolean updateMemberInfo) {
        if (CmsConfig.getBoolean("cloud_alvania_cookie_use_server_time", true)) {
            timeSeconds = String.valueOf(getServerTime());
        }

        if (!AccountManager.getInstance().isLogin()) {
            return "";
        }

        AccountInfo ai = AccountManager.getInstance().getAccountInfo();
        // Falls back to the locally stored account info when the in-memory one is absent.
        if (ai == null) {
            ai = AccountManager.getInstance().getLocalAccountInfo();
        }
        if (ai == null) {
            return "";
        }

        // Done only on request; the member type below is read as soon as the refresh call returns.
        if (updateMemberInfo) {
            MemberModel.getInstance().refreshMemberInfo();
        }
        String currentMemberType = MemberModel.getInstance().getMemberType();
        // 会员类型未知时 cdmt 字段传空值
        if ("UNKNOWN".equals(currentMemberType)) {
            currentMemberType = "";
        }
        String uuid = ai.getUid();
        // Fields are joined like a query string without URL-encoding, e.g.
        // "ucid=42&time=1005&cdmt=" when the member type is unknown.
        String rawCookie = "ucid=" + uuid + "&time=" + timeSeconds + "&cdmt=" + currentMemberType;
        byte[] encrypt = EncryptHelper.encryptByExternalKey(rawCookie.getBytes(), EncryptMethod.SECURE_AES128);
        if (encrypt != null && encrypt.length != 0) {
            // NO_WRAP keeps the value on one header line.
            return "__uus=" + Base64.encodeToString(encrypt, Base64.NO_WRAP) + ";";
        }
        ULog.e("CloudDriveCookieModel", "getCookie failed: encrypt result is empty");
        return "";
    }

    /**
     * Like getCookie, but it adds the account's service ticket and always uses getServerTime
     * shifted by second; e.g. server time 1000 with second 60 gives time=1060. Returns "" when
     * logged out, without account info, or when encryption yields nothing.
     */
    public String getKuusCookie(int second) {
        if (!AccountManager.getInstance().isLogin()) {
            return "";
        }

        AccountInfo ai = AccountManager.getInstance().getAccountInfo();
        if (ai == null) {
            ai = AccountManager.getInstance().getLocalAccountInfo();
        }
        if (ai == null) return "";
        String uuid = ai.getUid();
        String st = AccountManager.getInstance().getServiceTicket();
        long time = getServerTime();
        String rawCookie = "ucid=" + uuid + "&st=" + st + "&time=" + String.valueOf(time + second);
        byte[] encrypt = EncryptHelper.encryptByExternalKey(rawCookie.getBytes(), EncryptMethod.SECURE_AES128);
        if (encrypt == null || encrypt.length == 0) {
            ULog.e("CloudDriveCookieModel", "getKuus failed: encrypt result is empty");
            return "";
        }
        return "__kuus=" + Base64.encodeToString(encrypt, Base64.NO_WRAP) + ";";
    }

    /**
     * Adds Cookie and Referer to an image-load request only when the URL's host fully matches the
     * remote whitelist or, failing that, the built-in list; otherwise the builder is left
     * untouched. An empty host never matches.
     */
    public void addCookieHeaders(String url, LazyHeaders.Builder builder) {
        if (!whitelistLoaded) {
            // The flag is set before reading, so a missing or bad stored whitelist is not read
            // again on every call; later lists arrive through onUsItemChange.
            whitelistLoaded = true;
            byte[] wlData = CloudConfig.getData("cloud_alvania_cookie_whitelist");
            if (wlData != null) {
                parseWhitelist(wlData);
            }
        }
        String host = URLUtil.getHost(url);
        boolean allowCookie = false;
        if (whitelistPattern != null) {
            if (!TextUtils.isEmpty(host) && whitelistPattern.matcher(host).matches()) {
                allowCookie = true;
            }
        }
        if (!allowCookie) {
            // Built once from the fixed list with the same wildcard rules as the whitelist, then
            // reused.
            if (defaultPattern == null) {
                StringBuilder sb = new StringBuilder();
                ArrayList<String> hosts = new ArrayList<>();
                hosts.add("*.storage.example");
                hosts.add("*.drive-app.example");
                hosts.add("*.cdn.browser-app.example");
                hosts.add("drive-m.drive-app.example");
                hosts.add("drive-gray.drive-app.example");
                hosts.add("drive-pc.drive-app.example");
                hosts.add("pay-api.browser-app.example");
                hosts.add("wp.browser-app.example");
                hosts.add("cd-file-test-3.browser-app.example");
                hosts.add("dl-b1.cdtest.browser-app.example");
                hosts.add("*.drive.drive-app.example");
                hosts.add("clouddrive.daily.ude.corp-net.example");
                hosts.add("pre-drive.drive-app.example");
                hosts.add("pre-drive-qa.drive-app.example");
                hosts.add("clouddrive-sit.daily.ude.corp-net.example");
                for(int i=0; i<hosts.size(); i++) {
                    String target = toRegex(hosts.get(i));
                    sb.append(target);
                    if (i < hosts.size() - 1) {
                        sb.append("|");
                    }
                }
                try {
                    defaultPattern = Pattern.compile(sb.toString());
                } catch (PatternSyntaxException ignore) {}
            }
            if (defaultPattern != null) {
                if (!TextUtils.isEmpty(host) && defaultPattern.matcher(host).matches()) {
                    allowCookie = true;
                }
            }
        }
        if (!allowCookie) {
            return;
        }
        // getCookie may return "", and that empty value is still added as the Cookie header.
        String cookie = getCookie(String.valueOf(getServerTime()), false);
        builder.addHeader("Cookie", cookie);
        builder.addHeader("Referer", CloudDriveCookieModel.getReferer());
    }

    /**
     * Avoids repeat fetches. The check here skips scheduling when a time is already known, and the
     * second check under the lock stops queued tasks from fetching again once one has succeeded. A
     * failed fetch leaves serverTime at 0, so the next getServerTime call schedules another
     * attempt.
     */
    public void updateServerTime() {
        if (serverTime > 0) {
            ULog.i("CloudDriveCookieModel", "cloudDriveServerTime is valid, no need to updateCloudDriveServerTime");
            return;
        }

        ThreadManager.execute(() -> {
            synchronized (lock) {
                if (serverTime > 0) {
                    ULog.i("CloudDriveCookieModel", "cloudDriveServerTime is valid, no need to updateCloudDriveServerTime");
                } else {
                    long timeStamp = fetchServerTime();
                    if (timeStamp > 0) {
                        // Recorded before serverTime so getServerTime can add the time
                        // passed since.
                        serverTimeElapsed = SystemClock.elapsedRealtime();
                        serverTime = timeStamp;
                    }
                    // Logged after each attempt made without a known time; it shows 0 when the
                    // fetch failed.
                    ULog.i("CloudDriveCookieModel", "updateCloudDriveServerTime async, "
                            + " cloudDriveServerTime: " + serverTime +
                            ", and now system time seconds: " + ServerTimeProvider.getCurrentSeconds());
                }
            }
        });
    }

    /**
     * Acts only on the whitelist key. A data id of "00000000" deletes the stored copy on a
     * background thread and leaves the in-memory pattern unchanged. For any other id the new bytes
     * are parsed at once and, when the persist type is 1, are also saved in the background so that
     * a later stored read finds them.
     */
    @Override
    public void onUsItemChange(String key, UsItem usItem) {
        if (usItem == null) {
            return;
        }
        if (!"cloud_alvania_cookie_whitelist".equals(key)) {
            return;
        }
        if ("00000000".equals(usItem.getDataId())) {
            ThreadManager.post(ThreadManager.THREAD_BACKGROUND, new Runnable() {
                @Override
                public void run() {
                    CloudConfig.removeData(key);
                }
            });
            return;
        }
        byte[] wlData = UsDataReader.readBytes(usItem);
        if (wlData != null) {
            if (usItem.getPersistType() == 1) {
                ThreadManager.post(ThreadManager.THREAD_BACKGROUND, new Runnable() {
                    @Override
                    public void run() {
                        CloudConfig.saveData(key, wlData);
                    }
                });
            }
            parseWhitelist(wlData);
        }
    }
}
