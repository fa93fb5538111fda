package com.alrivik.feature.setting.model.sharesetting;

import androidx.annotation.Keep;

/**
 * CMS config of the share-settings entry: the entry's title and the page it opens.
 */
@Keep
public class ShareSettingCmsData {

    public String title;
    public String url;
}
