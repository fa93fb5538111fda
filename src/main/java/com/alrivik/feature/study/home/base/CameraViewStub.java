/*
 * Abstract view that can hold a reference to another view through setInflatedView and accepts bar
 * margins as a BarMarginAware without using them; what inflatedView is used for is left to
 * subclasses.
 */
package com.alrivik.feature.study.home.base;

import android.content.Context;
import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.Map;

import barmargin.BarMarginAware;

/**
 * BarMarginAware 视图容器
 */
public abstract class CameraViewStub extends View implements BarMarginAware {
    private static transient ISurgeon $surgeonFlag;
    protected View inflatedView;

    public CameraViewStub(Context context) {
        super(context);
    }

    /**
     * Stores the reference only; the view is not added to any parent here.
     */
    public void setInflatedView(View view) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, view});
            return;
        }
        inflatedView = view;
    }

    @Override
    public void applyBarMargins(Map map) {

    }

    @Override
    public void restoreBarMargins(Map map) {

    }
}
