package app.clipboard.dialog;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.feature.utoken.bean.UTokenRefluxResponse;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.msg.MessageDef;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.share2.BackflowStats;
import app.share2.RefluxResultListener;
import messaging.MessageBus;
import utoken.UTokenNetworkManager;

/**
 * The share token ("u-token") that a shared link leaves in the clipboard: a text with the share's
 * title and its link. The token is read from the clipboard text, asked about at the server (what
 * the share leads back to, its "reflux"), and the page it leads to is opened.
 */
public class BackupDevice {

    private static final Pattern URL = Pattern.compile("https?://[^\\s\u3000\"'<>\u300c\u300d\u3010\u3011]+");

    /** Who shared: the share's identifier (its link's last path part) and its pass code, if any. */
    public static final class ShareIdentity {
        public final String identifier;
        public final String shareSecret;

        public ShareIdentity(String identifier, String shareSecret) {
            this.identifier = identifier;
            this.shareSecret = shareSecret;
        }
    }

    private static final BackupDevice INSTANCE = new BackupDevice();

    public static BackupDevice getInstance() {
        return INSTANCE;
    }

    /**
     * The token in {@code text} as {title, link}, or null when the text holds no link. The title
     * is the text before the link without brackets and spaces at its ends; it may be empty.
     */
    public String[] parseToken(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Matcher matcher = URL.matcher(text);
        if (!matcher.find()) {
            return null;
        }
        String url = matcher.group();
        String title = text.substring(0, matcher.start())
                .replaceAll("^[\\s\u300c\u3010\\[\"']+|[\\s\u300d\u3011\\]\"'\uff1a:]+$", "");
        return new String[]{title, url};
    }

    /** The share behind a link: its last path part and its "pwd" parameter (or ""). */
    static ShareIdentity identityOf(String url) {
        Uri uri = Uri.parse(url);
        String identifier = uri.getLastPathSegment();
        String secret = uri.getQueryParameter("pwd");
        return new ShareIdentity(identifier == null ? "" : identifier, secret == null ? "" : secret);
    }

    /**
     * Looks for a share token in the clipboard {@code text} and asks the server where it leads.
     * {@code callback} gets true when the server answered with a page (which is then opened), and
     * false when the text holds no token or the server had nothing.
     */
    public void handleClipboardText(final String text, final ValueCallback<Boolean> callback) {
        String[] token = parseToken(text);
        if (token == null || TextUtils.isEmpty(token[1])) {
            if (callback != null) {
                callback.onReceiveValue(false);
            }
            return;
        }
        BackflowStats.reportRefluxRequest(text);
        UTokenNetworkManager.requestReflux(identityOf(token[1]), text, new RefluxResultListener() {
            @Override
            public void onRefluxError(String code, String message, String detail) {
                if (callback != null) {
                    callback.onReceiveValue(false);
                }
            }

            @Override
            public void onRefluxResponse(UTokenRefluxResponse.RefluxResponseItem item, ShareIdentity shareIdentity) {
                boolean opened = item != null && !TextUtils.isEmpty(item.androidUrl);
                if (opened) {
                    fetcher(BackupDevice.this, item, item.businessCode);
                }
                if (callback != null) {
                    callback.onReceiveValue(opened);
                }
            }
        });
    }

    /** Opens the page {@code item} leads to and reports it under {@code code}. */
    public static void fetcher(BackupDevice presenter, UTokenRefluxResponse.RefluxResponseItem item, String code) {
        if (item == null || TextUtils.isEmpty(item.androidUrl)) {
            return;
        }
        WebWindowParams params = new WebWindowParams();
        params.tabId = item.androidUrl;
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
        BackflowStats.reportOpenUrl(code, item.businessCode);
    }
}
