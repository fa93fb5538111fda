package summarize;

import android.text.TextUtils;

import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.toolbox.model.SmartSummaryData;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONObject;
import org.json.JSONTokener;

import messaging.MessageBus;
import summary.SmartSummaryCache;

/**
 * Takes the text of the page the smart summary is asked for, with its title and icon, into
 * SmartSummaryCache, where the summary page fetches it. The page must be the one in the top web
 * window; its text is read in the page (as TTSPlayerWebContentHelper reads it for reading aloud).
 */
public final class SmartSummarizeRequester {

    private static final String GET_CONTENT_SCRIPT = "(function(){"
            + "var l=document.querySelector(\"link[rel~='icon']\");"
            + "return JSON.stringify({text:document.body?document.body.innerText:'',icon:l?l.href:''});"
            + "})()";

    private SmartSummarizeRequester() {
    }

    /** Takes the text of the page at {@code url}, when it is the page of the top web window. */
    public static void requestSummary(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ThreadManager.runOnUiThread(() -> {
            final AbsWindow[] top = new AbsWindow[1];
            MessageBus.getInstance().sendMessageSync(MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0,
                    (android.webkit.ValueCallback<AbsWindow>) value -> top[0] = value);
            if (!(top[0] instanceof WebWindow) || !TextUtils.equals(url, top[0].getUrl())) {
                return;
            }
            final WebWindow window = (WebWindow) top[0];
            final String title = window.getTitle();
            window.evaluateJavascript(GET_CONTENT_SCRIPT, value -> {
                String text = null;
                String icon = null;
                try {
                    Object decoded = TextUtils.isEmpty(value) ? null : new JSONTokener(value).nextValue();
                    if (decoded instanceof String) {
                        JSONObject content = new JSONObject((String) decoded);
                        text = content.optString("text");
                        icon = content.optString("icon");
                    }
                } catch (Exception e) {
                    // no text taken
                }
                SmartSummaryCache.getInstance().setSummaryData(new SmartSummaryData(url, title,
                        TextUtils.isEmpty(icon) ? null : icon, TextUtils.isEmpty(text) ? null : text, null));
            });
        });
    }
}
