/*
 * Closing the protocol dialog records a checkout confirm failure with the reason
 * not_agreed_protocol.
 */
package novel.member;

import com.uc.application.novel.vip.views.MemberCheckProtocolDialog;

import vip.checkstand.VipCheckstandTracker;

public final class ProtocolDismissListener implements MemberCheckProtocolDialog.DismissListener {

    @Override
    public final void onDismiss() {
        VipCheckstandTracker.getInstance().trackConfirmFail("not_agreed_protocol");
    }

}
