package member;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.listener.DataConfigListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the config of the membership banner (the member entry on the page header) as the CMS
 * delivers it: the latest item of its resource, as JSON. Until the CMS delivered one there is
 * none, and no banner is configured.
 */
public final class AppBarOffsetListener implements DataConfigListener<Object> {

    static final String CMS_RES_CODE = "member_banner_config";

    private static final AppBarOffsetListener INSTANCE = new AppBarOffsetListener();

    private volatile JSONObject config;
    private boolean registered;

    private AppBarOffsetListener() {
    }

    public static AppBarOffsetListener getInstance() {
        return INSTANCE;
    }

    /** Starts following the CMS resource; later calls change nothing. */
    public synchronized void registerCmsListener() {
        if (registered) {
            return;
        }
        registered = true;
        reload();
        CMSService.getInstance().addDataConfigListener(CMS_RES_CODE, true, this);
    }

    @Override
    public void onDataChanged(String resCode, CMSData<Object> data, boolean fromCache) {
        reload();
    }

    private void reload() {
        String json = CMSService.getInstance().getDataConfigJson(CMS_RES_CODE);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            config = new JSONObject(json);
        } catch (JSONException e) {
            // A config that is no JSON object keeps the previous one.
        }
    }

    /** The current banner config, or null before the CMS delivered one. */
    public JSONObject getConfig() {
        return config;
    }
}
