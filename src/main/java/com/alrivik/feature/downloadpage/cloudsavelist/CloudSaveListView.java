package com.alrivik.feature.downloadpage.cloudsavelist;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alrivik.feature.flutter.NewFlutterViewWrapper;
import com.alrivik.ui.widget.BaseMetaCache;

import locator.BaseView;

/**
 * The cloud save tab of the download window: it holds the embedded Flutter cloud save list once
 * its presenter has had it made, passes the page lifecycle and the back key on to it, and keeps
 * the list's edit state as the list reports it (editing, and whether all rows are selected).
 */
public class CloudSaveListView extends FrameLayout implements BaseView, BaseMetaCache {

    private NewFlutterViewWrapper flutterView;
    private boolean editing;
    private boolean allSelected;

    public CloudSaveListView(Context context) {
        super(context);
    }

    /** Shows the embedded list at full size and lets it create itself; a repeat is ignored. */
    public void attachFlutterView(NewFlutterViewWrapper newFlutterViewWrapper) {
        if (newFlutterViewWrapper == null || newFlutterViewWrapper == flutterView) {
            return;
        }
        if (flutterView != null) {
            removeView(flutterView);
        }
        flutterView = newFlutterViewWrapper;
        if (flutterView.getParent() instanceof ViewGroup) {
            ((ViewGroup) flutterView.getParent()).removeView(flutterView);
        }
        addView(flutterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        flutterView.onCreate();
    }

    /** The embedded list handles the back key (leaving its edit mode first); false without it. */
    public boolean handleBackKey() {
        return flutterView != null && flutterView.handleBackKey();
    }

    public void setEditState(boolean edit, boolean isAllSelected) {
        editing = edit;
        allSelected = edit && isAllSelected;
    }

    public boolean isEditing() {
        return editing;
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    @Override
    public void onStart() {
        if (flutterView != null) {
            flutterView.onStart();
        }
    }

    @Override
    public void onResume() {
        if (flutterView != null) {
            flutterView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (flutterView != null) {
            flutterView.onPause();
        }
    }

    @Override
    public void onStop() {
        if (flutterView != null) {
            flutterView.onStop();
        }
    }

    @Override
    public void onDestroy() {
        if (flutterView != null) {
            flutterView.onDestroy();
        }
    }
}
