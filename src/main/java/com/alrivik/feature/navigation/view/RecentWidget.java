package com.alrivik.feature.navigation.view;

import android.content.Context;

/**
 * The cell of recently visited or suggested sites (types 4 and 5).
 */
public class RecentWidget extends AbstractWidget {

    public RecentWidget(Context context, WidgetHost host, WidgetInfo info) {
        super(context, host, info);
    }
}
