package membership;

/** The novel member service, told when the user's VIP status has changed. */
public interface MemberInfoService {

    /** The stored VIP status changed; member info shown anywhere must be fetched again. */
    void onVipStatusChanged();
}
