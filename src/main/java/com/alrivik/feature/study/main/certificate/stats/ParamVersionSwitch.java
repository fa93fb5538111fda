package com.alrivik.feature.study.main.certificate.stats;


/**
 * Version switches of the certificate photo parameters.
 * The values for which the tree names no remote key stay at their defaults.
 */
public final class ParamVersionSwitch {

    private ParamVersionSwitch() {
    }

    public static final class FeatureSwitch {


        private FeatureSwitch() {
        }

        public static boolean isOnCameraScheme() {
            return false;
        }
    }
}
