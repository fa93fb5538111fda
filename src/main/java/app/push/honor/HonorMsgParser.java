/*
 * Reads a push notification's payload from the click intent's "extras" string extra, and reports
 * "honor" as its message source.
 */
package app.push.honor;

import android.content.Intent;

import com.taobao.agoo.BaseNotifyClickActivity;
import com.uc.pushbase.PushLogger;

public class HonorMsgParser implements BaseNotifyClickActivity.INotifyListener {

    @Override
    public String getMsgSource() {
        return "honor";
    }

    @Override
    public String parseMsgFromIntent(Intent intent) {
        if (intent == null) {
            PushLogger.w("HonorParseImpl", "parseMsgFromIntent null");
            return null;
        }
        // A null intent, or any Throwable raised while reading the extra, is logged and turned
        // into null, so callers get null rather than an exception.
        try {
            return intent.getStringExtra("extras");
        } catch (Throwable th) {
            PushLogger.e("HonorParseImpl", "parseMsgFromIntent", th);
            return null;
        }
    }
}
