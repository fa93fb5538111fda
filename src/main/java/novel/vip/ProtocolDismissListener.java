/*
 * Reports a "not_agreed_protocol" event through ProtocolTrackerHolder when the member protocol
 * dialog is dismissed.
 */
package novel.vip;

import com.uc.application.novel.vip.views.MemberCheckProtocolDialog;

public final class ProtocolDismissListener implements MemberCheckProtocolDialog.DismissListener {
    @Override
    public final void onDismiss() {
        protocoltrack.ProtocolTrackerHolder.getInstance().report("not_agreed_protocol");
    }
}
