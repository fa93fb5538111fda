package com.alrivik.business.promotion.doodle.model;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;

import java.util.List;

/**
 * The web doodle the CMS resource "cms_web_doodle" delivers now: its first item, or null when there is none.
 */
public final class FenleVioModel {

    static final String RES_CODE = "cms_web_doodle";
    private static final FenleVioModel INSTANCE = new FenleVioModel();

    private FenleVioModel() {
    }

    public static FenleVioModel getInstance() {
        return INSTANCE;
    }

    public FenleVioData getDoodleData() {
        CMSData<FenleVioData> data = CMSService.getInstance().getDataConfig(RES_CODE, FenleVioData.class);
        List<FenleVioData> list = data != null ? data.getBizDataList() : null;
        return list != null && !list.isEmpty() ? list.get(0) : null;
    }

    public FenleVioData getData() {
        return getDoodleData();
    }
}
