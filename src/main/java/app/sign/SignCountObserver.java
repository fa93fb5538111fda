package app.sign;

import androidx.lifecycle.Observer;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import signedit.SignRect;

/**
 * Keeps the sign count in the view model in step with the signs held by the context.
 */
class SignCountObserver implements Observer<SignRect> {
    private static transient ISurgeon $surgeonFlag;
    final SignController controller;

    SignCountObserver(SignController signController) {
        this.controller = signController;
    }

    @Override // androidx.lifecycle.Observer
    public void onChanged(SignRect signRect) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, signRect});
        } else {
            // Reads the controller's private state through its static accessors.
            SignController.getViewModel(this.controller).getSignCount().setValue(Integer.valueOf(SignController.getSignContext(this.controller).getSignList().size()));
        }
    }
}
