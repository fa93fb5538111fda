/*
 * Watches the phone's call state and reports, through a CallStateCallback, when a call starts
 * ringing and when the line returns to idle. startListening first drops any earlier registration.
 * It then registers a TelephonyCallbackAdapter on the main executor for API 31 and later, or a
 * LegacyPhoneStateAdapter below that. Each adapter ignores repeats of its last state, maps RINGING
 * to onCallStarted and IDLE to onCallEnded, and passes over OFFHOOK. Errors during registration or
 * removal are logged, not thrown.
 */
package livechat.util;

import android.content.Context;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

/**
 * 电话状态管理类
 * 用于监听电话状态变化，兼容Android 12+ 版本 TelephonyCallback 和之前版本 PhoneStateListener
 */
public class TelephonyCallStateMonitor {
    private final Context context;
    /**
     * Holds the registration made on API 31 and later; startListening sets only one of these two
     * fields, and stopListening nulls it after removal.
     */
    private TelephonyCallbackAdapter telephonyCallback;
    private LegacyPhoneStateAdapter phoneStateListener;

    /** Told when a phone call starts ringing and when the phone goes back to idle. */
    public interface CallStateCallback {
        void onCallStarted();

        void onCallEnded();
    }

    public TelephonyCallStateMonitor(@NonNull Context context) {
        this.context = context;
    }

    @SuppressWarnings("deprecation")
    public void startListening(@NonNull CallStateCallback callback) {
        try {
            // Clears an earlier registration so that a second start does not leave the old
            // listener calling the old callback.
            stopListening();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // Android 12 (SDK 31+): 使用 TelephonyCallback
                    telephonyCallback = new TelephonyCallbackAdapter(callback);
                    tm.registerTelephonyCallback(context.getMainExecutor(), telephonyCallback);
                } else {
                    // Android 12 以下: 使用 PhoneStateListener（已弃用但继续支持）
                    phoneStateListener = new LegacyPhoneStateAdapter(callback);
                    tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                }
            }
        } catch (Exception e) {
            Log.e("TelephonyCallState", "registerPhoneStateReceiver", e);
        }
    }

    @SuppressWarnings("deprecation")
    public void stopListening() {
        // Nothing is registered, so the system service lookup is skipped.
        if (telephonyCallback == null && phoneStateListener == null) {
            return;
        }

        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // Android 12+ 使用 TelephonyCallback 取消注册
                    if (telephonyCallback != null) {
                        tm.unregisterTelephonyCallback(telephonyCallback);
                        telephonyCallback = null;
                        // Returning here skips the legacy branch, which on API 31 and later runs
                        // only when no TelephonyCallback is held.
                        return;
                    }
                }
                // 使用 PhoneStateListener 取消注册
                if (phoneStateListener != null) {
                    tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                    phoneStateListener = null;
                }
            }
        } catch (Exception e) {
            Log.e("TelephonyCallState", "unregisterPhoneStateReceiver", e);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.S)
    public static class TelephonyCallbackAdapter extends TelephonyCallback implements TelephonyCallback.CallStateListener {
        private final CallStateCallback callback;
        /**
         * Starts at 0, the value of CALL_STATE_IDLE, so an initial IDLE report is ignored. For
         * example, states 0, 1, 2, 0 fire nothing, onCallStarted, nothing, then onCallEnded.
         */
        private int lastState;

        public TelephonyCallbackAdapter(@NonNull CallStateCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onCallStateChanged(int state) {
            if (lastState == state) {
                return;
            }
            lastState = state;
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    callback.onCallStarted();
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    callback.onCallEnded();
                    break;
                // OFFHOOK only updates lastState, so an outgoing call going IDLE to OFFHOOK to
                // IDLE yields onCallEnded without onCallStarted.
                default:
                    break;
            }
        }
    }

    public static class LegacyPhoneStateAdapter extends PhoneStateListener {
        private final CallStateCallback callback;
        /**
         * Same filtering as the API 31 adapter: starting at 0 drops an initial IDLE report, and
         * the phone number argument is unused.
         */
        private int lastState;

        public LegacyPhoneStateAdapter(@NonNull CallStateCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            super.onCallStateChanged(state, phoneNumber);
            if (lastState == state) {
                return;
            }
            lastState = state;
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    callback.onCallStarted();
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    callback.onCallEnded();
                    break;
                default:
                    break;
            }
        }
    }
}
