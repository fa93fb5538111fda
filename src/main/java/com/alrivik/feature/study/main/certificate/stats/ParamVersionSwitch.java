package com.alrivik.feature.study.main.certificate.stats;

import com.uc.sdk.cms.CMSService;

/** Version switches of the certificate photo parameters. */
public final class ParamVersionSwitch {

    private ParamVersionSwitch() {
    }

    public static final class FeatureSwitch {

        /** CMS switch ("1" on) for the camera scheme of the filter parameters. */
        public static final String CMS_CAMERA_SCHEME = "cms_cert_filter_camera_scheme";

        private FeatureSwitch() {
        }

        public static boolean isOnCameraScheme() {
            return "1".equals(CMSService.getInstance().getParamConfig(CMS_CAMERA_SCHEME, "0"));
        }
    }
}
