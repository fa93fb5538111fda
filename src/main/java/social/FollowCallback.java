package social;

/**
 * Hears how a follow or unfollow of a community user ended: true when it went through, false when
 * it failed or the user cancelled it.
 */
public interface FollowCallback {

    void onFollowResult(boolean success);
}
