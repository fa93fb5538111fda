/*
 * When run, asks the shared MemberModel instance to refresh member info, passing false and a null
 * second argument.
 */
package com.alrivik.feature.downloadpage.normaldownload.view;

import com.alrivik.feature.clouddrive.member.MemberModel;

public final class MemberRefreshTask implements Runnable {
    @Override
    public final void run() {
        int i = DownloadPageSpeedHeaderView.sViewState;
        MemberModel.getInstance().refreshMemberInfo(false, null);
    }
}
