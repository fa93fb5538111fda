package com.alrivik.feature.study.edit.resolution.biz;

import androidx.annotation.Keep;

import com.uc.sdk.cms.data.BaseCMSBizData;

/** CMS config "camera_resolution_improve_config": whether resolution improve is offered. */
@Keep
public class ResolutionImproveConfigCmsData extends BaseCMSBizData {

    public boolean enable;
}
