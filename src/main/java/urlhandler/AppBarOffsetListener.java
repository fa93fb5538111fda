package urlhandler;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;

/** Opens phone, mail and message links of a page in the apps that handle them. */
public final class AppBarOffsetListener {

    private static final AppBarOffsetListener INSTANCE = new AppBarOffsetListener();

    private AppBarOffsetListener() {
    }

    public static AppBarOffsetListener getInstance() {
        return INSTANCE;
    }

    /**
     * Handles "tel:", "mailto:", "sms:" and "smsto:" links: the dialer or the composer opens with
     * the link. True when the link was one of these, whether or not an app took it.
     */
    public boolean handleUrl(Context context, String url, String currentUrl) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        String u = url.trim().toLowerCase(Locale.ROOT);
        String action;
        if (u.startsWith("tel:")) {
            action = Intent.ACTION_DIAL;
        } else if (u.startsWith("mailto:") || u.startsWith("sms:") || u.startsWith("smsto:")) {
            action = Intent.ACTION_SENDTO;
        } else {
            return false;
        }
        Intent intent = new Intent(action, Uri.parse(url.trim()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            // No app takes the link; the page stays as it is.
        }
        return true;
    }
}
