/*
 * Runnable that dispatches the sendPCMessageDoneNotify event, with an empty string argument,
 * through MessageRepository.dispatchEventSafely.
 */
package app.clouddrive.upload3;

import com.alrivik.feature.flutter.MessageRepository;

public final class SendDoneNotifyTask implements Runnable {
    @Override
    public final void run() {
        MessageRepository.getInstance().dispatchEventSafely("sendPCMessageDoneNotify", "");
    }
}
