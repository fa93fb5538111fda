package urlconfig;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import java.util.Map;

import appcontext.AppContextHolder;

/**
 * Urls of the AI studio pages that the app handles itself, and the share action of those pages.
 * The tree names no remote key nor address for these pages, so each stays at its default (empty)
 * until set.
 */
public final class UrlConfigHolder {

    /** The share action, for callers that share without a page url of their own. */
    public static final UrlConfigHolder instance = new UrlConfigHolder(null);

    /** The page that a shared creation opens (empty: the tree gives no address). */
    public static final UrlConfigHolder CREATE_SHARE = new UrlConfigHolder("");

    private final String defaultUrl;

    private UrlConfigHolder(String defaultUrl) {
        this.defaultUrl = defaultUrl;
    }

    /** The url of this page. */
    public String getUrl() {
        return defaultUrl;
    }

    /**
     * Shares the title, text and url through the system share sheet. The callback hears
     * "success" once the sheet opened and "fail" when nothing could be shared.
     */
    public void share(String title, String content, String url, String window, String source,
                      Map<String, Object> extras, ValueCallback<String> callback) {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(content)) {
            text.append(content);
        } else if (!TextUtils.isEmpty(title)) {
            text.append(title);
        }
        if (!TextUtils.isEmpty(url)) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(url);
        }
        Context context = AppContextHolder.getContext();
        if (context == null || text.length() == 0) {
            notify(callback, "fail");
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        if (!TextUtils.isEmpty(title)) {
            send.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        Intent chooser = Intent.createChooser(send, title);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(chooser);
            notify(callback, "success");
        } catch (ActivityNotFoundException | SecurityException e) {
            notify(callback, "fail");
        }
    }

    private static void notify(ValueCallback<String> callback, String result) {
        if (callback != null) {
            callback.onReceiveValue(result);
        }
    }
}
