package com.alrivik.services.cms.model;

/**
 * Where files of CMS resources go on the device: callers append a folder or file name to the
 * base path, which ends in a separator.
 */
public final class CmsUrlProvider {

    private static final CmsUrlProvider INSTANCE = new CmsUrlProvider();

    private CmsUrlProvider() {
    }

    public static CmsUrlProvider getInstance() {
        return INSTANCE;
    }

    /** The CMS file folder (created when missing), ending in a separator. */
    public String getBaseUrl() {
        return CmsDataStore.getInstance().getRootDir();
    }
}
