/*
 * A DialogInterface.OnClickListener whose onClick ignores both the dialog and the button index.
 */
package app.plugin.cloud;

import android.content.DialogInterface;

/**
 * 空操作 OnClickListener。
 */
class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {}

    public NoOpClickListener() {}
}
