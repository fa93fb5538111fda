package member;

import com.alrivik.feature.study.main.member.ScanMemberInfo;

import java.util.Map;

/**
 * Gets the member info a member-info request answers: a result code, the info (null when the
 * request failed) and the request's extra values.
 */
public interface CloseAnimationEnd {

    void onMemberInfo(int errorCode, ScanMemberInfo scanMemberInfo, Map<String, String> extras);
}
