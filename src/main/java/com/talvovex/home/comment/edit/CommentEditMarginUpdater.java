/*
 * Adjusts the end margin of a comment-edit action view to the current edit mode. The view and mode
 * are captured at construction, and invoke later changes the margin only when the view uses
 * ConstraintLayout params. The outcome comes back as a boxed Kotlin Result, so a thrown error is
 * returned as a failure value.
 */
package com.talvovex.home.comment.edit;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import util.DimenUtil;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CommentEditMarginUpdater implements Function0 {
    private static transient ISurgeon $surgeonFlag;
    final View actionView;
    final AIUgcCommentEditViewModel.EditMode editMode;

    /**
     * The boolean argument is ignored, and only the view and mode are kept for invoke.
     */
    public CommentEditMarginUpdater(View view, boolean ignored, AIUgcCommentEditViewModel.EditMode editMode) {
        this.actionView = view;
        this.editMode = editMode;
    }

    @Override
    public Object invoke() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            // A hook that supports id "1" replaces the body, and its return value is boxed as the
            // Result.
            return Result.box_impl(surgeon.surgeon$dispatch("1", new Object[]{this}));
        }
        View view = this.actionView;
        AIUgcCommentEditViewModel.EditMode editMode = this.editMode;
        try {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            Object result;
            // Without layout params the Result holds Unit, and the margin is left as it was.
            if (layoutParams != null) {
                ConstraintLayout.LayoutParams layoutParams2 = null;
                ViewGroup.LayoutParams layoutParams3 = view.getLayoutParams();
                if (layoutParams3 instanceof ConstraintLayout.LayoutParams) {
                    layoutParams2 = (ConstraintLayout.LayoutParams)layoutParams3;
                }
                // Non-ConstraintLayout params are not touched, and the Result then holds null.
                if (layoutParams2 != null) {
                    // Compact mode passes 28 to DimenUtil.dp for the end margin, and any other
                    // mode passes 20.
                    layoutParams2.setMarginEnd((editMode instanceof AIUgcCommentEditViewModel.EditMode.Compact) ? DimenUtil.dp(28) : DimenUtil.dp(20));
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
