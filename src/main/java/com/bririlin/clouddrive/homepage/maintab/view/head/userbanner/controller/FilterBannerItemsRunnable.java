package com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.controller;

import com.bririlin.clouddrive.homepage.model.UserInfoProxy;
import com.alrivik.feature.clouddrive.member.MemberModel;

import account.AccountSession;
import cms.CmsData;
import functional.ResultCallback;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;

/**
 * Filters the CMS banner items against the user's member info, then reports through the result
 * callback.
 */
public final class FilterBannerItemsRunnable implements Runnable {
    public final MemberModel memberModel;
    public final CmsData filterCallback;
    public final ResultCallback scope;

    public FilterBannerItemsRunnable(MemberModel memberModel, CmsData filterCallback, ResultCallback scope) {
        this.memberModel = memberModel;
        this.filterCallback = filterCallback;
        this.scope = scope;
    }

    @Override
    public final void run() {
        // Without a login or member info, load the user info first; otherwise filter right away.
        if (!AccountSession.getInstance().isLogin() || (this.memberModel == null)) {
            // Passes the data and callback on, so filtering can resume once the user info arrives.
            UserInfoProxy.getInstance().requestUserInfo(new CDUserBannerController$CDUserBannerControllerInternal$loadValidBannerItems$1$1(this.filterCallback, this.scope));
            return;
        }

        CmsData cmsData = this.filterCallback;
        ResultCallback resultCallback = this.scope;
        MemberModel member = this.memberModel;
        if (member != null) {
            // Here the user is logged in and memberModel is not null; filterData receives the
            // data, true, the callback and the member info.
            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(kotlinx.coroutines.Dispatchers.getMain()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT,
                    new CDUserBannerController$CDUserBannerControllerInternal$filterData$1(cmsData, true, resultCallback, member, null));
        }
    }
}
