package com.alrivik.feature.study.main.license.edit;

/**
 * Prepares the pictures of one license scan for the edit window: each page's picture goes through
 * the license processing chain and the pages come together in one edit session
 * (LicensePhotoCommonPreProcessor).
 */
public interface LicensePhotoPreprocessor {

    /**
     * One page to prepare: the picture's URL and its local cache, the width ratio the correction
     * gives the card, and whether (and with what) the picture's orientation is detected.
     */
    class LicenseScanRequest {
        public String imageUrl;
        public String cachedPath;
        public float widthRatio;
        public boolean orientationDetectEnabled;
        public Object orientationParam;
    }
}
