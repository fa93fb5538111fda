package com.alrivik.feature.readingcenter.choice;

import android.annotation.SuppressLint;
import android.content.Context;

import com.alrivik.feature.readingcenter.home.comicvideo.NovelComicVideoHomePage;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

/**
 * The window the reading hub opens for its comic page (index 2): it hosts the comic video home
 * page, and a back press in the page leaves the window.
 */
@SuppressLint("ViewConstructor")
public class ComicPageWindow extends AbsWindow {
    private final NovelComicVideoHomePage homePage;
    private WindowManager2 windowManager;

    public ComicPageWindow(Context context) {
        super(context);
        homePage = new NovelComicVideoHomePage(context);
        homePage.setOnBackPressedListener(() -> windowManager != null && windowManager.popWindow(true));
        addLayer(homePage);
        homePage.onCreate();
        homePage.onStart();
    }

    public void setWindowManager(WindowManager2 windowManager) {
        this.windowManager = windowManager;
    }
}
