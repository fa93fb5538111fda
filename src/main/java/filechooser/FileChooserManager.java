package filechooser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import com.uc.webview.export.WebChromeClient;

import appcontext.AppContextHolder;

/**
 * Opens the system picker for a page's file input and hands the chosen files back to the page.
 * Only one chooser is pending at a time: a new request first answers the previous one with null.
 */
public final class FileChooserManager {
    public static final int REQUEST_CODE = 0x4643;

    private static final FileChooserManager INSTANCE = new FileChooserManager();

    private ValueCallback<Uri[]> pendingCallback;

    private FileChooserManager() {
    }

    public static FileChooserManager getInstance() {
        return INSTANCE;
    }

    public void showFileChooser(ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        if (pendingCallback != null) {
            pendingCallback.onReceiveValue(null);
        }
        pendingCallback = valueCallback;
        Activity activity = AppContextHolder.getTopActivity();
        Intent intent = fileChooserParams.createIntent();
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** The activity hands its result here; returns true when it was this chooser's request. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || pendingCallback == null) {
            return false;
        }
        ValueCallback<Uri[]> callback = pendingCallback;
        pendingCallback = null;
        callback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
        return true;
    }
}
