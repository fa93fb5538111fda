/*
 * Click listener for the conversion-failed dialog. It hands every click to
 * FileConvertWindow.onErrorDialogClick and returns that result unchanged.
 */
package com.alrivik.feature.filepicker.fileconvert;

import com.alrivik.ui.prodialog.IProDialog;
import com.alrivik.ui.prodialog.ProDialogClickListener;

public final class ConvertErrorDialogClickHandler implements ProDialogClickListener {
    @Override
    public final boolean onDialogClick(IProDialog dialog, int which, Object extra) {
        return FileConvertWindow.onErrorDialogClick(dialog, which, extra);
    }
}
