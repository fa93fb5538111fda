package com.alrivik.feature.study.edit.pay;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.member.CameraVipPurchasePanelManager;
import com.alrivik.feature.study.main.member.MemberManager2;
import com.alrivik.feature.study.main.member.SvipStatus;

import appcontext.AppContextHolder;

/**
 * Decides whether an export that needs the membership may run. The answer comes from the app's
 * own membership state: an export is allowed only while the user is a member (SVIP); otherwise it
 * is "not paid". The tree names no goods, pay sources, pay entries or pay tips for exports, so
 * those stay absent (null) and callers must cope.
 */
public class ExportSvipPayManager {

    /** The trace code of a passed check. */
    public static final int CODE_OK = 0;
    /** The trace code of a user who has not paid. */
    public static final int CODE_NOT_PAY = 107;
    /** The trace code of a check that failed. */
    public static final int CODE_ERROR = 100000;

    /** The outcome of a right check. */
    public enum RightState {
        OK,
        NOT_PAY,
        ERROR
    }

    /** The outcome of a pay check for one result type. */
    public static class PayCheckResult {
        public final RightState rightState;
        /** The same outcome as rightState. */
        public final RightState state;
        public final IExportManager.ExportResultType resultType;
        protected int freeCount;

        public PayCheckResult(RightState rightState, IExportManager.ExportResultType resultType) {
            this.rightState = rightState;
            this.state = rightState;
            this.resultType = resultType;
        }

        /** 0 when passed, 107 when not paid, 100000 when the check failed. */
        public int getRightCode() {
            if (rightState == RightState.OK) {
                return CODE_OK;
            }
            return rightState == RightState.NOT_PAY ? CODE_NOT_PAY : CODE_ERROR;
        }

        /** Free uses left; -1 when the check did not count them. */
        public int getFreeCount() {
            return freeCount;
        }
    }

    /** The outcome of a right check, with the free uses left. */
    public static class RightResult extends PayCheckResult {
        public RightResult(RightState state) {
            this(state, null);
        }

        public RightResult(RightState state, IExportManager.ExportResultType resultType) {
            super(state, resultType);
        }

        public void setFreeCount(int freeCount) {
            this.freeCount = freeCount;
        }
    }

    /** Whether exports are checked at all before they run. */
    protected final boolean needRightCheck;
    protected String entry;
    protected String source;

    public ExportSvipPayManager(boolean needRightCheck) {
        this.needRightCheck = needRightCheck;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getEntry() {
        return entry;
    }

    public String getSource() {
        return source;
    }

    /** The membership state: true only for a member, so a non-member counts as not paid. */
    public static boolean hasRight() {
        return SvipStatus.isSvip();
    }

    /**
     * Tells callback whether the user may export resultType for bizName: true only for a member.
     * extra is the caller's extra key and does not change the answer.
     */
    public void queryRight(String bizName, IExportManager.ExportResultType resultType, String extra,
                           ValueCallback2<Boolean> callback) {
        if (callback != null) {
            callback.onReceiveValue(hasRight());
        }
    }

    /** The right check as a result: OK for a member, NOT_PAY otherwise. */
    public RightResult checkRight(IExportManager.ExportResultType resultType) {
        RightResult result = new RightResult(hasRight() ? RightState.OK : RightState.NOT_PAY, resultType);
        result.setFreeCount(-1);
        return result;
    }

    /** The pay source of a scene's export; the tree names none, so it is absent. */
    public static String getPaySource(String scene, IExportManager.ExportResultType resultType,
                                      String entry, String extra) {
        return null;
    }

    /** The pay source of a business; the tree names none, so it is absent. */
    public static String getPaySource(String bizName) {
        return null;
    }

    /** The pay entry of a result type; the tree names none, so it is absent. */
    public static String getPayEntry(IExportManager.ExportResultType resultType) {
        return null;
    }

    /** The pay tip of a send-to-computer export; the tree names none, so it is absent. */
    public static String getPcPayTip(IExportManager.ExportResultType resultType) {
        return null;
    }

    /** The pay tip of a share-link export; the tree names none, so it is absent. */
    public static String getShareLinkPayTip(IExportManager.ExportResultType resultType) {
        return null;
    }

    /** The pay tag of a business; the tree names none, so it is absent. */
    public static String getPayBizTag(String bizName) {
        return null;
    }

    /**
     * Runs a pay request: a member goes on at once; otherwise the SVIP panel opens and, once it
     * has closed, the request hears whether the user now holds the right and goes on only then.
     */
    public void startPay(PayRequest request) {
        if (hasRight()) {
            if (request.getResultCallback() != null) {
                request.getResultCallback().onReceiveValue(true);
            }
            request.getPaidAction().run();
            return;
        }
        String payEntry = getPayEntry(request.getExportType());
        MemberManager2.showVipPurchasePanel(AppContextHolder.getContext(), CameraVipPurchasePanelManager.VIP_TYPE.SVIP,
                payEntry != null ? payEntry : request.getBizName(), request.getSource(), request.getPayParams(),
                dialog -> {
                    boolean paid = hasRight();
                    if (request.getResultCallback() != null) {
                        request.getResultCallback().onReceiveValue(paid);
                    }
                    if (request.getCallback() != null) {
                        request.getCallback().onDismiss(dialog);
                    }
                    if (paid) {
                        request.getPaidAction().run();
                    }
                });
    }
}
