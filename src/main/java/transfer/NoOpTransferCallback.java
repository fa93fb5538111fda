/*
 * Implements TransferCallback with empty bodies, so each of its four methods does nothing and
 * sendPayload returns 0, the same value TransferCallbackHandler returns when nothing was queued.
 */
package transfer;

import com.bririlin.nearby.model.MessageBean;
import com.bririlin.nearby.model.NearbyUser;

import xl.TransferCallback;

/**
 * 空操作的 {@link TransferCallback} 实现。
 */
public class NoOpTransferCallback implements TransferCallback {
    @Override public void onUserDisconnected(NearbyUser deviceUser) {}
    @Override public void onCancelled(NearbyUser deviceUser, long payloadId) {}
    @Override public long sendPayload(NearbyUser contact, MessageBean message) { return 0; }
    @Override public void updateUserAvatar(NearbyUser localUser, NearbyUser remoteUser) {}
}
