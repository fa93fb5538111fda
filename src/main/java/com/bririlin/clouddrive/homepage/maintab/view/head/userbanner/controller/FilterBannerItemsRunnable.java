package com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.controller;

import com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.model.CDUserBannerCmsDataItem;
import com.bririlin.clouddrive.homepage.model.UserInfo;
import com.bririlin.clouddrive.homepage.model.UserInfoProxy;
import com.alrivik.feature.clouddrive.member.MemberModel;

import java.util.List;

import account.AccountSession;
import cms.CmsData;
import functional.ResultCallback;
import kotlin.Unit;

/**
 * Filters the CMS banner items against the user's member info, then reports through the result
 * callback (kept items, whether the user tags could be read, login state, member model).
 */
public final class FilterBannerItemsRunnable implements Runnable {
    public final MemberModel memberModel;
    public final CmsData cmsData;
    public final ResultCallback<List<CDUserBannerCmsDataItem>, Boolean, Boolean, MemberModel, Unit> onResult;

    public FilterBannerItemsRunnable(MemberModel memberModel, CmsData cmsData,
                                     ResultCallback<List<CDUserBannerCmsDataItem>, Boolean, Boolean, MemberModel, Unit> onResult) {
        this.memberModel = memberModel;
        this.cmsData = cmsData;
        this.onResult = onResult;
    }

    @Override
    public final void run() {
        UserInfoValueCallback callback = new UserInfoValueCallback(cmsData, onResult);
        // Without a login or member info, the user info is loaded first and filtering resumes
        // when it arrives; otherwise the items are filtered with the member info at hand.
        if (!AccountSession.getInstance().isLogin() || this.memberModel == null) {
            UserInfoProxy.getInstance().fetchUserInfo(callback);
            return;
        }
        callback.onReceiveValue(new UserInfo(AccountSession.getInstance().getUser(), this.memberModel));
    }
}
