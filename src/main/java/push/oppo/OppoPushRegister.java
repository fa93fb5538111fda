/*
 * Registers the app with Heytap push and forwards the token it receives. register stores the
 * application context in a static field, adds OppoMsgParser as a click listener, and passes the
 * shared callback to HeytapPushManager. The callback later reads that field back through
 * getAppContext. Only onRegister acts; the other callbacks ignore their results.
 */
package push.oppo;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.taobao.accs.utl.UtilityImpl;
import com.taobao.agoo.BaseNotifyClickActivity;
import com.uc.pushbase.PushLog;

import app.analytics.AnalyticsClient;

import org.android.agoo.control.NotifManager;

public class OppoPushRegister {
    /**
     * Written by register and read by the callback, so register must run before any onRegister
     * arrives, or the token is dropped.
     */
    private static Context appContext;
    private static final ICallBackResultService callback = new ICallBackResultService() {
        @Override // com.heytap.msp.push.callback.ICallBackResultService
        public void onRegister(int i, String str, String str2, String str3) {
            Intent intent = new Intent();
            intent.setAction("uapp.oppo.register.action");
            // Code 0 with a non-empty registration id counts as success; anything else is logged
            // with both values.
            if (i == 0 && !TextUtils.isEmpty(str)) {
                if (OppoPushRegister.getAppContext() != null) {
                    // The broadcast carries only the action, not the token.
                    OppoPushRegister.getAppContext().sendBroadcast(intent);
                }
                Context appContext2 = OppoPushRegister.getAppContext();
                if (!TextUtils.isEmpty(str) && appContext2 != null) {
                    NotifManager notifManager = new NotifManager();
                    notifManager.init(appContext2.getApplicationContext());
                    // The token goes to agoo's NotifManager as OPPO_TOKEN and then to analytics
                    // with source oppo.
                    notifManager.reportThirdPushToken(str, "OPPO_TOKEN", false);
                    AnalyticsClient.getInstance().onPushToken(str, "oppo");
                    return;
                }
                return;
            }
            PushLog.logFailure("OppoPush", "onRegister code=" + i + ",registerID=" + str);
        }

        @Override // com.heytap.msp.push.callback.ICallBackResultService
        public void onUnRegister(int i, String str, String str2) {
        }

        @Override // com.heytap.msp.push.callback.ICallBackResultService
        public void onGetPushStatus(int i, int i2) {
        }

        @Override // com.heytap.msp.push.callback.ICallBackResultService
        public void onGetNotificationStatus(int i, int i2) {
        }

        @Override // com.heytap.msp.push.callback.ICallBackResultService
        public void onSetPushTime(int i, String str) {
        }

        @Override // com.heytap.msp.push.callback.ICallBackResultService
        public void onError(int i, String str, String str2, String str3) {
        }
    };

    static Context getAppContext() {
        return appContext;
    }

    public static boolean register(Context context, String str, String str2) {
        try {
            appContext = context.getApplicationContext();
            // Outside the main process nothing is registered and false is returned.
            if (!UtilityImpl.isMainProcess(appContext)) {
                return false;
            }
            if (HeytapPushManager.isSupportPush(appContext)) {
                BaseNotifyClickActivity.addNotifyListener(new OppoMsgParser());
                HeytapPushManager.register(appContext, str, str2, callback);
                // True means the register call was issued, not that a token arrived; the token
                // comes later through onRegister.
                return true;
            }
            return false;
        } catch (Throwable th) {
            PushLog.e("OppoPush", "register error", th);
            return false;
        }
    }
}
