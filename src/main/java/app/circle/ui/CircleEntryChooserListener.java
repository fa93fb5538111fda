/*
 * Entry chooser listener that keeps the CircleDetailInfo and PlatformDialog it was given, as
 * public final fields set once in the constructor.
 */
package app.circle.ui;

import com.norveza.platform.community.quark.circle.detail.repository.CircleDetailInfo;
import com.norveza.platform.community.quark.circle.entry.EntryChooserView;
import com.norveza.platform.widgets.dialog.PlatformDialog;

public final class CircleEntryChooserListener implements EntryChooserView.Listener {
    public final CircleDetailInfo circleInfo;
    public final PlatformDialog dialog;

    public CircleEntryChooserListener(CircleDetailInfo circleDetailInfo, PlatformDialog platformDialog) {
        this.circleInfo = circleDetailInfo;
        this.dialog = platformDialog;
    }
}
