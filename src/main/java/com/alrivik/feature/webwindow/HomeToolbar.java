package com.alrivik.feature.webwindow;

import android.content.Context;
import android.view.View;

import androidx.annotation.StringDef;


import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

/**
 * The full home toolbar. A click on an item goes to the home toolbar presenter of the current
 * web window, which handles the item.
 */
public class HomeToolbar extends BaseHomeToolbar {

    /** The keys of the toolbar items. */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({"choice", "multi_window", "menu", "ai", "home", "novel", "tab", "clouddrive"})
    public @interface ItemType {
    }

    private final HomeToolbarClickAdapter clickAdapter = new HomeToolbarClickAdapter(this);
    private HomeToolBarPresenter presenter;

    public HomeToolbar(Context context) {
        super(context);
    }

    public void setPresenter(HomeToolBarPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onItemClick(ToolbarItemView itemView) {
        clickAdapter.onClick(itemView);
    }

    /** Handles a (click-guarded) item click. */
    public void onClick(View view) {
        if (!(view instanceof ToolbarItemView) || presenter == null) {
            return;
        }
        ToolbarItemView itemView = (ToolbarItemView) view;
        selectItem(itemView.getItemKey());
        presenter.onToolbarItemClick(itemView.getItemID(), new HashMap<>());
    }
}
