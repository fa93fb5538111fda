package bubblecore;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alrivik.ui.bubble.ui.BubbleBase;
import com.alrivik.ui.bubble.ui.RichBabyBubble;

import java.util.HashMap;

import bubbleapi.BubbleHandler;
import dimen.DimenUtils;
import homebubble.BubbleModel;

/**
 * Shows one home bubble at a time in a host container, bottom-centred above the toolbar; a shown
 * bubble leaves after its model's show duration, on its own close or click, or on removeBubble.
 * Exposure is reported with 2 on a first show and 3 when a hidden bubble shows again.
 */
public class BubbleController implements BubbleHandler {
    public static final int EXPOSURE_SHOW = 2;
    public static final int EXPOSURE_RESHOW = 3;

    /** Told when a bubble leaves the screen for good. */
    public interface OnBubbleRemovedListener {
        void onBubbleRemoved(BubbleModel model, int reason);
    }

    private ViewGroup host;
    private BubbleBase current;
    private Runnable dismissTask;
    private OnBubbleRemovedListener removedListener;

    public void setOnBubbleRemovedListener(OnBubbleRemovedListener listener) {
        removedListener = listener;
    }

    /** The container bubbles are added to; a bubble already shown moves to the new host. */
    public void setHost(ViewGroup host) {
        if (this.host == host) {
            return;
        }
        if (current != null && current.getParent() instanceof ViewGroup) {
            ((ViewGroup) current.getParent()).removeView(current);
        }
        this.host = host;
        if (current != null && host != null) {
            host.addView(current, createLayoutParams());
        }
    }

    public boolean isShowing() {
        return current != null && current.getVisibility() == View.VISIBLE;
    }

    public BubbleModel getCurrentModel() {
        return current != null ? current.getModel() : null;
    }

    /** Shows model, replacing any bubble shown. False without a host or a view for its data. */
    public boolean showBubble(BubbleModel model) {
        if (host == null || model == null) {
            return false;
        }
        BubbleBase view = createBubbleView(model);
        if (view == null) {
            return false;
        }
        if (current != null) {
            removeBubble(current.getModel(), false, 0);
        }
        view.bindModel(model);
        current = view;
        host.addView(view, createLayoutParams());
        view.reportExposure(EXPOSURE_SHOW);
        scheduleDismiss(model);
        return true;
    }

    /** Hides the shown bubble without removing it; showAgain brings it back. */
    public void hideBubble() {
        if (current != null) {
            current.setVisibility(View.GONE);
            cancelDismiss();
        }
    }

    public void showAgain() {
        if (current != null && current.getVisibility() != View.VISIBLE) {
            current.setVisibility(View.VISIBLE);
            current.reportExposure(EXPOSURE_RESHOW);
            scheduleDismiss(current.getModel());
        }
    }

    /** Removes the bubble of model when it is the one shown; reason goes to the removed listener. */
    public void removeBubble(BubbleModel model, boolean animate, int reason) {
        final BubbleBase view = current;
        if (view == null || (model != null && view.getModel() != model)) {
            return;
        }
        cancelDismiss();
        current = null;
        if (animate) {
            view.animate().alpha(0f).setDuration(200L).withEndAction(() -> detach(view)).start();
        } else {
            detach(view);
        }
        OnBubbleRemovedListener listener = removedListener;
        if (listener != null) {
            listener.onBubbleRemoved(view.getModel(), reason);
        }
    }

    @Override
    public void onBubbleEvent(BubbleModel model, int event, HashMap userData) {
        if (model != null && model.getData() instanceof BubbleModel.HomeRichBabyData) {
            BubbleModel.ClickListener listener = ((BubbleModel.HomeRichBabyData) model.getData()).getClickListener();
            if (listener != null) {
                listener.onBubbleEvent(event, userData);
            }
        }
        if (event == BubbleModel.Event.CLICK || event == BubbleModel.Event.CLOSE) {
            removeBubble(model, true, event);
        }
    }

    protected BubbleBase createBubbleView(BubbleModel model) {
        if (model.getData() instanceof BubbleModel.HomeRichBabyData) {
            return new RichBabyBubble(host.getContext(), this);
        }
        return null;
    }

    private void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private void scheduleDismiss(final BubbleModel model) {
        cancelDismiss();
        if (model == null || model.getShowDuration() <= 0 || current == null) {
            return;
        }
        dismissTask = () -> removeBubble(model, true, 0);
        current.postDelayed(dismissTask, model.getShowDuration());
    }

    private void cancelDismiss() {
        if (dismissTask != null && current != null) {
            current.removeCallbacks(dismissTask);
        }
        dismissTask = null;
    }

    private static FrameLayout.LayoutParams createLayoutParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = DimenUtils.dpToPx(72f);
        return lp;
    }
}
