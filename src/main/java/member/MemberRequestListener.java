package member;

/** Hears how a request for the member's membership info goes. */
public interface MemberRequestListener {

    /** The request starts. */
    default void onStart() {
    }

    /** The membership info has been updated. */
    void onSuccess();

    /** The request failed; the membership info stays as it was. */
    void onFail();

    /** The request was dropped before it finished; the membership info stays as it was. */
    default void onCancel() {
    }
}
