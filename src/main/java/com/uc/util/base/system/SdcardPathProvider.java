package com.uc.util.base.system;

import java.util.List;

/** The sdcard folders to look for files in: the mounted storages. */
public final class SdcardPathProvider {
    private static final SdcardPathProvider INSTANCE = new SdcardPathProvider();

    private SdcardPathProvider() {
    }

    public static SdcardPathProvider getInstance() {
        return INSTANCE;
    }

    public List<String> getSdcardPaths() {
        return StorageHelper.getInstance().getMountedPaths();
    }
}
