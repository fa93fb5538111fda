/*
 * Runnable that sends LOAD_URL synchronously with WebWindowParams whose tabId holds the URL;
 * PrivacyAgreementManager posts it 200 ms after agreement.
 */
package license;

import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;

public final class LoadUrlTask implements Runnable {

    public final String targetUrl;

    public LoadUrlTask(String url) {
        targetUrl = url;
    }

    public final void run() {
        WebWindowParams params = new WebWindowParams();
        params.tabId = targetUrl;
        MessageBus.getInstance().sendMessageSync(MessageDef.LOAD_URL, 0, 0, params);
    }
}
