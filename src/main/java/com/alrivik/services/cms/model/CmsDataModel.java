package com.alrivik.services.cms.model;

import com.uc.sdk.cms.CMSService;

/**
 * Reads the data of CMS resources as it came, as JSON: the latest item of a resource, whose
 * "data" array holds its entries.
 */
public final class CmsDataModel {

    private static final CmsDataModel INSTANCE = new CmsDataModel();

    private CmsDataModel() {
    }

    public static CmsDataModel getInstance() {
        return INSTANCE;
    }

    /** The latest item of the resource as JSON, or null when there is none. */
    public String getData(String resCode) {
        if (resCode == null || resCode.isEmpty()) {
            return null;
        }
        return CMSService.getInstance().getDataConfigJson(resCode);
    }

    /** The same as getData: the config item of the resource as JSON, for display. */
    public String getConfigData(String resCode) {
        return getData(resCode);
    }
}
