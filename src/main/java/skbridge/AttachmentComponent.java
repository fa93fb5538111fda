package skbridge;

import com.alrivik.feature.study.main.member.MemberManager;
import com.alrivik.feature.study.main.member.ScanMemberInfo;

import bridge.ScanMemberBridge;
import member.MemberListener;

/**
 * The scan module's member bridge that SK registers in BridgeRegistry (ScanMemberBridge): the
 * user's camera membership, as MemberManager keeps it.
 */
public class AttachmentComponent implements ScanMemberBridge {

    @Override
    public void bindMember(MemberListener listener) {
        MemberManager.getInstance().addListener(listener);
    }

    @Override
    public boolean isMember() {
        return MemberManager.getInstance().isMember();
    }

    @Override
    public int getMemberStatus() {
        return MemberManager.getInstance().getMemberStatus();
    }

    @Override
    public ScanMemberInfo getMemberInfo() {
        return MemberManager.getInstance().getMemberInfo();
    }
}
