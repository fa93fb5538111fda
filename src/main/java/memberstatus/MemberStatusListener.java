package memberstatus;

import memberpay.MemberPayHost;

/** Gets the member's VIP state: whether the member is VIP, and an error code and message ("" when none). */
public interface MemberStatusListener extends MemberPayHost.Callback {

    void onMemberStatusResult(boolean isVip, String errorCode, String errorMsg);
}
