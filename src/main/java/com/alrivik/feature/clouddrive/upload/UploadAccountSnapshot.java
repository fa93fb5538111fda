/*
 * Ties an upload to the account that was signed in at capture time. A snapshot stores the user id
 * and CloudDriveUploadManager's reset sequence, and later checks compare both with the current
 * values. runIfCurrent reads the uid and service ticket only between two such checks, and throws
 * if either check fails.
 */
package com.alrivik.feature.clouddrive.upload;

import app.clouddrive.upload3.UploadSessionKey;

import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveHelper;

public final class UploadAccountSnapshot {
    private final String userId;
    private final long sequence;

    private UploadAccountSnapshot(String userId, long sequence) {
        this.userId = userId;
        this.sequence = sequence;
    }

    public static UploadAccountSnapshot capture(
        String userId,
        AccountScope scope
    ) {
        // A null or empty user id, a mismatch with the signed-in user, or a changed sequence
        // yields null rather than a snapshot.
        if (userId == null || userId.isEmpty()) {
            return null;
        }
        // 读取切号 sequence 后再检查一次登录 ID 和 sequence，
        // 任一发生变化就放弃本次快照。
        final long sequenceBefore;
        sequenceBefore = CloudDriveUploadManager.InstanceHolder.get().getSequence();

        if (!userId.equals(CloudDriveHelper.getUserId()) ||
            sequenceBefore != CloudDriveUploadManager.InstanceHolder.get().getSequence()) {
            return null;
        }
        return new UploadAccountSnapshot(userId, sequenceBefore);
    }

    public boolean isCurrent(AccountScope scope) {
        final long sequenceNow = CloudDriveUploadManager.InstanceHolder.get().getSequence();
        // The sequence is compared before and after reading the user id, so a reset between the
        // two reads is also caught.
        if (sequence != sequenceNow) {
            return false;
        }
        final String userIdNow = CloudDriveHelper.getUserId();
        return userId.equals(userIdNow) &&
            sequence == CloudDriveUploadManager.InstanceHolder.get().getSequence();
    }

    public <T> T runIfCurrent(
        AccountScope scope,
        AccountAction<T> action
    ) {
        // action must be an UploadSessionKey or the cast throws ClassCastException. The result is
        // a two-element String array, uid then service ticket, returned as T.
        if (!isCurrent(scope)) {
            throw new IllegalStateException("Upload account changed");
        }
        String[] result = new String[2];
        UploadSessionKey sessionKey = (UploadSessionKey) action;
        result[0] = AccountManager.getInstance().getUid();
        result[1] = AccountManager.getInstance().getServiceTicket();
        if (!isCurrent(scope)) {
            throw new IllegalStateException("Upload account changed");
        }
        return (T) result;
    }

    public String getUserId() {
        return userId;
    }

    public interface AccountScope {
    }

    public interface AccountAction<T> {
    }

}
