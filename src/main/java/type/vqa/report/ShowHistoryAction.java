package type.vqa.report;

import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;

/** Opens the history page of the AI question camera in a web window. */
public final class ShowHistoryAction {

    private ShowHistoryAction() {
    }

    public static void jumpToHistoryPage(String url) {
        WebWindowParams params = new WebWindowParams();
        params.url = url;
        params.pageType = 1;
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
    }
}
