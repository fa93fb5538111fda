package com.alrivik.business.promotion.doodle.model;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;

import java.util.List;

/**
 * The still home-logo doodle the CMS resource "cms_home_doodle" delivers now: its first item, or null when there is none.
 */
public final class DoodleModel2 {

    static final String RES_CODE = "cms_home_doodle";
    private static final DoodleModel2 INSTANCE = new DoodleModel2();

    private DoodleModel2() {
    }

    public static DoodleModel2 getInstance() {
        return INSTANCE;
    }

    public DoodleData2 getDoodleData() {
        CMSData<DoodleData2> data = CMSService.getInstance().getDataConfig(RES_CODE, DoodleData2.class);
        List<DoodleData2> list = data != null ? data.getBizDataList() : null;
        return list != null && !list.isEmpty() ? list.get(0) : null;
    }
}
