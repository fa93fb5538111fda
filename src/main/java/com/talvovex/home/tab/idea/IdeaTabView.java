/*
 * Contract for a tab strip view: it exposes its root View, toggles its placeholder, binds a tab
 * list with an int argument, and attaches to a ViewPager2.
 */
package com.talvovex.home.tab.idea;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface IdeaTabView {

    @NotNull
    View getView();

    public void setDisplayPlaceholder(boolean z);

    public void bindTabs(@org.jetbrains.annotations.NotNull List<IdeaTabItem> list, int i);

    public void setupViewPager(@org.jetbrains.annotations.NotNull ViewPager2 viewPager2);
}
