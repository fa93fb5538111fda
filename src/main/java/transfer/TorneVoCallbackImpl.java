package transfer;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.elmeza.group.MessageUtils;
import com.elmeza.group.model.MessageData;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Map;

/**
 * Tells the user how sending a link or text to the own devices went: the success toast, or the
 * error message the send reported.
 */
public class TorneVoCallbackImpl implements ValueCallback<MessageData> {

    @Override
    public void onReceiveValue(MessageData messageData) {
        if (messageData == null) {
            return;
        }
        Map<String, String> error = MessageUtils.buildErrorMap(messageData);
        ThreadManager.runOnUiThread(() -> {
            if (error == null) {
                ToastManager.getInstance().showToast(R.string.relay_send_success, 0);
            } else {
                String message = error.get("error_msg");
                if (!TextUtils.isEmpty(message)) {
                    ToastManager.getInstance().showToast(message, 0);
                }
            }
        });
    }
}
