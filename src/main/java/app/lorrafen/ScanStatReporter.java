/*
 * Builds and sends two visual stat events for an image share, each carrying the alias as tool name
 * plus the tab and sub-tab that ActionTabMapper resolves from it. reportOpenApp does its work
 * inside ThreadManager.execute and initializes StatContext before its first event.
 * reportImageCapture builds its event on the calling thread and adds the image count, a success
 * flag and the ad flag. The two resolve helpers turn an alias into tab strings and give the empty
 * string when no tab maps. Each method defers to the dispatch call when $surgeonFlag supports its
 * index.
 */
package app.lorrafen;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.main.IntentHandler;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import app.camera.viewmodel.AdConfig;
import spm.ParamBuilder;
import stat.StatEvent;
import com.alrivik.business.stat.StatContext;
import sharepic.ActionTabMapper;

/**
 * Stat reporting for images opened from other apps:
 * - pic_open_app_success: the share was accepted
 * - image_cap: result of handling the images
 */
public class ScanStatReporter {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Set after the first StatContext.ensureInitialized call so later open-app reports skip it. It
     * is only read and written inside the executed task.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    static void reportOpenApp(Bundle extras, Intent intent) {
        ISurgeon __surgeon_dispatch;
        if (!InstrumentAPI.support(__surgeon_dispatch = $surgeonFlag, "1")) {
            // Extras are read inside the task, so the alias is whatever the bundle holds when the
            // task runs, not when reportOpenApp is called.
            ThreadManager.execute(() -> {
                if (!initialized.get()) {
                    StatContext.ensureInitialized();
                    initialized.getAndSet(true);
                }
                StatEvent event = StatEvent.create("scanpic_open_app", "pic_open_app_success", ParamBuilder.build("visual", "open_app", "firing", "success"), "visual");
                HashMap<String, String> properties = new HashMap<>();
                properties.put("entry", "scanpic_open_app");
                String alias = extras.getString("alias", "");
                properties.put("sub_tab", resolveSubTab(alias));
                properties.put("tab_type", resolveTab(alias));
                properties.put("tool_name", alias);
                properties.put("referrer", IntentHandler.getReferrer());
                StatAgent.recordEvent(event, properties);
            });
        } else {
            __surgeon_dispatch.surgeon$dispatch("1", new Object[]{extras, intent});
        }
    }

    /**
     * imageCount is passed through as given; ScanShareHandler supplies its dim_5 value. success is
     * "1" only for code 0, so the -3 selection failure and any other non-zero code log "0".
     */
    static void reportImageCapture(Bundle extras, Intent intent, String imageCount, CameraResult result) {
        ISurgeon __surgeon_dispatch;
        if (!InstrumentAPI.support(__surgeon_dispatch = $surgeonFlag, "2")) {
            StatEvent event = StatEvent.create("scanpic_open_app", "image_cap", ParamBuilder.build("visual", "open_app", "image_cap", "success"), "visual");
            HashMap<String, String> properties = new HashMap<>();
            properties.put("entry", "scanpic_open_app");
            String alias = extras.getString("alias", "");
            properties.put("sub_tab", resolveSubTab(alias));
            properties.put("tab_type", resolveTab(alias));
            properties.put("referrer", IntentHandler.getReferrer());
            properties.put("image_number", imageCount);
            properties.put("success", result.code == 0 ? "1" : "0");
            properties.put("tool_name", alias);
            // Reads AdConfig.enabled at the moment of logging.
            properties.put("ad_space", AdConfig.enabled ? "1" : "0");
            StatAgent.logEventWithExtras(event, properties);
            return;
        }
        __surgeon_dispatch.surgeon$dispatch("2", new Object[]{extras, intent, imageCount, result});
    }

    /**
     * Returns the empty string when ActionTabMapper finds no tab for the alias.
     */
    private static String resolveSubTab(String alias) {
        ISurgeon __surgeon_dispatch;
        if (InstrumentAPI.support(__surgeon_dispatch = $surgeonFlag, "3")) {
            return (String) __surgeon_dispatch.surgeon$dispatch("3", new Object[]{alias});
        } else {
            CameraSubTabID subTabId = ActionTabMapper.resolveTab(alias);
            return subTabId == null ? "" : subTabId.getSubTab();
        }
    }

    /**
     * Same lookup as resolveSubTab but returns the tab instead of the sub-tab. Because the mapper
     * is called once per helper, each event looks the alias up twice.
     */
    private static String resolveTab(String alias) {
        ISurgeon __surgeon_dispatch;
        if (InstrumentAPI.support(__surgeon_dispatch = $surgeonFlag, "4")) {
            return (String) __surgeon_dispatch.surgeon$dispatch("4", new Object[]{alias});
        } else {
            CameraSubTabID subTabId = ActionTabMapper.resolveTab(alias);
            return subTabId == null ? "" : subTabId.getTab();
        }
    }
}
