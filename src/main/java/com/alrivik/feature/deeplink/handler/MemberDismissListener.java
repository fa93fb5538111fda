/*
 * Chooses between two actions when a dialog is dismissed. Membership is read at dismiss time, so
 * members get the member action and everyone else gets the other action.
 */
package com.alrivik.feature.deeplink.handler;

import android.content.DialogInterface;

import com.alrivik.feature.study.main.member.MemberManager2;

public final class MemberDismissListener implements DialogInterface.OnDismissListener {
    public MemberDismissListener(Runnable memberAction, Runnable nonMemberAction) {
        this.memberAction = memberAction;
        this.nonMemberAction = nonMemberAction;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (MemberManager2.isMember()) {
            memberAction.run();
        } else {
            nonMemberAction.run();
        }
    }

    public final Runnable memberAction;

    public final Runnable nonMemberAction;
}
