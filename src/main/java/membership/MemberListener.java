package membership;

/** Hears when the member's scan-tools membership changes; see {@link member.MemberListener}. */
public interface MemberListener extends member.MemberListener {
}
