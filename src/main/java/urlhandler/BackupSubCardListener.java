package urlhandler;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.uc.webview.export.WebView;

import java.net.URISyntaxException;
import java.util.Locale;

/** Opens "intent:" links of a page, falling back to the link's web address when no app takes it. */
public final class BackupSubCardListener {

    private static final BackupSubCardListener INSTANCE = new BackupSubCardListener();

    private BackupSubCardListener() {
    }

    public static BackupSubCardListener getInstance() {
        return INSTANCE;
    }

    /**
     * Handles an "intent:" link: the app it names is started; when none is installed, its
     * browser_fallback_url (an http or https address) loads in the view. True when the link was
     * an intent link.
     */
    public boolean handleUrl(Context context, WebView view, String url) {
        if (context == null || TextUtils.isEmpty(url) || !url.trim().toLowerCase(Locale.ROOT).startsWith("intent:")) {
            return false;
        }
        Intent intent;
        try {
            intent = Intent.parseUri(url.trim(), Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            return true;
        }
        // Only the app may be started; no component or selector of the page's choosing.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            String fallback = intent.getStringExtra("browser_fallback_url");
            if (view != null && fallback != null) {
                String f = fallback.toLowerCase(Locale.ROOT);
                if (f.startsWith("http://") || f.startsWith("https://")) {
                    view.loadUrl(fallback);
                }
            }
            return true;
        }
    }
}
