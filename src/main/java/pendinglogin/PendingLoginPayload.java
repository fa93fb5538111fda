package pendinglogin;

/**
 * What a pending-login listener holds while the user logs in and posts once login succeeds
 * (PendingLoginRedirect, PendingLoginRedirectCopy).
 */
public interface PendingLoginPayload {
}
