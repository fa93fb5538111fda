/*
 * Registers a call-state listener once READ_PHONE_STATE has been granted from the call-listening
 * item in AsrRecordDebugMenu. On rejection nothing happens.
 */
package com.alrivik.feature.setting.developer.customize;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.alrivik.services.permission.PermissionResultCallback;

import appcontext.AppContextHolder;

class PhoneStatePermissionCallback implements PermissionResultCallback {
    @Override
    public void onAllowed() {

        TelephonyManager telephonyManager = (TelephonyManager) AppContextHolder.getSystemService(Context.TELEPHONY_SERVICE);
        // Registers a new PhoneCallListener instance, separate from the one cached in
        // AsrRecordDebugMenu.sPhoneCallListener, so a later tap made with permission registers
        // that other instance as well.
        telephonyManager.listen(new AsrRecordDebugMenu.PhoneCallListener(),
                PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public void onRejected(String[] permissions) {

    }

    public PhoneStatePermissionCallback() {}
}
