package com.alrivik.brivanix.operation;

import android.widget.ImageView;

/**
 * Marks the home camera icon with the case the entrance shows, so that talkback and the
 * camera widget read the same entry.
 */
public final class WelleVex2WidgetManager {

    private WelleVex2WidgetManager() {
    }

    /** Tags the icon with the current case id and describes it with the case's bubble text. */
    public static void bindCameraIcon(ImageView icon) {
        if (icon == null) {
            return;
        }
        CameraUICase uiCase = BrivaNixOperationManager.getInstance().pickCase();
        icon.setTag(uiCase.getCaseId());
        CameraUICase.BubbleInfo info = uiCase.getBubbleInfo();
        icon.setContentDescription(info != null ? info.getText() : null);
    }
}
