/*
 * Hosts an embedded Flutter view inside a FrameLayout and drives its lifecycle from the window
 * attach state. SitesNavigationPresenter registers itself through setPresenter and later delivers
 * the wrapper through setFlutterView, which adds it as a child and calls its onCreate. Attaching
 * forwards onStart then onResume; detaching forwards onPause, onStop and onDestroy, and the last
 * of these drops the wrapper. Most methods first offer the call to the instrumentation hook, which
 * replaces the body when it supports that method's key.
 */
package com.alrivik.feature.navigation.addnavigation;

import android.content.Context;
import android.widget.FrameLayout;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.feature.bookmarkhis.bookmarkhistorymerge.BookmarkHistoryHost;
import com.alrivik.feature.flutter.NewFlutterViewWrapper;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.BaseMetaCache;

import mvp.Presenter;

public class SitesNavigationPage extends FrameLayout implements SitesNavigationContainer, BookShelfFeedLoadCallback, BaseMetaCache, BookmarkHistoryHost {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Null until setFlutterView runs, and null again after onDestroy. Every lifecycle forwarder
     * checks for null, so calls made before the wrapper arrives or after teardown do nothing.
     */
    private NewFlutterViewWrapper flutterView;
    /**
     * Set only through setPresenter, whose cast means any other Presenter type throws
     * ClassCastException.
     */
    private SitesNavigationView presenter;

    public SitesNavigationPage(Context context) {
        super(context);
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1", new Object[]{this});
        }
        // Neither hook check returns, so when both keys are supported, both dispatches run in
        // turn.
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            $surgeonFlag.surgeon$dispatch("2", new Object[]{this});
        }
    }

    @Override
    public void dismissHost() {
        if (InstrumentAPI.support($surgeonFlag, "16")) {
            $surgeonFlag.surgeon$dispatch("16", new Object[]{this});
            return;
        }
        // A dismissal that comes before setPresenter is ignored. Otherwise refresh starts the
        // presenter's check-then-add navigation sequence.
        SitesNavigationView sitesNavigationView = this.presenter;
        if (sitesNavigationView != null) {
            sitesNavigationView.refresh();
        }
    }

    @Override
    public CharSequence getPageTitle() {
        return InstrumentAPI.support($surgeonFlag, "3") ? (CharSequence) $surgeonFlag.surgeon$dispatch("3", new Object[]{this}) : ResourceUtil.getString(R.string.jingxuan);
    }

    @Override
    public int getTopMargin() {
        return InstrumentAPI.support($surgeonFlag, "17") ? ((Integer) $surgeonFlag.surgeon$dispatch("17", new Object[]{this})).intValue() : 0;
    }

    @Override
    public void setFlutterView(NewFlutterViewWrapper newFlutterViewWrapper) {
        if (InstrumentAPI.support($surgeonFlag, "6")) {
            $surgeonFlag.surgeon$dispatch("6", new Object[]{this, newFlutterViewWrapper});
            return;
        }
        this.flutterView = newFlutterViewWrapper;
        // The wrapper is added as a child before its onCreate runs. If the page was attached
        // before the wrapper arrived, the earlier onStart and onResume found null, so the wrapper
        // gets only onCreate here until the next attach.
        addView(newFlutterViewWrapper);
        onCreate();
    }

    @Override // android.view.View
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This override checks no hook, so start then resume always reach the wrapper when one is
        // set.
        onStart();
        onResume();
    }

    @Override
    public void onCreate() {
        if (InstrumentAPI.support($surgeonFlag, "8")) {
            $surgeonFlag.surgeon$dispatch("8", new Object[]{this});
            return;
        }
        NewFlutterViewWrapper newFlutterViewWrapper = this.flutterView;
        if (newFlutterViewWrapper != null) {
            newFlutterViewWrapper.onCreate();
        }
    }

    @Override
    public void onDestroy() {
        if (InstrumentAPI.support($surgeonFlag, "13")) {
            $surgeonFlag.surgeon$dispatch("13", new Object[]{this});
            return;
        }
        NewFlutterViewWrapper newFlutterViewWrapper = this.flutterView;
        if (newFlutterViewWrapper != null) {
            newFlutterViewWrapper.onDestroy();
            // Clearing the field makes later pause, stop and destroy calls no-ops and lets
            // setFlutterView install a new wrapper.
            this.flutterView = null;
        }
    }

    @Override // android.view.View
    protected void onDetachedFromWindow() {
        // super runs before the hook check, so the framework detach happens even when the hook
        // takes over the teardown.
        super.onDetachedFromWindow();
        if (InstrumentAPI.support($surgeonFlag, "7")) {
            $surgeonFlag.surgeon$dispatch("7", new Object[]{this});
        } else {
            // This is the reverse of the attach order. Destroy comes last because it releases the
            // wrapper, so re-attaching afterwards forwards nothing until setFlutterView is called
            // again.
            onPause();
            onStop();
            onDestroy();
        }
    }

    @Override
    public void onPause() {
        if (InstrumentAPI.support($surgeonFlag, "11")) {
            $surgeonFlag.surgeon$dispatch("11", new Object[]{this});
            return;
        }
        NewFlutterViewWrapper newFlutterViewWrapper = this.flutterView;
        if (newFlutterViewWrapper != null) {
            newFlutterViewWrapper.onPause();
        }
    }

    @Override
    public void onResume() {
        if (InstrumentAPI.support($surgeonFlag, "10")) {
            $surgeonFlag.surgeon$dispatch("10", new Object[]{this});
            return;
        }
        NewFlutterViewWrapper newFlutterViewWrapper = this.flutterView;
        if (newFlutterViewWrapper != null) {
            newFlutterViewWrapper.onResume();
        }
    }

    @Override
    public void onStart() {
        if (InstrumentAPI.support($surgeonFlag, "9")) {
            $surgeonFlag.surgeon$dispatch("9", new Object[]{this});
            return;
        }
        NewFlutterViewWrapper newFlutterViewWrapper = this.flutterView;
        if (newFlutterViewWrapper != null) {
            newFlutterViewWrapper.onStart();
        }
    }

    @Override
    public void onStop() {
        if (InstrumentAPI.support($surgeonFlag, "12")) {
            $surgeonFlag.surgeon$dispatch("12", new Object[]{this});
            return;
        }
        NewFlutterViewWrapper newFlutterViewWrapper = this.flutterView;
        if (newFlutterViewWrapper != null) {
            newFlutterViewWrapper.onStop();
        }
    }

    @Override
    public void setPresenter(Presenter presenter) {
        if (InstrumentAPI.support($surgeonFlag, "5")) {
            $surgeonFlag.surgeon$dispatch("5", new Object[]{this, presenter});
        } else {
            this.presenter = (SitesNavigationView) presenter;
        }
    }
}
