package externalapp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens a link of another app's scheme from a web page: the system picks the app; a link no app
 * takes is dropped.
 */
public final class AssetBatchRunnable {

    private static final AssetBatchRunnable INSTANCE = new AssetBatchRunnable();

    private AssetBatchRunnable() {
    }

    public static AssetBatchRunnable getInstance() {
        return INSTANCE;
    }

    /** backUrl and pageUrl are the page the link came from; the app is asked for url. */
    public void openExternalApp(Context context, String backUrl, String pageUrl, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            // No app for the scheme: nothing opens.
        }
    }
}
