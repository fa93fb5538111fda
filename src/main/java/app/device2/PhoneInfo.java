package app.device2;

import android.telephony.TelephonyManager;

import com.uc.platform.privacy.api.asm.android_telephony_TelephonyManager;
import com.uc.util.base.assistant.CrashLogger;

import appcontext.AppContext;

public class PhoneInfo {
    private static String cachedSubscriberId = "";
    private static boolean subscriberIdLoaded = false;

    public static String getSubscriberId() {
        TelephonyManager telephonyManager;
        AppContext.checkInit();
        if (AppContext.getContext().checkSelfPermission("android.permission.READ_PHONE_STATE") == 0) {
            AppContext.checkInit();
            if (subscriberIdLoaded) {
                return cachedSubscriberId;
            }
            try {
                String subscriberId;
                if (AppContext.getContext() != null) {
                    try {
                        telephonyManager = (TelephonyManager) AppContext.getContext().getSystemService("phone");
                        if (telephonyManager != null) {
                            subscriberId = android_telephony_TelephonyManager.getSubscriberId(telephonyManager);
                        } else {
                            subscriberId = "";
                        }
                    } catch (Exception e) {
                        CrashLogger.log(e);
                        subscriberId = "";
                    }
                } else {
                    subscriberId = "";
                }
                cachedSubscriberId = subscriberId;
            } catch (Exception e2) {
                CrashLogger.log(e2);
            }
            if (cachedSubscriberId == null) {
                cachedSubscriberId = "";
            }
            subscriberIdLoaded = true;
            return cachedSubscriberId;
        }
        return "";
    }
}
