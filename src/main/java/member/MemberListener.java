package member;

import com.alrivik.feature.study.main.member.ScanMemberInfo;

/** Hears when the member's scan-tools membership changes. */
public interface MemberListener {

    void onScanMemberChanged(ScanMemberInfo info);
}
