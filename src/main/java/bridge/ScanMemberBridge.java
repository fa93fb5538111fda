/*
 * Declares the membership calls: binding a listener, a yes/no check, a status code and the info.
 */
package bridge;

import com.alrivik.feature.study.main.member.ScanMemberInfo;

import member.MemberListener;

public interface ScanMemberBridge extends Bridge {
    void bindMember(MemberListener listener);

    boolean isMember();

    int getMemberStatus();

    ScanMemberInfo getMemberInfo();
}
