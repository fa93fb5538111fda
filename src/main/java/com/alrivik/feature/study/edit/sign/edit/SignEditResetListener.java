/*
 * Click handler that asks for the edited signs to be committed by posting a null event on the view
 * model's second list. SignEditWindowB observes that list on the view model it was built with and
 * calls commitSigns on its edit layer. Clicks arrive through SafeClickListener's onSafeClick, and
 * the surgeon hook can take them under id 1.
 */
package com.alrivik.feature.study.edit.sign.edit;

import android.view.View;

import app.signedit.handlers.SignEditViewModelBase;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import listener.SafeClickListener;

public class SignEditResetListener extends SafeClickListener {
    private static transient ISurgeon $surgeonFlag;
    final SignEditWindow window;
    final SignEditViewModelBase viewModel;
    SignEditResetListener(SignEditWindow window, SignEditViewModelBase viewModel) {
        this.window = window;
        this.viewModel = viewModel;
    }
    @Override
    protected void onSafeClick(View v) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, v});
            return;
        }
        viewModel.getSecondList().postEvent(null);
    }
}
