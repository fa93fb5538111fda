package reader.business;

import androidx.lifecycle.Observer;

import com.uc.application.novel.readerbusiness.opera.belmevel.BelmeVelDialogInfo;

public final class BelmeVelDialogObserver implements Observer {
    public BelmeVelDialogObserver() {
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Each value must be a BelmeVelDialogInfo and is forwarded to the presenter to show the
        // dialog.
        belmevel.BelmeVelPresenter.showDialog((BelmeVelDialogInfo) obj);
    }
}
