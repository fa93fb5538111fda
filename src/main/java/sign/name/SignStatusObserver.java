/*
 * Responds to changes in the presenter's dialog list by writing the current size of the
 * SignNameContext history into the view model's count LiveData. It reaches both objects through
 * SignNamePresenter's static accessors.
 */
package sign.name;

import androidx.lifecycle.Observer;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import app.signedit.handlers.CropRect;

class SignStatusObserver implements Observer {
    private static transient ISurgeon $surgeonFlag;
    final SignNamePresenter owner;

    SignStatusObserver(SignNamePresenter signNamePresenter) {
        this.owner = signNamePresenter;
    }

    @Override // androidx.lifecycle.Observer
    public void onChanged(Object obj) {
        CropRect cropRect = (CropRect) obj;
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this, cropRect});
        } else {
            // The changed value itself is not used beyond the cast; only the history size is
            // published.
            SignNamePresenter.getCountHolder(this.owner).getCountLiveData().setValue(SignNamePresenter.getContext(this.owner).getHistory().size());
        }
    }
}
