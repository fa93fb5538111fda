package com.alrivik.feature.study.main.member;

import android.text.TextUtils;

import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import member.BackupSubCardListener;
import member.CloseAnimationEnd;
import member.MemberListener;
import member.MemberRequestListener;
import memberinfo.MemberInfoCallback;

/**
 * The scan-tools membership of the signed-in user. The membership is one for the whole account,
 * so every answer here is read from the account's {@link MemberModel} (filled by the member info
 * request); nothing here grants a membership. The state is also handed out as a
 * {@link ScanMemberInfo} (member status and expiry times) and as a level number for stats:
 * {@link #LEVEL_NORMAL} (0), {@link #LEVEL_VIP} (1) or {@link #LEVEL_SVIP} (2). Listeners hear on
 * the main thread when a request finds the member status changed.
 */
public final class MemberManager {

    public static final int LEVEL_NORMAL = 0;
    public static final int LEVEL_VIP = 1;
    public static final int LEVEL_SVIP = 2;

    /** Result code of a member info request that was answered. */
    public static final int CODE_SUCCESS = 0;
    /** Result code of a member info request that failed (or no user is signed in). */
    public static final int CODE_FAIL = -1;

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    /** A term ending within this time is reported as {@link ScanMemberInfo.MemberStatus#VIP_EXP7}. */
    private static final long EXPIRE_SOON_MILLIS = 7 * DAY_MILLIS;
    /** A term running longer than this from now counts as a yearly membership. */
    private static final long YEAR_TERM_MILLIS = 300 * DAY_MILLIS;

    private static volatile MemberManager sInstance;

    private final List<MemberListener> mListeners = new CopyOnWriteArrayList<>();
    private volatile String mLastStatus;
    private volatile String mLastSource = "";

    private MemberManager() {
    }

    public static MemberManager getInstance() {
        if (sInstance == null) {
            synchronized (MemberManager.class) {
                if (sInstance == null) {
                    sInstance = new MemberManager();
                }
            }
        }
        return sInstance;
    }

    private static MemberModel model() {
        return MemberModel.getInstance();
    }

    // ---------------------------------------------------------------- state

    public boolean isLogin() {
        return AccountManager.getInstance().isLogin();
    }

    public boolean isVip() {
        return model().isVip();
    }

    public boolean isSvip() {
        return model().isSvip();
    }

    public boolean isMember() {
        return isVip();
    }

    /** The VIP state known now, without asking the server. */
    public boolean isCurrentVip() {
        return isVip();
    }

    /** The VIP state of the last member info read. */
    public boolean isCachedVip() {
        return isVip();
    }

    /** Whether the last member info read shows a yearly VIP. */
    public boolean isCachedYearVip() {
        return isYearVip(getMemberInfo());
    }

    /** Whether a member info holds a membership in force. */
    public boolean isVip(ScanMemberInfo info) {
        if (info == null || info.user == null || info.user.memberStatus == null) {
            return false;
        }
        return info.user.memberStatus.startsWith("VIP_");
    }

    /** Whether a member info holds a membership whose term runs on for most of a year or more. */
    public boolean isYearVip(ScanMemberInfo info) {
        if (!isVip(info)) {
            return false;
        }
        long exp = parseTime(info.user.vipExpirationTime);
        return exp > 0 && exp - model().getServerCurTime() > YEAR_TERM_MILLIS;
    }

    /**
     * Whether the user holds the member type a commodity is for: the same type, or a higher one
     * (any VIP covers a plain VIP commodity, only an SVIP covers an SVIP commodity).
     */
    public boolean isMemberType(String memberType) {
        if (TextUtils.isEmpty(memberType)) {
            return false;
        }
        String own = getMemberType();
        if (memberType.equals(own)) {
            return true;
        }
        if (MemberModel.isSvip(memberType)) {
            return isSvip();
        }
        return MemberModel.isVipType(memberType) && isVip();
    }

    /** The account's member type ("NORMAL", "VIP", "SUPER_VIP", ...; "UNKNOWN" before a read). */
    public String getMemberType() {
        return model().getMemberType();
    }

    /** The member level: {@link #LEVEL_NORMAL}, {@link #LEVEL_VIP} or {@link #LEVEL_SVIP}. */
    public int getMemberLevel() {
        if (isSvip()) {
            return LEVEL_SVIP;
        }
        return isVip() ? LEVEL_VIP : LEVEL_NORMAL;
    }

    public int getLevel() {
        return getMemberLevel();
    }

    /** The "camera_member" value the stats send: the member level. */
    public int getMemberStatus() {
        return getMemberLevel();
    }

    public int getMemberState() {
        return getMemberLevel();
    }

    public int getCameraMember() {
        return getMemberLevel();
    }

    /** The number of member kinds the user holds (VIP, and SVIP on top): the level as a count. */
    public int getCount() {
        return getMemberLevel();
    }

    /** The source of the last member info request ("" before any). */
    public String getLastSource() {
        return mLastSource;
    }

    /**
     * The member info of the signed-in user built from the account's member data; null when no
     * user is signed in or no member info has been read yet.
     */
    public ScanMemberInfo getMemberInfo() {
        MemberModel m = model();
        if (!isLogin() || !m.isEnabled()) {
            return null;
        }
        ScanMemberInfo info = new ScanMemberInfo();
        ScanMemberInfo.UserInfo user = new ScanMemberInfo.UserInfo();
        user.memberStatus = statusOf(m).name();
        long vipExp = m.getExpiredTime();
        long svipExp = m.getSuperVipExpAt();
        user.vipExpirationTime = vipExp > 0 ? String.valueOf(vipExp) : "";
        user.svipExpirationTime = svipExp > 0 ? String.valueOf(svipExp) : "";
        user.operationData = new ScanMemberInfo.OperationData();
        user.operationData.exportPageMsg = "";
        info.user = user;
        return info;
    }

    private static ScanMemberInfo.MemberStatus statusOf(MemberModel m) {
        long exp = m.getExpiredTime();
        long now = m.getServerCurTime();
        if (m.isVip()) {
            if (exp > 0 && exp - now <= EXPIRE_SOON_MILLIS) {
                return ScanMemberInfo.MemberStatus.VIP_EXP7;
            }
            if (m.isAutoRenew()) {
                return ScanMemberInfo.MemberStatus.VIP_SIGNED;
            }
            return m.isTrialVip() ? ScanMemberInfo.MemberStatus.VIP_ONCE : ScanMemberInfo.MemberStatus.VIP_UNSIGNED;
        }
        if (exp <= 0) {
            return ScanMemberInfo.MemberStatus.NORMAL_NEW;
        }
        // A lapsed term that was still set to renew by itself ended through a failed renewal.
        return m.isAutoRenew() ? ScanMemberInfo.MemberStatus.NORMAL_W_FAIL : ScanMemberInfo.MemberStatus.NORMAL_HISTORY;
    }

    private static long parseTime(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- listeners

    public void addListener(MemberListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(MemberListener listener) {
        mListeners.remove(listener);
    }

    // ---------------------------------------------------------------- requests

    /** The answer of one member info request, told to every caller's callback shape. */
    private interface Answer {
        void onAnswer(int code, ScanMemberInfo info, Map<String, String> extras);
    }

    /**
     * Reads the member info of the signed-in user (from the server when forced or when the last
     * answer is stale) and answers on the main thread with a result code, the info (null on
     * failure) and the extra values: "source" and "entry".
     */
    private void request(boolean force, String entry, String source, Answer answer) {
        mLastSource = source == null ? "" : source;
        final Map<String, String> extras = new HashMap<>();
        extras.put("source", source == null ? "" : source);
        extras.put("entry", entry == null ? "" : entry);
        model().requestMemberInfo(force, new MemberRequestListener() {
            @Override
            public void onSuccess() {
                ScanMemberInfo info = getMemberInfo();
                notifyIfChanged(info);
                if (answer != null) {
                    answer.onAnswer(info != null ? CODE_SUCCESS : CODE_FAIL, info, extras);
                }
            }

            @Override
            public void onFail() {
                if (answer != null) {
                    answer.onAnswer(CODE_FAIL, null, extras);
                }
            }
        });
    }

    private void notifyIfChanged(ScanMemberInfo info) {
        String status = info == null || info.user == null ? null : info.user.memberStatus;
        String last = mLastStatus;
        mLastStatus = status;
        if (last == null ? status == null : last.equals(status)) {
            return;
        }
        for (MemberListener listener : mListeners) {
            listener.onScanMemberChanged(info);
        }
    }

    public void requestMemberInfo(boolean force, String entry, String source, MemberInfoCallback callback) {
        request(force, entry, source, callback == null ? null : callback::onResult);
    }

    public void requestMemberInfo(boolean force, String entry, String source, CloseAnimationEnd callback) {
        request(force, entry, source, callback == null ? null : callback::onMemberInfo);
    }

    /** Reads the member info anew (after a purchase or a retention offer, say). */
    public void refreshMemberInfo(String source) {
        request(true, "", source, null);
    }

    /**
     * The member info for a flow that needs a signed-in user (such as the certificate export):
     * read anew when forced, else the fresh answer; a user who is not signed in gets
     * {@link #CODE_FAIL} and no info.
     */
    public void login(boolean force, Map<String, String> params, String source, BackupSubCardListener callback) {
        String entry = params == null ? "" : params.get("entry");
        if (!isLogin()) {
            if (callback != null) {
                Map<String, String> extras = new HashMap<>();
                extras.put("source", source == null ? "" : source);
                ThreadManager.post(2, () -> callback.onMemberInfoLoaded(CODE_FAIL, null, extras));
            }
            return;
        }
        request(force, entry, source, callback == null ? null : callback::onMemberInfoLoaded);
    }
}
