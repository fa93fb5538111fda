package widgetsetting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the system settings page of this app, where its home screen widgets and shortcuts are
 * allowed. From a non-activity context the page starts in a new task.
 */
public final class WidgetSettingPageOpener {

    private final Context context;

    public WidgetSettingPageOpener(Context context) {
        this.context = context;
    }

    /** Throws when no settings page can be started. */
    public void open() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
