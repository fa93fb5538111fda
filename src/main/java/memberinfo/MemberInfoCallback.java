package memberinfo;

import com.alrivik.feature.study.main.member.ScanMemberInfo;

import java.util.Map;

/**
 * Gets the answer of a member-info request: a result code, the info (null when the request
 * failed) and the request's extra values.
 */
public interface MemberInfoCallback {

    void onResult(int code, ScanMemberInfo scanMemberInfo, Map<String, String> extras);
}
