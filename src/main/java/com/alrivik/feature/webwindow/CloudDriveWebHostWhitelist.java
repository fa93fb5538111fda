/*
 * Decides whether a URL belongs to an allowed set of hosts and URL prefixes for web pages. A
 * lazily created singleton seeds a fixed default set in its constructor. The first getInstance
 * call also reads a semicolon-separated list from the CMS config and registers itself for later
 * changes, each of which replaces that remote list. isInWhiteList checks a URL against the remote
 * list when it has entries, and against the defaults only when it is empty, using matchesEntry and
 * matchesPrefix to compare.
 */
package com.alrivik.feature.webwindow;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.listener.ParamConfigListener;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class CloudDriveWebHostWhitelist implements ParamConfigListener {

    /**
     * Built-in entries, consulted only while whiteList is empty; the LinkedHashSet keeps them in
     * the order they are added.
     */
    private final HashSet<String> defaultWhiteList = new LinkedHashSet<>();
    /**
     * Entries from the CMS config, replaced as a whole on every parse of a non-empty config; a
     * config such as ";;" leaves it empty, so the defaults apply again.
     */
    private final HashSet<String> whiteList = new LinkedHashSet<>();
    /**
     * Guards the one-time config read and listener registration in getInstance; it is set before
     * the read, so later calls skip both.
     */
    private boolean whiteListLoaded = false;

    private static final class CloudDriveWhitelistHolder{
        /**
         * Created when the holder class is first used, which gives lazy creation without explicit
         * locking.
         */
        private static final CloudDriveWebHostWhitelist _INSTANCE = new CloudDriveWebHostWhitelist();

        static CloudDriveWebHostWhitelist get(){
            return _INSTANCE;
        }
    }

    private CloudDriveWebHostWhitelist() {
        defaultWhiteList.add("open-api.int.site63.example/api/valid/ut_scan");
        defaultWhiteList.add("qklink://www.site68.example");
        defaultWhiteList.add("cms-admin.site63.example");
        defaultWhiteList.add("tpl.site63.example");
        defaultWhiteList.add("ext:hotpatch_deployment");
        defaultWhiteList.add("feed.site02.example/feed/api");
        defaultWhiteList.add("site67.example");
        defaultWhiteList.add("local.site02.example");
        defaultWhiteList.add("pre-vt.site68.example");
        defaultWhiteList.add("vt.site68.example");
        defaultWhiteList.add("ucd:compass");
        defaultWhiteList.add("pan.site68.example");
        defaultWhiteList.add("pan-pre.site68.example");
        defaultWhiteList.add("pan.site70.example");
        defaultWhiteList.add("pan-pre.site70.example");
        defaultWhiteList.add("pan.site71.example");
        defaultWhiteList.add("pan-pre.site71.example");
        defaultWhiteList.add("cloud-drive-web-serverside.dev.site64.example");
        defaultWhiteList.add("devtool.site64.example");
        defaultWhiteList.add("su.site68.example");
        defaultWhiteList.add("b.site68.example");
        defaultWhiteList.add("ucd:cps");
        defaultWhiteList.add("www.site67.example");
        defaultWhiteList.add("devtool-oss.int.site63.example");
        defaultWhiteList.add("local.site68.example");
    }

    public static CloudDriveWebHostWhitelist  getInstance() {
        CloudDriveWebHostWhitelist instance = CloudDriveWhitelistHolder.get();
        if (!instance.whiteListLoaded) {
            instance.whiteListLoaded = true;
            // The null default makes parseWhiteList return early, leaving the defaults in charge
            // until a value arrives.
            String config = CMSService.getInstance().getParamConfig("clouddrive_webhost_whitelist", null);
            instance.parseWhiteList(config);
            // Registered after the first parse, so later CMS updates reach onParamChanged.
            CMSService.getInstance().addParamConfigListener("clouddrive_webhost_whitelist", instance);
        }
        return CloudDriveWhitelistHolder.get();
    }

    /**
     * 配置格式约定：多个资源位以分号分隔开，注意，整个配置项还需要做单独的字段合并(空字段不合并)
     * ({URL-1};{URL-2};{URL-3}……)
     */
    private void parseWhiteList(String config) {
        // A null or empty config keeps the current whiteList, whatever it holds.
        if (TextUtils.isEmpty(config)) {
            return;
        }
        String[] urls = config.split(";");
        Set<String> newWhiteList = new LinkedHashSet<>();
        for (String url : urls) {
            // Empty tokens are dropped: "a.example;;b.example;" yields only a.example and
            // b.example.
            if (!TextUtils.isEmpty(url)) {
                newWhiteList.add(url);
            }
        }
        // The new set is built separately first, then swapped in with clear and addAll.
        whiteList.clear();
        whiteList.addAll(newWhiteList);
    }

    public boolean isInWhiteList(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Remote and default entries are never mixed: any remote entry hides every default.
        if (whiteList.isEmpty()) {
            for (String v : defaultWhiteList) {
                if (matchesEntry(url, v)) {
                    return true;
                }
            }
            return false;
        }
        for (String v : whiteList) {
            if (matchesEntry(url, v)) {
                return true;
            }
        }
        return false;
    }

    private static boolean matchesEntry(String url, String entry) {
        if (matchesPrefix(url, entry)) {
            return true;
        }
        int schemeEnd = url.indexOf("://");
        // No "://", or an empty scheme before it, means there is no host to extract.
        if (schemeEnd <= 0) {
            return false;
        }
        for (int i = 0; i < schemeEnd; i++) {
            char c = url.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '+' && c != '-' && c != '.') {
                return false;
            }
        }
        String rest = url.substring(schemeEnd + 3);
        int authEnd = rest.length();
        // The authority ends at the first '/', '?', '#' or backslash, or at the end of the string.
        for (int i = 0; i < rest.length(); i++) {
            char c = rest.charAt(i);
            if (c == '/' || c == '?' || c == '#' || c == '\\') {
                authEnd = i;
                break;
            }
        }
        String host = rest.substring(0, authEnd);
        // Drops user info up to the last '@'; lastIndexOf gives -1 when there is none, so the host
        // is kept whole.
        host = host.substring(host.lastIndexOf('@') + 1);
        // Cuts the port off at the first ':'.
        int portStart = host.indexOf(':');
        if (portStart >= 0) {
            host = host.substring(0, portStart);
        }
        return matchesPrefix(host + rest.substring(authEnd), entry);
    }

    /**
     * Case-insensitive prefix test that also needs a boundary after the entry, so
     * "vt.site68.example" matches "vt.site68.example/a" and "VT.site68.example:443" but not
     * "vt.site68.example.other".
     */
    private static boolean matchesPrefix(String s, String entry) {
        if (!s.regionMatches(true, 0, entry, 0, entry.length())) {
            return false;
        }
        // An entry ending in '/' already supplies its own boundary.
        if (s.length() == entry.length() || entry.endsWith("/")) {
            return true;
        }
        char c = s.charAt(entry.length());
        return c == '/' || c == '?' || c == '#' || c == ':' || c == '\\';
    }

    @Override
    public void onParamChanged(String key, String value, boolean isMemKey) {
        // The key is not checked; the new value replaces the remote list, or is ignored when
        // empty.
        parseWhiteList(value);
    }
}
