package member;

/** Hears whether a refresh of the member's membership info succeeded. */
public interface MemberCallback {

    void onSuccess();

    void onFail();
}
