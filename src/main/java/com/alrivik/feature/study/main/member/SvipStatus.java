package com.alrivik.feature.study.main.member;

import com.alrivik.feature.clouddrive.member.MemberModel;

/**
 * Whether the signed-in user holds the super membership (SVIP). The membership is one for the
 * whole account, so the answer comes from the account's member model.
 */
public final class SvipStatus {

    private SvipStatus() {
    }

    public static boolean isSvip() {
        return MemberModel.getInstance().isSvip();
    }
}
