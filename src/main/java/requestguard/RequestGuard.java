package requestguard;

/**
 * Whether the pose photo tab must leave the size page's "request-specifications" messages
 * unanswered. Nothing in this program blocks them, so they are always answered.
 */
public final class RequestGuard {

    private RequestGuard() {
    }

    public static boolean isBlocked() {
        return false;
    }
}
