package com.alrivik.business.promotion.doodle.model;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;

import java.util.List;

/**
 * The animated home-logo doodle the CMS resource "cms_anim_doodle" delivers now: its first item, or null when there is none.
 */
public final class AnimDoodleModel {

    static final String RES_CODE = "cms_anim_doodle";
    private static final AnimDoodleModel INSTANCE = new AnimDoodleModel();

    private AnimDoodleModel() {
    }

    public static AnimDoodleModel getInstance() {
        return INSTANCE;
    }

    public AnimDoodleData2 getDoodleData() {
        CMSData<AnimDoodleData2> data = CMSService.getInstance().getDataConfig(RES_CODE, AnimDoodleData2.class);
        List<AnimDoodleData2> list = data != null ? data.getBizDataList() : null;
        return list != null && !list.isEmpty() ? list.get(0) : null;
    }

    public AnimDoodleData2 getAnimDoodleData() {
        return getDoodleData();
    }
}
