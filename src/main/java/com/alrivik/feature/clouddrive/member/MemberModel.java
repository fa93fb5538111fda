/*
 * Holds the signed-in user's cloud drive membership in one shared instance and answers questions
 * about it. A request first checks sign-in and a one-minute freshness window. On a worker thread
 * it then sends the member URL with auth headers and parses the JSON; when the code is 0, update
 * copies the data object into the fields. The outcome is posted to a listener or callback. All
 * fields sit behind one lock, and the instance type checks read the type through getMemberType, so
 * they see UNKNOWN while signed out. Expiry checks use a server clock taken from the last answer
 * and moved forward by elapsed real time.
 */
package com.alrivik.feature.clouddrive.member;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONObject;

import member.MemberCallback;
import member.MemberRequestListener;

/**
 * The cloud drive membership of the signed-in user: member type ("NORMAL", "EXP_VIP", "VIP",
 * "EXP_SVIP", "SUPER_VIP", "Z_VIP", "SVIP_PLUS"; "UNKNOWN" until the member info has been read),
 * expiry times, capacity and save-to counts, as the member info request answers them. The request
 * runs off the main thread; listeners are told on the main thread (2).
 */
public final class MemberModel {

    public static final String TYPE_UNKNOWN = "UNKNOWN";
    public static final String TYPE_NORMAL = "NORMAL";
    public static final String TYPE_EXP_VIP = "EXP_VIP";
    public static final String TYPE_VIP = "VIP";
    public static final String TYPE_EXP_SVIP = "EXP_SVIP";
    public static final String TYPE_SUPER_VIP = "SUPER_VIP";
    public static final String TYPE_SVIP = "SVIP";
    public static final String TYPE_Z_VIP = "Z_VIP";
    public static final String TYPE_SVIP_PLUS = "SVIP_PLUS";

    /**
     * Appended to the environment's API host in fetchNow, which adds the query asking for
     * subscribe and identity data.
     */
    private static final String MEMBER_PATH = "/1/clouddrive/member";
    /** A fresh answer is kept this long before a non-forced request asks again. */
    private static final long CACHE_MILLIS = 60 * 1000L;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance
     * to another thread.
     */
    private static volatile MemberModel sInstance;

    /**
     * Guards every mutable field below; update and clear write them all under it, so a reader
     * never sees a mix of two answers.
     */
    private final Object mLock = new Object();
    private String mMemberType = TYPE_UNKNOWN;
    private String mMemberId = "";
    private String mMemberName = "";
    private String mMemberTag = "";
    private String mMemberLevel = "";
    private String mMemberStatus = "";
    private String mSubscribeStatus = "";
    private String mNewUserFlag = "";
    private String mIdentityListJson = "";
    private long mExpiredAt;
    private long mSuperVipExpAt;
    private long mExpVipExpAt;
    private long mExpSvipExpAt;
    private long mServerCurTime;
    /**
     * The elapsedRealtime reading taken when mServerCurTime was stored; it pairs with that value
     * in getServerCurTime.
     */
    private long mServerTimeReadAt;
    private long mTotalCapacity;
    private long mUsedCapacity;
    private long mRemainSaveTime;
    private long mPartSize;
    private int mVideoSaveToRemains;
    private int mVideoSaveToUses;
    private boolean mZVipEnabled;
    private boolean mSsvipEnabled;
    private boolean mSpaceMember;
    private boolean mFreeSpaceUser;
    private boolean mCanSaveToFast;
    private boolean mDebug;
    /**
     * The elapsedRealtime of the last taken answer, 0 when none; isFresh measures the cache window
     * from it.
     */
    private long mFetchedAt;

    private MemberModel() {
    }

    /**
     * The first check skips the lock once the instance exists; the second, under the class lock,
     * stops two threads that both saw null from creating two instances.
     */
    public static MemberModel getInstance() {
        if (sInstance == null) {
            synchronized (MemberModel.class) {
                if (sInstance == null) {
                    sInstance = new MemberModel();
                }
            }
        }
        return sInstance;
    }

    public static MemberModel current() {
        return getInstance();
    }

    public static MemberModel f() {
        return getInstance();
    }

    // ---------------------------------------------------------------- member type rules

    /** Whether a member type is a super vip (SUPER_VIP, EXP_SVIP, SVIP, Z_VIP or SVIP_PLUS). */
    public static boolean isSvip(String memberType) {
        // The comparisons are null-safe because the constants are the receivers, so a null type is
        // simply not a super vip.
        return TYPE_SUPER_VIP.equals(memberType) || TYPE_EXP_SVIP.equals(memberType) || TYPE_SVIP.equals(memberType)
                || TYPE_Z_VIP.equals(memberType) || TYPE_SVIP_PLUS.equals(memberType);
    }

    public static boolean isSvipMemberType(String memberType) {
        return isSvip(memberType);
    }

    public static boolean isSvipType(String memberType) {
        return isSvip(memberType);
    }

    /** Whether a member type is any vip, trial or paid. */
    public static boolean isVipType(String memberType) {
        // Every super vip type also counts here, so for example "Z_VIP" gives true from both
        // isSvip and isVipType.
        return TYPE_VIP.equals(memberType) || TYPE_EXP_VIP.equals(memberType) || isSvip(memberType);
    }

    // ---------------------------------------------------------------- state

    public boolean isLogin() {
        return AccountManager.getInstance().isLogin();
    }

    public String getMemberType() {
        synchronized (mLock) {
            // The stored type is not consulted while signed out, so old data left from before
            // sign-out reads as UNKNOWN even before clear runs.
            return isLogin() ? mMemberType : TYPE_UNKNOWN;
        }
    }

    public String getVipType() {
        return getMemberType();
    }

    public String getCurrentMemberType() {
        return getMemberType();
    }

    public boolean isVip() {
        return isVipType(getMemberType());
    }

    public boolean isMember() {
        return isVip();
    }

    public boolean isVipUser() {
        return isVip();
    }

    public boolean isSvip() {
        return isSvip(getMemberType());
    }

    public boolean isSVip() {
        return isSvip();
    }

    public boolean isSuperVip() {
        return isSvip();
    }

    public boolean isSuperVipUser() {
        return isSvip();
    }

    public boolean isSuperVipMember() {
        return isSvip();
    }

    public boolean w() {
        return isSvip();
    }

    public boolean isZvip() {
        return TYPE_Z_VIP.equals(getMemberType());
    }

    public boolean isSvipPlus() {
        return TYPE_SVIP_PLUS.equals(getMemberType());
    }

    public boolean isSVipPlus() {
        return isSvipPlus();
    }

    public boolean isSsvip() {
        return isSvipPlus();
    }

    /** A trial membership: EXP_VIP or EXP_SVIP. */
    public boolean isTrialVip() {
        String type = getMemberType();
        return TYPE_EXP_VIP.equals(type) || TYPE_EXP_SVIP.equals(type);
    }

    public boolean isVipTrial() {
        return isTrialVip();
    }

    /** A bought membership: a vip that is not a trial. */
    public boolean isPaidMember() {
        // EXP_VIP and EXP_SVIP pass isVip but fail here; VIP, SUPER_VIP, SVIP, Z_VIP and SVIP_PLUS
        // pass.
        return isVip() && !isTrialVip();
    }

    public boolean isPurchasedVip() {
        return isPaidMember();
    }

    /** Whether the membership has not expired by the server's clock. */
    public boolean isValid() {
        long exp = getExpiredTime();
        // An expiry of 0 means no expiry was sent, so it counts as not valid; isExpired below
        // treats the same 0 as not expired.
        return exp > 0 && exp > getServerCurTime();
    }

    public boolean isVipValid() {
        return isVip() && isValid();
    }

    /** Whether member info has been read for the signed-in user. */
    public boolean isEnabled() {
        synchronized (mLock) {
            // update stores "NORMAL" when the answer has no member_type, so any taken answer makes
            // this true while signed in.
            return isLogin() && !TYPE_UNKNOWN.equals(mMemberType);
        }
    }

    public boolean isDebug() {
        synchronized (mLock) {
            return mDebug;
        }
    }

    public boolean isZVipEnabled() {
        synchronized (mLock) {
            return mZVipEnabled;
        }
    }

    public boolean isSsvipEnabled() {
        synchronized (mLock) {
            return mSsvipEnabled;
        }
    }

    public boolean isSpaceMember() {
        synchronized (mLock) {
            return mSpaceMember;
        }
    }

    public boolean isFreeSpaceUser() {
        synchronized (mLock) {
            return mFreeSpaceUser;
        }
    }

    public boolean canSaveToFast() {
        synchronized (mLock) {
            // The type check takes mLock again inside this block; Java locks are reentrant, so
            // this does not deadlock.
            return mCanSaveToFast || isSvip();
        }
    }

    public boolean isZVip() {
        return isZvip();
    }

    public boolean isTrial() {
        return isTrialVip();
    }

    /** Whether a membership the user had has run out by the server's clock. */
    public boolean isExpired() {
        long exp = getExpiredTime();
        // With exp at 5,000 and server time at 5,000 this gives true, while isValid gives false;
        // the two are exact opposites only when exp is above 0.
        return exp > 0 && exp <= getServerCurTime();
    }

    /** A membership in force: a vip that has not run out. */
    public boolean isActive() {
        // Because isExpired is false for an expiry of 0, a vip type with no expiry counts as
        // active here even though isVipValid gives false.
        return isVip() && !isExpired();
    }

    /** Whether the member features may be used: the same as {@link #isActive()}. */
    public boolean hasAccess() {
        return isActive();
    }

    /** Whether the membership renews by itself (subscribe status "AUTO_RENEW" or "1"). */
    public boolean isAutoRenew() {
        String status = getSubscribeStatus();
        // "auto_renew" in any case matches, but "1" must match exactly; an empty status gives
        // false.
        return "AUTO_RENEW".equalsIgnoreCase(status) || "1".equals(status);
    }

    public long getCapacityUsed() {
        return getUsedCapacity();
    }

    public long getCapacityTotal() {
        return getTotalCapacity();
    }

    /** The user's member identities as JSON text (an array); "" when none. */
    public String getIdentityListJson() {
        synchronized (mLock) {
            return mIdentityListJson;
        }
    }

    public String getIdentityJson() {
        return getIdentityListJson();
    }

    /** Whether the user's identities name the 88VIP membership. */
    public boolean is88Vip() {
        synchronized (mLock) {
            // The match is case-free because the text is upper-cased with the root locale, and it
            // matches "88VIP" anywhere in the JSON text, keys and values alike.
            return mIdentityListJson.toUpperCase(java.util.Locale.ROOT).contains("88VIP");
        }
    }

    public String getNewUserFlag() {
        synchronized (mLock) {
            return mNewUserFlag;
        }
    }

    public String getIsNewUser() {
        return getNewUserFlag();
    }

    public boolean isNewUser() {
        // Accepts "1" or "true" in any case; an empty flag, as after clear, gives false.
        return "1".equals(getNewUserFlag()) || "true".equalsIgnoreCase(getNewUserFlag());
    }

    public String getMemberId() {
        synchronized (mLock) {
            return mMemberId;
        }
    }

    public String getMemberName() {
        synchronized (mLock) {
            return mMemberName;
        }
    }

    public String getMemberTag() {
        synchronized (mLock) {
            return mMemberTag;
        }
    }

    public String getMemberLevel() {
        synchronized (mLock) {
            return mMemberLevel;
        }
    }

    public String getMemberStatus() {
        synchronized (mLock) {
            return mMemberStatus;
        }
    }

    public String getMemberStatusSuperVip() {
        return getMemberStatus();
    }

    public String getSubscribeStatus() {
        synchronized (mLock) {
            return mSubscribeStatus;
        }
    }

    public String getSubscribeStatusSuperVip() {
        return getSubscribeStatus();
    }

    /** The expiry of the membership, in ms; 0 when none. */
    public long getExpiredTime() {
        synchronized (mLock) {
            return mExpiredAt;
        }
    }

    public long getVipExpireTime() {
        return getExpiredTime();
    }

    /** The expiry as the member page shows it, "yyyy-MM-dd"; "" when none. */
    public String getMemberExpire() {
        long exp = getExpiredTime();
        if (exp <= 0) {
            return "";
        }
        // A new formatter is made on each call, and it formats in the device's default time zone,
        // so the same expiry can show as a different day on another device.
        return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault()).format(new java.util.Date(exp));
    }

    public long getSuperVipExpAt() {
        synchronized (mLock) {
            return mSuperVipExpAt;
        }
    }

    /** The expiry of a trial (EXP_VIP) membership, in ms; 0 when none. */
    public long getExpVipExpireAt() {
        synchronized (mLock) {
            return mExpVipExpAt;
        }
    }

    /** The expiry of a trial super (EXP_SVIP) membership, in ms; 0 when none. */
    public long getExpSvipExpireAt() {
        synchronized (mLock) {
            return mExpSvipExpAt;
        }
    }

    /** The server's time now: the time it last answered plus the time gone by since. */
    public long getServerCurTime() {
        synchronized (mLock) {
            // Before any answer (or after clear) no server time is known, so the device clock is
            // used as it is.
            if (mServerCurTime <= 0) {
                return System.currentTimeMillis();
            }
            // elapsedRealtime keeps counting when the device clock is changed. For example, a
            // server time of 1,000,000 read at elapsed 5,000, asked again at elapsed 8,000, gives
            // 1,003,000.
            return mServerCurTime + (SystemClock.elapsedRealtime() - mServerTimeReadAt);
        }
    }

    public long getTotalCapacity() {
        synchronized (mLock) {
            return mTotalCapacity;
        }
    }

    public long getUsedCapacity() {
        synchronized (mLock) {
            return mUsedCapacity;
        }
    }

    public long getUseCapacity() {
        return getUsedCapacity();
    }

    public long getRemainSaveTime() {
        synchronized (mLock) {
            return mRemainSaveTime;
        }
    }

    /** The upload part size the member may use, in bytes; 0 for the default. */
    public long getPartSize() {
        synchronized (mLock) {
            return mPartSize;
        }
    }

    public int getVideoSaveToRemains() {
        synchronized (mLock) {
            return mVideoSaveToRemains;
        }
    }

    public int getVideoSaveToUses() {
        synchronized (mLock) {
            return mVideoSaveToUses;
        }
    }

    /** Forgets the member info (on sign-out or account switch). */
    public void clear() {
        // Resetting mFetchedAt to 0 as well makes isFresh false, so the next request after sign-in
        // asks the server again.
        synchronized (mLock) {
            mMemberType = TYPE_UNKNOWN;
            mMemberId = "";
            mMemberName = "";
            mMemberTag = "";
            mMemberLevel = "";
            mMemberStatus = "";
            mSubscribeStatus = "";
            mNewUserFlag = "";
            mIdentityListJson = "";
            mExpiredAt = 0;
            mSuperVipExpAt = 0;
            mExpVipExpAt = 0;
            mExpSvipExpAt = 0;
            mServerCurTime = 0;
            mServerTimeReadAt = 0;
            mTotalCapacity = 0;
            mUsedCapacity = 0;
            mRemainSaveTime = 0;
            mPartSize = 0;
            mVideoSaveToRemains = 0;
            mVideoSaveToUses = 0;
            mZVipEnabled = false;
            mSsvipEnabled = false;
            mSpaceMember = false;
            mFreeSpaceUser = false;
            mCanSaveToFast = false;
            mDebug = false;
            mFetchedAt = 0;
        }
    }

    /** Takes the "data" object of a member info answer. */
    public void update(JSONObject data) {
        // A missing data object leaves every field, including the fetch time, as it was.
        if (data == null) {
            return;
        }
        synchronized (mLock) {
            mMemberType = data.optString("member_type", TYPE_NORMAL);
            mMemberId = data.optString("member_id", "");
            mMemberName = data.optString("member_name", "");
            mMemberTag = data.optString("member_tag", "");
            mMemberLevel = data.optString("member_level", "");
            mMemberStatus = data.optString("member_status", "");
            mSubscribeStatus = data.optString("subscribe_status", "");
            mNewUserFlag = data.optString("is_new_user", "");
            org.json.JSONArray identities = data.optJSONArray("identity_list");
            // The identity array is kept as its JSON text rather than parsed; is88Vip searches
            // that text.
            mIdentityListJson = identities == null ? "" : identities.toString();
            mExpiredAt = data.optLong("exp_at", 0);
            mSuperVipExpAt = data.optLong("super_vip_exp_at", 0);
            mExpVipExpAt = data.optLong("exp_vip_exp_at", 0);
            mExpSvipExpAt = data.optLong("exp_svip_exp_at", 0);
            // Without a server time in the answer the device clock at that moment stands in, so
            // getServerCurTime then follows the device clock plus elapsed time.
            mServerCurTime = data.optLong("server_cur_time", System.currentTimeMillis());
            // Read under the same lock as mServerCurTime, so the two always belong to the same
            // answer.
            mServerTimeReadAt = SystemClock.elapsedRealtime();
            mTotalCapacity = data.optLong("total_capacity", 0);
            mUsedCapacity = data.optLong("use_capacity", 0);
            mRemainSaveTime = data.optLong("remain_save_time", 0);
            mPartSize = data.optLong("part_size", 0);
            mVideoSaveToRemains = data.optInt("video_save_to_remains", 0);
            mVideoSaveToUses = data.optInt("video_save_to_uses", 0);
            mZVipEnabled = data.optBoolean("zvip_enabled", false);
            mSsvipEnabled = data.optBoolean("ssvip_enabled", false);
            mSpaceMember = data.optBoolean("is_space_member", false);
            mFreeSpaceUser = data.optBoolean("is_free_space_user", false);
            mCanSaveToFast = data.optBoolean("can_save_to_fast", false);
            mDebug = data.optBoolean("debug", false);
            // Set last, so the cache window starts when this answer was taken.
            mFetchedAt = SystemClock.elapsedRealtime();
        }
    }

    // ---------------------------------------------------------------- requests

    private boolean isFresh() {
        synchronized (mLock) {
            // The mFetchedAt > 0 test keeps a never-fetched or cleared model from counting as
            // fresh. For example, fetched at elapsed 100,000, it is fresh up to 159,999 and stale
            // from 160,000.
            return mFetchedAt > 0 && SystemClock.elapsedRealtime() - mFetchedAt < CACHE_MILLIS;
        }
    }

    /**
     * Reads the member info. Without force a fresh answer is used as it is. Signed out, the
     * listener hears onFail at once.
     */
    public void requestMemberInfo(boolean force, MemberRequestListener listener) {
        if (listener != null) {
            // onStart runs on the caller's thread before any check, so it always precedes
            // onSuccess or onFail, which are posted.
            listener.onStart();
        }
        if (!isLogin()) {
            // Cleared before notifying, so a listener reading the model in onFail sees the
            // signed-out state.
            clear();
            notifyResult(listener, false);
            return;
        }
        if (!force && isFresh()) {
            // A fresh cache skips the network, but the result is still posted rather than
            // delivered at once, so callers see the same thread either way.
            notifyResult(listener, true);
            return;
        }
        // fetchNow blocks on the network, so it runs on a worker thread and only its true or false
        // reaches the listener.
        ThreadManager.execute(() -> notifyResult(listener, fetchNow()));
    }

    public void refreshMemberInfo(boolean force, MemberRequestListener listener) {
        requestMemberInfo(force, listener);
    }

    public void refreshMemberInfo() {
        requestMemberInfo(true, null);
    }

    public void fetchMemberInfo(boolean force, MemberRequestListener listener) {
        requestMemberInfo(force, listener);
    }

    public void fetch(boolean force, MemberRequestListener listener) {
        requestMemberInfo(force, listener);
    }

    /** The privileges come with the member info. */
    public void refreshPrivileges(boolean force, MemberRequestListener listener) {
        requestMemberInfo(force, listener);
    }

    public void refresh() {
        requestMemberInfo(true, null);
    }

    public void refresh(boolean force, MemberCallback callback) {
        // Unlike requestMemberInfo, this path has no onStart step; it otherwise follows the same
        // sign-in, freshness and fetch order.
        if (!isLogin()) {
            clear();
            notifyCallback(callback, false);
            return;
        }
        if (!force && isFresh()) {
            notifyCallback(callback, true);
            return;
        }
        ThreadManager.execute(() -> notifyCallback(callback, fetchNow()));
    }

    private void notifyResult(MemberRequestListener listener, boolean success) {
        if (listener == null) {
            return;
        }
        // The outcome is posted, so the listener runs later on the target thread even when this is
        // called from that thread.
        ThreadManager.post(2, () -> {
            if (success) {
                listener.onSuccess();
            } else {
                listener.onFail();
            }
        });
    }

    private void notifyCallback(MemberCallback callback, boolean success) {
        if (callback == null) {
            return;
        }
        ThreadManager.post(2, () -> {
            if (success) {
                callback.onSuccess();
            } else {
                callback.onFail();
            }
        });
    }

    /** Asks the server for the member info; true when an answer with code 0 was taken. */
    private boolean fetchNow() {
        try {
            // The host comes from CloudDriveHelper's current environment, so switching the
            // environment changes where member info is read from.
            String url = CloudDriveHelper.getEnv().apiHost + MEMBER_PATH
                    + "?fetch_subscribe=true&_ch=home&fetch_identity=true";
            HttpRequest.Builder builder = Http.get(url);
            // The current time in ms is passed as text along with the headers.
            CloudDriveHelper.addAuthHeaders(builder, Long.toString(System.currentTimeMillis()));
            HttpResponse response = builder.build().execute();
            String body = CloudDriveHelper.readResponseBody(response);
            // An empty body counts as failure and leaves the stored state untouched.
            if (TextUtils.isEmpty(body)) {
                return false;
            }
            JSONObject json = new JSONObject(body);
            // A missing code reads as -1, so an answer without one fails just like a non-zero
            // code.
            if (json.optInt("code", -1) != 0) {
                return false;
            }
            // With code 0 but no data object, update returns without a change, yet the call still
            // reports success.
            update(json.optJSONObject("data"));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
