package debugtools;

import android.content.Intent;
import android.util.Log;

import messaging.MessageManager;

/**
 * Lets a debug intent (in development builds only) send a message through the message manager:
 * the intent carries the message id in the int extra {@link #EXTRA_MSG_ID} and, optionally,
 * the two int arguments and a String object. An intent without the id is ignored.
 */
public class DebugIntentHandler {

    public static final String EXTRA_MSG_ID = "debug_msg_id";
    public static final String EXTRA_ARG1 = "debug_msg_arg1";
    public static final String EXTRA_ARG2 = "debug_msg_arg2";
    public static final String EXTRA_OBJ = "debug_msg_obj";

    private final MessageManager messageManager;

    public DebugIntentHandler(MessageManager messageManager) {
        this.messageManager = messageManager;
    }

    public void handle(Intent intent) {
        if (intent == null || messageManager == null || !intent.hasExtra(EXTRA_MSG_ID)) {
            return;
        }
        int id = intent.getIntExtra(EXTRA_MSG_ID, 0);
        int arg1 = intent.getIntExtra(EXTRA_ARG1, 0);
        int arg2 = intent.getIntExtra(EXTRA_ARG2, 0);
        String obj = intent.getStringExtra(EXTRA_OBJ);
        Log.d("DebugIntentHandler", "message " + id + " from a debug intent");
        messageManager.sendMessage(id, arg1, arg2, obj);
    }
}
