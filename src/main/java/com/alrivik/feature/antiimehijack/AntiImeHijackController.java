package com.alrivik.feature.antiimehijack;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.provider.Browser;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;

import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.msg.MessageDef;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Guards against input methods that take over the user's searches: an input method may send its
 * own search intent or open its own search page in the browser in place of the search the user
 * typed.
 * <ul>
 * <li>INTERCEPT_IME_SEARCH_INTENT (an Intent): answers whether the intent is a search or page open
 * sent by an enabled input method;</li>
 * <li>INTERCEPT_IME_HTML_KEYWORD (a URL): answers the search keyword that such a page carries in
 * its query, or "" when it carries none;</li>
 * <li>INTERCEPT_IME_OPEN_FAKE_PAGE (an Intent or URL): answers whether an input method opens a
 * search page of its own with the user's keyword, that is, a page that stands in for the search
 * the user asked for.</li>
 * </ul>
 * Answers go to a ValueCallback in msg.obj, or back in msg.obj.
 */
public class AntiImeHijackController extends BaseController {

    /** The query parameters that search pages put the keyword in. */
    private static final String[] KEYWORD_PARAMS = {"q", "wd", "word", "keyword", "query", "kw", "key"};

    @Override
    public void onMessage(int what, Message msg) {
        if (msg == null) {
            return;
        }
        if (what == MessageDef.INTERCEPT_IME_SEARCH_INTENT) {
            Intent intent = msg.obj instanceof Intent ? (Intent) msg.obj : null;
            answer(msg, intent != null && isFromInputMethod(intent) && isSearchOrOpen(intent));
        } else if (what == MessageDef.INTERCEPT_IME_HTML_KEYWORD) {
            String keyword = keywordOf(urlOf(msg.obj));
            answer(msg, keyword == null ? "" : keyword);
        } else if (what == MessageDef.INTERCEPT_IME_OPEN_FAKE_PAGE) {
            boolean fake;
            if (msg.obj instanceof Intent) {
                Intent intent = (Intent) msg.obj;
                fake = isFromInputMethod(intent) && !TextUtils.isEmpty(keywordOf(intent));
            } else {
                fake = !TextUtils.isEmpty(keywordOf(urlOf(msg.obj)));
            }
            answer(msg, fake);
        }
    }

    private static boolean isSearchOrOpen(Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_WEB_SEARCH.equals(action) || Intent.ACTION_SEARCH.equals(action)) {
            return true;
        }
        if (Intent.ACTION_VIEW.equals(action) && intent.getData() != null) {
            String scheme = intent.getData().getScheme();
            return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
        }
        return false;
    }

    /** Whether the intent was sent by one of the enabled input methods. */
    private boolean isFromInputMethod(Intent intent) {
        String sender = senderOf(intent);
        return !TextUtils.isEmpty(sender) && inputMethodPackages().contains(sender);
    }

    /** The package that sent the intent: the browser application id it names, else the referrer. */
    private String senderOf(Intent intent) {
        String sender = intent.getStringExtra(Browser.EXTRA_APPLICATION_ID);
        if (!TextUtils.isEmpty(sender)) {
            return sender;
        }
        Activity activity = getActivity();
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Uri referrer = activity.getReferrer();
            if (referrer != null && "android-app".equals(referrer.getScheme())) {
                return referrer.getHost();
            }
        }
        return null;
    }

    private Set<String> inputMethodPackages() {
        Set<String> packages = new HashSet<>();
        Context context = getContext();
        InputMethodManager imm = context == null ? null
                : (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return packages;
        }
        List<InputMethodInfo> methods = imm.getEnabledInputMethodList();
        if (methods != null) {
            for (InputMethodInfo info : methods) {
                packages.add(info.getPackageName());
            }
        }
        return packages;
    }

    /** The keyword of a search intent: its query extra, else the keyword in its URL. */
    private static String keywordOf(Intent intent) {
        String query = intent.getStringExtra(SearchManager.QUERY);
        if (!TextUtils.isEmpty(query)) {
            return query.trim();
        }
        return keywordOf(intent.getDataString());
    }

    private static String keywordOf(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri;
        try {
            uri = Uri.parse(url);
        } catch (RuntimeException e) {
            return null;
        }
        if (uri.isOpaque()) {
            return null;
        }
        for (String param : KEYWORD_PARAMS) {
            String value = uri.getQueryParameter(param);
            if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(value.trim())) {
                return value.trim();
            }
        }
        return null;
    }

    private static String urlOf(Object obj) {
        if (obj instanceof String) {
            return (String) obj;
        } else if (obj instanceof Uri) {
            return obj.toString();
        } else if (obj instanceof Intent) {
            return ((Intent) obj).getDataString();
        }
        return null;
    }

    /** A callback in the message gets the value; otherwise the value goes back in the message. */
    @SuppressWarnings("unchecked")
    private static void answer(Message msg, Object value) {
        if (msg.obj instanceof ValueCallback) {
            ((ValueCallback<Object>) msg.obj).onReceiveValue(value);
        } else {
            msg.obj = value;
        }
    }
}
