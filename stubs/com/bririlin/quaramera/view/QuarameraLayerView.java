package com.bririlin.quaramera.view;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.bririlin.quaramera.jni.QuarameraLayerRender;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import render.ErrorHandler;

/**
 * Stand-in for the camera SDK's layer render view (not shipped with this build): a plain surface
 * view that tells its state callback when the surface is ready (with a renderer that draws
 * nothing), resized and destroyed, and runs render work on one background thread.
 */
public class QuarameraLayerView extends SurfaceView implements SurfaceHolder.Callback {
    private final Executor executor = Executors.newSingleThreadExecutor();
    private ErrorHandler.ActivityItemCreator stateCallback;
    private QuarameraLayerRender render;
    private int emptyBackgroundColor;

    public QuarameraLayerView(Context context, int mode) {
        super(context);
        getHolder().addCallback(this);
    }

    public void setStateCallback(ErrorHandler.ActivityItemCreator callback) {
        this.stateCallback = callback;
    }

    public Executor getExecutor() {
        return executor;
    }

    /** The colour shown where no layer is drawn. */
    public void setScreenEmptyBackgroundColor(int color) {
        this.emptyBackgroundColor = color;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (stateCallback == null) {
            return;
        }
        if (render == null) {
            render = new QuarameraLayerRender();
            stateCallback.onEditorReady(width, height, render);
        } else {
            stateCallback.onEditorResized(width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        render = null;
        if (stateCallback != null) {
            stateCallback.onDestroy();
        }
    }
}
