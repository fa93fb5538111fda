package com.alrivik.feature.study.edit.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.alrivik.feature.study.edit.CyleRioViewModel;

/**
 * The place of the edit page's replacement bottom bar ({@link BottomPanel}). {@link #setType} builds
 * the panel of that type with {@link BottomPanelFactory} and shows it instead of the previous one;
 * the container moves the panels' lifecycles (the shown panel is resumed, the replaced one
 * destroyed), since the panels observe with themselves as owner. A type the factory builds no panel
 * for (NULL) leaves the container empty and hidden.
 */
public class CustomBottomPanel extends FrameLayout {
    private final BottomPanelFactory factory;
    @Nullable
    private BottomPanel panel;
    @Nullable
    private BottomPanel.Type type;
    @Nullable
    private CyleRioViewModel viewModel;

    public CustomBottomPanel(@NonNull Context context) {
        super(context);
        factory = new BottomPanelFactory(context);
    }

    /** The view model the panels are bound to; a panel already shown is bound at once. */
    public void bindViewModel(@NonNull CyleRioViewModel viewModel) {
        this.viewModel = viewModel;
        if (panel != null) {
            panel.bindModel(viewModel);
        }
    }

    public void setType(@NonNull BottomPanel.Type type) {
        if (type == this.type) {
            return;
        }
        this.type = type;
        BottomPanel old = panel;
        panel = null;
        if (old != null) {
            removeView(old.getView());
            old.getLifecycleRegistry().handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        }
        BottomPanel next = factory.createPanel(type);
        if (next == null) {
            setVisibility(GONE);
            return;
        }
        panel = next;
        if (viewModel != null) {
            next.bindModel(viewModel);
        }
        addView(next.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        next.getLifecycleRegistry().handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        setVisibility(VISIBLE);
    }
}
