package tellenor;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.ucweb.common.util.msg.MessageDef;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import appcontext.AppContextHolder;
import logging.Logger2;
import messaging.MessageBus;

/**
 * Saves text copied from a web page to the cloud note once the current top web window is known:
 * the text goes into a file that is handed to the cloud note (MSG_SAVE_2_CLOUD_NOTE) with the scene
 * it was copied from as its "source". The page url is kept for the caller's record only; the cloud
 * note request names no field for it.
 */
public class CopyToNoteParams implements ValueCallback<Object> {

    private final String mScene;
    private final String mText;
    private final String mUrl;

    public CopyToNoteParams(String scene, String text, String url) {
        mScene = scene;
        mText = text;
        mUrl = url;
    }

    @Override
    public void onReceiveValue(Object window) {
        if (TextUtils.isEmpty(mText)) {
            return;
        }
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return;
        }
        try {
            File dir = new File(context.getCacheDir(), "copy_to_note");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return;
            }
            File file = new File(dir, "note_" + System.currentTimeMillis() + ".txt");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(mText.getBytes(StandardCharsets.UTF_8));
            }
            JSONObject message = new JSONObject();
            message.put("save_path", file.getAbsolutePath());
            message.put("source", mScene);
            MessageBus.getDefault().sendMessage(MessageDef.MSG_SAVE_2_CLOUD_NOTE, 0, 0, message);
        } catch (Exception e) {
            Logger2.logError("CopyToNoteParams", e);
        }
    }
}
