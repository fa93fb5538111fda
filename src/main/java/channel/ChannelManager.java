package channel;

import android.text.TextUtils;

import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.msg.MessageDef;

import java.util.LinkedHashMap;
import java.util.Map;

import logging.AiLog;
import messaging.MessageBus;

/**
 * The search channel: the search result tabs opened through it, each kept by its tab id (the URL
 * it was opened for) with its window params and the entry it came from. openTab loads a tab again;
 * messages of the channel's pages are logged.
 */
public final class ChannelManager {
    private static final String TAG = "ChannelManager";
    private static final ChannelManager INSTANCE = new ChannelManager();

    private final Map<String, WebWindowParams> tabs = new LinkedHashMap<>();

    private ChannelManager() {
    }

    public static ChannelManager getInstance() {
        return INSTANCE;
    }

    /** Keeps tab tabId with its params; from names the entry that added it. */
    public synchronized void add(String tabId, WebWindowParams params, String from) {
        if (TextUtils.isEmpty(tabId) || params == null) {
            return;
        }
        tabs.put(tabId, params);
        AiLog.debug(TAG, "add tab: " + tabId + ", from: " + from);
    }

    /**
     * Loads tab tabId with params (the kept params when none are given); a tab without a URL of its
     * own loads its id, the URL it was opened for.
     */
    public void openTab(String tabId, WebWindowParams params, String from) {
        if (TextUtils.isEmpty(tabId)) {
            return;
        }
        WebWindowParams target;
        synchronized (this) {
            target = params != null ? params : tabs.get(tabId);
            if (target == null) {
                return;
            }
            tabs.put(tabId, target);
        }
        if (TextUtils.isEmpty(target.url)) {
            target.url = tabId;
        }
        AiLog.debug(TAG, "open tab: " + tabId + ", from: " + from);
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, target);
    }

    /** A message of a page shown in the channel. */
    public void onMessage(int msgId, Object param) {
        AiLog.debug(TAG, "onMessage: " + msgId);
    }
}
