package com.uc.business.us;

/** Reads the cloud-pushed data of a key (see {@link CloudConfig}). */
public final class UsDataReader {
    private UsDataReader() {
    }

    public static byte[] read(String key) {
        return CloudConfig.getData(key);
    }
}
