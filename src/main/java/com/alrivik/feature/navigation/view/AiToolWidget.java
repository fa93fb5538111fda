package com.alrivik.feature.navigation.view;

import android.content.Context;

/**
 * A cell of the AI tool row (type 6), a tool or a folder of tools. While an operation animation
 * plays over it, it reports so through isOpsAnimShowing.
 */
public class AiToolWidget extends AnimatingWidget {

    private boolean opsAnimShowing;

    public AiToolWidget(Context context, WidgetHost host, WidgetInfo info) {
        super(context, host, info);
    }

    public void setOpsAnimShowing(boolean showing) {
        this.opsAnimShowing = showing;
    }

    @Override
    public boolean isOpsAnimShowing() {
        return opsAnimShowing;
    }

    @Override
    public void recycle() {
        opsAnimShowing = false;
        super.recycle();
    }
}
