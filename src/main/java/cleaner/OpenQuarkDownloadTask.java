/*
 * Posts the open-Flutter-app message on MessageBus with the URL that CloudDriveConfig builds for
 * "quark_download"; both integer arguments are 0, and nothing is returned or checked.
 */
package cleaner;

import com.alrivik.feature.cleaner.quarkinfopage.CleanQuarkInfoWindow;
import com.alrivik.feature.clouddrive.CloudDriveConfig;
import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;

public final class OpenQuarkDownloadTask implements Runnable {

    @Override
    public final void run() {
        int unused = CleanQuarkInfoWindow.defaultValue;
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0, CloudDriveConfig.buildFlutterAppUrl("quark_download"));
    }
}
