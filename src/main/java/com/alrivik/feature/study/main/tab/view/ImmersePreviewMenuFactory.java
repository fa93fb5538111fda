/*
 * Supplies the bottom-menu view used in immersive preview and reports the PREVIEW_IMMERSE style.
 * createView does not build from the context alone. It pulls the BottomMenuVModel and the
 * ComponentProvider out of the chat context and passes the provider's root view, as a FrameLayout,
 * to a new ImmersePreviewButtonMenuView. One lazily created instance is shared. Each method defers
 * to surgeon$dispatch under its own id ("1" to "3") when InstrumentAPI reports that id as
 * supported, and casts the dispatched result to the method's return type.
 */
package com.alrivik.feature.study.main.tab.view;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;

import app.camera.viewmodel.ChatContext2;
import app.camera.viewmodel.ComponentProvider;

public class ImmersePreviewMenuFactory implements BottomMenuViewFactory {
    private static transient ISurgeon $surgeonFlag;

    private static class InstanceHolder {
        private static final ImmersePreviewMenuFactory INSTANCE = new ImmersePreviewMenuFactory();

        static ImmersePreviewMenuFactory getInstance() {
            return INSTANCE;
        }
    }

    public static ImmersePreviewMenuFactory getInstance() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (ImmersePreviewMenuFactory) surgeon.surgeon$dispatch("1", new Object[0]);
        }
        return InstanceHolder.getInstance();
    }

    @NonNull
    @Override
    public BottomMenuVModel.ViewStyle getStyle() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (BottomMenuVModel.ViewStyle) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        return BottomMenuVModel.ViewStyle.PREVIEW_IMMERSE;
    }

    @Override
    public ThumbnailViewProvider createView(@NonNull Context context, @NonNull ChatContext2 chatContext2) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (ThumbnailViewProvider) surgeon.surgeon$dispatch("3", new Object[]{this, context, chatContext2});
        }
        // Both components come from chatContext2. If the ComponentProvider lookup yields null,
        // provider.getRootView() throws NullPointerException.
        BottomMenuVModel bottomMenuViewModel = chatContext2.getComponent(BottomMenuVModel.class);
        ComponentProvider provider = chatContext2.getComponent(ComponentProvider.class);
        // The root view is cast to FrameLayout, so a root of any other ViewGroup type throws
        // ClassCastException here.
        return new ImmersePreviewButtonMenuView(context, bottomMenuViewModel, (FrameLayout) provider.getRootView());
    }
}
