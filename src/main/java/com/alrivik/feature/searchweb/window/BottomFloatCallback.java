/*
 * Implements the bottom float view's listener with no methods of its own; it holds only a static
 * hook field.
 */
package com.alrivik.feature.searchweb.window;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alrivik.feature.webwindow.view.BottomFloatView;

public class BottomFloatCallback implements BottomFloatView.BottomFloatListener {
    private static transient ISurgeon $surgeonFlag;
}
