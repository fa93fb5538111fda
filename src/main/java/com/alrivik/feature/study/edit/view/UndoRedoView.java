/*
 * Shows undo and redo buttons for a page preview and keeps how they look in step with a preview
 * model. setModel registers LiveData observers on the model's visible state, page index and page
 * count, and each change calls refreshButtons, which dims and disables or restores each button.
 * Clicks emit the undo or redo event on the edit view model and record a stats event. Without a
 * PaperImagePreviewViewModel, the whole view hides itself.
 */
package com.alrivik.feature.study.edit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.imgpreview.BasePreviewViewModel;
import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.ui.prodialog.ThemeAware;

import stats.StatsTracker;

import java.util.HashMap;

import util.DimenUtil;

@SuppressLint("ViewConstructor")
public class UndoRedoView extends FrameLayout implements ThemeAware, View.OnClickListener {
    private final CyleRioContext editContext;
    private final CyleRioViewModel viewModel;
    private ImageView undoButton;
    private ImageView redoButton;
    /**
     * True only when refreshButtons itself hid the view for lack of a model, so the view is shown
     * again once a model arrives; a view hidden by other code stays hidden.
     */
    private boolean hiddenWithoutModel = false;
    private PaperImagePreviewViewModel<PaperResultPage> pageModel;
    /**
     * The observers are kept as fields so that setModel can remove the same instances it added; a
     * fresh lambda would not match in removeObserver.
     */
    private final Observer<Integer> revokeCountObserver = integer -> refreshButtons();
    private final Observer<Object> stateObserver = o -> refreshButtons();

    public UndoRedoView(@NonNull Context context, @NonNull CyleRioContext editContext, @NonNull CyleRioViewModel viewModel) {
        super(context);
        this.viewModel = viewModel;
        this.editContext = editContext;
        setVisibility(VISIBLE);
        final int imageSize = DimenUtil.dpToPx(20.0f);
        undoButton = new ImageView(getContext());
        addView(undoButton, new LayoutParams(imageSize,imageSize));
        undoButton.setOnClickListener(this);
        redoButton = new ImageView(getContext());
        LayoutParams rlp = new LayoutParams(imageSize,imageSize);
        // Gravity.RIGHT with no vertical part puts redo at the top right, while undo keeps the
        // default top left.
        rlp.gravity = Gravity.RIGHT;
        addView(redoButton, rlp);
        redoButton.setOnClickListener(this);
        // Runs after both buttons exist, since it sets their images.
        onThemeChanged();
    }

    /**
     * A button with a count of at least 1 is enabled. With a null or zero count, undo is enabled
     * only if an unreleased copy of the page info exists, and redo only if an unreleased parent
     * page exists. When the visible state is not TRUE, both buttons are dimmed to 0.3 and made
     * unclickable, which stops onClick from firing. Example: an index of 0 and a count of 2 on a
     * page with no parent enable undo through the copy and redo through the count.
     */
    private void refreshButtons() {
        if (pageModel == null) {
            if (getVisibility() == VISIBLE) {
                hiddenWithoutModel = true;
                setVisibility(GONE);
            }
            return;
        }
        if (hiddenWithoutModel) {
            hiddenWithoutModel = false;
            setVisibility(VISIBLE);
        }
        // The page index serves as the undo count and the page count as the redo count.
        Integer undoCount = pageModel.getPageIndexLive().getValue();
        Integer redoCount = pageModel.getPageCountLive().getValue();
        PaperResultPage chaPage = null;
        PaperResultPage parentPage = null;
        if (pageModel.getPageInfo() != null) {
            chaPage = pageModel.getPageInfo().copy();
            parentPage = pageModel.getPageInfo().getParentPage();
        }
        if (pageModel.getVisibleState().getValue() == Boolean.TRUE) {
            if (undoCount == null || undoCount < 1) {
                if (chaPage != null && !chaPage.isReleased()) {
                    undoButton.setAlpha(1f);
                    undoButton.setClickable(true);
                } else {
                    undoButton.setAlpha(0.3f);
                    undoButton.setClickable(false);
                }
            } else {
                undoButton.setAlpha(1f);
                undoButton.setClickable(true);
            }
            if (redoCount == null || redoCount < 1) {
                if (parentPage != null && !parentPage.isReleased()) {
                    redoButton.setAlpha(1f);
                    redoButton.setClickable(true);
                } else {
                    redoButton.setAlpha(0.3f);
                    redoButton.setClickable(false);
                }
            } else {
                redoButton.setAlpha(1f);
                redoButton.setClickable(true);
            }
        } else {
            undoButton.setAlpha(0.3f);
            undoButton.setClickable(false);
            redoButton.setAlpha(0.3f);
            redoButton.setClickable(false);
        }
    }

    private boolean isAiEditUsed() {
        if (viewModel.getCurrentPaperPage() != null) {
            return viewModel.getCurrentPaperPage().isAiEditUsed();
        }
        return false;
    }

    /**
     * Detaches the observers from the previous model before swapping. A model of another type
     * clears pageModel and refreshes at once, which hides the view. A matching model is not
     * refreshed here, because LiveData delivers its current value to a new observer once the
     * lifecycle owner is active.
     */
    public void setModel(@NonNull BasePreviewViewModel<PaperResultPage> model) {
        final BasePreviewViewModel<PaperResultPage> oldModel = pageModel;
        if (oldModel != null) {
            oldModel.getVisibleState().removeObserver(stateObserver);
            pageModel.getPageIndexLive().removeObserver(revokeCountObserver);
            pageModel.getPageCountLive().removeObserver(revokeCountObserver);
        }
        if (!(model instanceof PaperImagePreviewViewModel)) {
            pageModel = null;
            refreshButtons();
            return;
        }
        pageModel = (PaperImagePreviewViewModel<PaperResultPage>) model;
        pageModel.getVisibleState().observe(editContext.getLifecycleOwner(), stateObserver);
        pageModel.getPageIndexLive().observe(editContext.getLifecycleOwner(), revokeCountObserver);
        pageModel.getPageCountLive().observe(editContext.getLifecycleOwner(), revokeCountObserver);
    }

    @Override
    public void onClick(View v) {
        // Both buttons emit a null payload, and the stats event name tells them apart. ask_ai is 1
        // when the current paper page reports AI edit use, and 0 otherwise or when there is no
        // page.
        if (v == undoButton) {
            viewModel.getUndoEvent().emit(null);
            final HashMap<String, String> params = editContext.buildBaseParams();
            params.put("ask_ai", String.valueOf(isAiEditUsed() ? 1 : 0));
            StatsTracker.track(params, "revoke");
        } else if (v == redoButton) {
            viewModel.getRedoEvent().emit(null);
            final HashMap<String, String> params = editContext.buildBaseParams();
            params.put("ask_ai", String.valueOf(isAiEditUsed() ? 1 : 0));
            StatsTracker.track(params, "reverse");
        }
    }

    @Override
    public void onThemeChanged() {
        undoButton.setImageResource(R.drawable.camera_ocr_undo);
        redoButton.setImageResource(R.drawable.camera_ocr_redo);
    }
}
