/*
 * Shows and hides a single overlay view inside a fixed container, building it from the reader
 * facade the first time it is shown. show attaches the view to the container, moving it from any
 * other parent, makes it visible and raises it above the other children. hide only sets it to
 * GONE, so the same view stays attached and is reused by the next show. Nothing appears until
 * setViewFactory has supplied a facade.
 */
package com.norveza.novel.platform.reader;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.norveza.novel.platform.reader.view.IProtectModeView;

import app.reader2.ReaderFacade;

public class ProtectEyesController {
    
    private ReaderFacade viewFactory;
    
    private ViewGroup container;
    
    private View protectEyesView;
    
    private IProtectModeView protectEyesBuilder;

    public ProtectEyesController(@NonNull ViewGroup viewGroup) {
        container = viewGroup;
    }

    public void hide() {
        View view = protectEyesView;
        if (view != null
                && view.getVisibility() != View.GONE) {
            protectEyesView.setVisibility(View.GONE);
        }
    }

    public void setViewFactory(ReaderFacade readerFacade) {
        viewFactory = readerFacade;
    }

    /**
     * isVisible and isShowing give the same answer: View.isShown, which needs the view and all of
     * its ancestors to be visible.
     */
    public boolean isVisible() {
        View view = protectEyesView;
        return view != null && view.isShown();
    }

    public boolean isShowing() {
        View view = protectEyesView;
        return view != null && view.isShown();
    }

    public void bringToFront() {
        View view = protectEyesView;
        if (view != null) {
            view.bringToFront();
        }
    }

    public void show() {
        ViewGroup viewGroup = container;
        if (viewGroup == null) {
            return;
        }

        if ( protectEyesView == null ) {
            // A factory set after a show with no factory is used on the next show. Once a builder
            // exists it is not rebuilt, and a builder that is not a View leaves nothing to show.
            if ( protectEyesBuilder == null
                    && viewFactory != null ) {
                protectEyesBuilder = viewFactory.createNovelPageView(viewGroup.getContext(), null, null); // call factory method to create page view
            }

            IProtectModeView builder = protectEyesBuilder; // get created view builder
            if ( builder instanceof View ) {
                protectEyesView = (View) builder;
            }
        }

        View view = protectEyesView;
        if (view == null) {
            return;
        }

        // A view held by another parent is detached first, because addView throws
        // IllegalStateException for a child that already has a parent.
        if ( view.getParent() == null ) {
            viewGroup.addView(protectEyesView);
        } else if ( protectEyesView.getParent() != viewGroup) {
            ((ViewGroup) protectEyesView.getParent()).removeView(protectEyesView);
            viewGroup.addView(protectEyesView);
        }

        if ( protectEyesView.getVisibility() == View.GONE) {
            protectEyesView.setVisibility(View.VISIBLE);
        }

        // The container's last child is drawn on top, so the view is raised only when it is not
        // already last.
        boolean shouldBringToFront = false; // check if view position is at top
        if ( protectEyesView == null
                || !protectEyesView.isShown()
                || protectEyesView.getParent() == null ) {
            shouldBringToFront = true;
        } else {
            int childCount = viewGroup.getChildCount();
            if ( childCount <= 0 ) {
                shouldBringToFront = true;
            } else {
                View lastChild = viewGroup.getChildAt(childCount - 1); // get last child
                if ( lastChild != protectEyesView ) { // not on top yet
                    shouldBringToFront = true;
                }
            }
        }

        if ( shouldBringToFront ) {
            protectEyesView.bringToFront(); // bring protect eyes view to front
        }
    }
}
