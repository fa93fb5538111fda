/*
 * Relays every ViewPager2 page selection to ZaoDianHomeView.showTab, which syncs the bars and
 * pager margins for that position; ZaoDianHomeView's constructor registers it before the adapter
 * is set.
 */
package com.talvovex.home;

import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class TabPageChangeListener extends ViewPager2.OnPageChangeCallback {
    private static transient ISurgeon $surgeonFlag;
    final ZaoDianHomeView view;

    TabPageChangeListener(ZaoDianHomeView view) {
        this.view = view;
    }

    @Override
    public void onPageSelected(int position) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            // A supporting surgeon replaces the whole call, including the super call.
            surgeon.surgeon$dispatch("1", new Object[]{this, position});
        } else {
            super.onPageSelected(position);
            view.showTab(position);
        }
    }
}
