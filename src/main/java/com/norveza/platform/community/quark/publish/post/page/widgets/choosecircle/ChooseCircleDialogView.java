/*
 * Acts as the body of the circle-choosing dialog: a left/right category page whose right side is a
 * ChooseCircleContentContainer. Categories are requested when the view is attached to a window and
 * disposed when it is detached, so each reattach triggers a fresh load. Both success and error
 * results go through onCategoryResponse on the page in the given context. setDialog forwards the
 * dialog to the right container.
 */
package com.norveza.platform.community.quark.publish.post.page.widgets.choosecircle;

import android.annotation.SuppressLint;
import android.app.Dialog;

import androidx.annotation.NonNull;

import com.norveza.platform.community.quark.circle.category.CircleCategoryRightContentContainer;
import com.norveza.platform.community.quark.circle.category.CircleLeftRightCategoryContentPage;
import com.norveza.platform.community.quark.circle.square.repository.model.CircleCategoryResponse;

import repository.CategoryRequestManager;

import app.disposable.Cancelable;

import categorypage.CategoryContext;

import repository.RequestCallbacks;

/**
 * 选择圈子对话框的容器视图。
 */
@SuppressLint("ViewConstructor")
public class ChooseCircleDialogView extends CircleLeftRightCategoryContentPage {

    public ChooseCircleDialogView(@NonNull ChooseCircleDialogs.ChooseCircleDialogBuilder dialogBuilder) {
        super(dialogBuilder.context);
        // replace the right content container
        final ChooseCircleContentContainer rightContentContainer = new ChooseCircleContentContainer(dialogBuilder);
        // The replacement happens in the constructor, before onAttachedToWindow starts the
        // category load.
        setCircleCategoryRightContentPage(rightContentContainer);
    }

    @Override
    protected Cancelable requestCategories(@NonNull CategoryContext context) {
        // The returned Cancelable is handed back to the base class.
        return CategoryRequestManager.getInstance().load(null, new RequestCallbacks.Callback2() {
            @Override
            public void onSuccess(@NonNull Object o) {
                // Assumes the loader's result is a CircleCategoryResponse; any other type throws
                // ClassCastException here.
                CircleCategoryResponse rsp = (CircleCategoryResponse) o;
                CircleLeftRightCategoryContentPage.onCategoryResponse(context.page, rsp);
            }

            @Override
            public void onError() {
                // Failure is reported as a null response, so the same handler deals with both
                // outcomes.
                CircleLeftRightCategoryContentPage.onCategoryResponse(context.page, null);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        load();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        dispose();
    }

    public void setDialog(Dialog dialog) {
        CircleCategoryRightContentContainer container = rightContainer;
        // Forwarding happens only when the right container is a ChooseCircleContentContainer;
        // otherwise the dialog is dropped without notice.
        if (container instanceof ChooseCircleContentContainer) {
            ((ChooseCircleContentContainer) container).setDialog(dialog);
        }
    }
}
