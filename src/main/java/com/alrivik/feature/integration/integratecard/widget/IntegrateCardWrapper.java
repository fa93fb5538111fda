package com.alrivik.feature.integration.integratecard.widget;

import android.content.Context;
import android.widget.FrameLayout;

/** The home page's container for the integrate card; HomePage places, scales and fades it. */
public class IntegrateCardWrapper extends FrameLayout {
    public IntegrateCardWrapper(Context context) {
        super(context);
    }
}
