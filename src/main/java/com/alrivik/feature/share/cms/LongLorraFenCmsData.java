package com.alrivik.feature.share.cms;

import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * The configured look of the long-picture share header: its title, the link its QR code opens and
 * the local path of its logo. The tree names no remote resource for it, so nothing fills it until a
 * config arrives, and the callers fall back to their own defaults.
 */
public class LongLorraFenCmsData extends BaseCMSBizData {

    public String title;

    public String qrCodeLink;

    private String imagePath;

    /** The logo's local path; null when the config gives no logo. */
    public String getImagePath() {
        return imagePath;
    }

    public LongLorraFenCmsData setImagePath(String imagePath) {
        this.imagePath = imagePath;
        return this;
    }
}
