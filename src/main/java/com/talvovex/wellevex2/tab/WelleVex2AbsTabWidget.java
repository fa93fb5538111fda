/*
 * Abstract base for a tab panel view that stores its position, item and open parameters, answers
 * lookups for its edit view or for itself, and passes every other action up to its parent handler.
 * Construction subscribes the widget to theme-change notifications on the shared event bus, and
 * onEvent turns them into onThemeChange calls. Subclasses supply the edit view, and bind and
 * setOpenParams must run in this class so the getters and applyMode see the state.
 */
package com.talvovex.wellevex2.tab;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvovex.wellevex2.PanelOpenParams;
import com.talvovex.wellevex2.tab.common.WelleVex2PanelEditView;
import com.alrivik.feature.quamera.dialog.MellaZoPanelNavigateManger;
import com.ucweb.common.util.msg.NotificationDef;

import java.util.Map;

import app.event.EventBus;
import app.event.EventListener;
import app.lookup.ActionHandler;
import app.lookup.SequentialIds;
import search.aipicvideo.MellaZoVideoItem;

public abstract  class WelleVex2AbsTabWidget  extends FrameLayout implements ActionHandler, EventListener {
    protected PanelOpenParams openParams;
    protected ActionHandler parent;
    protected MellaZoVideoItem tabItem;
    protected int position;
    public WelleVex2AbsTabWidget(@NonNull Context context, ActionHandler parent) {
        super(context);
        this.parent = parent;
        // The key is the string form of the theme-change id, and onEvent compares against that
        // same string.
        EventBus.INSTANCE.register(String.valueOf(NotificationDef.N_THEME_CHANGE), this);
    }

    @CallSuper
    public void bind(int position, MellaZoVideoItem tabItem) {
        this.position = position;
        this.tabItem = tabItem;
    }

    public void onResume(){

    }

    @CallSuper
    public void setActive(boolean isActive) {

    }
    @CallSuper
    public void requestEditFocus(boolean isActive) {
        // Focus is requested only when activating and the subclass returns an edit view;
        // deactivating does nothing here.
        if(isActive&&getEditView()!=null){
            getEditView().requestFocus();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A fully transparent or hidden widget returns false, so the touch falls through to the
        // views beneath instead of being consumed.
        if (getAlpha() == 0 || getVisibility() != VISIBLE) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void onThemeChange(){

    }

    public void onDestroy(){

    }

    @CallSuper
    public void applyMode(MellaZoPanelNavigateManger.MellaZoPanelMode mode) {
        // Until setOpenParams has stored parameters, the mode is dropped silently.
        if(openParams!=null){
            openParams.setPanelMode(mode);
        }
    }

    public  abstract WelleVex2PanelEditView getEditView();

    public PanelOpenParams getOpenParams() {
        return openParams;
    }

    public int getPosition() {
        return position;
    }

    public MellaZoVideoItem getTabItem() {
        return tabItem;
    }

    @Override
    public boolean handleAction(int action, Map<Object, Object> env, Map<Object, Object> result) {
        switch (action) {
            // hand out the edit view
            case 6:
                // The action counts as handled even without a result map, so it never reaches the
                // parent.
                if (result != null) {
                    result.put(SequentialIds.firstId, getEditView());
                }
                return true;
            // hand out this widget
            case 24:
                if (result != null) {
                    result.put(SequentialIds.firstId, this);
                }
                return true;
            default:
                // With no parent, every other action is reported as unhandled.
                return parent != null && parent.handleAction(action, env, result);
        }
    }

    @Override
    public void onEvent(@NonNull String id, @Nullable Object event) {
        // Any other event id is ignored here.
        if(String.valueOf(NotificationDef.N_THEME_CHANGE).equals(id)){
            onThemeChange();
        }
    }

    @CallSuper
    public void setOpenParams(PanelOpenParams openParams) {
        this.openParams = openParams;
    }
}
