package urlintercept;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.net.URISyntaxException;
import java.util.Locale;

/** Hands links that are no web page to the apps that handle them. */
public final class UrlInterceptor {

    private UrlInterceptor() {
    }

    /**
     * Opens a link of another scheme ("intent:", app schemes, "tel:" ...) in the app that handles
     * it. Script, data, blob, about and file links are left to the page. A link the user did not
     * start ({@code userAction} false) is not handed on. True when an app took the link.
     */
    public static boolean intercept(Context context, boolean userAction, String currentUrl, String url) {
        if (context == null || TextUtils.isEmpty(url) || !userAction) {
            return false;
        }
        String u = url.trim().toLowerCase(Locale.ROOT);
        if (u.startsWith("http://") || u.startsWith("https://") || u.startsWith("javascript:")
                || u.startsWith("data:") || u.startsWith("blob:") || u.startsWith("about:")
                || u.startsWith("file:") || u.startsWith("ext:")) {
            return false;
        }
        Intent intent;
        try {
            intent = u.startsWith("intent:")
                    ? Intent.parseUri(url.trim(), Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
        } catch (URISyntaxException e) {
            return false;
        }
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }
}
