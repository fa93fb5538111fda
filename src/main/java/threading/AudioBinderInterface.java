package threading;

import flutterapp.FlutterAppParams;

/**
 * Builds the address of the PDF tools of the camera assets home page (flutter), in the form the
 * other openers of that page use: the entry, the view mode and the index of the tab to show go
 * into the url-encoded qk_params.
 */
public final class AudioBinderInterface {

    private AudioBinderInterface() {
    }

    public static String getPdfToolsUrl(String entry, int index) {
        return FlutterAppParams.create(entry, true, true, index);
    }
}
