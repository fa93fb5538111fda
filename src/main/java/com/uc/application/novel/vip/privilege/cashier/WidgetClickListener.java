package com.uc.application.novel.vip.privilege.cashier;

import android.view.View;

import novel.member.MemberPageTracker;

class WidgetClickListener implements View.OnClickListener {
    final CashierPrivilegeWidget widget;

    WidgetClickListener(CashierPrivilegeWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onClick(View v) {
        MemberPageTracker.trackBenefitClick();
        CashierPrivilegeWidget.triggerDialog(widget);
    }
}
