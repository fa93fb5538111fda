/*
 * Keeps three persisted push switches in KeyValueStore in step with the remote CD parameters.
 * Registering in the constructor delivers later changes to onUcParamChange, and when the
 * parameters are already loaded the current values are copied at once. Each value becomes a
 * boolean that is false only for "0"; missing, empty or other values mean enabled. PushController
 * reads these flags, defaulting to true, when it initialises, registers and binds push.
 */
package com.alrivik.push;

import android.text.TextUtils;

import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.business.us.cd.ICDParamChangeListener;

import fv2.KeyValueStore;

public class PushCdParamListener implements ICDParamChangeListener {
    public PushCdParamListener() {
        CDParamsService.getInstance().registerListener("enable_push_init", this);
        CDParamsService.getInstance().registerListener("enable_push_bind", this);
        CDParamsService.getInstance().registerListener("enable_push_vendor", this);
        // Covers values that were loaded before this listener registered. Each read defaults to
        // "1", so an absent parameter stores true.
        if (CDParamsService.getInstance().isLoaded()) {
            boolean enabled = parseSwitchValue(CDParamsService.getInstance().getParamValue("enable_push_init", "1"));
            KeyValueStore.putBoolean("enable_push_init", enabled);

            boolean enableBind = !TextUtils.equals(CDParamsService.getInstance().getParamValue("enable_push_bind", "1"), "0");
            KeyValueStore.putBoolean("enable_push_bind", enableBind);

            boolean enableVendor = !TextUtils.equals(CDParamsService.getInstance().getParamValue("enable_push_vendor", "1"), "0");
            KeyValueStore.putBoolean("enable_push_vendor", enableVendor);
        }
    }

    /**
     * Null or empty gives true, "0" gives false, and "1", "2" or any other string gives true.
     */
    private boolean parseSwitchValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return true;
        }
        switch (value) {
            case "0":
                return false;
            case "1":
            case "2":
                return true;
            default:
                return true;
        }
    }

    @Override
    public void onUcParamChange(ICDParamChangeListener.ParamChangeType paramChangeType, String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        switch (key) {
            case "enable_push_init":
                boolean enabled = parseSwitchValue(value);
                KeyValueStore.putBoolean("enable_push_init", enabled);
                break;
            case "enable_push_bind":
                boolean enableBind = !TextUtils.equals(value, "0");

                KeyValueStore.putBoolean("enable_push_bind", enableBind);
                break;
            case "enable_push_vendor":
                boolean enableVendor = !"0".equals(value);

                KeyValueStore.putBoolean("enable_push_vendor", enableVendor);
                break;
        }

    }
}
