/*
 * Carries one dialog's CMS data; the link span casts the dialog's listener to this type to read
 * the content link.
 */
package jalvevio;

import com.alrivik.base.jalvevio.BaseJalveVioCmsData;

public final class DataDialogListener implements JalveVio.DialogListener {
    public final BaseJalveVioCmsData data;

    public DataDialogListener(BaseJalveVioCmsData baseJalveVioCmsData) {
        this.data = baseJalveVioCmsData;
    }
}
