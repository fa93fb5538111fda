package com.alrivik.feature.account.phone;

import java.util.Map;

/**
 * Stand-in side of the carrier one-tap sign-in SDK: told how its init ended (whether it
 * succeeded, the step, and details for stats).
 */
public interface LoginSdkInitCallback {
    void onInitResult(boolean success, String action, Map<String, String> map);
}
