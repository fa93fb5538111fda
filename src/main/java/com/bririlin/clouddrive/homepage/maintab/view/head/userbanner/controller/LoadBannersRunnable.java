package com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.controller;

import com.bririlin.clouddrive.homepage.model.UserInfoProxy;
import com.alrivik.feature.clouddrive.member.MemberModel;

import account.AccountManager;
import app.function.Function4;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import userbanner.UserBannerState;

/**
 * Chooses between filtering banners at once with a known member and first resolving user info
 * through UserInfoProxy.
 */
public final class LoadBannersRunnable implements Runnable {
    public final MemberModel member;
    public final UserBannerState callback;
    public final Function4 listener;

    public LoadBannersRunnable(MemberModel member, UserBannerState callback, Function4 listener) {
        this.member = member;
        this.callback = callback;
        this.listener = listener;
    }

    @Override
    public final void run() {
        boolean isLoggedIn = AccountManager.getInstance().isLoggedIn();
        Function4 mainCallback = this.listener;
        UserBannerState state = this.callback;
        // Both conditions are needed; a logged-in user with no member yet takes the fallback path
        // below.
        if (isLoggedIn && this.member != null) {
            // Member info is already known: filter the banners in a coroutine on the main dispatcher
            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()),
                    kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT,
                    new CDUserBannerController$CDUserBannerControllerInternal$filterData$1(state, true, mainCallback, this.member, null));
            return;
        }

        // Reached both when logged out and when member is null; fetchUserInfo hands the callback
        // null when logged out.
        UserInfoProxy.getInstance().fetchUserInfo(new CDUserBannerController$CDUserBannerControllerInternal$loadValidBannerItems$1$1(state, mainCallback));
    }
}
