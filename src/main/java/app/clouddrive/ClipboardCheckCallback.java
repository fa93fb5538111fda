package app.clouddrive;

import android.webkit.ValueCallback;

import logging.Logger2;

/**
 * The last step of the clipboard chain: receives whether the cloud drive took the clipboard text
 * (a share link, a batch of links or a magnet/thunder link it opened a dialog for). Nothing else
 * is tried after it, so it only records the outcome.
 */
public final class ClipboardCheckCallback implements ValueCallback<Boolean> {

    @Override
    public void onReceiveValue(Boolean handled) {
        Logger2.d("ClipboardCheck", handled != null && handled ? "handled by cloud drive" : "not a cloud drive text");
    }
}
