/*
 * Forwards banner events from a BannerView to LiveData holders on the edit window's view model, so
 * observers of that view model react instead of the view. Each callback first asks the static
 * surgeon hook about its own index and, if supported, hands it the arguments and skips the local
 * body.
 */
package com.alrivik.feature.study.edit.view;

import android.util.Pair;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.banner.BannerUIData;
import com.alrivik.feature.study.edit.banner.BannerView;

public class BannerActionListener implements BannerView.BannerListener {
    private static transient ISurgeon $surgeonFlag;
    final CyleRioWindow editWindow;

    BannerActionListener(CyleRioWindow window) {
        editWindow = window;
    }

    @Override
    public void onVisibilityChanged(boolean visible, BannerUIData data) {
        ISurgeon $change = BannerActionListener.$surgeonFlag;
        if (InstrumentAPI.support($change, "3")) {
            $change.surgeon$dispatch("3", new Object[]{this, Boolean.valueOf(visible), data});
        } else {
            // Visibility and banner data travel together as one Pair, so an observer sees which
            // banner the flag belongs to.
            CyleRioWindow.getViewModel(this.editWindow).getBannerStateLive().setValue(new Pair<>(Boolean.valueOf(visible), data));
        }
    }

    @Override
    public void onBannerClose(BannerUIData data) {
        ISurgeon $change = BannerActionListener.$surgeonFlag;
        if (InstrumentAPI.support($change, "1")) {
            $change.surgeon$dispatch("1", new Object[]{this, data});
        } else {
            CyleRioWindow.getViewModel(this.editWindow).getBannerLive().setValue(data);
        }
    }

    @Override
    public void onBannerClick(BannerUIData data) {
        ISurgeon $change = BannerActionListener.$surgeonFlag;
        if (InstrumentAPI.support($change, "2")) {
            $change.surgeon$dispatch("2", new Object[]{this, data});
        } else if (data != null) {
            CyleRioWindow.getViewModel(this.editWindow).getBannerAltLive().setValue(data);
        }
    }
}
