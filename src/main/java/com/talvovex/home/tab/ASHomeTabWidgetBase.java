/*
 * Base view for one home tab page, which the tab adapter creates and rebinds. It holds the tab's
 * category, position and open parameters, and provides empty lifecycle, visibility, refresh and
 * message hooks for subclasses to override. It passes actions on to an injected handler.
 */
package com.talvovex.home.tab;

import android.content.Context;
import android.os.Message;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.talvovex.home.ASHomeOpenParams;

import app.lookup.ActionHandler;

import java.util.Map;

public class ASHomeTabWidgetBase extends FrameLayout implements ActionHandler {

    protected HomeCategory tabItem;
    protected int position;
    protected ActionHandler actionHandler;
    protected ASHomeOpenParams openParams;

    public ASHomeTabWidgetBase(@NonNull Context context, ActionHandler actionHandler, ASHomeOpenParams openParams) {
        super(context);
        this.actionHandler = actionHandler;
        this.openParams = openParams;
    }

    /**
     * Overrides must call super, or getPosition and getTabItem keep stale values from the previous
     * binding. The item can be null when the adapter's position is out of range.
     */
    @CallSuper
    public void bindTabItem(int position, HomeCategory item) {
        this.position = position;
        tabItem = item;
    }

    public void onTabShow() {

    }

    public void onTabHide() {

    }

    /**
     * False means the back press is not consumed by this tab.
     */
    public boolean onBackPressed(boolean isSystem) {
        return false;
    }

    public void setUserVisible(boolean isVisible){

    }

    public void setScrollMode(byte scrollMode) {

    }

    public void setOpenParams(ASHomeOpenParams openParams) {
        this.openParams = openParams;
    }

    public ASHomeOpenParams getOpenParams() {
        return openParams;
    }

    public int getPosition() {
        return position;
    }

    public HomeCategory getTabItem() {
        return tabItem;
    }

    /**
     * The default does nothing, unlike setOpenParams, which replaces the stored parameters.
     */
    public void resetOpenParams(ASHomeOpenParams homeParams){

    }

    public void setRefreshing(Boolean isRefresh){

    }

    public void handleTabMessage(int what, Message msg){

    }

    /**
     * Delegates the action and both maps unchanged to the handler and returns its result. With no
     * handler set, it reports the action as unhandled.
     */
    @Override
    public boolean handleAction(int i, Map<Object, Object> map, Map<Object, Object> map1) {
        if (actionHandler != null) {
            return actionHandler.handleAction(i,map,map1);
        }
        return false;
    }
}
