/*
 * Routes Compass statistics to the app's trackers through a lazily created single instance named
 * "b". The first commit sends a page event to WebCoreManager's stat tracker; it creates the
 * tracker config on first use and adds an intercept count for one event type. The second commit
 * looks up the named manifest's ut_stat section. When the page supplies a positive event_id and an
 * arg1 name, it merges that section with the page parameters and reports the result through
 * StatAgent.commitEvent.
 */
package com.alrivik.feature.compass.adapter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.compass.base.Log;
import com.uc.compass.export.module.IStatHandler;
import com.uc.compass.manifest.Manifest;
import com.uc.compass.manifest.ManifestManager;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.compass.CompassController;
import com.alrivik.webcore.StatConfigImpl;
import com.alrivik.webcore.WebCoreManager;

import intercept.report.InterceptStats;

import java.util.Objects;

import java.util.HashMap;
import java.util.Map;

public class StatHandlerImpl implements IStatHandler {

    private static final class InstanceHolder {
        private static final StatHandlerImpl INSTANCE = new StatHandlerImpl();

        static StatHandlerImpl getInstance() {
            return INSTANCE;
        }
    }

    public static StatHandlerImpl getInstance() {
        return InstanceHolder.getInstance();
    }

    @Override
    public String getName() {
        return "b";
    }

    @Override
    public void commit(String pageCode, String event, HashMap<String, String> params) {
        // Null params are dropped without any log.
        if (params == null) {
            return;
        }
        WebCoreManager manager = null;
        // A failure while getting WebCoreManager is logged, and the stat is then dropped just as
        // it is for a null manager.
        try {
            manager = WebCoreManager.getInstance();
        } catch (Exception e) {
            Log.e("b", "commit: ", e);
        }
        if (manager == null) {
            Log.e("b", "commit manager is null, drop stat=" + event);
            return;
        }

        // The first stat that arrives with no tracker installs a StatConfigImpl, which creates the
        // tracker lazily.
        if (manager.getStatTracker() == null) {
            manager.withStatConfig(new StatConfigImpl());
        }

        // Only u4/cmphit events that carry "n" get b_stage, which is the InterceptStats count for
        // that n. The value is written into the caller's map.
        if ("u4".equals(pageCode) && "cmphit".equals(event) && params.containsKey("n")) {
            params.put("b_stage", String.valueOf(InterceptStats.getCount(params.get("n"))));
        }

        manager.getStatTracker().commit(pageCode, event, params);
    }

    @Override
    public void commit(String manifestName, Map<String, String> pageParams) {
        Objects.toString(pageParams);
        if (TextUtils.isEmpty(manifestName)) {
            return;
        }
        CompassController.getInstance();
        // An unknown manifest name, or a manifest without ext, yields no utStat, so nothing is
        // reported.
        Manifest manifest = ManifestManager.getInstance().getManifest(manifestName);
        JSON ext;
        JSONObject manifestExt;
        if (manifest != null && (ext = manifest.ext) != null) {
            // The ext is copied through a JSON string round trip. Removing page_code and spm below
            // therefore changes only the copy, not the manifest's own ext.
            manifestExt = JSON.parseObject(ext.toJSONString());
        } else {
            manifestExt = null;
        }
        JSONObject utStat = manifestExt != null ? manifestExt.getJSONObject("ut_stat") : null;
        if (utStat != null) {
            utStat.toString();
            Object pageCode = utStat.get("page_code");
            Object spm = utStat.get("spm");
            // pageParams must be non-null once a ut_stat section exists, because get is called on
            // it here.
            String eventIdStr = pageParams.get("event_id");
            String eventName = pageParams.get("arg1");
            int eventId = 0;
            try {
                eventId = Integer.parseInt(eventIdStr);
            } catch (NumberFormatException e) {
                // A missing or non-numeric event_id leaves eventId at 0, so nothing is reported.
                eventId = 0;
            }
            // A missing or non-string page_code or spm is sent as an empty string.
            String safePageCode = pageCode instanceof String ? (String) pageCode : "";
            String safeSpm = spm instanceof String ? (String) spm : "";

            if (eventId > 0 && !TextUtils.isEmpty(eventName)) {
                // 合并 ut_stat 配置与页面参数
                pageParams.remove("event_id");
                pageParams.remove("arg1");
                utStat.remove("page_code");
                utStat.remove("spm");
                HashMap<String, String> fullPageParams = new HashMap<>();
                for (Map.Entry<String, Object> entry : utStat.entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    // Entries with an empty key or a null value are skipped, and every other value
                    // is converted with String.valueOf.
                    if (!TextUtils.isEmpty(key) && value != null) {
                        fullPageParams.put(key, String.valueOf(value));
                    }
                }
                // Page values are added last, so they override ut_stat values under the same key.
                // For example, ut_stat {a: 1} with page {a: "2", b: "x"} yields {a: "2", b: "x"}.
                fullPageParams.putAll(pageParams);
                fullPageParams.toString();
                StatAgent.commitEvent(safePageCode, eventId, eventName, "", "", safeSpm, fullPageParams);
            }
        }
    }
}
