package member;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.listener.DataConfigListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the config of the membership dialogs (the offers shown to non-members) as the CMS
 * delivers it: the latest item of its resource, as JSON. Until the CMS delivered one there is
 * none, and no dialog is configured.
 */
public final class MemberDialogManager implements DataConfigListener<Object> {

    static final String CMS_RES_CODE = "member_dialog_config";

    private static final MemberDialogManager INSTANCE = new MemberDialogManager();

    private volatile JSONObject config;
    private boolean registered;

    private MemberDialogManager() {
    }

    public static MemberDialogManager getInstance() {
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

    /** The current dialog config, or null before the CMS delivered one. */
    public JSONObject getConfig() {
        return config;
    }
}
