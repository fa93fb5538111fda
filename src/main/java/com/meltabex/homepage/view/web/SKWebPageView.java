/*
 * A page view built on SKUILifecycleAdapterView that serves as PageContent by returning itself
 * from getContent. Both methods first hand the call to the surgeon dispatch hook when
 * InstrumentAPI supports the method's key.
 */
package com.meltabex.homepage.view.web;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.meltabex.homepage.view.SKUILifecycleAdapterView;

import app.home.main.WindowListener;
import homepage.HomepageWindowState;
import page.PageContent;

public class SKWebPageView extends SKUILifecycleAdapterView implements PageContent {
    private static transient ISurgeon $surgeonFlag;

    /**
     * The window state and Lifecycle go straight to the superclass; this class keeps no state of
     * its own.
     */
    public SKWebPageView(@NonNull Context context, @NonNull HomepageWindowState state, @NonNull Lifecycle lifecycle) {
        super(context, state, lifecycle);
    }

    @Override
    public View getContent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (View) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return this;
    }

    @Override
    public void setPresenter(WindowListener presenter) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, presenter});
        }
    }
}
