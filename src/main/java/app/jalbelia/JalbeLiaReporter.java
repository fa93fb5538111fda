/*
 * Reports push message receipt, display and click to two analytics sinks, AnalyticsClient and
 * DataWingsClient, sending the same parameter map under different event names. init stores the
 * context and app name and should run before any report, since buildParams reads both. buildParams
 * combines message fields, the current hour, screen and lock state, orientation and the app name,
 * then merges the message's extra data.
 */
package app.jalbelia;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.PowerManager;

import com.uc.push.data.PushMsg;

import java.util.Calendar;
import java.util.HashMap;

import devicereport.AnalyticsClient;

public class JalbeLiaReporter {
    private static JalbeLiaReporter instance;
    private Context context;
    private String appName;

    public static JalbeLiaReporter getInstance() {
        if (instance == null) {
            instance = new JalbeLiaReporter();
        }
        return instance;
    }

    public void init(Context context, String appName) {
        this.context = context;
        this.appName = appName;
        // Without a context DataWings is never set up, so its events are dropped.
        if (context != null) {
            DataWingsClient.getInstance().init(context.getPackageName());
        }
    }

    public void reportReceive(PushMsg pushMsg) {
        HashMap<String, String> params = buildParams(pushMsg);
        AnalyticsClient.getInstance().onEvent(params, "recv_push");
        DataWingsClient.getInstance().sendEvent(params, "push_arrive");
    }

    public void reportShow(PushMsg pushMsg) {
        HashMap<String, String> params = buildParams(pushMsg);
        AnalyticsClient.getInstance().onEvent(params, "show_push");
        DataWingsClient.getInstance().sendEvent(params, "push_show");
    }

    public void reportClick(PushMsg pushMsg) {
        HashMap<String, String> params = buildParams(pushMsg);
        AnalyticsClient.getInstance().onEvent(params, "click_push");
        DataWingsClient.getInstance().sendEvent(params, "push_clk");
    }

    private HashMap<String, String> buildParams(PushMsg pushMsg) {
        HashMap<String, String> params = new HashMap<>();
        // The message id is stored under two keys, msgId and message_id, so both key names carry
        // the same value.
        params.put("msgId", pushMsg.msgId);
        params.put("message_id", pushMsg.msgId);
        params.put("bus", pushMsg.bus);
        params.put("push_channel", pushMsg.channel);
        params.put("cmd", pushMsg.cmd);
        params.put("url", pushMsg.openUrl);
        params.put("style", String.valueOf(pushMsg.style));

        Calendar calendar = Calendar.getInstance();
        // HOUR_OF_DAY gives 0 to 23 in the device's default time zone, for example 14 for 2 pm.
        params.put("hour", String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)));

        // Each device state has a default that is used when its lookup throws, for example when
        // init was not called and context is null: screen_on 0, screen_lock 0 and screen_port 1.
        boolean screenOn = false;
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            screenOn = pm.isInteractive();
        } catch (Exception ex) {
        }
        params.put("screen_on", screenOn ? "1" : "0");

        boolean locked = false;
        try {
            KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            // Below Android P the older inKeyguardRestrictedInputMode call is used; from P on,
            // isKeyguardLocked is used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                locked = km.inKeyguardRestrictedInputMode();
            } else {
                locked = km.isKeyguardLocked();
            }
        } catch (Exception ex) {
        }
        params.put("screen_lock", locked ? "1" : "0");
        boolean port = true;
        try {
            port = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        } catch (Exception ex) {
        }
        params.put("screen_port", port ? "1" : "0");

        params.put("app", appName);

        // Extra data is merged last, so an extra key such as hour replaces the value computed
        // above.
        if (pushMsg.extraData != null && pushMsg.extraData.size() > 0) {
            params.putAll(pushMsg.extraData);
        }
        return params;
    }
}
