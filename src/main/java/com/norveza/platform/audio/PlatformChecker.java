/*
 * Identifies the host platform by comparing the legacy user service's session id with "quark" or
 * "uc". Without that service, every check returns false. Each call looks the service up again, so
 * results follow the current session.
 */
package com.norveza.platform.audio;

import android.text.TextUtils;

import app.service.api.LegacyUserInfo;

import locator.ServiceLocator;

public class PlatformChecker {
    public static boolean isQuarkPlatform() {
        LegacyUserInfo userService = ServiceLocator.getService(LegacyUserInfo.class);
        if (userService != null) {
            return TextUtils.equals(userService.getSessionId(),
                    "quark");
        }
        return false;
    }

    public static boolean isUcPlatform() {
        LegacyUserInfo userService = ServiceLocator.getService(LegacyUserInfo.class);
        if (userService != null) {
            return TextUtils.equals(userService.getSessionId(),
                    "uc");
        }
        return false;
    }

    /**
     * Audio play is supported on either known platform.
     */
    public static boolean isSupportedPlatform() {
        return isQuarkPlatform() || isUcPlatform();
    }
}
