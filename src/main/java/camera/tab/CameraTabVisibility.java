/*
 * Decides whether a deeplink may open in the native camera. Requests with open_type "native" are
 * accepted at once. For any other request, the URL-decoded JSON extra's "url" is read for trytab,
 * subtab, entry and sp_scene, and isTabAllowed checks them. openCameraTab then lets
 * CameraDeeplinkHandler.matches give the final answer, while canOpenUrl parses a raw link and
 * returns only the verdict. The three shared tab maps are the only state, and every method first
 * offers the call to the ISurgeon hook.
 */
package camera.tab;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.deeplink.handler.CameraDeeplinkHandler;
import com.alrivik.feature.study.home.tab.CameraSubTabID;

import app.request.AdRequestParams;
import app.request.DeeplinkRouter;
import app.request.QkLinkHelper;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logging.Logger2;

import org.json.JSONObject;

import urlutil.StringCrypto;

public class CameraTabVisibility {
    private static transient ISurgeon $surgeonFlag;

    /**
     * isTabAllowed searches these maps in order: the registry's enabledTabs,
     * QuestionSearchTabs.topicTabs and PaperTabs.paperTabs. They are the same map objects, so
     * later changes to those maps also take effect here.
     */
    private final static List<HashMap<CameraSubTabID, Boolean>> tabMaps = new ArrayList<>(3);

    static {
        tabMaps.add(CameraTabRegistry.enabledTabs);
        tabMaps.add(QuestionSearchTabs.topicTabs);
        tabMaps.add(PaperTabs.paperTabs);
    }

    /**
     * Reads key from url's query parameters through StringCrypto.getUrlParam, then tries
     * json.optString, then def. Callers here pass a null json and a null def, so a missing
     * parameter yields null.
     */
    private static String getConfigValue(String url, JSONObject json, String key, String def) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (String) surgeon.surgeon$dispatch("3", new Object[]{url, json, key, def});
        }
        String value = StringCrypto.getUrlParam(url, key);
        if (value == null && json != null) {
            value = json.optString(key, def);
        }
        return value != null ? value : def;
    }

    /**
     * Returns true only when CameraDeeplinkHandler.matches accepts param, either straight away for
     * open_type "native" or after isTabAllowed passes. Any exception while decoding or parsing the
     * extra is logged and gives false.
     */
    public static boolean openCameraTab(AdRequestParams param) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Boolean) surgeon.surgeon$dispatch("1", new Object[]{param});
        }
        if (TextUtils.equals(param.getParam("open_type"), "native")) {
            return new CameraDeeplinkHandler().matches(param);
        }
        try {
            String url = null;
            // The extra is URL-decoded as UTF-8 and parsed as JSON. An absent extra leaves url
            // null, and a missing "url" key makes optString return an empty string; either way the
            // four lookups below then find nothing.
            if (!TextUtils.isEmpty(param.getExtra())) {
                String extra = URLDecoder.decode(param.getExtra(), "UTF-8");
                if (!TextUtils.isEmpty(extra)) {
                    JSONObject jsonObject = new JSONObject(extra);
                    url = jsonObject.optString("url");
                }
            }
            String trytab = getConfigValue(url, null, "trytab", null);
            String subtab = getConfigValue(url, null, "subtab", null);
            String entry = getConfigValue(url, null, "entry", null);
            String spScene = getConfigValue(url, null, "sp_scene", null);
            if (isTabAllowed(trytab, subtab, entry, spScene)) {
                return new CameraDeeplinkHandler().matches(param);
            }
        } catch (Exception e) {
            Logger2.log("", e);
        }
        return false;
    }

    /**
     * Scans every key and never reads the values. Without subTabId, tabId may equal the key's
     * unique id, its sub-tab or its tab. With subTabId, that id is compared with the unique id and
     * the sub-tab, but tabId is still compared with the tab, so a matching tab alone is enough. If
     * both ids are empty the result is false at once.
     */
    public static boolean matchesTab(@NonNull HashMap<CameraSubTabID, Boolean> map, @NonNull String tabId, @Nullable String subTabId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (Boolean) surgeon.surgeon$dispatch("7", new Object[]{map, tabId, subTabId});
        }
        if (TextUtils.isEmpty(subTabId) && TextUtils.isEmpty(tabId)) {
            return false;
        }
        for (Map.Entry<CameraSubTabID, Boolean> entry : map.entrySet()) {
            CameraSubTabID tabID = entry.getKey();
            if (TextUtils.isEmpty(subTabId)) {
                if (TextUtils.equals(tabID.getUniqueTabId(), tabId) || TextUtils.equals(tabID.getSubTab(), tabId) || TextUtils.equals(tabID.getTab(), tabId)) {
                    return true;
                }
            } else {
                if (TextUtils.equals(tabID.getUniqueTabId(), subTabId) || TextUtils.equals(tabID.getSubTab(), subTabId) || TextUtils.equals(tabID.getTab(), tabId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Applies four checks in order, each with its own hook id: tab match (6), blocked entry (8),
     * scene (9) and the config switch (10). The first check that fails returns false. The results
     * of hooks 8 and 9 are negated, so true from hook 8 means the entry is allowed and true from
     * hook 9 means there is no scene.
     */
    private static boolean isTabAllowed(String trytab, String subtab, String entry, String spScene) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (Boolean) surgeon.surgeon$dispatch("5", new Object[]{trytab, subtab, entry, spScene});
        }
        boolean result = false;
        ISurgeon matchSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(matchSurgeon, "6")) {
            result = (Boolean) matchSurgeon.surgeon$dispatch("6", new Object[]{trytab, subtab});
        } else {
            // Stops at the first map that matches; trytab and subtab may be null, and when both
            // are empty no map matches.
            for (HashMap<CameraSubTabID, Boolean> item : tabMaps) {
                if (matchesTab(item, trytab, subtab)) {
                    result = true;
                    break;
                }
            }
        }
        if (!result) {
            return false;
        }
        // These entries must not be opened with the native camera
        ISurgeon entrySurgeon = $surgeonFlag;
        boolean isBlockedEntry;
        if (InstrumentAPI.support(entrySurgeon, "8")) {
            isBlockedEntry = !((Boolean) entrySurgeon.surgeon$dispatch("8", new Object[]{entry}));
        } else {
            // This is an exact, case-sensitive comparison against the three entry names, so a null
            // or empty entry passes.
            isBlockedEntry = TextUtils.equals(entry, "yunbiji") || TextUtils.equals(entry, "learning_university") || TextUtils.equals(entry, "cuoti");
        }
        if (isBlockedEntry) {
            return false;
        }
        ISurgeon sceneSurgeon = $surgeonFlag;
        boolean hasScene;
        if (InstrumentAPI.support(sceneSurgeon, "9")) {
            hasScene = !((Boolean) sceneSurgeon.surgeon$dispatch("9", new Object[]{spScene}));
        } else {
            // Any non-empty sp_scene rejects the link.
            hasScene = !TextUtils.isEmpty(spScene);
        }
        if (hasScene) {
            return false;
        }
        ISurgeon configSurgeon = $surgeonFlag;
        boolean isEnabled;
        if (InstrumentAPI.support(configSurgeon, "10")) {
            isEnabled = (Boolean) configSurgeon.surgeon$dispatch("10", new Object[0]);
        } else {
            // "1" is both the default passed to getParamConfig and the only value accepted; any
            // other string, such as "0", turns native opening off.
            isEnabled = TextUtils.equals(CMSService.getInstance().getParamConfig("cms_cd_support_native_camera", "1"), "1");
        }
        if (!isEnabled) {
            return false;
        }
        return true;
    }

    /**
     * Parses url with QkLinkHelper and never invokes the handler. An empty url or an unparsable
     * request gives false, open_type "native" gives true, and anything else gets the isTabAllowed
     * verdict for the extra's target url. Parse exceptions are swallowed and give false.
     */
    public static boolean canOpenUrl(String url) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (Boolean) surgeon.surgeon$dispatch("2", new Object[]{url});
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        DeeplinkRouter.getInstance();
        AdRequestParams param = QkLinkHelper.INSTANCE.parseRequest(url);
        if (param == null) {
            return false;
        }
        if (TextUtils.equals(param.getParam("open_type"), "native")) {
            return true;
        }
        try {
            String targetUrl = null;
            if (!TextUtils.isEmpty(param.getExtra())) {
                String extra = URLDecoder.decode(param.getExtra(), "UTF-8");
                if (!TextUtils.isEmpty(extra)) {
                    JSONObject jsonObject = new JSONObject(extra);
                    targetUrl = jsonObject.optString("url");
                }
            }
            String trytab = getConfigValue(targetUrl, null, "trytab", null);
            String subtab = getConfigValue(targetUrl, null, "subtab", null);
            String entry = getConfigValue(targetUrl, null, "entry", null);
            String spScene = getConfigValue(targetUrl, null, "sp_scene", null);
           return isTabAllowed(trytab, subtab, entry, spScene);
        } catch (Exception ignored) {
        }
        return false;
    }
}
