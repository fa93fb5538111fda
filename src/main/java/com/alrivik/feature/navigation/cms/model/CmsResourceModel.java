package com.alrivik.feature.navigation.cms.model;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;

/**
 * Reads a CMS resource's data for the pages: the latest cached item of the resource as JSON.
 */
public class CmsResourceModel {

    private static final CmsResourceModel INSTANCE = new CmsResourceModel();

    public static CmsResourceModel getInstance() {
        return INSTANCE;
    }

    /** The resource's latest item as a JSON object text; null when the resource has none. */
    public String getResourceData(String resourceId) {
        if (TextUtils.isEmpty(resourceId)) {
            return null;
        }
        return CMSService.getInstance().getDataConfigJson(resourceId);
    }
}
