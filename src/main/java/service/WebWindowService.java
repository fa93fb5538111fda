package service;

import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageCenter;

/**
 * The {@link WebService} registered with ServiceLocator: opens the url in a web window through the
 * app's LOAD_URL message, as the KMP web navigator does.
 */
public final class WebWindowService implements WebService {

    @Override
    public void openUrl(String url) {
        WebWindowParams params = new WebWindowParams();
        params.url = url;
        MessageCenter.getInstance().sendMessageSync(MessageDef.LOAD_URL, 0, 0, params);
    }
}
