/*
 * Hosts the bookshelf edit page in a transparent window that opens without any visible transition.
 * The static open method packs the caller's selection into a DataMap under string keys, and the
 * router hands that map to the constructor, which reads it back with defaults and builds the page.
 * The window passes pause, resume and detach through to the page, and routes back presses to the
 * page's exit. When the window finishes, the page's final scroll offset goes back to the caller
 * through the listener supplied at open time.
 */
package com.uc.application.novel.bookshelf.edit;

import android.content.Context;
import android.widget.FrameLayout;

import com.bririlin.browser.R;
import com.uc.application.novel.framework.AbsNovelWindow;
import com.uc.application.novel.framework.router.NovelRouter;
import com.uc.application.novel.model.domain.ShelfItem;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import lifecycle.DataMap;
import group.BookGroup;

public class NovelShelfEditWindow extends AbsNovelWindow implements BookShelfEditPage.BookShelfEditHost {
    /**
     * Receives the page's scroll offset once the edit window finishes, so the caller can restore
     * its own list position.
     */
    public interface ShelfEditCloseListener {
        void onResult(int scrollY);
    }

    private final ShelfEditCloseListener closeListener;
    private BookShelfEditPage page;

    /**
     * Null group or book arguments are left out of the map rather than stored. The constructor
     * then reads them back as empty strings, so an empty id means nothing was selected.
     */
    public static void open(final BookGroup targetGroup, final ShelfItem selectedBook, final BookGroup selectedGroup,
                            final int topPosition, final int scrollY, ShelfEditCloseListener listener, final boolean cloudShelf, boolean cloudBook, boolean privateItem) {
        final DataMap params = new DataMap();
        if (targetGroup != null) {
            params.putString("targetGroupId", targetGroup.getGroupId());
        }
        if (selectedBook != null) {
            params.putString("selectedBookId", String.valueOf(selectedBook.getId()));
        }
        if (selectedGroup != null) {
            params.putString("selectedGroupId", selectedGroup.getGroupId());
        }
        params.putBoolean("isCloudDriveBookshelf", cloudShelf);
        params.putBoolean("isFromCloudDriveTab", cloudBook);
        params.putBoolean("selectedPrivacySpaceDisguiseView", privateItem);
        params.putInt("topPosition", topPosition);
        params.putInt("scrollY", scrollY);
        // The listener travels inside the map as an object and is read back with getTyped under
        // the same key.
        params.putObject("onEditWindowClose", listener);
        NovelRouter.openWindow(NovelShelfEditWindow.class, params);
    }

    public NovelShelfEditWindow(Context context, WindowManager2 wm, DataMap data) {
        super(context, wm, data);
        // Keeps the shelf underneath visible, and a repeated open pushes a new window instead of
        // reusing one.
        setTransparent(true);
        setSingleTop(false);
        setEnableBackground(false);
        setBackgroundColorId(0);
        // The empty push and pop animations make the window appear and vanish without a visible
        // transition.
        setPushAnimation(R.anim.empty_in);
        setPopAnimation(R.anim.empty_out);

        final String targetGroupId = data.getString("targetGroupId",  "");
        final String selectedBookId = data.getString("selectedBookId",  "");
        final String selectedGroupId = data.getString("selectedGroupId",  "");
        final boolean cloudShelf = data.getBoolean("isCloudDriveBookshelf",  false);
        final boolean cloudBook = data.getBoolean("isFromCloudDriveTab",  false);
        final boolean privateItem = data.getBoolean("selectedPrivacySpaceDisguiseView",  false);
        final int topPosition = data.getInt("topPosition",  0);
        final int scrollY = data.getInt("scrollY", 0);
        // Null when open was given no listener, and finishWindow checks for this.
        closeListener = data.getTyped("onEditWindowClose",  ShelfEditCloseListener.class);

        page = new BookShelfEditPage(getContext(), this,  targetGroupId, selectedBookId, selectedGroupId,
                topPosition, scrollY,  cloudShelf, cloudBook, privateItem);
        // The page is created before it is added as a full-size layer, so it is ready by the time
        // it is attached and the later lifecycle calls reach an existing page.
        page.onCreate();
        addLayer(page, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The page is released when the window leaves the view hierarchy, not on pause.
        page.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        page.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        page.onResume();
    }

    @Override
    public void finishWindow(boolean animated) {
        // The page is read after super finishes, and its current scroll offset is passed on.
        super.finishWindow(animated);
        if (closeListener != null) {
            closeListener.onResult(page.getScrollYResult());
        }
    }

    @Override
    protected void handleBack() {
        // Replaces the default back handling: the page decides how to leave edit mode, and super
        // is never called.
        page.exitEditMode();
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        // Sets the status bar colour on every theme change, after the base theme has been applied.
        mStatusBarParam.setBackgroundColor(getResources().getColor(R.color.CO9));
    }

}
