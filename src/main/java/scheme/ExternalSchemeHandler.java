package scheme;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.uc.webview.export.WebView;

/**
 * The non-web links a page opens that the system handles itself: dialling (tel:), mail (mailto:),
 * messages (sms:, smsto:) and intent: links, whose fallback url loads in the page when no app
 * takes the intent. Other schemes are left to the caller.
 */
public class ExternalSchemeHandler {

    private final Context context;

    public ExternalSchemeHandler(Context context) {
        this.context = context;
    }

    /** True when the link was handled here. */
    public boolean handleUrl(WebView view, String url, String backUrl) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.toLowerCase();
        if (lower.startsWith("tel:")) {
            return start(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
        }
        if (lower.startsWith("mailto:") || lower.startsWith("sms:") || lower.startsWith("smsto:")) {
            return start(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
        }
        if (lower.startsWith("intent:")) {
            Intent intent;
            try {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            } catch (Exception e) {
                return true;
            }
            // Only an activity may be opened from a page, never a component it names.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            if (start(intent)) {
                return true;
            }
            String fallback = intent.getStringExtra("browser_fallback_url");
            String fallbackScheme = fallback == null ? null : Uri.parse(fallback).getScheme();
            if (!TextUtils.isEmpty(fallback) && view != null
                    && ("http".equalsIgnoreCase(fallbackScheme) || "https".equalsIgnoreCase(fallbackScheme))) {
                view.loadUrl(fallback);
            }
            return true;
        }
        return false;
    }

    private boolean start(Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }
}
