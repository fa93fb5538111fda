/*
 * Turns a WidgetInfo into a concrete AbstractWidget by choosing the subclass from the info's type
 * code, building it with the shared context and host that the factory holds.
 */
package com.alrivik.feature.navigation.view;

import android.content.Context;

public class WidgetFactory {

    private final Context context;
    private final WidgetHost host;

    public WidgetFactory(Context context, WidgetHost host) {
        this.context = context;
        this.host = host;
    }

    public Context getContext() {
        return context;
    }

    public WidgetHost getHost() {
        return host;
    }

    public AbstractWidget createWidget(WidgetInfo info) {
        AbstractWidget widget;
        // Types 4 and 5 both produce a RecentWidget; type 2 and any unlisted type return null, so
        // callers have to handle a null widget.
        switch (info.getType()) {
            case 0:
                widget = new NavigationWidget(context, host, info);
                break;
            case 1:
                widget = new PlusWidget(context, host, info);
                break;
            case 3:
                widget = new FolderWidget(context, host, info);
                break;
            case 4:
            case 5:
                widget = new RecentWidget(context, host, info);
                break;
            case 7:
                widget = new EvoNavigationWidget(context, host, info);
                break;
            case 6:
                widget = new AiToolWidget(context, host, info);
                break;
            default:
                widget = null;
        }
        return widget;
    }
}
