/*
 * Bridges transfer events and requests in two directions. Engine events arrive through the
 * TransferEventListener methods and are forwarded unchanged to the NearbyStateStore singleton.
 * Requests through the TransferCallback methods look up the user's TransferSession in
 * TransferSessionRegistry and put a FileBean or a typed MessageBean on that session's queue. When
 * no session is registered for the user id, the request is dropped without notice.
 */
package transfer;

import com.bririlin.nearby.engine.transfer.model.bean.FileBean;
import com.bririlin.nearby.engine.transfer.model.bean.MessageBean;
import com.bririlin.nearby.model.NearbyUser;
import com.bririlin.nearby.model.TransferProgress;

import hl.NearbyStateStore;

import java.util.Objects;

import java.io.File;
import java.util.Random;

import xl.TransferCallback;
import xl.TransferSession;
import xl.TransferSessionRegistry;

import yl.TransferEventListener;

/**
 * 传输引擎到 TransferSession 的桥接回调。
 * <p>
 * 职责：
 * <ul>
 *   <li>实现 TransferCallback 和 TransferEventListener 接口</li>
 *   <li>将请求转换为 MessageBean/FileBean 投递到 TransferSession 队列</li>
 *   <li>将引擎事件同步到 NearbyStateStore</li>
 * </ul>
 * <p>
 * 本类只负责 put 操作。
 *
 * <h3>消息类型流向：</h3>
 * <pre>
 * sendPayload → FileBean → fileQueue
 * updateUserAvatar → MessageBean(type=1) → messageQueue
 * onUserDisconnected → MessageBean(type=5) → messageQueue
 * onCancelled → MessageBean(type=8) → messageQueue
 * </pre>
 */
public class TransferCallbackHandler implements TransferCallback, TransferEventListener {

    // ==================== TransferEventListener：引擎 → StateStore ====================

    @Override
    public void onTransferStart(String userId, long payloadId) {
        NearbyStateStore.getInstance().onTransferStart(userId, payloadId);
    }

    @Override
    public void onTransferProgress(String userId, long payloadId, TransferProgress progress) {
        Objects.toString(progress);
        NearbyStateStore.getInstance().onTransferProgress(userId, payloadId, progress);
    }

    @Override
    public void onTransferComplete(String userId, long payloadId) {
        NearbyStateStore.getInstance().onTransferComplete(userId, payloadId);
    }

    @Override
    public void onTransferFailed(String userId, long payloadId) {
        NearbyStateStore.getInstance().onTransferFailed(userId, payloadId);
    }

    @Override
    public void onDataReceived(String userId, long payloadId, String path, long totalSize) {
        NearbyStateStore.getInstance().onDataReceived(userId, payloadId, path, totalSize);
    }

    @Override
    public void onHeaderReceived(NearbyUser user) {
        Objects.toString(user);
        // The received header's user goes to onUserUpdated, the same store entry point that avatar
        // changes use.
        NearbyStateStore.getInstance().onUserUpdated(user);
    }

    // ==================== TransferCallback：向 TransferSession 队列投递消息 ====================

    /**
     * 断开连接时，向消息队列投递类型为 5 的消息。
     *
     * @param user 要下线的用户
     */
    @Override
    public void onUserDisconnected(NearbyUser user) {
        // Sessions are keyed by the user id; without a session, no disconnect message is queued.
        String equipmentId = user.getUserID();
        TransferSession session = TransferSessionRegistry.getInstance().getSession(equipmentId);
        if (session != null) {
            MessageBean messageBean = new MessageBean();
            messageBean.setMessageType(5);
            try {
                session.messageQueue.put(messageBean);
            } catch (InterruptedException e) {
                // If put is interrupted, the message is not queued, but the interrupt flag is set
                // again so code further up this thread still sees the interruption.
                e.getMessage();
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * 取消传输时，标记传输已取消，并向消息队列投递类型为 8 的消息。
     *
     * @param user      用户
     * @param payloadId 文件传输 ID
     */
    @Override
    public void onCancelled(NearbyUser user, long payloadId) {
        String equipmentId = user.getUserID();
        TransferSession session = TransferSessionRegistry.getInstance().getSession(equipmentId);
        if (session != null) {
            // The cancelled flag is set before the message is queued, so it stays set even when
            // the put is interrupted and the type 8 message never arrives.
            session.setCancelled(true);
            MessageBean messageBean = new MessageBean();
            messageBean.setMessageType(8);
            messageBean.setContent(null);
            // Content is null; only the payload id identifies the cancelled transfer in this
            // message.
            messageBean.setPayloadId(payloadId);
            try {
                session.messageQueue.put(messageBean);
            } catch (InterruptedException e) {
                e.getMessage();
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * 发送文件：构造 FileBean 并投递到文件队列。
     *
     * @param user 发送目标用户
     * @param mess 消息内容
     * @return 随机生成的 payloadId，会话不存在或投递被中断时返回 0
     */
    @Override
    public long sendPayload(NearbyUser user, com.bririlin.nearby.model.MessageBean mess) {
        // The parameter is the model-layer MessageBean, which is separate from the engine
        // MessageBean imported above, so its type is fully qualified; the File is built from its
        // transfer path before the session is checked.
        File file = new File(mess.getTransferPath());
        String fileName = mess.getFileName();
        String equipmentId = user.getUserID();
        TransferSession session = TransferSessionRegistry.getInstance().getSession(equipmentId);
        long payloadId = 0;
        if (session != null) {
            FileBean fileBean = new FileBean();
            fileBean.setFile(file);
            // A null or empty file name falls back to the file's own name; for example, path
            // /sdcard/a.txt with name "" gives a.txt.
            if (fileName != null && !fileName.isEmpty()) {
                fileBean.setFileName(fileName);
            } else {
                fileBean.setFileName(file.getName());
            }
            try {
                // The id comes from a fresh Random and is set on the bean before queueing, so the
                // caller gets the same id the bean carries; after an interruption the method
                // returns 0, as it does when there is no session.
                payloadId = new Random().nextLong();
                fileBean.setPayloadId(payloadId);
                session.fileQueue.put(fileBean);
            } catch (InterruptedException e) {
                e.getMessage();
                payloadId = 0;
                Thread.currentThread().interrupt();
            }
        }
        return payloadId;
    }

    /**
     * 更新头像（messageType=1），以远端用户信息为内容投递到本地用户会话的消息队列。
     *
     * @param localUser  本地用户（queue key）
     * @param remoteUser 要初始化的用户信息
     */
    @Override
    public void updateUserAvatar(NearbyUser localUser, NearbyUser remoteUser) {
        // The session is found by the local user's id, while the queued message carries the remote
        // user object as its content.
        String key = localUser.getUserID();
        TransferSession session = TransferSessionRegistry.getInstance().getSession(key);
        if (session != null) {
            MessageBean messageBean = new MessageBean();
            messageBean.setMessageType(1);
            messageBean.setContent(remoteUser);
            try {
                session.messageQueue.put(messageBean);
            } catch (InterruptedException e) {
                e.getMessage();
                Thread.currentThread().interrupt();
            }
        }
    }
}
