package account.identity;

/**
 * Supplies the user, device and session identifiers as strings.
 */
public interface IdentityInfo {
    /**
     * 用户 ID
     */
    String getUserId();

    /**
     * 设备 ID
     */
    String getUtdid();

    String getSessionId();
}
