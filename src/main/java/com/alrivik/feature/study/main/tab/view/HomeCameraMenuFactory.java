/*
 * Supplies the home camera's bottom-menu view: one shared factory instance reports the NORMAL
 * style and builds a HomeCameraMenuView from the given context and chat context. Every method
 * first asks InstrumentAPI whether its string id is supported for the static surgeon field. If it
 * is, the call goes to surgeon$dispatch with that id and the arguments, and the result is cast
 * back; otherwise the default body runs.
 */
package com.alrivik.feature.study.main.tab.view;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.home.tab.HomeCameraMenuView;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;

import app.camera.viewmodel.ChatContext2;

public class HomeCameraMenuFactory implements BottomMenuViewFactory {
    private static transient ISurgeon $surgeonFlag;

    /**
     * The JVM initializes INSTANCE only when InstanceHolder is first used, so the factory is
     * created on the first getInstance call and only once.
     */
    private static class InstanceHolder {
        private static final HomeCameraMenuFactory INSTANCE = new HomeCameraMenuFactory();

        static HomeCameraMenuFactory getInstance() {
            return INSTANCE;
        }
    }

    public static HomeCameraMenuFactory getInstance() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (HomeCameraMenuFactory) surgeon.surgeon$dispatch("1", new Object[0]);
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
        return BottomMenuVModel.ViewStyle.NORMAL;
    }

    @Override
    public ThumbnailViewProvider createView(@NonNull Context context, @NonNull ChatContext2 chatContext2) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (ThumbnailViewProvider) surgeon.surgeon$dispatch("3", new Object[]{this, context, chatContext2});
        }
        // The view is not cached, so each call returns a distinct HomeCameraMenuView.
        return new HomeCameraMenuView(context, chatContext2);
    }
}
