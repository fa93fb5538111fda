/*
 * Builds the cloud-drive shelf action bar: a centered fixed title, a back arrow and one options
 * menu item with id 1003. It also stores a LifecycleDispatcher that the window sets after creating
 * the shelf page. The package-level static getter lets other classes in this package reach that
 * dispatcher, and theme changes re-tint the icons through applyColors.
 */
package com.alrivik.feature.readingcenter.bookshelf.clouddrive;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bririlin.browser.R;
import com.norveza.platform.widgets.actionbar.ActionBarMenuItem;
import com.norveza.platform.widgets.actionbar.NovelActionBar;
import com.uc.application.novel.bookshelf.base.LifecycleDispatcher;
import com.alrivik.ui.resource.ResourceUtil;

public class ClouddriveShelfActionBar extends NovelActionBar {

    private ActionBarMenuItem optionsMenuItem;
    private LifecycleDispatcher actionDispatcher;

    public ClouddriveShelfActionBar(Context context) {
        super(context);
        setTitle("小说");
        centerTitle();
        setLeftBackArrowVisibility(VISIBLE);
        setLeftBackImageView(getResources().getDrawable(R.drawable.icon_actionbar_back));

        optionsMenuItem = new ActionBarMenuItem(getContext(), 1003,
            getOptionsIcon());
        addMenuItem(optionsMenuItem);

        // The menu click listener is given this bar itself rather than the dispatcher, since the
        // dispatcher may still be null at this point.
        setOnMenuItemClickListener(new AccountSwitchAction(this));
    }

    /**
     * Null until the window calls this after building its shelf page.
     */
    public void setActionDispatcher(LifecycleDispatcher dispatcher) {
        this.actionDispatcher = dispatcher;
    }

    static LifecycleDispatcher getActionDispatcher(ClouddriveShelfActionBar bar) {
        return bar.actionDispatcher;
    }

    /**
     * Recolors the title, back arrow and left image with Text_Black. It rebuilds the options icon
     * and calls updateMenuItem so the item shows the new drawable.
     */
    @Override
    public void applyColors() {
        int iconColor = ResourceUtil.getColor("Text_Black");
        titleTextView.setTextColor(iconColor);
        leftBackImageView.setColorFilter(iconColor);
        leftImageView.setColorFilter(iconColor);

        optionsMenuItem.setIcon(getOptionsIcon());
        updateMenuItem(optionsMenuItem);
    }

    private Drawable getHistoryIcon() {
        return ResourceUtil.getTintedDrawable("novel_history.png", "Text_Black", 480);
    }

    private Drawable getOptionsIcon() {
        return ResourceUtil.getTintedDrawable(
            "novel_reader_tool_layer_menu_more.png",
            "Text_Black", 480);
    }

}
