/*
 * Runnable that posts an asynchronous LOAD_URL message whose WebWindowParams carry the query text
 * in scene, isSelected false and LOAD_FROM_SOURCE_03; PrivacyAgreementManager schedules it after
 * agreement.
 */
package license;

import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;

public final class LoadSearchUrlTask implements Runnable {

    public final String queryText;

    public LoadSearchUrlTask(String queryText) {
        this.queryText = queryText;
    }

    public final void run() {
        WebWindowParams params = new WebWindowParams();
        params.scene = queryText;
        params.isSelected = false;
        params.loadFromWhere = WebWindowParams.LOAD_FROM_SOURCE_03;
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
    }
}
