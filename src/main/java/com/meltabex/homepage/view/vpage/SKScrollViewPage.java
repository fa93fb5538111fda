/*
 * A page container built on ProViewPager that returns itself as its view and fills its pages by
 * wrapping a PageProvider in a PageAdapter. Each method first reads the static $surgeonFlag and,
 * when InstrumentAPI reports support for that method's string key, passes this and the arguments
 * to surgeon$dispatch instead of running its own body.
 */
package com.meltabex.homepage.view.vpage;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.ui.widget.viewpager.ProViewPager;

import pager.PageAdapter;
import pager.PageChangeListener;
import com.meltabex.homepage.view.vpage.PageProvider;

public class SKScrollViewPage extends ProViewPager {
    /**
     * Static hook shared by every instance; each method copies it to a local first, so the support
     * check and the dispatch use the same object.
     */
    private static transient ISurgeon $surgeonFlag;

    public SKScrollViewPage(@NonNull Context context) {
        super(context);
    }

    public View getView() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (View) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return this;
    }

    public void setPageProvider(PageProvider pageProvider) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, pageProvider});
            return;
        }
        // Each call builds a new PageAdapter, which replaces whatever adapter the pager held
        // before.
        setAdapter(new PageAdapter(pageProvider));
    }

    public void setPageChangeListener(PageChangeListener listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, listener});
        }
    }
}
