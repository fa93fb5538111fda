package com.alrivik.feature.study.nu;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import stubview.StubViewCreator;

/**
 * The placeholder laid over the camera assets home page on its first use, until the Flutter page
 * draws: a plain layer over the page that leaves once closed.
 */
public class AssetFlutterStubView extends FrameLayout implements StubViewCreator {

    public AssetFlutterStubView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        setClickable(true);
    }

    @Override
    public View getContentView() {
        return this;
    }

    /** The page is not loaded behind the placeholder: nothing in the tree turns that on. */
    @Override
    public boolean isPreloadEnabled() {
        return false;
    }

    @Override
    public void close() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
