/*
 * Home screen view as a LifecycleOwner that exposes its bottom bar and its page display size as a
 * non-null int array, and accepts the HomePresenter that drives it.
 */
package com.meltabex.homepage;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

public interface HomeView extends LifecycleOwner {

    bottombar.BottomBar getBottomBar();

    @NonNull
    int[] getPageDisplaySize();

    void setBottomBarListener(bottombar.BottomBarListener listener);

    void setPresenter(HomePresenter presenter);

}
