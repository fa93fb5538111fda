/*
 * Connects the app's transfer callbacks to the nearby engine in both directions. The constructor
 * registers the object as an engine listener, so events can arrive as soon as it exists. Each
 * event carries an equipment id that the session resolver turns into a user id before
 * NearbyStateStore or NearbyStatTracker is consulted. Sending, cancelling, disconnecting and
 * avatar upload go straight to the engine or the transfer engine, using the user's endpoint id or
 * the payload id.
 */
package transfer;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.nearby.transfer.Data;
import com.bririlin.nearby.engine.transfer.model.Header;
import com.bririlin.nearby.model.MessageBean;
import com.bririlin.nearby.model.NearbyUser;
import com.bririlin.nearby.model.TransferProgress;

import fy0.HashHelper;

import hl.NearbyStateStore;
import hl.NearbyStatTracker;

import ul.NearbyRadio;
import ul.NearbyEventListener;

import fileutil.NuFileNamer;

import xl.TransferCallback;

/**
 * TransferCallback 实现类，构造时注册到 nearby 引擎作为事件监听。
 * <p>
 * 各回调直接转发给 NearbyStateStore。
 * sendPayload / cancelDataTransfer 等方法直接调用 nearby-engine 的方法发送数据。
 */
public class TransferEventForwarder implements TransferCallback, NearbyEventListener {

    /**
     * Passed to the engine when sending messages and uploading avatars.
     */
    private final Context context;

    public TransferEventForwarder(Context context) {
        this.context = context;
        // Each constructed instance adds itself as a listener on the engine.
        NearbyRadio.getEngine().addListener(this);
    }

    // ==================== TransferCallback 回调（转发给 NearbyStateStore） ====================

    @Override
    public void onTransferStart(String equipmentId, long payloadId) {
        // An event is dropped when its equipment id does not resolve to a non-empty user id; the
        // same check guards every event method below.
        String userId = NearbyRadio.getSessionResolver().resolveUserId(equipmentId);
        if (!TextUtils.isEmpty(userId)) {
            NearbyStateStore.getInstance().onTransferStart(userId, payloadId);
        }
    }

    @Override
    public void onTransferProgress(String equipmentId, long payloadId, TransferProgress progress) {
        String userId = NearbyRadio.getSessionResolver().resolveUserId(equipmentId);
        if (!TextUtils.isEmpty(userId)) {
            NearbyStateStore.getInstance().onTransferProgress(userId, payloadId, progress);
        }
    }

    @Override
    public void onTransferComplete(String equipmentId, long payloadId) {
        String userId = NearbyRadio.getSessionResolver().resolveUserId(equipmentId);
        if (!TextUtils.isEmpty(userId)) {
            NearbyStateStore.getInstance().onTransferComplete(userId, payloadId);
        }
    }

    @Override
    public void onTransferFailed(String equipmentId, long payloadId) {
        String userId = NearbyRadio.getSessionResolver().resolveUserId(equipmentId);
        if (!TextUtils.isEmpty(userId)) {
            NearbyStateStore.getInstance().onTransferFailed(userId, payloadId);
        }
    }

    @Override
    public void onDataReceived(String equipmentId, long payloadId, String filePath, long fileSize) {
        String userId = NearbyRadio.getSessionResolver().resolveUserId(equipmentId);
        if (!TextUtils.isEmpty(userId)) {
            NearbyStateStore.getInstance().onDataReceived(userId, payloadId, filePath, fileSize);
        }
    }

    @Override
    public void onHeaderReceived(String equipmentId, Header header) {
        String userId = NearbyRadio.getSessionResolver().resolveUserId(equipmentId);
        if (!TextUtils.isEmpty(userId)) {
            NearbyStateStore.getInstance().onHeaderReceived(userId, header);
        }
    }

    /**
     * Disconnects by the user's endpoint id, not by the user id used for state updates.
     */
    @Override
    public void onUserDisconnected(NearbyUser user) {
        // 直接调用 engine 断开
        NearbyRadio.getEngine()
                .disconnect(user.getEndpointId());
    }

    @Override
    public void onCancelled(NearbyUser user, long payloadId) {
        // Only the payload id is used; the user argument plays no part.
        NearbyRadio.getTransferEngine().cancelDataTransfer(payloadId);
    }

    @Override
    public void onAvatarUpdated(String equipmentId, String avatarPath) {
        String userId = NearbyRadio.getSessionResolver().resolveUserId(equipmentId);
        if (!TextUtils.isEmpty(userId)) {
            // Only users already known to NearbyStatTracker get the new avatar path, and the
            // updated user object is then pushed to the store.
            NearbyUser user = NearbyStatTracker.getInstance().getUser(userId);
            if (user != null) {
                user.setUserAvatar(avatarPath);
                NearbyStateStore.getInstance().onUserUpdated(user);
            }
        }
    }

    // ==================== TransferCallback 发送方法（直接转发给 nearby-engine） ====================

    @Override
    public long sendPayload(NearbyUser user, MessageBean message) {
        Data data = NearbyRadio.getEngine().sendMessage(context, user.getEndpointId(), message);
        // A null Data from the engine is reported as payload id 0.
        return data != null ? data.getId() : 0;
    }

    @Override
    public void updateUserAvatar(NearbyUser localUser, NearbyUser remoteUser) {
        // The upload name is the hash of the avatar path, a dot and the extension from
        // NuFileNamer; with no avatar path the hash is left empty, and the empty path is still
        // passed to uploadAvatar.
        String hash = "";
        if (!TextUtils.isEmpty(remoteUser.getUserAvatar())) {
            String ext = NuFileNamer.extensionOf(remoteUser.getUserAvatar());
            hash = HashHelper.hashOf(remoteUser.getUserAvatar()) + "." + ext;
        }
        NearbyRadio.getEngine()
                .uploadAvatar(context, localUser.getEndpointId(), remoteUser.getUserAvatar(), hash);
    }
}
