package com.alrivik.services.cms.model;

import android.content.Context;

import com.uc.sdk.cms.CMSService;

import java.io.File;

import appcontext.AppContextHolder;

/**
 * Where CMS data lives on the device: the folder for files that CMS items download (with a
 * trailing separator, so callers append a file name), and the stored data of a resource.
 */
public final class CmsDataStore {

    private static final String DIR_NAME = "cms";
    private static final CmsDataStore INSTANCE = new CmsDataStore();

    private CmsDataStore() {
    }

    public static CmsDataStore getInstance() {
        return INSTANCE;
    }

    /** The CMS file folder, created when missing, ending in a separator. */
    public String getRootDir() {
        Context context = AppContextHolder.getContext();
        File dir = new File(context.getFilesDir(), DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    public String getRootPath() {
        return getRootDir();
    }

    /** The stored data of that CMS resource as it came (JSON), or null. */
    public String getData(String resCode) {
        return CMSService.getInstance().getOriginCMSDataJson(resCode);
    }
}
