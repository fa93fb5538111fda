package com.alrivik.feature.quarkai.model;

import androidx.annotation.Keep;

import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * Title of the AI home window from the CMS: its text and icon file name. imagePath is filled
 * locally with the icon's path in the downloaded image pack.
 */
@Keep
public class QuarkAiTitleConfigCmsData extends BaseCMSBizData {
    public String icon;
    public String title;
    public String imagePath;
}
