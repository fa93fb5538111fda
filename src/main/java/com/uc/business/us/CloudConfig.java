package com.uc.business.us;

import com.uc.base.data.core.AccountSwitchAction;
import com.uc.base.data.service.DataService;

/** Config data the cloud pushed, kept on the device by key. */
public final class CloudConfig {
    static final String MODULE = "us_config";

    private CloudConfig() {
    }

    /** The stored data of key, or null. */
    public static byte[] getData(String key) {
        AccountSwitchAction data = DataService.getInstance().get(MODULE, key);
        return data != null ? data.getBytes() : null;
    }

    /** The stored config of key, or null; the same store as getData. */
    public static byte[] getConfigBytes(String key) {
        return getData(key);
    }

    public static boolean saveData(String key, byte[] data) {
        return DataService.getInstance().put(MODULE, key, data);
    }

    public static boolean removeData(String key) {
        return DataService.getInstance().delete(MODULE, key);
    }
}
