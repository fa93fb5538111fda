/*
 * Declares the contract only and adds no default methods of its own. It joins ReadView's redraw
 * and pending-page hooks with m8.IReaderView, so an implementation must satisfy both. Touch input
 * comes in two forms: dispatchTouch takes a whole event, while handleTouchDown, handleTouchMove
 * and handleTouchUp take the separate phases, with the down and up calls giving back an int.
 */
package readview;

import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravadex.android.readsdk.api.ApiConstants;
import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.api.ReaderEvent;
import com.bravadex.android.readsdk.api.ReaderParams;
import com.bravadex.android.readsdk.controller.ReadController;
import com.bravadex.android.readsdk.extension.anim.PageAnimation;
import com.bravadex.android.readsdk.view.reader.page.AbstractPageView;

import java.util.List;

import app.reader.core.ReaderController;
import autoturn.AutoTurnCallback;
import resize.ResizeListener;

/**
 * The view that shows the book's pages and turns them (horizontal turning or vertical scrolling):
 * the reader drives it through this interface — size, touches, page views, auto turning, the
 * lifecycle — and hears the reader's events.
 */
public interface IReaderView extends ReadView, m8.IReaderView {

    void onReaderEvent(@NonNull String level, ReaderEvent event);
    void updatePageSize(int width, int height);
    PageAnimation getPageAnimation();
    void refresh();
    void dispatchTouch(MotionEvent event);
    void prepareTurn();
    void release();
    int handleTouchDown(MotionEvent event);
    /**
     * The argument is limited by the ApiConstants.PageTurn.Type annotation to that set of
     * constants; getTurnType reads the value back.
     */
    void setTurnType(@ApiConstants.PageTurn.Type int type);
    void addReaderListener(ReadController controller);
    void handleTouchMove(MotionEvent event);
    int handleTouchUp(MotionEvent event);
    void onSizeChange(int width, int height);
    void reload();
    IReaderView getIReaderView();
    ClickStrategy getReaderClickStrategy();
    ViewGroup getReaderView();
    ViewGroup getRootView();
    int getTurnType();
    List<AbstractPageView> getVisiblePageViews();
    void addPageView(AbstractPageView pageView);
    /**
     * invalidateView and isTurningPrev repeat ReadView's declarations, so one implementation
     * serves both interfaces, and ReadView's default onChapterLoaded calls this invalidateView.
     */
    void invalidateView();
    boolean isAutoTurn();
    boolean isCreated();
    boolean isPageTurning();
    boolean isTurningNext();
    boolean isTurningPrev();
    void onDestroy();
    void onPause();
    void onResume();
    void onStart();
    void onStop();
    void removePageView(AbstractPageView pageView);
    void init(Reader reader, ReaderController readerConfig);
    void setAutoTurnCallback(AutoTurnCallback callback);
    void setAutoTurnDuration(long autoTurnDuration);
    void setAutoTurnSpeed(float speed);
    void setResizeScreenHandler(ResizeListener resizeListener);
    void updatePageView(AbstractPageView pageView);
    void updateParams(@NonNull ReaderParams params);
    void setTag(@NonNull String tag);
    void setPageIndex(int pageIndex);
    void postWhenReady(@Nullable Runnable action);
}
