/*
 * Shows the list-style web menu without its toolbox row or either divider, which it hides when
 * constructed. Each incoming item list passes through WebMenuItemsAdjuster before the parent
 * splits and measures it.
 */
package com.alrivik.feature.webwindow.freecopy.function;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.alrivik.feature.searchweb.webview.features.WebMenuItemsAdjuster;

import java.util.ArrayList;

import app.webmenu.WebMenuData;

/**
 * 网页菜单
 */
public class CDWebMenu extends WebMenu {

    public CDWebMenu(@NonNull Context context) {
        super(context);
        toolboxContainer.setVisibility(View.GONE);
        divideLine.setVisibility(View.GONE);
        bottomDivider.setVisibility(View.GONE);
    }

    @Override
    public void setItems(ArrayList<WebMenuData> items) {
        // The adjuster runs before the parent's setItems, so the parent splits and measures
        // whatever list the adjuster leaves.
        WebMenuItemsAdjuster.adjust(items);
        super.setItems(items);
    }
}
