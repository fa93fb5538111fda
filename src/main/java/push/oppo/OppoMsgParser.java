/*
 * Agoo notify-click listener for messages tagged "oppo"; it takes the message text from the
 * intent's oppo_payload string extra.
 */
package push.oppo;

import android.content.Intent;

import com.taobao.agoo.BaseNotifyClickActivity;
import com.uc.pushbase.PushLog;

public class OppoMsgParser implements BaseNotifyClickActivity.INotifyListener {
    @Override // com.taobao.agoo.BaseNotifyClickActivity.INotifyListener
    public String getMsgSource() {
        return "oppo";
    }

    @Override // com.taobao.agoo.BaseNotifyClickActivity.INotifyListener
    public String parseMsgFromIntent(Intent intent) {
        if (intent == null) {
            PushLog.logFailure("OppoMsgParseImpl", "parseMsgFromIntent null");
            return null;
        }
        // Any Throwable while reading the extra is logged and turned into null, the same result as
        // a null intent or a missing extra.
        try {
            return intent.getStringExtra("oppo_payload");
        } catch (Throwable th) {
            PushLog.e("OppoMsgParseImpl", "parseMsgFromIntent", th);
            return null;
        }
    }
}
