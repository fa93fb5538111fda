package com.alrivik.feature.clouddrive.saveto.smart.price;

import android.text.TextUtils;

import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.reporter.impl.PlayResourcePatchHandler;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONException;
import org.json.JSONObject;

import cms.CmsConfig;

/**
 * The refined cloud prices: when switched on (CMS), the server hands out a refine id for the
 * account, valid for a while, and the price requests of that account carry it so the server can
 * quote the refined price.
 */
public class CloudPriceRefineManager {
    static final String CMS_ENABLE = "cloud_price_refine_enable";
    static final String PATH_REFINE = "/1/clouddrive/member/price_refine";
    /** How long a refine id is used when the server names no lifetime: 30 minutes. */
    private static final long DEFAULT_TTL = 30L * 60 * 1000;

    private static final CloudPriceRefineManager INSTANCE = new CloudPriceRefineManager();

    private volatile String refineId;
    private volatile String refineKps;
    private volatile long expireAt;
    private volatile boolean refining;

    public static CloudPriceRefineManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return CmsConfig.getBoolean(CMS_ENABLE, false);
    }

    /** Fetches a new refine id for the current account in the background (when switched on). */
    public void refine() {
        if (!isEnabled() || refining) {
            return;
        }
        final String kps = AccountManager.getInstance().getKpsWg();
        if (TextUtils.isEmpty(kps)) {
            return;
        }
        refining = true;
        ThreadManager.execute(() -> {
            try {
                JSONObject data = PlayResourcePatchHandler.post(CloudDriveHelper.getEnv().apiHost + PATH_REFINE,
                        new JSONObject());
                String id = data != null ? data.optString("refine_id", "") : "";
                if (!TextUtils.isEmpty(id)) {
                    long ttl = data.optLong("ttl_ms", DEFAULT_TTL);
                    refineId = id;
                    refineKps = kps;
                    expireAt = System.currentTimeMillis() + (ttl > 0 ? ttl : DEFAULT_TTL);
                }
            } finally {
                refining = false;
            }
        });
    }

    /**
     * Adds the refine id to a price request of the account (kps) made at cTime, when switched on
     * and an id of that account is still valid then.
     */
    public void fillRefineParams(String kps, long cTime, JSONObject body) {
        if (body == null || !isEnabled()) {
            return;
        }
        String id = refineId;
        if (TextUtils.isEmpty(id) || !TextUtils.equals(kps, refineKps) || cTime > expireAt) {
            return;
        }
        try {
            body.put("price_refine_id", id);
            body.put("price_refine_time", cTime);
        } catch (JSONException ignored) {
        }
    }
}
