/*
 * Forwards each action code from one item view to WelleVex2UploadWidget.onItemAction, together
 * with the widget and that view, so each view needs its own instance.
 */
package com.talvovex.wellevex2.tab.common.upload;

public final class UploadItemCallback implements WelleVex2UploadItemView.ActionCallback {
    public final WelleVex2UploadWidget widget;
    public final WelleVex2UploadItemView itemView;

    public UploadItemCallback(WelleVex2UploadWidget widget, WelleVex2UploadItemView itemView) {
        this.widget = widget;
        this.itemView = itemView;
    }

    @Override
    public void onAction(int action) {
        WelleVex2UploadWidget.onItemAction(widget, itemView, action);
    }
}
