/*
 * A dialog that adds no rows of its own and only passes its context to BaseProDialog.
 */
package app.share3;

import android.content.Context;

import com.alrivik.ui.prodialog.BaseProDialog;

public final class BlankShareDialog extends BaseProDialog {
    public BlankShareDialog(Context context) {
        super(context);
    }
}
