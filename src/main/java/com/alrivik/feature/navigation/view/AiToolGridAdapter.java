package com.alrivik.feature.navigation.view;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;

import launcher.LauncherGridView2;

/**
 * Adapter of the AI tool row: tools and tool folders (type 6). Icons given by URL are loaded with
 * Glide; the others come from the icon cache.
 */
public class AiToolGridAdapter extends LauncherGridAdapter {

    private final LauncherGridView2 launcherView;

    public AiToolGridAdapter(int columnCount, LauncherGridView2 launcherView) {
        super(columnCount);
        this.launcherView = launcherView;
    }

    public LauncherGridView2 getLauncherView() {
        return launcherView;
    }

    @Override
    protected void bindWidgetInfo(AbstractWidget widget, WidgetInfo data) {
        widget.setTitle(data.getDisplayTitle());
        widget.setHighlighted(isHighlighted(data));
        if (!TextUtils.isEmpty(data.getIconUrl())) {
            Glide.with(widget.getContext()).load(data.getIconUrl()).into(widget.getIconView());
        } else {
            Glide.with(widget.getContext()).clear(widget.getIconView());
            Drawable icon = getWidgetIcon(data);
            widget.setIcon(icon);
        }
    }
}
