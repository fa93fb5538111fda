package com.alrivik.feature.study.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.main.model.CameraTipsDialogModel;

import java.util.Map;

/**
 * The tips card a camera tab shows over the preview (how to shoot for the tab, with a sample).
 * Subclasses build the card; the camera layer shows it with a model, hides it, lays it out
 * between the bars and listens to what the user does with it.
 */
public abstract class AbsTipsDialogView extends FrameLayout {

    /**
     * Hears what happens to the tips: shown, hidden, the main button (take a picture), the second
     * button (see a sample), and confirmed (closed by the user).
     */
    public interface TipsDialogListener {
        void onTipsVisible(CameraTipsDialogModel model);

        void onPrimaryAction(CameraTipsDialogModel model);

        void onSecondaryAction(CameraTipsDialogModel model);

        void onTipsHidden(CameraTipsDialogModel model);

        void onTipsConfirmed(CameraTipsDialogModel model);

        default void onShow(CameraTipsDialogModel model) {
            onTipsVisible(model);
        }

        default void onDismiss(CameraTipsDialogModel model) {
            onTipsHidden(model);
        }

        default void onTakeClick(CameraTipsDialogModel model) {
            onPrimaryAction(model);
        }

        default void onSampleClick(CameraTipsDialogModel model) {
            onSecondaryAction(model);
        }

        default void onCloseClick(CameraTipsDialogModel model) {
            onTipsConfirmed(model);
        }
    }

    public AbsTipsDialogView(@NonNull Context context) {
        super(context);
    }

    public AbsTipsDialogView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the tips of the model. */
    public abstract void show(CameraTipsDialogModel dialogModel);

    /** Hides the tips; the listener hears onDismiss. */
    public abstract void dismiss();

    public abstract TipsDialogListener getActionEventListener();

    public abstract void setActionEventListener(TipsDialogListener listener);

    /** Hides the tips if they are showing. */
    public void hideTips() {
        if (getVisibility() == VISIBLE) {
            dismiss();
        }
    }

    /** Lays the card out between the camera's bars (margins by name, e.g. "TOP_BAR_MARGIN"). */
    public void updateLayout(Map<Object, Integer> layoutMap) {
        requestLayout();
    }
}
