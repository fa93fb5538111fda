/*
 * Resizes a comment-edit icon to match the current edit mode. The view and mode are captured at
 * construction, and invoke later applies a square size when the view sits in a FrameLayout. The
 * outcome is returned as a boxed Kotlin Result, so errors are handed back to the caller rather
 * than thrown.
 */
package com.talvovex.home.comment.edit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import util.DimenUtil;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CommentEditIconSizer implements Function0 {
    private static transient ISurgeon $surgeonFlag;
    final View iconView;
    final AIUgcCommentEditViewModel.EditMode editState;

    /**
     * The boolean argument is accepted but not stored, so only the view and the mode affect the
     * result.
     */
    public CommentEditIconSizer(View view, boolean ignored, AIUgcCommentEditViewModel.EditMode editMode) {
        this.iconView = view;
        this.editState = editMode;
    }

    @Override
    public Object invoke() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            // When the hook handles id "1", its raw return value is boxed as the Result and no
            // resizing happens.
            return Result.box_impl(surgeon.surgeon$dispatch("1", new Object[]{this}));
        }
        View view = this.iconView;
        AIUgcCommentEditViewModel.EditMode editMode = this.editState;
        try {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            Object result;
            // A view with no layout params yields Unit, and nothing is changed.
            if (layoutParams != null) {
                FrameLayout.LayoutParams layoutParams2 = null;
                ViewGroup.LayoutParams layoutParams3 = view.getLayoutParams();
                if (layoutParams3 instanceof FrameLayout.LayoutParams) {
                    layoutParams2 = (FrameLayout.LayoutParams)layoutParams3;
                }
                // Params of another layout type leave the view untouched, and the success Result
                // then holds null.
                if (layoutParams2 != null) {
                    // Compact mode passes 24 to DimenUtil.dp for both width and height, and every
                    // other mode passes 32, so the icon stays square.
                    layoutParams2.width = (editMode instanceof AIUgcCommentEditViewModel.EditMode.Compact) ? DimenUtil.dp(24) : DimenUtil.dp(32);
                    layoutParams2.height = (editMode instanceof AIUgcCommentEditViewModel.EditMode.Compact) ? DimenUtil.dp(24) : DimenUtil.dp(32);
                }
                result = layoutParams2;
            } else {
                result = Unit.INSTANCE;
            }
            return Result.box_impl(Result.constructor_impl(result));
        } catch (Throwable e) {
            return Result.box_impl(Result.constructor_impl(ResultKt.createFailure(e)));
        }
    }
}
