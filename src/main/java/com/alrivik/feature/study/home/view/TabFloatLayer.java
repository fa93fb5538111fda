/*
 * A camera layer that hosts the bottom-right preview float and keeps it in step with a
 * FloatViewModel. Non-null preview data lazily creates the RightBottomFloatView, wires a
 * PreviewActionDispatcher back to this layer, attaches the view at the bottom right and passes the
 * data on. Null data clears, detaches and drops the view, so the next data builds a fresh one.
 * Enabled-state changes go to the current float view, and bar margins lift it above the bottom
 * bars.
 */
package com.alrivik.feature.study.home.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.home.base.CameraFrameLayout;

import java.util.Map;

import util.DimenUtil;
import app.camera.viewmodel.FloatViewModel;

public class TabFloatLayer extends CameraFrameLayout {
    private static transient ISurgeon $surgeonFlag;

    /**
     * 右下角浮层
     */
    private RightBottomFloatView floatView;
    private final FloatViewModel viewModel;

    public TabFloatLayer(@NonNull Context context, FloatViewModel viewModel) {
        super(context);
        this.viewModel = viewModel;
        // observeForever takes no lifecycle owner, so both observers stay registered with their
        // LiveData regardless of this view's lifecycle.
        viewModel.getPreviewData().observeForever(data -> {
            if (data != null) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "2")) {
                    surgeon.surgeon$dispatch("2", new Object[]{this, context});
                } else {
                    if (floatView == null) {
                        floatView = new RightBottomFloatView(context);
                        floatView.setListener(new PreviewActionDispatcher(this));
                        // The enabled value is read once at creation, because the enabled observer
                        // below only reaches a float view that already exists; a null or false
                        // value leaves it disabled.
                        floatView.setFloatEnabled(viewModel.getFloatEnabled().getValue() == Boolean.TRUE);
                    }
                    // Attaching only when the view has no parent keeps repeated data updates from
                    // adding the same view twice.
                    if (floatView.getRootView().getParent() == null) {
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                        layoutParams.bottomMargin = DimenUtil.dpToPx(20f);
                        addView(floatView.getRootView(), layoutParams);
                    }
                }
                floatView.setPreviewData(data);
            } else if (floatView != null) {
                // setPreviewData(null) hides the view and resets its state before it is removed
                // and dropped.
                floatView.setPreviewData(null);
                removeView(floatView.getRootView());
                floatView = null;
            }
        });
        viewModel.getFloatEnabled().observeForever(enabled ->  {
            if (floatView != null) {
                floatView.setFloatEnabled(enabled == Boolean.TRUE);
            }
        });
    }

    /**
     * Static accessor that PreviewActionDispatcher uses to reach this layer's view model.
     */
    static FloatViewModel getFloatViewModel(TabFloatLayer layer) {
        return layer.viewModel;
    }

    @Override
    public void applyBarMargins(Map<Object, Integer> barMarginMap) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, barMarginMap});
            return;
        }
        super.applyBarMargins(barMarginMap);
        // All three keys must be in the map, since each is unboxed to int. Worked case: margins of
        // 100, 50 and 30 give a translationY of -180, moving the float up by 180.
        int bottomBarMargin = barMarginMap.get("BOTTOM_BAR_MARGIN");
        int tabBarMargin = barMarginMap.get("TAB_BAR_MARGIN");
        int subTabBarMargin = barMarginMap.get("SUB_TAB_BAR_MARGIN");
        if (floatView != null) {
            floatView.getRootView().setTranslationY(0 - (bottomBarMargin + tabBarMargin + subTabBarMargin));
        }
    }
}
