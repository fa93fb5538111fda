/*
 * Produces an outline for the view it is set on: a rectangle covering the view's current width and
 * height, with corners of 16 dp converted to pixels. A view that clips to its outline therefore
 * shows rounded corners, and the size is read afresh on each getOutline call.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

public class RoundOutlineProvider extends ViewOutlineProvider {
    private static transient ISurgeon $surgeonFlag;

    @Override
    public void getOutline(View view, Outline outline) {
        // If the surgeon flag supports key "1", the flag handles the call with these arguments and
        // the body below is skipped; the same guard opens the other methods in these files.
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1", new Object[]{this, view, outline});
            return;
        }
        int width = view.getWidth();
        int height = view.getHeight();
        int densityDpi = ResourceUtil.sDensityDpi;
        outline.setRoundRect(0, 0, width, height, DimenUtil.dpToPx(16.0f));
    }
}
