/*
 * Contract for the home view's presenter, on top of the window callbacks it extends. It covers
 * opening a page by deep link, looking pages up by name, taking new PageState2 arguments, and
 * showing or hiding the window with a Boolean completion callback. It also covers refreshing the
 * current page and reacting to enter, pop, city, notification and document-presenter events.
 */
package com.meltabex.homepage;

import android.os.Message;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;

import java.util.HashMap;

import page.PageItem;

public interface HomePresenter extends WindowCallbacks {

    void openDeepLink(@NonNull PageItem page, @NonNull String s, @Nullable HashMap hashMap);

    PageItem findPageByName(String s);

    void updateArgs(@Nullable PageState2 HomePageInfo);

    void showWindow(@Nullable ValueCallback<Boolean> callback);

    void hideWindow(@Nullable ValueCallback<Boolean> callback);

    boolean isCurrentWindow();

    boolean refreshCurrentPage(@Nullable HashMap hashMap);

    void onEnter();

    void onWindowPop();

    void onSelectCity(String str);

    void onNotification(int what, Message msg);

    void onDocPresenterRefresh();

    void onDocPresenterPause();

}
