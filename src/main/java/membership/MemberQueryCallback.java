package membership;

/** Hears whether a refresh of the member's membership info succeeded; see {@link member.MemberCallback}. */
public interface MemberQueryCallback extends member.MemberCallback {
}
