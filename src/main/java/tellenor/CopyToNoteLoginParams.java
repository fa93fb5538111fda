package tellenor;

import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;

/**
 * Run when the user confirms the login asked for before saving copied text to the cloud note:
 * the save goes on as for a logged-in user.
 */
public class CopyToNoteLoginParams implements Runnable {

    private final String mText;
    private final String mUrl;
    private final String mScene;

    public CopyToNoteLoginParams(String text, String url, String scene) {
        mText = text;
        mUrl = url;
        mScene = scene;
    }

    @Override
    public void run() {
        MessageBus.getDefault().sendMessage(MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0,
                new CopyToNoteParams(mScene, mText, mUrl));
    }
}
