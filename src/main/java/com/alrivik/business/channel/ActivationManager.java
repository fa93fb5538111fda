package com.alrivik.business.channel;

import android.content.Context;
import android.content.SharedPreferences;

import com.alrivik.util.AppContextProvider;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.model.bean.CMSDataItem;

import java.util.HashMap;
import java.util.Map;

/**
 * The state of the app's activation (the first request that tells the server about a new
 * install): whether it has happened, the step it reached, and the CMS resources it delivered
 * (resource code to data id), kept in the app's preferences. The resources themselves are read
 * from the CMS service.
 */
public final class ActivationManager {

    private static final String PREFS = "activation_state";
    private static final String KEY_ACTIVATED = "activated";
    private static final String KEY_STEP = "step_message";
    private static final String PREFIX_CMS = "cms.";
    private static final ActivationManager INSTANCE = new ActivationManager();

    /** Whether the activation has finished. */
    public volatile boolean activated;

    private ActivationManager() {
        SharedPreferences prefs = prefs();
        activated = prefs != null && prefs.getBoolean(KEY_ACTIVATED, false);
    }

    public static ActivationManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        Context context = AppContextProvider.getContext();
        return context != null ? context.getSharedPreferences(PREFS, Context.MODE_PRIVATE) : null;
    }

    /** The CMS resources the activation delivered: resource code to data id. */
    public Map<String, String> getCmsConfigMap() {
        Map<String, String> map = new HashMap<>();
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return map;
        }
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            if (e.getKey().startsWith(PREFIX_CMS) && e.getValue() != null) {
                map.put(e.getKey().substring(PREFIX_CMS.length()), String.valueOf(e.getValue()));
            }
        }
        return map;
    }

    public Map<String, String> getActivationCmsConfigs() {
        return getCmsConfigMap();
    }

    /**
     * The CMS data of the resource; never null (an empty one when the CMS has none). With
     * activationOnly, only a resource the activation delivered counts.
     */
    public <T> CMSData<T> getCmsData(String resCode, Class<T> type, boolean activationOnly) {
        CMSData<T> data = null;
        if (!activationOnly || getCmsConfigMap().containsKey(resCode)) {
            data = CMSService.getInstance().getDataConfig(resCode, type);
        }
        return data != null ? data : new CMSData<T>();
    }

    /** The raw CMS item of the resource, or null. */
    public CMSDataItem getCmsDataItem(String resCode, boolean activationOnly) {
        if (activationOnly && !getCmsConfigMap().containsKey(resCode)) {
            return null;
        }
        return CMSService.getInstance().getCMSDataItem(resCode);
    }

    /** The last step the activation reported, or "". */
    public String getStepMessage() {
        SharedPreferences prefs = prefs();
        String step = prefs != null ? prefs.getString(KEY_STEP, null) : null;
        return step != null ? step : "";
    }
}
