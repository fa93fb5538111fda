/*
 * Opens a url by posting a LOAD_URL message whose WebWindowParams mark it as loaded from the web.
 * A null or empty url is ignored.
 */
package urlloader;

import android.text.TextUtils;

import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;

import mvp.Presenter;

public class LoadUrlAction implements Presenter {

    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        WebWindowParams params = new WebWindowParams();
        params.tabId = url;
        params.loadFromWhere = WebWindowParams.LOAD_FROM_WEB;
        params.pageType = 1;

        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
    }
}
