/*
 * Reacts to the detail sheet's drag and state changes: it dims the backdrop as the sheet opens
 * and, on expand or on collapse and hide, attaches the detail view to skin and observer
 * notifications or detaches it.
 */
package com.norveza.platform.community.quark.post.comment;

import android.view.View;

import androidx.annotation.NonNull;

import com.norveza.platform.community.quark.topic.TopicPageListener;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.bottomsheet.BottomSheetBehavior;

import observer.ObserverRegistry;

class CommentSheetCallback extends BottomSheetBehavior.SheetCallback {
    final CommentDetailSheet owner;

    CommentSheetCallback(CommentDetailSheet sheet) {
        super();
        owner = sheet;
    }

    @Override
    public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        if (slideOffset >= 0) {
            // Alpha grows with the offset while RGB stays 0: at 1.0 the color is 0x80000000,
            // half-transparent black, and at 0.5 it is 0x40000000; negative offsets leave the
            // color unchanged.
            owner.sheetView.setBackgroundColor((int) (slideOffset * 0x80) << 24);
        }
    }

    @Override
    public void onStateChanged(@NonNull View bottomSheet, int newState) {
        // 1: 拖动中
        if (newState == 1) {
            // TopicPageListener observers get 1 while the sheet is being dragged and 0 for every
            // other state.
            ObserverRegistry.get(TopicPageListener.class).onTabSelected(1);
        } else {
            ObserverRegistry.get(TopicPageListener.class).onTabSelected(0);
        }

        // 3: 展开, 4: 收起, 5: 隐藏
        if (newState == 3) {
            owner.commentDetailView.setAnimationState(false);

            // 设置皮肤监听
            if (owner.commentDetailView != null) {
                SkinHelper.registerSkinListener(owner.commentDetailView.getContext(), owner.commentDetailView);
                ObserverRegistry.register(owner.commentDetailView);
                owner.commentDetailView.onThemeChanged();
            }
        } else if (newState == 4 || newState == 5) {
            // Collapsed and hidden both take the view out of layout and reset the list to its
            // first page, so a later show() starts from the first page.
            owner.sheetView.setVisibility(View.GONE);
            owner.commentDetailView.resetToFirstPage();

            // 取消皮肤监听
            if (owner.commentDetailView != null) {
                SkinHelper.unregisterSkinListener(owner.commentDetailView.getContext(), owner.commentDetailView);
                ObserverRegistry.unregister(owner.commentDetailView);
            }
        } else {
            // Any other state, such as dragging, sets the animation state to true; expanded sets
            // it back to false.
            owner.commentDetailView.setAnimationState(true);
        }
    }
}
