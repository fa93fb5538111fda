package member;

import com.alrivik.feature.study.main.member.ScanMemberInfo;

import java.util.Map;

/**
 * Gets the member info once a member-info request has loaded it: a result code, the info (null
 * when the request failed) and the request's extra values.
 */
public interface BackupSubCardListener {

    void onMemberInfoLoaded(int code, ScanMemberInfo scanMemberInfo, Map extras);
}
