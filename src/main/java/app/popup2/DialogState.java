package app.popup2;

import android.view.View;
import android.view.ViewGroup;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog shown inside the popup layer that its PopupHolder anchors. showDialog adds the content
 * views to the anchor's view and attaches this state to it; dismiss removes them and detaches.
 * Subclasses may override animateDismiss to run an exit animation before calling dismiss.
 */
public class DialogState {
    @NotNull
    private final PopupHolder holder;
    private final List<View> contentViews = new ArrayList<>();
    private final List<ViewGroup.LayoutParams> contentParams = new ArrayList<>();
    @Nullable
    private PopupView attachedTo;
    @Nullable
    private ShowListener showListener;
    @Nullable
    private DismissListener dismissListener;

    public DialogState(@NotNull PopupHolder holder) {
        this.holder = holder;
    }

    @NotNull
    public final PopupHolder getHolder() {
        return holder;
    }

    /**
     * Content views are placed in the popup layer, in the order added, each time the dialog shows.
     */
    public void addContentView(@NotNull View view, @Nullable ViewGroup.LayoutParams params) {
        contentViews.add(view);
        contentParams.add(params);
    }

    @NotNull
    public final List<View> getContentViews() {
        return contentViews;
    }

    public final boolean isShowing() {
        return attachedTo != null;
    }

    public void setOnShowListener(@Nullable ShowListener listener) {
        this.showListener = listener;
    }

    public void setOnDismissListener(@Nullable DismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Does nothing while already showing, or while the holder has no anchor to show in.
     */
    public void showDialog() {
        if (attachedTo != null) {
            return;
        }
        PopupView anchor = holder.getAnchor();
        if (anchor == null) {
            return;
        }
        View layer = anchor.getView();
        if (layer instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) layer;
            for (int i = 0; i < contentViews.size(); i++) {
                View view = contentViews.get(i);
                detachFromParent(view);
                ViewGroup.LayoutParams params = contentParams.get(i);
                if (params != null) {
                    group.addView(view, params);
                } else {
                    group.addView(view);
                }
            }
        }
        attachedTo = anchor;
        anchor.attach(this);
        if (showListener != null) {
            showListener.onShow();
        }
    }

    /**
     * Removes the dialog at once. Does nothing when it is not showing.
     */
    public void dismiss() {
        PopupView anchor = attachedTo;
        if (anchor == null) {
            return;
        }
        attachedTo = null;
        for (View view : contentViews) {
            detachFromParent(view);
        }
        anchor.detach(this);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * The base dialog has no exit animation and dismisses at once.
     */
    public void animateDismiss() {
        dismiss();
    }

    private static void detachFromParent(@NotNull View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
