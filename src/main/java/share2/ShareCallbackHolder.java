/*
 * Static slot for one ShareCallback, shared across the process and replaced by each new
 * assignment.
 */
package share2;

public class ShareCallbackHolder {
    public static ShareCallback callback;
}
