package reader.business;

import androidx.lifecycle.Observer;

import com.uc.application.novel.readerbusiness.opera.belmevel.BelmeVelTipsInfo;

public final class BelmeVelTipsObserver implements Observer {
    public BelmeVelTipsObserver() {
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Each value must be a BelmeVelTipsInfo and is forwarded to the presenter to show tips.
        belmevel.BelmeVelPresenter.showTips((BelmeVelTipsInfo) obj);
    }
}
