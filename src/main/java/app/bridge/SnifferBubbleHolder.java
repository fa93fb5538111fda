/*
 * Wraps one CameraSnifferBubbleView built from the given context, so a single object can act as
 * both a scan sniffer bubble and a home sniffer view. The path getter, view getter and image
 * loading all forward to that view.
 */
package app.bridge;

import android.content.Context;
import android.view.View;
import android.webkit.ValueCallback;

import com.alrivik.feature.homepage.sniffer.CameraSnifferBubbleView;

import hostapi.HomeSniffer;
import service.ScanSnifferProvider;

public class SnifferBubbleHolder implements ScanSnifferProvider.Bubble, HomeSniffer.SnifferView {

    private final CameraSnifferBubbleView view;

    public SnifferBubbleHolder(Context context) {
        view = new CameraSnifferBubbleView(context);
    }

    public String getFilePath() {
        return view.getFilePath();
    }

    public View getView() {
        return view;
    }

    public void loadFilePath(String path, ValueCallback<Boolean> callback) {
        // The callback goes to loadImage unchanged, so its Boolean result is whatever the view
        // reports.
        view.loadImage(path, callback);
    }
}
