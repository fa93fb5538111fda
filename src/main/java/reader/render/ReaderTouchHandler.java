/*
 * Handles reader touches in two steps that share touchResult. prepareTouch runs a hit test at the
 * touch position and stores the result, returning whether auto-scroll must be interrupted.
 * dispatchTap then acts on the stored result. setPresenter must run first, because without a
 * presenter no hit test happens and every tap returns false. The presenter is cast to
 * WxReaderPresenter or NovelReadPresenter depending on what was hit.
 */
package reader.render;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.api.ReaderPresenter;
import com.bravadex.android.readsdk.bean.TouchResult;
import com.bravadex.android.readsdk.controller.MarkInfo;
import com.bravadex.android.readsdk.view.reader.page.AbstractPageView;
import com.norveza.android.reader.WxReaderPresenter;
import com.norveza.novel.platform.reader.presenter.NovelReadPresenter;
import com.norveza.platform.framework.util.ClickUtils;

import clickaction.ClickActionHandler;

public class ReaderTouchHandler {

    private final Reader reader;
    private ReaderPresenter presenter;
    private TouchResult touchResult;

    public ReaderTouchHandler(Reader reader) {
        this.reader = reader;
    }

    public boolean prepareTouch(@NonNull MotionEvent event, MarkInfo markInfo) {
        // Clears any earlier result first, so while loading or without a presenter dispatchTap
        // sees null and returns false.
        touchResult = null;
        if (reader.isLoading()) {
            return false;
        }

        boolean interruptAutoScroll = false;

        if (presenter != null) {
            touchResult = reader.getReadController().findTouchResult(event.getX(), event.getY(), markInfo);
            if (touchResult != null) {
                if (touchResult.getClickAction() != null) {
                    // A click action interrupts auto-scroll unless it is pass-through; for
                    // example, a pass-through link returns false.
                    interruptAutoScroll = !touchResult.getClickAction().isPassThrough();
                } else if (touchResult.getJumpTarget() != null || touchResult.getOperateRegion() != null
                        || touchResult.getNote() != null || touchResult.getTapTarget() != null) {
                    // With no click action, any jump target, operate region, note or tap target
                    // interrupts auto-scroll.
                    interruptAutoScroll = true;
                }
            }
        }

        return interruptAutoScroll;
    }

    public boolean dispatchTap(AbstractPageView ownPageView, @NonNull MotionEvent event) {
        if (reader != null && !reader.isLoading()) {
            if (touchResult == null) {
                return false;
            }

            if (presenter != null) {
                // Checks run in fixed order (tap target, click action, operate region, jump
                // target, note) and the first match decides; a tap target is consumed, and the
                // presenter must be a WxReaderPresenter.
                if (touchResult.getTapTarget() != null) {
                    WxReaderPresenter wxReaderPresenter = (WxReaderPresenter) presenter;
                    ClickUtils.isFastClick();
                    return true;
                }

                TouchResult.ClickAction clickAction = touchResult.getClickAction();
                if (clickAction != null) {
                    // The controller's click-action handler, when present, is notified before the
                    // presenter decides the return value.
                    ClickActionHandler clickActionHandler = reader.getReadController().getClickActionHandler();
                    if (clickActionHandler != null) {
                        clickActionHandler.onClickAction(clickAction);
                    }
                    return ((WxReaderPresenter) presenter).handleClickAction(clickAction, event);
                }

                TouchResult.OperateRegion operateRegion = touchResult.getOperateRegion();
                if (operateRegion != null) {
                    // Moves the region down by the page view's top, leaving x unchanged; for
                    // example, a top of 100 in a view at 800 becomes 900. This happens only when
                    // both the read view and the page view exist.
                    if (reader.getReadView() != null && ownPageView != null) {
                        // 将区域坐标换算到页面视图所在位置
                        Rect rect = operateRegion.getRect();
                        rect.set(
                                rect.left,
                                (int) (rect.top + ownPageView.getTop()),
                                rect.right,
                                (int) (rect.bottom + ownPageView.getTop())
                        );
                        operateRegion.setRect(rect);
                    }
                    // The presenter must be a NovelReadPresenter for operate regions.
                    return ((NovelReadPresenter)presenter).showOperatePopup(operateRegion, event);
                }

                // A jump target that is non-null but empty interrupted scrolling in prepareTouch
                // but falls through to the note check here.
                if (!TextUtils.isEmpty(touchResult.getJumpTarget())) {
                    ((WxReaderPresenter) presenter).jumpToPage(touchResult.getJumpTarget(), event);
                    return true;
                }

                // A note tap is consumed with no further action.
                if (!TextUtils.isEmpty(touchResult.getNote())) {
                    return true;
                }
            }
        }
        // Reached while loading, without a presenter, or when nothing in the result matched.
        return false;
    }

    public void setPresenter(ReaderPresenter presenter) {
        this.presenter = presenter;
    }

}
